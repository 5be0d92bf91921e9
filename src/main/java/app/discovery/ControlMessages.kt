/*
 * Routes JSON control commands to every registered BaseCastViewModel and posts player reports
 * (media info, playback state, errors, device info) as JSON to URLs held in mutable fields.
 * Incoming messages enter through dispatchCommand, which reads the "cmd" field and fans the call
 * out to each listener. Each outgoing report builds a JSONObject and hands it to postJson, which
 * runs the send in a new coroutine on Dispatchers.IO. Every sender reads its URL field once into a
 * local and does nothing while that field is null, so the URLs must be assigned before reports can
 * go out. The listener list, URLs, sessionId and kill flag are singleton state shared by all
 * callers.
 */
package app.discovery

import android.os.Build
import app.Helpers
import android.util.Log
import app.cast.receiver.MediaInfo
import app.cast.receiver.NetworkHelper
import app.cast.receiver.Rotation
import app.cast.receiver.Track
import app.cast.receiver.TrackType
import okhttp3.Request
import app.player.BaseCastViewModel
import app.player.ConnectionState
import com.garvelin.android.receiver.ReceiverApp
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dispatches control commands to the registered view models and posts player updates as JSON.
 */
object ControlMessages {
    /** Builds a request for [url], tagged with the client id when one is known. */
    @JvmStatic
    fun newRequest(url: String): Request.Builder {
        // The builder is returned unbuilt so callers can still set the method and body; clientId
        // is read once, and the header is added only if it is non-null at that moment.
        val request = Request.Builder()
        val id = clientId
        if (id != null) {
            request.header("Client-Id", id)
        }
        request.url(url)
        return request
    }

    @JvmStatic
    fun dispatchCommand(message: String) {
        try {
            val jo = JSONObject(message)
            Log.i(Helpers.logTag(this), "Got json $jo")
            // With a null fallback, a missing "cmd" key gives null; isNullOrEmpty also rejects "",
            // and any cmd value not matched below is ignored without logging.
            val cmd = jo.optString("cmd", null)
            if (cmd.isNullOrEmpty()) {
                Log.w(Helpers.logTag(this), "Got null cmd $jo")
                return
            }
            when (cmd) {
                "play" -> listeners.forEach { it.onPlay() }
                "pause" -> listeners.forEach { it.onPause() }
                "stop" -> stopListeners()
                "subtitlesSet" -> listeners.forEach { it.onSubtitlesSet(jo) }
                "subtitlesStop" -> listeners.forEach { it.onSubtitlesStop() }
                "positionGet" -> listeners.forEach { it.onPositionGet() }
                "volumeGet" -> listeners.forEach { it.onVolumeGet() }
                "positionSet" -> {
                    // The -1 fallback marks a missing or non-numeric position, which the check
                    // drops, while a position of 0 still reaches the listeners.
                    val value = jo.optLong("position", -1L)
                    if (value >= 0) listeners.forEach { it.onPositionSet(value) }
                }
                "speedSet" -> {
                    // A missing speed falls back to 1.0; there is no range check, so values such
                    // as 0 or negatives pass straight through.
                    val speed = jo.optDouble("speed", 1.0)
                    listeners.forEach { it.onSpeedSet(speed) }
                }
                "zoom" -> {
                    // A missing "scale" becomes 0.0, and listeners receive 0f.
                    val zoom = jo.optDouble("scale", 0.0)
                    listeners.forEach { it.onZoom(zoom.toFloat()) }
                }
                "rotateCW" -> listeners.forEach { it.onRotate(Rotation.CLOCKWISE) }
                "rotateCCW" -> listeners.forEach { it.onRotate(Rotation.COUNTER_CLOCKWISE) }
                "volumeSet" -> {
                    // optDouble with no fallback yields NaN when "volume" is absent, so listeners
                    // can receive Float.NaN.
                    val volume = jo.optDouble("volume").toFloat()
                    listeners.forEach { it.onVolumeSet(volume) }
                }
                "audioTrackSet" -> {
                    val track = jo.optString("track")
                    if (track != null)
                        listeners.forEach { it.onAudioTrackSet(track) }
                }
                "textTrackSet" -> {
                    val track = jo.optString("track")
                    if (track != null)
                        listeners.forEach { it.onTextTrackSet(track) }
                }
                "loadMedia" -> listeners.forEach { it.onLoadMedia(jo) }
                "getMedia" -> listeners.forEach { it.onGetMedia() }
                "subtitlesStyleSet" -> listeners.forEach { it.onSubtitleStyle(jo) }
                "disconnect" -> {
                    val reason = jo.optString("reason", null)
                    listeners.forEach { it.onAppDisconnect(reason) }
                }
                "getDeviceInfo" -> {
                    // Device info goes straight to sendDeviceInfo rather than to the listeners,
                    // and is posted only when deviceInfoUrl is set.
                    val app = ReceiverApp.instance
                    sendDeviceInfo(app)
                }
            }
        } catch (e: Exception) {
            // Parse errors and exceptions thrown by a listener both land here; a throwing listener
            // stops the remaining listeners for that command.
            Log.e(Helpers.logTag(this), "Error parsing json " + e.message)
            NetworkHelper.recordException(e)
        }
    }

    @JvmStatic
    fun updateConnectionState(errorCode: Int, clearError: Boolean) {
        // clearError takes precedence over errorCode; for example, clearError=false with 409 posts
        // IN_USE, while codes other than 503 and 409 leave the state unchanged.
        listeners.forEach { listener ->
            val state = listener.stateEvent
            if (clearError) {
                state.postValue(ConnectionState.CONNECTED)
                // The attached flag makes device info go out once per listener, so two newly
                // attached listeners cause two posts.
                if (!listener.attached) {
                    val app = listener.getApplication<ReceiverApp>()
                    sendDeviceInfo(app)
                    listener.attached = true
                }
            } else {
                when (errorCode) {
                    503 -> state.postValue(ConnectionState.NOT_READY)
                    409 -> state.postValue(ConnectionState.IN_USE)
                }
            }
        }
    }

    @JvmStatic
    fun postJson(url: String, json: JSONObject) {
        // Each call creates its own scope, so sends are fire-and-forget, are not tied to any
        // lifecycle and have no ordering enforced between them.
        CoroutineScope(Dispatchers.IO).launch {
            (SendCommandJob(url, json, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }

    @JvmStatic
    fun sendMediaInfo(mediaInfo: MediaInfo, width: Int, height: Int, tracks: List<Track>) {
        // Nothing is sent until mediaInfoUrl has been set.
        val url = mediaInfoUrl
        if (url != null) {
            val audio = JSONArray()
            val text = JSONArray()
            // Each track becomes {language, name, track, current}, placed in the text or audio
            // array according to its type.
            tracks.forEach { track ->
                val trackJson = JSONObject()
                trackJson.put("language", track.source)
                trackJson.put("name", track.name)
                trackJson.put("track", track.id)
                trackJson.put("current", track.enabled)
                when (track.type) {
                    TrackType.TEXT -> text.put(trackJson)
                    TrackType.AUDIO -> audio.put(trackJson)
                }
            }
            val json = JSONObject()
            // "media" and "url" both carry mediaInfo.url.
            json.put("media", mediaInfo.url)
            // Locale.ENGLISH keeps the lowercasing independent of the device locale, so a type
            // such as VIDEO always becomes "video".
            json.put("type", mediaInfo.mediaType.toString().lowercase(Locale.ENGLISH))
            json.put("url", mediaInfo.url)
            json.put("mimeType", mediaInfo.mimeType)
            json.put("width", width)
            json.put("height", height)
            json.put("poster", mediaInfo.poster)
            json.put("hasNext", mediaInfo.hasNext)
            json.put("hasPrevious", mediaInfo.hasPrevious)
            json.put("audioTracks", audio)
            json.put("textTracks", text)
            postJson(url, json)
        }
    }

    fun sendDeviceInfo(app: ReceiverApp) {
        val url = deviceInfoUrl
        if (url != null) {
            val json = JSONObject()
            json.put("appVersion", "2.1.0")
            json.put("userAgent", NetworkHelper.getUserAgent())
            json.put("buildVariant", "ANDROID")
            val features = JSONArray()
            // The feature list is fixed and is the same on every device.
            features.put("noRotate")
            features.put("SubtitleLine")
            features.put("SubtitleFontEdgeTypeDepressed")
            features.put("SubtitleFontEdgeTypeOutline")
            features.put("SubtitleFontEdgeTypeRaised")
            features.put("SubtitleFontEdgeTypeShadow")
            json.put("features", features)
            // Empty Build values are skipped, so a field's position in this array varies between
            // devices and consumers cannot rely on the index.
            val device = JSONArray()
            addIfNotEmpty(device, Build.MODEL)
            addIfNotEmpty(device, Build.MANUFACTURER)
            addIfNotEmpty(device, Build.BRAND)
            addIfNotEmpty(device, Build.DEVICE)
            addIfNotEmpty(device, Build.DISPLAY)
            addIfNotEmpty(device, Build.PRODUCT)
            addIfNotEmpty(device, Build.VERSION.CODENAME)
            addIfNotEmpty(device, Build.VERSION.RELEASE)
            addIfNotEmpty(device, Build.VERSION.SDK_INT.toString())
            json.put("device", device)
            // toString(4) indents the JSON only for this log line; postJson receives the
            // JSONObject itself.
            Log.d(Helpers.logTag(this), "Sending Device Info: " + json.toString(4))
            postJson(url, json)
        }
    }

    fun addIfNotEmpty(device: JSONArray, value: String?) {
        // Both null and "" are skipped.
        if (value != null && value.isNotEmpty()) {
            device.put(value)
        }
    }

    @JvmStatic
    fun stopListeners() {
        // Reached both from the "stop" command and from direct callers.
        listeners.forEach(BaseCastViewModel::onStop)
    }

    val longPollName = "longPoll"
    val positionName = "position"
    val stateName = "state"
    val mediaName = "media"
    val errorName = "error"
    val volumeName = "volume"
    val disconnectName = "disconnect"
    val playNextName = "playNext"
    val playPreviousName = "playPrevious"
    val deviceInfoName = "deviceInfo"
    val requestConnectionName = "request-connection"
    /**
     * Each URL stays null until assigned, and a null URL means the matching report is not sent.
     */
    var requestConnectionUrl: String? = null
    var pollUrl: String? = null
    var errorUrl: String? = null
    var positionUrl: String? = null

    var volumeUrl: String? = null
    var stateUrl: String? = null
    /**
     * Read by newRequest for the Client-Id header.
     */
    var clientId: String? = null

    /** Signalled when the connection loop is killed. */
    val killSignal = Channel<Unit>()
    /**
     * Starts true; within this object it is cleared only by killConnection.
     */
    var connectionLoopActive = true

    var mediaInfoUrl: String? = null

    var disconnectUrl: String? = null

    var sessionId: String? = null

    @JvmField
    var playPreviousUrl: String? = null

    /**
     * Each add and remove is synchronized on the list, but the forEach loops in this object do not
     * hold the list's lock.
     */
    @JvmField
    val listeners: MutableList<BaseCastViewModel> = Collections.synchronizedList(ArrayList())

    @JvmField
    var playNextUrl: String? = null
    var deviceInfoUrl: String? = null

    /**
     * The client is created on first access rather than when the object loads.
     */
    val httpClient by lazy { HttpClientProvider.create(false) }

    @JvmStatic
    fun sendError(message: String, errorType: Int) {
        // Errors are dropped while no errorUrl is known.
        val target = errorUrl
        if (target != null) {
            val json = JSONObject()
            // The type is always "videoPlayback"; the caller's errorType becomes "code".
            json.put("type", "videoPlayback")
            json.put("code", errorType)
            json.put("message", message)
            postJson(target, json)
        }
    }

    @JvmStatic
    fun sendPlaybackState(mediaUrl: String?, state: PlaybackState) {
        val target = stateUrl
        if (target != null) {
            val json = JSONObject()
            // "media" is omitted, not sent as null, when mediaUrl is null.
            if (mediaUrl != null)
                json.put("media", mediaUrl)
            // The state is sent as its toString() lowercased with Locale.ENGLISH.
            json.put("state", state.toString().lowercase(Locale.ENGLISH))
            postJson(target, json)
        }
    }

    @JvmStatic
    fun sendLoadMediaUrl(mediaUrl: String) {
        // JSONObject.quote escapes the URL, so a URL such as a"b is embedded as "a\"b" and cannot
        // break the JSON; this synthetic loadMedia command goes to the listeners without passing
        // through dispatchCommand.
        val jo = JSONObject(
            """
            {"cmd":"loadMedia","media":"video","url":${JSONObject.quote(mediaUrl)},"position":0,"mimeType":"video/mp4"}
        """.trimIndent()
        )
        listeners.forEach { it.onLoadMedia(jo) }
    }

    fun killConnection(id: String?) {
        val current = sessionId
        // A null id or no current session kills unconditionally; with sessionId "s1", an id of
        // "s1" kills while "s2" only logs a warning.
        if (id == null || current == null || current == id) {
            Log.w(Helpers.logTag(this), "conloop:  killed")
            connectionLoopActive = false
            // killSignal is a rendezvous channel, so trySend never suspends. If nothing is
            // waiting, the signal is dropped, and connectionLoopActive = false is what the loop
            // still sees.
            killSignal.trySend(Unit)
        } else {
            Log.w(Helpers.logTag(this), "conloop:  attempting to kill that is not current id")
        }
    }
}
