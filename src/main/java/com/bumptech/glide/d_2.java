package com.bumptech.glide;

/** The app's settings popup and remote-config holder, under the name its classes call them by. */
public final class d_2 {
    private d_2() {
    }

    /**
     * The settings popup on the settings button: debug info, DASH fix and cache size, checked from
     * the saved settings each time it opens. fromPlayer and onClear go to the cache dialog; onToggle
     * runs after debug info is switched.
     */
    public static void o(android.content.Context context, android.view.View button, boolean fromPlayer,
            kotlin.coroutines.Continuation<?> onClear, kotlin.jvm.functions.Function0<?> onToggle) {
        android.content.SharedPreferences prefs = app.settings.UserPreferences.instance.preferences;
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, button);
        android.view.Menu menu = popup.getMenu();
        menu.add(0, 1, 0, "Debug info").setCheckable(true).setChecked(prefs.getBoolean("debug_info_show", false))
                .setOnMenuItemClickListener(new app.player.DebugInfoToggleListener(onToggle));
        menu.add(0, 2, 0, "DASH fix").setCheckable(true)
                .setChecked(prefs.getBoolean("dash_mpd_fix_query_string_propagate", true))
                .setOnMenuItemClickListener(new app.player.DashFixToggleListener());
        menu.add(0, 3, 0, "Cache…")
                .setOnMenuItemClickListener(new app.player.SliderDialogListener(context, fromPlayer, onClear));
        popup.show();
    }

    private static config.PreferencesHolder remoteConfig;

    /** The remote-config holder: its delegate is the app's FirebaseRemoteConfig. */
    public static synchronized config.PreferencesHolder e() {
        if (remoteConfig == null) {
            remoteConfig = new config.PreferencesHolder(
                    com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
        }
        return remoteConfig;
    }
}
