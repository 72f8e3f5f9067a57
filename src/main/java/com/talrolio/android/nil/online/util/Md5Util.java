package com.talrolio.android.nil.online.util;

import java.security.MessageDigest;

public class Md5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes; null when the digest fails. */
	public static String getMD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
