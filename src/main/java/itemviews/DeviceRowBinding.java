/*
 * Holds a device row's icon and name, passed in already found. The root argument sits between them
 * in the order and is kept in no field.
 */
package itemviews;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

/** A found device's row (item_device): its icon and its name. */
public final class DeviceRowBinding {
    public final AppCompatImageView icon;
    public final MaterialTextView name;

    public DeviceRowBinding(AppCompatImageView icon, ConstraintLayout root, MaterialTextView name) {
        this.icon = icon;
        this.name = name;
    }
}
