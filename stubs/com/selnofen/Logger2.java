// Stand-in for the selnofen ad kit helpers (not served by any registry): only the members the adkit views call.
package com.selnofen;

import android.util.Log;

public class Logger2 {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
