package app.player;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONException;
import org.json.JSONObject;

import app.cast.receiver.Rotation;
import app.discovery.ControlMessages;

/**
 * Every instance adds itself to ControlMessages.listeners on construction. Callbacks default to
 * no-ops, so subclasses override only what they handle.
 */
public abstract class BaseCastViewModel extends AndroidViewModel {

    public final MutableLiveData<ConnectionState> stateEvent = new MutableLiveData<>();
    public boolean attached;

    public BaseCastViewModel(Application application) {
        super(application);
        ControlMessages.listeners.add(this);
    }

    @Override
    public void onCleared() {
        ControlMessages.listeners.remove(this);
        this.attached = false;
    }

    public void onReset() {
    }

    public void onPlay() {
    }

    public void onNext() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onMute() {
    }

    public void onUnmute() {
    }

    public void onSeek(double seekTime) {
    }

    public void onPosition(long position) {
    }

    public void onMediaChanged(Rotation rotation) {
    }

    public void onSpeedChanged(float speed) {
    }

    public void onVolumeChanged(float volume) {
    }

    public void onTitleChanged(String title) {
    }

    public void onSubtitleTrack(String language) {
    }

    public void onMediaInfo(JSONObject json) throws JSONException {
    }

    public void onSubtitleStyle(JSONObject json) {
    }

    public void onLoadMedia(JSONObject json) {
    }

    public void onAppDisconnect(String reason) {
    }
}
