/*
 * Clears the cache on the main dispatcher and reports the outcome: launchCacheClear starts a
 * coroutine that calls CacheClearer.clear, then dismisses the dialog held in CacheDialogHolder and
 * shows a success toast, while any exception instead gives a failure toast and a warning log.
 */
package app.player

import android.content.Context
import android.util.Log
import android.widget.Toast

import app.cache.CacheClearer
import app.offline.cache.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs the confirmed cache clear on the main thread, where its toasts and dialog live. */
fun launchCacheClear(cacheClearer: CacheClearer, context: Context) {
    CoroutineScope(Dispatchers.Main).launch { cacheClearer.cacheClearCoroutine(context) }
}

private suspend fun CacheClearer.cacheClearCoroutine(context: Context) {
    try {
        clear()
        // The dialog is dismissed only after clear returns; on failure it stays open.
        CacheDialogHolder.dialog?.dismiss()
        Toast.makeText(
            context, R.string.clear_dialog_success,
            Toast.LENGTH_LONG
        ).show()
    } catch (e: Exception) {
        Toast.makeText(
            context,
            R.string.clear_dialog_failure,
            Toast.LENGTH_LONG
        ).show()
        Log.w(CacheDialogHolder.logTag.value, "Could not clear the cache", e)
    }
}
