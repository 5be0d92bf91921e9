package app.cast.receiver;

import android.media.session.MediaSessionManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Thin wrappers, each making exactly one platform call.
 */
public abstract class AndroidCompat {
    public static void clearSpotShadow(BottomAppBar bottomAppBar) {
        // Colour 0 is fully transparent, which hides the spot shadow.
        bottomAppBar.setOutlineSpotShadowColor(0);
    }

    public static PrecomputedText.Params.Builder newPrecomputedTextBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void newRemoteUserInfo(int pid, int uid, String packageName) {
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void buildPrecomputedParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void enableCutoutMode(WindowManager.LayoutParams layoutParams) {
        // 1 is the platform's short-edges cutout mode, which lets the window extend into the
        // cutout on the short edges.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void clearAmbientShadow(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineAmbientShadowColor(0);
    }
}
