package com.talrolio.android.nil.sec.transcription;

import java.io.IOException;

public final class NativeAudioDecoder implements AutoCloseable {
    public static final int RESULT_EOF = -1;
    public static final int RESULT_CANCELLED = -2;

    static {
        // The native library must be loaded before any native method below is called.
        System.loadLibrary("videoplayer");
    }

    private long handle;
    private boolean cancelRequested;

    /**
     * A decoder can only be opened once until close(). The native open runs outside the lock so
     * cancel() is not blocked by it.
     */
    public void openFd(int fd, long offset, long length) throws IOException {
        synchronized (this) {
            if (handle != 0) throw new IllegalStateException("音频解码器已经打开");
            cancelRequested = false;
        }
        long openedHandle = nativeOpenFd(fd, offset, length);
        if (openedHandle == 0) throw new IOException("Native 音频解码器创建失败");
        synchronized (this) {
            handle = openedHandle;
            // A cancel() that arrived while the native open was running is applied as soon as the
            // handle exists.
            if (cancelRequested) nativeCancel(handle);
        }
    }

    /**
     * 读取 float PCM。返回读取的帧数；RESULT_EOF=-1 表示结束；RESULT_CANCELLED=-2 表示取消；
     * 小于 -2 时调用 nativeGetLastError(handle) 并抛异常。
     */
    public int readPcm(float[] buffer) throws IOException {
        if (buffer == null || buffer.length == 0) throw new IllegalArgumentException("PCM 输出缓冲区不能为空");

        long currentHandle;
        synchronized (this) {
            currentHandle = handle;
        }
        if (currentHandle == 0) throw new IllegalStateException("音频解码器尚未打开");

        // The native read runs outside the lock so cancel() can reach the decoder while a read is
        // blocked.
        int result = nativeReadPcm(currentHandle, buffer);
        // Any result of -3 or lower is a native error; its message becomes the IOException text.
        if (result <= RESULT_CANCELLED - 1) {
            throw new IOException(nativeGetLastError(currentHandle));
        }
        return result;
    }

    /**
     * Returns 0 when the decoder is not open.
     */
    public synchronized long getDurationUs() {
        return handle != 0 ? nativeGetDurationUs(handle) : 0;
    }

    public synchronized long getAudioStartUs() {
        return handle != 0 ? nativeGetAudioStartUs(handle) : 0;
    }

    public synchronized void cancel() {
        cancelRequested = true;
        if (handle != 0) nativeCancel(handle);
    }

    @Override
    public synchronized void close() {
        if (handle != 0) {
            nativeClose(handle);
            handle = 0;
        }
        // Clearing the flag lets the same instance be opened again without an old cancel carrying
        // over.
        cancelRequested = false;
    }

    private static native long nativeOpenFd(int fd, long offset, long size) throws IOException;

    private static native int nativeReadPcm(long handle, float[] output);

    private static native long nativeGetDurationUs(long handle);

    private static native long nativeGetAudioStartUs(long handle);

    private static native void nativeCancel(long handle);

    private static native String nativeGetLastError(long handle);

    private static native void nativeClose(long handle);
}
