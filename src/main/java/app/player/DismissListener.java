package app.player;

import android.content.DialogInterface;

/**
 * Used by ClearCacheDialogListener; it performs no action of its own.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes by itself.
    }
}
