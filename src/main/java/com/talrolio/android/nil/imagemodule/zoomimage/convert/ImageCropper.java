package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageCropper {

    private static final String TAG = "ImageCropper";
    private static final int CROP_JPEG_QUALITY = 95;
    private static final float MIN_CROP_RATIO = 0.005f;

    private ImageCropper() {
    }

    public static ImagePipeline.Result crop(Context context, Uri imageUri, RectF cropRectNorm, int rotationDegrees) {
        // The busy return sits outside the try, so endWork only runs for calls that actually got
        // the work slot.
        if (!ImagePipeline.beginWork()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_task_busy));
        }
        Bitmap oriented = null;
        Bitmap cropped = null;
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
                        context.getString(R.string.image_crop_unsupported, info.label));
            }

            ImagePipeline.Decoded decoded = ImagePipeline.decodeBitmap(context, imageUri, info.format);
            oriented = decoded.bitmap;

            int rot = normalizeRotation(rotationDegrees);
            if (rot != 0) {
                Bitmap rotated = rotate(oriented, rot);
                // rotate hands back the source bitmap when rotation fails, so the original is
                // recycled and replaced only when a new bitmap came back.
                if (rotated != oriented && rotated != null) {
                    oriented.recycle();
                    oriented = rotated;
                }
            }

            // These are the dimensions after rotation, so the normalized crop rect is applied to
            // the image as rotated. A 90 or 270 turn swaps width and height.
            int width = oriented.getWidth();
            int height = oriented.getHeight();
            // Clamping keeps left and top inside the bitmap and right and bottom at least one
            // pixel past them. With width 1000 and left = right = 0.25, left is 250, right clamps
            // to 251 and outW is 1.
            int left = clamp(Math.round(cropRectNorm.left * width), 0, width - 1);
            int top = clamp(Math.round(cropRectNorm.top * height), 0, height - 1);
            int right = clamp(Math.round(cropRectNorm.right * width), left + 1, width);
            int bottom = clamp(Math.round(cropRectNorm.bottom * height), top + 1, height);
            int outW = right - left;
            int outH = bottom - top;
            if (outW <= 0 || outH <= 0) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_crop_too_small));
            }

            cropped = Bitmap.createBitmap(oriented, left, top, outW, outH);

            String targetName = ImagePipeline.buildTargetName(
                    context, imageUri, info.format, context.getString(R.string.image_crop_suffix));
            ImagePipeline.Prepared prepared =
                    ImagePipeline.prepareOutput(context, imageUri, targetName, info.format);
            if (prepared == null) {
                return ImagePipeline.Result.fail(
                        context.getString(R.string.image_convert_no_output));
            }
            writeTarget = prepared.uri;

            // The crop keeps the source format. Only PNG stays PNG and every other format is
            // written as JPEG.
            Bitmap.CompressFormat cf = info.format == ImagePipeline.Format.PNG
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            int quality = info.format == ImagePipeline.Format.PNG ? 100 : CROP_JPEG_QUALITY;

            try (OutputStream out = ImagePipeline.openOutput(context, writeTarget)) {
                if (!cropped.compress(cf, quality, out)) {
                    throw new IOException("Bitmap.compress returned false");
                }
                out.flush();
            }
            ImagePipeline.commitOutput(context, writeTarget);

            String displayName = ImagePipeline.queryDisplayName(context, writeTarget, prepared.fileName);
            long size = ImagePipeline.querySize(context, writeTarget);
            // success is set only after commit and both queries. Any earlier throw or return
            // leaves it false, so finally rolls back the output.
            success = true;
            return ImagePipeline.Result.ok(writeTarget, displayName, size,
                    outW, outH, decoded.downscaled);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "crop OOM", oom);
            return ImagePipeline.Result.fail(
                    context.getString(R.string.image_convert_oom));
        } catch (Throwable t) {
            Log.e(TAG, "crop failed", t);
            return ImagePipeline.Result.fail(ImagePipeline.describeError(context, t));
        } finally {
            // cropped can be the same object as oriented. This check keeps it from being recycled
            // twice.
            if (cropped != null && cropped != oriented) {
                cropped.recycle();
            }
            if (oriented != null) {
                oriented.recycle();
            }
            if (!success) {
                ImagePipeline.rollbackOutput(context, writeTarget);
            }
            ImagePipeline.endWork();
        }
    }

    /**
     * The extra keys must match the ones readResult reads.
     */
    public static void putResult(Intent intent, ImagePipeline.Result result) {
        intent.putExtra(EXTRA_URI, result.uri == null ? null : result.uri.toString());
        intent.putExtra(EXTRA_NAME, result.displayName);
        intent.putExtra(EXTRA_SIZE, result.size);
        intent.putExtra(EXTRA_WIDTH, result.width);
        intent.putExtra(EXTRA_HEIGHT, result.height);
        intent.putExtra(EXTRA_DOWNSCALED, result.downscaled);
    }

    /**
     * Returns null when there is no output uri. Other missing extras fall back to "", 0 and false.
     */
    public static ImagePipeline.Result readResult(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        String raw = extras.getString(EXTRA_URI);
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        return ImagePipeline.Result.ok(Uri.parse(raw),
                extras.getString(EXTRA_NAME, ""),
                extras.getLong(EXTRA_SIZE, 0L),
                extras.getInt(EXTRA_WIDTH, 0),
                extras.getInt(EXTRA_HEIGHT, 0),
                extras.getBoolean(EXTRA_DOWNSCALED, false));
    }

    private static final String EXTRA_URI = "extra_crop_output_uri";
    private static final String EXTRA_NAME = "extra_crop_output_name";
    private static final String EXTRA_SIZE = "extra_crop_output_size";
    private static final String EXTRA_WIDTH = "extra_crop_output_width";
    private static final String EXTRA_HEIGHT = "extra_crop_output_height";
    private static final String EXTRA_DOWNSCALED = "extra_crop_output_downscaled";

    /**
     * Folds any angle into 0..359 and keeps only quarter turns. For example, -90 gives 270, 450
     * gives 90 and 45 gives 0.
     */
    private static int normalizeRotation(int degrees) {
        int rot = degrees % 360;
        if (rot < 0) {
            rot += 360;
        }
        return (rot == 90 || rot == 180 || rot == 270) ? rot : 0;
    }

    private static Bitmap rotate(Bitmap src, int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees);
        try {
            // The true flag asks for filtering while the pixels are transformed.
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } catch (Throwable t) {
            Log.w(TAG, "rotate failed: " + t);
            return src;
        }
    }

    /**
     * A null rect means there is nothing to change. Any quarter turn counts as a change. Edges
     * within MIN_CROP_RATIO of the border count as the full image, which is 5 px on a 1000 px
     * side.
     */
    public static boolean isUnchanged(RectF cropRectNorm, int rotationDegrees) {
        if (cropRectNorm == null) {
            return true;
        }
        if (normalizeRotation(rotationDegrees) != 0) {
            return false;
        }
        return cropRectNorm.left <= MIN_CROP_RATIO
                && cropRectNorm.top <= MIN_CROP_RATIO
                && cropRectNorm.right >= 1f - MIN_CROP_RATIO
                && cropRectNorm.bottom >= 1f - MIN_CROP_RATIO;
    }

    private static int clamp(int value, int minVal, int maxVal) {
        if (value < minVal) {
            return minVal;
        }
        if (value > maxVal) {
            return maxVal;
        }
        return value;
    }
}
