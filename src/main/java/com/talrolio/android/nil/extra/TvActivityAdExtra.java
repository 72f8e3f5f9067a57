package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Banner helper for TV screens with its own event names. TvActivityAdExtraLib finds this class and
 * the initGDTBanner/closeGDTBanner signatures by name through reflection, so renaming either
 * breaks it silently.
 */
public class TvActivityAdExtra {
        RelativeLayout bannerContainer=null;
        RelativeLayout list_ad_layout;     //父容器
        String adId="4021269774387573";
        UnifiedBannerView unifiedBannerView;
        ImageView adImage;
        ImageView adClose;

        /**
         * 使用指定的广告位id加载腾讯banner广告
         */
        public void initGDTBanner(Activity activity,RelativeLayout layout, ImageView adImage, ImageView adClose, String id){
            // Stored on the instance, so a later four-argument call reuses this id.
            adId=id;
            initGDTBanner(activity,layout,adImage,adClose);
        }

        public void initGDTBanner(final Activity activity,RelativeLayout layout, final ImageView adImage, final ImageView adClose){

            bannerContainer = layout;
            this.adImage=adImage;
            this.adClose=adClose;

            // Callbacks read adId when they fire, not when the listener is built.
            unifiedBannerView = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                }

                @Override
                public void onADReceive() {
                    if(TvActivityAdExtra.this.adClose!=null){
                        TvActivityAdExtra.this.adClose.setVisibility(View.VISIBLE);
                    }
                    // Only these four ids post statistics. The default adId matches none of them,
                    // so a banner loaded without an explicit id is shown but never counted.
                    switch (adId){
                        case "4030530541899575":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_cctv_display");
                            break;
                        case "7010637551890611":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_collection_display");
                            break;
                        case "9030037571691597":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_local_display");
                            break;
                        case "6000839531499539":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_else_display");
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
                        case "4030530541899575":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_cctv_click");
                            break;
                        case "7010637551890611":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_collection_click");
                            break;
                        case "9030037571691597":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_local_click");
                            break;
                        case "6000839531499539":
                            UmengCustomEventStatistics.postEvent(activity,"ad_tv_banner_else_click");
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
            bannerContainer.addView(unifiedBannerView);
            // adImage must be non-null here.
            adImage.setVisibility(View.GONE);
            unifiedBannerView.loadAD();
        }

        /**
         * Can be called repeatedly or before init. Note that removeAllViews clears everything in
         * the container.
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
