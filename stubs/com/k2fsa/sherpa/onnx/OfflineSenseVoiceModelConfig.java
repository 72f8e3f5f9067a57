// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class OfflineSenseVoiceModelConfig {
    String model = "";
    String language = "";
    boolean useInverseTextNormalization = true;

    public void setModel(String model) { this.model = model; }
    public void setLanguage(String language) { this.language = language; }
    public void setUseInverseTextNormalization(boolean v) { this.useInverseTextNormalization = v; }
}
