package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageFormatConverter {

    private static final String TAG = "ImageFormatConverter";

    private ImageFormatConverter() {
    }

    public static ImagePipeline.Result convert(
            Context context, Uri imageUri, ImagePipeline.Format target) {
        // The busy return sits outside the try, so endWork only runs for calls that got the work
        // slot.
        if (!ImagePipeline.beginWork()) {
            return ImagePipeline.Result.fail(
                    context.getString(R.string.image_task_busy));
        }
        Bitmap bitmap = null;
        Uri writeTarget = null;
        boolean success = false;
        try {
            ImagePipeline.SourceInfo info = ImagePipeline.inspect(context, imageUri);
            if (!info.readable) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_convert_unreadable));
            }
            if (!info.supported || info.format == null) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_convert_unsupported, info.label));
            }
            // Converting to the same format is refused before any decoding is done.
            if (info.format == target) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_convert_same_format, target.display));
            }

            ImagePipeline.Decoded decoded = ImagePipeline.decodeBitmap(context, imageUri, info.format);
            bitmap = decoded.bitmap;

            // JPEG 不支持透明通道，兜底打白底，避免写入后变成黑底。
            if (target == ImagePipeline.Format.JPEG && bitmap.hasAlpha()) {
                // If flattening throws, bitmap still refers to the original, so finally recycles
                // it.
                Bitmap flattened = ImagePipeline.flattenOnWhite(bitmap);
                bitmap.recycle();
                bitmap = flattened;
            }

            String targetName = ImagePipeline.buildTargetName(context, imageUri, target, null);
            ImagePipeline.Prepared prepared =
                    ImagePipeline.prepareOutput(context, imageUri, targetName, target);
            if (prepared == null) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_convert_no_output));
            }
            writeTarget = prepared.uri;

            Bitmap.CompressFormat cf = target == ImagePipeline.Format.PNG
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // PNG is lossless, so its quality value has no effect.
            int quality = target == ImagePipeline.Format.PNG ? 100 : ImagePipeline.DEFAULT_JPEG_QUALITY;

            try (OutputStream out = ImagePipeline.openOutput(context, writeTarget)) {
                if (!bitmap.compress(cf, quality, out)) {
                    throw new IOException("Bitmap.compress returned false");
                }
                out.flush();
            }
            ImagePipeline.commitOutput(context, writeTarget);

            String displayName = ImagePipeline.queryDisplayName(context, writeTarget, prepared.fileName);
            long size = ImagePipeline.querySize(context, writeTarget);
            success = true;
            // These dimensions come from the decoded bitmap. That bitmap may be smaller than the
            // source, as reported by the downscaled flag.
            return ImagePipeline.Result.ok(writeTarget, displayName, size,
                    bitmap.getWidth(), bitmap.getHeight(), decoded.downscaled);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "convert OOM", oom);
            return ImagePipeline.Result.fail(
                    context.getString(R.string.image_convert_oom));
        } catch (Throwable t) {
            Log.e(TAG, "convert failed", t);
            return ImagePipeline.Result.fail(ImagePipeline.describeError(context, t));
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            // success is false on every early return and throw, so a partly written target is
            // rolled back.
            if (!success) {
                ImagePipeline.rollbackOutput(context, writeTarget);
            }
            ImagePipeline.endWork();
        }
    }
}
