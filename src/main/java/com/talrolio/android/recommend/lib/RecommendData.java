package com.talrolio.android.recommend.lib;

import android.os.Environment;

import java.io.File;
import java.io.Serializable;

/**
 * One entry of the recommended apps list (an app, a category or a topic), and where the images
 * of the list are cached.
 */
public class RecommendData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appName;
	public String appAuthor;
	public String appImgUrl;
	public String appPackageName;
	public String appProperty;
	public String appPropertyImgUrl;
	public int appRate;
	public String appSize;
	public String appType;
	public String appUrl_1;
	public String appUrl_2;
	public int childrenCount;
	public int dataLevel;
	public int dataType;
	public int displayType;
	public String intentAction;
	public String nextLevelUrl;
	public String phoneNumber;
	public long pubDate;
	public String smsBody;

	public static final String imageCachePath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + ".mobo" + File.separator + "recommend";

	/** Local file of the image at url; null for no url. */
	public static String getImagePathByUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return imageCachePath + File.separator + url.hashCode();
	}
}
