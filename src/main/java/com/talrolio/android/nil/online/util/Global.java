package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen helpers of the online pages, and the one setting that points the partner feeds at another
 * server: the system property "nil.online.server" (e.g. "http://127.0.0.1:8080"). When it is set,
 * {@link #serverUrl(String)} keeps a URL's path and query and swaps its scheme, host and port.
 */
public class Global {

	public static String serverOverride = System.getProperty("nil.online.server");

	public static String serverUrl(String url) {
		String base = serverOverride;
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "/" : url.substring(path);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + rest;
	}

	public static int getWindowsWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
