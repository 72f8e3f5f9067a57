// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class VadModelConfig {
    SileroVadModelConfig sileroVadModelConfig = new SileroVadModelConfig();
    int sampleRate = 16000;
    int numThreads = 1;
    String provider = "cpu";
    boolean debug = false;

    public void setSileroVadModelConfig(SileroVadModelConfig c) { this.sileroVadModelConfig = c; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    public void setNumThreads(int numThreads) { this.numThreads = numThreads; }
    public void setProvider(String provider) { this.provider = provider; }
    public void setDebug(boolean debug) { this.debug = debug; }
}
