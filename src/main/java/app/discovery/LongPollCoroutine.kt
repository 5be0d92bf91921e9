package app.discovery

import app.Helpers
import android.util.Log
import app.cast.receiver.NetworkHelper
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** How long a failed poll waits before the next one, unless the loop is killed first. */
private const val RETRY_DELAY_MS = 5000L

private val Any.TAG get() = Helpers.logTag(this)

/** A debug-level log line. */
private fun debugLog(tag: String, msg: String) = Log.d(tag, msg)

/**
 * Dispatches one command body: launches ConnectSessionJob, which runs it through ControlMessages.
 * An empty body (a poll that ended with no command) is skipped.
 */
private fun CoroutineScope.handleBody(body: String) {
    if (body.isNotBlank()) launch(block = ConnectSessionJob(body, null) as suspend CoroutineScope.() -> Unit)
}

/**
 * Registers once with requestConnectionUrl, then long-polls pollUrl until connectionLoopActive is
 * false.
 */
internal suspend fun CoroutineScope.longPollCoroutine() {
    try {
        try {
            val client = ControlMessages.httpClient
            val longConnectionRequest =
                ControlMessages.newRequest(ControlMessages.requestConnectionUrl!!)
                    .post(
                        ReceiverState.getReceiverInfo().toString()
                            .toRequestBody("application/json; charset=utf-8".toMediaType())
                    )
                    .build()

            client.newCall(longConnectionRequest).execute().use {
                Log.i(TAG, "Got response ${it.code}")
                // The reply's status sets the connection state (connected, not ready or in use).
                CoroutineScope(Dispatchers.IO).launch(
                    block = SetDemoModeJob(it.isSuccessful, it.code, null) as suspend CoroutineScope.() -> Unit
                )
            }
        } catch (e: Throwable) {
            // A failed registration is only logged, and polling still starts.
            Log.w(TAG, e)
            NetworkHelper.recordException(e)
        }
        // The loop checks this flag only between requests, so clearing it takes effect after the
        // current poll returns.
        ControlMessages.connectionLoopActive = true
        while (ControlMessages.connectionLoopActive && isActive) {
            var retry = false
            val client = ControlMessages.httpClient
            try {
                val request = ControlMessages.newRequest(ControlMessages.pollUrl!!)
                    .post(
                        ReceiverState.getReceiverInfo().toString()
                            .toRequestBody("application/json; charset=utf-8".toMediaType())
                    )
                    .build()
                // execute() blocks the calling thread. The use block closes the response.
                client.newCall(request).execute().use {
                    val isSuccessful = it.isSuccessful
                    val code = it.code
                    CoroutineScope(Dispatchers.IO).launch {
                        debugLog("logtag", "Was it successful $isSuccessful")
                        debugLog("logtag", "Response status $code")
                    }
                    if (isSuccessful) {
                        val body = it.body
                        if (body != null) {
                            // The body must be read here, before use closes the response. Each
                            // body is handled in its own IO coroutine, so handling never holds up
                            // the next poll, and bodies may be handled out of order.
                            val responseBody: String = body.string()
                            CoroutineScope(Dispatchers.IO).launch {
                                debugLog("logtag", "Response of in $responseBody")
                                handleBody(responseBody)
                            }
                        }
                    } else {
                        retry = true
                        Log.w(TAG, "Was not successful $code")
                    }
                }
            } catch (e: Throwable) {
                Log.w(TAG, "Error getting ${ControlMessages.pollUrl}", e)
                // IOExceptions are expected network failures and are only logged.
                if (e !is IOException) {
                    NetworkHelper.recordException(e)
                }
                retry = true
            }
            // A failed poll waits RETRY_DELAY_MS, or less if the loop is killed, then polls again.
            if (retry) {
                // wait for a kill signal, at most RETRY_DELAY_MS, before polling again
                try {
                    withTimeout(RETRY_DELAY_MS) {
                        awaitKillSignal()
                    }
                } catch (e: TimeoutCancellationException) {
                }
                Log.w(TAG, "Trying again for ${ControlMessages.pollUrl}")
            }
        }
    } finally {
        // Runs on a normal exit and on cancellation alike.
        Log.w(TAG, "conloop: Exited long poll loop")
    }
}
