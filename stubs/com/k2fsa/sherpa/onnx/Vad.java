// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
// The Silero model can't run here: voice is found by the energy of each window instead (RMS over
// a fixed level standing for the model's probability threshold), with the config's minimum
// speech and silence durations and the maximum speech duration.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.util.ArrayDeque;

public class Vad {
    private static final float RMS_LEVEL = 0.02f;
    private final int window;
    private final int minSpeech;
    private final int minSilence;
    private final int maxSpeech;
    private final ArrayDeque<SpeechSegment> segments = new ArrayDeque<SpeechSegment>();
    private float[] pending = new float[0];
    private int processed = 0;
    private float[] speech = new float[0];
    private int speechLen = 0;
    private int speechStart = -1;
    private int silence = 0;

    public Vad(AssetManager assets, VadModelConfig config) {
        SileroVadModelConfig c = config.sileroVadModelConfig;
        int rate = config.sampleRate;
        window = Math.max(1, c.windowSize);
        minSpeech = (int) (c.minSpeechDuration * rate);
        minSilence = (int) (c.minSilenceDuration * rate);
        maxSpeech = (int) (c.maxSpeechDuration * rate);
    }

    public synchronized void acceptWaveform(float[] samples) {
        float[] all = new float[pending.length + samples.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(samples, 0, all, pending.length, samples.length);
        int off = 0;
        while (all.length - off >= window) {
            step(all, off);
            off += window;
        }
        pending = new float[all.length - off];
        System.arraycopy(all, off, pending, 0, pending.length);
    }

    private void step(float[] buf, int off) {
        double sum = 0;
        for (int i = 0; i < window; i++) sum += buf[off + i] * buf[off + i];
        boolean voiced = Math.sqrt(sum / window) > RMS_LEVEL;
        if (voiced || speechStart >= 0) {
            if (speechStart < 0) speechStart = processed;
            append(buf, off);
            silence = voiced ? 0 : silence + window;
            if (silence >= minSilence || speechLen >= maxSpeech) {
                endSegment(speechLen - silence);
            }
        }
        processed += window;
    }

    private void append(float[] buf, int off) {
        if (speechLen + window > speech.length) {
            float[] n = new float[Math.max(speech.length * 2, speechLen + window)];
            System.arraycopy(speech, 0, n, 0, speechLen);
            speech = n;
        }
        System.arraycopy(buf, off, speech, speechLen, window);
        speechLen += window;
    }

    private void endSegment(int length) {
        if (length >= minSpeech) {
            float[] s = new float[length];
            System.arraycopy(speech, 0, s, 0, length);
            segments.add(new SpeechSegment(speechStart, s));
        }
        speechStart = -1;
        speechLen = 0;
        silence = 0;
    }

    public synchronized void flush() {
        if (pending.length > 0) {
            float[] last = new float[window];
            System.arraycopy(pending, 0, last, 0, pending.length);
            pending = new float[0];
            step(last, 0);
        }
        if (speechStart >= 0) {
            endSegment(speechLen - silence);
        }
    }

    public synchronized boolean empty() { return segments.isEmpty(); }

    public synchronized SpeechSegment front() { return segments.peekFirst(); }

    public synchronized void pop() { segments.pollFirst(); }

    public synchronized void reset() {
        segments.clear();
        pending = new float[0];
        processed = 0;
        speechLen = 0;
        speechStart = -1;
        silence = 0;
    }

    public void release() {
    }
}
