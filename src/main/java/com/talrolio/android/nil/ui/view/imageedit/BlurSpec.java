package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊/马赛克打码区域集合：形状、样式、强度档位和一组归一化 [0,1] 区域。
 */
public class BlurSpec {

    /** 形状：矩形 / 椭圆 */
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_COUNT = 2;
    /**
     * Rendering treats any shape value other than SHAPE_OVAL as a rectangle.
     */
    public static final int SHAPE_DEFAULT_INDEX = SHAPE_RECT;

    /** 样式：模糊 / 马赛克（块状采样） */
    public static final int STYLE_BLUR = 0;
    public static final int STYLE_MOSAIC = 1;
    public static final int STYLE_COUNT = 2;

    /**
     * 强度档位（轻 / 中 / 重），即渲染时的下采样倍数：
     *   - STYLE_BLUR：下采样越多越模糊；
     *   - STYLE_MOSAIC：马赛克块的基准边长像素数（越大块越粗）。
     * 默认 STRENGTH_DEFAULT_INDEX（中档）。
     */
    public static final int[] STRENGTHS = {8, 16, 28};
    public static final int STRENGTH_DEFAULT_INDEX = 1;

    /**
     * 区域宽或高小于图片对应边的 1.2% 时丢弃（误触/手抖产生的极小区域）。
     */
    public static final float MIN_REGION_RATIO = 0.012f;

    /** 归一化区域列表 [0,1]，保存顺序 = 绘制顺序（后打的盖在前打的上） */
    public final List<RectF> regions = new ArrayList<>();
    /** 形状：{@link #SHAPE_RECT} 或 {@link #SHAPE_OVAL} */
    public int shape = SHAPE_DEFAULT_INDEX;
    /** 样式：{@link #STYLE_BLUR} 或 {@link #STYLE_MOSAIC} */
    public int style = STYLE_BLUR;
    /** 强度档位索引 [0, {@link #STRENGTHS} 长度) */
    public int strengthIndex = STRENGTH_DEFAULT_INDEX;

    public boolean isEmpty() {
        return regions.isEmpty();
    }

    public int size() {
        return regions.size();
    }

    public boolean isOval() {
        return shape == SHAPE_OVAL;
    }

    public boolean isMosaic() {
        return style == STYLE_MOSAIC;
    }

    public int styleIndex() {
        // Any out-of-range stored style reads back as STYLE_BLUR.
        return style == STYLE_MOSAIC ? STYLE_MOSAIC : STYLE_BLUR;
    }

    public void setStyleIndex(int index) {
        this.style = index == STYLE_MOSAIC ? STYLE_MOSAIC : STYLE_BLUR;
    }

    /** 当前档位对应的强度因子 */
    public int strengthFactor() {
        int index = strengthIndex;
        // strengthIndex is a public field and may be set directly, so an invalid index falls back
        // to the middle entry here.
        if (index < 0 || index >= STRENGTHS.length) {
            index = STRENGTH_DEFAULT_INDEX;
        }
        return STRENGTHS[index];
    }

    /**
     * 添加一个区域（归一化 [0,1] 区域，自动 clamp + 归一化到 left<right/top<bottom）。
     *
     * @return true 表示已入队；false 表示过小被丢弃。
     */
    public boolean addRegion(RectF normalizedRegion) {
        RectF clamped = sanitize(normalizedRegion);
        if (clamped == null) {
            return false;
        }
        regions.add(clamped);
        return true;
    }

    /** 区域归一化清洗：clamp 到 [0,1] + 排序坐标 + 太小返回 null */
    private static RectF sanitize(RectF normalizedRegion) {
        if (normalizedRegion == null) {
            return null;
        }
        // The caller's RectF is copied and never modified.
        RectF clamped = new RectF(normalizedRegion);
        clamped.left = clamp01(clamped.left);
        clamped.top = clamp01(clamped.top);
        clamped.right = clamp01(clamped.right);
        clamped.bottom = clamp01(clamped.bottom);
        // Coordinates are clamped before sorting, so a region drawn right-to-left or bottom-to-top
        // ends up ordered in [0,1].
        if (clamped.right < clamped.left) {
            float temp = clamped.left;
            clamped.left = clamped.right;
            clamped.right = temp;
        }
        if (clamped.bottom < clamped.top) {
            float temp = clamped.top;
            clamped.top = clamped.bottom;
            clamped.bottom = temp;
        }
        if (clamped.width() < MIN_REGION_RATIO || clamped.height() < MIN_REGION_RATIO) {
            return null;  // 误触/手抖：无意义的极小区域直接丢弃
        }
        return clamped;
    }

    /** 撤销最后一块打码区域。 */
    public boolean removeLast() {
        if (regions.isEmpty()) {
            return false;
        }
        regions.remove(regions.size() - 1);
        return true;
    }

    /**
     * 用一份新的区域完全替换当前区域集合，而不是像 {@link #addRegion} 那样追加一块。
     */
    public boolean setSingleRegion(RectF normalizedRegion) {
        // If the new region is rejected as too small, the existing regions are left untouched.
        RectF clamped = sanitize(normalizedRegion);
        if (clamped == null) {
            return false;
        }
        regions.clear();
        regions.add(clamped);
        return true;
    }

    public void clear() {
        regions.clear();
    }

    public BlurSpec copy() {
        BlurSpec copy = new BlurSpec();
        copy.shape = shape;
        copy.style = style;
        copy.strengthIndex = strengthIndex;
        for (int i = 0; i < regions.size(); i++) {
            // RectF 的字段可变，构造副本避免共享引用
            copy.regions.add(new RectF(regions.get(i)));
        }
        return copy;
    }

    public void setShapeIndex(int index) {
        this.shape = index == SHAPE_OVAL ? SHAPE_OVAL : SHAPE_RECT;
    }

    public int shapeIndex() {
        return shape == SHAPE_OVAL ? SHAPE_OVAL : SHAPE_RECT;
    }

    public void setStrengthIndex(int index) {
        this.strengthIndex = (index < 0 || index >= STRENGTHS.length)
                ? STRENGTH_DEFAULT_INDEX : index;
    }

    private static float clamp01(float v) {
        if (v < 0f) return 0f;
        if (v > 1f) return 1f;
        return v;
    }
}
