package cn.seldato.skin.manager.util;

import android.util.Log;

/**
 * Log helper of the skin engine.
 */
public class L {
    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
