package app.player;

import android.content.DialogInterface;

/**
 * Used by ClearCacheDialogListener; it performs no action of its own.
 */
public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only touches the settings holder; the dialog closes by itself.
        H5.g_2 settings = AppSettings.settings;
    }
}
