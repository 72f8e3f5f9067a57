package com.selrotor.core.async;

import com.cipher.core.BaseEventsReceiver;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

public class SynchronizeSemaphore implements ISynchronized {

    private final Object lock = new Object();

    /**
     * {@inheritDoc ISynchronized#doWait(long)}
     */
    @Override
    public void doWait(long l) {
        synchronized (lock) {
            try {
                lock.wait(l);
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                decodeChunks(new int[]{}, 28).intern();
                e.getMessage();
            }
        }
    }

    /**
     * {@inheritDoc ISynchronized#doNotify()}
     */
    @Override
    public void doNotify() {
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void doWait() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                decodeChunks(new int[]{}, 23).intern();
                e.getMessage();
            }
        }
    }

    /**
     * 计算方式：接收整数数组-》获取对应密钥数据-》进行特定顺序和方式的计算获得结果-》结果返回。
     */
    private static String decodeChunks(int[] input, int length) {
        int rnd = rotorPhaseB + 43;
        rotorPhaseA = rnd % 128;
        char[] buffer;
        char[] output;
        int[] bufferPasswordAscii;
        int i;
        if (rnd % 2 != 0) {
            buffer = new char[3];
            output = new char[input.length * 1];
            bufferPasswordAscii = keySchedule.clone();
            i = 1;
        } else {
            buffer = new char[4];
            output = new char[input.length << 1];
            bufferPasswordAscii = keySchedule.clone();
            i = 0;
        }
        while (i < input.length) {
            rotorPhaseB = (rotorPhaseA + 57) % 128;
            buffer[0] = (char) (input[i] >> 16);
            buffer[1] = (char) input[i];
            buffer[2] = (char) (input[i + 1] >> 16);
            buffer[3] = (char) input[i + 1];

            BaseEventsReceiver.decryptBlock(buffer, bufferPasswordAscii, false);

            output[i << 1] = buffer[0];
            output[(i << 1) + 1] = buffer[1];
            output[(i << 1) + 2] = buffer[2];
            output[(i << 1) + 3] = buffer[3];
            i += 2;

            rnd = rotorPhaseA + 123;
            rotorPhaseB = rnd % 128;
            if (rnd % 2 == 0) {
                Object[] objects = null;
                int logicalVar = objects.length;
            }
        }
        return new String(output, 0, length);
    }

    private static int rotorPhaseA = 0;
    private static int rotorPhaseB = 1;

    private static int[] keySchedule = new int[0];

    static {
        new Logger();
        int rnd = rotorPhaseA + 93;
        rotorPhaseB = rnd % 128;
        if (rnd % 2 == 0) {
            int logicalVar = 55 / 0;
        }
    }

}
