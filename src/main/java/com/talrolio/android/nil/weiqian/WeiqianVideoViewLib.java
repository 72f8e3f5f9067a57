package com.talrolio.android.nil.weiqian;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The ad shown in the player's ad layout. The ad network gives no ads here (WeiqianUtil), so the
 * layout stays hidden.
 */
public class WeiqianVideoViewLib {
	Context mContext;
	LinearLayout mLayout;
	RecordLib mRecordLib;

	public WeiqianVideoViewLib(Context context, LinearLayout layout) {
		mContext = context;
		mLayout = layout;
	}

	public void setLib(RecordLib lib) {
		mRecordLib = lib;
	}

	public void initAdd(int adFlag) {
		if (mLayout != null && WeiqianUtil.getWQAD(mContext, WeiqianUtil.requestUrl1).isEmpty()) {
			mLayout.setVisibility(View.GONE);
		}
	}

	public void close() {
		if (mLayout != null) {
			mLayout.setVisibility(View.GONE);
		}
	}
}
