/*
 * Handles clicks on the player's control buttons and picks the action from the code given at
 * construction. Codes 0 and 1 seek 10 seconds back or forward, and 2 toggles play-when-ready.
 * Codes 3 and 4 post a playPrevious or playNext JSON message to the address held in
 * ControlMessages, and any other code releases the player. The whole switch runs inside one try,
 * so checked exceptions leave through sneakyThrow unchanged.
 */
package app.player;

import android.view.View;

import org.json.JSONObject;

import app.discovery.ControlMessages;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class ControlButtonListener implements View.OnClickListener {

    public final PlaybackFragment fragment;
    public final int action;

    public ControlButtonListener(PlaybackFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            PlaybackFragment playbackFragment = this.fragment;
            // Cases 0 to 2 do nothing when the fragment has no player.
            switch (this.action) {
                case 0:
                    ExoPlayer rewindPlayer = playbackFragment.player;
                    if (rewindPlayer != null) {
                        // Example: at 25000 ms this seeks to 15000 ms; at 4000 ms the target
                        // becomes -6000 ms and is passed to the player as is.
                        rewindPlayer.seekTo(rewindPlayer.getCurrentPosition() - 10000);
                    }
                    break;
                case 1:
                    ExoPlayer forwardPlayer = playbackFragment.player;
                    if (forwardPlayer != null) {
                        forwardPlayer.seekTo(forwardPlayer.getCurrentPosition() + 10000);
                    }
                    break;
                case 2:
                    ExoPlayer togglePlayer = playbackFragment.player;
                    if (togglePlayer != null) {
                        togglePlayer.setPlayWhenReady(!togglePlayer.getPlayWhenReady());
                    }
                    break;
                case 3:
                    // viewModel is only checked here, not used; if it is uninitialized, the check
                    // throws before any message is sent.
                    if (playbackFragment.viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    String previousTarget = ControlMessages.playPreviousUrl;
                    // With no stored address the click is ignored and nothing is posted.
                    if (previousTarget != null) {
                        JSONObject previousMessage = new JSONObject();
                        previousMessage.put("type", "playPrevious");
                        ControlMessages.postJson(previousTarget, previousMessage);
                    }
                    break;
                case 4:
                    if (playbackFragment.viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    String nextTarget = ControlMessages.playNextUrl;
                    if (nextTarget != null) {
                        JSONObject nextMessage = new JSONObject();
                        nextMessage.put("type", "playNext");
                        ControlMessages.postJson(nextTarget, nextMessage);
                    }
                    break;
                default:
                    // Any code other than 0 to 4 releases the player with the flag false.
                    playbackFragment.releasePlayer(false);
                    break;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
