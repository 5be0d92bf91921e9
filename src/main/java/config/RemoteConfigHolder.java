/*
 * An immutable wrapper around one object typed as Object, so callers must cast delegate before
 * using it.
 */
package config;

/**
 * Holds the remote config that app.settings.Settings.remoteConfig() hands out; delegate is a
 * FirebaseRemoteConfig.
 */
public final class RemoteConfigHolder {
    public final Object delegate;

    public RemoteConfigHolder(Object delegate) {
        this.delegate = delegate;
    }
}
