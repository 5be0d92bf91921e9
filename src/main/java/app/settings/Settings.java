/*
 * Builds the settings popup from the current saved values and lazily creates one shared
 * remote-config holder. The popup reads UserPreferences.instance, so that instance must exist
 * before showPopup is called. Each menu item gets its own listener object, which acts on that
 * choice.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.garvelin.android.receiver.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.player.DashFixToggleListener;
import app.player.DebugInfoToggleListener;
import app.player.SliderDialogListener;
import config.RemoteConfigHolder;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/** The app's settings popup and remote-config holder. */
public final class Settings {
    private static RemoteConfigHolder remoteConfig;

    private Settings() {
    }

    /**
     * The settings popup on the settings button: debug info, DASH fix and cache size, checked from
     * the saved settings each time it opens. fromPlayer and onClear go to the cache dialog; onToggle
     * runs after debug info is switched.
     */
    public static void showPopup(Context context, View button, boolean fromPlayer, Continuation<?> onClear, Function0<?> onToggle) {
        SharedPreferences prefs = UserPreferences.instance.preferences;
        PopupMenu popup = new PopupMenu(context, button);
        Menu menu = popup.getMenu();
        // Item ids 1 to 3 keep the three items distinct. Debug info shows as off when it was never
        // saved.
        menu.add(0, 1, 0, R.string.popup_debug_info).setCheckable(true).setChecked(prefs.getBoolean("debug_info_show", false))
                .setOnMenuItemClickListener(new DebugInfoToggleListener(onToggle));
        // Unlike debug info, the DASH fix shows as on until the user turns it off.
        menu.add(0, 2, 0, R.string.popup_dash_fix).setCheckable(true)
                .setChecked(prefs.getBoolean("dash_mpd_fix_query_string_propagate", true))
                .setOnMenuItemClickListener(new DashFixToggleListener());
        // Not checkable, because choosing it opens a dialog rather than flipping a value.
        menu.add(0, 3, 0, R.string.popup_cache)
                .setOnMenuItemClickListener(new SliderDialogListener(context, fromPlayer, onClear));
        popup.show();
    }

    /** The remote-config holder: its delegate is the app's FirebaseRemoteConfig. */
    public static synchronized RemoteConfigHolder remoteConfig() {
        // The synchronized method makes the null check and the assignment one step, so concurrent
        // first calls still create only one holder, and every later call gets that same holder.
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfigHolder(FirebaseRemoteConfig.getInstance());
        }
        return remoteConfig;
    }
}
