package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图片格式转换的纯 Java 工具类：读文件头探测源图真实格式 → 进程内解码（按像素预算降采样、
 * 按 EXIF 矫正方向）→ 透明平铺到白色 → 在 MediaStore 创建 / 提交 / 回滚输出条目。
 *
 * <ul>
 *   <li>仅 {@link Format#JPEG} / {@link Format#PNG} 双输出</li>
 *   <li>格式按文件头判定，不信任扩展名</li>
 *   <li>透明输出为 JPG 时平铺到白色（避免黑底）</li>
 * </ul>
 *
 * <p>所有方法为静态、无 Context 缓存（全部由参数传入），不持有 Activity / View。
 */
public final class ImagePipeline {

    /** 本模块日志 Tag。 */
    public static final String TAG = "ImagePipeline";

    /** 默认 JPG 质量。 */
    public static final int DEFAULT_JPEG_QUALITY = 90;

    /**
     * 解码像素预算：输出 JPG 用 RGB_565，上限 24M 像素；输出 PNG 用 ARGB_8888，上限 12M 像素。
     * 超出时按 2 的幂提高 inSampleSize 直到不超预算。
     */
    private static final long MAX_PIXELS_RGB565 = 24_000_000L;
    private static final long MAX_PIXELS_ARGB = 12_000_000L;

    /** 转换流水线"进行中"标志：以 compareAndSet 判忙，保证同一时刻只有一次转换。 */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    private ImagePipeline() {
    }

    /** 是否正在转换。 */
    public static boolean isRunning() {
        return RUNNING.get();
    }

    /** 标记「转换开始」。{@code false} 表示已在进行中——调用方据此判繁忙，不再重入。 */
    public static boolean beginWork() {
        // Only the caller that got true owns the flag and must release it with endWork. endWork
        // clears it unconditionally.
        return RUNNING.compareAndSet(false, true);
    }

    /** 释放「转换进行中」标志。 */
    public static void endWork() {
        RUNNING.set(false);
    }

    /** 源图探测结果。 */
    public static final class SourceInfo {
        /** 能否读到文件头。 */
        public final boolean readable;
        /** 真实格式是否在 JPG/PNG 双输出范围。 */
        public final boolean supported;
        /** 支持时为对应格式，否则为 null。 */
        public final Format format;
        /** 格式文案（未知时可能为空串）。 */
        public final String label;

        SourceInfo(boolean readable, boolean supported, Format format, String label) {
            this.readable = readable;
            this.supported = supported;
            this.format = format;
            this.label = label;
        }
    }

    /**
     * 读文件头探测源图格式。读取异常视为不可读，打 WARN，绝不抛出。
     */
    public static SourceInfo inspect(Context context, Uri uri) {
        byte[] header = null;
        try {
            // Throwable is caught, not just IOException, so any failure while reading the header
            // ends as an unreadable result.
            header = readHeader(context.getContentResolver(), uri);
        } catch (Throwable t) {
            Log.w(TAG, "readHeader failed: " + t);
        }
        // An empty file is treated like a failed read.
        if (header == null || header.length == 0) {
            return new SourceInfo(false, false, null, "");
        }
        Kind kind = classify(header);
        SourceInfo info;
        switch (kind) {
            case JPEG:
                info = new SourceInfo(true, true, Format.JPEG, Format.JPEG.display);
                break;
            case PNG:
                info = new SourceInfo(true, true, Format.PNG, Format.PNG.display);
                break;
            case GIF:
                info = new SourceInfo(true, false, null, "GIF");
                break;
            case WEBP:
            case WEBP_ANIM:
                info = new SourceInfo(true, false, null, "WebP");
                break;
            case HEIF:
                info = new SourceInfo(true, false, null, "HEIC");
                break;
            default:
                // 头部不识别：回退扩展名文案，仍按"不支持"处理。
                info = new SourceInfo(true, false, null, guessLabelFromName(uri));
                break;
        }
        return info;
    }

    /**
     * 描述输出所在目录：API 29+ 取源图的 RELATIVE_PATH（去掉末尾斜杠），查不到时为 Pictures；
     * 低版本取源图所在目录名，目录名为空时返回其绝对路径。
     */
    public static String describeOutputFolder(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (Cursor c = context.getContentResolver().query(
                    uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    String path = c.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        // Every trailing slash is stripped, e.g. "DCIM/Camera/" becomes
                        // "DCIM/Camera". A path of only slashes becomes empty and falls back to
                        // Pictures.
                        while (path.endsWith("/")) {
                            path = path.substring(0, path.length() - 1);
                        }
                        if (!path.isEmpty()) {
                            return path;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "describe RELATIVE_PATH failed: " + e);
            }
            // The display form has no trailing slash, unlike the relative path given to
            // MediaStore.
            return Environment.DIRECTORY_PICTURES;
        }
        File dir = sourceParentDirectory(context, uri);
        String name = dir.getName();
        if (TextUtils.isEmpty(name)) {
            // The filesystem root has an empty name, so its absolute path is shown.
            return dir.getAbsolutePath();
        }
        return name;
    }

    public enum Format {
        /** JPEG，目标扩展 .jpg。 */
        JPEG("jpg", "image/jpeg", "JPG"),
        /** PNG，目标扩展 .png，保留透明。 */
        PNG("png", "image/png", "PNG");

        public final String extension;
        public final String mimeType;
        /** 面板上展示目标格式的固定文案。 */
        public final String display;

        Format(String extension, String mimeType, String display) {
            this.extension = extension;
            this.mimeType = mimeType;
            this.display = display;
        }

        /** 另一方向格式（双输出互切）。 */
        public Format other() {
            // With two formats, the other one is the only alternative.
            return this == JPEG ? PNG : JPEG;
        }
    }

    /** 解码结果：位图 + 实际宽高 + 是否做过降采样。 */
    public static final class Decoded {
        public final Bitmap bitmap;
        public final int width;
        public final int height;
        /** 是否因超像素预算而降采样。 */
        public final boolean downscaled;

        Decoded(Bitmap bitmap, int width, int height, boolean downscaled) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            this.downscaled = downscaled;
        }
    }

    /**
     * 用 {@link BitmapFactory} 进程内解码源图：先读尺寸，按像素预算选 2 的幂采样率，再解码并按
     * EXIF 方向矫正。
     *
     * @param targetFormat 目标格式——按目标的 alpha 需求选 ARGB_8888 / RGB_565。
     * @throws IOException 文件不可读 / 解码失败 / 解码结果无有效尺寸
     */
    public static Decoded decodeBitmap(Context context, Uri uri, Format targetFormat) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // Only PNG output keeps alpha. RGB_565 uses 2 bytes per pixel and ARGB_8888 uses 4, so
        // both budgets cap the decoded pixels at about 48 MB.
        boolean needsAlpha = targetFormat == Format.PNG;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only pass returns no bitmap and only fills outWidth/outHeight. It consumes the
        // stream, so the full decode below opens a new one.
        bounds.inJustDecodeBounds = true;
        try (InputStream is = resolver.openInputStream(uri)) {
            if (is == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            BitmapFactory.decodeStream(is, null, bounds);
        }
        // A source BitmapFactory cannot parse leaves the bounds at zero or below and is rejected
        // here, before any pixel memory is allocated.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        long maxPixels = needsAlpha ? MAX_PIXELS_ARGB : MAX_PIXELS_RGB565;
        int sampleSize = 1;
        // The product is computed in long, so a huge width times height cannot overflow int.
        // Integer division per side tracks the sampled output size. Example for a JPG target:
        // 8000×6000 is 48M pixels, over 24M, so the size doubles to 2; 4000×3000 is 12M and the
        // loop stops.
        while ((long) (bounds.outWidth / sampleSize) * (bounds.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        boolean downscaled = sampleSize > 1;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = needsAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap;
        try (InputStream is = resolver.openInputStream(uri)) {
            if (is == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        }
        if (bitmap == null) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        int rawWidth = bitmap.getWidth();
        int rawHeight = bitmap.getHeight();
        if (rawWidth <= 0 || rawHeight <= 0) {
            // The bitmap is recycled before the throw, because no caller receives it.
            bitmap.recycle();
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }

        Bitmap oriented = applyOrientation(bitmap, readOrientation(resolver, uri));
        // applyOrientation returns the same instance for NORMAL, unknown values or a failed
        // transform. The decoded bitmap is recycled only when a new one replaced it.
        if (oriented != bitmap) {
            bitmap.recycle();
        }
        // Dimensions are taken after orientation, so ROTATE_90, ROTATE_270, TRANSPOSE and
        // TRANSVERSE report width and height swapped relative to the decode.
        return new Decoded(oriented, oriented.getWidth(), oriented.getHeight(), downscaled);
    }

    /**
     * 读取源图的 EXIF 方向：失败回退
     * {@link ExifInterface#ORIENTATION_NORMAL}，绝不抛异常。
     */
    public static int readOrientation(ContentResolver resolver, Uri uri) {
        try (InputStream is = resolver.openInputStream(uri)) {
            if (is == null) {
                return ExifInterface.ORIENTATION_NORMAL;
            }
            // A source without EXIF, such as most PNGs, yields the NORMAL default.
            return new ExifInterface(is).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Throwable t) {
            Log.w(TAG, "read orientation failed: " + t);
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * 按方向矫正位图。返回新位图（或原位图，
     * {@link ExifInterface#ORIENTATION_NORMAL} 时直接返回同一实例，由调用方判 {@code !=} 决定是否 recycle）。
     */
    public static Bitmap applyOrientation(Bitmap source, int orientation) {
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.setRotate(270f);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                m.setScale(1f, -1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // postScale applies after the rotation: rotate 90° first, then mirror
                // horizontally. Swapping the two calls gives a different result.
                m.setRotate(90f);
                m.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(270f);
                m.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                // NORMAL and unrecognised values return the same instance without allocating.
                return source;
        }
        try {
            return Bitmap.createBitmap(
                    source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        } catch (Throwable t) {
            // 方向矫正失败不影响主流程：保留原方向位图继续编码。
            Log.w(TAG, "applyOrientation failed: " + t);
            return source;
        }
    }

    /**
     * JPG 输出时把透明区域平铺到白色（避免透明区域变黑）。保留分辨率；不透明图也走一遍。
     */
    public static Bitmap flattenOnWhite(Bitmap source) {
        // The canvas is always a new ARGB_8888 bitmap of the same size, even for an RGB_565
        // source. The source is left untouched and stays the caller's to recycle.
        Bitmap result = Bitmap.createBitmap(
                source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0f, 0f, null);
        return result;
    }

    /**
     * 让最大边不超过 {@code maxEdge}：等比缩放、双线性滤波；
     * 已合规或 {@code maxEdge ≤ 0} 原样返回，绝不抛异常。
     */
    public static Bitmap scaleToMaxDimension(Bitmap source, int maxEdge) {
        if (maxEdge <= 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int longEdge = Math.max(w, h);
        if (longEdge <= maxEdge) {
            return source;
        }
        float scale = (float) maxEdge / longEdge;
        // The floor of 1 keeps extreme aspect ratios from rounding a side to zero. Example:
        // 10000×3 with maxEdge 1000 gives scale 0.1, and the short side would round 0.3 down to 0.
        int tw = Math.max(1, Math.round(w * scale));
        int th = Math.max(1, Math.round(h * scale));
        try {
            Bitmap scaled = Bitmap.createScaledBitmap(source, tw, th, true);
            return scaled == null ? source : scaled;
        } catch (Throwable t) {
            // 缩放失败不影响主流程：保留原尺寸继续编码。
            Log.w(TAG, "scaleToMaxDimension failed: " + t);
            return source;
        }
    }

    /**
     * 生成目标显示名：「{源文件名主体}{后缀}.{新扩展}」——例如源 {@code 风景.gif} → 转 PNG →
     * {@code 风景.png}。主体优先取 {@code _display_name}，其次 Uri 尾段；去掉路径与原扩展名，
     * 空主体兜底 {@code image}。主体已以后缀结尾时不再叠加。
     */
    public static String buildTargetName(Context context, Uri sourceUri, Format target, String suffix) {
        String stem = null;
        try (Cursor c = context.getContentResolver().query(
                sourceUri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                stem = c.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "query source DISPLAY_NAME failed: " + e);
        }
        if (TextUtils.isEmpty(stem)) {
            stem = sourceUri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(stem)) {
            stem = "image";
        }
        // Keeps only the part after the last slash, so a path-like name or Uri segment gives a
        // bare file name.
        int slash = stem.lastIndexOf('/');
        if (slash >= 0) {
            stem = stem.substring(slash + 1);
        }
        int dot = stem.lastIndexOf('.');
        // A dot at index 0 is not an extension cut: ".hidden" stays whole, while "a.b.gif" becomes
        // "a.b".
        if (dot > 0) {
            stem = stem.substring(0, dot);
        }
        // A whitespace-only stem such as "   " from "   .png" also falls back to "image".
        if (stem.trim().isEmpty()) {
            stem = "image";
        }
        // 后缀非空且主体尚未以其结尾时才拼接。
        if (!TextUtils.isEmpty(suffix) && !stem.endsWith(suffix)) {
            stem = stem + suffix;
        }
        return stem + "." + target.extension;
    }

    /**
     * 在 MediaStore 创建待写入条目：API 29+ 写入源图所在的 RELATIVE_PATH 并以 IS_PENDING 占位；
     * 低版本写 DATA 绝对路径（源图所在目录，重名时追加「 (n)」）。
     * 返回 {@code null} = 插入失败。
     */
    public static Prepared prepareOutput(Context context, Uri sourceUri, String targetName, Format format) {
        OutputTarget target = resolveOutputTarget(context, sourceUri, targetName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, format.mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, target.relativePath);
            // The entry stays pending until commitOutput clears the flag. Every successful
            // prepareOutput must end in commitOutput or rollbackOutput.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            // Below Q, resolveOutputTarget always sets a directory. The Pictures fallback only
            // covers a null directory.
            File dir = target.directory != null ? target.directory
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.MediaColumns.DATA, new File(dir, target.fileName).getAbsolutePath());
        }
        try {
            // The entry always goes into the external Images collection, whatever collection the
            // source came from.
            Uri outUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (outUri == null) {
                return null;
            }
            return new Prepared(outUri, target.fileName);
        } catch (Exception e) {
            Log.e(TAG, "insert MediaStore entry failed", e);
            return null;
        }
    }

    /** 已占位的输出条目：{@link #uri} 用于写入 / commit / rollback。 */
    public static final class Prepared {
        public final Uri uri;
        public final String fileName;

        Prepared(Uri uri, String fileName) {
            this.uri = uri;
            this.fileName = fileName;
        }
    }

    /**
     * 写入成功后清 IS_PENDING（API 29+）。低版本无 pending 概念，直接返回。
     */
    public static void commitOutput(Context context, Uri outUri) {
        // Below Q no entry is pending, so there is nothing to clear.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(outUri, values, null, null);
        } catch (Exception e) {
            Log.w(TAG, "clear IS_PENDING failed: " + e);
        }
    }

    /** 写入失败 / 中断：删除占位条目。 */
    public static void rollbackOutput(Context context, Uri outUri) {
        // A null Uri means nothing was inserted, so nothing is deleted.
        if (outUri == null) {
            return;
        }
        try {
            context.getContentResolver().delete(outUri, null, null);
        } catch (Exception e) {
            Log.w(TAG, "rollback deleted entry failed: " + e);
        }
    }

    /**
     * 以覆盖模式打开输出流写编码字节。
     */
    public static OutputStream openOutput(Context context, Uri outUri) throws IOException {
        OutputStream os = context.getContentResolver().openOutputStream(outUri, "w");
        if (os == null) {
            throw new IOException("openOutputStream returned null");
        }
        return os;
    }

    /**
     * 查出条目的显示名（{@code _display_name}）。
     *
     * @param context  用于取 ContentResolver。
     * @param outUri   要查询的条目 Uri。
     * @param fallback 查询失败兜底返回值。
     * @return 显示名；查询异常或结果缺失时返回 {@code fallback}。
     */
    public static String queryDisplayName(Context context, Uri outUri, String fallback) {
        try (Cursor cursor = context.getContentResolver().query(
                outUri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "query DISPLAY_NAME failed: " + e);
        }
        return fallback;
    }

    /**
     * 查出 MediaStore 条目字节大小（{@code _size}）。查不到 / 异常 → 0。
     */
    public static long querySize(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(
                uri, new String[]{MediaStore.MediaColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "query SIZE failed: " + e);
        }
        return 0L;
    }

    /** 转换结果。 */
    public static final class Result {
        /** 成功：产物 Uri 可用，{@link #error} 为 null。失败：Uri 为 null，{@link #error} 为失败文案。 */
        public final boolean success;
        public final Uri uri;
        public final String displayName;
        /** 成品字节大小（失败为 0）。 */
        public final long size;
        public final int width;
        public final int height;
        public final boolean downscaled;
        /** 失败详情（成功为 null）。 */
        public final String error;
        /** 失败时建议的字节数；{@code 0} 表示无建议。 */
        public final long suggestedBytes;

        private Result(boolean success, Uri uri, String displayName, long size,
                int width, int height, boolean downscaled, String error, long suggestedBytes) {
            this.success = success;
            this.uri = uri;
            this.displayName = displayName;
            this.size = size;
            this.width = width;
            this.height = height;
            this.downscaled = downscaled;
            this.error = error;
            this.suggestedBytes = suggestedBytes;
        }

        static Result ok(Uri uri, String displayName, long size, int width, int height,
                boolean downscaled) {
            return new Result(true, uri, displayName, size, width, height, downscaled, null, 0L);
        }

        /** 失败结果（不带字节建议）。 */
        static Result fail(String error) {
            return fail(error, 0L);
        }

        /** 失败结果，可携带字节建议。 */
        static Result fail(String error, long suggestedBytes) {
            // A failed result never carries a Uri, name, size or dimensions.
            return new Result(false, null, null, 0L, 0, 0, false, error, suggestedBytes);
        }
    }

    /**
     * 把转换期 {@link Throwable} 归一为可读错误文案：ENOSPC / NO SPACE 给「空间不足」提示；
     * EACCES / EPERM 给「无法写入」提示；其余回退异常消息或异常类名。
     */
    public static String describeError(Context context, Throwable t) {
        String msg = t.getMessage();
        if (msg != null) {
            // Locale.ROOT keeps the upper-casing independent of the device language, so the errno
            // names still match.
            String upper = msg.toUpperCase(Locale.ROOT);
            if (upper.contains("ENOSPC") || upper.contains("NO SPACE")) {
                return context.getString(R.string.image_convert_no_space);
            }
            if (upper.contains("EACCES") || upper.contains("EPERM")) {
                return context.getString(R.string.image_convert_no_output);
            }
        }
        // Some exceptions carry no message; the simple class name then stands in.
        return msg != null ? msg : t.getClass().getSimpleName();
    }

    // ---------------------------------------------------------------- 内部：输出目录解析

    /** 解析出的输出位置：API 29+ → MediaStore {@code relativePath}；低版本 → 实体 {@code directory}。 */
    private static final class OutputTarget {
        final String relativePath; // API Q+
        final File directory;      // < API Q
        final String fileName;

        OutputTarget(String relativePath, File directory, String fileName) {
            this.relativePath = relativePath;
            this.directory = directory;
            this.fileName = fileName;
        }
    }

    /**
     * API 29+：沿用源图的 RELATIVE_PATH（查不到或位于 Download / Documents 时为 Pictures/），保证以分隔符结尾；
     * 低版本：源图所在目录 + 不冲突的文件名。
     */
    private static OutputTarget resolveOutputTarget(Context context, Uri sourceUri, String targetName) {
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = null;
            try (Cursor c = resolver.query(
                    sourceUri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    relativePath = c.getString(0);
                }
            } catch (Exception e) {
                Log.w(TAG, "query RELATIVE_PATH failed: " + e);
            }
            if (TextUtils.isEmpty(relativePath)) {
                // Fallback is "Pictures/". The check below adds the separator to a path without
                // one.
                relativePath = Environment.DIRECTORY_PICTURES + File.separator;
            }
            if (!relativePath.endsWith(File.separator)) {
                relativePath = relativePath + File.separator;
            }
            // The Images collection does not accept Download or Documents as the top-level
            // folder, so such sources write to Pictures instead.
            if (relativePath.startsWith(Environment.DIRECTORY_DOWNLOADS + File.separator)
                    || relativePath.startsWith(Environment.DIRECTORY_DOCUMENTS + File.separator)) {
                relativePath = Environment.DIRECTORY_PICTURES + File.separator;
            }
            return new OutputTarget(relativePath, null, targetName);
        }
        File dir = sourceParentDirectory(context, sourceUri);
        return new OutputTarget(null, dir, uniqueFileName(dir, targetName));
    }

    /** 源图所在目录；取不到或不是目录时回退公共 Pictures 目录（必要时创建）。 */
    private static File sourceParentDirectory(Context context, Uri sourceUri) {
        String path = null;
        // A file Uri already carries the path. Other schemes look it up in the DATA column, which
        // may be null or missing.
        if ("file".equalsIgnoreCase(sourceUri.getScheme())) {
            path = sourceUri.getPath();
        } else {
            try (Cursor c = context.getContentResolver().query(
                    sourceUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    path = c.getString(0);
                }
            } catch (Exception e) {
                Log.w(TAG, "query DATA failed: " + e);
            }
        }
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path).getParentFile();
            // A parent that no longer exists, or is not a directory, sends the output to public
            // Pictures instead.
            if (parent != null && parent.isDirectory()) {
                return parent;
            }
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is not checked. The directory is returned whether or not it was
        // created.
        pictures.mkdirs();
        return pictures;
    }

    /** 目录中已存在同名文件时依次尝试「名 (1).扩展」…「名 (999).扩展」，仍冲突则追加时间戳。 */
    private static String uniqueFileName(File dir, String fileName) {
        if (!new File(dir, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        // A leading dot counts as part of the base, as in buildTargetName. Example: "photo.png"
        // tries "photo (1).png", then "photo (2).png".
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        for (int i = 1; i < 1000; i++) {
            String candidate = base + " (" + i + ")" + ext;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
        // After 999 taken numbers the current millis replace the counter; this name is not checked
        // for existence.
        return base + "_" + System.currentTimeMillis() + ext;
    }

    // ---------------------------------------------------------------- 内部：格式探测

    private enum Kind {JPEG, PNG, GIF, WEBP, WEBP_ANIM, HEIF, UNKNOWN}

    private static byte[] readHeader(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream is = resolver.openInputStream(uri)) {
            if (is == null) {
                return null;
            }
            // 32 bytes cover every signature classify checks. read may return fewer bytes than
            // asked, so the loop keeps filling until end of stream.
            byte[] buf = new byte[32];
            int off = 0;
            while (off < buf.length) {
                int n = is.read(buf, off, buf.length - off);
                if (n <= 0) {
                    break;
                }
                off += n;
            }
            // A short file yields a trimmed array. classify guards each check with a length test,
            // so no index passes the end.
            return off == buf.length ? buf : Arrays.copyOf(buf, off);
        }
    }

    private static Kind classify(byte[] h) {
        // Only the first four bytes are compared, yet at least eight must be present.
        if (h.length >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') {
            return Kind.PNG;
        }
        if (h.length >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return Kind.JPEG;
        }
        if (h.length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F') {
            return Kind.GIF;
        }
        if (h.length >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') {
            // RIFF....WEBP：在已读头部内查找 "ANIM" 判动画。
            for (int i = 12; i + 4 <= h.length; i++) {
                if (h[i] == 'A' && h[i + 1] == 'N' && h[i + 2] == 'I' && h[i + 3] == 'M') {
                    return Kind.WEBP_ANIM;
                }
            }
            return Kind.WEBP;
        }
        // The ftyp brand is not checked. Any ISO BMFF file is reported as HEIF.
        if (h.length >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            // ISO BMFF ftyp 容器，按 HEIF 处理。
            return Kind.HEIF;
        }
        return Kind.UNKNOWN;
    }

    private static String guessLabelFromName(Uri uri) {
        String last = uri.getLastPathSegment();
        if (TextUtils.isEmpty(last)) {
            return "";
        }
        int dot = last.lastIndexOf('.');
        // No dot, a leading dot or a trailing dot all give an empty label.
        if (dot <= 0 || dot >= last.length() - 1) {
            return "";
        }
        return last.substring(dot + 1).toUpperCase(Locale.ROOT);
    }
}
