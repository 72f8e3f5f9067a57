package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse.home_loop_ad;

import java.util.Comparator;

/**
 * Sorts carousel ads by ascending banner_location, lowest value first.
 */
public class HomeLoopAdSort implements Comparator<home_loop_ad> {

	@Override
	public int compare(home_loop_ad ad1, home_loop_ad ad2) {
		return ad1.banner_location - ad2.banner_location;
	}

}
