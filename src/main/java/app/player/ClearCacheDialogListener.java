/*
 * Opens a confirmation dialog when its view is clicked, so no cache is cleared without a second
 * tap. The positive button hands the same cacheClearer and context to ClearCacheConfirmListener.
 * The negative button uses DismissListener, which only lets the dialog close.
 */
package app.player;

import android.content.Context;
import android.view.View;

import app.cache.CacheClearer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ClearCacheDialogListener implements View.OnClickListener {
    public final Context context;

    public final CacheClearer cacheClearer;

    public final boolean clearDisk;

    public ClearCacheDialogListener(Context context, boolean clearDisk, CacheClearer cacheClearer) {
        this.context = context;
        this.clearDisk = clearDisk;
        this.cacheClearer = cacheClearer;
    }

    @Override
    public void onClick(View view) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context);
        builder.setTitle(2131951921);
        // clearDisk chooses only the message text; it is not passed to the confirm handler, so the
        // work done on confirm is the same either way.
        int messageId = this.clearDisk ? 2131951919 : 2131951918;
        builder.setMessage(messageId);
        builder.setPositiveButton(2131951781, new ClearCacheConfirmListener(this.cacheClearer, this.context))
                .setNegativeButton(android.R.string.cancel, new DismissListener())
                .create()
                .show();
    }
}
