package com.talrolio.android.nil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyRecivier extends BroadcastReceiver {
	static String ACTION_RECEIVED = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// No broadcast changes anything, because the ACTION_RECEIVED match has an empty body.
		final String action = intent.getAction();// 获取当前广播的行为
		if (ACTION_RECEIVED.equals(action)) {
		}
	}

}
