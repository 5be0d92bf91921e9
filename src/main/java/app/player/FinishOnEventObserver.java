package app.player;

import android.util.Log;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import app.Helpers;

public final class FinishOnEventObserver implements androidx.lifecycle.Observer {

    public final int eventType;
    public final ConnectedActivity activity;

    /**
     * eventType 0 expects an Exception and any other value expects a String app id. A mismatched
     * payload throws ClassCastException. Both paths log and then finish the activity.
     */
    public FinishOnEventObserver(ConnectedActivity connectedActivity, int i) {
        this.eventType = i;
        this.activity = connectedActivity;
    }

    @Override
    public void onChanged(Object obj) {
        ConnectedActivity connectedActivity = this.activity;
        switch (this.eventType) {
            case 0:
                Exception exc = (Exception) obj;
                Log.w(Helpers.logTag(connectedActivity), "Got error", exc);
                connectedActivity.finish();
                break;
            default:
                String str = (String) obj;
                Log.w(Helpers.logTag(connectedActivity), "Got disconnect from app " + str);
                connectedActivity.finish();
                break;
        }
    }
}
