package com.talrolio.android.nil_release.net;

/**
 * Blocking HTTP GET; returns the body, or null when the request fails.
 */
public class HttpPost {

	public static String httpGet(String url) {
		return NetUtil.getURLResponse("GET", url, null);
	}
}
