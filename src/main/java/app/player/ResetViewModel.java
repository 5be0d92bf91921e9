package app.player;

import android.app.Application;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;

public final class ResetViewModel extends BaseCastViewModel {

    public ResetViewModel(Application application) {
        super(application);
        // The session's model (MediaRequestViewModel) sends the device info once; this one must not.
        this.attached = true;
    }

    @Override
    public void onGetMedia() {
        ControlMessages.sendPlaybackState(null, PlaybackState.IDLE);
    }
}
