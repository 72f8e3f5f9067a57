package com.talrolio.moboplayer.android.nil.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 本包用到的公共方法
 */
public class Global {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕真实尺寸（含导航栏），isWidth 为 true 时返回宽，否则返回高
	 */
	public static int getRealScreenSize(boolean isWidth, Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return isWidth ? dm.widthPixels : dm.heightPixels;
	}

	/**
	 * 转换失败返回 -1
	 */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
