package com.talrolio.android.nil.ad;

import android.content.Context;
import android.view.View;

/**
 * Backend whose constructor keeps only the context. getAdView returns a plain empty View, and
 * loadNewer and closeAd perform no further work.
 */
public class AdmobCreateLib implements AdCreateLibBase {

	public static final String key_1 = "YOUR_ADMOB_AD_ID_1";
	public static final String key_2 = "YOUR_ADMOB_AD_ID_2";
	public static final String key_3 = "YOUR_ADMOB_AD_ID_3";
	public static final String key_4 = "YOUR_ADMOB_AD_ID_4";

	public static final String key_unit_id_0 = "YOUR_ADMOB_AD_UNIT_ID_0";
	public static final String key_unit_id_1 = "YOUR_ADMOB_AD_UNIT_ID_1";
	public static final String key_unit_id_2 = "YOUR_ADMOB_AD_UNIT_ID_2";
	public static final String key_unit_id_3 = "YOUR_ADMOB_AD_UNIT_ID_3";
	public static final String key_unit_id_4 = "YOUR_ADMOB_AD_UNIT_ID_4";

	public static final String key_0 = "welcome_ad_id";

	// Google Admob
	final String key = "YOUR_ADMOB_APP_ID";

	Context mContext = null;
	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = null;

	public AdmobCreateLib(Context con, int type, AdCreateLib adCreateLib, String ad_id) {
		mContext = con;
	}

	private void init() {
	}

	@Override
	public void setOnAdLoadedListener(AdCreateLib.OnAdLoadedListener mOnAdLoadedListener) {
		this.mOnAdLoadedListener = mOnAdLoadedListener;

	}

	@Override
	public void loadNewer() {
		init();
	}

	@Override
	public View getAdView() {
		// A new View is returned on every call. AdCreateLib caches the first one in its adView
		// field.
		return new View(mContext);
	}

	@Override
	public void closeAd() {
	}
}
