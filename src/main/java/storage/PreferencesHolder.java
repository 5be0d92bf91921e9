/*
 * A static slot for one preferences object kept as Object, so readers must cast value back before
 * use.
 */
package storage;

/**
 * Holds the "receiver_prefs" SharedPreferences once NetworkHelper.getClientId has opened them.
 */
public final class PreferencesHolder {
    public static PreferencesHolder instance;

    public final Object value;

    public PreferencesHolder(Object value, int kind) {
        this.value = value;
    }
}
