/*
 * Gives static access to private SharedPreferences files by name, with two fixed files for
 * internal state and user choices. setContext must run before any getter or writer, since every
 * call reaches the stored context. addPref picks the typed put from the value's runtime class and
 * falls back to storing the string form. Every write is committed with apply.
 */
package com.sollario.reader_sdk.component.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences holders of the reader: internal state, user choices and named stores.
 */
public class ReaderPreferences {
    private static final String INTERNAL = "ps_reader_internal";
    private static final String USER = "ps_reader_user";
    private static Context sContext;

    public static void setContext(Context context) {
        // Keeps the application context when one exists, so the static field does not hold a
        // short-lived activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SharedPreferences getPrefs(String name) {
        // Throws NullPointerException if setContext was never called.
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getInternalPrefs() {
        return getPrefs(INTERNAL);
    }

    public static SharedPreferences getUserPrefs() {
        return getPrefs(USER);
    }

    public static void addInternalPref(String key, Object value) {
        addPref(getInternalPrefs(), key, value);
    }

    public static void addUserPref(String key, Object value) {
        addPref(getUserPrefs(), key, value);
    }

    public static void removeInternalPref(String key) {
        getInternalPrefs().edit().remove(key).apply();
    }

    @SuppressWarnings("unchecked")
    public static void addPref(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type is stored as its string: a Double 1.5 becomes "1.5" and must be read
            // back with getString.
            editor.putString(key, String.valueOf(value));
        }
        // apply makes the change visible in memory at once and writes to disk asynchronously.
        editor.apply();
    }
}
