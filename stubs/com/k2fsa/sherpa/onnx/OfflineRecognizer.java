// Stand-in for sherpa-onnx (com.k2fsa.sherpa.onnx; no registry serves it): only the members this app calls.
// The SenseVoice model can't run here: recognition is a plain stand-in. Each decoded segment gets
// the same text saying so, with its length in seconds.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.util.Locale;

public class OfflineRecognizer {
    public static final String STAND_IN_TEXT = "[speech recognition stand-in: %.1f s of speech]";
    private final OfflineRecognizerConfig config;

    public OfflineRecognizer(AssetManager assets, OfflineRecognizerConfig config) {
        this.config = config;
    }

    public OfflineStream createStream() {
        return new OfflineStream();
    }

    public void decode(OfflineStream stream) {
    }

    public OfflineRecognizerResult getResult(OfflineStream stream) {
        float seconds = stream.sampleRate > 0 ? stream.samples.length / (float) stream.sampleRate : 0f;
        return new OfflineRecognizerResult(String.format(Locale.US, STAND_IN_TEXT, seconds));
    }

    public void release() {
    }
}
