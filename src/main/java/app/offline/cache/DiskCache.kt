/*
 * Removes the player's cache folder in one call. @Synchronized on this top-level function makes
 * concurrent clears run one after another instead of deleting the same files at once.
 */
package app.offline.cache

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.SimpleCache

import com.garvelin.android.receiver.ReceiverApp

import java.io.File

/**
 * Deletes the player's disk cache: the "media" folder that PlaybackFragment.createCache uses, with
 * its index in the player database. Runs off the main thread.
 */
@Synchronized
fun clearDiskCache() {
    val context = ReceiverApp.instance
    SimpleCache.delete(File(context.cacheDir, "media"), StandaloneDatabaseProvider(context))
}
