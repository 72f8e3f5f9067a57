// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class SpeechSegment {
    private final int start;
    private final float[] samples;

    public SpeechSegment(int start, float[] samples) {
        this.start = start;
        this.samples = samples;
    }

    /** Index of the first sample, counted from the last reset. */
    public int getStart() { return start; }

    public float[] getSamples() { return samples; }
}
