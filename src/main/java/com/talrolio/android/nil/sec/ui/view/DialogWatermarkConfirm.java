package com.talrolio.android.nil.sec.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.ui.view.imageedit.WatermarkSpec;
import com.talrolio.moboplayer_release.R;

/**
 * Confirms a batch watermark: how many images, the text (last used, editable) and the style chips.
 * The confirmed spec is a copy; the one passed in is not changed.
 */
public class DialogWatermarkConfirm extends DialogLibBase implements View.OnClickListener {

    public interface OnWatermarkConfirmListener {
        void onConfirm(WatermarkSpec spec);
    }

    private final int count;
    private final WatermarkSpec spec;
    private EditText inputView;
    private OnWatermarkConfirmListener confirmListener;

    public DialogWatermarkConfirm(Activity activity, int count, WatermarkSpec spec) {
        this.context = activity;
        this.count = count;
        this.spec = spec == null ? new WatermarkSpec() : spec.copy();
    }

    public void setOnWatermarkConfirmListener(OnWatermarkConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_watermark_confirm, null);
        TextView message = view.findViewById(R.id.dialog_watermark_confirm_message);
        message.setText(context.getString(R.string.image_watermark_confirm_count, count));
        inputView = view.findViewById(R.id.dialog_watermark_input);
        inputView.setText(spec.text);
        inputView.setSelection(spec.text.length());
        WatermarkChips.bind(view, spec, null);
        view.findViewById(R.id.dialog_watermark_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_watermark_ok).setOnClickListener(this);

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.88f);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_watermark_ok) {
            String text = inputView.getText() == null ? "" : inputView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, R.string.image_watermark_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            spec.text = text;
            if (confirmListener != null) {
                confirmListener.onConfirm(spec.copy());
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
