package com.talrolio.android.game.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

public class AppData {

	private Activity mContext = null;
	private static AppData mInstance = null;

	public int screenHeight;
	public int screenWidth;

	public int currentSDKVersion = 0;

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Falls back to 0 if the SDK string is not a number.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Lazily creates one shared instance. Synchronized so that concurrent first calls get the same
	 * object. It holds no context until initContext runs.
	 */
	public static synchronized AppData getInstance() {
		if (mInstance == null) {
			mInstance = new AppData();
		}
		return mInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	/**
	 * Must run before getContext, getResources or isCurrentTablet are used, since they read
	 * mContext. Tablets are locked to landscape and other devices to portrait.
	 */
	public void initContext(Activity pCtx) {
		mContext = pCtx;
		Display display = pCtx.getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		currentSDKVersion = getAndroidSDKVersion();
		if (isCurrentTablet()) {
			pCtx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			pCtx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * 计算图片缩放比率
	 */
	public float getScaleRatetion() {
		// Compares the shorter screen side to 720. For example, a 1080x1920 screen gives 1080/720
		// = 1.5. Returns 0 before initContext.
		float scaleRatetion;
		if (screenWidth > screenHeight) {
			scaleRatetion = screenHeight / 720f;
		} else {
			scaleRatetion = screenWidth / 720f;
		}
		return scaleRatetion;

	}
	/**
	 * 判断当前设备是否是平板
	 */
	public boolean isCurrentTablet() {
		boolean isTablet = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Configuration con = getResources().getConfiguration();
			try {
				// Looked up by reflection. Any exception leaves the result false, and below
				// Honeycomb it is always false.
				Method mIsLayoutSizeAtLeast = con.getClass().getMethod(
						"isLayoutSizeAtLeast", int.class);
				Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
				isTablet = r;
			} catch (Exception x) {
				x.printStackTrace();
			}

		}
		return isTablet;
	}
}
