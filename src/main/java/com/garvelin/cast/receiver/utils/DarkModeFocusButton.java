/*
 * Supplies FocusButton with one fixed color resource as the tint shown whenever the button is not
 * focused. Each constructor just forwards its arguments to FocusButton.
 */
package com.garvelin.cast.receiver.utils;

import android.content.Context;
import android.util.AttributeSet;

public final class DarkModeFocusButton extends FocusButton {
    @Override
    public int getBackgroundDefaultColor() {
        return 2131099775;
    }

    public DarkModeFocusButton(Context context) {
        super(context);
    }

    public DarkModeFocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DarkModeFocusButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
