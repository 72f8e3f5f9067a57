package com.talrolio.android.nil;

public class Constants {
	/**
	 * Single shared definition of the WeChat application ID.
	 */
	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
