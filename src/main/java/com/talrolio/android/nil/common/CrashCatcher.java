package com.talrolio.android.nil.common;

import android.content.Context;
import android.util.Log;

public class CrashCatcher implements Thread.UncaughtExceptionHandler {
	private static CrashCatcher crashCatcher;

	public static CrashCatcher getInstance() {
		if (crashCatcher == null) {
			crashCatcher = new CrashCatcher();
		}
		return crashCatcher;
	}

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	Context mContext;

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("", String.valueOf(e.getMessage()));
		Log.e("", e.toString());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, e);
		}
		return;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
}
