/*
 * Static wrappers that each make a single platform call and hold no state: making a bottom app
 * bar's outline shadows transparent, creating and building precomputed-text parameters, creating a
 * media-session remote-user record and letting a window draw into short-edge display cutouts.
 */
package app.cast.receiver;

import android.graphics.Color;
import android.media.session.MediaSessionManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class AndroidCompat {
    public static void clearSpotShadow(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineSpotShadowColor(Color.TRANSPARENT);
    }

    public static PrecomputedText.Params.Builder newPrecomputedTextBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    /**
     * The argument order differs from the platform constructor, which takes the package name
     * first; the record is not returned to the caller.
     */
    public static void newRemoteUserInfo(int pid, int uid, String packageName) {
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void buildPrecomputedParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void enableCutoutMode(WindowManager.LayoutParams layoutParams) {
        // The platform's short-edges cutout mode lets the window extend into the
        // cutout on the short edges.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void clearAmbientShadow(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineAmbientShadowColor(Color.TRANSPARENT);
    }
}
