/*
 * Each click stores the opposite of the menu item's checked state under "debug_info_show", then
 * runs the callback given at construction, and returns true to consume the click.
 */
package app.player;

import android.content.SharedPreferences;
import android.view.MenuItem;

import app.settings.UserPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DebugInfoToggleListener implements MenuItem.OnMenuItemClickListener {
    public final Function0 listener;

    public DebugInfoToggleListener(Function0 listener) {
        this.listener = listener;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        boolean checked = !menuItem.isChecked();
        SharedPreferences.Editor editor = UserPreferences.instance.preferences.edit();
        editor.putBoolean("debug_info_show", checked);
        editor.apply();
        // Runs after apply(), which updates the in-memory preferences at once, so the callback
        // already reads the new value.
        this.listener.invoke();
        return true;
    }
}
