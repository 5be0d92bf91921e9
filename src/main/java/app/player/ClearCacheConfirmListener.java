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
        // The dialog and which arguments are ignored. cacheClearer and context go straight to a
        // new CacheClearCoroutine.
        k6.e_2 dispatcher = d6.E_2.a;
        d6.x_2.k(d6.x_2.a(i6.n_2.a), new CacheClearCoroutine(this.cacheClearer, this.context, null));
    }
}
