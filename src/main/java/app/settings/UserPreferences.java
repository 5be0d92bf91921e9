/*
 * A static handle to one SharedPreferences object. Readers such as Settings.showPopup go through
 * instance, so it must be set before they run.
 */
package app.settings;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The user's settings, over the "user" preferences file; MainActivity creates the instance. */
public final class UserPreferences {
    public static UserPreferences instance;
    public static final Lazy<String> logTag = LazyKt.lazy(() -> "UserPreferences");

    public final SharedPreferences preferences;

    public UserPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
