/*
 * Holds the player screen's root, debug text and PlayerView, passed in already found. The fields
 * are final, so each new inflation of the layout needs a new binding.
 */
package viewbinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

/** The views of PlaybackFragment's layout (fragment_player). */
public final class PlaybackBinding {
    public final ConstraintLayout root;
    public final TextView debugInfo;
    public final PlayerView playerView;

    public PlaybackBinding(ConstraintLayout root, TextView debugInfo, PlayerView playerView) {
        this.root = root;
        this.debugInfo = debugInfo;
        this.playerView = playerView;
    }
}
