// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class FeatureConfig {
    int sampleRate = 16000;
    int featureDim = 80;
    float dither = 0f;

    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    public void setFeatureDim(int featureDim) { this.featureDim = featureDim; }
    public void setDither(float dither) { this.dither = dither; }
}
