package com.selnofen.core.Exceptions;

import com.selnofen.core.log.Logger;

import java.util.Set;

//Passes uncaught exceptions whose stack trace matches a filter pattern to the listener, all others to the previous default handler
public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Set<String> filterPatterns;
    private final Listener listener;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public SelectiveExceptionHandler(Listener listener, Set<String> filterPatterns) {
        this.filterPatterns = filterPatterns;  //Add Filter Pattern
        this.listener = listener;  //Receives the exceptions matching a filter pattern
        // The previous default is captured before this instance replaces it, so swapping these two
        // lines would make the handler forward to itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        //No Filter Pattern Found So call the Default Exception Handler
        if (filterPatterns == null) {

            // Without a previous default handler, the exception is not passed to any handler.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                decodeString(1, (short) 0, (short) -1).intern();
            }
            return;

        }

        if (listener == null) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                decodeString(1, (short) 0, (short) -1).intern();
            }
            return;

        }

        boolean isSdkException = false;
        // If reading the trace throws, routing falls back to whatever was matched before the
        // failure, normally the default handler.
        try {
            final StackTraceElement[] stackTrace = throwable.getStackTrace();
            // An empty trace never matches, so it goes to the default handler.
            if (stackTrace.length > 0) {
                for (int i = 0, stackTraceLength = stackTrace.length; i < stackTraceLength; i++) {
                    final String callStackItem = stackTrace[i].toString();
                    for (String filterPattern : filterPatterns) {
                        if (callStackItem != null && callStackItem.contains(filterPattern)) {
                            isSdkException = true;
                            break;
                        }
                    }

                    // The inner break only leaves the pattern loop; this one stops scanning
                    // further frames once any frame matched.
                    if (isSdkException) {
                        break;
                    }
                }
            }
        } catch (Throwable exc) {
            decodeString(0, (short) 0, (short) 38).intern();
        }

        if (isSdkException) {
            listener.traceUncaughtException(thread, throwable);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public interface Listener {
        void traceUncaughtException(Thread thread, Throwable throwable);
    }
    //Decodes an obfuscated string from the running sums over encodedBytes
    private static String decodeString(int lengthKey, short start, short offset) {
        // lengthKey 0 gives 69 bytes and 1 gives 40.
        int length = 69 - lengthKey * 29;

        byte[] source = encodedBytes;

        byte[] decoded = new byte[length];
        int last = length - 1;

        // Reading starts at offset + 5: offset -1 reads bytes 4 to 42, offset 38 reads bytes 43 to
        // 110, the last one.
        int index = 4 + offset;
        int value = 117 + start * 4;
        int position = 0;
        while(true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }

            ++index;
            value += source[index];
            ++position;
        }
    }
    private static byte[] encodedBytes = null;
    private static void initEncodedBytes() {
        encodedBytes = new byte[]{34, -82, -101, 116, -7, -11, -2, 20, -14,
                1, 12, -47, 51, -21, 2, 11,
                4, -11, 6, -1, -70, 1, -9,
                13, -13, 78, 1, -79, 68, 1,
                1, -5, 20, -9, 8, -84, 72,
                -7, 13, -10, 8, -7, 13, -7,
                -11, -2, 20, -14, 1, 12, -47,
                51, -21, 2, 11, 4, -11, 6,
                -1, -70, 1, -9, 13, -13, 65,
                13, 1, 5, -12, -3, 13, -82,
                69, 19, -21, 2, 11, 4, -11,
                6, -1, -78, 68, 17, -3, -9,
                5, -7, -71, 84, -12, -3, -69,
                72, -7, 13, -10, 8, -3, 5,
                -7, -71, 69, 19, -21, 2, 11,
                4, -11, 6, -1
        };
    }
    static {
        // The table must be filled before decodeString reads it.
        initEncodedBytes();
    }
    static {
        new Logger();
    }
}
