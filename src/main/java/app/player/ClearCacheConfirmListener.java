/*
 * Confirm handler for the clear-cache dialog: on click it passes the stored cacheClearer and
 * context to CacheClearCoroutineKt.launchCacheClear, whichever dialog or button fired it.
 */
package app.player;

import android.content.Context;
import android.content.DialogInterface;

import app.cache.CacheClearer;

public final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

    public final Context context;

    public final CacheClearer cacheClearer;

    public ClearCacheConfirmListener(CacheClearer cacheClearer, Context context) {
        this.cacheClearer = cacheClearer;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CacheClearCoroutineKt.launchCacheClear(this.cacheClearer, this.context);
    }
}
