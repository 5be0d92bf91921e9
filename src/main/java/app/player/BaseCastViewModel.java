/*
 * Base for view models that take player commands through overridable hooks. Each instance adds
 * itself to the shared ControlMessages.listeners list when constructed and removes itself in
 * onCleared; DemoActionListener, for example, calls onPause, onPlay and onAppDisconnect on every
 * model in that list. Every hook is an empty default, so a subclass overrides only the commands it
 * handles and the rest do nothing. stateEvent carries a ConnectionState to observers, and attached
 * is reset to false when the model is cleared.
 */
package app.player;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONException;
import org.json.JSONObject;

import app.cast.receiver.Rotation;
import app.discovery.ControlMessages;

public abstract class BaseCastViewModel extends AndroidViewModel {

    public final MutableLiveData<ConnectionState> stateEvent = new MutableLiveData<>();
    public boolean attached;

    public BaseCastViewModel(Application application) {
        super(application);
        // Registering in the constructor makes the model reachable through the shared list as soon
        // as it exists; the matching removal in onCleared keeps a cleared model from still getting
        // calls.
        ControlMessages.listeners.add(this);
    }

    @Override
    public void onCleared() {
        ControlMessages.listeners.remove(this);
        this.attached = false;
    }

    public void onGetMedia() {
    }

    public void onPositionGet() {
    }

    public void onVolumeGet() {
    }

    public void onPause() {
    }

    public void onPlay() {
    }

    public void onStop() {
    }

    public void onSubtitlesStop() {
    }

    public void onSpeedSet(double speed) {
    }

    public void onPositionSet(long position) {
    }

    public void onRotate(Rotation rotation) {
    }

    public void onVolumeSet(float volume) {
    }

    public void onZoom(float scale) {
    }

    public void onAudioTrackSet(String track) {
    }

    public void onTextTrackSet(String track) {
    }

    public void onLoadMedia(JSONObject json) throws JSONException {
    }

    public void onSubtitleStyle(JSONObject json) {
    }

    public void onSubtitlesSet(JSONObject json) {
    }

    public void onAppDisconnect(String reason) {
    }
}
