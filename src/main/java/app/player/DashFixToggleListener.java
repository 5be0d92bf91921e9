/*
 * Each click on the menu item stores the opposite of the item's current checked state under
 * "dash_mpd_fix_query_string_propagate" and returns true to consume the click.
 */
package app.player;

import android.content.SharedPreferences;
import android.view.MenuItem;

import app.settings.UserPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class DashFixToggleListener implements MenuItem.OnMenuItemClickListener {
    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        boolean checked = !menuItem.isChecked();
        SharedPreferences.Editor editor = UserPreferences.instance.preferences.edit();
        editor.putBoolean("dash_mpd_fix_query_string_propagate", checked);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        return true;
    }
}
