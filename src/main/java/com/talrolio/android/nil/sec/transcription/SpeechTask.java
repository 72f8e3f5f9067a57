package com.talrolio.android.nil.sec.transcription;

final class SpeechTask {
    /**
     * The only task with endMarker true, since only the private constructor can set it. Its empty
     * samples carry no audio.
     */
    static final SpeechTask END = new SpeechTask(new float[0], 0, 0, true);

    final float[] samples;
    final long startMs;
    final long endMs;
    final boolean endMarker;

    SpeechTask(float[] samples, long startMs, long endMs) {
        this(samples, startMs, endMs, false);
    }

    private SpeechTask(float[] samples, long startMs, long endMs, boolean endMarker) {
        this.samples = samples;
        this.startMs = startMs;
        this.endMs = endMs;
        this.endMarker = endMarker;
    }
}
