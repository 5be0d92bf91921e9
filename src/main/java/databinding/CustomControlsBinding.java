/*
 * Holds the player controls' views, passed in already found. The constructor takes eleven views
 * but stores ten: the spacer argument is taken in its place in the order and kept in no field.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garvelin.cast.receiver.connected.TimeBar;

/**
 * The views of the player's custom controls (player_controls), in the order PlaybackFragment
 * finds them: next, play/pause, its container and frame, previous, settings, skip back, skip
 * forward, the spacer and close.
 */
public final class CustomControlsBinding {
    public final TimeBar timeBar;
    public final AppCompatImageButton nextButton;
    public final AppCompatImageButton playPauseButton;
    public final View playPauseContainer;
    public final View playFrame;
    public final AppCompatImageButton previousButton;
    public final AppCompatImageButton settingsButton;
    public final AppCompatImageButton skipBackButton;
    public final AppCompatImageButton skipForwardButton;
    public final AppCompatImageButton closeButton;

    /**
     * Most arguments share the type AppCompatImageButton, so a swapped pair still compiles.
     * Callers must pass the time bar first, then next, play/pause, its container and frame,
     * previous, settings, skip back and skip forward, then the spacer and close.
     */
    public CustomControlsBinding(TimeBar timeBar, AppCompatImageButton nextButton,
            AppCompatImageButton playPauseButton, View playPauseContainer, View playFrame,
            AppCompatImageButton previousButton, AppCompatImageButton settingsButton,
            AppCompatImageButton skipBackButton, AppCompatImageButton skipForwardButton,
            View spacer, AppCompatImageButton closeButton) {
        this.timeBar = timeBar;
        this.nextButton = nextButton;
        this.playPauseButton = playPauseButton;
        this.playPauseContainer = playPauseContainer;
        this.playFrame = playFrame;
        this.previousButton = previousButton;
        this.settingsButton = settingsButton;
        this.skipBackButton = skipBackButton;
        this.skipForwardButton = skipForwardButton;
        this.closeButton = closeButton;
    }
}
