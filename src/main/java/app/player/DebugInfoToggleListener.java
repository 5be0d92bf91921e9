package app.player;

import android.content.SharedPreferences;
import android.view.MenuItem;

import core.LazyChannel;
import functions.ToggleListener;
import preferences.UserPreferences;
import settings.SettingsProvider;
import util.Checks;

public final class DebugInfoToggleListener implements MenuItem.OnMenuItemClickListener {
    public final ToggleListener listener;

    public DebugInfoToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Checks.checkNotNullParameter(menuItem, "item");
        // Stores the opposite of the item's checked state. The item itself is not rechecked here.
        boolean checked = !menuItem.isChecked();
        LazyChannel lazyChannel = UserPreferences.channel;
        SharedPreferences.Editor edit = SettingsProvider.get().preferences.edit();
        edit.putBoolean("debug_info_show", checked);
        edit.apply();
        // Called after apply, which updates the in-memory preferences at once, so the listener
        // reads the new value.
        this.listener.onToggled();
        return true;
    }
}
