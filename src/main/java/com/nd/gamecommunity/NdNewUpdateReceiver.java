package com.nd.gamecommunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nd.commplatform.obf.NdLog;

/**
 * 
 * @category 更新广播接收者，收到更新广播后通知 Handler
 * 
 */
public class NdNewUpdateReceiver extends BroadcastReceiver {

	public static final String ACTION_UPDATE = "com.nd.gamecommunity.intent.action.update";

	public static final int MSG_UPDATE = 1;

	/**
	 * Set once by the constructor; every matching broadcast posts to it.
	 */
	private Handler handler;

	public NdNewUpdateReceiver(Handler h) {
		this.handler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(NdNewUpdateReceiver.ACTION_UPDATE)) {
			NdLog.d("NdNewUpdateReceiver:onReceive");
			// Only MSG_UPDATE is sent, with no payload; the handler's thread decides where the
			// update work runs.
			handler.sendEmptyMessage(MSG_UPDATE);
		}
	}

}
