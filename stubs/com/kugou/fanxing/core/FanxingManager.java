// Stand-in for the Kugou Fanxing live-show SDK entry (com.kugou.fanxing.core.FanxingManager): the
// partner SDK can't be had, so its main screen is not there; goMainUi opens nothing.
package com.kugou.fanxing.core;

import android.content.Context;
import android.util.Log;

public class FanxingManager {

	public static void goMainUi(Context context) {
		Log.i("FanxingManager", "stand-in: the Fanxing live SDK is not in this build");
	}
}
