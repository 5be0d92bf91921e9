package android.support.v4.media.session;

import android.view.View;

import okhttp3.MediaType;

/**
 * The app's small shared helpers, under the name its classes call them by: the log tag of an
 * object, a view's visibility, and the media types of posted bodies.
 */
public final class b_2 {
    private b_2() {
    }

    /** Log tag: the simple name of the object's class. */
    public static String t(Object obj) {
        return obj.getClass().getSimpleName();
    }

    /** Shows the view when visible is true, else removes it from the layout. */
    public static void G(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The media type of a header value such as "application/json; charset=utf-8". */
    public static MediaType j(String type) {
        return MediaType.get(type);
    }

    /** The same media type, for the callers that name it y. */
    public static MediaType y(String type) {
        return j(type);
    }
}
