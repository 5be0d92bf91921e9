/*
 * Declares a disk cache that finds the file for a Glide key and writes an entry through a Glide
 * writer.
 */
package app.cache;

import java.io.File;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache.Writer;

public interface DiskCache {

    File getCacheFile(Key cacheKey);

    void writeEntry(Key cacheKey, Writer writer);
}
