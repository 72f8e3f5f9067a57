package com.jalrevik.dlna.new_sdk;

public class Constants {
	/**
	 * Error code and message meant to be reported together.
	 */
	public static final int ERRCODE_ACTION_UNSUPPORT = 101;
	public static final String ERRMSG_ACTION_UNSUPPORT = "this device doesn't support this action";
}
