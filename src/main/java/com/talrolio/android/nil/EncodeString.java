package com.talrolio.android.nil;

/**
 * Checks an activation key against the device's IMEI. The key scheme is the licence server's and
 * is not in the app, so no key verifies here: the app stays unregistered.
 */
public class EncodeString {
	public static boolean checkIMEI(String imei, String key) {
		return false;
	}
}
