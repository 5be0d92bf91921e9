package config;

/**
 * Holds the remote config that com.bumptech.glide.d_2.e() hands out; delegate is a
 * FirebaseRemoteConfig.
 */
public final class PreferencesHolder {
    public final Object delegate;

    public PreferencesHolder(Object delegate) {
        this.delegate = delegate;
    }
}
