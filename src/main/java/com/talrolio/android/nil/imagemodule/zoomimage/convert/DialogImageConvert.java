package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talrolio.android.nil.imagemodule.zoomimage.convert.ImagePipeline.Format;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.moboplayer_release.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片格式转换弹窗（Dialog）。
 * <ol>
 *   <li>进入立即探测格式；目标固定为另一种格式（{@link ImagePipeline.Format#other()}）。</li>
 *   <li>仅支持的格式允许转换，其它格式文案提示且禁用确定。</li>
 *   <li>确定后在独立线程 {@link ImageFormatConverter#convert} 转换（运行中面板显示 + 两按钮置灰）。</li>
 * </ol>
 * 转换成功后回调 {@link OnConvertedListener}；宿主 Activity 销毁后不再处理 UI 回调。
 */
public class DialogImageConvert extends DialogLibBase implements View.OnClickListener {

    /** 错误文字色 */
    private static final int COLOR_ERROR = 0xffd32f2f;

    public interface OnConvertedListener {
        void onConverted(ImagePipeline.Result result);
    }

    private final FileInfoImg info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService executor;

    private OnConvertedListener convertedListener;

    private ImageView thumbnail;
    private TextView sourceName;
    private TextView sourceMeta;
    private TextView location;
    private TextView warning;
    private TextView cancelButton;
    private TextView confirmButton;

    private View targetRow;
    private TextView targetValue;
    private View runningBox;

    /** 探测到的源格式；为空时不允许转换 */
    private ImagePipeline.Format detectedFormat;
    private boolean converting;
    /** 警告条已显示错误文案时，不再被覆盖提醒替换 */
    private boolean warningIsError;

    public DialogImageConvert(Context context, FileInfoImg info) {
        this.context = context;
        this.info = info;
    }

    public void setOnConvertedListener(OnConvertedListener listener) {
        this.convertedListener = listener;
    }

    public void onConfigurationChanged(int newConfig) {
    }

    @Override
    public void showDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        LinearLayout root = (LinearLayout) factory.inflate(R.layout.dialog_image_convert, null);

        bindViews(root);
        bindSourceInfo(); // 源文件名与 meta

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(true);
        // Any way the dialog goes away calls shutdownNow, which interrupts a running inspect or
        // convert. Results already posted are still filtered by isHostAlive.
        dialog.setOnDismissListener(dialog -> shutdownExecutor());
        dialog.show();
        applyDialogSize();

        loadThumbnail();
        detectSourceAsync(); // 进入即探测：路径 / 格式 / 可转性
    }

    private void bindViews(LinearLayout root) {
        thumbnail = root.findViewById(R.id.dialog_convert_thumbnail);
        sourceName = root.findViewById(R.id.dialog_convert_source_name);
        sourceMeta = root.findViewById(R.id.dialog_convert_source_meta);
        location = root.findViewById(R.id.dialog_convert_location);
        warning = root.findViewById(R.id.dialog_convert_warning);
        cancelButton = root.findViewById(R.id.dialog_convert_cancel);
        confirmButton = root.findViewById(R.id.dialog_convert_confirm);

        targetRow = root.findViewById(R.id.dialog_convert_target_row);
        targetValue = root.findViewById(R.id.dialog_convert_target_value);
        runningBox = root.findViewById(R.id.dialog_convert_running_box);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 探测前隐藏目标格式行，探测后再按结果显示
        targetRow.setVisibility(View.GONE);
    }

    /** 填入源文件名 + meta（大小 / 尺寸） */
    private void bindSourceInfo() {
        sourceName.setText(info.fileName == null ? "" : info.fileName);
        StringBuilder meta = new StringBuilder();
        if (info.size > 0) meta.append(FileInfoImg.formatFileSize(info.size,
                2, false));
        // Size and dimensions are joined by three spaces. A part is skipped when its values are ≤
        // 0, and if both are skipped the text is empty.
        if (info.width > 0 && info.height > 0) {
            if (meta.length() > 0) meta.append("   ");
            meta.append(info.width).append("\u00d7").append(info.height);
        }
        sourceMeta.setText(meta.toString());
    }

    /** 弹窗宽度 88% 屏宽 */
    private void applyDialogSize() {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // For example, 1080 px wide gives 950 px (950.4 truncated).
            window.setLayout((int) (screenWidth * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void loadThumbnail() {
        // 圆角 5dp
        final float roundPx = 5 * context.getResources().getDisplayMetrics().density;
        Glide.with(context)
                .load(info.uri)
                .transform(new CenterCrop(), new RoundedCorners((int) roundPx))
                .placeholder(R.drawable.set_icon_video)
                .error(R.drawable.set_icon_video)
                .into(thumbnail);
    }

    /** 进入即探测：路径 / 格式 / 可转性一次拿全，回填 location、目标格式行、禁用态与提示 */
    private void detectSourceAsync() {
        // Background work gets only the application context, so it does not hold the Activity.
        final Context appContext = context.getApplicationContext();
        final Uri uri = info.uri;
        executor().execute(() -> {
            final ImagePipeline.SourceInfo source = ImagePipeline.inspect(appContext, uri);
            final String folder = ImagePipeline.describeOutputFolder(appContext, uri);
            mainHandler.post(() -> {
                // The dialog may not exist yet, or the host may be closing. The result is then
                // discarded.
                if (!isHostAlive() || dialog == null) return;
                applySourceInfo(source, folder);
            });
        });
    }

    private void applySourceInfo(ImagePipeline.SourceInfo source, String folder) {
        location.setText(context.getString(R.string.image_convert_file_location)
                + " " + folder);

        detectedFormat = source.format;
        if (!source.supported || source.format == null) {
            targetRow.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.4f);
            warning.setText(source.readable
                    ? context.getString(R.string.image_convert_unsupported, source.label)
                    : context.getString(R.string.image_convert_unreadable));
            warning.setTextColor(COLOR_ERROR);
            warning.setVisibility(View.VISIBLE);
            // This is never reset, so later reminders cannot replace the error text.
            warningIsError = true;
            return;
        }

        Format target = source.format.other();
        targetValue.setText(target.display);
        targetRow.setVisibility(View.VISIBLE);
        updateWarning(target);
    }

    /** 目标为 PNG 时显示提醒；错误态文案不被覆盖 */
    private void updateWarning(Format target) {
        if (warningIsError) return;
        warning.setVisibility(target == Format.PNG ? View.VISIBLE : View.GONE);
    }

    // ===== 两按钮 =====

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // Checked as well as the button being disabled, so cancelling is impossible while
            // conversion is running.
            if (!converting) cancelDialog();
            return;
        }
        if (view == confirmButton) {
            startConvert();
        }
    }

    private void startConvert() {
        // 转换中或尚未探测到格式时直接忽略点击
        if (converting || detectedFormat == null) return;
        // This is a pipeline-wide busy flag, so another image task, such as a blur, blocks
        // conversion too.
        if (ImagePipeline.isRunning()) {
            Toast.makeText(context, R.string.image_task_busy, Toast.LENGTH_SHORT).show();
            return;
        }
        converting = true;
        setRunningUi(true);

        // The target is always the opposite of the detected format.
        final Format format = detectedFormat.other();
        final Context appContext = context.getApplicationContext();
        final Uri uri = info.uri;

        executor().execute(() -> {
            final ImagePipeline.Result result =
                    ImageFormatConverter.convert(appContext, uri, format);
            mainHandler.post(() -> {
                // Cleared before the host check, so the flag never stays set even when the result
                // is dropped because the Activity is finishing or destroyed.
                converting = false;
                if (!isHostAlive()) return;

                if (!result.success) {
                    // On failure both buttons are re-enabled, so the user can retry or cancel.
                    setRunningUi(false);
                    Toast.makeText(context,
                            result.error == null ? "" : result.error, Toast.LENGTH_LONG).show();
                    return;
                }

                // The listener is read into a local before cancelDialog, so onConverted runs only
                // after the dialog has been cancelled.
                OnConvertedListener listener = convertedListener;
                cancelDialog();
                if (listener != null) listener.onConverted(result);
            });
        });
    }

    private void setRunningUi(boolean running) {
        runningBox.setVisibility(running ? View.VISIBLE : View.GONE);
        cancelButton.setEnabled(!running);
        cancelButton.setAlpha(running ? 0.4f : 1f);
        confirmButton.setEnabled(!running);
        confirmButton.setAlpha(running ? 0.4f : 1f);
        if (dialog != null) {
            // Back and outside taps cannot dismiss the dialog mid-run. Afterwards, back only works
            // again if the dialog was built cancelable.
            dialog.setCancelable(!running && cancelable);
            dialog.setCanceledOnTouchOutside(!running);
        }
    }

    // ===== 线程 / 生命周期 =====

    private ExecutorService executor() {
        // A shut-down executor cannot accept work, so a new single-thread executor is created.
        // Detection and conversion then run one after another, never in parallel.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void shutdownExecutor() {
        ExecutorService e = executor;
        // The field is cleared first, so a later executor() call builds a fresh executor instead
        // of reusing a shut-down one.
        executor = null;
        if (e != null) e.shutdownNow();
    }

    private boolean isHostAlive() {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        // A context that is not an Activity is always treated as alive.
        return true;
    }

    @Override
    public void cancelDialog() {
        shutdownExecutor();
        super.cancelDialog();
    }
}
