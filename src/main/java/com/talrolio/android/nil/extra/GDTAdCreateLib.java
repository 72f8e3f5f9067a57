package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Holds the shared Tencent ad placement ids and creates the splash ad. LocalVideoListActivityExtra
 * reads BannerPosID from here.
 */
public class GDTAdCreateLib {
    final String key = "YOUR_KEY";
    public static final String APPID = "YOUR_APP_ID";
    public static final String BannerPosID = "4021269774387573";
    public static final String Banner2PosID = "9020228711470483";
    public static final String SplashPosID = "8021161725307382";//闪屏id

    private SplashAD splashAD;
    Context mContext;

    public GDTAdCreateLib(Context context) {
        mContext = context;
    }

    /**
     * 自定义广点通开屏广告
     */
    public void fetchSplashAD(Activity activity, ViewGroup adContainer, TextView skipContainer, SplashADListener adListener, int fetchDelay) {
        // Each call replaces splashAD, so this object keeps a reference only to the most recent
        // splash.
        splashAD = new SplashAD(activity, skipContainer, SplashPosID, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

}
