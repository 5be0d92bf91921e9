package app.player;

import android.content.SharedPreferences;
import android.view.MenuItem;

import core.LazyChannel;
import preferences.UserPreferences;
import settings.SettingsProvider;
import util.Checks;

public final class DashFixToggleListener implements MenuItem.OnMenuItemClickListener {
    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Checks.checkNotNullParameter(menuItem, "item");
        // Stores the opposite of the item's checked state. The item itself is not rechecked here,
        // and apply writes to disk in the background.
        boolean checked = !menuItem.isChecked();
        LazyChannel lazyChannel = UserPreferences.channel;
        SharedPreferences.Editor edit = SettingsProvider.get().preferences.edit();
        edit.putBoolean("dash_mpd_fix_query_string_propagate", checked);
        edit.apply();
        return true;
    }
}
