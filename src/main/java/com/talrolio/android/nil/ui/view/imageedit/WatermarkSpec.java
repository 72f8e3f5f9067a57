package com.talrolio.android.nil.ui.view.imageedit;

import android.text.TextUtils;

/**
 * 平铺水印模型：描述水印文字 + 全局效果，
 * 绘制时由 {@link WatermarkPainter} 按目标图像像素尺寸换算密度与字号。
 *
 * <p>每个参数都带候选档位和默认档位索引：
 * <ul>
 *   <li>{@link #ANGLES} 候选角度，默认索引 0=-30°；</li>
 *   <li>{@link #ALPHAS} 候选 alpha（0-255），默认索引 1=68；</li>
 *   <li>{@link #DENSITIES} 候选密度，默认索引 1=(列0.34/行0.2)；</li>
 *   <li>{@link #DEFAULT_SIZE_RATIO} 默认字号=图宽1/34(≈2.9%)。</li>
 * </ul></p>
 *
 * <p>密度用 float[]{@code {colGapRatio, rowGapRatio}} 按组索引表达。</p>
 */
public class WatermarkSpec {

    /** 默认字号比例（相对图宽）。 */
    public static final float DEFAULT_SIZE_RATIO = 1f / 34f;

    /** 候选角度 {@code -30/-45/0}，默认 index=0（-30°）。 */
    public static final float[] ANGLES = {-30f, -45f, 0f};
    /**
     * Indices are positions in ANGLES, so reordering the array changes what each index selects.
     */
    public static final int ANGLE_DEFAULT_INDEX = 0;

    /** 候选 alpha {@code {40, 68, 100}}（0-255 刻度），默认 index=1（68）。 */
    public static final int[] ALPHAS = {40, 68, 100};
    public static final int ALPHA_DEFAULT_INDEX = 1;

    /**
     * 平铺间距密度候选组 {@code {colGapRatio, rowGapRatio}}。
     * 0=稀疏(0.42/0.24), 1=标准(0.34/0.20), 2=紧凑(0.26/0.13)。默认 index=1。
     */
    public static final float[][] DENSITIES = {
            {0.42f,  0.24f},  // 0 稀疏
            {0.34f,  0.20f},  // 1 标准（默认）
            {0.26f, 0.13f},   // 2 紧凑
    };
    /**
     * DENSITIES rows are {colGapRatio, rowGapRatio}. WatermarkPainter still floors them at 0.05
     * and 0.04 of the width.
     */
    public static final int DENSITY_DEFAULT_INDEX = 1;

    /** 字号比例上限（相对图宽）。 */
    public static final float MAX_SIZE_RATIO = 1f / 12f;

    /**
     * The empty default makes isValid() false, so a new spec draws nothing until text is set.
     */
    public String text = "";
    /** 旋转角度（度）取值同 {@link #ANGLES} 默认 -30 */
    public float angleDeg = ANGLES[ANGLE_DEFAULT_INDEX];
    /** 不透明度 0-255 取值同 {@link #ALPHAS} */
    public int alpha = ALPHAS[ALPHA_DEFAULT_INDEX];

    /** 水印颜色（ARGB），默认深灰 */
    public int color = 0xFF444444;
    /** 是否描边（默认 true）——保证文字在不同底图上仍可见 */
    public boolean outline = true;
    /** 描边颜色（ARGB），默认白色；绘制时与文字使用相同 alpha */
    public int outlineColor = 0xFFFFFFFF;

    /** 字号比例，默认图宽 1/34 */
    public float sizeRatio = DEFAULT_SIZE_RATIO;
    /** 列间距比例（相对图宽） */
    public float colGapRatio = DENSITIES[DENSITY_DEFAULT_INDEX][0];
    /** 行间距比例（相对图宽） */
    public float rowGapRatio = DENSITIES[DENSITY_DEFAULT_INDEX][1];

    /** 水印字族索引：复用 TextStyle.FONT_* 的 family 静态缓存。默认 1=sans-serif-medium。 */
    public int font = 1;
    /** 是否在所选 family 上叠加 bold（默认关）。 */
    public boolean bold = false;

    public WatermarkSpec() {
    }

    public WatermarkSpec(String text) {
        // Null becomes "" so isValid() simply reports false.
        this.text = text == null ? "" : text;
    }

    /**
     * Only the text is checked; null or empty text is invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(text);
    }

    /** 角度档位索引（匹配失败返回 {@link #ANGLE_DEFAULT_INDEX}）。 */
    public int angleIndex() {
        return indexOf(ANGLES, angleDeg, ANGLE_DEFAULT_INDEX);
    }

    /** 透明度档位索引（匹配失败返回 {@link #ALPHA_DEFAULT_INDEX}）。 */
    public int alphaIndex() {
        // Alpha is an int, so it is matched exactly. A value outside ALPHAS reports the default
        // index.
        for (int i = 0; i < ALPHAS.length; i++) {
            if (ALPHAS[i] == alpha) return i;
        }
        return ALPHA_DEFAULT_INDEX;
    }

    /** 密度组索引（列/行比例与 DENSITIES[i] 近似相等则返回 i，未匹配返回 DENSITY_DEFAULT_INDEX=1）。 */
    public int densityIndex() {
        for (int i = 0; i < DENSITIES.length; i++) {
            // Both ratios must be within 0.001 of a preset, because float values that went through
            // arithmetic may not equal the literals exactly.
            if (Math.abs(DENSITIES[i][0] - colGapRatio) < 1e-3f
                    && Math.abs(DENSITIES[i][1] - rowGapRatio) < 1e-3f) {
                return i;
            }
        }
        return DENSITY_DEFAULT_INDEX;
    }

    public void setAngleIndex(int i) {
        // Out-of-range indices select the default instead of throwing.
        angleDeg = ANGLES[(i < 0 || i >= ANGLES.length) ? ANGLE_DEFAULT_INDEX : i];
    }

    public void setAlphaIndex(int i) {
        alpha = ALPHAS[(i < 0 || i >= ALPHAS.length) ? ALPHA_DEFAULT_INDEX : i];
    }

    public void setDensityIndex(int i) {
        // The ratios are copied out of the row, so the shared static rows are never modified
        // through this spec.
        float[] d = DENSITIES[(i < 0 || i >= DENSITIES.length) ? DENSITY_DEFAULT_INDEX : i];
        colGapRatio = d[0];
        rowGapRatio = d[1];
    }

    private static int indexOf(float[] arr, float v, int def) {
        for (int i = 0; i < arr.length; i++) {
            // Float angles are compared with a 0.001 tolerance; an angle off the presets returns
            // def.
            if (Math.abs(arr[i] - v) < 1e-3f) return i;
        }
        return def;
    }

    /** 拷贝整个规格，避免对象间共享状态。 */
    public WatermarkSpec copy() {
        // All fields are copied and the preset arrays are static, so the copy shares no mutable
        // state with this spec.
        WatermarkSpec c = new WatermarkSpec(text);
        c.angleDeg     = angleDeg;
        c.alpha        = alpha;
        c.color        = color;
        c.outline      = outline;
        c.outlineColor = outlineColor;
        c.sizeRatio    = sizeRatio;
        c.colGapRatio  = colGapRatio;
        c.rowGapRatio  = rowGapRatio;
        c.font         = font;
        c.bold         = bold;
        return c;
    }
}
