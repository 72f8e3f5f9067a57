package com.talrolio.android.nil.weiqian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.net.HttpPost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The ad server calls of the weiqian ads: the ad lists (JSON), the ad images (cached by name in
 * getPath), and the beacon hits.
 */
public class WeiqianUtil {

	/** Video, interstitial and banner ad lists; formatURl adds the device's screen to them. */
	public static String requestUrl1 = Global.serverBaseUrl + "weiqian/ad.php?type=video";
	public static String requestUrl2 = Global.serverBaseUrl + "weiqian/ad.php?type=chaping";
	public static String requestUrl3 = Global.serverBaseUrl + "weiqian/ad.php?type=banner";

	private static boolean formatted = false;

	/** Adds the screen size to the request urls, once. */
	public static void formatURl(Context context) {
		if (formatted || context == null) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String params = "&sw=" + dm.widthPixels + "&sh=" + dm.heightPixels;
		requestUrl1 += params;
		requestUrl2 += params;
		requestUrl3 += params;
		formatted = true;
	}

	/** Folder of the downloaded ad images. */
	public static String getPath(Context context) {
		File dir = new File(context.getFilesDir(), "weiqian");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** Body of a GET on url, or null. */
	public static String getData(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return HttpPost.httpGet(url);
	}

	/** The ads the server lists at url; empty when it answers nothing usable. */
	public static ArrayList<ADweiqian> getWQAD(Context context, String url) {
		ArrayList<ADweiqian> list = new ArrayList<ADweiqian>();
		String data = getData(url);
		if (data == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ADweiqian ad = new ADweiqian();
				ad.type = obj.optString("type");
				ad.width = obj.optInt("width");
				ad.height = obj.optInt("height");
				ad.duration = obj.optString("duration");
				ad.clickUrl = obj.optString("clickUrl");
				ad.url = obj.optString("url");
				JSONArray beacons = obj.optJSONArray("beacons");
				if (beacons != null) {
					ad.beaconList = new ArrayList<Beacon>();
					for (int j = 0; j < beacons.length(); j++) {
						JSONObject b = beacons.getJSONObject(j);
						Beacon beacon = new Beacon();
						beacon.type = b.optString("type");
						beacon.url = b.optString("url");
						beacon.notifyTime = b.optInt("notifyTime");
						ad.beaconList.add(beacon);
					}
				}
				list.add(ad);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/** Downloads the image at url once into getPath under name; returns its path, or null. */
	public static String downloadImg(String url, String name, Context context) {
		File file = new File(getPath(context), name);
		if (file.exists() && file.length() > 0) {
			return file.getPath();
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getPath();
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap getBitmapByPath(String path) {
		if (path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
