package com.talrolio.android.recommend.lib;

/**
 * Download links of the newest version, filled by RecommendLib.checkUpdate.
 */
public class VersionUpdateLib {
	public static String downloadUrl1 = null;
	public static String downloadUrl2 = null;
}
