/*
 * Holds the waiting screen's views that callers need, passed in already found. It does no
 * inflation or lookup itself, so whoever builds it must supply the views from the same inflated
 * layout.
 */
package app.databinding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the waiting screen (layout fragment_waiting): its root, the settings button and the
 * connection status text.
 */
public final class DemoModeBinding {
    public final ConstraintLayout root;
    public final AppCompatImageButton button;
    public final AppCompatTextView statusText;

    public DemoModeBinding(ConstraintLayout root, AppCompatImageButton button, AppCompatTextView statusText) {
        this.root = root;
        this.button = button;
        this.statusText = statusText;
    }
}
