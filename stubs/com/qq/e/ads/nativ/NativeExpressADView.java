// Stand-in for the Tencent GDT ad SDK's native ad view (com.qq.e.ads.nativ.NativeExpressADView): the
// stand-in never hands one out; render and destroy do nothing.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}
}
