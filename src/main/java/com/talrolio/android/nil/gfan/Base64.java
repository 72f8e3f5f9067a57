package com.talrolio.android.nil.gfan;

/**
 * Base64 for the gfan requests, with the flags of android.util.Base64 (0 = DEFAULT).
 */
public class Base64 {
    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
