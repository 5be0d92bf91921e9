package com.garvelin.cast.receiver.connected;

import runtime.Checks;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.media3.ui.DefaultTimeBar;

import com.google.android.gms.internal.measurement.K1_2;

public final class TimeBar extends DefaultTimeBar {
    public TimeBar(Context context) {
        this(context, null, 6, 0);
        Checks.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);
        // Recolours the scrubber on every focus change, using one colour resource when focused and
        // another when not.
        int color = focused ? 2131100638 : 2131100675;
        setScrubberColor(K1_2.j(getContext(), color));
    }

    public TimeBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
        Checks.checkNotNullParameter(context, "context");
    }

    // Bit 2 of the mask means no attribute set was supplied
    public TimeBar(Context context, AttributeSet attributeSet, int mask, int marker) {
        // Mask 6, from the one-argument constructor, has the 2 bit set, so the attribute set is
        // dropped. Mask 4 keeps it. marker is ignored and defStyleAttr is always 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public TimeBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Checks.checkNotNullParameter(context, "context");
    }
}
