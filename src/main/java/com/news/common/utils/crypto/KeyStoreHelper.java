/*
 * Keeps one AES key per alias, wrapped by an RSA pair held in the Android keystore, and uses that
 * AES key to encrypt and decrypt strings as Base64 text. On construction it creates the RSA pair
 * if it is missing. It then loads a Base64 RSA-wrapped AES key from Storage, generating and
 * storing a new one when none is found, and unwraps it with the private key. publicKey must be
 * loaded before the AES step because a newly generated key is wrapped with it, and privateKey is
 * needed to unwrap. If a step fails, aesSecretKey stays null and encrypt returns null.
 */
package com.news.common.utils.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.news.common.utils.Logger;
import com.lorsavan.utils.Storage;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public final class KeyStoreHelper {

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALGORITHM_AES = "AES";
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final int KEY_SIZE = 2048;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private PrivateKey privateKey;
    private PublicKey publicKey;
    /**
     * Stays null when construction or unwrapping fails. encrypt checks it; decrypt passes it on to
     * aesDecrypt.
     */
    private SecretKeySpec aesSecretKey;

    private KeyStoreHelper(final Context context, final String keyStoreAlias) {
        try {
            final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // Loading with null opens the platform keystore, which takes no stream or password.
            keyStore.load(null);

            final String cN = String.format("CN=%s", keyStoreAlias);
            final String keyStoreAliasKey = String.format("%s_Key_Store_Alias", keyStoreAlias);
            // For alias "news" this gives "CN=news" as the certificate subject,
            // "news_Key_Store_Alias" as the keystore entry, and "news_ksh_scrap_string" as the
            // Storage key for the wrapped AES key.
            final String keystoreSecretKeyStr = String.format("%s_ksh_scrap_string", keyStoreAlias);

            if (!keyStore.containsAlias(keyStoreAliasKey)) {
                final KeyPairGenerator keyGen = getKeyPairGenerator(context, keyStoreAliasKey, cN);
                // The returned pair isn't kept. The generator stores it under keyStoreAliasKey,
                // and both halves are read back from the keystore below.
                keyGen.generateKeyPair();
            }

            privateKey = (PrivateKey) keyStore.getKey(keyStoreAliasKey, null);
            // The public key is taken from the self-signed certificate that key generation created
            // for the entry.
            publicKey = keyStore.getCertificate(keyStoreAliasKey).getPublicKey();

            // This must come after both keys are read: getAESKey may wrap a new key with
            // publicKey, and getSecretKey unwraps with privateKey.
            aesSecretKey = getSecretKey(context, getAESKey(context, keystoreSecretKeyStr), keystoreSecretKeyStr);
        } catch (final IOException | CertificateException | NoSuchAlgorithmException | UnrecoverableEntryException | InvalidAlgorithmParameterException | NoSuchProviderException | KeyStoreException | RuntimeException e) {
            Logger.e(e);
        }
    }

    private byte[] generateAESKey() {
        try {
            final SecureRandom random = CryptoUtils.getRandomInstance();
            final KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM_AES);
            // getEncoded gives 32 raw bytes for a 256-bit key. They are RSA-wrapped before
            // returning, so the caller only receives the wrapped form.
            keyGen.init(256, random);
            return CryptoUtils.rsaEncrypt(keyGen.generateKey().getEncoded(), publicKey);
        } catch (final NoSuchAlgorithmException e) {
            Logger.e(e);
            return null;
        }
    }

    private synchronized String getAESKey(final Context context, final String keystoreSecretKeyStr) {
        // The stored value is the Base64 of the RSA-wrapped key, not the AES key itself.
        String key = Storage.get(context, keystoreSecretKeyStr);
        if (key == null) {
            final byte[] secretKey = generateAESKey();
            // If wrapping fails, nothing is stored and null is returned, which getSecretKey then
            // logs as an invalid key.
            if (secretKey != null) {
                key = Base64.encodeToString(secretKey, Base64.DEFAULT);
                Storage.set(context, keystoreSecretKeyStr, key);
            }
        }
        return key;
    }

    @TargetApi(18)
    @SuppressWarnings("deprecation")
    static KeyPairGenerator getKeyPairGenerator(final Context context, final String keyStoreAliasKey, final String cN) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        final KeyPairGenerator keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, ANDROID_KEYSTORE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // <= 5.1
            final Calendar start = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);

            KeyPairGeneratorSpec spec = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Path for versions before M: a 2048-bit pair with a self-signed certificate,
                // subject cN, serial 1, valid from now for one year.
                spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyStoreAliasKey)
                    .setKeySize(KEY_SIZE)
                    .setSubject(new X500Principal(cN))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            }
            keyGen.initialize(spec);
        } else {
            // For M and later, the key's purpose is decryption only, with PKCS#1 padding, which
            // matches the rsaDecrypt call in getSecretKey.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyStoreAliasKey, KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
            keyGen.initialize(spec);
        }
        return keyGen;
    }

    private SecretKeySpec getSecretKey(final Context context, final String key, final String keystoreSecretKeyStr) {
        synchronized (this) {
            if (!TextUtils.isEmpty(key)) {
                final byte[] encryptedKeyB64 = Base64.decode(key, Base64.DEFAULT);
                final byte[] decryptedKey = CryptoUtils.rsaDecrypt(encryptedKeyB64, privateKey);
                if (decryptedKey != null && decryptedKey.length != 0) {
                    return CryptoUtils.getAesKeyFromRaw(decryptedKey);
                }
                // A value that decodes but won't unwrap, for example after the RSA pair was
                // replaced, is overwritten with null. getAESKey generates a new key only when
                // Storage.get returns null.
                Logger.w("Unable to decrypt secret key. Removing from key store.");
                Storage.set(context, keystoreSecretKeyStr, null);
            } else {
                Logger.w("Invalid AES Key.");
            }
            return null;
        }
    }

    /**
     * The class lock serializes construction, so two callers can't both find the alias missing and
     * generate pairs at the same time through this method.
     */
    public static synchronized KeyStoreHelper newInstance(final Context context, final String alias) {
        return new KeyStoreHelper(context, alias);
    }

    public static void removeAlias(final String alias) {
        try {
            final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            keyStore.load(null);
            final String keyStoreAliasKey = String.format("%s_Key_Store_Alias", alias);
            // Only the RSA entry is deleted; the Storage entry holding the wrapped AES key stays.
            // A later newInstance creates a new pair and reaches getSecretKey's clearing branch
            // when unwrapping with that pair fails.
            keyStore.deleteEntry(keyStoreAliasKey);
        } catch (final KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Logger.e(e);
        }
    }

    /**
     * A failed decryption (wrong or missing key, tampered data) yields null.
     */
    public String decrypt(final String encrypted) {
        final byte[] encryptedB64 = Base64.decode(encrypted, Base64.DEFAULT);
        final byte[] decrypted = CryptoUtils.aesDecrypt(encryptedB64, aesSecretKey);
        // Decrypted bytes are read as UTF-8, matching the encoding used in encrypt.
        return decrypted != null ? new String(decrypted, UTF_8) : null;
    }

    /**
     * Without an AES key, or when aesEncrypt fails, the result is null.
     */
    public String encrypt(final String text) {
        if (aesSecretKey == null) {
            return null;
        }
        final byte[] encryptedKey = CryptoUtils.aesEncrypt(text.getBytes(UTF_8), aesSecretKey);
        // Base64.DEFAULT inserts line breaks and a trailing newline; decrypt decodes with the same
        // flag.
        return encryptedKey != null ? Base64.encodeToString(encryptedKey, Base64.DEFAULT) : null;
    }
}
