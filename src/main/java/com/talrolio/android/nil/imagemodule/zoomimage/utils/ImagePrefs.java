package com.talrolio.android.nil.imagemodule.zoomimage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class ImagePrefs {
    private static final String SP_NAME = "ui_prefs";
    private static final String KEY_LAYOUT_MODE = "layout_mode";
    private static final String KEY_SLIDE_MODE = "slide_mode";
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
}
