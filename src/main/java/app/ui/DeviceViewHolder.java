/*
 * Binds the inflated row's icon and name views into a DeviceRowBinding and attaches a click
 * listener to the row root.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import itemviews.DeviceRowBinding;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final DeviceAdapter adapter;
    public final DeviceRowBinding binding;

    public DeviceViewHolder(DeviceAdapter deviceAdapter, View view) {
        super(view);
        this.adapter = deviceAdapter;
        // missingId holds the ID of the first required view that is missing, for the error message.
        int missingId = 2131362076;
        // The icon is looked up first. If it is absent, missingId keeps the icon's ID and the name
        // is never searched.
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131362076);
        if (icon != null) {
            // The row view itself is cast to ConstraintLayout, so the row layout's root must be
            // one.
            ConstraintLayout root = (ConstraintLayout) view;
            MaterialTextView name = (MaterialTextView) ViewBindings.findChildViewById(view, 2131362078);
            if (name != null) {
                this.binding = new DeviceRowBinding(icon, root, name);
                // The listener is given this holder so it reads the position at click time, not
                // the position at bind time.
                root.setOnClickListener(new DeviceClickListener(this, deviceAdapter, deviceAdapter.activity));
                return;
            }
            missingId = 2131362078;
        }
        // A missing view ends in a NullPointerException naming its resource, so the constructor
        // never finishes with binding unset.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
