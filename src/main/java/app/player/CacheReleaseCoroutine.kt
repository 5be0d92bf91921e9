package app.player

import app.offline.cache.clearDiskCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlaybackFragment.cacheReleaseCoroutine(clearCache: Boolean) {
    val factory = cacheDataSourceFactory
    if (factory != null) {
        factory.release()
    }
    // The factory is released before the reference is dropped. Disk clearing runs on IO.
    cacheDataSourceFactory = null
    if (clearCache) {
        withContext(Dispatchers.IO) {
            clearDiskCache()
        }
    }
}
