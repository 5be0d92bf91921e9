package com.garvelin.cast.receiver.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button whose resting tint comes from getBackgroundDefaultColor below; focus tinting is inherited
 * from FocusButton.
 */
public final class AccentFocusButton extends FocusButton {
    @Override
    public int getBackgroundDefaultColor() {
        // FocusButton passes this value to K1_2.k whenever the button loses focus.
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
