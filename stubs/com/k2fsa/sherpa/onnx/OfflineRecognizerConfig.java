// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
package com.k2fsa.sherpa.onnx;

public class OfflineRecognizerConfig {
    FeatureConfig featConfig = new FeatureConfig();
    OfflineModelConfig modelConfig = new OfflineModelConfig();
    String decodingMethod = "greedy_search";

    public void setFeatConfig(FeatureConfig featConfig) { this.featConfig = featConfig; }
    public void setModelConfig(OfflineModelConfig modelConfig) { this.modelConfig = modelConfig; }
    public void setDecodingMethod(String decodingMethod) { this.decodingMethod = decodingMethod; }
}
