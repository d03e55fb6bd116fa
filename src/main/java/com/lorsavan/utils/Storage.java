package com.lorsavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Every accessor uses the app's default shared preferences file.
 */
public final class Storage {
    public static String get(Context context, String key) {
        // A missing key gives null here; the other getters fall back to false, 0 or an empty set.
        return getPreferences(context).getString(key, null);
    }

    public static String get(Context context, String key, String placeholder) {
        return getPreferences(context).getString(key, placeholder);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * @param context The application context
     * @param key The key of the keypair that should be returned
     * @return The int or 0 if the value is not set
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * @param context The application context
     * @param key The key of the keypair that should be returned
     * @param placeholder If the value is not found, return this placeholder
     * @return The int or the placeholder value
     */
    public static int getInt(Context context, String key, int placeholder) {
        return getPreferences(context).getInt(key, placeholder);
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Set<String> getSet(Context context, String key) {
        // Returns a new empty HashSet when the key is absent.
        return getPreferences(context).getStringSet(key, new HashSet<String>());
    }

    public static boolean has(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    public static void remove(Context context, String key) {
        // apply() writes asynchronously, so the change is visible in memory at once but may not
        // reach disk if the process dies first.
        getPreferences(context).edit().remove(key).apply();
    }

    public static void reset(Context context) {
        // Clears every key in the default preferences, including settings such as the font size,
        // which then falls back to its default.
        getPreferences(context).edit().clear().apply();
    }

    public static void set(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Set integer.
     * @param context The application context to commit the change to
     * @param key The key of the keypair to set
     * @param value The value of the keypair to be set
     */
    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setSet(Context context, String key, Set<String> value) {
        getPreferences(context).edit().putStringSet(key, value).apply();
    }
}
