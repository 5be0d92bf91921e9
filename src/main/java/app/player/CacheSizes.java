package app.player;

import java.util.Iterator;
import java.util.List;

import app.settings.UserPreferences;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class CacheSizes {

    /**
     * Five fixed entries. Callers compare a stored or slider value with each entry's first value.
     */
    public static final List<Pair<Integer, Integer>> sizeOptions = CollectionsKt.listOf(new Pair[]{
            new Pair(0, 0),
            new Pair(1, 128),
            new Pair(2, 256),
            new Pair(3, 512),
            new Pair(4, 1024)
    });

    // Stored cache size if it is one of the known options, otherwise 1.
    public static int getCacheMaxSize() {
        // Defaults to 1 when nothing is stored. A stored 7 also returns 1, since no entry matches
        // it.
        int storedSize = UserPreferences.instance.preferences.getInt("cache_max_size", 1);
        Integer matchedSize = null;
        Iterator iterator = sizeOptions.iterator();
        while (iterator.hasNext()) {
            Pair sizeOption = (Pair) iterator.next();
            if (((Number) sizeOption.getFirst()).intValue() == storedSize) {
                matchedSize = storedSize;
                break;
            }
        }
        if (matchedSize != null) {
            return matchedSize;
        }
        return 1;
    }
}
