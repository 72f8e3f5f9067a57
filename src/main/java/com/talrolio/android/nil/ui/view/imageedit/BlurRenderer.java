package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

/**
 * 模糊/马赛克的纯渲染工具：
 *   1. 给定原始 Bitmap + 一组归一化区域 + 样式 + 强度，在 Canvas 上渲染模糊或马赛克图层；
 *   2. 原图数据不改动，效果只画到目标 Canvas 上；
 *   3. 导出端：提供 applyToBitmap，给静态 Bitmap 打上同一组效果。
 *
 * 模糊实现：先下采样，再做 BOX_PASSES 轮水平+垂直 3 抽头盒式模糊，像素运算完全手写。
 *
 * 马赛克实现：把区域下采样成"块"再拉伸回原区域（nearest），块越大马赛克越粗。
 *
 * 局部渲染：每个区域只对自身 bounding box 内的像素做模糊/采样，不是整张图。
 */
public final class BlurRenderer {

    /**
     * The Paint, Rect and Path fields below are per-instance scratch objects, reused for every
     * region of one draw call.
     */
    private static final String TAG = "BlurRenderer";
    /** 盒式模糊跑几轮 */
    private static final int BOX_PASSES = 2;
    /**
     * 马赛克"块大小 = 强度因子 × max(原图宽 / MOSAIC_REFERENCE_WIDTH, 0.5)"，
     * 使同一强度档位在不同宽度的图片上块的相对大小接近。
     */
    private static final float MOSAIC_REFERENCE_WIDTH = 1080f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final RectF ovalRect = new RectF();
    private final Path ovalPath = new Path();

    private BlurRenderer() {
    }

    /**
     * 在 canvas 上渲染"原图 + 所有模糊/马赛克区域"。spec 为 null/空时等价于只画原图。
     */
    public static void draw(Canvas canvas, Bitmap source, BlurSpec spec) {
        if (canvas == null || source == null || source.isRecycled()) {
            return;
        }
        // The source is drawn first so every patch lands on top of it. With a null or empty spec,
        // only this copy of the source is drawn.
        canvas.drawBitmap(source, 0, 0, null);
        if (spec == null || spec.isEmpty()) {
            return;
        }
        int imageW = source.getWidth();
        int imageH = source.getHeight();
        if (imageW <= 0 || imageH <= 0) {
            return;
        }
        // Each call builds its own renderer, so the scratch Paint, Rects and Path are never shared
        // between calls.
        BlurRenderer renderer = new BlurRenderer();
        for (int i = 0; i < spec.size(); i++) {
            RectF normalized = spec.regions.get(i);
            // No clamping happens here. Out-of-range pixel coordinates are clamped in drawPatch.
            RectF pixel = toPixels(normalized, imageW, imageH);
            renderer.drawPatch(canvas, source, pixel, spec);
        }
    }

    /**
     * 导出用：在原图副本上打上模糊/马赛克（和预览同一套渲染）。
     * 返回新 Bitmap，调用方负责回收；OOM 返回 null。
     */
    public static Bitmap applyToBitmap(Bitmap source, BlurSpec spec) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        try {
            // The new bitmap has the same size as the source, and draw covers it fully with the
            // source before adding patches.
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            draw(canvas, source, spec);
            return out;
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "applyToBitmap OOM " + width + "x" + height, oom);
            return null;
        }
    }

    /**
     * 归一化 [0,1] 区域 → 像素 RectF。
     */
    public static RectF toPixels(RectF normalized, int imageWidth, int imageHeight) {
        // For example, left 0.25 on a 1080-wide image becomes 270. The result is unclamped and may
        // hold fractions.
        return new RectF(normalized.left * imageWidth,
                normalized.top * imageHeight,
                normalized.right * imageWidth,
                normalized.bottom * imageHeight);
    }

    /**
     * 单个区域：裁出原图里 region 覆盖的 bounding box 像素 → 生成模糊/马赛克 patch → clip 到
     * 形状内画回原处。OOM 时该区域退化为什么都不画，不影响其它区域/原图。
     */
    private void drawPatch(Canvas canvas, Bitmap source, RectF region, BlurSpec spec) {
        boolean mosaic = spec.isMosaic();
        // The floor of 2 guarantees at least 2x downsampling, even with a future strength entry
        // below 2.
        int factor = Math.max(2, spec.strengthFactor());
        if (mosaic) {
            // 马赛克块大小跟随原图实际像素宽度，使同一强度在不同尺寸图片上视觉密度基本一致。
            float densityScale = Math.max(0.5f, source.getWidth() / MOSAIC_REFERENCE_WIDTH);
            factor = Math.max(2, Math.round(factor * densityScale));
        }
        int imageW = source.getWidth();
        int imageH = source.getHeight();
        // The clamps keep left and top inside the image and force right > left and bottom > top,
        // so the box is at least 1x1 pixel.
        int left = clamp(Math.round(region.left), 0, imageW - 1);
        int top = clamp(Math.round(region.top), 0, imageH - 1);
        int right = clamp(Math.round(region.right), left + 1, imageW);
        int bottom = clamp(Math.round(region.bottom), top + 1, imageH);
        if (mosaic) {
            // 马赛克块按原图绝对像素网格对齐，相邻区域的块格网格才连续，不会出现错位的色块台阶。
            left = (left / factor) * factor;
            top = (top / factor) * factor;
            right = Math.min(imageW, ((right + factor - 1) / factor) * factor);
            bottom = Math.min(imageH, ((bottom + factor - 1) / factor) * factor);
        }
        int boxW = right - left;
        int boxH = bottom - top;
        if (boxW <= 0 || boxH <= 0) {
            return;
        }

        Bitmap patch = null;
        Bitmap drawn = null;
        try {
            // For example, a 100px-wide box with factor 16 becomes a 6px-wide patch. The floor of
            // 1 covers boxes smaller than the factor.
            int patchW = Math.max(1, boxW / factor);
            int patchH = Math.max(1, boxH / factor);
            patch = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
            Canvas patchCanvas = new Canvas(patch);
            // 阶段 1：原图 bbox → patch（双线性过滤下采样）。
            paint.setFilterBitmap(true);
            srcRect.set(left, top, right, bottom);
            dstRect.set(0, 0, patchW, patchH);
            patchCanvas.drawBitmap(source, srcRect, dstRect, paint);
            if (!mosaic) {
                // boxBlur returns null on OOM or an empty patch. The unblurred downsampled patch
                // is then drawn instead, which is still blurred by the bilinear upscale.
                drawn = boxBlur(patch, BOX_PASSES);
            }
            if (drawn == null) {
                drawn = patch;
            }

            // 阶段 2：patch → canvas 的 bbox 处（上采样回原分辨率）。
            // 模糊：双线性平滑接缝；马赛克：最近邻，每格是"放大的纯色方块"，边缘锐利才像马赛克。
            int saved = canvas.save();
            if (spec.isOval()) {
                ovalRect.set(left, top, right, bottom);
                ovalPath.reset();
                // The oval is inscribed in the possibly grid-expanded box, not in the user's
                // original rectangle.
                ovalPath.addOval(ovalRect, Path.Direction.CW);
                canvas.clipPath(ovalPath);
            } else {
                dstRect.set(left, top, right, bottom);
                canvas.clipRect(dstRect);
            }
            srcRect.set(0, 0, drawn.getWidth(), drawn.getHeight());
            dstRect.set(left, top, right, bottom);
            paint.setFilterBitmap(!mosaic);
            canvas.drawBitmap(drawn, srcRect, dstRect, paint);
            // Filtering is restored here because the next region's downsample relies on it being
            // on.
            paint.setFilterBitmap(true);
            canvas.restoreToCount(saved);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "drawPatch OOM region=" + boxW + "x" + boxH, oom);
        } catch (Throwable error) {
            // 只跳过当前区域，不让一块坏区域中断整张图的绘制。
            Log.w(TAG, "drawPatch failed", error);
        } finally {
            // drawn may be the same object as patch. The identity check prevents recycling it
            // twice.
            if (drawn != null && drawn != patch && !drawn.isRecycled()) {
                drawn.recycle();
            }
            if (patch != null && !patch.isRecycled()) {
                patch.recycle();
            }
        }
    }

    /**
     * 盒式模糊：每轮水平 + 垂直各过一遍 3 抽头均值滤波，按通道做整数运算。OOM 返回 null。
     */
    private static Bitmap boxBlur(Bitmap patch, int passes) {
        int w = patch.getWidth();
        int h = patch.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        int count = w * h;
        // These arrays are allocated before the try, so an OOM here propagates to drawPatch's
        // catch instead of returning null.
        int[] pixels = new int[count];
        int[] temp = new int[count];
        try {
            patch.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < passes; pass++) {
                // The buffers ping-pong: the horizontal pass writes temp and the vertical pass
                // writes back into pixels, so the result is always in pixels after each pass.
                blurHorizontal(pixels, temp, w, h);
                blurVertical(temp, pixels, w, h);
            }
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return out;
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "boxBlur OOM " + w + "x" + h, oom);
            return null;
        }
    }

    private static void blurHorizontal(int[] src, int[] dst, int w, int h) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                // At the edges, the border pixel is reused for the missing neighbour, so edge
                // pixels are weighted twice.
                int left = src[row + (x > 0 ? x - 1 : 0)];
                int center = src[row + x];
                int right = src[row + (x < w - 1 ? x + 1 : w - 1)];
                dst[row + x] = average(left, center, right);
            }
        }
    }

    private static void blurVertical(int[] src, int[] dst, int w, int h) {
        for (int y = 0; y < h; y++) {
            int up = (y > 0 ? y - 1 : 0) * w;
            int mid = y * w;
            int down = (y < h - 1 ? y + 1 : h - 1) * w;
            for (int x = 0; x < w; x++) {
                dst[mid + x] = average(src[up + x], src[mid + x], src[down + x]);
            }
        }
    }

    private static int average(int a, int b, int c) {
        // Integer division truncates. For example, 255, 255 and 254 average to 254, so bright
        // channels can drift slightly down over passes.
        int alpha = (((a >>> 24) & 0xFF) + ((b >>> 24) & 0xFF) + ((c >>> 24) & 0xFF)) / 3;
        int red = (((a >> 16) & 0xFF) + ((b >> 16) & 0xFF) + ((c >> 16) & 0xFF)) / 3;
        int green = (((a >> 8) & 0xFF) + ((b >> 8) & 0xFF) + ((c >> 8) & 0xFF)) / 3;
        int blue = ((a & 0xFF) + (b & 0xFF) + (c & 0xFF)) / 3;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
