package com.talrolio.ad.lib;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * Settings and small helpers of the ad module: the player version sent with requests, the HTTP
 * method of the count requests, the screen width that picks an image size, and the folders where
 * ad data and images are kept.
 */
public class AdLib {

	public static int moboSoftVersion = 1;
	public static int accountHttpMethod = AdHttpLib.http_get;
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "mobo_ad";
	public static String serializableDataPath = rootPath + File.separator + "data";
	public static String imagePath = rootPath + File.separator + "image";

	public static boolean checkWifi(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean checkMobile(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** Where the image of url is kept: the image folder plus the hash of the URL. */
	public static String getLocalImagePathOfUrl(String url) {
		File dir = new File(imagePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return imagePath + File.separator + Integer.toHexString(url == null ? 0 : url.hashCode());
	}

	public static boolean isFileExistedOf(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
