package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * Shows a speech-to-text job in three states: waiting (animated cloud plus progress), result (text
 * with copy and SRT export) and error. Every state method returns early until showDialog() has
 * inflated the views.
 */
public class DialogSpeechToText {
    private final Context context;
    private final ActionListener actionListener;
    private Dialog dialog;
    private SpeechCloudView cloudView;
    private TextView headerTitle;
    private TextView statusTitle;
    private TextView statusMessage;
    private TextView resultText;
    private LinearLayout resultLayout;
    private ScrollView resultScroll;
    private String displayContent = "";
    private String srtContent = "";
    /**
     * True only between showWaiting() and the next result, error or cancel. Progress updates and
     * cancel callbacks are accepted only while it is set.
     */
    private boolean waiting;
    /**
     * Limits onCancel() to one call per waiting phase. showWaiting() clears it.
     */
    private boolean cancelNotified;

    public interface ActionListener {
        void onCancel();

        void onExportSrt(String srtContent);
    }

    public DialogSpeechToText(Context context, ActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    public void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_speech_to_text, null);
        cloudView = (SpeechCloudView) view.findViewById(R.id.speech_cloud_view);
        headerTitle = (TextView) view.findViewById(R.id.speech_dialog_header_title);
        statusTitle = (TextView) view.findViewById(R.id.speech_dialog_status_title);
        statusMessage = (TextView) view.findViewById(R.id.speech_dialog_status_message);
        resultText = (TextView) view.findViewById(R.id.speech_dialog_result_text);
        resultLayout = (LinearLayout) view.findViewById(R.id.speech_dialog_result_layout);
        resultScroll = (ScrollView) view.findViewById(R.id.speech_dialog_result_scroll);
        // dismiss() does not fire the OnCancelListener, so the close button must report the cancel
        // itself. It does so only if a job is still running.
        view.findViewById(R.id.speech_dialog_close).setOnClickListener(v -> {
            if (waiting) {
                notifyCancel();
            }
            dismiss();
        });
        view.findViewById(R.id.speech_dialog_copy).setOnClickListener(v -> copyResult());
        view.findViewById(R.id.speech_dialog_export).setOnClickListener(v -> {
            if (actionListener != null && !srtContent.isEmpty()) {
                actionListener.onExportSrt(srtContent);
            }
        });

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog. Touching outside is disabled, so back and the close
        // button are the only ways to abort.
        dialog.setOnCancelListener(dialogInterface -> notifyCancel());
        // Runs on every way the dialog closes, so the cloud animation never outlives the window.
        dialog.setOnDismissListener(dialogInterface -> {
            if (cloudView != null) {
                cloudView.stopAnimation();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.72f;
            // Keeps 20dp of margin on each side, capped at 520dp. At density 2 on a 720px screen:
            // min(720-80, 1040) = 640px.
            params.width = Math.min(context.getResources().getDisplayMetrics().widthPixels - dp(40), dp(520));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        showWaiting();
    }

    /**
     * Starts a fresh run: clears earlier results and re-arms the cancel callback.
     */
    public void showWaiting() {
        if (statusTitle == null) {
            return;
        }
        displayContent = "";
        srtContent = "";
        waiting = true;
        cancelNotified = false;
        // showResult() fades the cloud to alpha 0, so the alpha must be restored before it is
        // shown again.
        cloudView.setAlpha(1f);
        cloudView.setVisibility(View.VISIBLE);
        cloudView.startAnimation();
        resultLayout.setVisibility(View.GONE);
        headerTitle.setVisibility(View.VISIBLE);
        statusTitle.setText(R.string.speech_to_text_waiting_title);
        statusMessage.setVisibility(View.VISIBLE);
        statusMessage.setText(R.string.speech_to_text_waiting_message);
    }

    public void updateProgress(long current, long duration, int percentage, String subtitle) {
        // Progress arriving after a result, error or cancel is dropped, so it cannot overwrite the
        // final text.
        if (!waiting || statusMessage == null) {
            return;
        }
        // A duration of zero or less is unknown and shows as "--:--".
        String total = duration > 0 ? formatDuration(duration) : "--:--";
        String progress = context.getString(R.string.speech_to_text_progress,
                formatDuration(current), total, percentage);
        if (subtitle != null && !subtitle.trim().isEmpty()) {
            progress = progress + "\n" + subtitle.trim();
        }
        statusMessage.setText(progress);
    }

    public void showResult(String displayText, String srtText) {
        if (statusTitle == null) {
            return;
        }
        // A null result becomes empty, which makes copy and export do nothing.
        displayContent = displayText == null ? "" : displayText;
        srtContent = srtText == null ? "" : srtText;
        waiting = false;
        cloudView.stopAnimation();
        cloudView.animate()
                .alpha(0f)
                .setDuration(180)
                .withEndAction(() -> cloudView.setVisibility(View.GONE))
                .start();
        headerTitle.setVisibility(View.GONE);
        statusTitle.setText(R.string.speech_to_text_result_title);
        statusMessage.setVisibility(View.GONE);
        resultText.setText(displayContent);
        // Posted so the scroll runs after the new text has been laid out.
        resultScroll.post(() -> resultScroll.fullScroll(View.FOCUS_UP));
        // The result starts transparent and 8dp lower, then slides up while fading in.
        resultLayout.setAlpha(0f);
        resultLayout.setTranslationY(dp(8));
        resultLayout.setVisibility(View.VISIBLE);
        resultLayout.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(260)
                .start();
    }

    public void showError(String message) {
        if (statusTitle == null) {
            return;
        }
        waiting = false;
        cloudView.stopAnimation();
        cloudView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        headerTitle.setVisibility(View.VISIBLE);
        statusTitle.setText(R.string.speech_to_text_failed_title);
        statusMessage.setVisibility(View.VISIBLE);
        // A null or blank message falls back to the generic failure text.
        statusMessage.setText(message == null || message.trim().isEmpty()
                ? context.getString(R.string.speech_to_text_failed_message)
                : message);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void notifyCancel() {
        if (!waiting || cancelNotified) {
            return;
        }
        cancelNotified = true;
        // Clearing waiting here also blocks later progress updates and a second notify from the
        // dismiss path.
        waiting = false;
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    /**
     * Negative input counts as 0, and milliseconds are truncated. 65000 gives "01:05" and 3725000
     * gives "01:02:05". The hours field appears only from one hour up. Locale.US keeps the digits
     * ASCII.
     */
    private String formatDuration(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long remainSeconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, remainSeconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, remainSeconds);
    }

    private void copyResult() {
        if (displayContent.isEmpty()) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(
                    context.getString(R.string.speech_to_text_dialog_title), displayContent));
            Toast.makeText(context, R.string.speech_to_text_copied, Toast.LENGTH_SHORT).show();
        }
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel. 40dp at density 2.625 is 105.5, which becomes 105.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
