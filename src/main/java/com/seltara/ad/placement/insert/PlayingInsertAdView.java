package com.seltara.ad.placement.insert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.seltara.ad.common.AdLoader;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdRequestBuilder;
import com.seltara.ad.common.AdUnit;
import com.seltara.ad.common.AdViewListener;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayingInsertAdView extends RelativeLayout implements InsertHost.InsertHostListener {

    private Context context;
    private Activity activity;

    private InsertHost host;
    private boolean preInsertEnabled = true;
    private boolean isShowing;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private AdLoader adLoader = new AdLoader();
    private AdViewListener adViewListener;

    public PlayingInsertAdView(Context context) {
        this(context, null);
    }

    public PlayingInsertAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayingInsertAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void hideAd() {
        // The host is null until bindHost runs. isShowing is cleared either way, and
        // adViewListener is not told here.
        if (host != null) {
            host.dismiss();
        }
        isShowing = false;
    }

    private void loadAd() {
        AdBeanX.ConfigsBean.AdBean unitAd = AdManager.get().getAdConfig("player", "overlay");
        if (unitAd == null) {
            return;
        }

        adLoader.setUnits(buildAdUnits(unitAd));
        adLoader.setImmediateListener(this::onHideTimeout);
        adLoader.setDelayListener(this::onShowTimeout);
        // Any shown ad is dismissed before a new load starts.
        hideAd();
        adLoader.load();
    }

    private void onHideTimeout() {
        hideAd();
    }

    private void onShowTimeout() {
        scheduleAutoHide();
    }

    private ArrayList<AdUnit> buildAdUnits(AdBeanX.ConfigsBean.AdBean adBean) {
        ArrayList<AdUnit> adUnits = new ArrayList<>();
        List<AdBeanX.ConfigsBean.AdBean.UnitsBean> units = adBean.getUnits();

        // Units keep the config order. Null entries and unknown provider types are skipped, so the
        // list can be empty.
        for (AdBeanX.ConfigsBean.AdBean.UnitsBean unitsBean : units) {
            if (unitsBean == null) {
                continue;
            }

            AdUnit adUnit = null;

            AdRequestBuilder baseBuilder = new AdRequestBuilder()
                    .unit(unitsBean)
                    .id(adBean.getId())
                    .placement("player")
                    .position("overlay");

            switch (AdManager.get().getProviderType(unitsBean.getProvider_id())) {
                case 1:
                    adUnit = new InsertProviderOneUnit(activity, baseBuilder, this, this);
                    break;
                case 2:
                    adUnit = new InsertProviderTwoUnit(activity, baseBuilder, this, this);
                    break;
                case 12:
                    adUnit = new InsertProviderTwelveUnit(activity, baseBuilder, this, this);
                    break;
                case 4:
                    adUnit = new InsertProviderFourUnit(activity, baseBuilder, this, this);
                    break;
                case 13:
                    // Type 13 is added only when ScreenUtils.isSupported() holds.
                    if (ScreenUtils.isSupported()) {
                        adUnit = new InsertProviderThirteenUnit(activity, baseBuilder, this, this);
                    }
                    break;
                default:
                    break;
            }

            if (adUnit != null) {
                adUnits.add(adUnit);
            }
        }
        return adUnits;
    }


    public void showPreInsertIfEnabled() {
        if (preInsertEnabled
                && AdManager.get().shouldShowAd("player", "overlay")) {
            loadAd();
            // Cleared even when loadAd returns early for a missing config, so this runs at most
            // once until setPreInsertAdEnable(true).
            preInsertEnabled = false;
        }
    }


    // Hides the shown ad again after thirty seconds.
    private void scheduleAutoHide() {

        // Drops any pending hide, so a second show restarts the full thirty seconds.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 30 * 1000);
        isShowing = true;

        // This can run from both onAdShown and the delay listener, so onShown may fire more than
        // once per ad.
        if (adViewListener != null) {
            adViewListener.onShown();
        }
    }

    Runnable hideRunnable = this::dismissAd;

    private void dismissAd() {
        hideAd();
    }

    Runnable showPreInsertRunnable = this::runShowPreInsert;

    private void runShowPreInsert() {
        Log.i("PlayingInsertAdView", "mRunnableShowPreInsertPortrait run");
        showPreInsertIfEnabled();
    }

    public void setPreInsertAdEnable(boolean preInsertAdEnable) {
        this.preInsertEnabled = preInsertAdEnable;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShown() {
        scheduleAutoHide();
    }

    @Override
    public void onAdHidden() {
        isShowing = false;

        if (adViewListener != null) {
            adViewListener.onHidden();
        }
    }

    @Override
    public void bindHost(InsertHost host) {
        this.host = host;
    }

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }
}
