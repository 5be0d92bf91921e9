/*
 * Adapts Fragment's view callbacks to simpler hooks that drop the saved-state Bundle. The final
 * overrides forward to the two-argument onCreateView and the one-argument onViewCreated, so
 * subclasses cannot override the Bundle forms.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the demo screen: the screen overrides the view hooks without the saved state
 * and keeps the inflater it made in layoutInflater.
 */
public abstract class BaseFragment extends Fragment {
    public LayoutInflater layoutInflater;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public void onViewCreated(View view) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, so Fragment's own setup is done before the subclass hook sees the
        // view.
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
