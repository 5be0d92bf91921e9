/*
 * One LiveData observer class serves two screens, chosen by kind. Kind 0 copies a list of found
 * devices into a DeviceAdapter and updates the main screen's focus order and visibility. Any other
 * kind shows a ConnectionState as status text on a DemoModeFragment. The target is cast to
 * whatever type its kind expects, so a mismatched pair fails with ClassCastException on the first
 * change. Focus targets are reassigned on every list update because the empty text and the device
 * list swap visibility.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.garvelin.android.receiver.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.player.ConnectionState;
import app.player.DemoModeFragment;
import app.databinding.DemoModeBinding;
import databinding.MainBinding;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceStateObserver implements Observer {
    public final int kind;

    /**
     * kind and target must be paired: 0 with a DeviceAdapter, and any other value with a
     * DemoModeFragment.
     */
    public DeviceStateObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final Object target;

    @Override
    public final void onChanged(Object value) {
        // kind 0 observes the found device list, any other kind the connection state
        switch (this.kind) {
            case 0:
                List list = (List) value;
                DeviceAdapter deviceAdapter = (DeviceAdapter) this.target;

                // A null list is ignored and leaves the previous devices on screen; a non-null
                // list replaces them entirely.
                if (list != null) {
                    // Clearing and then adding copies the emitted elements into the adapter's own
                    // list, so later changes to the emitted list only reach the adapter through a
                    // new emission.
                    deviceAdapter.devices.clear();
                    ArrayList devices = deviceAdapter.devices;
                    devices.addAll(list);

                    // Every row is rebound because the list is replaced without per-item change
                    // notices.
                    deviceAdapter.notifyDataSetChanged();
                    ArrayList updatedDevices = deviceAdapter.devices;

                    MainActivity activity = deviceAdapter.activity;
                    // With no devices, focus from the input goes up to the help button, both
                    // buttons' down focus goes to the input, and the empty text is shown while the
                    // list is gone.
                    if (updatedDevices.isEmpty()) {
                        MainBinding binding = activity.binding;

                        int id = ((MaterialButton) binding.helpButton).getId();
                        ((TextInputEditText) binding.codeInput).setNextFocusUpId(id);

                        int id2 = ((TextInputEditText) activity.binding.codeInput).getId();
                        ((MaterialButton) activity.binding.tutorialButton).setNextFocusDownId(id2);

                        int id3 = ((TextInputEditText) activity.binding.codeInput).getId();
                        ((MaterialButton) activity.binding.helpButton).setNextFocusDownId(id3);

                        activity.binding.emptyText.setVisibility(View.VISIBLE);
                        activity.binding.deviceList.setVisibility(View.GONE);
                    } else {
                        MainBinding binding = activity.binding;

                        // With devices, focus routes through the device list instead of the
                        // help button.
                        int id = ((RecyclerView) binding.deviceList).getId();
                        ((TextInputEditText) binding.codeInput).setNextFocusUpId(id);

                        int id2 = ((RecyclerView) activity.binding.deviceList).getId();
                        ((MaterialButton) activity.binding.tutorialButton).setNextFocusDownId(id2);

                        int id3 = ((RecyclerView) activity.binding.deviceList).getId();
                        ((MaterialButton) activity.binding.helpButton).setNextFocusDownId(id3);

                        activity.binding.emptyText.setVisibility(View.GONE);
                        activity.binding.deviceList.setVisibility(View.VISIBLE);
                    }
                }
                return;
            default:
                ConnectionState connectionState = (ConnectionState) value;
                DemoModeFragment demoModeFragment = (DemoModeFragment) this.target;

                // The ordinal is shifted by one so that null maps to -1 and the first enum
                // constant maps to 1. For example, the third constant yields 3.
                int ordinal = connectionState == null ? -1 : connectionState.ordinal() + 1;
                // Values 1, 2 and 3 each pick a status string by resource ID. Null, or any
                // constant past the third, throws NoWhenBranchMatchedException.
                if (ordinal == 1) {
                    DemoModeBinding binding = demoModeFragment.binding;
                    // A fragment whose binding is not yet set throws
                    // UninitializedPropertyAccessException instead of skipping the update.
                    if (binding != null) {
                        ((AppCompatTextView) binding.statusText).setText(2131951693);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else if (ordinal == 2) {
                    DemoModeBinding binding = demoModeFragment.binding;
                    if (binding != null) {
                        ((AppCompatTextView) binding.statusText).setText(2131951692);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else if (ordinal == 3) {
                    DemoModeBinding binding = demoModeFragment.binding;
                    if (binding != null) {
                        ((AppCompatTextView) binding.statusText).setText(2131951691);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                return;
        }

    }
}
