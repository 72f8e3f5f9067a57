package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Typeface;

/**
 * 文字元素的可调样式集合：bold / stroke / shadow / color / font / align / size。
 *
 * <p>字号 size 用「字号点数」为单位（与 Android Paint 的 textSize 同义），而不是 width/height —
 * 用 StaticLayout 自动换行，宽高无法先验预测。字号的 MIN/MAX 用图片宽度比例
 * 结算（见 {@link #MIN_SIZE_RATIO}/{@link #MAX_SIZE_RATIO}）。</p>
 */
public class TextStyle {

    /** 字号的允许取值范围（相对图片宽度）。 */
    public static final float MIN_SIZE_RATIO =  0.005f;   // 最小 = 图宽的 0.5%（约 3px@600px）
    /**
     * This equals 1/6, so a 600 px wide image allows sizes up to 100.
     */
    public static final float MAX_SIZE_RATIO =  0.16666667f; // 最大 = 图宽的 1/6（≈ 100px@600px）
    /** 新建文字时的默认字号：图宽 / 32（≈ 18px@600px） */
    public static final float DEFAULT_SIZE_RATIO = 1f / 32f;

    /** 字体族索引：0=standard, 1=medium, 2=black, 3=serif, 4=mono, 5=condensed。 */
    public static final int FONT_STANDARD = 0;
    public static final int FONT_MEDIUM    = 1;
    public static final int FONT_BLACK     = 2;
    public static final int FONT_SERIF     = 3;
    public static final int FONT_MONOSPACE = 4;
    public static final int FONT_CONDENSED = 5;
    public static final int FONT_COUNT     = 6;

    /** 对齐方式：0=左, 1=中, 2=右。 */
    public static final int ALIGN_LEFT   = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT  = 2;

    /**
     * Entries must stay in FONT_* index order and number FONT_COUNT, because typefaceOf indexes
     * this array directly.
     */
    private static final String[] FAMILIES = {
            "sans-serif",         // FONT_STANDARD
            "sans-serif-medium",  // FONT_MEDIUM
            "sans-serif-black",   // FONT_BLACK
            "serif",              // FONT_SERIF
            "monospace",          // FONT_MONOSPACE
            "sans-serif-condensed",// FONT_CONDENSED
    };

    /** {@link #typefaceOf} 的静态缓存，避免每次都有 Typeface.create 的开销。 */
    private static final Typeface[] TYPEFACE_CACHE = new Typeface[FONT_COUNT];

    /** 字体 */
    public int font = FONT_STANDARD;
    /** 加粗：true 时在基础字族上再做 Typeface.BOLD 套一层，而不是强制切字 */
    public boolean bold = false;
    /** 描边 */
    public boolean stroke = false;
    /** 阴影（默认开） */
    public boolean shadow = true;
    /** 对齐（默认居中）。 */
    public int align = ALIGN_CENTER;
    /** 文本实际颜色（ARGB）。 */
    public int color;
    /** 文字描边颜色 */
    public int strokeColor = 0xE6000000;
    /** 字号点数（与 Paint 一致） */
    public float size;

    public TextStyle(int color, float size) {
        this.color = color;
        this.size = size;
    }

    /** 按 font + bold 返回最终 Typeface。 */
    public Typeface getTypeface() {
        Typeface base = typefaceOf(font);
        // The bold variant is created on every call and is not cached.
        return bold ? Typeface.create(base, Typeface.BOLD) : base;
    }

    /** 单纯按 font index 返回 Typeface（不加粗）。 */
    public static Typeface typefaceOf(int font) {
        // Out-of-range indices fall back to the standard family instead of throwing.
        if (font < 0 || font >= FONT_COUNT) font = FONT_STANDARD;
        Typeface tf = TYPEFACE_CACHE[font];
        // Each family is created on first use and then served from the cache.
        if (tf == null) {
            tf = Typeface.create(FAMILIES[font], Typeface.NORMAL);
            TYPEFACE_CACHE[font] = tf;
        }
        return tf;
    }

    /**
     * 按图宽换算字号的一组方法，让调用方换基准图后不用硬编码像素值。
     * 图宽无效（<= 0）时默认字号为 32。
     */
    public static float defaultSizeFor(int imageWidth) {
        // A width of 600 gives 18.75. The result is never below 1.
        if (imageWidth <= 0) return 32f;
        return Math.max(1f, imageWidth * DEFAULT_SIZE_RATIO);
    }

    public float minSizeFor(int imageWidth) {
        // A width of 600 gives 3, with a floor of 1.
        return Math.max(1f, imageWidth * MIN_SIZE_RATIO);
    }

    public float maxSizeFor(int imageWidth) {
        // The floor of 2 sits above min's floor of 1, and 1/6 is above 0.5%, so max stays above
        // min for every width, including 0 and negative widths.
        return Math.max(2f, imageWidth * MAX_SIZE_RATIO);
    }

    public TextStyle copy() {
        // Every field is copied; color and size go through the constructor.
        TextStyle t = new TextStyle(color, size);
        t.font       = font;
        t.bold       = bold;
        t.stroke     = stroke;
        t.shadow     = shadow;
        t.align      = align;
        t.strokeColor = strokeColor;
        return t;
    }
}
