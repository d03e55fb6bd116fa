/*
 * Builds the two values that sign a social sign-on request: a GMT time string, and a lowercase hex
 * MD5 digest of the product phrase followed by that time.
 */
package com.dorbeza.paywall.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    /**
     * One formatter shared by every call; its pattern has minute precision, so two calls within
     * the same minute return the same string.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    public static String getGmtTimestamp() {
        Date now = new Date();
        TimeZone gmtTime = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(gmtTime);
        return dateFormat.format(now);
    }

    /**
     * Hashes productPhrase first and dateTime second, the reverse of the parameter order; the
     * 16-byte digest becomes 32 hex characters.
     */
    public static String md5Hash(String dateTime, String productPhrase) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        //Get instance of MD5 algorithm
        MessageDigest md = MessageDigest.getInstance("MD5");
        //Calculate message digest of the concatenation of the product phrase and the timestamp
        md.update((productPhrase+dateTime).getBytes());
        byte[] messageDigest = md.digest();
        for (byte b : messageDigest) {
            // Masks the signed byte and pads values below 16, so byte -1 becomes 255, written
            // "ff", and byte 10 becomes "0a" rather than "a".
            int i = 0xFF & b;
            if (i < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
