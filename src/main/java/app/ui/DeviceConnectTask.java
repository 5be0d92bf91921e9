/*
 * A Runnable that hands the string currently held in an ObjectRef to the activity's
 * setCodeAndSubmit, passing false.
 */
package app.ui;

import com.garvelin.android.receiver.MainActivity;

import kotlin.jvm.internal.Ref;

public final class DeviceConnectTask implements Runnable {
    public final int kind;

    public DeviceConnectTask(MainActivity mainActivity, Ref.ObjectRef textRef, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.payload = textRef;
    }

    public final MainActivity activity;
    public final Ref.ObjectRef payload;

    @Override
    public final void run() {
        // Both kind branches make the same call, so kind does not change the behaviour. The ref's
        // element is read when run executes, not when the task is built.
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                Ref.ObjectRef payload = this.payload;
                activity.setCodeAndSubmit((String) payload.element, false);
                return;
            default:
                MainActivity activity2 = this.activity;
                Ref.ObjectRef payload2 = this.payload;
                activity2.setCodeAndSubmit((String) payload2.element, false);
                return;
        }
    }
}
