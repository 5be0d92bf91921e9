/*
 * Fragment that shows a status text and a button, and hides the button in demo mode. onCreate
 * reads the inDemoMode argument and connects the activity-scoped MediaRequestViewModel's
 * stateEvent to a DeviceStateObserver. onCreateView inflates the layout and builds the binding,
 * and throws if a required child view is absent. onViewCreated then uses that binding, so it
 * relies on onCreateView having succeeded.
 */
package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import app.databinding.DemoModeBinding;
import app.ui.DeviceStateObserver;

public final class DemoModeFragment extends Fragment {

    public boolean demoMode;
    public DemoModeBinding binding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatImageButton button = binding.button;
        // demoMode is already set here because onCreate runs before onViewCreated; GONE also
        // removes the button from the layout rather than only hiding it.
        button.setVisibility(demoMode ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new ControlImageButtonListener(this, button, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, demoMode keeps its default of false.
            demoMode = arguments.getBoolean("inDemoMode");
        }
        // Getting the model from the activity provider returns the same instance that the activity
        // and its other fragments get. Passing this fragment as the lifecycle owner stops updates
        // once the fragment is destroyed.
        new ViewModelProvider(requireActivity()).get(MediaRequestViewModel.class).stateEvent.observe(this, new DeviceStateObserver(this, 1));
        // The status comes from the session's model, which keeps it while other screens are shown;
        // this screen's own model answers getMedia.
        new ViewModelProvider(this).get(ResetViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and not attached; the fragment manager adds the
        // returned root to the container.
        View view = inflater.inflate(2131558433, null, false);
        // missingId always holds the ID being checked, so the exception names the first absent
        // child; each child that is found moves it to the next ID.
        int missingId = 2131362321;
        AppCompatImageButton button = (AppCompatImageButton) ViewBindings.findChildViewById(view, 2131362321);
        if (button != null) {
            missingId = 2131362452;
            // The image view is only checked for presence; it is not kept in the binding.
            if ((AppCompatImageView) ViewBindings.findChildViewById(view, 2131362452) != null) {
                missingId = 2131362453;
                AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131362453);
                if (statusText != null) {
                    binding = new DemoModeBinding((ConstraintLayout) view, button, statusText);
                    return view;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
