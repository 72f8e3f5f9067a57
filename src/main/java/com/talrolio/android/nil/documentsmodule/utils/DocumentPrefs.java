package com.talrolio.android.nil.documentsmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文档模块内部使用的简单 SharedPreferences 封装
 */
public final class DocumentPrefs {

    private static final String SP_NAME = "ui_prefs";
    private static final String KEY_LAYOUT_MODE = "layout_mode";

    /**
     * These values are persisted, so renumbering changes what existing installs restore.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setLayoutMode(Context context, int mode) {
        getPrefs(context).edit().putInt(KEY_LAYOUT_MODE, mode).apply();
    }

    public static int getLayoutMode(Context context) {
        // Falls back to grid layout until setLayoutMode has stored a value; any stored int is
        // returned unchanged.
        return getPrefs(context).getInt(KEY_LAYOUT_MODE, MODE_GRID);
    }
}
