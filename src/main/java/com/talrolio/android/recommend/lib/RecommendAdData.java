package com.talrolio.android.recommend.lib;

import java.io.Serializable;

/**
 * Ad setting kept through DataSaveLib (recommend_ad_setting.tmp, welcome_ad_setting.tmp): whether
 * to show the recommended ad, and which ad kind (weiqian_flag: video, interstitial or banner) from
 * which source (ad_flag).
 */
public class RecommendAdData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean show_ad = false;
	/** Also shown on a mobile network, not only on Wi-Fi. */
	public boolean show_on_mobile = false;
	/** Also shown while a stream plays. */
	public boolean show_on_streaming = false;
	public int ad_flag = 0;
	public int weiqian_flag = 0;

	/**
	 * @param flag 0 while the video plays, 1 when it pauses or stops, -1 elsewhere
	 */
	public boolean needShowAd(boolean isWifi, boolean isMobile, boolean isStreaming, int flag) {
		if (!show_ad) {
			return false;
		}
		if (isStreaming && !show_on_streaming) {
			return false;
		}
		return isWifi || (isMobile && show_on_mobile);
	}
}
