/*
 * A process-wide wrapper around a single SharedPreferences file, created lazily on the first
 * request and used for every read and write. Writes go through apply, so they reach disk in the
 * background, and each write returns the shared instance for chaining.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    public static PreferencesManager instance;
    /**
     * This field is static, so each constructor call replaces the file that every instance reads
     * and writes.
     */
    public static SharedPreferences preferences;

    public PreferencesManager(Context context) {
        // The default file name is the package name plus "_preferences", private to the app.
        preferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public PreferencesManager(Context context, String name) {
        // Only the preferences opened from the application context are kept, so the passed
        // activity is not held by this object.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {

        if (instance == null) {
            // Uses the same double-checked creation as ConnectivityHelper; the first caller's
            // context decides the file.
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager(context);
                }
            }
        }
        return instance;
    }

    // Shares the single instance: the name only counts when no instance exists yet
    public static PreferencesManager getNamedInstance(Context context, String name) {

        if (instance == null) {
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager(context, name);
                }
            }
        }
        return instance;
    }

    public void clear() {
        // Removes every key in the current file.
        preferences.edit().clear().apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key reads as "", so callers cannot tell an absent key from a stored empty
        // string.
        return preferences.getString(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public PreferencesManager putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        // Returns the shared instance rather than this; the two are the same object when it was
        // obtained from a factory method.
        return instance;
    }

    public PreferencesManager putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return instance;
    }
}
