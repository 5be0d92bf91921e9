/*
 * Points the shared ControlMessages object at a new sender and starts listening to it. It first
 * calls killConnection, then builds every endpoint URL from baseUrl, stores the client and session
 * ids, reports the IDLE state and, except in demo mode, runs the long-poll loop on the IO
 * dispatcher until that loop returns.
 */
package app.player

import app.Helpers
import app.cast.receiver.DemoConstants
import app.cast.receiver.NetworkHelper
import app.discovery.ControlMessages
import app.discovery.PlaybackState
import app.discovery.longPollCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.util.Log

internal suspend fun MediaRequestViewModel.connectionInitCoroutine(baseUrl: String) {
    val clientId = NetworkHelper.getClientId(getApplication())
    // killConnection runs before any URL or id is replaced, while the previous values are still
    // set.
    ControlMessages.killConnection(null)
    // Each URL is baseUrl joined to /web-receiver-io/ and the endpoint name, with no separator
    // added or removed.
    ControlMessages.pollUrl = baseUrl + "/web-receiver-io/" + ControlMessages.longPollName
    ControlMessages.requestConnectionUrl =
        baseUrl + "/web-receiver-io/" + ControlMessages.requestConnectionName
    ControlMessages.positionUrl = baseUrl + "/web-receiver-io/" + ControlMessages.positionName
    ControlMessages.stateUrl = baseUrl + "/web-receiver-io/" + ControlMessages.stateName
    ControlMessages.mediaInfoUrl = baseUrl + "/web-receiver-io/" + ControlMessages.mediaName
    ControlMessages.errorUrl = baseUrl + "/web-receiver-io/" + ControlMessages.errorName
    ControlMessages.volumeUrl = baseUrl + "/web-receiver-io/" + ControlMessages.volumeName
    ControlMessages.disconnectUrl =
        baseUrl + "/web-receiver-io/" + ControlMessages.disconnectName
    ControlMessages.playNextUrl =
        baseUrl + "/web-receiver-io/" + ControlMessages.playNextName
    ControlMessages.playPreviousUrl =
        baseUrl + "/web-receiver-io/" + ControlMessages.playPreviousName
    ControlMessages.deviceInfoUrl = baseUrl + "/web-receiver-io/" + ControlMessages.deviceInfoName
    ControlMessages.clientId = clientId
    // IDLE is sent after clientId is set but before sessionId is replaced.
    ControlMessages.sendPlaybackState(null, PlaybackState.IDLE)
    Log.w(Helpers.logTag(ControlMessages), "conloop:  init")
    ControlMessages.sessionId = sessionId
    // Demo mode has no sender to poll (DemoFragment sets it connected), and its posts are dropped.
    if (baseUrl == DemoConstants.demoIpAddress) return
    // The caller stays suspended for as long as the long poll runs.
    withContext(Dispatchers.IO) {
        longPollCoroutine()
    }
}
