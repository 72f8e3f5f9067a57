package com.talrolio.android.nil.weiqian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The ad requests of the weiqian ad network. Its server can't be reached here, so a request gives
 * no ads and nothing is downloaded.
 */
public class WeiqianUtil {

	public static String requestUrl1 = "";
	public static String requestUrl2 = "";
	public static String requestUrl3 = "";

	/** Fills the request addresses with this device's parameters; there are none to fill here. */
	public static void formatURl(Context context) {
	}

	/** The ads that the request gives: none. */
	public static ArrayList<ADweiqian> getWQAD(Context context, String url) {
		return new ArrayList<ADweiqian>();
	}

	/** Where downloaded ad images are kept. */
	public static String getPath(Context context) {
		return context.getFilesDir().getPath() + File.separator + "weiqian";
	}

	/** The saved path of the downloaded image; null, as nothing is downloaded. */
	public static String downloadImg(String url, String name, Context context) {
		return null;
	}

	public static Bitmap getBitmapByPath(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** Sends the counting request; nothing is sent here. */
	public static String getData(String url) {
		return null;
	}
}
