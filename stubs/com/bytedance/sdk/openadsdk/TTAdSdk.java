// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): it serves no ad.
// init only keeps the config; start always reports failure, so the app's own no-ad path runs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager adManager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (callback != null) {
            callback.fail(4000, "stand-in: no ad SDK");
        }
    }

    public static boolean isSdkReady() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
