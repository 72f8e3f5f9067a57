package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * 截图文字编辑：输入文字，确认后回调。
 */
public class DialogScreenshotTextInput extends DialogLibBase implements View.OnClickListener {
    public interface OnTextInputListener {
        void onTextInput(String text);
    }

    private final String initialText;
    private EditText input;
    private OnTextInputListener textInputListener;

    public DialogScreenshotTextInput(Context context, String initialText) {
        this.context = context;
        // A null initial text becomes "", so setText and length() below always get a string.
        this.initialText = initialText == null ? "" : initialText;
    }

    public void setOnTextInputListener(OnTextInputListener textInputListener) {
        this.textInputListener = textInputListener;
    }

    @Override
    public void showDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_screenshot_text_input, null);
        input = (EditText) view.findViewById(R.id.dialog_screenshot_text_input_edit);
        view.findViewById(R.id.dialog_screenshot_text_input_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_screenshot_text_input_ok).setOnClickListener(this);
        input.setText(initialText);
        // Puts the cursor after any prefilled text so typing appends to it.
        if (!TextUtils.isEmpty(initialText)) {
            input.setSelection(initialText.length());
        }
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is 320dp, capped at 82% of the screen. At density 3 on a 1080px screen that is
        // min(960, 885) = 885px.
        params.width = Math.min(GlobalUtils.dip2px(context, 320.0f), (int) (metrics.widthPixels * 0.82f));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // The keyboard opens with the dialog, and the window resizes so the buttons stay above it.
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        input.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_screenshot_text_input_ok) {
            // Input is trimmed, so whitespace-only text counts as empty. The dialog then stays
            // open and shows a toast.
            String text = input.getText() == null ? "" : input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, context.getString(R.string.dialog_screenshot_text_empty),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (textInputListener != null) {
                // The listener gets the trimmed text before the dialog closes.
                textInputListener.onTextInput(text);
            }
            dismiss();
        } else if (id == R.id.dialog_screenshot_text_input_cancel) {
            dismiss();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing; showDialog always builds a new Dialog.
        dialog = null;
    }
}
