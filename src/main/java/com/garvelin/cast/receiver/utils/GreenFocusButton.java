/*
 * Returns a fixed color resource that FocusButton applies as the tint after focus is lost. The
 * three constructors only pass their arguments up.
 */
package com.garvelin.cast.receiver.utils;

import android.content.Context;
import android.util.AttributeSet;

public final class GreenFocusButton extends FocusButton {
    @Override
    public int getBackgroundDefaultColor() {
        return 2131099872;
    }

    public GreenFocusButton(Context context) {
        super(context);
    }

    public GreenFocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GreenFocusButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
