/*
 * A thin read-only wrapper that passes string lookups to the SharedPreferences given at
 * construction, with null as the default for a missing key.
 */
package storage;

import android.content.SharedPreferences;

/**
 * String values by key, over a preferences file.
 */
public final class KeyValueStore {

    private final SharedPreferences preferences;

    public KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The value under key, or null. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
