package com.taldatec.ad;

import android.app.Activity;
import android.content.Context;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class InterstitialADLib {
  private final String APPID = "YOUR_GDT_APP_ID";
  private final String InterteristalPosID = "8000228912575885";
  Context context;

  public InterstitialADLib(Context context) {
    this.context = context;
  }

  UnifiedInterstitialAD unifiedInterstitialAD;

  /**
   * Any interstitial still held is destroyed before a new one is created, so at most one is kept.
   * The context must be an Activity, or the cast throws.
   */
  public void showAd() {
    if (unifiedInterstitialAD != null) {
      closeAd();
    }
    unifiedInterstitialAD =
        new UnifiedInterstitialAD((Activity) context, InterteristalPosID, new UnifiedInterstitialADListener() {
          // 插屏广告加载完成回调：立即展示
          public void onADReceive() {
            unifiedInterstitialAD.show();
            // Show and click events are posted only when the host is the player activity. Other
            // hosts show the ad with no tracking.
            if (context instanceof ActivityPlayerNormal) {
              UmengCustomEventStatistics.postEvent((ActivityPlayerNormal) context,
                      "ad_gdt_player_interstitial_show");
            }
          }

          public void onNoAD(AdError arg0) {

          }

          public void onADExposure() {

          }

          public void onADClicked() {

            if (context instanceof ActivityPlayerNormal) {
              UmengCustomEventStatistics.postEvent((ActivityPlayerNormal) context,
                      "ad_gdt_player_interstitial_click");
            }
          }

          public void onADClosed() {

          }

          public void onADLeftApplication() {

          }

          public void onADOpened() {

          }

          @Override
          public void onVideoCached() {

          }
        });
    unifiedInterstitialAD.loadAD();
  }

  /**
   * Clearing the field makes a second call do nothing and tells showAd that no ad is held.
   */
  public void closeAd() {
    if (unifiedInterstitialAD != null) {
      unifiedInterstitialAD.destroy();
      unifiedInterstitialAD = null;
    }
  }
}
