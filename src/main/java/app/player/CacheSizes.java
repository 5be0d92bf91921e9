package app.player;

import java.util.Iterator;
import java.util.List;

import app.prefs.PreferenceStore;
import app.settings.UserPreferences;

public abstract class CacheSizes {

    /**
     * Five fixed entries. Callers compare a stored or slider value with each entry's v field.
     */
    public static final List sizeOptions = I5.j_2.o(new H5.d_2[]{
            new H5.d_2(0, 0),
            new H5.d_2(Integer.valueOf(1), Integer.valueOf(128)),
            new H5.d_2(Integer.valueOf(2), Integer.valueOf(256)),
            new H5.d_2(Integer.valueOf(3), Integer.valueOf(512)),
            new H5.d_2(Integer.valueOf(4), Integer.valueOf(1024))
    });

    // Stored cache size if it is one of the known options, otherwise 1.
    public static int getCacheMaxSize() {
        H5.g_2 channel = UserPreferences.channel;
        // Defaults to 1 when nothing is stored. A stored 7 also returns 1, since no entry matches
        // it.
        int storedSize = PreferenceStore.get().preferences.getInt("cache_max_size", 1);
        Integer matchedSize = null;
        Iterator iterator = sizeOptions.iterator();
        while (iterator.hasNext()) {
            H5.d_2 sizeOption = (H5.d_2) iterator.next();
            if (((Number) sizeOption.v).intValue() == storedSize) {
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
