package com.lorvatec.www.backgroundmusicforfourinch1.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvatec.www.backgroundmusicforfourinch1.base.MyApplication;

/**
 * The application's private preferences of one name. Writes use apply(), which updates the
 * shared in-memory copy at once, so another helper with the same name reads the value directly.
 */
public class PreferenceHelper {

    private final String name;
    private SharedPreferences preferences;

    public PreferenceHelper(String name) {
        this.name = name;
    }

    // Fetched on first use, so a helper may be created before the application is set up.
    private SharedPreferences prefs() {
        if (preferences == null) {
            preferences = MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Returns -1 when the key is absent.
     */
    public int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
