package com.garvelin.cast.receiver.utils;

import T.T_2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.android.gms.internal.measurement.K1_2;
import com.google.android.material.button.MaterialButton;

/**
 * Button whose tint tracks focus: one shared focused color, and an unfocused color chosen per
 * subclass.
 */
public abstract class FocusButton extends MaterialButton {
    /**
     * Must be a value K1_2.k accepts together with the context, because each loss of focus passes
     * it there.
     */
    public abstract int getBackgroundDefaultColor();

    // Tints the button with the focus color while focused, otherwise with its default color.
    @Override
    public final void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(z, i, rect);
        if (z) {
            T_2.u(this, K1_2.k(getContext(), 2131099885));
        } else {
            T_2.u(this, K1_2.k(getContext(), getBackgroundDefaultColor()));
        }
    }

    public FocusButton(Context context) {
        super(context);
    }

    public FocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
