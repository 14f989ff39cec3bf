package pritalia;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * PreferenceStore over SharedPreferences; each put is committed at once.
 */
class PrefsStore implements PreferenceStore {
    private final SharedPreferences prefs;

    PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void clear() {
        // Committed synchronously, like every put below; each put returns whether the write
        // succeeded.
        prefs.edit().clear().commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Does nothing, because every put has already committed.
     */
    public void apply() {
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean isEmpty() {
        return prefs.getAll().isEmpty();
    }

    public Map getAll() {
        // The map comes straight from SharedPreferences.getAll.
        return prefs.getAll();
    }
}
