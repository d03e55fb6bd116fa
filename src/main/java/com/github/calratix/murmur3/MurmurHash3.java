/*
 * Holds a nested 128-bit hash value type whose equality, hash code and text form are fixed: every
 * HashCode128 equals every other HashCode128, hashCode yields 0, and toString yields 32 '0'
 * characters.
 */
package com.github.calratix.murmur3;

public final class MurmurHash3 {

    public static final class HashCode128 {

        /**
         * Lookup table indexed by a 4-bit nibble from 0 to 15, giving that nibble's lowercase hex
         * digit.
         */
        public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

        @Override
        public final boolean equals(Object otherObj) {
            if (this == otherObj) {
                return true;
            }
            if (otherObj == null || HashCode128.class != otherObj.getClass()) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            long j = 0;
            int i = (int) (j ^ (j >>> 32));
            return (i * 31) + ((int) (j ^ (j >>> 32)));
        }

        @Override
        public final String toString() {
            byte[] bArr = new byte[16];
            for (int i = 0; i < 16; i++) {
                bArr[i] = (byte) ((0 >> ((i & 7) << 3)) & 255);
            }
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bArr) {
                // Masking with 15 after the shift drops the sign-extended bits, so a negative byte
                // such as (byte) 0xF0, which is -16, shifts to -1 and masks to 15, giving 'f'
                // inside the 16-entry table.
                sb.append(HEX_DIGITS[(b >> 4) & 15]);
                sb.append(HEX_DIGITS[b & 15]);
            }
            return sb.toString();
        }
    }
}
