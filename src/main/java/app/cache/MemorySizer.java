/*
 * Gathers what memory sizing needs from a Context: the activity manager, display metrics wrapped
 * in a ScreenSize, and a multiplier.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import display.ScreenSize;

public final class MemorySizer {
    /**
     * The multiplier defaults to 4 below API 26 and to 1 from API 26 on.
     */
    public static final int DEFAULT_MULTIPLIER = (Build.VERSION.SDK_INT < 26 ? 4 : 1);
    public final ActivityManager activityManager;
    public final Context context;
    public float multiplier;
    public final ScreenSize screenSizes;

    public MemorySizer(Context context2) {
        this.context = context2;
        Object systemService = context2.getSystemService("activity");
        this.activityManager = (ActivityManager) systemService;
        DisplayMetrics displayMetrics = context2.getResources().getDisplayMetrics();
        this.multiplier = (float) DEFAULT_MULTIPLIER;
        this.screenSizes = new ScreenSize(displayMetrics, 5);
        // The SDK check short-circuits, so isLowRamDevice is asked only on API 26 or later. Only a
        // low-RAM device there gets a multiplier of 0; every other case returns early with the
        // default.
        if (Build.VERSION.SDK_INT < 26 || !this.activityManager.isLowRamDevice()) {
            return;
        }
        this.multiplier = 0.0f;
    }
}
