package com.talrolio.android.nil.sec.transcription;

import android.content.res.AssetManager;

import com.k2fsa.sherpa.onnx.FeatureConfig;
import com.k2fsa.sherpa.onnx.OfflineModelConfig;
import com.k2fsa.sherpa.onnx.OfflineRecognizer;
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OfflineRecognizerResult;
import com.k2fsa.sherpa.onnx.OfflineSenseVoiceModelConfig;
import com.k2fsa.sherpa.onnx.OfflineStream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SenseVoiceEngine implements AutoCloseable {
    /**
     * These paths are relative to the AssetManager root, and the recognizer loads its files from
     * there.
     */
    public static final String MODEL_PATH = "sherpa/sense_voice/model.int8.onnx";
    public static final String TOKENS_PATH = "sherpa/sense_voice/tokens.txt";
    public static final String VAD_MODEL_PATH = "sherpa/vad/silero_vad.onnx";

    /**
     * recognize() passes samples at this rate, so callers must supply 16 kHz PCM.
     */
    private static final int SAMPLE_RATE = 16_000;
    /**
     * Matches tags of the form <|...|> with no '|' or '>' inside. For example, "<|abc|>hello"
     * becomes "hello".
     */
    private static final Pattern SENSE_VOICE_TAG = Pattern.compile("<\\|[^|>]+\\|>");
    private OfflineRecognizer recognizer;

    /**
     * The VAD model is also checked, so this returns true only when all three assets can be
     * opened.
     */
    public static boolean isModelAvailable(AssetManager assets) {
        return isAssetAvailable(assets, MODEL_PATH)
                && isAssetAvailable(assets, TOKENS_PATH)
                && isAssetAvailable(assets, VAD_MODEL_PATH);
    }

    /**
     * Any failure to open counts as missing. The stream is closed right away because only its
     * existence matters.
     */
    private static boolean isAssetAvailable(AssetManager assets, String path) {
        try {
            assets.open(path).close();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public SenseVoiceEngine(AssetManager assets, int threadCount) {
        OfflineSenseVoiceModelConfig senseVoice = new OfflineSenseVoiceModelConfig();
        senseVoice.setModel(MODEL_PATH);
        senseVoice.setLanguage("auto");
        senseVoice.setUseInverseTextNormalization(true);

        OfflineModelConfig modelConfig = new OfflineModelConfig();
        modelConfig.setSenseVoice(senseVoice);
        modelConfig.setTokens(TOKENS_PATH);
        modelConfig.setNumThreads(threadCount);
        modelConfig.setProvider("cpu");
        modelConfig.setDebug(false);

        FeatureConfig featureConfig = new FeatureConfig();
        featureConfig.setSampleRate(SAMPLE_RATE);
        featureConfig.setFeatureDim(80);
        // With dither at 0, no random noise is added to the features, so the same samples always
        // give the same features.
        featureConfig.setDither(0f);

        OfflineRecognizerConfig config = new OfflineRecognizerConfig();
        config.setFeatConfig(featureConfig);
        config.setModelConfig(modelConfig);
        config.setDecodingMethod("greedy_search");

        recognizer = new OfflineRecognizer(assets, config);
    }

    /**
     * Synchronized so that only one decode runs at a time and close() cannot release the
     * recognizer mid-decode. Empty input returns "" without creating a stream.
     */
    public synchronized String recognize(float[] pcmSamples) {
        if (recognizer == null) throw new IllegalStateException("SenseVoice 已释放");
        if (pcmSamples == null || pcmSamples.length == 0) return "";

        OfflineStream stream = null;
        try {
            stream = recognizer.createStream();
            stream.acceptWaveform(pcmSamples, SAMPLE_RATE);
            recognizer.decode(stream);
            OfflineRecognizerResult result = recognizer.getResult(stream);
            return result == null ? "" : sanitizeText(result.getText());
        } finally {
            // The stream is released even when decode or getResult throws.
            if (stream != null) stream.release();
        }
    }

    /**
     * Removes all tags, then trims the surrounding whitespace. Null input gives "".
     */
    static String sanitizeText(String rawText) {
        if (rawText == null) return "";
        Matcher matcher = SENSE_VOICE_TAG.matcher(rawText);
        return matcher.replaceAll("").trim();
    }

    @Override
    public synchronized void close() {
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
    }
}
