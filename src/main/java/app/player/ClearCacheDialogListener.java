package app.player;

import android.content.Context;
import android.view.View;

import app.cache.CacheClearer;

/**
 * Opens the clear-cache confirmation dialog. Confirming runs ClearCacheConfirmListener with the
 * same cacheClearer and context.
 */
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
        O3.b_2 builder = new O3.b_2(this.context);
        h.d_2 params = builder.a_3;
        params.d = params.a.getText(2131951921);
        // clearDisk changes only the message text, not what the confirm button does.
        int messageId = this.clearDisk ? 2131951919 : 2131951918;
        params.f = params.a.getText(messageId);
        builder.b(2131951781, new ClearCacheConfirmListener(this.cacheClearer, this.context))
                .a(new DismissListener())
                .create()
                .show();
    }
}
