package com.seltara.ad.placement.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltara.ad.R;
import com.seltara.ad.common.AdLoader;
import com.seltara.ad.common.AdManager;
import com.seltara.ad.common.AdRequestBuilder;
import com.seltara.ad.common.AdUnit;
import com.seltara.ad.common.AdViewListener;
import com.seltara.ad.protocol.AdBeanX;
import com.seltara.ad.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayingAdView extends RelativeLayout implements AdHost.AdHostListener {
    private Context context;
    private AdLoader adLoader = new AdLoader();
    private RelativeLayout adContainer;
    private boolean isShowing;
    private boolean started = false;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private AdViewListener adViewListener;
    private Activity activity;


    public PlayingAdView(Context context) {
        this(context, null);
    }

    public PlayingAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayingAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    // Clears the current banner and tries to show a new one after ten minutes.
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            clearContainer();
            removeCallbacks(showRunnable);
            postDelayed(showRunnable, 600000);
        }
    };

    /**
     * Replaces any queued refresh, so at most one is pending. The delay is in milliseconds; 0 runs
     * it on the next pass of the message loop.
     */
    public void scheduleRefresh(int mil) {
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, mil);
    }

    private void loadAd() {
        // Set before the config check, so setOrientation treats the view as started even when no
        // config exists.
        started = true;

        AdBeanX.ConfigsBean.AdBean unitAd = AdManager.get().getAdConfig("player", "overlaybanner");

        if (unitAd == null) {
            return;
        }

        // The units capture activity and adContainer as they are now, so setActivity and
        // setBottomAdContainer must come first.
        adLoader.setUnits(buildAdUnits(unitAd));
        adLoader.setDelayListener(new AdLoader.OnAdDelayListener() {
            @Override
            public void onDelay() {
                // Ten seconds.
                scheduleRefresh(10 * 1000);
            }
        });
        adLoader.setImmediateListener(new AdLoader.OnAdImmediateListener() {
            @Override
            public void onProxy() {
                scheduleRefresh(0);
            }
        });
        adLoader.load();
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
                    .placement("player")
                    .position("overlaybanner")
                    .id(adBean.getId());

            switch (AdManager.get().getProviderType(unitsBean.getProvider_id())) {
                case 1:
                    adUnit = new BannerProviderOneUnit(baseBuilder, activity, adContainer, this);
                    break;
                case 2:
                    adUnit = new BannerProviderTwoUnit(baseBuilder, activity, adContainer, this);
                    break;
                case 6:
                    adUnit = new BannerProviderSixUnit(baseBuilder, activity, adContainer, this);
                    break;
                case 4:
                    adUnit = new BannerProviderFourUnit(baseBuilder, activity, adContainer, this);
                    break;
                case 13:
                    // Type 13 is added only when ScreenUtils.isSupported() holds.
                    if (ScreenUtils.isSupported()) {
                        adUnit = new BannerProviderThirteenUnit(baseBuilder, activity, adContainer, this);
                    }
                    break;
                case 12:
                    adUnit = new BannerProviderTwelveUnit(baseBuilder, activity, adContainer, this);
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

    private void addBannerView(View view) {
        adContainer.removeAllViews();
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Uses the shorter screen side, e.g. 1080 on a 1080x1920 screen, so the width is the same
        // in both orientations.
        flp.width = ScreenUtils.getScreenWidth(context) > ScreenUtils.getScreenHeight(context) ?
                ScreenUtils.getScreenHeight(context) : ScreenUtils.getScreenWidth(context);
        flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 5 dp from the left and 45 dp above the bottom edge.
        flp.setMargins(ScreenUtils.dpToPx(context, 5), 0, 0, ScreenUtils.dpToPx(context, 45));
        adContainer.setLayoutParams(flp);
        adContainer.addView(view);

        ImageView mBtnAdClose = new ImageView(context);
        mBtnAdClose.setImageResource(R.drawable.ad_close);
        mBtnAdClose.setOnClickListener(this::onCloseClicked);
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The close button is anchored by the banner view's id, so it lines up with the banner
        // only when that view has an id.
        ilp.addRule(RelativeLayout.ALIGN_TOP, view.getId());
        ilp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
        adContainer.addView(mBtnAdClose, ilp);
    }

    private void onCloseClicked(View v) {
        refreshView();
    }

    private void refreshView() {
        // Posting rather than running inline defers the clear to the next loop pass. Any queued
        // refresh is dropped first.
        removeCallbacks(refreshRunnable);
        post(refreshRunnable);
    }

    private void clearContainer() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            hideContainer();
        }
    }

    Runnable showRunnable = this::showIfAllowed;

    /**
     * In portrait nothing is loaded: the refresh clears the banner and queues the next check ten
     * minutes later, so portrait only polls.
     */
    private void showIfAllowed() {
        if (AdManager.get().shouldShowAd("player", "overlaybanner")) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                scheduleRefresh(0);
            } else {
                loadAd();
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Switching to portrait after the first load clears a shown banner at once. Before any
        // load, nothing is queued.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (started) {
                removeCallbacks(refreshRunnable);
                post(refreshRunnable);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void hideContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            isShowing = false;

            if (adViewListener != null) {
                adViewListener.onHidden();
            }
        }
    }

    private void showContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            isShowing = true;

            if (adViewListener != null) {
                adViewListener.onShown();
            }
        }
    }


    public void setBottomAdContainer(RelativeLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void onAdShown() {
        showContainer();
    }

    @Override
    public void onAdHidden() {
        // Closing the banner restarts the ten-minute cycle instead of loading right away.
        refreshView();
    }

    @Override
    public void onAdViewReady(View view) {
        addBannerView(view);
    }

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }
}
