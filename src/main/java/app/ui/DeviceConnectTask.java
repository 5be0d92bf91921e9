package app.ui;

import com.garvelin.android.receiver.MainActivity;

import runtime.TextRef;

/**
 * Both kinds do the same thing: submit the payload text as the code with the flag false.
 */
public final class DeviceConnectTask implements Runnable {
    public final int kind;

    public DeviceConnectTask(MainActivity mainActivity, TextRef textRef, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.payload = textRef;
    }

    public final MainActivity activity;
    public final TextRef payload;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int flags = MainActivity.NO_FLAGS;
                MainActivity activity = this.activity;
                TextRef payload = this.payload;

                // The payload's value must be a String; anything else fails the cast.
                activity.setCodeAndSubmit((String) payload.value, false);
                return;
            default:
                int flags2 = MainActivity.NO_FLAGS;
                MainActivity activity2 = this.activity;
                TextRef payload2 = this.payload;

                activity2.setCodeAndSubmit((String) payload2.value, false);
                return;
        }
    }
}
