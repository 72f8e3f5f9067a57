package com.selrotor.core.Exceptions;

import com.selrotor.core.log.Logger;

import java.util.Set;

public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Listen to traced uncaught exceptions.
     */
    @SuppressWarnings("all")
    public static interface Listener {

        /**
         * Called when a traced uncaught exception pops up.
         */
        public void traceUncaughtException(Thread t, Throwable e);
    }

    static {
        new Logger();
    }

    private Listener listener;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Set<String> filterPatterns;

    public SelectiveExceptionHandler(Listener listener, Set<String> filterPatterns) {
        this.filterPatterns = filterPatterns;
        this.listener = listener;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (filterPatterns != null && listener != null) {
            boolean foundFilterMatch = false;
            try {
                for (StackTraceElement element : e.getStackTrace()) {
                    String elementString = element.toString();
                    for (String pattern : filterPatterns) {
                        if (elementString != null && elementString.contains(pattern)) {
                            foundFilterMatch = true;
                            break;
                        }
                    }
                    if (foundFilterMatch)
                        break;
                }
            } catch (Throwable th) {
                decodeString(848593163, (byte) 16, (short) -29, 1309948786, -69).intern();
            }

            if (foundFilterMatch) {
                listener.traceUncaughtException(t, e);
            } else if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            decodeString(848593123, (byte) -44, (short) -57, 1309948786, -69).intern();
        }
    }


    private static int decodeShift = 68;
    private static int decodeOffset = -848593123;
    private static int decodeBase = -1309948669;
    private static byte[] encodedBytes = new byte[]{};

    /**
     * Decodes an obfuscated string from the encoded table.
     */
    private static String decodeString(int index, byte xorKey, short addend, int charBase, int lengthDelta) {
        StringBuilder sb = new StringBuilder();
        int length = lengthDelta + decodeShift;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (encodedBytes != null) {
                length = (byte) (encodedBytes[decodeOffset + index] + decodeShift);
            } else {
                length = (short) (((short[]) null)[decodeOffset + index] + decodeShift);
            }
        }
        if (length > 0) {
            int position = (lengthFromTable ? 1 : 0) + decodeOffset + (index + length - 2);
            char buffer = (char) (decodeBase + charBase);
            sb.append(buffer);
            for (int j = 1; j < length; j++) {
                if (encodedBytes != null) {
                    buffer = (char) (((byte) (encodedBytes[position] + addend) ^ xorKey) + buffer);
                } else {
                    buffer = (char) (((short) (((short[]) null)[position] + addend) ^ xorKey) + buffer);
                }
                position--;
                sb.append(buffer);
            }
        }
        return sb.toString();
    }


}
