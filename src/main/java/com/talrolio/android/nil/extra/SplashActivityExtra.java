package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.ui.activity.SplashActivity;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashActivityExtra {
    private TextView skipView;
    private ViewGroup container;
    GDTAdCreateLib mGDTAdCreateLib = null;
    SplashActivity.GDTAdListener mGDTAdListener;
    Activity activity;

    /**
     * Creates a fresh GDTAdCreateLib on every call. The listener and views are stored before the
     * fetch starts, so early callbacks already see them. gdtAdListener may be null.
     */
    public void initGDTSplashAd(Activity activity, ViewGroup adContainer, TextView skipContainer, int fetchDelay, SplashActivity.GDTAdListener gdtAdListener) {
        mGDTAdCreateLib = new GDTAdCreateLib(activity);
        this.activity = activity;
        this.container = adContainer;
        this.skipView = skipContainer;
        mGDTAdListener = gdtAdListener;

        mGDTAdCreateLib.fetchSplashAD(activity, adContainer, skipContainer, mSplashADListener, fetchDelay);
    }

    /**
     * Forwards dismiss, present, click and tick to mGDTAdListener when it is set. Show and click
     * are posted to statistics even without it.
     */
    SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            if (mGDTAdListener != null) {
                mGDTAdListener.onADDismissed();
            }
        }

        // Not forwarded, so the caller gets no callback when no splash ad is available.
        @Override
        public void onNoAD(AdError adError) {
        }

        @Override
        public void onADPresent() {
            if (mGDTAdListener != null) {
                mGDTAdListener.onADPresent();
            }
            UmengCustomEventStatistics.postEvent(activity, "ad_gdt_splash_show");
        }

        @Override
        public void onADClicked() {
            if (mGDTAdListener != null) {
                mGDTAdListener.onADClicked();
            }
            UmengCustomEventStatistics.postEvent(activity, "ad_gdt_splash_click");
        }

        @Override
        public void onADTick(long l) {
            if (mGDTAdListener != null) {
                mGDTAdListener.onADTick(l);
            }
        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADLoaded(long l) {

        }
    };

}
