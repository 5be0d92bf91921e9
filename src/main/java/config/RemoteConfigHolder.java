package config;

/**
 * Holds the remote config that app.settings.Settings.remoteConfig() hands out; delegate is a
 * FirebaseRemoteConfig.
 */
public final class PreferencesHolder {
    public final Object delegate;

    public PreferencesHolder(Object delegate) {
        this.delegate = delegate;
    }
}
