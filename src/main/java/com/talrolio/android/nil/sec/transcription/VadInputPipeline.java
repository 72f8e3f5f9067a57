package com.talrolio.android.nil.sec.transcription;

/**
 * Normalizes producer chunks into fixed-size VAD frame calls and drains zero or more
 * completed segments after every frame. This keeps arbitrary chunk sizes from being
 * passed directly to the streaming VAD.
 */
final class VadInputPipeline {
    interface Adapter {
        void acceptWaveform(float[] fullFrame);
        void drainSegments();
        void flush();
    }

    private final PcmFrameBuffer frames;
    private final Adapter adapter;

    VadInputPipeline(int vadFrameSamples, Adapter adapter) {
        this.frames = new PcmFrameBuffer(vadFrameSamples);
        this.adapter = adapter;
    }

    void append(float[] pcm, int samples) {
        frames.append(pcm, samples, frame -> {
            adapter.acceptWaveform(frame);
            adapter.drainSegments();
        });
    }

    /**
     * Order matters: the padded partial frame goes in first, then the VAD is flushed, then the
     * segments released by flush are drained. With nothing pending, the padding step is skipped.
     */
    void finish() {
        frames.flushPadded(frame -> {
            adapter.acceptWaveform(frame);
            adapter.drainSegments();
        });
        adapter.flush();
        adapter.drainSegments();
    }
}
