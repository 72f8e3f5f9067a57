package com.talrolio.android.nil.ad;

import android.view.View;

/**
 * Backend contract for AdCreateLib. After closeAd the wrapper discards the instance and never
 * calls it again.
 */
public interface AdCreateLibBase {
	/**
	 * 设置广告载入监听
	 * 
	 * @param mOnAdLoadedListener
	 */
	public void setOnAdLoadedListener(AdCreateLib.OnAdLoadedListener mOnAdLoadedListener);

	/**
	 * 再次载入广告
	 */
	public void loadNewer();

	/**
	 * 获取广告View
	 */
	public View getAdView();

	/**
	 * 关闭广告
	 */
	public void closeAd();
}
