// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class OfflineStream {
    float[] samples = new float[0];
    int sampleRate = 16000;

    public void acceptWaveform(float[] samples, int sampleRate) {
        this.samples = samples;
        this.sampleRate = sampleRate;
    }

    public void release() {
    }
}
