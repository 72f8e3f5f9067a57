// Stand-in for the Tencent GDT ad SDK's splash ad (com.qq.e.ads.splash.SplashAD): serves no ad;
// fetchAndShowIn answers onNoAD and shows nothing.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;

	public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		if (listener != null) {
			listener.onNoAD(new AdError(5004, "no ad (stand-in)"));
		}
	}
}
