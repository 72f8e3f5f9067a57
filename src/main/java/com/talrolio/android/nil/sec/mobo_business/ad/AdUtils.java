package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.AdState;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.home_loop_ad;

public class AdUtils {
	/**
	 * A null ad is never a mobo ad; a missing or empty sdk_type counts as one.
	 */
	public static boolean checkIsMoboAd(home_loop_ad ad){
		if(ad == null){
			return false;
		}
		if(ad.sdk_type == null || ad.sdk_type.equals("") || ad.sdk_type.equals(AdState.AD_STATE_MOBO)){
			return true;
		}
		return false;
	}
}
