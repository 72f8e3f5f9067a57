package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

/**
 * 平铺水印绘制器 + 位图导出入口。
 *
 * <p>画布绘制用 {@link #drawTiled(Canvas, int, int, WatermarkSpec)}，
 * 导出用 {@link #applyToBitmap(Bitmap, WatermarkSpec)} 把平铺水印画到新位图上；
 * 两条路径共用 {@link #drawTiled} 同一套网格/角度/间距算法。</p>
 *
 * <p>平铺算法：以画布中心为原点，旋转 {@code angleDeg} 度后按半对角线长度覆盖；行间距 / 列间距
 * 以“图宽 × 比例”为基准，并分别不小于「字号 × {@link #MIN_ROW_GAP_BY_SIZE}」和
 * 「文字宽 × {@link #MIN_COL_GAP_BY_TEXT}」，保证水印文字互不相交。
 * 开启 {@link WatermarkSpec#outline} 时先画一层描边，使文字在深浅不同的底图上都清晰可读。</p>
 *
 * <p>单轴格数有硬上限，避免异常参数造成过长的绘制循环。</p>
 */
public final class WatermarkPainter {

    private WatermarkPainter() {
    }

    private static final String TAG = "WatermarkPainter";

    /** 描边粗细相对字号的比例。 */
    private static final float OUTLINE_WIDTH_RATIO = 0.055f;
    /**
     * 列步长下限相对文字宽度的乘子：绝对间距一律 {@code >= textWidth × MIN_COL_GAP_BY_TEXT}，
     * 确保相邻水印字串不会交叉。
     */
    private static final float MIN_COL_GAP_BY_TEXT = 1.55f;
    /** 水印纵向最小间距 = 字号 × 此值（避免字号小时行间距过小堆积）。 */
    private static final float MIN_ROW_GAP_BY_SIZE = 2.1f;
    /**
     * 平铺网格单轴最多绘制格数。间距极小时循环次数会极大；上限同时约束
     * 单层总格数不会超过 256*256。
     */
    private static final int MAX_CELLS_PER_AXIS = 256;

    // ========== Paint / Typeface 辅助 ==========

    /**
     * 构造“测量 & 绘制”共用的 {@link TextPaint}；同一份 paint 可以被多次复用，
     * 避免每次 {@link #drawTiled} 都新建对象。
     */
    public static TextPaint buildPaint(WatermarkSpec spec, int imageW) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A null spec yields a plain anti-aliased paint with the default size and color.
        if (spec == null) return p;
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        Typeface base = TextStyle.typefaceOf(spec.font);
        p.setTypeface(spec.bold ? Typeface.create(base, Typeface.BOLD) : base);
        p.setTextSize(sizeInPixels(spec, imageW));
        p.setColor(colorWithAlpha(spec));
        return p;
    }

    /** 根据图宽像素 W 和字号比例算出实际字号（像素，下限 8）。 */
    public static float sizeInPixels(WatermarkSpec spec, int imageW) {
        int W = Math.max(1, imageW);
        // The default ratio WatermarkSpec.DEFAULT_SIZE_RATIO is 1/34. A width of
        // 1020 gives 30 px. The ratio is capped at 1/12 and the result is floored at 8 px.
        float ratio = (spec == null ? WatermarkSpec.DEFAULT_SIZE_RATIO : spec.sizeRatio);
        if (ratio <= 0f) ratio = WatermarkSpec.DEFAULT_SIZE_RATIO; // 非正数时回落到默认比例
        if (ratio > WatermarkSpec.MAX_SIZE_RATIO) ratio = WatermarkSpec.MAX_SIZE_RATIO;
        return Math.max(8f, W * ratio);
    }

    /** 文字主色 + alpha 打包成 ARGB int。 */
    public static int colorWithAlpha(WatermarkSpec spec) {
        if (spec == null) return Color.TRANSPARENT;
        // The color's own alpha byte is replaced: 0xFF444444 with alpha 68 gives 0x44444444. Alpha
        // is clamped to 0..255.
        return withAlpha(spec.color, spec.alpha);
    }

    /** 描边色 + 相同 alpha。 */
    public static int outlineColorWithAlpha(WatermarkSpec spec) {
        if (spec == null) return Color.TRANSPARENT;
        return withAlpha(spec.outlineColor, spec.alpha);
    }

    // ========== 核心绘制 ==========

    /**
     * 在 Canvas 中央平铺水印。调用方应保证：Canvas 已经按“图像像素坐标”建立，坐标系统
     * 方向与 x 右/y 下一致。旋转使用 {@code spec.angleDeg}（度）。
     *
     * @param canvas          承载画布
     * @param w               画布宽像素，用于算字号与间距
     * @param h               画布高
     * @param spec            水印规格；null / 空文本时不绘制
     */
    public static void drawTiled(Canvas canvas, int w, int h, WatermarkSpec spec) {
        if (canvas == null || spec == null || !spec.isValid()) return;
        // This path builds a fresh paint on every call; the other overload lets one paint be
        // reused.
        drawTiled(canvas, w, h, spec, buildPaint(spec, w));
    }

    /**
     * 允许 paint 复用的重载（仍会根据 {@code spec.text} 重新设置字号并测量 textWidth）。
     */
    public static void drawTiled(Canvas canvas, int w, int h,
                                 WatermarkSpec spec, TextPaint paint) {
        if (canvas == null || spec == null || paint == null || !spec.isValid()) return;
        if (w <= 0 || h <= 0) return;
        final String text = spec.text;
        final float fontPx = sizeInPixels(spec, w);
        // Text size, style, stroke and color are all overwritten below, so a reused paint ends in
        // FILL with the fill color.
        paint.setTextSize(fontPx);
        // 按当前字号重新测量文字宽，用作列间距下限
        final float tw = paint.measureText(text);
        // The column step is the larger of 1.55 × text width and ratio × w, with the ratio floored
        // at 0.05. With w 1000 and a 200 px wide text: max(310, 340) = 340.
        final float colGap = Math.max(tw * MIN_COL_GAP_BY_TEXT, w * Math.max(0.05f, spec.colGapRatio));
        // The row step is at least 2.1 × font size, with the ratio floored at 0.04. With w 1000
        // and a 29.4 px font: max(61.7, 200) = 200.
        final float rowGap = Math.max(fontPx * MIN_ROW_GAP_BY_SIZE, w * Math.max(0.04f, spec.rowGapRatio));
        if (colGap <= 0 || rowGap <= 0) return;

        // 文字当行时的「baseline = 中心 - (ascent+descent)/2」——和单行 text 一个逻辑。
        Paint.FontMetrics fm = paint.getFontMetrics();
        // This is the offset from a row's y to the baseline that centers the glyphs vertically on
        // that row.
        final float baseline = -(fm.ascent + fm.descent) / 2f;
        // The grid is centered on the canvas and spans ±L on both axes, where L is half the
        // diagonal, so a rotated grid still reaches every corner. A 1000×600 canvas gives L ≈ 583.
        final float cx = w / 2f, cy = h / 2f;
        // 半对角线长度：任意旋转角度下覆盖整张画布所需的半径
        final float L = (float) (Math.hypot(w, h) / 2.0);

        int saveCount = canvas.save();
        // 先旋转再画行列，这样所有 (x,y) 自动在“图像坐标”里展开
        if (spec.angleDeg != 0f) {
            canvas.rotate(spec.angleDeg, cx, cy);
        }
        int drawn = 0;
        // 描边层：无描边时跳过
        if (spec.outline) {
            // The outline is drawn first so the fill layer lands on top of it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, fontPx * OUTLINE_WIDTH_RATIO));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(outlineColorWithAlpha(spec));
            drawn += drawCells(canvas, paint, text, cx, cy, L, colGap, rowGap, baseline);
        }
        // 实心字 层
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorWithAlpha(spec));
        drawn += drawCells(canvas, paint, text, cx, cy, L, colGap, rowGap, baseline);
        canvas.restoreToCount(saveCount);
        if (drawn == 0) {
            Log.w(TAG, "watermark drew nothing: w=" + w + " h=" + h
                    + " colGap=" + colGap + " rowGap=" + rowGap);
        }
    }

    /**
     * 平铺 drawText 网格（奇数行向右偏半格，形成砖砌效果），按行列钳位，避免异常间距导致循环过长。
     *
     * @return 实际绘制过的格数（用于空白时 log 告警）
     */
    private static int drawCells(Canvas canvas, TextPaint paint, String text,
                                   float cx, float cy, float L, float colGap, float rowGap,
                                   float sOff) {
        int drawn = 0;
        int rowIdx = 0;
        // Both loops stop after 256 steps, so one layer draws at most 65,536 strings. The outline
        // adds a second layer of the same size.
        for (float y = cy - L; y <= cy + L && rowIdx < MAX_CELLS_PER_AXIS;
             y += rowGap, rowIdx++) {
            // Odd rows shift by half a column step to form a brick pattern; colGap 340 shifts them
            // by 170.
            float rowOffset = (rowIdx % 2 == 1) ? (colGap / 2f) : 0f;
            int colIdx = 0;
            for (float x = cx - L + rowOffset; x <= cx + L && colIdx < MAX_CELLS_PER_AXIS;
                 x += colGap, colIdx++) {
                canvas.drawText(text, x, y + sOff, paint);
                drawn++;
            }
        }
        return drawn;
    }

    // ========== 导出到 Bitmap ==========

    /**
     * 把水印平铺“烘焙”成一张新的 {@link Bitmap}。原位图不被修改。
     *
     * @return 新 Bitmap（ARGB_8888）；null / 空文本 / 被回收 / 内存不足时返回 null
     */
    public static Bitmap applyToBitmap(Bitmap source, WatermarkSpec spec) {
        if (source == null || source.isRecycled() || spec == null || !spec.isValid()) {
            return null;
        }
        final int w = source.getWidth();
        final int h = source.getHeight();
        try {
            // The source is copied into a new ARGB_8888 bitmap and left untouched. An
            // OutOfMemoryError here or while drawing returns null.
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawBitmap(source, 0, 0, null);
            drawTiled(canvas, w, h, spec);
            return out;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "applyToBitmap OOM " + w + "x" + h, e);
            return null;
        }
    }

    /**
     * 粗略估算平铺格数（按整条对角线长度计算行列数，不含单轴上限），不绘制。
     */
    public static int estimateCellCount(WatermarkSpec spec, int w, int h) {
        if (spec == null || TextUtils.isEmpty(spec.text) || w <= 0 || h <= 0) return 0;
        TextPaint p = buildPaint(spec, w);
        final float tw = p.measureText(spec.text);
        final float fontPx = p.getTextSize();
        final float colGap = Math.max(tw * MIN_COL_GAP_BY_TEXT, w * Math.max(0.05f, spec.colGapRatio));
        final float rowGap = Math.max(fontPx * MIN_ROW_GAP_BY_SIZE, w * Math.max(0.04f, spec.rowGapRatio));
        if (colGap <= 0 || rowGap <= 0) return 0;
        // The full diagonal matches the 2L span that drawTiled walks. The count ignores the 256
        // cap, the outline layer and the shorter shifted odd rows. For 1000×600 with gaps 340/200:
        // 6 rows × 4 columns = 24.
        final float L = (float) Math.hypot(w, h);
        final int nRows = (int) (L / rowGap) + 1;
        final int nCols = (int) (L / colGap) + 1;
        return Math.max(0, nRows * nCols);
    }

    // ========== 小公共 ==========

    private static int withAlpha(int rgb, int alpha) {
        // 剥掉原有 alpha 字节只保留 RGB，再把钳到 0..255 的 alpha 顶到最高字节
        return (rgb & 0x00FFFFFF) | ((alpha < 0 ? 0 : alpha > 255 ? 255 : alpha) << 24);
    }
}
