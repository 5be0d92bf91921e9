/*
 * Bounds cached resources by their reported size, hands evicted resources to an optional engine's
 * recycler, and shrinks when the system reports memory pressure.
 */
package app.cache;

import keys.CacheKey;
import loadengine.CacheEngine;
import loadengine.CacheResource;
import lru.BoundedCache;

public final class MemoryCache extends BoundedCache {
    public CacheEngine engine;

    public MemoryCache(long j) {
        super(j);
    }

    @Override
    public final int getSize(Object obj) {
        CacheResource cacheResource = (CacheResource) obj;
        if (cacheResource == null) {
            // A null value is counted as size 1, so it still takes room in the bound.
            return 1;
        }
        return cacheResource.getSize();
    }

    @Override
    public final void onItemEvicted(Object obj, Object obj2) {
        CacheKey cacheKey = (CacheKey) obj;
        CacheResource cacheResource = (CacheResource) obj2;
        CacheEngine engine = this.engine;
        // Eviction recycles only when an engine has been assigned to the public field and the
        // evicted value is non-null.
        if (engine != null && cacheResource != null) {
            engine.recycler.recycle(cacheResource, true);
        }
    }

    // Clears the cache on high trim levels and halves it on moderate ones.
    public final void onTrimMemory(int i) {
        long j;
        if (i >= 40) {
            trimToSize(0);
        } else if (i >= 20 || i == 15) {
            // maxSize is read under the cache lock. With maxSize 100, level 15 or any level from
            // 20 to 39 trims to 50, levels of 40 and above empty the cache, and every other level
            // does nothing.
            synchronized (this) {
                j = this.maxSize;
            }
            trimToSize(j / 2);
        }
    }
}
