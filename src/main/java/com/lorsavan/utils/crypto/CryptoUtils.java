/*
 * Wraps JCE ciphers for AES in GCM mode and for RSA with PKCS#1 padding. AES encryption draws a
 * fresh 16-byte IV from one shared SecureRandom and prepends it to the ciphertext, and AES
 * decryption expects that same layout back. The four cipher methods catch the checked cipher
 * exceptions, log them and return null, so callers must test the result for null rather than
 * catch.
 */
package com.lorsavan.utils.crypto;

import com.lorsavan.utils.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * This one generator is shared by IV generation here and by AES key generation in
     * KeyStoreHelper through getRandomInstance.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final String KEY_ALGORITHM_AES = "AES";
    private static final String RSA_MODE = "RSA/None/PKCS1Padding";

    static byte[] genRandom(final int numBits) {
        // Uses integer division, so 128 bits gives 16 bytes, and a count that is not a multiple of
        // 8 is rounded down (100 gives 12).
        final byte[] bytes = new byte[numBits / 8];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    private static GCMParameterSpec getGcmParameterSpec(final byte[] iv) {
        try {
            // 128 is the authentication tag length in bits, so each ciphertext carries a 16-byte
            // tag. If the class cannot be loaded, the error is logged and null is returned.
            return new GCMParameterSpec(128, iv);
        } catch (NoClassDefFoundError ex) {
            Logger.e(ex);
            return null;
        }
    }

    static SecureRandom getRandomInstance() {
        return secureRandom;
    }

    static SecretKeySpec getAesKeyFromRaw(final byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM_AES);
    }

    static byte[] aesEncrypt(final byte[] message, final SecretKeySpec key) {
        byte[] encrypted = null;

        try {
            final Cipher cipher = Cipher.getInstance(AES_MODE);
            // A new random IV on each call keeps GCM from reusing an IV under the same key.
            final byte[] iv = genRandom(128);

            cipher.init(Cipher.ENCRYPT_MODE, key, getGcmParameterSpec(iv));

            final byte[] ciphertext = cipher.doFinal(message);

            // The output is the IV followed by the ciphertext with its tag, so a 10-byte message
            // yields 16 + 10 + 16 = 42 bytes.
            encrypted = new byte[iv.length + ciphertext.length];

            System.arraycopy(iv, 0, encrypted, 0, iv.length);
            System.arraycopy(ciphertext, 0, encrypted, iv.length, ciphertext.length);

        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException
                | NullPointerException ex) {

            Logger.e(ex);
        }

        return encrypted;
    }

    public static byte[] aesDecrypt(final byte[] message, final SecretKeySpec key) {
        byte[] decrypted = null;

        try {
            // This spec serves only to read the first 16 bytes as the IV. The same 128-bit tag
            // length as in aesEncrypt must be used.
            final GCMParameterSpec spec = new GCMParameterSpec(128, message, 0, 16);

            final Cipher cipher = Cipher.getInstance(AES_MODE);

            cipher.init(Cipher.DECRYPT_MODE, key, getGcmParameterSpec(spec.getIV()));
            // Decrypts everything after the IV. A changed byte or a wrong key fails the tag check,
            // which raises a BadPaddingException subtype that is logged and turned into null.
            decrypted = cipher.doFinal(message, 16, message.length - 16);
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | InvalidAlgorithmParameterException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException
                | NoClassDefFoundError ex) {
            Logger.e(ex);
        }

        return decrypted;
    }

    public static byte[] rsaEncrypt(final byte[] message, final PublicKey key) {
        byte[] encrypted = null;

        try {
            // PKCS#1 v1.5 padding limits a message to the key size in bytes minus 11. A 2048-bit
            // key therefore takes at most 245 bytes, which is enough for a 32-byte AES key.
            final Cipher cipher = Cipher.getInstance(RSA_MODE);

            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypted = cipher.doFinal(message);
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException ex) {
            Logger.e(ex);
        }

        return encrypted;
    }

    public static byte[] rsaDecrypt(final byte[] encrypted, final PrivateKey key) {
        byte[] decrypted = null;

        try {
            final Cipher cipher = Cipher.getInstance(RSA_MODE);

            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or damaged input fails the padding check and yields null.
            decrypted = cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException ex) {
            Logger.e(ex);
        }

        return decrypted;
    }
}
