package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.talrolio.android.nil.sec.utils.ServerOverride;

/**
 * Screen helpers of the online pages; {@link #serverUrl(String)} points the partner feeds at the
 * server of the app's one server setting ({@link ServerOverride}).
 */
public class Global {

	public static String serverUrl(String url) {
		return ServerOverride.url(url);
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
