/*
 * Plain holder for the cache dialog's root and the two views callers act on. The views are handed
 * in by whoever inflates the layout, and the fields never change afterwards.
 */
package app.dialogs;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

/** The cache dialog's views (layout dialog_cache): the clear button and the size slider. */
public final class CacheDialogBinding {
    public final ConstraintLayout root;
    public final AppCompatButton clearButton;
    public final Slider slider;

    public CacheDialogBinding(ConstraintLayout root, AppCompatButton clearButton, Slider slider) {
        this.root = root;
        this.clearButton = clearButton;
        this.slider = slider;
    }
}
