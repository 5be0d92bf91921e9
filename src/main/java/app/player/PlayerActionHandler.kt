/*
 * Routes player commands to a PlaybackFragment through one callable: each handler is built with a
 * fixed actionId, and every invoke call runs the matching branch, casting its single argument to
 * the type that branch needs. Branches change the player (play, pause, seek, speed, track choice),
 * the player view (subtitle style and size, resize mode, rotation) or the system music stream
 * volume, and one posts the current volume through ControlMessages. A subtitle change rebuilds the
 * player in the view model's scope. The return value is always Unit.
 */
package app.player

import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import app.Helpers
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.PlaybackParameters
import androidx.media3.ui.CaptionStyleCompat
import app.cast.receiver.Rotation
import app.discovery.ControlMessages
import kotlinx.coroutines.launch
import org.json.JSONObject

class PlayerActionHandler(
    val fragment: PlaybackFragment,
    val actionId: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // Ids 0 to 15 each pick one branch; any other id, negative ones included, refreshes the
        // track list.
        when (actionId) {

            0 -> {
                // onSubtitleSelected
                val subId = p1 as String
                // Selecting the subtitle already in mediaInfo does nothing, so repeated selections
                // do not rebuild the player.
                if (subId != fragment.mediaInfo.subtitle) {
                    fragment.mediaInfo.apply {
                        subtitle = subId
                        // The current position is copied into startPosition before the rebuild;
                        // with no player, the old startPosition stays.
                        fragment.player?.let { startPosition = it.currentPosition }
                    }
                    // setUpPlayer is a suspend call with forceSetUp true, so it runs in the view
                    // model's scope rather than on this call's stack.
                    fragment.viewModel.viewModelScope.launch { fragment.setUpPlayer(true) }
                }
            }

            1 -> {
                // onDisableSubtitles
                fragment.disableSubtitles()
            }

            2 -> {
                // onStopPressed
                fragment.player?.playWhenReady = false
            }

            3 -> {
                // onPlayPressed
                fragment.player?.playWhenReady = true
            }

            4 -> {
                // onReleasePlayer
                fragment.releasePlayer(false)
            }

            5 -> {
                // onRequestedTimeChanged
                val time = p1 as Long
                fragment.player?.seekTo(time)
            }

            6 -> {
                // onSubtitleStyleChanged
                val style = p1 as CaptionStyleCompat
                fragment.binding.playerView.subtitleView?.setStyle(style)
            }

            7 -> {
                // onSubtitleSizeChanged
                val scale = p1 as Double
                // With no subtitle view, nothing changes.
                fragment.binding.playerView.subtitleView?.let { subView ->
                    // Base text size in whole pixels, multiplied by the requested scale
                    val defaultSize =
                        (25 * Resources.getSystem().displayMetrics.density).toInt()

                    // Size scales with system density: at density 2.0 the base is 50 px, and a
                    // scale of 1.5 gives 75 px.
                    subView.setFixedTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        (defaultSize * scale).toFloat()
                    )
                }
            }

            8 -> {
                // onSavePlaybackPosition
                fragment.reportPlaybackPosition()
            }

            9 -> {
                // onSpeedChanged
                val newSpeed = p1 as Double
                // Only speed changes; the current pitch is kept, and the toast shows the speed as
                // given, such as x1.5.
                fragment.player?.run {
                    val curSpeed = playbackParameters
                    playbackParameters = PlaybackParameters(newSpeed.toFloat(), curSpeed.pitch)
                    Toast.makeText(
                        fragment.context, "x$newSpeed", Toast.LENGTH_SHORT
                    ).show()
                }
            }

            10 -> {
                // onZoomChanged
                val zoom = p1 as Float
                // Cycles through resizeModes from the view's current mode, wrapping at both ends.
                var idx = fragment.resizeModes.indexOf(fragment.binding.playerView.resizeMode)
                idx = when {
                    // With 3 modes at index 2, a positive zoom gives 3, which is out of range, so
                    // it wraps to 0; a negative zoom at index 0 gives -1 and wraps to 2.
                    zoom > 0 -> if (++idx < fragment.resizeModes.size) {
                        idx
                    } else {
                        0
                    }

                    else -> if (zoom < 0) {
                        (--idx).takeIf { it >= 0 } ?: (fragment.resizeModes.size - 1)
                    } else {
                        // A zoom of exactly 0 keeps the current mode.
                        idx
                    }
                }
                fragment.binding.playerView.resizeMode =
                    fragment.resizeModes[idx]
            }

            11 -> {
                // onRotateChanged
                val rotate = p1 as Rotation?
                if (rotate != null) {
                    val curRotation = fragment.binding.playerView.rotation
                    var newRotation = when (rotate) {
                        Rotation.COUNTER_CLOCKWISE -> curRotation - 90
                        Rotation.CLOCKWISE -> curRotation + 90
                    }
                    // Rotation stays within (-360, 360) degrees: 270 turned clockwise reaches 360
                    // and is reset to 0, as is -270 turned counterclockwise.
                    newRotation =
                        if (newRotation >= 360 || newRotation <= -360) 0F else newRotation
                    fragment.binding.playerView.rotation = newRotation
                }
            }

            12 -> {
                // onVolumeRequest
                val audio = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Volume is reported as a fraction of the stream maximum; for example, 7 of 15 is
                // about 0.47.
                val volumePct =
                    audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audio.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )
                val target = ControlMessages.volumeUrl
                // While volumeUrl is null, for example before connectionInitCoroutine has run,
                // nothing is posted.
                if (target != null) {
                    val message = JSONObject()
                    message.put("volume", volumePct)
                    ControlMessages.postJson(target, message)
                }
            }

            13 -> {
                // onVolumeChanged
                val newVolume = p1 as Float
                val audio = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // The fraction is scaled to stream steps and truncated: 0.5 with a maximum of 15
                // sets 7, and zero or a negative value sets 0.
                val volumeToSet = if (newVolume > 0) (newVolume * max).toInt() else 0
                try {
                    // Flags 0 means no volume UI is shown.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0)
                } catch (e: SecurityException) {
                    Log.w(Helpers.logTag(fragment), e)
                    Toast.makeText(
                        fragment.context, e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            14 -> {
                // onAudioLangChanged
                var id: String = p1 as String? ?: return Unit
                fragment.selectTrack(id, fragment.findRendererIndex(C.TRACK_TYPE_AUDIO))
            }

            15 -> {
                // onCustomSubtitleSet
                var id: String? = p1 as String?
                if (id.isNullOrBlank()) {
                    fragment.disableSubtitles()
                } else {
                    fragment.selectTrack(id, fragment.findRendererIndex(C.TRACK_TYPE_TEXT))
                }
            }

            else -> {
                // onMediaRefreshRequest
                fragment.refreshTrackList()
            }
        }
        return Unit
    }
}
