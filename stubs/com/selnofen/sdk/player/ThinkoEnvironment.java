// Stand-in for the live-TV SDK's environment (com.selnofen.sdk.player.ThinkoEnvironment): it keeps the
// request parameters that every channel and EPG request sends.
package com.selnofen.sdk.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class ThinkoEnvironment {

	private static Map<String, Object> sParams = new HashMap<String, Object>();

	public static void setUp(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("os_type", "1");
		params.put("os_version", Build.VERSION.RELEASE);
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		params.put("app_version", version == null ? "" : version);
		params.put("app_key", context.getPackageName());
		sParams = params;
	}

	public static void tearDown() {
	}

	public static Map<String, Object> getRequestParamsMap() {
		return new HashMap<String, Object>(sParams);
	}
}
