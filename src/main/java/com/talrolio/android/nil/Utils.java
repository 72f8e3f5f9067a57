package com.talrolio.android.nil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

public class Utils {
	/**
	 * Up to API 33 the plain call is used. Newer releases get an explicit exported or not-exported
	 * flag.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter);
		else {
			if (exported)
				context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			else
				context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Uses system display metrics and truncates. For example, 16 dp at density 2.0 gives 32 px.
	 */
	public static int dp2px(float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, Resources.getSystem().getDisplayMetrics());
	}

	public static float px2dp(float pxVal, Context ctx) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adds 0.5 but stays a float, so nothing is rounded. For example, 1080 px at density 3.0
		// gives 360.5.
		return (pxVal / scale + 0.5f);
	}
}
