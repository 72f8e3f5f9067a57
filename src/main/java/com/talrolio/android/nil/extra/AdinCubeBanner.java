package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.BannerView;
import com.tencent.mm.sdk.platformtools.Log;

/**
 * Shows an AdinCube interstitial and places an auto-sized banner into a container the caller
 * supplies.
 */
public class AdinCubeBanner {
    ImageView adClose;
    ImageView adImage;
    BannerView bannerView;
    Activity activity;
    RelativeLayout bannerContainer = null;

    public void AdinCubeBanner() {

    }

    public void showAd(Activity activity, RelativeLayout list_ad_layout, ImageView adImage, ImageView adCloseImg) {
        AdinCube.Interstitial.show(activity);
        this.adImage = adImage;
        adClose = adCloseImg;
        this.bannerContainer = list_ad_layout;
        this.activity = activity;
        AdinCube.Interstitial.setEventListener(new AdinCubeInterstitialEventListener() {
            @Override
            public void onAdCached() {

            }

            @Override
            public void onAdShown() {
                com.tencent.mm.sdk.platformtools.Log.e("", "AdinCube banner has shown");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onError(String s) {
                Log.e("", "AdinCube banner load error");
            }

            @Override
            public void onAdHidden() {

            }
        });

        if (bannerView != null) {
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
        }
        bannerView = AdinCube.Banner.createView(activity, AdinCube.Banner.Size.BANNER_AUTO);
        bannerView.setEventListener(new AdinCubeBannerEventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                android.util.Log.e("", "AdinCube-Banner-onAdLoaded");
            }

            @Override
            public void onLoadError(BannerView bannerView, String s) {
                android.util.Log.e("", "AdinCube-Banner-onLoadError");
            }

            @Override
            public void onAdShown(BannerView bannerView) {
                android.util.Log.e("", "AdinCube-Banner-onAdShown");
            }

            @Override
            public void onError(BannerView bannerView, String s) {
                android.util.Log.e("", "AdinCube-Banner-onError");
            }

            @Override
            public void onAdClicked(BannerView bannerView) {
                android.util.Log.e("", "AdinCube-Banner-onAdClicked");
            }
        });
        AdinCube.Banner.load(bannerView);

        // The banner view is added as soon as loading starts, before any load result arrives. A
        // null container throws here.
        bannerContainer.addView(bannerView);
    }

    /**
     * Does nothing when no banner exists, so a second call has no effect. removeAllViews clears
     * every child of the container, not only the banner.
     */
    public void closeAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerContainer.removeAllViews();
            bannerView = null;
        }
    }
}
