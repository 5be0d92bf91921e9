/*
 * Sends the keyboard action on the code field through a click on the Connect button, so both paths
 * share one submit.
 */
package widget;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garvelin.android.receiver.MainActivity;

/**
 * The code field's keyboard action key submits the code the same way as the Connect button. The
 * code creates it with kind 1 only, the kind for this field.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionListener(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The Enter key reports both its down and its up: only the down submits.
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            // Returning true still consumes the release, so no other handler acts on it.
            return true;
        }
        // A null event, which comes with an action from the on-screen keyboard, also reaches this
        // line and submits.
        this.activity.binding.connectButton.performClick();
        return true;
    }
}
