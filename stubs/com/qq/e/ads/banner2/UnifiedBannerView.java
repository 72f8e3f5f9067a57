// Stand-in for the Tencent GDT ad SDK's banner view (com.qq.e.ads.banner2.UnifiedBannerView): an empty
// view that serves no ad; loadAD answers onNoAD, destroy does nothing.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
	private final UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(new AdError(5004, "no ad (stand-in)"));
		}
	}

	public void destroy() {
	}
}
