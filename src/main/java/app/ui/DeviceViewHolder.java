package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import itemviews.DeviceRowBinding;

import recycler.ItemHolder;

import v4.ViewFinder;

public final class DeviceViewHolder extends ItemHolder {
    public final DeviceAdapter adapter;
    public final DeviceRowBinding binding;

    public DeviceViewHolder(DeviceAdapter deviceAdapter, View view) {
        super(view);
        this.adapter = deviceAdapter;
        // i holds the ID of the first required view that is missing, for the error message.
        int i = 2131362076;
        // The icon is checked first; if it is missing, the error names it, otherwise it names the
        // text view.
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewFinder.find(2131362076, view);
        if (appCompatImageView != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            MaterialTextView materialTextView = (MaterialTextView) ViewFinder.find(2131362078, view);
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
