/*
 * Extends the media3 DefaultTimeBar so its scrubber color follows focus: one color resource while
 * focused and another otherwise. The one- and two-argument constructors go through the mask
 * constructor, which passes either null or the given attribute set to the three-argument
 * constructor with defStyleAttr 0.
 */
package com.garvelin.cast.receiver.connected;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.media3.ui.DefaultTimeBar;

import androidx.core.content.ContextCompat;

public final class TimeBar extends DefaultTimeBar {
    public TimeBar(Context context) {
        this(context, null, 6, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);
        // On each focus change the color is resolved again from the view's context, so gaining
        // focus applies the first resource and losing it the second.
        int color = focused ? 2131100638 : 2131100675;
        setScrubberColor(ContextCompat.getColor(getContext(), color));
    }

    public TimeBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Bit 2 of the mask means no attribute set was supplied
    public TimeBar(Context context, AttributeSet attributeSet, int mask, int marker) {
        // Mask 6 from the one-argument constructor has bit 2 set, so the attribute set becomes
        // null; mask 4 does not have it, so the two-argument constructor keeps its attributes.
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public TimeBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
