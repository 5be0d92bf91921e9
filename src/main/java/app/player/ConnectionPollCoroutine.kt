/*
 * Yields once, then reports connection state 200 and true to ControlMessages.
 */
package app.player

import app.discovery.ControlMessages
import kotlinx.coroutines.yield

private suspend fun connectionPollCoroutine() {
    yield()
    ControlMessages.updateConnectionState(200, true)
}
