package com.talrolio.android.recommend.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil_release.net.HttpPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Addresses of the recommend and ad services, the update check and image downloads. Results go to
 * the caller's Handler: 2223 a newer version (its links in VersionUpdateLib), 2229 already the
 * newest, 2224 the check is over; 2222 an image was downloaded (obj: its path).
 */
public class RecommendLib {
	public static final int msg_new_version = 2223;
	public static final int msg_check_finished = 2224;
	public static final int msg_no_new_version = 2229;
	public static final int msg_image_downloaded = 2222;

	public static String mobo_ad_visit_address = Global.serverBaseUrl + "ad/visit.php";
	public static String mobo_ad_banner = Global.serverBaseUrl + "ad/banner.php";
	public static String mobo_ad_chaping = Global.serverBaseUrl + "ad/chaping.php";
	public static String mobo_welcome_ad_banner = Global.serverBaseUrl + "ad/welcome_banner.php";
	public static String mobo_welcome_ad_chaping = Global.serverBaseUrl + "ad/welcome_chaping.php";
	public static String mobo_push_ad_banner = Global.serverBaseUrl + "ad/push_banner.php";
	public static String mobo_push_ad_chaping = Global.serverBaseUrl + "ad/push_chaping.php";

	Handler handler;

	public RecommendLib(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Asks the server for the newest version; blocks, so it runs off the UI thread.
	 */
	public void checkUpdate(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataUpdate dataUpdate = null;
		try {
			String result = HttpPost.httpGet(GlobalNetUtils.getCheckNewVersionUrl(context));
			dataUpdate = new Gson().fromJson(result, DataUpdate.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(handler, msg_check_finished);
		if (dataUpdate != null && dataUpdate.appVersion > versionCode) {
			VersionUpdateLib.downloadUrl1 = dataUpdate.downloadUrl1;
			VersionUpdateLib.downloadUrl2 = dataUpdate.downloadUrl2;
			sendMessage(handler, msg_new_version);
		} else {
			sendMessage(handler, msg_no_new_version);
		}
	}

	/**
	 * Downloads the image at url to RecommendData.getImagePathByUrl(url) in a new thread, then
	 * tells handler. A file already there is kept unless reload is set.
	 */
	public static void downloadImage(final String url, final Handler handler, final boolean reload) {
		final String path = RecommendData.getImagePathByUrl(url);
		if (path == null) {
			return;
		}
		if (!reload && new File(path).exists()) {
			return;
		}
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(path);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() / 100 != 2) {
						return;
					}
					InputStream in = conn.getInputStream();
					File tmp = new File(path + ".tmp");
					try {
						FileOutputStream out = new FileOutputStream(tmp);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					if (tmp.renameTo(file) && handler != null) {
						Message msg = new Message();
						msg.what = msg_image_downloaded;
						msg.obj = path;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}

	static void sendMessage(Handler handler, int what) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
}
