package com.talrolio.android.nil.ad;

import android.content.Context;

import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.iflytek.voiceads.IFLYFullScreenAd;
import com.iflytek.voiceads.IFLYInterstitialAd;

/**
 * Holds up to three ad objects, one per kind. Each is created from the constructor's ad_id the
 * first time its getter is called.
 */
public class AdIflytekCreateLib {
	// 讯飞
	final String key = "YOUR_IFLYTEK_APP_ID";

	public static final String key_1 = "YOUR_IFLYTEK_AD_UNIT_ID_1";
	public static final String key_2 = "YOUR_IFLYTEK_AD_UNIT_ID_2";
	public static final String key_3 = "YOUR_IFLYTEK_AD_UNIT_ID_3";
	public static final String key_4 = "YOUR_IFLYTEK_AD_UNIT_ID_4";
	Context mContext = null;

	IFLYBannerAd bannerAd = null;
	IFLYInterstitialAd interstitialAd = null;
	IFLYFullScreenAd fullScreenAd = null;

	/**
	 * The only constructor always overwrites this default with its ad_id argument.
	 */
	String ad_id = key_1;

	public AdIflytekCreateLib(Context con, int type, String ad_id) {
		mContext = con;
		this.ad_id = ad_id;
	}

	/**
	 * 
	 * @param type
	 *            0为banner，1为插屏，2为全屏
	 */
	private void init(int type) {
		// 创建IFLYBannerAd实例，并设置广告条ID
		if (type == 0) {
			// Type 0 builds the banner, 1 the interstitial and 2 the full-screen ad. Any other
			// value creates nothing.
			bannerAd = IFLYBannerAd.createBannerAd(mContext, ad_id);

			// 设置横幅广告尺寸
			bannerAd.setAdSize(IFLYAdSize.BANNER);

			// 关闭debug模式，设为true为打开，false为关闭。
			bannerAd.setParameter("debug_mode", "" + false);
		} else if (type == 1) {// 实例化IFLYInterstitialAd
			interstitialAd = IFLYInterstitialAd.createInterstitialAd(mContext,
					ad_id);
			interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);
			interstitialAd.setParameter("back_key_enable", "flase");
		} else if (type == 2) {
			fullScreenAd = IFLYFullScreenAd.createFullScreenAd(mContext, ad_id);
			fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
			fullScreenAd.setParameter("download_alert", "true");
		}
	}

	/**
	 * Creates the banner on the first call and returns the same instance on later calls until
	 * closeAd.
	 */
	public IFLYBannerAd getAdView() {
		if (bannerAd == null) {
			init(0);
		}
		return bannerAd;
	}

	public IFLYInterstitialAd getIFLYInterstitialAdView() {
		if (interstitialAd == null) {
			init(1);
		}
		return interstitialAd;
	}

	public IFLYFullScreenAd getIFLYFullScreenAdView() {
		if (fullScreenAd == null) {
			init(2);
		}
		return fullScreenAd;
	}

	/**
	 * Clears the banner and interstitial so their getters create new ones later. The full-screen
	 * ad is kept.
	 */
	public void closeAd() {
		if (bannerAd != null) {
			bannerAd = null;
		}

		if (interstitialAd != null) {
			interstitialAd = null;
		}
	}

}
