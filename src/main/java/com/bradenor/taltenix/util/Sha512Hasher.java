/*
 * Turns a string into its SHA-512 digest as 128 lowercase hex characters. The text is encoded as
 * UTF-8, and each digest byte maps to two characters from an uppercase table that hashSha512 then
 * lowercases.
 */
package com.bradenor.taltenix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha512Hasher {
    private static char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private String toHex(byte[] bytes)  {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for(byte b: bytes) {
            // Masking with 0xF0 before shifting keeps sign extension out of the index; byte -1
            // (0xFF) gives indices 15 and 15.
            sb.append(hexDigits[(b & 0xF0) >> 4]);
            sb.append(hexDigits[b & 0x0F]);
        }

        return sb.toString();
    }

    public String hashSha512(final String text) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("SHA-512");
        digester.update(text.getBytes("UTF-8"));
        return toHex(digester.digest()).toLowerCase();
    }
}
