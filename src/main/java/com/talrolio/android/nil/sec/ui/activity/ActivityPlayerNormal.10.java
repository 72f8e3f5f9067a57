package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.transcription.SenseVoiceEngine;
import com.talrolio.android.nil.sec.transcription.SpeechModelDownloadResolver;
import com.talrolio.android.nil.sec.transcription.SubtitleItem;
import com.talrolio.android.nil.sec.transcription.TranscriptionResult;
import com.talrolio.android.nil.sec.transcription.VideoTranscriptionController;
import com.talrolio.android.nil.sec.ui.view.DialogSpeechToText;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Player activity that adds on-device speech-to-text and an AI subtitle built from it. Only one
 * generated subtitle is kept, tied to the video path it came from.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    DialogSpeechToText dialogSpeechToText;
    VideoTranscriptionController transcriptionController;
    VideoTranscriptionController.Listener transcriptionListener;
    Call speechModelDownloadResolveCall;
    String speechSubtitleVideoPath;
    String speechSubtitleSrtContent;
    int speechSubtitleCount;
    String speechSubtitlePreview = "";
    boolean speechModelsAvailable;
    boolean speechToTextActionEnabled;
    boolean speechSubtitleEnabled;
    // 0 loading, 1 ready, 2 running, 3 finished, 4 failed, 5 unsupported media, 6 model missing
    int speechToTextState = 0;
    boolean speechModelDownloadResolving;
    String speechToTextStateMessage;
    boolean aiSubtitleRequest;
    String speechTranscriptionVideoPath;
    AlertDialog speechModelDownloadPromptDialog;
    AlertDialog speechModelDownloadFallbackDialog;
    String pendingSpeechSrtContent;
    LinearLayout player_more_menu_speech_to_text;

    private void initSpeechTranscription() {
        // When the models are missing, the controller is never created, so transcriptionController
        // stays null and every later isModelReady check counts as false. State 6 keeps the action
        // enabled so the entry stays tappable.
        speechModelsAvailable = SenseVoiceEngine.isModelAvailable(getAssets());
        if (!speechModelsAvailable) {
            updateSpeechToTextState(6, true,
                    getString(R.string.speech_to_text_model_missing_message));
            return;
        }
        updateSpeechToTextState(0, false, null);

        transcriptionListener = new VideoTranscriptionController.Listener() {
            @Override
            public void onModelReady() {
                updateSpeechToTextState(1, true, null);
            }

            @Override
            public void onModelLoadFailed(Throwable error) {
                updateSpeechToTextState(4, false, null);
                Log.e("VideoTranscription", "语音模型加载失败", error);
            }

            @Override
            public void onStarted() {
                // Count and preview are reset here so progress reports cover only this run.
                speechSubtitleCount = 0;
                speechSubtitlePreview = "";
                updateSpeechToTextState(2, false, null);
            }

            @Override
            public void onProgress(long processedMs, long durationMs) {
                if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                    dialogSpeechToText.updateProgress(
                            processedMs,
                            durationMs,
                            speechSubtitleCount,
                            speechSubtitlePreview
                    );
                }
            }

            @Override
            public void onSubtitleGenerated(SubtitleItem item) {
                speechSubtitleCount++;
                speechSubtitlePreview = item.getText();
            }

            @Override
            public void onCompleted(TranscriptionResult result) {
                // Both request fields are read and cleared before branching, so every return path
                // leaves them reset. The subtitle is attached to the path captured when the run
                // started, not to currentVideoPath, which may have changed meanwhile.
                boolean aiSubtitle = aiSubtitleRequest;
                aiSubtitleRequest = false;
                String videoPath = speechTranscriptionVideoPath;
                speechTranscriptionVideoPath = null;
                if (aiSubtitle) {
                    // For an AI subtitle request, a blank SRT counts as a failure rather than an
                    // applied but empty subtitle.
                    if (result.getSrt() == null || result.getSrt().trim().isEmpty()) {
                        onSpeechToTextFailed(null);
                        return;
                    }
                    applySpeechSubtitle(videoPath, result.getSrt());
                    updateSpeechToTextState(3, true, null);
                    finishSpeechToTextSuccess(videoPath);
                    return;
                }
                // A plain transcription never changes the stored subtitle. The state returns to 3
                // only if the current video already has one, otherwise to 1.
                updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                        ? 3
                        : 1, true, null);
                if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                    dialogSpeechToText.showResult(result.getFullText(), result.getSrt());
                }
            }

            @Override
            public void onCancelled(List<SubtitleItem> partialSubtitles) {
                aiSubtitleRequest = false;
                speechTranscriptionVideoPath = null;
                updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                        ? 3
                        : 1, true, null);
                // Partial subtitles from a cancelled run are discarded; only the state and dialog
                // are reset.
                if (dialogSpeechToText != null) {
                    dialogSpeechToText.dismiss();
                }
                Toast.makeText(ActivityPlayerNormal.this, R.string.speech_to_text_cancelled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {
                aiSubtitleRequest = false;
                speechTranscriptionVideoPath = null;
                Log.e("VideoTranscription", "语音转文字失败", error);
                String message = error == null ? null : error.getMessage();
                onSpeechToTextFailed(message);
            }
        };

        transcriptionController = new VideoTranscriptionController(this, transcriptionListener);
        transcriptionController.initializeModels();
    }

    private void showSpeechModelDownloadPrompt() {
        if (speechModelDownloadPromptDialog != null && speechModelDownloadPromptDialog.isShowing()) {
            return;
        }
        speechModelDownloadPromptDialog=new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_model_missing_title)
                .setMessage(R.string.speech_to_text_model_missing_message)
                .setPositiveButton(R.string.speech_to_text_download_full_version, (dialog, which) ->
                        resolveAndOpenSpeechModelDownload())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        speechModelDownloadPromptDialog.show();
    }

    private void resolveAndOpenSpeechModelDownload() {
        // Prevents overlapping resolve requests. The flag is cleared on every path: resolved,
        // failed, or a synchronous throw below.
        if (speechModelDownloadResolving) {
            return;
        }
        speechModelDownloadResolving = true;
        Toast.makeText(this, R.string.speech_to_text_resolving_download_url, Toast.LENGTH_SHORT).show();
        try {
            speechModelDownloadResolveCall = SpeechModelDownloadResolver.resolve(
                    new SpeechModelDownloadResolver.Listener() {
                        @Override
                        public void onResolved(String downloadUrl) {
                            // Resolver callbacks are posted to the UI thread before touching
                            // fields or dialogs. The flags are reset before the availability check
                            // so a later retry is not blocked by a finished activity.
                            runOnUiThread(() -> {
                                speechModelDownloadResolving = false;
                                speechModelDownloadResolveCall = null;
                                if (!isSpeechModelDownloadUiAvailable()) {
                                    return;
                                }
                                openSpeechModelDownloadUrl(downloadUrl);
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.e("SpeechModelDownload", "Failed to resolve download URL", throwable);
                            runOnUiThread(() -> {
                                speechModelDownloadResolving = false;
                                speechModelDownloadResolveCall = null;
                                if (!isSpeechModelDownloadUiAvailable()) {
                                    return;
                                }
                                showSpeechModelDownloadResolveFailure();
                            });
                        }
                    }
            );
        } catch (RuntimeException e) {
            speechModelDownloadResolving = false;
            speechModelDownloadResolveCall = null;
            Log.e("SpeechModelDownload", "Failed to start download URL request", e);
            showSpeechModelDownloadResolveFailure();
        }
    }

    private boolean isSpeechModelDownloadUiAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    private void openSpeechModelDownloadUrl(String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        // BROWSABLE limits the intent to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            showSpeechModelDownloadFallback(downloadUrl);
        }
    }

    private void showSpeechModelDownloadResolveFailure() {
        // Any visible fallback dialog is dismissed before the field is replaced, so only one can
        // be showing at a time.
        if (speechModelDownloadFallbackDialog != null && speechModelDownloadFallbackDialog.isShowing()) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        speechModelDownloadFallbackDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_download_resolve_failed_title)
                .setMessage(R.string.speech_to_text_download_resolve_failed_message)
                .setPositiveButton(R.string.speech_to_text_retry, (dialog, which) ->
                        resolveAndOpenSpeechModelDownload())
                .setNeutralButton(R.string.speech_to_text_open_download_page, (dialog, which) ->
                        openSpeechModelDownloadUrl(getString(R.string.speech_to_text_model_download_url)))
                .setNegativeButton(R.string.speech_to_text_close, null)
                .create();
        speechModelDownloadFallbackDialog.show();
    }

    private void showSpeechModelDownloadFallback(String downloadUrl) {
        if (speechModelDownloadFallbackDialog != null && speechModelDownloadFallbackDialog.isShowing()) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        speechModelDownloadFallbackDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_download_page_unavailable_title)
                .setMessage(getString(R.string.speech_to_text_download_page_unavailable_message, downloadUrl))
                .setPositiveButton(R.string.speech_to_text_copy_download_link, (dialog, which) ->
                        copySpeechModelDownloadUrl(downloadUrl))
                .setNegativeButton(R.string.speech_to_text_close, null)
                .create();
        speechModelDownloadFallbackDialog.show();
        // The message view exists only after show(), so text selection is enabled afterwards; it
        // stays off if the view is not found.
        TextView message = (TextView) speechModelDownloadFallbackDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextIsSelectable(true);
        }
    }

    private void copySpeechModelDownloadUrl(String downloadUrl) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText(
                getString(R.string.speech_to_text_download_full_version),
                downloadUrl
        );
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, R.string.speech_to_text_download_link_copied, Toast.LENGTH_SHORT).show();
    }

    private Uri resolveSpeechMediaUri() {
        if (currentVideoPath == null || currentVideoPath.trim().isEmpty()) {
            return null;
        }
        // Locale.US keeps the case-insensitive scheme check independent of the device locale. The
        // original string is parsed, so the path keeps its case.
        String path = currentVideoPath.toLowerCase(Locale.US);
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return Uri.parse(currentVideoPath);
        }
        // Anything without a content or file scheme is treated as a local filesystem path.
        return Uri.fromFile(new File(currentVideoPath));
    }

    private boolean isRemoteSpeechMedia() {
        if (currentVideoPath == null) {
            return false;
        }
        String path = currentVideoPath.toLowerCase(Locale.US);
        return path.startsWith("http://")
                || path.startsWith("https://")
                || path.startsWith("rtsp://")
                || path.startsWith("mms://");
    }

    private void updateSpeechToTextState(int state, boolean actionEnabled, String message) {
        speechToTextState = state;
        speechToTextActionEnabled = actionEnabled;
        speechToTextStateMessage = message;
        updateSpeechToTextEntries();
    }

    private void updateSpeechToTextEntries() {
        boolean remoteMedia = isRemoteSpeechMedia();
        // True only when the models are missing. The model-missing state then wins over the
        // remote-media check, so the entry stays enabled and state 5 is not shown.
        boolean hideUnsupportedRemote = !speechModelsAvailable
                && speechToTextState == 6;
        boolean moreEntryEnabled = speechToTextActionEnabled && (hideUnsupportedRemote || !remoteMedia);
        if (player_more_menu_speech_to_text != null) {
            player_more_menu_speech_to_text.setEnabled(moreEntryEnabled);
            player_more_menu_speech_to_text.setAlpha(moreEntryEnabled ? 1f : 0.45f);
        }
        if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
            // State 5 is reported only for remote media when the models are present.
            int aiSubtitleState = remoteMedia && !hideUnsupportedRemote
                    ? 5
                    : resolveSpeechToTextState();
            boolean hasAiSubtitle = hasSpeechSubtitleForCurrentVideo();
            dialogSubtitle.setAiSubtitleState(
                    aiSubtitleState,
                    moreEntryEnabled,
                    hasAiSubtitle,
                    hasAiSubtitle && speechSubtitleEnabled,
                    speechToTextStateMessage
            );
        }
    }

    /**
     * States 0, 2 and 4 pass through unchanged. Otherwise a subtitle for the current video means
     * 3. A stale 3, for example after switching videos, falls back to 1. States 1, 5 and 6 pass
     * through.
     */
    private int resolveSpeechToTextState() {
        if (speechToTextState == 2
                || speechToTextState == 0
                || speechToTextState == 4) {
            return speechToTextState;
        }
        if (hasSpeechSubtitleForCurrentVideo()) {
            return 3;
        }
        return speechToTextState == 3
                ? 1
                : speechToTextState;
    }

    /**
     * Whitespace-only content counts as no subtitle, and the subtitle must belong to the exact
     * current path.
     */
    private boolean hasSpeechSubtitleForCurrentVideo() {
        return currentVideoPath != null
                && currentVideoPath.equals(speechSubtitleVideoPath)
                && speechSubtitleSrtContent != null
                && !speechSubtitleSrtContent.trim().isEmpty();
    }

    /**
     * Public and may be called off the UI thread, so all work is posted to it.
     */
    public void onSpeechToTextCompleted(String fullText, String srtContent) {
        runOnUiThread(() -> {
            updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                    ? 3
                    : 1, true, null);
            if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                dialogSpeechToText.showResult(fullText, srtContent);
            }
        });
    }

    /**
     * A blank or null SRT removes the subtitle for that path instead of storing it. A null or
     * blank path is ignored.
     */
    private void applySpeechSubtitle(String videoPath, String srtContent) {
        if (videoPath == null || videoPath.trim().isEmpty()) {
            return;
        }
        String subtitleKey = createSpeechSubtitleKey(videoPath);
        if (srtContent == null || srtContent.trim().isEmpty()) {
            if (videoPath.equals(currentVideoPath) && mSubtitleLib != null) {
                mSubtitleLib.closeSubtitle(subtitleKey, 0, 0);
            }
            if (videoPath.equals(speechSubtitleVideoPath)) {
                speechSubtitleVideoPath = null;
                speechSubtitleSrtContent = null;
                speechSubtitleEnabled = false;
            }
            return;
        }
        // Only one generated subtitle is kept, so another video's in-memory track is closed before
        // it is replaced.
        if (this.speechSubtitleVideoPath != null && !videoPath.equals(this.speechSubtitleVideoPath) && mSubtitleLib != null) {
            mSubtitleLib.closeSubtitle(createSpeechSubtitleKey(this.speechSubtitleVideoPath), 0, 0);
        }
        speechSubtitleVideoPath = videoPath;
        speechSubtitleSrtContent = srtContent;
        speechSubtitleEnabled = true;
        openSpeechSubtitleIfAvailable(videoPath);
    }

    private void openSpeechSubtitleIfAvailable(String videoPath) {
        // Opens only when the video is still current, prepared and enabled. Otherwise it returns
        // silently and the content stays stored.
        if (videoPath == null
                || !videoPath.equals(currentVideoPath)
                || !videoPath.equals(speechSubtitleVideoPath)
                || speechSubtitleSrtContent == null
                || !speechSubtitleEnabled
                || mSubtitleLib == null
                || mMoboVideoView == null
                || !mMoboVideoView.isPrepared()) {
            return;
        }
        if (!mSubtitleLib.openSubtitleText(createSpeechSubtitleKey(videoPath), speechSubtitleSrtContent)) {
            Log.e("VideoTranscription", "无法加载转写生成的内存字幕");
        }
    }

    private void toggleSpeechSubtitle() {
        if (!hasSpeechSubtitleForCurrentVideo()) {
            return;
        }
        speechSubtitleEnabled = !speechSubtitleEnabled;
        if (speechSubtitleEnabled) {
            openSpeechSubtitleIfAvailable(currentVideoPath);
        } else if (mSubtitleLib != null) {
            mSubtitleLib.closeSubtitle(createSpeechSubtitleKey(currentVideoPath), 0, 0);
        }
        // State 3 is set directly because the guard above ensures a subtitle exists for this
        // video.
        updateSpeechToTextState(3,
                transcriptionController != null && transcriptionController.isModelReady(), null);
    }

    private void finishSpeechToTextSuccess(String sourceVideoPath) {
        if (dialogSpeechToText != null) {
            dialogSpeechToText.dismiss();
        }
        // The toast and dialog update happen only if the user is still on the transcribed video.
        if (sourceVideoPath != null && sourceVideoPath.equals(currentVideoPath)) {
            Toast.makeText(this, R.string.ai_subtitle_applied, Toast.LENGTH_SHORT).show();
            if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
                dialogSubtitle.completeAiSubtitle();
            }
        }
    }

    private String createSpeechSubtitleKey(String videoPath) {
        return "memory://speech-to-text/" + videoPath;
    }

    /**
     * Public and may be called from any thread. Failure keeps the action enabled only if the
     * controller reports its model ready.
     */
    public void onSpeechToTextFailed(String errorMessage) {
        runOnUiThread(() -> {
            aiSubtitleRequest = false;
            updateSpeechToTextState(4,
                    transcriptionController != null && transcriptionController.isModelReady(), null);
            if (dialogSpeechToText != null) {
                dialogSpeechToText.dismiss();
            }
            Toast.makeText(this, R.string.speech_to_text_failed_message, Toast.LENGTH_SHORT).show();
        });
    }

    private void exportSpeechTextAsSrt(String srtContent) {
        if (srtContent == null || srtContent.trim().isEmpty()) {
            return;
        }
        // The SRT is held in a field because ACTION_CREATE_DOCUMENT returns only a target; the
        // result arrives with request code 9752.
        pendingSpeechSrtContent = srtContent;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-subrip");
        intent.putExtra(Intent.EXTRA_TITLE, createSpeechSrtFileName());
        try {
            startActivityForResult(intent, 9752);
        } catch (Exception e) {
            Toast.makeText(this, R.string.speech_to_text_export_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the last extension is removed: "/m/clip.final.mp4" gives "clip.final.srt". A
     * leading-dot name like ".hidden" is kept whole, giving ".hidden.srt". A null or blank path
     * gives "speech_to_text.srt".
     */
    private String createSpeechSrtFileName() {
        String videoName = "speech_to_text";
        if (currentVideoPath != null && !currentVideoPath.trim().isEmpty()) {
            videoName = new File(currentVideoPath).getName();
            int dotIndex = videoName.lastIndexOf('.');
            if (dotIndex > 0) {
                videoName = videoName.substring(0, dotIndex);
            }
        }
        return videoName + ".srt";
    }
}
