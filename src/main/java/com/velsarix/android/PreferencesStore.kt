/*
 * Wraps one named SharedPreferences file with typed reads and a single write path shared by
 * saveAsync and saveSync.
 */
package com.velsarix.android

import android.content.Context
import android.content.SharedPreferences

class PreferencesStore(context: Context, name: String, mode: Int) {
    internal val prefs: SharedPreferences = context.getSharedPreferences(name, mode)

    fun getString(key: String?): String? {
        return prefs.getString(key, null)
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun getLong(key: String?): Long = prefs.getLong(key, 0L)

    fun saveAsync(value: Any?, key: String?) {
        prefs.edit().run { 
            putValue(this, key, value)
            // apply updates memory at once and writes to disk in the background. saveSync uses
            // commit instead, which writes before it returns.
            this.apply()
        }
    }

    fun saveSync(value: Any?, key: String) {
        prefs.edit().run { 
            putValue(this, key, value)
            this.commit()
        }
    }

    private fun putValue(editor: SharedPreferences.Editor, key: String?, value: Any?) {
        // A null value matches the first branch and removes the key. A non-null value of any type
        // not listed, such as a Double, throws UnsupportedOperationException.
        when (value) {
            is String? -> if (value == null) editor.remove(key) else editor.putString(key, value)
            is Int? -> if (value == null) editor.remove(key) else editor.putInt(key, value.toInt())
            is Float? -> if (value == null) editor.remove(key) else editor.putFloat(key, value.toFloat())
            is Boolean? -> if (value == null) editor.remove(key) else editor.putBoolean(key, value)
            is Long? -> if (value == null) editor.remove(key) else editor.putLong(key, value.toLong())
            else -> throw UnsupportedOperationException("Unsupported type ${value?.let { it::class.simpleName }} for key $key")
        }
    }
}
