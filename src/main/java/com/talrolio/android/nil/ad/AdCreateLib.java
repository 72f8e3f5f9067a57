package com.talrolio.android.nil.ad;

import android.content.Context;
import android.view.View;

/**
 * Wraps one AdCreateLibBase backend and creates its view lazily. closeAd drops both the view and
 * the backend, and the next getAdView builds a fresh backend.
 */
public class AdCreateLib {
	private boolean isClosed = false;

	// 定义广告的类型
	public static final int type_of_banner = 1;// banner
	public static final int type_of_square = 2;// 小型广告
	/**
	 * Static, so it is shared by every instance. It is read each time init runs.
	 */
	public static int ad_type = 1;
	
	
	int type = type_of_banner;
	Context mContext = null;
	String language = null;
	AdCreateLibBase mAdCreateLibBase = null;
	View adView = null;
	public boolean adLoadFailed = false;
	String ad_id = null;// 广告id

	public AdCreateLib(Context con, int type, String ad_id) {
		this.ad_id = ad_id;
		mContext = con;
		this.type = type;
        init(type);
	}

	/**
	 * This constructor leaves type at type_of_banner.
	 */
	public AdCreateLib(Context con, String ad_id) {
		this.ad_id = ad_id;
		mContext = con;
        init(type);
	}
	
	private void init(int type){
		if (ad_type == 1) {
			if (adLoadFailed) {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			} else {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			}
		} else {
			if (adLoadFailed) {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			} else {
				mAdCreateLibBase = new AdmobCreateLib(mContext, type, this,
						ad_id);
			}
		}
		// Field initializers run before the constructor body, so during construction this forwards
		// null. setOnAdLoadedListener passes the real listener on later.
		mAdCreateLibBase.setOnAdLoadedListener(mOnAdLoadedListener);
	}

	public View getAdView() {
		if (adView == null) {
			// The backend is null after closeAd, so it is rebuilt here before a view is fetched.
			if (mAdCreateLibBase == null) {
				init(type);
			}
			adView = mAdCreateLibBase.getAdView();
			isClosed = false;
		}
		return adView;
	}

	public View getNewer() {
		// A new backend is built when adLoadFailed is set or after closeAd dropped the backend.
		// Otherwise the current one is reloaded.
		if (adLoadFailed || mAdCreateLibBase == null) {
			init(type);
		}
		mAdCreateLibBase.loadNewer();
		return mAdCreateLibBase.getAdView();
	}

	public void closeAd() {
		// Does nothing until a view has been fetched, and does nothing on a second call. isClosed
		// becomes false again on the next getAdView.
		if (adView != null && !isClosed) {
			mAdCreateLibBase.closeAd();
			mAdCreateLibBase = null;
			isClosed = true;
			adView = null;
		}
	}

	public boolean isClosed() {
		return isClosed;
	}

	OnAdLoadedListener mOnAdLoadedListener = null;

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		mOnAdLoadedListener = listener;
		if (mAdCreateLibBase != null) {
			mAdCreateLibBase.setOnAdLoadedListener(mOnAdLoadedListener);
		}
	}

	public static interface OnAdLoadedListener {
		/**
		 * 
		 * @param base 真实加载的广告类，根据base，可以判断是哪个广告平台的
		 * @param adCreateLib
		 */
		public void onLoaded(AdCreateLibBase base, AdCreateLib adCreateLib);

		/**
		 * 
		 * @param base 真实加载的广告类，根据base，可以判断是哪个广告平台的
		 * @param adCreateLib
		 */
		public void onLoadedFailed(AdCreateLibBase base, AdCreateLib adCreateLib);
	}
}
