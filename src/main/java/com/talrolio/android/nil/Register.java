package com.talrolio.android.nil;

import android.os.Handler;

import com.talrolio.android.nil_release.net.HttpPost;

/**
 * Activation on the licence server: the buy page, and the request for this IMEI's key (null when
 * the server can't be reached). The handler gets the progress messages of FileListActivity.
 */
public class Register {
	public static final String URL_FOR_BUY = Global.serverBaseUrl + "buy.php";
	public static final String URL_FOR_REGISTER = Global.serverBaseUrl + "register.php";
	public static Handler handler = null;

	public static String registerOnServer(String imei) {
		return HttpPost.httpGet(URL_FOR_REGISTER + "?phoneImei=" + imei);
	}
}
