/*
 * Static helpers for AES-GCM and RSA PKCS#1 byte encryption, plus a shared random source and a
 * wrapper that turns raw bytes into an AES key. aesEncrypt draws a fresh 16-byte IV, encrypts, and
 * puts the IV in front of the result. aesDecrypt splits that same layout apart again, so the two
 * must agree on GCM_IV_LENGTH and GCM_TAG_LENGTH. Each of the four cipher methods catches its
 * listed crypto failures, logs them, and returns null instead of throwing, so callers test for
 * null.
 */
package com.news.common.utils.crypto;

import android.annotation.TargetApi;

import com.news.common.utils.Logger;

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

    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final String KEY_ALGORITHM_AES = "AES";
    private static final String RSA_MODE = "RSA/None/PKCS1Padding";

    /**
     * Text with explicit initialization vector (IV)
     */
    private static final int GCM_IV_LENGTH = 16;
    /**
     * GCMParameterSpec takes the tag length in bits, so each use multiplies by 8: 8 * 16 gives a
     * 128-bit tag, the 16 bytes that GCM appends to the ciphertext.
     */
    private static final int GCM_TAG_LENGTH = 16;

    /**
     * One instance is shared and also handed out by getRandomInstance, which KeyStoreHelper uses
     * to generate its AES key.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Input layout is the 16-byte IV followed by GCM ciphertext and tag, as produced by
     * aesEncrypt. Input shorter than 16 bytes throws from the constructor and is not caught here.
     * A failed tag check, like any other caught failure, returns null.
     */
    public static byte[] aesDecrypt(final byte[] cipherText, final SecretKeySpec aesKey) {
        try {
            // The constructor copies bytes 0 to 15 of the input as the IV. Only getIV is used from
            // this spec, so its tag length has no effect here.
            final GCMParameterSpec iv = new GCMParameterSpec(8 * GCM_TAG_LENGTH, cipherText, 0, GCM_IV_LENGTH);
            final Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, aesKey, getGcmParameterSpec(iv.getIV()));
            // Decryption runs from offset 16 to the end. A 42-byte input passes 26 bytes to
            // doFinal, which checks and strips the 16-byte tag and returns the 10-byte plaintext.
            return cipher.doFinal(cipherText, GCM_IV_LENGTH, cipherText.length - GCM_IV_LENGTH);
        } catch (final NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | NoClassDefFoundError e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Output is IV (16 bytes) then ciphertext with 16-byte tag appended; a 10-byte input gives 16
     * + 10 + 16 = 42 bytes. On failure null is returned.
     */
    static byte[] aesEncrypt(final byte[] originals, final SecretKeySpec aesKey) {
        try {
            final Cipher cipher = Cipher.getInstance(AES_MODE);
            // 8 * 16 = 128 bits, which genRandom turns into a 16-byte buffer; that equals
            // GCM_IV_LENGTH, so the IV fills exactly the prefix aesDecrypt reads back.
            final byte[] iv = genRandom(8 * GCM_TAG_LENGTH);

            cipher.init(Cipher.ENCRYPT_MODE, aesKey, getGcmParameterSpec(iv));
            // The doFinal output already ends with the 16-byte tag.
            final byte[] cipherText = cipher.doFinal(originals);
            final byte[] cipherTextWithIv = new byte[cipherText.length + GCM_IV_LENGTH];

            System.arraycopy(iv, 0, cipherTextWithIv, 0, iv.length);
            // Ciphertext is copied at offset 16, right after the IV.
            System.arraycopy(cipherText, 0, cipherTextWithIv, GCM_IV_LENGTH, cipherText.length);

            return cipherTextWithIv;
        } catch (final NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | NullPointerException e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * bitLength is divided by 8 using integer division, so a value that isn't a multiple of 8
     * rounds down; 130 gives 16 bytes.
     */
    static byte[] genRandom(final int bitLength) {
        final byte[] buffer = new byte[bitLength / 8];
        secureRandom.nextBytes(buffer);
        return buffer;
    }

    static SecretKeySpec getAesKeyFromRaw(final byte[] keyBytes) {
        // No length check is made here, so the key size follows the raw bytes; KeyStoreHelper
        // passes 32 bytes from its 256-bit generator.
        return new SecretKeySpec(keyBytes, KEY_ALGORITHM_AES);
    }

    @TargetApi(19)
    private static GCMParameterSpec getGcmParameterSpec(final byte[] iv) {
        try {
            // NoClassDefFoundError is caught for platforms without GCMParameterSpec; it is logged
            // and null is returned to the caller.
            return new GCMParameterSpec(8 * GCM_TAG_LENGTH, iv);
        } catch (final NoClassDefFoundError e) {
            Logger.e(e);
            return null;
        }
    }

    static SecureRandom getRandomInstance() {
        return secureRandom;
    }

    public static byte[] rsaDecrypt(final byte[] cipherText, final PrivateKey privateKey) {
        try {
            final Cipher cipherForPrivateKey = Cipher.getInstance(RSA_MODE);
            // PKCS#1 v1.5 padding takes 11 bytes. With the 2048-bit keys from KeyStoreHelper, one
            // block therefore holds at most 256 - 11 = 245 input bytes and decrypts from a
            // 256-byte block.
            cipherForPrivateKey.init(Cipher.DECRYPT_MODE, privateKey);
            return cipherForPrivateKey.doFinal(cipherText);
        } catch (final NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.e(e);
            return null;
        }
    }

    public static byte[] rsaEncrypt(final byte[] originals, final PublicKey publicKey) {
        try {
            final Cipher cipherForPublicKey = Cipher.getInstance(RSA_MODE);
            cipherForPublicKey.init(Cipher.ENCRYPT_MODE, publicKey);
            // A 32-byte AES key fits in one block and encrypts to 256 bytes under a 2048-bit key.
            return cipherForPublicKey.doFinal(originals);
        } catch (final NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.e(e);
            return null;
        }
    }
}
