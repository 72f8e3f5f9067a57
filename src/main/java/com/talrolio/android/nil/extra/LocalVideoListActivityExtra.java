package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Banner helper that always uses GDTAdCreateLib.BannerPosID. It notifies the caller's Handler when
 * an ad arrives.
 */
public class LocalVideoListActivityExtra {
        RelativeLayout bannerContainer=null;
        UnifiedBannerView unifiedBannerView;
        ImageView adImage;
        ImageView adClose;
        Handler handler;
        RelativeLayout list_ad_layout;     //父容器
        public void initGDTBanner(final Activity activity,RelativeLayout layout, final ImageView adImage, final ImageView adClose, Handler handler){

                bannerContainer = layout;
                this.adImage=adImage;
                this.adClose=adClose;
                this.handler = handler;

                unifiedBannerView = new UnifiedBannerView(activity, GDTAdCreateLib.BannerPosID, new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {

                        }

                        @Override
                        public void onADReceive() {
                                if(LocalVideoListActivityExtra.this.adClose!=null){
                                        LocalVideoListActivityExtra.this.adClose.setVisibility(View.VISIBLE);
                                }
                                // Message 1113 tells the owning screen that an ad was received.
                                // The Handler given to initGDTBanner must be non-null, or this
                                // callback throws.
                                LocalVideoListActivityExtra.this.handler.sendEmptyMessage(1113);
                                UmengCustomEventStatistics.postEvent(activity,"ad_gdt_net_banner_show");
                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClosed() {

                        }

                        @Override
                        public void onADClicked() {
                                UmengCustomEventStatistics.postEvent(activity,"ad_gdt_net_banner_click");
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
                // adImage must be non-null here. It is hidden before the load starts.
                adImage.setVisibility(View.GONE);
                unifiedBannerView.loadAD();
        }

        /**
         * Removes every child of the container, then destroys the banner and clears the field. A
         * repeated call only empties the container again.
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
