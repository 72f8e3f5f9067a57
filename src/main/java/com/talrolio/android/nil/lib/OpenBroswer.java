package com.talrolio.android.nil.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the device's browser; nothing happens when no app can open it.
 */
public class OpenBroswer {
	public static void openUrlByBroswer(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
