/*
 * Static helpers with no state, and the private constructor keeps the class from being
 * instantiated.
 */
package app;

import android.view.View;

/**
 * The app's small shared helpers: the log tag of an object and a view's visibility.
 */
public final class Helpers {
    private Helpers() {
    }

    /** Log tag: the simple name of the object's class. */
    public static String logTag(Object obj) {
        return obj.getClass().getSimpleName();
    }

    /** Shows the view when visible is true, else removes it from the layout. */
    public static void setVisible(View view, boolean visible) {
        // GONE, unlike INVISIBLE, frees the view's space, so the views around it in the layout
        // close the gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
