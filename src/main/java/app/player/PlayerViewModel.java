package app.player;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;
import app.cast.receiver.MediaInfo;
import app.cast.receiver.Rotation;
import kotlin.jvm.internal.Intrinsics;

/**
 * Relays base callbacks into four fields. Reset and mute post null, so observers of those fields
 * get no payload.
 */
public final class PlayerViewModel extends BaseCastViewModel {
    public final MutableLiveData resetEvent = new MutableLiveData();
    public final MutableLiveData progress = new MutableLiveData();
    public final MutableLiveData rotation = new MutableLiveData();
    public final MutableLiveData stopEvent = new MutableLiveData();

    @Override // app.player.BaseCastViewModel
    public final void onReset() {
        this.resetEvent.postValue(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onMediaChanged(Rotation rotation2) {
        this.rotation.postValue(rotation2);
    }

    @Override // app.player.BaseCastViewModel
    public final void onMute() {
        this.stopEvent.postValue(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onVolumeChanged(float f) {
        // The float is boxed before posting.
        this.progress.postValue(Float.valueOf(f));
    }

    /**
     * Only mediaInfo.url and the state are sent.
     */
    public final void updatePlaybackState(MediaInfo mediaInfo, PlaybackState state) {
        Intrinsics.checkNotNullParameter(mediaInfo, "mediaInfo");
        ControlMessages.sendPlaybackState(mediaInfo.url, state);
    }


    public PlayerViewModel(Application application) {
        super(application);
    }
}
