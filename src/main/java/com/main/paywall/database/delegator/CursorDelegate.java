/*
 * Subclasses wrap a Cursor and turn its current row into T through getObject, or all rows through
 * getObjectList. The protected getters read a column by name and give null for a missing column or
 * for SQL NULL. Values written with encrypt are read back with getStringDecrypt or getLongDecrypt,
 * which run getString and then decrypt. Every encrypt and decrypt call goes through key(), which
 * builds the one AES key lazily and caches it in a static field shared by all subclasses, so
 * PaywallHelper's context must be available before the first call.
 */
package com.main.paywall.database.delegator;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Base64;

import com.evrerel.android.commons.util.Base64DecoderException;
import com.main.paywall.PaywallHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base of the paywall table readers: column getters, and the encryption of stored values
 * (AES-GCM with a random key made on first use and kept in the app's private preferences).
 */
public abstract class CursorDelegate<T> {

    private static final String KEY_PREF = "paywall_db_key";
    /**
     * Cached after the first key() call and guarded by that method's class lock.
     */
    private static SecretKey key;

    protected final Cursor cursor;

    public CursorDelegate(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract T getObject();

    public abstract List<T> getObjectList();

    protected String getString(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected Integer getInteger(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected String getStringDecrypt(String column) throws GeneralSecurityException, Base64DecoderException {
        return decrypt(getString(column));
    }

    /**
     * Null when the column is missing, holds NULL, or decrypts to text that is not a whole number;
     * bad ciphertext still throws.
     */
    protected Long getLongDecrypt(String column) throws GeneralSecurityException, Base64DecoderException {
        String value = getStringDecrypt(column);
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static String encrypt(Long value) throws GeneralSecurityException {
        return value == null ? null : encrypt(value.toString());
    }

    protected static String encrypt(String value) throws GeneralSecurityException {
        if (value == null) {
            return null;
        }
        // A fresh 12-byte random nonce per call, so encrypting the same value twice gives
        // different strings. The stored text is Base64 of nonce, ciphertext and 16-byte tag: the
        // Long 42 becomes 2 bytes, so 12 + 2 + 16 = 30 bytes, which is 40 characters.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    protected static String decrypt(String value) throws GeneralSecurityException, Base64DecoderException {
        if (value == null) {
            return null;
        }
        byte[] in;
        try {
            in = Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException();
        }
        // Under 12 bytes there is no nonce to read; longer inputs without a whole tag are left to
        // the cipher, which throws a GeneralSecurityException when the tag does not match.
        if (in.length < 12) {
            throw new GeneralSecurityException("Stored value too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (key == null) {
            SharedPreferences prefs = PaywallHelper.getInstance().getContext()
                    .getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_PREF, null);
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                SecretKey made = generator.generateKey();
                // commit writes synchronously, so the key is stored before any value is encrypted
                // with it.
                prefs.edit().putString(KEY_PREF, Base64.encodeToString(made.getEncoded(), Base64.NO_WRAP)).commit();
                key = made;
            } else {
                key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
        }
        return key;
    }
}
