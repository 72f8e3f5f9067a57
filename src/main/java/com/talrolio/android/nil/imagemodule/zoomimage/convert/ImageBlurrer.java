package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.util.Log;

import com.talrolio.android.nil.imagemodule.zoomimage.convert.ImagePipeline.Format;
import com.talrolio.android.nil.ui.view.imageedit.BlurRenderer;
import com.talrolio.android.nil.ui.view.imageedit.BlurSpec;
import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片模糊/马赛克输出器：解码源图，经 {@link BlurRenderer} 应用效果后按原格式写出新文件，
 * 结果以 {@link ImagePipeline.Result} 返回。
 */
public final class ImageBlurrer {

    private static final String TAG = "ImageBlurrer";

    /** JPEG 输出质量 */
    private static final int BLUR_JPEG_QUALITY = 95;

    private ImageBlurrer() {
    }

    /**
     * 解码 → 应用模糊 → 重编码 → 输出；异常（含 OOM）均转为失败结果。
     * 调用方应在后台线程执行（整条：解码 / 像素运算 / 编码）。
     */
    public static ImagePipeline.Result apply(Context context, Uri sourceUri,
                                             BlurSpec spec) {
        if (spec == null || spec.isEmpty()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_blur_empty));
        }
        // The spec check comes before this, so an early return there needs no endWork. Once work
        // has begun, every path reaches endWork in finally.
        if (!ImagePipeline.beginWork()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_task_busy));
        }

        Bitmap decoded = null;
        Bitmap out = null;
        Uri targetUri = null;
        // This becomes true only after the last step succeeds. Any earlier return or exception
        // rolls back the output. targetUri may still be null at that point.
        boolean committed = false;
        try {
            ImagePipeline.SourceInfo info = ImagePipeline.inspect(context, sourceUri);
            if (!info.readable) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_unreadable));
            }
            if (!info.supported || info.format == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_blur_unsupported, info.label));
            }
            Format format = info.format;

            ImagePipeline.Decoded decodedResult = ImagePipeline.decodeBitmap(context, sourceUri, format);
            decoded = decodedResult.bitmap;
            out = BlurRenderer.applyToBitmap(decoded, spec);
            // A null result from the renderer is reported as out-of-memory.
            if (out == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
            }

            // The size is read now because out is recycled in finally.
            int outWidth = out.getWidth();
            int outHeight = out.getHeight();
            String targetName = ImagePipeline.buildTargetName(context, sourceUri, format,
                    context.getString(spec.isMosaic() ? R.string.image_blur_mosaic_suffix
                            : R.string.image_blur_suffix));
            ImagePipeline.Prepared prepared = ImagePipeline.prepareOutput(context, sourceUri, targetName, format);
            if (prepared == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_no_output));
            }
            targetUri = prepared.uri;

            CompressFormat compress = format == Format.PNG
                    ? CompressFormat.PNG : CompressFormat.JPEG;
            // PNG is lossless and ignores quality. JPEG uses 95.
            int quality = format == Format.PNG ? 100 : BLUR_JPEG_QUALITY;
            try (OutputStream os = ImagePipeline.openOutput(context, targetUri)) {
                if (!out.compress(compress, quality, os)) {
                    // A false return is turned into an exception, so it is logged, reported and
                    // rolled back like other failures.
                    throw new IOException("Bitmap.compress returned false");
                }
                os.flush();
            }
            // This runs after try-with-resources has closed the stream, so the data is complete
            // before commit.
            ImagePipeline.commitOutput(context, targetUri);

            String fileName = ImagePipeline.queryDisplayName(context, targetUri, prepared.fileName);
            long size = ImagePipeline.querySize(context, targetUri);
            committed = true;
            return ImagePipeline.Result.ok(targetUri, fileName, size, outWidth, outHeight, decodedResult.downscaled);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "blur OOM", e);
            return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
        } catch (Throwable t) {
            Log.e(TAG, "blur failed", t);
            return ImagePipeline.Result.fail(ImagePipeline.describeError(context, t));
        } finally {
            // decoded 与 out 可能是同一对象：只回收一次
            if (out != null && out != decoded) out.recycle();
            if (decoded != null) decoded.recycle();
            if (!committed) {
                ImagePipeline.rollbackOutput(context, targetUri);
            }
            ImagePipeline.endWork();
        }
    }
}
