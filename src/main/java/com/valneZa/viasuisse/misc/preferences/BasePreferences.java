/*
 * Static helpers over the app's default SharedPreferences, which are fetched from
 * ViasuisseApplication on each call. Subclasses such as PushPreferences wrap them with fixed keys.
 * Missing keys read as false, an empty string or 0.
 */
package com.valneZa.viasuisse.misc.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valneZa.viasuisse.ViasuisseApplication;

/**
 * Reads and writes the app's default shared preferences.
 */
public class BasePreferences {

    protected static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(ViasuisseApplication.get());
    }

    protected static boolean getBooleanValue(String p_key) {
        return getBooleanValue(p_key, false);
    }

    protected static boolean getBooleanValue(String p_key, boolean p_default) {
        return getPreferences().getBoolean(p_key, p_default);
    }

    protected static void setBooleanWithKey(String p_key, boolean p_value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after a write sees the new value.
        getPreferences().edit().putBoolean(p_key, p_value).apply();
    }

    protected static String getStringValue(String p_key) {
        // An absent key reads as an empty string rather than null, so callers test with isEmpty.
        return getPreferences().getString(p_key, "");
    }

    protected static void setStringWithKey(String p_key, String p_value) {
        getPreferences().edit().putString(p_key, p_value).apply();
    }

    protected static long getLongValue(String p_key) {
        return getPreferences().getLong(p_key, 0L);
    }

    protected static void setLongWithKey(String p_key, long p_value) {
        getPreferences().edit().putLong(p_key, p_value).apply();
    }
}
