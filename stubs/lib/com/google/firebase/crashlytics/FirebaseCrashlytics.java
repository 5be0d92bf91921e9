// Stand-in for com.google.firebase:firebase-crashlytics (FirebaseCrashlytics), which the registry
// here does not serve. Only the members the app calls; a report is only logged.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only logs the throwable; the real class stores it as a non-fatal report sent to
     * Crashlytics.
     */
    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded exception", throwable);
    }
}
