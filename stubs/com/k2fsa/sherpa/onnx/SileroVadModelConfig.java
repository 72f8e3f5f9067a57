// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class SileroVadModelConfig {
    String model = "";
    float threshold = 0.5f;
    float minSpeechDuration = 0.25f;
    float minSilenceDuration = 0.5f;
    float maxSpeechDuration = 20f;
    int windowSize = 512;

    public void setModel(String model) { this.model = model; }
    public void setThreshold(float threshold) { this.threshold = threshold; }
    public void setMinSpeechDuration(float v) { this.minSpeechDuration = v; }
    public void setMinSilenceDuration(float v) { this.minSilenceDuration = v; }
    public void setMaxSpeechDuration(float v) { this.maxSpeechDuration = v; }
    public void setWindowSize(int windowSize) { this.windowSize = windowSize; }
}
