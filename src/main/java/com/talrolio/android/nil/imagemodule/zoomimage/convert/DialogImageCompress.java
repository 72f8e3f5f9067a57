package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.moboplayer_release.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compression dialog for JPEG only. The target is either a ratio of the real source size or a
 * custom KB value, plus an optional max dimension. Detection and compression run on this dialog's
 * own single-thread executor.
 */
public class DialogImageCompress extends DialogLibBase implements android.view.View.OnClickListener {
    public interface OnCompressedListener {
        void onCompressed(ImagePipeline.Result result);
    }

    // 0 = 不限制，其余为像素上限
    private static final int[] MAX_DIMENSIONS = {0, 1920, 1280, 800};

    private static final float[] RATIOS = {0.25f, 0.50f, 0.75f, 0.90f};
    private static final int DEFAULT_RATIO_INDEX = 1; // 默认 50%
    private static final String[] RATIO_LABELS = {"25%", "50%", "75%", "90%"};

    /**
     * Shared by every showIfCompressible call and never shut down, so pre-show inspections run one
     * at a time.
     */
    private static final ExecutorService ENTRY_EXECUTOR = Executors.newSingleThreadExecutor();

    private final FileInfoImg info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    // views
    private ImageView thumbnail;
    private TextView sourceName;
    private TextView sourceMeta;
    private TextView outputText;
    private TextView errorText;
    private TextView cancelButton;
    private TextView confirmButton;
    private OnCompressedListener compressedListener;

    private View targetBlock;
    private TextView[] ratioChips = new TextView[RATIOS.length];
    private TextView customChip;
    private TextView ratioEquiv;
    private View targetRow;
    private EditText targetInput;
    private TextView maxDimensionValue;
    private View runningBox;

    // 状态
    private long sourceSize;
    private ImagePipeline.Format detectedFormat;
    private int ratioIndex = DEFAULT_RATIO_INDEX;
    private boolean customSelected;
    private int maxDimension; // 0 = 不限制
    private boolean converting;

    public DialogImageCompress(Context context, FileInfoImg info) {
        this.context = context;
        this.info = info;
    }

    public void setOnCompressedListener(OnCompressedListener listener) {
        this.compressedListener = listener;
    }

    /**
     * 只有 JPEG 才会弹出压缩对话框；不可压缩格式给出提示，其余情况不响应。
     */
    public static void showIfCompressible(Activity activity, FileInfoImg info,
                                          OnCompressedListener listener) {
        // A null uri shows nothing, not even a toast.
        if (info.uri == null) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        Uri uri = info.uri;
        ENTRY_EXECUTOR.execute(() -> {
            ImagePipeline.SourceInfo sourceInfo = ImagePipeline.inspect(appContext, uri);
            activity.runOnUiThread(() -> {
                // The inspection may outlast the activity. In that case nothing is shown.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Only a supported JPEG opens the dialog. Every other result only gets a toast.
                if (sourceInfo.supported && sourceInfo.format == ImagePipeline.Format.JPEG) {
                    DialogImageCompress dialog = new DialogImageCompress(activity, info);
                    dialog.setOnCompressedListener(listener);
                    dialog.showDialog();
                } else {
                    Toast.makeText(activity, unsupportedReason(activity, sourceInfo),
                            Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    private static String unsupportedReason(Context context, ImagePipeline.SourceInfo sourceInfo) {
        if (!sourceInfo.readable) {
            return context.getString(R.string.image_convert_unreadable);
        }
        if (sourceInfo.format == ImagePipeline.Format.PNG) {
            return context.getString(R.string.image_compress_png_unsupported);
        }
        return context.getString(R.string.image_compress_unsupported, sourceInfo.label);
    }

    @Override
    public void showDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_image_compress, null);
        bindViews(view);
        bindSourceInfo();

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(true);
        // Every way of dismissing ends up here, so queued work is dropped and a running task is
        // interrupted.
        dialog.setOnDismissListener(d -> shutdownExecutor());
        dialog.show();
        // Width is 88% of the screen, for example 1080 px gives 950 px.
        applyDialogSize();
        loadThumbnail();
        detectSourceAsync();
    }

    private void bindViews(LinearLayout view) {
        thumbnail = (ImageView) view.findViewById(R.id.dialog_compress_thumbnail);
        sourceName = (TextView) view.findViewById(R.id.dialog_compress_source_name);
        sourceMeta = (TextView) view.findViewById(R.id.dialog_compress_source_meta);
        outputText = (TextView) view.findViewById(R.id.dialog_compress_output);
        errorText = (TextView) view.findViewById(R.id.dialog_compress_error);
        cancelButton = (TextView) view.findViewById(R.id.dialog_compress_cancel);
        confirmButton = (TextView) view.findViewById(R.id.dialog_compress_confirm);
        targetBlock = view.findViewById(R.id.dialog_compress_target_block);
        ratioEquiv = (TextView) view.findViewById(R.id.dialog_compress_ratio_equiv);
        targetRow = view.findViewById(R.id.dialog_compress_target_row);
        targetInput = (EditText) view.findViewById(R.id.dialog_compress_target_input);
        maxDimensionValue = (TextView) view.findViewById(R.id.dialog_compress_max_dimension_value);
        runningBox = view.findViewById(R.id.dialog_compress_running_box);
        customChip = (TextView) view.findViewById(R.id.dialog_compress_custom);
        ratioChips[0] = (TextView) view.findViewById(R.id.dialog_compress_ratio_25);
        ratioChips[1] = (TextView) view.findViewById(R.id.dialog_compress_ratio_50);
        ratioChips[2] = (TextView) view.findViewById(R.id.dialog_compress_ratio_75);
        ratioChips[3] = (TextView) view.findViewById(R.id.dialog_compress_ratio_90);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        maxDimensionValue.setOnClickListener(this);
        for (int i = 0; i < ratioChips.length; i++) {
            final int index = i;
            ratioChips[i].setOnClickListener(v -> selectRatio(index));
        }
        customChip.setOnClickListener(v -> selectCustom());
        targetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        });
        // Confirm stays off until detection fills detectedFormat. With sourceSize still 0, the
        // ratio hint is hidden.
        setConfirmEnabled(false);
        applySelectionUi();
    }

    private void bindSourceInfo() {
        sourceName.setText(info.fileName == null ? "" : info.fileName);
        sourceMeta.setText(buildMeta(info.size, info.width, info.height));
    }

    private static String buildMeta(long size, int width, int height) {
        StringBuilder builder = new StringBuilder();
        if (size > 0) {
            builder.append(FileInfoImg.formatFileSize(size, 2, false));
        }
        if (width > 0 && height > 0) {
            if (builder.length() > 0) {
                builder.append("   ");
            }
            builder.append(width).append("×").append(height);
        }
        return builder.toString();
    }

    private void applyDialogSize() {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        window.setLayout((int) (screenWidth * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void loadThumbnail() {
        int radius = (int) (context.getResources().getDisplayMetrics().density * 5);
        Glide.with(context)
                .load(info.uri)
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.set_icon_video)
                .error(R.drawable.set_icon_video)
                .into(thumbnail);
    }

    private void detectSourceAsync() {
        Context appContext = context.getApplicationContext();
        Uri uri = info.uri;
        executor().execute(() -> {
            ImagePipeline.SourceInfo sourceInfo = ImagePipeline.inspect(appContext, uri);
            // sourceSize of 0 or less means the size is unknown, and ratio mode then cannot
            // confirm.
            long realSize = ImagePipeline.querySize(appContext, uri);
            // outputName stays null when the format is unknown, and the output line is left
            // untouched.
            String outputName = sourceInfo.format == null ? null
                    : ImagePipeline.buildTargetName(appContext, uri, sourceInfo.format,
                    appContext.getString(R.string.image_compress_suffix));
            mainHandler.post(() -> {
                // The result is dropped if the activity is finishing or destroyed.
                if (!isHostAlive() || dialog == null) {
                    return;
                }
                applySourceInfo(sourceInfo, outputName, realSize);
            });
        });
    }

    private void applySourceInfo(ImagePipeline.SourceInfo sourceInfo, String outputName, long realSize) {
        this.sourceSize = realSize;
        this.detectedFormat = sourceInfo.format;
        // 来源信息行补上真实大小（FileInfoImg 不一定带 size）
        if (info.size <= 0 && realSize > 0) {
            sourceMeta.setText(buildMeta(realSize, info.width, info.height));
        }
        if (outputName != null) {
            outputText.setText(context.getString(R.string.image_compress_output) + " " + outputName);
        }
        // 只有 JPEG 才进入压缩链路；其余格式提示不支持，不给开始按钮
        if (sourceInfo.supported && sourceInfo.format == ImagePipeline.Format.JPEG) {
            applySelectionUi();
            refreshConfirmState();
        } else {
            // Non-JPEG sources hide the target controls and leave confirm disabled.
            targetBlock.setVisibility(View.GONE);
            showError(unsupportedMessage(sourceInfo));
            setConfirmEnabled(false);
        }
    }

    private String unsupportedMessage(ImagePipeline.SourceInfo sourceInfo) {
        if (!sourceInfo.readable) {
            return context.getString(R.string.image_convert_unreadable);
        }
        if (sourceInfo.format == ImagePipeline.Format.PNG) {
            return context.getString(R.string.image_compress_png_unsupported);
        }
        return context.getString(R.string.image_compress_unsupported, sourceInfo.label);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private boolean isJpegSource() {
        return detectedFormat == ImagePipeline.Format.JPEG;
    }

    // ----- 选择与联动 -----

    private void selectRatio(int index) {
        if (index < 0 || index >= RATIOS.length) {
            return;
        }
        ratioIndex = index;
        customSelected = false;
        applySelectionUi();
        refreshConfirmState();
    }

    private void selectCustom() {
        customSelected = true;
        applySelectionUi();
        refreshConfirmState();
    }

    private void applySelectionUi() {
        int mainColor = context.getResources().getColor(R.color.main_color);
        int grayColor = context.getResources().getColor(R.color.dialog_attri_text_color_gray);
        for (int i = 0; i < ratioChips.length; i++) {
            boolean selected = !customSelected && i == ratioIndex;
            ratioChips[i].setTextColor(selected ? mainColor : grayColor);
            ratioChips[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        customChip.setTextColor(customSelected ? mainColor : grayColor);
        customChip.setTypeface(null, customSelected ? Typeface.BOLD : Typeface.NORMAL);

        if (customSelected) {
            targetRow.setVisibility(View.VISIBLE);
            ratioEquiv.setVisibility(View.GONE);
        } else {
            targetRow.setVisibility(View.GONE);
            updateRatioEquivText();
        }
    }

    private void updateRatioEquivText() {
        if (!isJpegSource() || sourceSize <= 0) {
            ratioEquiv.setVisibility(View.GONE);
            return;
        }
        // For example, 2,000,000 bytes at 50% shows 1,000,000 bytes.
        long equiv = (long) (sourceSize * RATIOS[ratioIndex]);
        ratioEquiv.setText(context.getString(R.string.image_compress_ratio_equiv,
                RATIO_LABELS[ratioIndex], FileInfoImg.formatFileSize(equiv, 1, false)));
        ratioEquiv.setVisibility(View.VISIBLE);
    }

    private void refreshConfirmState() {
        setConfirmEnabled(canCompress());
    }

    private boolean canCompress() {
        if (detectedFormat != ImagePipeline.Format.JPEG) {
            return false;
        }
        if (customSelected) {
            // Custom mode needs a positive KB value. Ratio mode needs a known source size.
            return parseTargetBytes() > 0;
        }
        return sourceSize > 0;
    }

    private void setConfirmEnabled(boolean enabled) {
        // While converting, every refresh keeps confirm disabled.
        enabled = enabled && !converting;
        confirmButton.setEnabled(enabled);
        confirmButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /** 目标输入框以 KB 为单位，返回字节数；无效返回 0 */
    private long parseTargetBytes() {
        String raw = targetInput.getText() == null ? "" : targetInput.getText().toString().trim();
        if (raw.isEmpty()) {
            return 0;
        }
        long kb;
        try {
            // Non-digits, decimals, or values beyond the long range give 0.
            kb = Long.parseLong(raw);
        } catch (NumberFormatException e) {
            return 0;
        }
        if (kb <= 0) {
            return 0;
        }
        // KB means 1024 bytes, so "300" becomes 307,200.
        return kb * 1024L;
    }

    // ----- 点击 -----

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Cancel is ignored while a task is running.
            if (!converting) {
                cancelDialog();
            }
        } else if (v == confirmButton) {
            startCompress();
        } else if (v == maxDimensionValue && !converting) {
            showMaxDimensionPicker();
        }
    }

    private void showMaxDimensionPicker() {
        String[] items = new String[MAX_DIMENSIONS.length];
        // If the current maxDimension is not in the table, "unlimited" at index 0 is preselected.
        int checked = 0;
        for (int i = 0; i < MAX_DIMENSIONS.length; i++) {
            items[i] = MAX_DIMENSIONS[i] == 0
                    ? context.getString(R.string.image_compress_unlimited)
                    : MAX_DIMENSIONS[i] + "px";
            if (MAX_DIMENSIONS[i] == maxDimension) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.image_compress_max_dimension)
                .setSingleChoiceItems(items, checked, (d, which) -> {
                    maxDimension = MAX_DIMENSIONS[which];
                    maxDimensionValue.setText(items[which]);
                    refreshConfirmState();
                    d.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ----- 执行 -----

    private void startCompress() {
        // This guards against a second tap and against pressing before detection finished.
        if (converting || detectedFormat == null) {
            return;
        }
        // Only one ImagePipeline task may run at a time, app-wide.
        if (ImagePipeline.isRunning()) {
            Toast.makeText(context, R.string.image_task_busy, Toast.LENGTH_SHORT).show();
            return;
        }
        Long targetBytes = null;
        // For PNG no target is computed, and null is passed as the target.
        if (detectedFormat != ImagePipeline.Format.PNG) {
            if (customSelected) {
                long target = parseTargetBytes();
                if (target <= 0) {
                    Toast.makeText(context, R.string.image_compress_invalid_target,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                targetBytes = target;
            } else {
                if (sourceSize <= 0) {
                    // 真实大小还没算出来，比例没法换算，拒绝而不是瞎压
                    Toast.makeText(context, R.string.image_compress_no_rule,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The max keeps the target at least 1 byte. For example, 3,000,000 × 0.25 =
                // 750,000.
                targetBytes = Math.max(1L, (long) (sourceSize * RATIOS[ratioIndex]));
            }
        }
        converting = true;
        setRunningUi(true);

        // Values are captured now so later UI changes cannot affect the running task. originalSize
        // falls back to info.size when the real size is unknown.
        Long finalTarget = targetBytes;
        int dimension = maxDimension;
        Context appContext = context.getApplicationContext();
        Uri uri = info.uri;
        long originalSize = sourceSize > 0 ? sourceSize : info.size;

        executor().execute(() -> {
            ImagePipeline.Result result = ImageCompressor.compress(appContext, uri,
                    finalTarget, dimension);
            mainHandler.post(() -> {
                // Cleared before the host check so the flag is reset even if the activity is gone.
                converting = false;
                if (!isHostAlive()) {
                    return;
                }
                if (result.success) {
                    // The listener is read before cancelDialog, and the callback runs after the
                    // dialog is dismissed.
                    OnCompressedListener listener = compressedListener;
                    showSuccessToast(originalSize, result);
                    cancelDialog();
                    if (listener != null) {
                        listener.onCompressed(result);
                    }
                } else {
                    setRunningUi(false);
                    showFailure(result);
                }
            });
        });
    }

    private void showFailure(ImagePipeline.Result result) {
        String message = result.error == null ? "" : result.error;
        if (result.suggestedBytes > 0) {
            // Rounds up to whole KB, minimum 1. For example, 1025 bytes gives 2 KB.
            long suggestedKb = Math.max(1, (result.suggestedBytes + 1023) / 1024);
            String suggestText = suggestedKb + " " + context.getString(R.string.image_compress_target_unit);
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(context.getString(R.string.image_compress_use_suggested, suggestText),
                            (d, which) -> {
                                // Accepting switches to custom mode and fills the input. The user
                                // still has to press confirm.
                                selectCustom();
                                targetInput.setText(String.valueOf(suggestedKb));
                                Editable text = targetInput.getText();
                                if (text != null) {
                                    targetInput.setSelection(text.length());
                                }
                                refreshConfirmState();
                            })
                    .show();
        } else {
            Toast.makeText(context, context.getString(R.string.image_compress_failed, message),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showSuccessToast(long originalSize, ImagePipeline.Result result) {
        String originalText = FileInfoImg.formatFileSize(originalSize, 1, false);
        String newText = FileInfoImg.formatFileSize(result.size, 1, false);
        String name = result.displayName == null ? "" : result.displayName;
        int savedPercent = 0;
        if (originalSize > 0) {
            // For example, 2,000,000 to 1,500,000 gives 25. Zero or negative savings use the plain
            // message.
            savedPercent = (int) Math.round(100.0 * (originalSize - result.size) / originalSize);
        }
        String text;
        if (savedPercent > 0) {
            text = context.getString(result.downscaled
                            ? R.string.image_compress_success_scaled
                            : R.string.image_compress_success,
                    name, originalText, newText, savedPercent);
        } else {
            text = context.getString(R.string.image_compress_success_plain,
                    name, originalText, newText);
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    private void setRunningUi(boolean running) {
        runningBox.setVisibility(running ? View.VISIBLE : View.GONE);
        cancelButton.setEnabled(!running);
        cancelButton.setAlpha(running ? 0.4f : 1f);
        if (running) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.4f);
        } else {
            refreshConfirmState();
        }
        for (TextView chip : ratioChips) {
            chip.setEnabled(!running);
        }
        customChip.setEnabled(!running);
        targetInput.setEnabled(!running);
        maxDimensionValue.setEnabled(!running);
        if (dialog != null) {
            // While running, neither back nor an outside touch can dismiss. Afterwards back
            // follows cancelable again, and outside touch is re-enabled unconditionally.
            dialog.setCancelable(!running && cancelable);
            dialog.setCanceledOnTouchOutside(!running);
        }
    }

    // ----- 线程与生命周期 -----

    private ExecutorService executor() {
        // A fresh executor is created after shutdown, so work can be queued again after a dismiss.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void shutdownExecutor() {
        ExecutorService toShutdown = executor;
        // The field is cleared first, so a second call does nothing and the next executor() builds
        // a new one.
        executor = null;
        if (toShutdown != null) {
            toShutdown.shutdownNow();
        }
    }

    private boolean isHostAlive() {
        // Non-Activity contexts are always treated as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    @Override
    public void cancelDialog() {
        // The dismiss listener also calls shutdownExecutor. Its second call finds the field null
        // and does nothing.
        shutdownExecutor();
        super.cancelDialog();
    }

    public void onConfigurationChanged(int newConfig) {
    }
}
