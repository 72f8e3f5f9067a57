package com.talrolio.android.nil.imagemodule.zoomimage.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.talrolio.android.nil.imagemodule.zoomimage.convert.ImageCropper;
import com.talrolio.android.nil.imagemodule.zoomimage.convert.ImagePipeline;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片裁剪页。调用方用 {@link #startIfCroppable} 启动，结果通过 Activity Result 回传，
 * 由 {@link #parseResult} 解析。
 *
 * <p>支持比例 chip（自由/1:1/4:3/3:4/16:9/9:16）、旋转 90°、重置裁剪框，以及「保留原图」选项。
 * 预览解码、旋转与裁剪都在后台单线程执行，任务期间禁用按钮。
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /** Activity Result 请求码；返回成功时 data 携带 ImageCropper.putResult 序列化的结果。 */
    public static final int REQUEST_CODE = 7710;

    private static final String TAG = "CropActivity";
    private static final String EXTRA_SOURCE_URI = "extra_crop_source_uri";
    /** 预览允许的最大边长；大图先降采样再展示。 */
    private static final int PREVIEW_MAX_DIMENSION = 2048;

    /** 比例 chip 顺序：自由, 1:1, 4:3, 3:4, 16:9, 9:16。 */
    private static final float[] RATIOS = {
            0f, 1f, 4f / 3f, 3f / 4f, 16f / 9f, 9f / 16f
    };

    private CropOverlayView overlay;
    private View loadingBox;
    private View runningBox;
    private View bottomBar;
    private View saveButton;
    private View rotateButton;
    private View resetButton;
    private View backButton;
    // 「保留原图」勾选（默认勾选）；未勾选时回传 deleteOriginal=true。
    private CheckBox keepOriginalCheck;
    private TextView keepOriginalHint;
    private boolean keepOriginal = true;
    private TextView[] chips;

    private Uri sourceUri;
    private Bitmap previewBitmap;
    private int selectedRatioIndex;
    private int rotationDegrees; // 预览累计旋转量（0/90/180/270），与裁剪参数同源
    private boolean busy;

    private ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 入口可裁剪校验用的后台线程。 */
    private static final ExecutorService ENTRY_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 入口：后台校验图片可裁剪后启动裁剪页，否则 Toast 提示原因。
     */
    public static void startIfCroppable(final Activity activity, final FileInfoImg img) {
        if (img.uri == null) {
            // An image without a URI is ignored silently, with no toast.
            return;
        }
        final Context appContext = activity.getApplicationContext();
        final Uri uri = img.uri;
        ENTRY_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Inspection runs off the UI thread. Only the application context is passed into
                // it.
                final ImagePipeline.SourceInfo info = ImagePipeline.inspect(appContext, uri);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check finishes later on the UI thread, so the caller may have gone
                        // in the meantime. Starting an activity or showing a toast from a dead
                        // activity is skipped.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // Both flags must hold; a supported source with a null format still takes
                        // the toast path.
                        if (info.supported && info.format != null) {
                            activity.startActivityForResult(createIntent(activity, img), REQUEST_CODE);
                            return;
                        }
                        Toast.makeText(activity, unsupportedReason(activity, info), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private static Intent createIntent(Activity activity, FileInfoImg img) {
        Intent intent = new Intent(activity, CropActivity.class);
        // The URI travels as a string. onCreate finishes at once when it is null or empty.
        intent.putExtra(EXTRA_SOURCE_URI, img.uri == null ? null : img.uri.toString());
        return intent;
    }

    private static String unsupportedReason(Context context, ImagePipeline.SourceInfo info) {
        if (!info.readable) {
            return context.getString(R.string.image_convert_unreadable);
        }
        return context.getString(R.string.image_crop_unsupported, info.label);
    }

    /**
     * 解析 onActivityResult：成功返回 Outcome；非本页请求、取消或无结果 → null。
     */
    public static Outcome parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        ImagePipeline.Result result = ImageCropper.readResult(data);
        // A RESULT_OK without a readable crop result is treated like a cancel.
        if (result == null) {
            return null;
        }
        // Missing extras default to keeping the original and to an empty source URI, never null.
        boolean deleteOriginal = data != null
                && data.getBooleanExtra(EXTRA_RESULT_DELETE_ORIGINAL, false);
        String sourceUri = data == null ? null : data.getStringExtra(EXTRA_RESULT_SOURCE_URI);
        return new Outcome(result, deleteOriginal, sourceUri == null ? "" : sourceUri);
    }

    public static void showSuccessToast(Activity activity, ImagePipeline.Result result) {
        String name = result.displayName == null ? "" : result.displayName;
        // The downscaled flag picks the message variant; a null display name becomes an empty
        // string.
        String msg = result.downscaled
                ? activity.getString(R.string.image_crop_success_scaled, name)
                : activity.getString(R.string.image_crop_success, name);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    private static final String EXTRA_RESULT_SOURCE_URI = "extra_crop_result_source_uri";
    /** 「保留原图」未勾选时为 true，主调方据此删除原图。 */
    private static final String EXTRA_RESULT_DELETE_ORIGINAL = "extra_crop_result_delete_original";

    /**
     * 裁剪页回传结果。{@link #result} 为裁剪结果；{@link #sourceUri} 为被裁剪的原始 URI；
     * {@link #deleteOriginal} 为 true 表示未保留原图。
     */
    public static final class Outcome {
        public final ImagePipeline.Result result;
        public final boolean deleteOriginal;
        public final String sourceUri;

        Outcome(ImagePipeline.Result result, boolean deleteOriginal, String sourceUri) {
            this.result = result;
            this.deleteOriginal = deleteOriginal;
            this.sourceUri = sourceUri;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        Intent intent = getIntent();
        String sourceRaw = intent == null ? null : intent.getStringExtra(EXTRA_SOURCE_URI);
        if (sourceRaw == null || sourceRaw.isEmpty()) {
            finish();
            return;
        }
        sourceUri = Uri.parse(sourceRaw);

        // Views must be bound before selectRatio and loadPreview touch chips, overlay and
        // loadingBox. Buttons stay disabled until the preview arrives.
        bindViews();
        applyInsets();
        registerBackCallback();
        // Starts on the free ratio, index 0 with value 0f.
        selectRatio(0);
        loadPreview();
    }

    private void bindViews() {
        overlay = (CropOverlayView) findViewById(R.id.crop_overlay);
        loadingBox = findViewById(R.id.crop_loading);
        runningBox = findViewById(R.id.crop_running_box);
        bottomBar = findViewById(R.id.crop_bottom_bar);
        saveButton = findViewById(R.id.crop_save);
        rotateButton = findViewById(R.id.crop_rotate);
        resetButton = findViewById(R.id.crop_reset);
        backButton = findViewById(R.id.crop_back);
        keepOriginalCheck = (CheckBox) findViewById(R.id.crop_keep_original_check);
        keepOriginalHint = (TextView) findViewById(R.id.crop_keep_original_hint);
        if (keepOriginalCheck != null) {
            // Takes the checkbox's initial state. If the checkbox is missing, keepOriginal stays
            // true and the result never asks for deletion.
            keepOriginal = keepOriginalCheck.isChecked();
            keepOriginalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    keepOriginal = isChecked;
                    applyKeepOriginalUi();
                }
            });
        }
        applyKeepOriginalUi();

        // Order must match RATIOS, because a chip's array index is also its ratio index.
        chips = new TextView[]{
                (TextView) findViewById(R.id.crop_ratio_free),
                (TextView) findViewById(R.id.crop_ratio_1_1),
                (TextView) findViewById(R.id.crop_ratio_4_3),
                (TextView) findViewById(R.id.crop_ratio_3_4),
                (TextView) findViewById(R.id.crop_ratio_16_9),
                (TextView) findViewById(R.id.crop_ratio_9_16),
        };
        for (int i = 0; i < chips.length; i++) {
            final int index = i;
            chips[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRatio(index);
                }
            });
        }

        saveButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setButtonsEnabled(false);
    }

    // 状态栏占位高度跟随系统栏顶部 inset；底栏在原始 paddingBottom 上叠加底部 inset。
    private void applyInsets() {
        final View root = findViewById(R.id.crop_root);
        final View statusBarSpacer = findViewById(R.id.crop_status_bar_spacer);
        if (root == null) {
            return;
        }
        // Captured once, before any insets pass. Adding to the current padding instead would grow
        // it on every dispatch. Example: base 16 plus inset 48 gives 64, however often insets are
        // reapplied.
        final int baseBottomPadding = bottomBar.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (statusBarSpacer != null) {
                ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
                // Layout params and padding are only reset when they differ, which avoids a
                // relayout on every dispatch.
                if (params != null && params.height != insets.top) {
                    params.height = insets.top;
                    statusBarSpacer.setLayoutParams(params);
                }
            }
            if (bottomBar.getPaddingBottom() != insets.bottom + baseBottomPadding) {
                bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(),
                        bottomBar.getPaddingRight(), baseBottomPadding + insets.bottom);
            }
            // Insets are returned unconsumed, so child views still receive them.
            return windowInsets;
        });
        // Forces a first dispatch so the spacer and bar are sized without waiting for a system
        // change.
        ViewCompat.requestApplyInsets(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExecutorService current = executor;
        executor = null;
        if (current != null) {
            // shutdownNow interrupts running work. Callbacks already posted to mainHandler still
            // arrive, and each one checks isDestroyed.
            current.shutdownNow();
        }
        if (overlay != null) {
            // The overlay drops its reference before the bitmap is recycled below, so it never
            // draws a recycled bitmap.
            overlay.setBitmap(null);
        }
        releasePreview();
    }

    private void releasePreview() {
        Bitmap bitmap = previewBitmap;
        previewBitmap = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void loadPreview() {
        if (sourceUri == null) {
            return;
        }
        loadingBox.setVisibility(View.VISIBLE);
        final Uri uri = sourceUri;
        final Context appContext = getApplicationContext();
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = decodePreview(appContext, uri);
                } catch (OutOfMemoryError oom) {
                    Log.e(TAG, "decode preview OOM", oom);
                    // Out-of-memory gets its own message. Other failures show the exception text,
                    // or the unreadable message when there is none.
                    error = appContext.getString(R.string.image_convert_oom);
                } catch (Throwable throwable) {
                    Log.e(TAG, "decode preview failed", throwable);
                    error = throwable.getMessage() == null
                            ? appContext.getString(R.string.image_convert_unreadable)
                            : throwable.getMessage();
                }
                final Bitmap done = bitmap;
                final String doneError = error;
                // Success or failure, the outcome always goes back to the UI thread. That is where
                // loadingBox is hidden.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPreviewLoaded(done, doneError);
                    }
                });
            }
        });
    }

    private void onPreviewLoaded(Bitmap bitmap, String error) {
        if (isFinishing() || isDestroyed()) {
            // This bitmap was never handed to the overlay, so it is recycled here. Otherwise
            // nothing would release it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        loadingBox.setVisibility(View.GONE);
        if (bitmap == null) {
            // No result is set before finishing, so the caller sees a cancel.
            Toast.makeText(this, error == null ? getString(R.string.image_convert_unreadable) : error,
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        swapPreview(bitmap);
        // Reapplied once the overlay holds the bitmap, so the chosen ratio applies to this image.
        overlay.setAspectRatio(RATIOS[selectedRatioIndex]);
        setButtonsEnabled(true);
    }

    private void swapPreview(Bitmap bitmap) {
        Bitmap previous = previewBitmap;
        previewBitmap = bitmap;
        // The overlay switches to the new bitmap before the old one is recycled. Recycling is
        // skipped when the same instance is passed again.
        overlay.setBitmap(bitmap);
        if (previous != null && previous != bitmap && !previous.isRecycled()) {
            previous.recycle();
        }
    }

    /**
     * 预览解码（后台线程执行）：两遍采样——先读尺寸算 inSampleSize，再降采样解码
     * （大于 {@link #PREVIEW_MAX_DIMENSION} 的图先降采样），最后按 EXIF 矫正到显示方向。
     */
    private static Bitmap decodePreview(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Each pass opens its own stream, because the bounds-only decode consumes the first.
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            BitmapFactory.decodeStream(input, null, bounds);
        }
        // Zero or negative bounds mean the decoder could not read the header.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        int sample = 1;
        int longEdge = Math.max(bounds.outWidth, bounds.outHeight);
        // Doubles until the long edge fits the limit. Example: 6000×4000 gives 6000, 3000, then
        // 1500 at sample 4, so about 1500×1000. Integer division lets 4097 pass at sample 2, since
        // 4097/2 is 2048.
        while (longEdge / sample > PREVIEW_MAX_DIMENSION) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap raw;
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            raw = BitmapFactory.decodeStream(input, null, decode);
        }
        if (raw == null) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        // Orientation is read from the URI and applied after decoding. The preview then shows the
        // image upright, and rotationDegrees counts only user rotations.
        int orientation = ImagePipeline.readOrientation(resolver, uri);
        Bitmap oriented = ImagePipeline.applyOrientation(raw, orientation);
        // The raw bitmap is recycled only when applyOrientation returned a different one; the
        // returned bitmap must stay alive.
        if (oriented != raw) {
            raw.recycle();
        }
        return oriented;
    }

    // ───────────────────── 裁剪交互 ─────────────────────

    private void selectRatio(int index) {
        // Out-of-range indices are ignored, so RATIOS[selectedRatioIndex] stays valid.
        if (index < 0 || index >= RATIOS.length) {
            return;
        }
        selectedRatioIndex = index;
        for (int i = 0; i < chips.length; i++) {
            boolean selected = i == index;
            chips[i].setSelected(selected);
            chips[i].setTextColor(getResources().getColor(
                    selected ? R.color.main_color : R.color.white));
            chips[i].setAlpha(selected ? 1f : 0.75f);
        }
        overlay.setAspectRatio(RATIOS[index]);
    }

    private void applyKeepOriginalUi() {
        if (keepOriginalHint != null) {
            keepOriginalHint.setText(keepOriginal
                    ? R.string.image_crop_keep_original
                    : R.string.image_crop_not_keep_original);
        }
    }

    @Override
    public void onClick(View v) {
        // While a crop is running, every button is ignored, including back.
        if (busy) {
            return;
        }
        if (v == backButton) {
            cancelAndFinish();
        } else if (v == rotateButton) {
            rotatePreview();
        } else if (v == resetButton) {
            overlay.resetCrop();
        } else if (v == saveButton) {
            startCrop();
        }
    }

    /**
     * 注册返回回调：任务进行中忽略返回，否则统一走 {@link #cancelAndFinish()}。
     */
    private void registerBackCallback() {
        getOnBackPressedDispatcher()
                .addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (busy) {
                            return;
                        }
                        cancelAndFinish();
                    }
                });
    }

    private void cancelAndFinish() {
        // Explicitly cancelled, so parseResult returns null.
        setResult(RESULT_CANCELED);
        finish();
    }

    /** 预览顺时针旋转 90°，在后台线程生成新位图。 */
    private void rotatePreview() {
        // Captured on the UI thread. Disabled buttons prevent a second rotate or a crop from
        // swapping the preview while this one runs.
        final Bitmap source = previewBitmap;
        if (source == null || source.isRecycled()) {
            return;
        }
        setButtonsEnabled(false);
        loadingBox.setVisibility(View.VISIBLE);
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap rotated = null;
                try {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90f);
                    // A 90° turn swaps width and height; filtering smooths the resampled pixels.
                    rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } catch (OutOfMemoryError oom) {
                    Log.e(TAG, "rotate preview OOM", oom);
                } catch (Throwable throwable) {
                    Log.e(TAG, "rotate preview failed", throwable);
                }
                final Bitmap done = rotated;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPreviewRotated(done);
                    }
                });
            }
        });
    }

    private void onPreviewRotated(Bitmap rotated) {
        if (isFinishing() || isDestroyed()) {
            if (rotated != null && !rotated.isRecycled()) {
                rotated.recycle();
            }
            return;
        }
        loadingBox.setVisibility(View.GONE);
        setButtonsEnabled(true);
        // On failure, the current preview and rotationDegrees stay as they were.
        if (rotated == null) {
            Toast.makeText(this, R.string.image_convert_oom, Toast.LENGTH_LONG).show();
            return;
        }
        // Advanced only after a successful rotation, so the count always matches the preview.
        // Modulo keeps it at 0, 90, 180 or 270.
        rotationDegrees = (rotationDegrees + 90) % 360;
        swapPreview(rotated);
        // Reapplied because the rotated preview has swapped proportions.
        overlay.setAspectRatio(RATIOS[selectedRatioIndex]);
    }

    /** 校验裁剪区后在后台执行裁剪，结束后由 onCropFinished 处理结果。 */
    private void startCrop() {
        if (sourceUri == null || previewBitmap == null) {
            return;
        }
        // An empty rectangle means the selection is too small to crop.
        RectF normalized = overlay.getNormalizedCropRect();
        if (normalized.isEmpty()) {
            Toast.makeText(this, R.string.image_crop_too_small, Toast.LENGTH_SHORT).show();
            return;
        }
        // 裁剪区为全图且无旋转时视为无变化
        if (ImageCropper.isUnchanged(normalized, rotationDegrees)) {
            Toast.makeText(this, R.string.image_crop_nothing_changed, Toast.LENGTH_SHORT).show();
            return;
        }
        // ImagePipeline.isRunning reports other image work, so only one pipeline job runs at a
        // time.
        if (ImagePipeline.isRunning()) {
            Toast.makeText(this, R.string.image_task_busy, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the task is queued, so clicks and back presses are blocked at once.
        busy = true;
        setRunningUi(true);
        final Context appContext = getApplicationContext();
        final Uri uri = sourceUri;
        final int rot = rotationDegrees;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                // The crop reads the full source URI, not the downsampled preview. The selection
                // is passed as the overlay's normalized rectangle, together with the snapshotted
                // rotation.
                final ImagePipeline.Result result = ImageCropper.crop(appContext, uri, normalized, rot);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCropFinished(result);
                    }
                });
            }
        });
    }

    private void onCropFinished(ImagePipeline.Result result) {
        // Cleared first, even when the page is closing, so busy never stays stuck.
        busy = false;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!result.success) {
            // 失败：保留预览与裁剪框，只恢复按钮让用户调整后重试
            setRunningUi(false);
            String message = result.error == null ? "" : result.error;
            Toast.makeText(this, getString(R.string.image_crop_failed, message), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        ImageCropper.putResult(data, result);
        // An unchecked «keep original» box asks the caller to delete the source.
        data.putExtra(EXTRA_RESULT_DELETE_ORIGINAL, !keepOriginal);
        data.putExtra(EXTRA_RESULT_SOURCE_URI, sourceUri != null ? sourceUri.toString() : "");
        setResult(RESULT_OK, data);
        finish();
    }

    private void setRunningUi(boolean running) {
        runningBox.setVisibility(running ? View.VISIBLE : View.GONE);
        setButtonsEnabled(!running);
    }

    /**
     * Back is never disabled here; during a crop, the busy checks block it instead.
     */
    private void setButtonsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        rotateButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1f : 0.4f);
        rotateButton.setAlpha(enabled ? 1f : 0.4f);
        resetButton.setAlpha(enabled ? 1f : 0.4f);
        // Null-guarded so this works even when the chips array was never built.
        if (chips != null) {
            for (TextView chip : chips) {
                chip.setEnabled(enabled);
            }
        }
        if (keepOriginalCheck != null) {
            keepOriginalCheck.setEnabled(enabled);
        }
    }

    private ExecutorService executor() {
        // Created lazily and recreated after shutdown. One thread runs decode, rotate and crop
        // strictly in queue order.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
