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
        // i holds the ID of the first required view that is missing, for the error message.
        int i = 2131362076;
        // The icon is checked first; if it is missing, the error names it, otherwise it names the
        // text view.
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131362076);
        if (appCompatImageView != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(view, 2131362078);
            if (materialTextView != null) {
                this.binding = new DeviceRowBinding(appCompatImageView, constraintLayout, materialTextView);
                // The click listener sits on the row's root layout.
                constraintLayout.setOnClickListener(new DeviceClickListener(this, deviceAdapter, deviceAdapter.activity));
                return;
            }
            i = 2131362078;
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
