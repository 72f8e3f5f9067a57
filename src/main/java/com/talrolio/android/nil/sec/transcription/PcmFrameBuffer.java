package com.talrolio.android.nil.sec.transcription;

import java.util.Arrays;

/**
 * Converts arbitrary PCM chunks into fixed-size frames.
 * Partial frames are retained until later chunks arrive; only an explicit flush zero-pads them.
 */
public final class PcmFrameBuffer {
    private final int frameSize;
    private final float[] pending;
    private int pendingCount;

    public PcmFrameBuffer(int frameSize) {
        if (frameSize <= 0) throw new IllegalArgumentException("frameSize must be positive");
        this.frameSize = frameSize;
        this.pending = new float[frameSize];
    }

    /**
     * Example with frameSize 512 and 300 samples pending: appending 600 emits one frame (300 +
     * 212) and leaves 388 pending. A validCount of 0 does nothing.
     */
    public void append(float[] samples, int validCount, FrameConsumer consumer) {
        if (samples == null || consumer == null || validCount < 0 || validCount > samples.length) {
            throw new IllegalArgumentException("Invalid PCM append arguments");
        }
        int offset = 0;
        while (offset < validCount) {
            int copyCount = Math.min(frameSize - pendingCount, validCount - offset);
            System.arraycopy(samples, offset, pending, pendingCount, copyCount);
            pendingCount += copyCount;
            offset += copyCount;
            if (pendingCount == frameSize) {
                // pending is reused, so each frame is handed over as its own copy and the consumer
                // may keep it.
                consumer.accept(Arrays.copyOf(pending, frameSize));
                pendingCount = 0;
            }
        }
    }

    /**
     * Returns false and emits nothing when no samples are pending. Otherwise the tail is
     * zero-filled and one full frame is emitted.
     */
    public boolean flushPadded(FrameConsumer consumer) {
        if (consumer == null) throw new IllegalArgumentException("consumer must not be null");
        if (pendingCount == 0) return false;
        Arrays.fill(pending, pendingCount, frameSize, 0f);
        consumer.accept(Arrays.copyOf(pending, frameSize));
        pendingCount = 0;
        return true;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Drops any partial frame without emitting it.
     */
    public void reset() {
        pendingCount = 0;
    }

    public interface FrameConsumer {
        void accept(float[] frame);
    }
}
