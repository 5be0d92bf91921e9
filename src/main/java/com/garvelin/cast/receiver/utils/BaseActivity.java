/*
 * Base for screens that react to device discovery. While resumed, it registers itself as
 * ReceiverState's current activity and turns on search. When a device turns up, it opens
 * MainActivity with that device's name, address and uuid as extras.
 */
package com.garvelin.cast.receiver.utils;

import kotlin.NotImplementedError;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.discovery.DiscoveryListener;
import app.discovery.FoundDevice;
import app.discovery.ReceiverState;

import com.garvelin.android.receiver.MainActivity;

public abstract class BaseActivity extends AppCompatActivity implements DiscoveryListener {
    @Override
    public final void onDeviceLost(String uuid) {
        String message = "An operation is not implemented: " + "Not yet implemented";
        throw new NotImplementedError(message);
    }

    @Override
    public final void onDeviceFound(FoundDevice device) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a MainActivity already in the task by removing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("found_device_name", device.name);
        intent.putExtra("found_device_address", device.address);
        intent.putExtra("found_device_uuid", device.uuid);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseActivity current = ReceiverState.currentActivity;
        // Clears the shared reference only if it still points to this activity, so it stays
        // untouched when another activity has already registered. Search is switched off either
        // way.
        if (current != null && current.equals(this)) {
            ReceiverState.currentActivity = null;
        }
        ReceiverState.searchEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ReceiverState.currentActivity = this;
        ReceiverState.searchEnabled = true;
    }
}
