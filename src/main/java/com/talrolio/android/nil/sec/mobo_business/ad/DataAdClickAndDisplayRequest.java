package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.BaseRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

/**
 * Click or display report for one ad. actionType defaults to display.
 */
public class DataAdClickAndDisplayRequest extends BaseRequest {
	public static final String PARAMS_KEY_IMEI_ID = "IMEI_id";
	public static final String PARAMS_KEY_COUNT = "count";
	public static final String PARAMS_KEY_AD_ID = "ad_id";

	public static final int action_type_click = 1;
	public static final int action_type_display = 2;

	public int actionType = DataAdClickAndDisplayRequest.action_type_display;

	public String getAdId() {
		return getValueOf(PARAMS_KEY_AD_ID);
	}

	public int getCount() {
		return GlobalUtils.parseInt(getValueOf(PARAMS_KEY_COUNT));
	}

	/**
	 * Stores the count back as text one higher, for example "4" becomes "5".
	 */
	public void countPP() {
		setCommenParams(PARAMS_KEY_COUNT, "" + (getCount() + 1));
	}
}
