package com.selrotor.core.Exceptions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CaughtExceptionManager {
    private static HandlerThread handlerThread;
    private static ICaughtExceptionHandler caughtExceptionHandler;
    private static Handler dispatchHandler;


    public static synchronized void setCaughtExceptionHandler(ICaughtExceptionHandler handler) {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(decodeString(-335719472, (byte) 22, (short) 0, -1552610755, -106).intern()) {
                @Override
                protected final void onLooperPrepared() {
                    super.onLooperPrepared();
                    dispatchHandler = new Handler(handlerThread.getLooper(), messageCallback);
                }
            };
            handlerThread.start();
        }
        caughtExceptionHandler = handler;
    }


    public static synchronized void handleException(Throwable throwable) {
        if (caughtExceptionHandler != null && dispatchHandler != null) {
            try {
                Message msg = Message.obtain();

                msg.obj = throwable;

                dispatchHandler.sendMessage(msg);
            } catch (Throwable ignored) {
                decodeString(-335719430, (byte) 97, (short) 0, -1552610755, -106).intern();
            }
        }
    }


    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            if (message.obj != null) {
                Throwable th = (Throwable) message.obj;
                caughtExceptionHandler.handleException(th);
                return true;
            }
            return false;
        }
    };



    private static int decodeShift = 105;
    private static int decodeOffset = 335719472;
    private static int decodeBase = 1552610822;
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
