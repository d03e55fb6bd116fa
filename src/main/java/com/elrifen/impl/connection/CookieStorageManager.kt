package com.elrifen.impl.connection

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager

/**
 * Class for managing cookies using SharedPreferences.
 */
internal object CookieStorageManager {

    /**
     * Set by initialize; every other member reads it, so calling any of them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Initialize with SharedPreferences and migrate cookies if necessary.
     */
    fun initialize(context: Context, hostName: String, domainGroup: String) {
        sharedPreferences = context.getSharedPreferences("bc_cookies", Context.MODE_PRIVATE)
        migrateIfNecessary(hostName, domainGroup)
    }

    /**
     * Store a single cookie in SharedPreferences.
     */
    fun storeCookie(cookie: String) {
        // Only the first name=value pair is kept: for "a=1; b=2" the key is "a" and the value "1".
        // Without "=" the whole string becomes both key and value.
        val key = cookie.substringBefore("=")
        val value = cookie.substringAfter("=").substringBefore(";")
        saveString(key, value)
    }

    /**
     * Retrieve a cookie by its key.
     */
    fun getCookie(cookieName: String): String? {
        return getString(cookieName)
    }

    /**
     * Delete a cookie by its key.
     */
    fun deleteCookie(cookieName: String) {
        remove(cookieName)
    }

    /**
     * Retrieve all cookies as a map of key-value pairs.
     */
    fun getAllCookies(): Map<String, String> {
        // Assumes only strings are stored in "bc_cookies", which holds while saveString is the
        // only writer.
        return sharedPreferences.all as Map<String, String>
    }

    /**
     * Migrate cookies from CookieManager if necessary.
     */
    private fun migrateIfNecessary(hostName: String, domainGroup: String) {
        val path = "$hostName/DG/$domainGroup/rest/rpc/json"
        val cookieString = CookieManager.getInstance().getCookie(path)
        // Skips migration once a "BCSessionID" entry exists, so the copy from CookieManager
        // happens at most until that key is stored.
        if (cookieString != null && !hasKey("BCSessionID")) {
            cookieString.split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { storeCookie(it) }
        }
    }

    /**
     * Retrieve a String value by key.
     */
    private fun getString(key: String, defaultValue: String? = null): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    /**
     * Check if a key exists in preferences.
     */
    private fun hasKey(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * Save a String value to preferences.
     */
    private fun saveString(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        // apply writes asynchronously, but the in-memory map is updated at once, so a following
        // getCookie sees the value.
        editor.apply()
    }

    /**
     * Remove a key-value pair from preferences.
     */
    private fun remove(key: String) {
        val editor = sharedPreferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
