package app.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.DemoModeBinding;
import app.ui.DeviceStateObserver;

public final class DemoModeFragment extends r0.q_2 {

    public boolean demoMode;
    public DemoModeBinding binding;

    @Override
    public void F(View view) {
        AppCompatImageButton button = (AppCompatImageButton) binding.button;
        // 8 is View.GONE and 0 is View.VISIBLE, so the button is hidden in demo mode.
        button.setVisibility(demoMode ? 8 : 0);
        button.setOnClickListener(new ControlImageButtonListener(this, button, 1));
    }

    @Override
    public void u(Bundle bundle) {
        super.u(bundle);
        Bundle bundle2 = this.A;
        if (bundle2 != null) {
            // When this.A is null, demoMode keeps its default of false.
            demoMode = bundle2.getBoolean("inDemoMode");
        }
        ((ResetViewModel) new androidx.lifecycle.V_2(this).a(ResetViewModel.class)).stateEvent.d(this, new DeviceStateObserver(this, 1));
    }

    @Override
    public View v(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131558433, null, false);
        // missingId always holds the id being looked up, so the exception names the first required
        // view not found. The image view is required but not kept in the binding.
        int missingId = 2131362321;
        AppCompatImageButton button = (AppCompatImageButton) v4.b_2.f(2131362321, view);
        if (button != null) {
            missingId = 2131362452;
            if ((AppCompatImageView) v4.b_2.f(2131362452, view) != null) {
                missingId = 2131362453;
                AppCompatTextView text = (AppCompatTextView) v4.b_2.f(2131362453, view);
                if (text != null) {
                    binding = new DemoModeBinding((ConstraintLayout) view, button, text);
                    return (ConstraintLayout) view;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
