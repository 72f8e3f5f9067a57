// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): it serves no ad.
// No instance is ever handed out; the type is here for the listener signatures.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public abstract void setSplashAdListener(SplashAdListener listener);

    public abstract void showSplashView(ViewGroup container);

    public abstract void showSplashCardView(ViewGroup container, Activity activity);
}
