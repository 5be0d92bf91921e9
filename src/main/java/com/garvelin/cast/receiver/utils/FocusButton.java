package com.garvelin.cast.receiver.utils;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import com.google.android.material.button.MaterialButton;

/**
 * Button whose tint tracks focus: one shared focused color, and an unfocused color chosen per
 * subclass.
 */
public abstract class FocusButton extends MaterialButton {
    /**
     * Must be a color resource id, because each loss of focus passes it to
     * ContextCompat.getColorStateList.
     */
    public abstract int getBackgroundDefaultColor();

    // Tints the button with the focus color while focused, otherwise with its default color.
    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            ViewCompat.setBackgroundTintList(this, ContextCompat.getColorStateList(getContext(), 2131099885));
        } else {
            ViewCompat.setBackgroundTintList(this, ContextCompat.getColorStateList(getContext(), getBackgroundDefaultColor()));
        }
    }

    public FocusButton(Context context) {
        super(context);
    }

    public FocusButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
