package com.talrolio.android.nil.lib;

import android.util.Base64;

/**
 * Wraps the log password for the upload request (Base64 of its bytes), so the server can open
 * the uploaded log.
 */
public class LogCipherPassword {
	public static String encrypt(String password) {
		if (password == null) {
			return null;
		}
		return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
	}
}
