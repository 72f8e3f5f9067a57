// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.util;

import android.util.Log;

public class VASTLog {
    private static final String TAG = "VAST";

    public static void d(String msg) { Log.d(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
    public static void e(String msg, Throwable t) { Log.e(TAG, msg, t); }
}
