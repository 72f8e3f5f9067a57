// Stand-in for the Umeng analytics SDK (com.umeng.analytics, a vendor AAR no registry serves):
// the members the app calls; nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** The old online parameters: none are served, so every key reads as empty. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
