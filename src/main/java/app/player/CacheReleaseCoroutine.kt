package app.player

import app.offline.cache.clearDiskCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlaybackFragment.cacheReleaseCoroutine(clearCache: Boolean) {
    val cache = mediaCache
    if (cache != null) {
        cache.release()
    }
    // The cache is released before the reference is dropped. Disk clearing runs on IO.
    mediaCache = null
    if (clearCache) {
        withContext(Dispatchers.IO) {
            clearDiskCache()
        }
    }
}
