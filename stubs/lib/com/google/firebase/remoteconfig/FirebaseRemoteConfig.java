// Stand-in for com.google.firebase:firebase-config (FirebaseRemoteConfig), which the registry here
// does not serve. Only the members the app calls. It holds no values: like the
// real class for an unknown key, getString answers "", so the app's own defaults apply.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Always "" here, even for keys that the real class would answer from fetched values or in-app
     * defaults.
     */
    public String getString(String key) {
        return "";
    }
}
