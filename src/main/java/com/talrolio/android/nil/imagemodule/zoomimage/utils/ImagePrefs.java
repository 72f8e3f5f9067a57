package com.talrolio.android.nil.imagemodule.zoomimage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class ImagePrefs {
    private static final String SP_NAME = "ui_prefs";
    private static final String KEY_LAYOUT_MODE = "layout_mode";
    private static final String KEY_SLIDE_MODE = "slide_mode";
    private static final String KEY_WM_TEXT = "last_watermark_text";
    private static final String KEY_WM_ANGLE = "last_watermark_angle";
    private static final String KEY_WM_ALPHA = "last_watermark_alpha";
    private static final String KEY_WM_DENSITY = "last_watermark_density";
    private static final String KEY_BLUR_SHAPE = "last_blur_shape";
    private static final String KEY_BLUR_STRENGTH = "last_blur_strength";
    private static final String KEY_BLUR_STYLE = "last_blur_style";
    /**
     * The layout and slide constants both use 0 and 1 but are stored under separate keys. Use each
     * set only with its own setter and getter.
     */
    public static final int MODE_LIST = 0;   // 单列
    public static final int MODE_GRID = 1;   // 多列（默认）
    public static final int MODE_SLIDE_HORIZONTAL = 0;     // 默认：水平
    public static final int MODE_SLIDE_VERTICAL = 1;   // 垂直

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setLayoutMode(Context context, int layoutMode) {
        // apply writes to disk asynchronously, but a get right after it already sees the new
        // value.
        sp(context).edit().putInt(KEY_LAYOUT_MODE, layoutMode).apply();
    }

    public static int getLayoutMode(Context context) {
        // Grid is returned when nothing has been saved yet.
        return sp(context).getInt(KEY_LAYOUT_MODE, MODE_GRID);
    }

    public static void setSlideMode(Context context, int layoutMode) {
        sp(context).edit().putInt(KEY_SLIDE_MODE, layoutMode).apply();
    }
    public static int getSlideMode(Context context) {
        return sp(context).getInt(KEY_SLIDE_MODE, MODE_SLIDE_HORIZONTAL);
    }

    public static String getLastWatermarkText(Context context) {
        return sp(context).getString(KEY_WM_TEXT, null);
    }

    public static void setLastWatermarkText(Context context, String text) {
        sp(context).edit().putString(KEY_WM_TEXT, text).apply();
    }

    public static void setLastWatermarkStyle(Context context, int angleIndex, int alphaIndex, int densityIndex) {
        sp(context).edit().putInt(KEY_WM_ANGLE, angleIndex).putInt(KEY_WM_ALPHA, alphaIndex)
                .putInt(KEY_WM_DENSITY, densityIndex).apply();
    }

    public static int getLastWatermarkAngleIndex(Context context, int def) {
        return sp(context).getInt(KEY_WM_ANGLE, def);
    }

    public static int getLastWatermarkAlphaIndex(Context context, int def) {
        return sp(context).getInt(KEY_WM_ALPHA, def);
    }

    public static int getLastWatermarkDensityIndex(Context context, int def) {
        return sp(context).getInt(KEY_WM_DENSITY, def);
    }

    /** Argument order is shape, strength, style (as WatermarkTask passes them). */
    public static void setLastBlurStyle(Context context, int shapeIndex, int strengthIndex, int styleIndex) {
        sp(context).edit().putInt(KEY_BLUR_SHAPE, shapeIndex).putInt(KEY_BLUR_STRENGTH, strengthIndex)
                .putInt(KEY_BLUR_STYLE, styleIndex).apply();
    }

    public static int getLastBlurStyleIndex(Context context, int def) {
        return sp(context).getInt(KEY_BLUR_STYLE, def);
    }

    public static int getLastBlurShape(Context context, int def) {
        return sp(context).getInt(KEY_BLUR_SHAPE, def);
    }

    public static int getLastBlurStrengthIndex(Context context, int def) {
        return sp(context).getInt(KEY_BLUR_STRENGTH, def);
    }
}
