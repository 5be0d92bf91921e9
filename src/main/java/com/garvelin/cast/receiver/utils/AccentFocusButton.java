/*
 * Gives FocusButton a fixed color resource to use as its unfocused tint. The three constructors
 * pass their arguments straight up, so the button works both from code and from inflated layouts.
 */
package com.garvelin.cast.receiver.utils;

import android.content.Context;
import android.util.AttributeSet;

public final class AccentFocusButton extends FocusButton {
    @Override
    public int getBackgroundDefaultColor() {
        // FocusButton tints the button with this color resource whenever it loses focus.
        return 2131099673;
    }

    public AccentFocusButton(Context context) {
        super(context);
    }

    public AccentFocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AccentFocusButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
