package com.talrolio.android.nil.sec.videoconvert;

import java.io.IOException;

/**
 * Owns a native handle where 0 means closed. Calling close again does nothing.
 */
public final class NativeVideoConverter implements AutoCloseable {

    static {
        // Loaded once when the class initialises, and fails then if the library is missing.
        System.loadLibrary("videoplayer");
    }

    public interface ProgressListener {
        void onProgress(int percent, boolean encodingAudio);
    }

    private long handle;

    public NativeVideoConverter() {
        handle = nativeCreate();
    }

    /**
     * The handle is read under the lock, but the native call runs outside it. This lets cancel()
     * run from another thread while a conversion blocks.
     */
    public boolean convert(int format, long startMs, long endMs, String inputPath,
                           String outputPath, int audioTrack, ProgressListener listener) throws IOException {
        long current;
        synchronized (this) {
            current = handle;
        }
        if (current == 0) {
            throw new IOException("Converter is closed");
        }
        return nativeConvert(current, format, startMs, endMs, inputPath, outputPath, audioTrack, listener);
    }

    public synchronized void cancel() {
        long current = handle;
        if (current != 0) {
            nativeCancel(current);
        }
    }

    @Override
    public synchronized void close() {
        long current = handle;
        if (current != 0) {
            nativeClose(current);
            // After zeroing, convert throws IOException and cancel does nothing.
            handle = 0;
        }
    }

    private static native long nativeCreate();
    private static native boolean nativeConvert(long handle, int format, long startMs, long endMs, String inputPath,
                                                String outputPath, int audioTrack, ProgressListener listener) throws IOException;
    private static native void nativeCancel(long handle);
    private static native void nativeClose(long handle);
}
