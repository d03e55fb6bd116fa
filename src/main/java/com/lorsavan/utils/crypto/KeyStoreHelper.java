/*
 * Gives an app string encryption backed by the AndroidKeyStore. The constructor first ensures an
 * RSA key pair exists in the keystore under a name built from appName. It then loads a 256-bit AES
 * key, kept in Storage only in RSA-encrypted Base64 form, creating and storing one on first use,
 * and unwraps it with the private key. encrypt and decrypt run AES-GCM through CryptoUtils and
 * convert to and from Base64 text. A failure during construction is logged and leaves the key
 * fields not yet set as null.
 */
package com.lorsavan.utils.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.lorsavan.utils.Logger;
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
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * A helper class for interacting with the AndroidKeyStore.
 */
@SuppressWarnings("WeakerAccess") // properly used in a library
public final class KeyStoreHelper {
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * This is the RSA modulus size in bits for keys made before Android M; the spec for later
     * versions does not set a size.
     */
    private static final int KEY_SIZE = 2048;
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final String KEY_ALGORITHM_AES = "AES";

    /**
     * All three fields are set only by the constructor and then only read; aesSecretKey depends on
     * the other two.
     */
    private PublicKey publicKey;
    private PrivateKey privateKey;
    private SecretKeySpec aesSecretKey;

    private KeyStoreHelper(final Context context, final String appName) {
        try {
            final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);

            // The AndroidKeyStore must be loaded, with no stream, before its aliases can be
            // queried.
            keyStore.load(null);

            // For an appName of "Demo" this gives the certificate subject "CN=Demo", the keystore
            // alias "Demo_Key_Store_Alias" and the Storage name "Demo_ksh_scrap_string".
            final String alias = String.format("CN=%s", appName);
            final String keyStoreAlias = String.format("%s_Key_Store_Alias", appName);
            final String aesSecretKeyName = String.format("%s_ksh_scrap_string", appName);

            if (!keyStore.containsAlias(keyStoreAlias)) {
                final KeyPairGenerator kpg = getKeyPairGenerator(context, keyStoreAlias, alias);
                // Generating with an AndroidKeyStore generator stores the pair under
                // keyStoreAlias, so the returned pair need not be kept.
                kpg.generateKeyPair();
            }

            // AndroidKeyStore entries take no password, hence null.
            privateKey = (PrivateKey) keyStore.getKey(keyStoreAlias, null);
            publicKey = keyStore.getCertificate(keyStoreAlias).getPublicKey();

            // Order matters here. getAESKey may wrap a new key with publicKey, and getSecretKey
            // unwraps it with privateKey, so both keys must be loaded first.
            final String secretKey = getAESKey(context, aesSecretKeyName);

            aesSecretKey = getSecretKey(context, secretKey, aesSecretKeyName);

        } catch (IOException
                | CertificateException
                | NoSuchAlgorithmException
                | UnrecoverableEntryException
                | InvalidAlgorithmParameterException
                | NoSuchProviderException
                | KeyStoreException
                | RuntimeException ex) {

            Logger.e(ex);
        }
    }

    /**
     * Because this method is static and synchronized, helpers are constructed one at a time across
     * threads.
     */
    public static synchronized KeyStoreHelper newInstance(final Context context, final String appName) {
        return new KeyStoreHelper(context, appName);
    }

    public String decrypt(final String encryptedKey) {
        // Expects Base64 of the IV plus ciphertext, as produced by encrypt; a failed tag check or
        // a wrong key gives null.
        final byte[] data = CryptoUtils.aesDecrypt(Base64.decode(encryptedKey, Base64.DEFAULT), aesSecretKey);

        return data != null ? new String(data, UTF_8) : null;
    }

    public String encrypt(final String key) {
        // Text goes through UTF-8 in both directions, so any string round-trips through encrypt
        // and then decrypt.
        final byte[] data = CryptoUtils.aesEncrypt(key.getBytes(UTF_8), aesSecretKey);

        return data != null ? Base64.encodeToString(data, Base64.DEFAULT) : null;
    }

    /**
     * Returns the new AES key already encrypted with publicKey, never the raw bytes. A 256-bit key
     * is 32 bytes before wrapping and 256 bytes after wrapping with a 2048-bit RSA key.
     */
    private byte[] generateAESKey() {
        byte[] encrypted = null;
        final SecureRandom random = CryptoUtils.getRandomInstance();

        try {
            final KeyGenerator kgen = KeyGenerator.getInstance(KEY_ALGORITHM_AES);

            kgen.init(256, random);

            final SecretKey key = kgen.generateKey();
            final byte[] keyBytes = key.getEncoded();

            encrypted = CryptoUtils.rsaEncrypt(keyBytes, publicKey);
        } catch (NoSuchAlgorithmException ex) {
            Logger.e(ex);
        }

        return encrypted;
    }

    private synchronized String getAESKey(final Context context, final String secretString) {
        // Be aware that this may cause a performance block. For your app. e.g. ANR's
        String s = Storage.get(context, secretString);

        // Only a missing entry triggers generation. If wrapping fails, nothing is stored and null
        // is returned, so a later construction tries again.
        if (s == null) {
            final byte[] key = generateAESKey();

            if (key != null) {
                s = Base64.encodeToString(key, Base64.DEFAULT);
                Storage.set(context, secretString, s);
            }
        }

        return s;
    }

    static KeyPairGenerator getKeyPairGenerator(final Context context,
                                                final String keyStoreAlias,
                                                final String alias) throws NoSuchProviderException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException {

        final KeyPairGenerator kpg =
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEYSTORE);

        // Before Android M, KeyPairGeneratorSpec needs a certificate subject, serial number and
        // validity period; here the self-signed certificate is valid for one year from now.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final Calendar start = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);

            final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyStoreAlias)
                    .setKeySize(KEY_SIZE)
                    .setSubject(new X500Principal(alias))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            kpg.initialize(spec);
        } else {
            // The key is allowed only to decrypt, which is all the private key is used for here.
            // PKCS#1 padding matches RSA_MODE in CryptoUtils.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec
                    .Builder(keyStoreAlias,
                    KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build();

            kpg.initialize(spec);
        }
        return kpg;
    }

    private synchronized SecretKeySpec getSecretKey(final Context context,
                                                    final String key,
                                                    final String aesSecretKeyName) {

        SecretKeySpec skeySpec = null;
        // Null or empty input, as when getAESKey could not produce a key, leaves aesSecretKey
        // null.
        if (TextUtils.isEmpty(key)) {
            Logger.w("Invalid AES Key.");
        } else {
            final byte[] base64aesKey = CryptoUtils.rsaDecrypt(Base64.decode(key, Base64.DEFAULT), privateKey);

            if (base64aesKey == null || base64aesKey.length == 0) {
                // If for any reason we are unable to get the secret key from the store, wipe it out.
                Logger.w("Unable to decrypt secret key. Removing from key store.");

                // Clearing the stored entry makes the next construction generate a fresh AES key.
                // Text encrypted under the old key can then no longer be decrypted by this helper.
                Storage.set(context, aesSecretKeyName, null);
            } else {
                // The unwrapped bytes are the raw 32-byte AES key produced by generateAESKey.
                skeySpec = CryptoUtils.getAesKeyFromRaw(base64aesKey);
            }
        }

        return skeySpec;
    }
}
