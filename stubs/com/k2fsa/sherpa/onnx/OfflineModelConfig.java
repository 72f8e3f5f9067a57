// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class OfflineModelConfig {
    OfflineSenseVoiceModelConfig senseVoice = new OfflineSenseVoiceModelConfig();
    String tokens = "";
    int numThreads = 1;
    String provider = "cpu";
    boolean debug = false;

    public void setSenseVoice(OfflineSenseVoiceModelConfig senseVoice) { this.senseVoice = senseVoice; }
    public void setTokens(String tokens) { this.tokens = tokens; }
    public void setNumThreads(int numThreads) { this.numThreads = numThreads; }
    public void setProvider(String provider) { this.provider = provider; }
    public void setDebug(boolean debug) { this.debug = debug; }
}
