package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.moboplayer_release.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图像压缩：两种模式
 * <ul>
 *   <li>按目标大小：JPEG 压缩到不超过目标字节；原本已 ≤ 目标 → 失败不生成；PNG 无压缩档位 → 失败不生成。</li>
 *   <li>按最大边长：长边缩到上限再编码（可与目标大小组合先缩后压）。</li>
 * </ul>
 */
public final class ImageCompressor {
    private static final String TAG = "ImageCompressor";

    /** JPEG 压缩质量下限与上限 */
    public static final int MIN_QUALITY = 20;
    public static final int MAX_QUALITY = 90;

    /** failed 为 true 表示编码失败（如 OOM）；bytes 为 null 表示质量档位内不可达，否则为最终字节 */
    private static final class Attempt {
        byte[] bytes;
        long smallestSize;
        boolean failed;
        Attempt(byte[] bytes, long smallestSize, boolean failed) {
            this.bytes = bytes;
            this.smallestSize = smallestSize;
            this.failed = failed;
        }
    }

    private ImageCompressor() {
    }

    /**
     * @param srcUri         源图
     * @param targetSizeBytes 目标字节大小（&gt;0）；为 null 表示不按大小压缩
     * @param maxLongEdgePx  最大长边像素；&le;0 表示不按尺寸缩放
     * @return ImagePipeline.Result
     */
    public static ImagePipeline.Result compress(Context context, Uri srcUri,
                                                Long targetSizeBytes, int maxLongEdgePx) {
        if (!ImagePipeline.beginWork()) {
            return ImagePipeline.Result.fail(context.getString(R.string.image_task_busy));
        }
        Bitmap src = null;
        boolean success = false;
        Uri outUri = null;
        try {
            ImagePipeline.SourceInfo info = ImagePipeline.inspect(context, srcUri);
            if (!info.readable) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_unreadable));
            }
            if (!info.supported || info.format == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_unsupported,
                        info.label));
            }
            ImagePipeline.Format format = info.format;
            // PNG 无压缩档位：按大小模式直接失败，不生成
            if (format == ImagePipeline.Format.PNG && targetSizeBytes != null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_compress_png_no_quality));
            }
            long srcSize = ImagePipeline.querySize(context, srcUri);
            // 原本已 ≤ 目标字节：不生成；大小未知时交给压缩循环
            if (targetSizeBytes != null && srcSize > 0 && targetSizeBytes >= srcSize) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_compress_already_small,
                        FileInfoImg.formatFileSize(srcSize, 1, false)));
            }
            if (targetSizeBytes == null && maxLongEdgePx <= 0) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_compress_no_rule));
            }

            ImagePipeline.Decoded decoded = ImagePipeline.decodeBitmap(context, srcUri, format);
            src = decoded.bitmap;
            boolean downscaled = decoded.downscaled;
            if (maxLongEdgePx > 0) {
                Bitmap scaled = ImagePipeline.scaleToMaxDimension(src, maxLongEdgePx);
                // recycle only when a new bitmap came back. Otherwise the bitmap still in use
                // would be recycled.
                if (scaled != src) {
                    src.recycle();
                    src = scaled;
                    downscaled = true;
                }
            }
            String baseName = ImagePipeline.buildTargetName(context, srcUri, format,
                    context.getString(R.string.image_compress_suffix));
            ImagePipeline.Prepared prepared = ImagePipeline.prepareOutput(context, srcUri, baseName, format);
            if (prepared == null) {
                return ImagePipeline.Result.fail(context.getString(R.string.image_convert_no_output));
            }
            outUri = prepared.uri;

            Bitmap.CompressFormat cf = (format == ImagePipeline.Format.PNG)
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

            int outW = src.getWidth();
            int outH = src.getHeight();
            if (targetSizeBytes == null) {
                // 仅按尺寸：目标质量（PNG 无效果，质量 100 无损）
                int quality = (format == ImagePipeline.Format.PNG) ? 100 : MAX_QUALITY;
                try (OutputStream os = ImagePipeline.openOutput(context, outUri)) {
                    // Throwing sends a false result through the catch, so the partly written
                    // output is rolled back.
                    if (!src.compress(cf, quality, os)) {
                        throw new IOException("Bitmap.compress returned false");
                    }
                    os.flush();
                }
            } else {
                // 按大小（仅 JPEG 走到这里）：先在当前分辨率逐步降质量找可行档；整档退到 Q20 仍超 →
                // 按 sqrt(目标/最小体积)×0.95 等比缩小后回到 Q90 重扫，最多 3 轮，仍超 → 失败「最多压到 N」。
                SearchOutcome outcome = searchForTarget(src, targetSizeBytes);
                // null means a JPEG encode failed, for example from OOM.
                if (outcome == null) {
                    return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
                }
                if (outcome.bytes == null) {
                    long kb = ceilKb(outcome.smallestSize);
                    String maxText = kb + " " + context.getString(R.string.image_compress_target_unit);
                    return ImagePipeline.Result.fail(
                            context.getString(R.string.image_compress_impossible,
                                    FileInfoImg.formatFileSize(targetSizeBytes, 0, false), maxText),
                            kb * 1024L);
                }
                if (outcome.reducedByScaling) {
                    downscaled = true;
                }
                outW = outcome.width;
                outH = outcome.height;
                try (OutputStream os = ImagePipeline.openOutput(context, outUri)) {
                    os.write(outcome.bytes);
                    os.flush();
                }
            }
            ImagePipeline.commitOutput(context, outUri);

            String displayName = ImagePipeline.queryDisplayName(context, outUri, prepared.fileName);
            long outSize = ImagePipeline.querySize(context, outUri);
            // Set only after commit and queries succeed. Any earlier failure or exception rolls
            // the output back.
            success = true;
            // 宽高取实际写出的图像
            ImagePipeline.Result okResult = ImagePipeline.Result.ok(outUri, displayName, outSize,
                    outW, outH, downscaled);
            return okResult;
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "compress OOM", oom);
            return ImagePipeline.Result.fail(context.getString(R.string.image_convert_oom));
        } catch (Throwable t) {
            Log.e(TAG, "compress failed", t);
            return ImagePipeline.Result.fail(ImagePipeline.describeError(context, t));
        } finally {
            if (src != null) {
                src.recycle();
            }
            if (!success) {
                // outUri is still null if the failure happened before prepareOutput.
                ImagePipeline.rollbackOutput(context, outUri);
            }
            // Runs on every exit after beginWork succeeded. The busy return above never began
            // work, so it does not call this.
            ImagePipeline.endWork();
        }
    }

    /** 多轮搜索的结果：bytes 非空为可行档；null 则 smallestSize 为最后一轮最小实测体积（供按 KB 报最多） */
    private static final class SearchOutcome {
        final byte[] bytes;
        final long smallestSize;
        final boolean reducedByScaling;
        int width;
        int height;
        SearchOutcome(byte[] bytes, long smallestSize, boolean reducedByScaling) {
            this.bytes = bytes;
            this.smallestSize = smallestSize;
            this.reducedByScaling = reducedByScaling;
        }
    }

    /** 缩放搜索最多轮数与累计缩放比例下限 */
    private static final int MAX_SCALE_ROUNDS = 3;
    private static final float MIN_SCALE = 0.15f;

    /**
     * 多轮搜索：每轮 = 逐步降质量找不超 target 的最高档；整档退到 Q20
     * 仍超 → 按 sqrt(target/最小体积)×0.95 等比缩小后再试。
     * bytes 为 null 时 smallestSize 为最后一轮最小实测体积（供报 KB 上限）。
     */
    private static SearchOutcome searchForTarget(Bitmap src, long target) {
        Bitmap current = src;
        boolean scaledAny = false;
        long lastSmallest = 0L;
        float cumulative = 1f;
        for (int round = 0; round < MAX_SCALE_ROUNDS; round++) {
            Attempt a = attemptAtSize(current, target);
            if (a.failed) {
                // Only bitmaps scaled here are recycled. The caller's src is recycled by
                // compress's finally block.
                if (current != src) current.recycle();
                return null; // 编码失败（如 OOM）
            }
            if (a.bytes != null) {
                SearchOutcome ok = new SearchOutcome(a.bytes, 0L, scaledAny);
                ok.width = current.getWidth();
                ok.height = current.getHeight();
                if (current != src) current.recycle();
                return ok;
            }
            lastSmallest = a.smallestSize;
            // Stopping before rescaling keeps lastSmallest from the final bitmap that was encoded.
            // At most 2 rescales happen.
            if (round == MAX_SCALE_ROUNDS - 1) break; // 最后一轮仍不行：不再缩，报可达上限
            // JPEG size grows roughly with pixel count, so the side-length factor is the square
            // root of the size ratio, with a 0.95 margin. Example: target 200 KB, smallest 800 KB
            // gives sqrt(0.25) × 0.95 = 0.475. The 0.01 floor keeps the factor at 0.095 or more,
            // and max(1, …) avoids dividing by zero.
            float ratio = (float) Math.sqrt(Math.max((double) target / Math.max(1L, a.smallestSize), 0.01)) * 0.95f;
            ratio = Math.min(ratio, 1f);
            float next = cumulative * ratio;
            if (next < MIN_SCALE) {
                ratio = MIN_SCALE / cumulative;
                cumulative = MIN_SCALE;
            } else {
                cumulative = next;
            }
            if (ratio >= 1f) break; // 无法再缩小：报最多
            int nw = Math.max(1, Math.round(current.getWidth() * ratio));
            int nh = Math.max(1, Math.round(current.getHeight() * ratio));
            // Rounding can leave a small bitmap at the same size. Re-encoding it would give the
            // same result, so stop.
            if (nw == current.getWidth() && nh == current.getHeight()) break;
            Bitmap scaled;
            try {
                scaled = Bitmap.createScaledBitmap(current, nw, nh, true);
            } catch (Throwable t) {
                Log.w(TAG, "scale for target failed: " + t);
                break;
            }
            if (scaled == null) break;
            if (current != src) current.recycle();
            current = scaled;
            scaledAny = true;
        }
        if (current != src) current.recycle();
        return new SearchOutcome(null, lastSmallest, scaledAny);
    }

    /**
     * 一轮搜索：自 Q90 起每次降 10 到 Q20，取首个 ≤ target 的质量，再逐档向上尝试
     * （至多到下一个已超标档之前），找到不超 target 的最高质量档；
     * 失败同时记下最后实测的体积。
     */
    private static Attempt attemptAtSize(Bitmap bitmap, long target) {
        byte[] best = null;
        long smallest = 0L;
        int q = -1;
        for (int quality = MAX_QUALITY; quality >= MIN_QUALITY; quality -= 10) {
            byte[] encoded = encodeJpeg(bitmap, quality);
            if (encoded == null) {
                return new Attempt(null, 0L, true); // OOM
            }
            // When no quality fits, this ends as the Q20 size, the smallest size at this
            // resolution.
            smallest = encoded.length;
            if (encoded.length <= target) {
                best = encoded;
                q = quality;
                break; // 首个可行档
            }
        }
        Attempt none = new Attempt(null, smallest, false);
        if (best == null) {
            return none; // Q20 仍超：本轮档位内不可达
        }
        // q + 10 was already encoded and exceeded the target, so only q + 1 … q + 9 are tried.
        // Example: Q90 is over and Q80 fits, so 81 to 89 are tried until one is over. When q is
        // 90, this loop does nothing.
        int hi = Math.min(q + 9, MAX_QUALITY);
        for (int quality = q + 1; quality <= hi; quality++) {
            byte[] encoded = encodeJpeg(bitmap, quality);
            if (encoded == null) {
                // An encode failure here keeps the feasible bytes already found. smallestSize is
                // unused when bytes is non-null.
                return new Attempt(best, 0L, false); // OOM：留已找到的可行档，不丢
            }
            if (encoded.length > target) {
                break;
            }
            best = encoded;
        }
        return new Attempt(best, smallest, false);
    }

    /** byte → 最多 KB（按 1KB=1024 向上取整；≤0 算 1KB） */
    private static long ceilKb(long bytes) {
        if (bytes <= 0) {
            return 1L;
        }
        // Rounds up, so 1025 bytes reports 2 KB.
        return (bytes + 1023) / 1024;
    }

    private static byte[] encodeJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(256 * 1024);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer)) {
                return null;
            }
            return buffer.toByteArray();
        } catch (Throwable t) {
            // Catches OutOfMemoryError too. Callers treat null as an encode failure.
            Log.w(TAG, "encodeJpeg failed: " + t);
            return null;
        }
    }
}
