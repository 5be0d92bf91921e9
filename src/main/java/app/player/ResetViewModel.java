package app.player;

import android.app.Application;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;

public final class ResetViewModel extends BaseCastViewModel {

    public ResetViewModel(Application application) {
        super(application);
    }

    @Override
    public void onReset() {
        ControlMessages controlMessages = ControlMessages.instance;
        ControlMessages.sendPlaybackState(null, PlaybackState.IDLE);
    }
}
