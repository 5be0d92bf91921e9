/*
 * Inflates the tutorial layout and looks up its two child views once, so callers reach them
 * through fields instead of repeated findViewById calls. The only way to get an instance is
 * inflate, which builds the root and passes it, with its children, to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.garvelin.android.receiver.R;

/** The tutorial screen's views (layout layout_tutorial): the web view and the image button. */
public final class TutorialVideoBinding {
    public final FrameLayout root;
    public final WebView webView;
    public final AppCompatImageButton imageButton;

    private TutorialVideoBinding(FrameLayout root, WebView webView, AppCompatImageButton imageButton) {
        this.root = root;
        this.webView = webView;
        this.imageButton = imageButton;
    }

    public static TutorialVideoBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the root is detached and the caller
        // must attach it, as TutorialVideoActivity does with setContentView.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.layout_tutorial, null, false);
        return new TutorialVideoBinding(root, root.findViewById(R.id.tutorial_web_view),
                root.findViewById(R.id.tutorial_button));
    }
}
