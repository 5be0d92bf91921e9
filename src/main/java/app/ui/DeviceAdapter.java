/*
 * Shows the discovered devices in a RecyclerView. onCreateViewHolder inflates a row layout and
 * wraps it in a DeviceViewHolder, and onBindViewHolder fills the row's label and icon from the
 * FoundDevice at that position. The devices list is refilled by DeviceStateObserver and indexed by
 * DeviceClickListener, so its order decides which device each row and tap refers to. Icons with a
 * URL are loaded through Glide into the row's image view, with crop or fit chosen from the view's
 * scale type.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.textview.MaterialTextView;
import com.garvelin.android.receiver.MainActivity;

import itemviews.DeviceRowBinding;

import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import app.discovery.FoundDevice;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;

public final class DeviceAdapter extends RecyclerView.Adapter {
    public final MainActivity activity;
    /**
     * Holds FoundDevice entries. It is shared with the observer that replaces its contents and
     * with the click listener that indexes into it.
     */
    public final ArrayList devices = new ArrayList();

    public DeviceAdapter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final int getItemCount() {
        return this.devices.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
        // The position is trusted to be in range because getItemCount reads this same list.
        FoundDevice foundDevice = (FoundDevice) this.devices.get(position);
        Intrinsics.checkNotNull(foundDevice, "foundDevice");
        // The label is the name alone, or the name plus " - " and the host when a host is present.
        // For example, name "Den" with host "den-box" shows "Den - den-box".
        DeviceRowBinding binding = deviceViewHolder.binding;
        ((MaterialTextView) binding.name).setText(foundDevice.name + (foundDevice.host != null ? " - ".concat(foundDevice.host) : ""));
        AppCompatImageView icon = (AppCompatImageView) binding.icon;
        String iconUrl = foundDevice.iconUrl;
        // A non-null icon URL is loaded as an image with Glide; without one the row gets a
        // fixed drawable.
        if (iconUrl != null) {
            // Glide is bound to the adapter's activity, so the load follows that activity's
            // lifecycle.
            MainActivity mainActivity = deviceViewHolder.adapter.activity;
            RequestManager requestManager = Glide.with(mainActivity);
            RequestBuilder request = requestManager.load(iconUrl);
            // Loading into a view must happen on the main thread, so this check runs before any
            // options are copied.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on the main thread");
            }
            // options starts as the request itself and becomes a clone only when a scale-type
            // transformation applies, so the builder returned by load stays unmodified.
            BaseRequestOptions options = request;
            // Without an explicit transformation the image view's scale type picks one
            if (!request.isTransformationSet() && icon.getScaleType() != null) {
                // FIT_XY maps to center-inside, the same as CENTER_INSIDE. CENTER, MATRIX and any
                // other type reach the default case and add no transformation.
                switch (icon.getScaleType()) {
                    case CENTER_CROP:
                        options = request.clone().optionalCenterCrop();
                        break;
                    case CENTER_INSIDE:
                        options = request.clone().optionalCenterInside();
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        options = request.clone().optionalFitCenter();
                        break;
                    case FIT_XY:
                        options = request.clone().optionalCenterInside();
                        break;
                    default:
                        break;
                }
            }
            // With the class fixed to Drawable, the checks below build a DrawableImageViewTarget
            // around the icon.
            Class cls = Drawable.class;
            ImageViewTarget target;
            if (Bitmap.class.equals(cls)) {
                target = new BitmapImageViewTarget(icon);
            } else if (Drawable.class.isAssignableFrom(cls)) {
                target = new DrawableImageViewTarget(icon);
            } else {
                throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class)" + ".transcode(ResourceTranscoder)");
            }
            ((RequestBuilder) options).into(target);
            // Returning here stops the fallback drawable below from overwriting the image that
            // Glide is loading.
            return;
        }
        icon.setImageResource(2131230877);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        // The view holder then looks up the row's children and sets the click listener.
        View row = this.activity.getLayoutInflater().inflate(2131558462, parent, false);
        Intrinsics.checkNotNull(row);
        return new DeviceViewHolder(this, row);
    }
}
