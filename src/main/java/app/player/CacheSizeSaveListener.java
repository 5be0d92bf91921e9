/*
 * Saves the cache size chosen on the dialog's slider when the dialog button is clicked. The slider
 * value is stored only if it equals the first value of one of the CacheSizes.sizeOptions pairs;
 * otherwise 1 is stored.
 */
package app.player;

import android.content.DialogInterface;

import java.util.Iterator;

import app.dialogs.CacheDialogBinding;
import app.settings.UserPreferences;

import kotlin.Pair;

public final class CacheSizeSaveListener implements DialogInterface.OnClickListener {

    public final CacheDialogBinding binding;

    public CacheSizeSaveListener(CacheDialogBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast drops the fraction, e.g. 2.7 becomes 2, which matches the pair (2, 256), so 2
        // is stored rather than 256.
        int sliderValue = (int) binding.slider.getValue();
        Integer matchedSize = null;
        Iterator iterator = CacheSizes.sizeOptions.iterator();
        while (iterator.hasNext()) {
            Pair sizeOption = (Pair) iterator.next();
            if (((Number) sizeOption.getFirst()).intValue() == sliderValue) {
                matchedSize = sliderValue;
                break;
            }
        }
        // With no matching pair, e.g. a slider value of 7, the stored size falls back to 1.
        int size = matchedSize != null ? matchedSize : 1;
        UserPreferences.instance.preferences.edit()
                .putInt("cache_max_size", size)
                .apply();
    }
}
