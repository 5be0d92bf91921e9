/*
 * Logs an observed event and then finishes the connected activity. eventType decides how the value
 * is read: 0 casts it to an Exception and logs it as an error, and any other code casts it to a
 * String app ID and logs a disconnect.
 */
package app.player;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.garvelin.cast.receiver.connected.ConnectedActivity;
import app.Helpers;

public final class FinishOnEventObserver implements Observer {

    public final int eventType;
    public final ConnectedActivity activity;

    public FinishOnEventObserver(ConnectedActivity activity, int eventType) {
        this.eventType = eventType;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        ConnectedActivity activity = this.activity;
        switch (this.eventType) {
            case 0:
                Exception error = (Exception) value;
                Log.w(Helpers.logTag(activity), "Got error", error);
                activity.finish();
                break;
            default:
                // The cast has to match the LiveData being observed, such as
                // MediaRequestViewModel.disconnectEvent, which holds Strings; any other value type
                // throws ClassCastException here. A null ID passes the cast and is logged as
                // "null".
                String appId = (String) value;
                Log.w(Helpers.logTag(activity), "Got disconnect from app " + appId);
                activity.finish();
                break;
        }
    }
}
