/*
 * Gives FocusButton a fixed color resource for its unfocused tint. The constructors only forward
 * their arguments, covering creation from code and from inflated layouts.
 */
package com.garvelin.cast.receiver.utils;

import android.content.Context;
import android.util.AttributeSet;

public final class BlueFocusButton extends FocusButton {
    @Override
    public int getBackgroundDefaultColor() {
        return 2131099713;
    }

    public BlueFocusButton(Context context) {
        super(context);
    }

    public BlueFocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BlueFocusButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
