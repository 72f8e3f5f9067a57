package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImagePrefs;
import com.talrolio.android.nil.sec.ui.view.DialogWatermark;
import com.talrolio.android.nil.sec.ui.view.DialogWatermarkConfirm;
import com.talrolio.android.nil.ui.view.imageedit.BlurSpec;
import com.talrolio.android.nil.ui.view.imageedit.WatermarkSpec;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 水印功能的入口助手。把"预探测 → 弹对应对话框 → 执行"的完整机制封装在一处，
 * 避免每个调用方重复实现 inspect / enforce / 执行。
 * <p>
 * 两条入口：
 * <ul>
 *   <li>{@link #start}：单张，弹 {@link DialogWatermark}（水印或模糊）；</li>
 *   <li>{@link #startBatch}：批量，弹 {@link DialogWatermarkConfirm}（样式复用上次）。</li>
 * </ul>
 * 成功/失败/可删除源的收尾通过 {@link Listener} 回调交给调用方。
 */
public final class WatermarkTask {

    /**
     * The probe and the processing use separate single threads, so a probe never waits behind a
     * running batch. Batches run one at a time, in submission order.
     */
    private static final ExecutorService ENTRY_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService WORK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WatermarkTask() {
    }

    /**
     * 导出流程结束的回调，均在 UI 线程调用。
     *
     * @param failCount 处理失败的图片数量。
     */
    public interface Listener {
        /**
         * Called on the main thread, and only while the activity is alive.
         */
        void onFinished(List<ImagePipeline.Result> ok, int failCount, List<Uri> deletableSources);
    }

    /* ============================== single ============================== */

    /**
     * 给单张图片加水印或模糊。
     * <p>
     * 传入 {@code bitmap} 时对话框以它预览；否则以 {@code sourceUri}（为 null 时取列表首项）预览。
     * 可在 UI 线程调用；inspect 在线程池进行，不阻塞。
     *
     * @param activity         用于对话框 / toast / 界面状态。
     * @param uris             待处理的 URI 列表。
     * @param bitmap           预览用位图，可为 null。
     * @param sourceUri        bitmap 为 null 时的预览 URI，可为 null。
     * @param initialSpec      对话框初始水印样式。
     * @param imagePageOptions 交给对话框的图片页选项开关。
     * @param listener         完成回调。
     */
    public static void start(final Activity activity, final List<Uri> uris,
                             final Bitmap bitmap, final Uri sourceUri,
                             final WatermarkSpec initialSpec, final boolean imagePageOptions,
                             final Listener listener) {
        // Empty means the activity is closing (silent) or there are no non-null URIs (toast
        // shown).
        final List<Uri> sanitized = prepare(activity, uris);
        if (sanitized.isEmpty()) {
            return;
        }
        // Only the first URI is inspected here. Other unreadable or unsupported images fail inside
        // apply() and are counted in failCount.
        inspectThen(activity, sanitized, (act, ctx, okUris) -> {
            // Preview source priority: the given bitmap, then sourceUri, then the first remaining
            // URI.
            final DialogWatermark dialog = bitmap != null
                    ? new DialogWatermark(act, bitmap, initialSpec)
                    : new DialogWatermark(act, sourceUri != null ? sourceUri : okUris.get(0), initialSpec);
            dialog.setImagePageOptions(imagePageOptions);
            dialog.setOnEffectConfirmListener((spec, blurSpec, copyToSystem) -> {
                if (blurSpec != null) {
                    enforceAndRunBlur(act, ctx, okUris, blurSpec, copyToSystem, listener);
                } else {
                    enforceAndRun(act, ctx, okUris, spec, copyToSystem, listener);
                }
            });
            dialog.showDialog();
        });
    }

    /* ============================== batch ============================== */

    /**
     * 批量加水印。若 {@code overrideText} 非空则以它覆盖复用的上次文字。
     */
    public static void startBatch(final Activity activity, final List<Uri> uris,
                                  final String overrideText, final Listener listener) {
        final List<Uri> sanitized = prepare(activity, uris);
        if (sanitized.isEmpty()) {
            return;
        }
        inspectThen(activity, sanitized, (act, ctx, okUris) -> {
            // lastSpec() builds a fresh spec each call. An override text is saved as the last text
            // once the user confirms.
            final WatermarkSpec spec = lastSpec(act);
            if (!TextUtils.isEmpty(overrideText)) {
                spec.text = overrideText;
            }
            final DialogWatermarkConfirm dialog = new DialogWatermarkConfirm(act, okUris.size(), spec);
            // Batch always passes copyToSystem = true, so it never reports sources as deletable.
            dialog.setOnWatermarkConfirmListener(enforcedSpec -> enforceAndRun(act, ctx, okUris, enforcedSpec, true, listener));
            dialog.showDialog();
        });
    }

    /* ============================== helpers ============================== */

    /** 上次水印文字；未设置时回退字符串资源。 */
    public static String defaultText(Context context) {
        // An empty stored text counts as unset.
        String last = ImagePrefs.getLastWatermarkText(context);
        if (!TextUtils.isEmpty(last)) {
            return last;
        }
        return context.getString(R.string.image_watermark_default_text);
    }

    /** 由上次记住的样式索引构造一份 spec（文字已填入默认/上次值）。 */
    public static WatermarkSpec lastSpec(Context context) {
        WatermarkSpec spec = new WatermarkSpec(defaultText(context));
        // Each missing pref falls back to the new spec's own default index.
        spec.setAngleIndex(ImagePrefs.getLastWatermarkAngleIndex(context, spec.angleIndex()));
        spec.setAlphaIndex(ImagePrefs.getLastWatermarkAlphaIndex(context, spec.alphaIndex()));
        spec.setDensityIndex(ImagePrefs.getLastWatermarkDensityIndex(context, spec.densityIndex()));
        return spec;
    }

    /** 由上次记住的模糊索引构造一份 blur spec。 */
    public static com.talrolio.android.nil.ui.view.imageedit.BlurSpec lastBlurSpec(Context context) {
        com.talrolio.android.nil.ui.view.imageedit.BlurSpec spec =
                new com.talrolio.android.nil.ui.view.imageedit.BlurSpec();
        spec.setStyleIndex(ImagePrefs.getLastBlurStyleIndex(context, spec.styleIndex()));
        spec.setShapeIndex(ImagePrefs.getLastBlurShape(context, spec.shapeIndex()));
        spec.setStrengthIndex(ImagePrefs.getLastBlurStrengthIndex(context, spec.strengthIndex));
        return spec;
    }

    /** 去空 + 判空；返回空列表表示无可处理目标。 */
    private static List<Uri> prepare(final Activity activity, final List<Uri> uris) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return Collections.emptyList();
        }
        final List<Uri> sanitized = sanitize(uris);
        if (sanitized.isEmpty()) {
            Toast.makeText(activity, R.string.image_watermark_no_target, Toast.LENGTH_SHORT).show();
        }
        return sanitized;
    }

    private interface OnReady {
        void run(Activity act, Context ctx, List<Uri> okUris);
    }

    /** 首张 inspect：可读 + 支持才放行到下一步。 */
    private static void inspectThen(final Activity activity, final List<Uri> sanitized,
                                    final OnReady body) {
        // Worker code uses only the application context. The activity is touched on the main
        // thread, after a finishing/destroyed check.
        final Context appContext = activity.getApplicationContext();
        final Uri probe = sanitized.get(0);
        ENTRY_EXECUTOR.execute(() -> {
            final ImagePipeline.SourceInfo info = ImagePipeline.inspect(appContext, probe);
            MAIN.post(() -> {
                // The activity may have closed while inspect ran. In that case nothing is shown.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!info.readable) {
                    Toast.makeText(activity, R.string.image_convert_unreadable, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!info.supported || info.format == null) {
                    Toast.makeText(activity,
                            activity.getString(R.string.image_watermark_unsupported, info.label),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                body.run(activity, appContext, sanitized);
            });
        });
    }

    private static void enforceAndRun(final Activity activity, final Context appContext,
                                      final List<Uri> okUris, final WatermarkSpec spec,
                                      final boolean copyToSystem, final Listener listener) {
        // A rejected spec returns before anything is saved to prefs.
        if (spec == null || !spec.isValid()) {
            Toast.makeText(activity, R.string.image_watermark_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        /* 持久化上次的水印样式，下次打开直接复用（文字 + 角度/透明度/密度索引）。 */
        ImagePrefs.setLastWatermarkText(appContext, spec.text);
        ImagePrefs.setLastWatermarkStyle(appContext,
                spec.angleIndex(), spec.alphaIndex(), spec.densityIndex());
        if (okUris.size() > 1) {
            Toast.makeText(activity,
                    activity.getString(R.string.image_watermark_running_batch, okUris.size()),
                    Toast.LENGTH_SHORT).show();
        }
        // Workers read the object returned by copy(), not the spec the dialog holds.
        final WatermarkSpec snapshot = spec.copy();
        WORK_EXECUTOR.execute(() -> {
            final List<ImagePipeline.Result> okList = new ArrayList<>();
            final List<Uri> deletable = new ArrayList<>();
            int failCount = 0;
            for (Uri uri : okUris) {
                ImagePipeline.Result r = ImageWatermarker.apply(appContext, uri, snapshot);
                if (r.success) {
                    okList.add(r);
                    // Only sources whose output succeeded are listed. With copyToSystem true the
                    // list stays empty.
                    if (!copyToSystem) {
                        deletable.add(uri);
                    }
                } else {
                    failCount++;
                }
            }
            final int finalFail = failCount;
            // If the activity is gone, the listener is never called, even though output files were
            // already written.
            MAIN.post(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                listener.onFinished(okList, finalFail, deletable);
            });
        });
    }

    private static void enforceAndRunBlur(final Activity activity, final Context appContext,
            final List<Uri> okUris, final com.talrolio.android.nil.ui.view.imageedit.BlurSpec spec,
            final boolean copyToSystem, final Listener listener) {
        // An empty blur spec is rejected before prefs are saved.
        if (spec == null || spec.isEmpty()) {
            Toast.makeText(activity, R.string.image_blur_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Argument order is shape, strength, style.
        ImagePrefs.setLastBlurStyle(appContext,
                spec.shapeIndex(), spec.strengthIndex, spec.styleIndex());
        final com.talrolio.android.nil.ui.view.imageedit.BlurSpec snapshot = spec.copy();
        WORK_EXECUTOR.execute(() -> {
            final List<ImagePipeline.Result> okList = new ArrayList<>();
            final List<Uri> deletable = new ArrayList<>();
            int failCount = 0;
            for (Uri uri : okUris) {
                ImagePipeline.Result r = ImageBlurrer.apply(appContext, uri, snapshot);
                if (r.success) {
                    okList.add(r);
                    if (!copyToSystem) {
                        deletable.add(uri);
                    }
                } else {
                    failCount++;
                }
            }
            final int finalFail = failCount;
            MAIN.post(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                listener.onFinished(okList, finalFail, deletable);
            });
        });
    }

    private static List<Uri> sanitize(final List<Uri> uris) {
        // A null or empty list gives an empty result. Null entries are dropped and the order is
        // kept.
        if (uris == null || uris.isEmpty()) {
            return Collections.emptyList();
        }
        final List<Uri> out = new ArrayList<>(uris.size());
        for (Uri u : uris) {
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** 结果 toast：单张给文件名，多张给数量（有图被缩小时给特殊提示），有失败追加一行。 */
    public static void showSuccessToast(final Activity activity,
                                        final List<ImagePipeline.Result> okList, final int failCount) {
        if (okList == null || okList.isEmpty()) {
            // Negative counts show as 0.
            Toast.makeText(activity, activity.getString(R.string.image_watermark_failed_all, Math.max(0, failCount)),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // One downscaled result is enough to pick the "scaled" message.
        boolean anyDownscaled = false;
        for (ImagePipeline.Result r : okList) {
            if (r.downscaled) {
                anyDownscaled = true;
                break;
            }
        }
        final String head;
        if (okList.size() == 1) {
            ImagePipeline.Result r = okList.get(0);
            // A missing display name is shown as an empty string.
            String name = r.displayName == null ? "" : r.displayName;
            head = activity.getString(anyDownscaled
                    ? R.string.image_watermark_success_scaled : R.string.image_watermark_success, name);
        } else {
            head = activity.getString(anyDownscaled
                    ? R.string.image_watermark_success_batch_scaled : R.string.image_watermark_success_batch, okList.size());
        }
        // The failure count is appended after two spaces, only when at least one image failed.
        final String tail = failCount > 0
                ? head + "  " + activity.getString(R.string.image_watermark_failed_part, failCount)
                : head;
        Toast.makeText(activity, tail, Toast.LENGTH_LONG).show();
    }
}
