package com.talrolio.android.nil_release.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the app version sent with requests.
 */
public class Global {
	/** The installed version; read from the package on the first isNetworkAvailable call. */
	public static int versionCode = 0;
	public static String versionName = "";

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		if (versionCode == 0) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
				versionName = packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
