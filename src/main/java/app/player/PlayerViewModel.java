package app.player;

import android.app.Application;

import androidx.lifecycle.B_2;

import app.discovery.ControlMessages;
import control.PlaybackState;
import app.cast.receiver.MediaInfo;
import app.cast.receiver.Rotation;
import util.Checks;

/**
 * Relays base callbacks into four fields. Reset and mute post null, so observers of those fields
 * get no payload.
 */
public final class PlayerViewModel extends BaseCastViewModel {
    public final B_2 resetEvent = new B_2();
    public final B_2 progress = new B_2();
    public final B_2 rotation = new B_2();
    public final B_2 stopEvent = new B_2();

    @Override // app.player.BaseCastViewModel
    public final void onReset() {
        this.resetEvent.e(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onMediaChanged(Rotation rotation2) {
        this.rotation.e(rotation2);
    }

    @Override // app.player.BaseCastViewModel
    public final void onMute() {
        this.stopEvent.e(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onVolumeChanged(float f) {
        // The float is boxed before posting.
        this.progress.e(Float.valueOf(f));
    }

    /**
     * Only mediaInfo.url and the state are sent.
     */
    public final void updatePlaybackState(MediaInfo mediaInfo, PlaybackState state) {
        Checks.checkNotNullParameter(mediaInfo, "mediaInfo");
        ControlMessages.sendPlaybackState(mediaInfo.url, state);
    }


    public PlayerViewModel(Application application) {
        Checks.checkNotNullParameter(application, "application");
        super(application);
    }
}
