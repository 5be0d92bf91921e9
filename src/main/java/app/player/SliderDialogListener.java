/*
 * On each menu click, opens a dialog for the cache size limit. The layout is inflated and its
 * required children are checked. The slider starts at CacheSizes.getCacheMaxSize(). The clear
 * button gets a ClearCacheDialogListener built from the context, the enabled flag and a new
 * CacheClearer wrapping the stored callback, and the positive button saves through
 * CacheSizeSaveListener with the dialog binding. The shown dialog is stored in
 * CacheDialogHolder.dialog.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;

import app.cache.CacheClearer;
import app.dialogs.CacheDialogBinding;
import formatting.ContextLabelFormatter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;

public final class SliderDialogListener implements MenuItem.OnMenuItemClickListener {
    public final Context context;
    public final boolean enabled;
    public final SuspendLambda listener;

    public SliderDialogListener(Context context, boolean enabled, Continuation callback) {
        this.context = context;
        this.enabled = enabled;
        // The callback must be a SuspendLambda; any other Continuation throws ClassCastException
        // here.
        this.listener = (SuspendLambda) callback;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // A new CacheClearer is made on every click, before the layout is checked, so each dialog
        // gets its own.
        CacheClearer cacheClearer = new CacheClearer(this.listener, null);
        Context context = this.context;
        // With a null parent, inflate does not attach the view anywhere; it is handed to the
        // dialog through setView below.
        View view = LayoutInflater.from(context).inflate(2131558428, null, false);

        // id of the view looked up last, reported when it is missing
        int id = 2131361919;

        // Each lookup runs only after the previous one succeeded, so id names the first missing
        // view; the header, hint, max-cache label and max-cache value views are only checked for
        // presence and are not kept.
        AppCompatButton clearButton = (AppCompatButton) ViewBindings.findChildViewById(view, 2131361919);
        if (clearButton != null) {
            id = 2131361920;
            AppCompatTextView header = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131361920);
            if (header != null) {
                id = 2131361921;
                AppCompatTextView headerHint = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131361921);
                if (headerHint != null) {
                    id = 2131362170;
                    AppCompatTextView maxCacheLabel = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131362170);
                    if (maxCacheLabel != null) {
                        id = 2131362171;
                        AppCompatTextView maxCacheValue = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131362171);
                        if (maxCacheValue != null) {
                            id = 2131362329;
                            Slider slider = (Slider) ViewBindings.findChildViewById(view, 2131362329);
                            if (slider != null) {
                                CacheDialogBinding dialogBinding = new CacheDialogBinding((ConstraintLayout) view, clearButton, slider);
                                // The stored limit is read anew on every opening, so the slider
                                // shows the current value.
                                slider.setValue(CacheSizes.getCacheMaxSize());
                                slider.setLabelFormatter(new ContextLabelFormatter(context, 14));
                                clearButton.setOnClickListener(new ClearCacheDialogListener(context, this.enabled, cacheClearer));
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                                builder.setTitle(2131951925);
                                AlertDialog dialog = builder.setView(view).setPositiveButton(2131951780, new CacheSizeSaveListener(dialogBinding)).create();
                                dialog.show();
                                // Replaces any dialog stored earlier in the static field, even if
                                // that one is still showing.
                                CacheDialogHolder.dialog = dialog;
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup fails; the message gives the resource name of the missing
        // view's id.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
