/*
 * Publishes the Application as a static instance in onCreate, so code without its own Context,
 * such as clearDiskCache, can use it. It then applies the saved night mode.
 */
package com.garvelin.android.receiver;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

/** The application: keeps its instance for the classes that need a Context, and applies the saved theme. */
public final class ReceiverApp extends Application {
    public static ReceiverApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before applySavedTheme and before any activity is created, so the activities and the
        // code they call find instance already set.
        instance = this;
        applySavedTheme();
    }

    /** Applies the saved dark-mode setting; night is the default. */
    public final void applySavedTheme() {
        AppCompatDelegate.setDefaultNightMode(PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("pref.dark.mode", AppCompatDelegate.MODE_NIGHT_YES));
    }
}
