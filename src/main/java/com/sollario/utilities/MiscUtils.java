/*
 * sha1Hex computes the SHA-1 digest of a byte array and returns it as a 40-character lowercase hex
 * string. Each call gets its own MessageDigest instance rather than sharing the static sha1Digest
 * field.
 */
package com.sollario.utilities;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MiscUtils {
    public static final Charset ISO_8859_1 = Charset.forName("iso-8859-1");

    public static MessageDigest sha1Digest;

    public static String sha1Hex(byte[] bytes)
    {
        MessageDigest digest = null;

        try
        {
            digest = MessageDigest.getInstance("SHA-1");
        }
        catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }

        byte[] hash;
        hash = digest.digest(bytes);
        String myhash = "";
        for (int i = 0 ; i < hash.length ; i++){
            // two lowercase hex digits per byte
            String h = Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1);
            myhash += h;
        }
        return new String( myhash );
    }
}
