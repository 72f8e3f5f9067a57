package com.talrolio.android.nil.lib;

import java.security.MessageDigest;

/**
 * MD5 helpers.
 */
public class MD5CheckLib {

    /** The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits; null for null. */
    public static String getMD5String(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
