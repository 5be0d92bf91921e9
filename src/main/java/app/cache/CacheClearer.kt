/*
 * Runs the screen's release step in the caller's context, then deletes the disk cache on the IO
 * dispatcher. The folder is deleted only after that step returns.
 */
package app.cache

import app.offline.cache.clearDiskCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Clears the video cache: first the screen's own step (the player releases its cache; the waiting
 * screen has nothing to release), then the disk cache folder.
 */
class CacheClearer(beforeClear: Any, @Suppress("UNUSED_PARAMETER") unused: Any?) {
    @Suppress("UNCHECKED_CAST")
    private val beforeClear = beforeClear as suspend () -> Unit

    suspend fun clear() {
        beforeClear()
        // Deleting files is blocking I/O, so it moves off the caller's thread, and clear suspends
        // until it is done.
        withContext(Dispatchers.IO) {
            clearDiskCache()
        }
    }
}
