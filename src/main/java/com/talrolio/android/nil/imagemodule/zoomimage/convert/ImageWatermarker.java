package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.Log;

import com.talrolio.android.nil.ui.view.imageedit.WatermarkPainter;
import com.talrolio.android.nil.ui.view.imageedit.WatermarkSpec;
import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 单张图片加水印，写出为新文件，不覆盖原图。
 * <p>
 * 通过 {@link ImagePipeline} 解码源图，用 {@link WatermarkPainter} 平铺绘制文字水印，
 * 再压缩写出：PNG 源按 PNG 无损写出，其余格式按 JPEG、质量 {@value #WATERMARK_JPEG_QUALITY} 写出。
 * <p>
 * 成功时返回的结果带有输出图片的像素宽高。
 */
public final class ImageWatermarker {

    private static final String TAG = "ImageWatermarker";

    /** 非 PNG 输出时的 JPEG 重编码质量。 */
    private static final int WATERMARK_JPEG_QUALITY = 95;

    private ImageWatermarker() {
    }

    /**
     * 给单张图片加水印并写出一张新文件。
     * 可在任意线程调用；UI 线程同步耗时，请放在子线程。
     *
     * @param spec 水印样式；为 null 或无效时直接返回失败。
     */
    public static ImagePipeline.Result apply(Context context, Uri source, WatermarkSpec spec) {
        if (spec == null || !spec.isValid()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_watermark_empty));
        }
        // If beginWork() fails, the method returns before the try, so endWork() in finally runs
        // only after a successful beginWork().
        if (!ImagePipeline.beginWork()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_task_busy));
        }
        Bitmap src = null;
        Bitmap working = null;
        Uri outputUri = null;
        // Set true only after the output is committed and queried. Any earlier return or throw
        // rolls back whatever prepareOutput created. outputUri is still null if the failure comes
        // before prepareOutput.
        boolean committed = false;
        try {
            ImagePipeline.SourceInfo info = ImagePipeline.inspect(context, source);
            if (!info.readable) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_unreadable));
            }
            if (!info.supported || info.format == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_watermark_unsupported, info.label));
            }
            ImagePipeline.Decoded decoded = ImagePipeline.decodeBitmap(context, source, info.format);
            src = decoded.bitmap;
            working = mutableCopyOf(src);
            // Null only when copying ran out of memory.
            if (working == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
            }

            int w = working.getWidth();
            int h = working.getHeight();
            Canvas canvas = new Canvas(working);
            if (working != src) {
                Paint copyPaint = new Paint();
                copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                canvas.drawBitmap(src, 0, 0, copyPaint);
            }
            WatermarkPainter.drawTiled(canvas, w, h, spec);

            String targetName = ImagePipeline.buildTargetName(
                    context, source, info.format, context.getString(R.string.image_watermark_suffix));
            ImagePipeline.Prepared prepared = ImagePipeline.prepareOutput(context, source, targetName, info.format);
            if (prepared == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_no_output));
            }
            outputUri = prepared.uri;
            Bitmap.CompressFormat cf = info.format == ImagePipeline.Format.PNG
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // PNG is lossless, so the quality argument does not affect it. Only the JPEG path uses
            // 95.
            int quality = info.format == ImagePipeline.Format.PNG ? 100 : WATERMARK_JPEG_QUALITY;
            try (OutputStream os = ImagePipeline.openOutput(context, outputUri)) {
                // compress() reports failure by returning false. Turning that into an exception
                // sends it through describeError and the rollback.
                if (!working.compress(cf, quality, os)) {
                    throw new IOException("Bitmap.compress returned false");
                }
                os.flush();
            }
            ImagePipeline.commitOutput(context, outputUri);
            String displayName = ImagePipeline.queryDisplayName(context, outputUri, prepared.fileName);
            long size = ImagePipeline.querySize(context, outputUri);
            // Flagged after the display name and size queries, so a throw from either still rolls
            // back the committed output.
            committed = true;
            return ImagePipeline.Result.ok(
                    outputUri, displayName, size, w, h, decoded.downscaled);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "watermark OOM", oom);
            return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
        } catch (Throwable t) {
            Log.e(TAG, "watermark failed", t);
            return ImagePipeline.Result.fail(ImagePipeline.describeError(context, t));
        } finally {
            // When mutableCopyOf returned src itself, working and src are the same bitmap. It is
            // recycled once, through src.
            if (working != null && working != src) {
                working.recycle();
            }
            if (src != null) {
                src.recycle();
            }
            if (!committed) {
                ImagePipeline.rollbackOutput(context, outputUri);
            }
            ImagePipeline.endWork();
        }
    }

    /** 取得可写副本；原图已可写直接返回，否则复制。复制时内存不足返回 null。 */
    private static Bitmap mutableCopyOf(Bitmap src) {
        // A mutable decode is returned as is, so the watermark is drawn directly on the decoded
        // bitmap.
        if (src.isMutable()) {
            return src;
        }
        // getConfig() can return null. In that case the copy falls back to ARGB_8888.
        android.graphics.Bitmap.Config cfg = src.getConfig() != null
                ? src.getConfig() : Bitmap.Config.ARGB_8888;
        try {
            return src.copy(cfg, true);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "mutableCopyOf OOM", oom);
            return null;
        }
    }
}
