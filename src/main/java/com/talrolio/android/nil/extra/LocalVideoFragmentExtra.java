package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Loads one Tencent banner into a caller-supplied container. It posts display and click statistics
 * chosen by the current placement id, and closeGDTBanner releases the banner.
 */
public class LocalVideoFragmentExtra {
        RelativeLayout bannerContainer=null;
        String adId="4021269774387573";
        UnifiedBannerView unifiedBannerView;
        ImageView adImage;
        ImageView adClose;
        Activity activity;

        /**
         * 使用指定的广告位id加载腾讯banner广告
         */
        public void initGDTBanner(Activity activity,RelativeLayout layout, ImageView adImage, ImageView adClose, String id){
                // adId is stored on the instance, so later calls to the four-argument overload
                // reuse this id instead of the default.
                adId=id;
                initGDTBanner(activity,layout,adImage,adClose);
        }

        public void initGDTBanner(final Activity activity,RelativeLayout layout, final ImageView adImage, final ImageView adClose){
                this.activity=activity;
                bannerContainer = layout;
                this.adImage=adImage;
                this.adClose=adClose;

                // The listener reads adId when a callback fires, not when it is created. Changing
                // adId before the callback arrives changes which event is posted.
                unifiedBannerView = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                                Log.e("mobo_ad",adError.getErrorMsg());
                        }

                        @Override
                        public void onADReceive() {
                                if(LocalVideoFragmentExtra.this.adClose!=null){
                                        LocalVideoFragmentExtra.this.adClose.setVisibility(View.VISIBLE);
                                }
                                // Only these two ids post a display event. A banner with any other
                                // id is shown but not counted.
                                switch (adId){
                                        case "4021269774387573":
                                                UmengCustomEventStatistics.postEvent(activity,"ad_local_banner_display");
                                                break;
                                        case "1091763735107521":
                                                UmengCustomEventStatistics.postEvent(activity,"ad_playlist_banner_display");
                                                break;
                                }
                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClosed() {

                        }

                        @Override
                        public void onADClicked() {
                                switch (adId){
                                        case "4021269774387573":
                                                UmengCustomEventStatistics.postEvent(activity,"ad_local_banner_click");
                                                break;
                                        case "1091763735107521":
                                                UmengCustomEventStatistics.postEvent(activity,"ad_playlist_banner_click");
                                                break;
                                }
                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADOpenOverlay() {

                        }

                        @Override
                        public void onADCloseOverlay() {

                        }
                });
                // The banner view is attached before loadAD. It stays in the container even when
                // the load ends in onNoAD, which only logs.
                bannerContainer.addView(unifiedBannerView);
                // adImage may be null here. The other banner helpers dereference it without a
                // check.
                if(adImage!=null){
                        adImage.setVisibility(View.GONE);
                }
                unifiedBannerView.loadAD();
        }

        /**
         * Can be called more than once, or before initGDTBanner, because both fields are
         * null-checked and the banner field is cleared after destroy. removeAllViews empties the
         * whole container, not just the banner.
         */
        public void closeGDTBanner(){
                if(bannerContainer!=null){
                        bannerContainer.removeAllViews();
                }
                if(unifiedBannerView!=null){
                        unifiedBannerView.destroy();
                        unifiedBannerView = null;
                }
        }
}
