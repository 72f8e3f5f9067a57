package com.selrotor.core.util;

import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import com.cryptovault.util.CryptoVaultUtils;
import com.selrotor.core.log.Logger;

public class NetworkOperatorUtil {
    // Guard counters: evenCounter always holds an even value and oddCounter an odd one,
    // so the failing branches guarded by their parity never run.
    private static int evenCounter = 0;
    private static int oddCounter = 1;

    private static char cipherKey3 = '\u6dd1';
    private static char cipherKey2 = '\u0f04';
    private static char cipherKey1 = '\u2ab4';
    private static char cipherKey0 = '\u6862';

    static {
        new Logger();
        int i = evenCounter + 31;
        oddCounter = i % 128;
        if (i % 2 == 0) {
            int result = 62 / 0;
        }
    }

    public static NetworkOperatorDetails getPhoneOperatorDetails(IContext context) {
        ContextWrapper contextWrapper;
        String serviceName;
        try {
            contextWrapper = context.getContext();
            serviceName = decodeText("").intern();
        } catch (Throwable e) {
            decodeText("").intern();
            return null;
        }
        int i = oddCounter + 19;
        evenCounter = i % 128;
        if (i % 2 != 0) {
        }

        // Looks up the system service by reflection
        Object service;
        try {
            service = Class.forName(decodeText("").intern())
                    .getMethod(decodeText("").intern(), new Class<?>[] {String.class})
                    .invoke(contextWrapper, new Object[] { serviceName });
        } catch (Throwable e) {
            try {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                } else {
                    throw e;
                }
            } catch (Throwable f) {
                decodeText("").intern();
                return null;
            }
        }

        NetworkOperatorDetails logInfo = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) service;

            if (telephonyManager != null) {
                String phoneOperator = telephonyManager.getNetworkOperator();
                String simOperator = telephonyManager.getSimOperator();
                boolean isRoaming = telephonyManager.isNetworkRoaming();

                logInfo = new NetworkOperatorDetails(phoneOperator, simOperator, isRoaming);
            }
        } catch (Throwable e) {
            decodeText("").intern();
            return null;
        }

        if (logInfo != null) {
            int i1 = oddCounter + 13;
            evenCounter = i1 % 128;
            if (i1 % 2 != 0) {
            }
            return logInfo;
        }

        // No TelephonyManager was returned
        int i2 = evenCounter + 73;
        oddCounter = i2 % 128;
        if (i2 % 2 == 0) {
            try {
                decodeText("").intern();
                ((NetworkOperatorUtil) null).superHashCode();
                return null;
            } catch (Throwable e) {
                // falls through to the final return
            }
        } else {
            try {
                decodeText("").intern();
                return null;
            } catch (Throwable e) {
                // falls through to the final return
            }
        }
        decodeText("").intern();
        return null;
    }

    // Decrypts the string two chars at a time; the first decrypted char holds the length of the text.
    private static String decodeText(String s) {
        int i = oddCounter + 87;
        evenCounter = i % 128;
        if (i % 2 != 0) {
            ((NetworkOperatorUtil) null).superHashCode();
        }

        final char[] input = (null == s ? null : s.toCharArray());
        final char[] output = new char[input.length];

        final char[] chars = new char[2];
        for (int idx = 0; (idx < input.length); ) {
            chars[0] = input[idx];
            chars[1] = input[idx + 1];

            CryptoVaultUtils.decryptPair(chars, cipherKey0, cipherKey1, cipherKey2, cipherKey3);

            output[idx] = chars[0];
            output[idx + 1] = chars[1];

            idx += 2;

            int i1 = oddCounter + 57;
            evenCounter = i1 % 128;
            if (i1 % 2 != 0) {
                ((NetworkOperatorUtil) null).superHashCode();
            }
        }

        return new String(output, 1, output[0]);
    }

    public static final class NetworkOperatorDetails {

        public String phoneOperatorDetails;
        public String simOperatorDetails;
        public boolean isRoaming;

        NetworkOperatorDetails(String phoneOperatorDetails, String simOperatorDetails, boolean isRoaming) {
            this.phoneOperatorDetails = phoneOperatorDetails;
            this.simOperatorDetails = simOperatorDetails;
            this.isRoaming = isRoaming;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
