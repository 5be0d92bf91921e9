/*
 * Turns a slider position into a label by indexing CacheSizes.sizeOptions.
 */
package formatting;

import android.content.Context;

import com.google.android.material.slider.LabelFormatter;

import app.player.CacheSizes;

/** The cache slider's labels: the size of the option at the slider's index, or "None". */
public final class ContextLabelFormatter implements LabelFormatter {

    public ContextLabelFormatter(Context context, int kind) {
    }

    @Override
    public String getFormattedValue(float value) {
        // The float is cut down to an index, so the slider's values must stay within the list's
        // range. A second value of 0 shows None, and 512 shows 512 MB.
        int megabytes = CacheSizes.sizeOptions.get((int) value).getSecond();
        return megabytes == 0 ? "None" : megabytes + " MB";
    }
}
