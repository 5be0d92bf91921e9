/*
 * Handles a tap on a device row. It resolves the holder's current position in the adapter's list
 * and launches a connect coroutine, with that device's address, in the main view model's scope.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import com.garvelin.android.receiver.MainActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.internal.Intrinsics;

import app.discovery.FoundDevice;

public final class DeviceClickListener implements View.OnClickListener {
    public final DeviceAdapter adapter;
    public final MainActivity activity;
    public final DeviceViewHolder holder;

    public DeviceClickListener(DeviceViewHolder deviceViewHolder, DeviceAdapter deviceAdapter, MainActivity mainActivity) {
        this.holder = deviceViewHolder;
        this.adapter = deviceAdapter;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // getPosition is -1 for an unbound holder, and the list may have shrunk since binding, so
        // taps that fall outside the list are ignored.
        if (this.holder.getPosition() >= 0 && this.holder.getPosition() < this.adapter.devices.size()) {
            FoundDevice foundDevice = (FoundDevice) this.adapter.devices.get(this.holder.getPosition());
            MainActivity mainActivity = this.activity;
            Intrinsics.checkNotNull(foundDevice, "device");
            String address = foundDevice.address.replace("http://", "");
            MainViewModel mainViewModel = mainActivity.mainViewModel;
            if (mainViewModel != null) {
                // Launching in viewModelScope ties the connect work to the view model's lifetime
                // rather than to the tapped view.
                BuildersKt.launch(ViewModelKt.getViewModelScope(mainViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectCodeContinuation(address, mainActivity, false, null));
                return;
            }
            // An uninitialized mainViewModel fails with UninitializedPropertyAccessException
            // instead of silently dropping the tap.
            Intrinsics.throwUninitializedPropertyAccessException("mainViewModel");
            throw null;
        }
    }
}
