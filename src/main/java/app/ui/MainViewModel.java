/*
 * Main screen view model; it adds only a non-null check of the application on top of
 * DeviceFinder's device discovery.
 */
package app.ui;

import android.app.Application;

import app.cast.receiver.DeviceFinder;

import kotlin.jvm.internal.Intrinsics;

public final class MainViewModel extends DeviceFinder {
    public MainViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNull(application, "application");
    }
}
