/*
 * Turns the BaseCastViewModel callbacks for media request, rotate, stop and zoom into LiveData
 * events that the player UI observes, and reports playback state for a media item through
 * ControlMessages. postValue lets the callbacks run on any thread; the value reaches observers
 * later on the main thread, and if several are posted before that, only the last is delivered.
 */
package app.player;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;
import app.cast.receiver.MediaInfo;
import app.cast.receiver.Rotation;

public final class PlayerViewModel extends BaseCastViewModel {
    public final MutableLiveData mediaRequestEvent = new MutableLiveData();
    public final MutableLiveData zoomEvent = new MutableLiveData();
    public final MutableLiveData rotateEvent = new MutableLiveData();
    public final MutableLiveData stopEvent = new MutableLiveData();

    @Override // app.player.BaseCastViewModel
    public final void onGetMedia() {
        // Posts null as the event value; only the notification matters.
        this.mediaRequestEvent.postValue(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onRotate(Rotation rotation) {
        this.rotateEvent.postValue(rotation);
    }

    @Override // app.player.BaseCastViewModel
    public final void onStop() {
        this.stopEvent.postValue(null);
    }

    @Override // app.player.BaseCastViewModel
    public final void onZoom(float scale) {
        this.zoomEvent.postValue(Float.valueOf(scale));
    }

    public final void updatePlaybackState(MediaInfo mediaInfo, PlaybackState state) {
        ControlMessages.sendPlaybackState(mediaInfo.url, state);
    }


    public PlayerViewModel(Application application) {
        super(application);
    }
}
