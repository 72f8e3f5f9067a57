package com.talrolio.android.nil.weiqian;

/**
 * Holds the account key and the ad slot id as static constants.
 */
public class WeiqianAppRecommend {

	public final static String ACOUNT_KEY = "YOUR_ACCOUNT_KEY";// 魔播账号
	public final static String ADSLOT = "YOUR_ADSLOT_ID";// 魔播万千广告位的
}
