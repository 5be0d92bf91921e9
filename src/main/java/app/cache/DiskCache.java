package app.cache;

import java.io.File;

import keys.CacheKey;
import playback.PlayerViewBinding;

/**
 * Maps cache keys to files and writes entries for them.
 */
public interface DiskCache {

    File getCacheFile(CacheKey cacheKey);

    void writeEntry(CacheKey cacheKey, PlayerViewBinding playerViewBinding);
}
