/*
 * Stores and reads the SSO token and SSO id as encrypted strings in the app's preferences through
 * Storage. Every write encrypts with the key store helper and every read decrypts, and a null
 * value removes its key instead of being written.
 */
package com.news.services;

import android.content.Context;

import com.lorsavan.utils.Storage;
import com.lorsavan.utils.crypto.KeyStoreHelper;

/**
 * Keeps the signed-in user's SSO token and SSO id in the app's preferences, encrypted with the
 * given key store helper.
 */
public final class Settings {
    private static final String KEY_TOKEN = "settings_sso_token";
    private static final String KEY_SSOR_ID = "settings_sso_id";

    private final KeyStoreHelper keyStoreHelper;

    public Settings(KeyStoreHelper keyStoreHelper) {
        this.keyStoreHelper = keyStoreHelper;
    }

    public boolean hasToken(Context context) {
        // Only checks that the key is present; the token may still be expired or undecodable.
        return Storage.has(context, KEY_TOKEN);
    }

    public String restoreToken(Context context) {
        return restore(context, KEY_TOKEN);
    }

    public String restoreSsorId(Context context) {
        return restore(context, KEY_SSOR_ID);
    }

    public void storeToken(Context context, String token) {
        store(context, KEY_TOKEN, token);
    }

    public void storeSsorId(Context context, String ssorId) {
        store(context, KEY_SSOR_ID, ssorId);
    }

    public void clear(Context context) {
        Storage.remove(context, KEY_TOKEN);
        Storage.remove(context, KEY_SSOR_ID);
    }

    private String restore(Context context, String key) {
        String value = Storage.get(context, key);
        // A missing key reads as null without calling decrypt.
        return value == null ? null : keyStoreHelper.decrypt(value);
    }

    private void store(Context context, String key, String value) {
        // Storing null, such as an SSO id that could not be decoded, deletes the key.
        if (value == null) Storage.remove(context, key);
        else Storage.set(context, key, keyStoreHelper.encrypt(value));
    }
}
