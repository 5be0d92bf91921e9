/*
 * Inflates the image screen's layout and finds its four child views by id in the private
 * constructor, so one call to inflate gives every view at once.
 */
package layouts;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garvelin.android.receiver.R;

/** Views of the image screen (layout fragment_image); artwork is the image view. */
public final class CastPlayerBinding {
    public final FrameLayout root;
    public final AppCompatImageView artwork;
    public final FrameLayout imageContainer;
    public final ProgressBar progressBar;
    public final ScrollView scrollView;

    private CastPlayerBinding(FrameLayout root) {
        this.root = root;
        this.artwork = root.findViewById(R.id.image_view);
        this.imageContainer = root.findViewById(R.id.image_container);
        this.progressBar = root.findViewById(R.id.image_progress);
        this.scrollView = root.findViewById(R.id.image_scroll);
    }

    public static CastPlayerBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the returned root is not yet in any
        // view tree. The caller must attach it, for example by returning root from a fragment's
        // onCreateView.
        return new CastPlayerBinding((FrameLayout) inflater.inflate(R.layout.fragment_image, null, false));
    }
}
