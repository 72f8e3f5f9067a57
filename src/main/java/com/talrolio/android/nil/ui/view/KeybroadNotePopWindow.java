package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Hint popup shown under an anchor view, 35dp high and as wide as its content.
 */
public class KeybroadNotePopWindow {
	PopupWindow mPopupWindow = null;
	Context mContext = null;

	public KeybroadNotePopWindow(Context context) {
		mContext = context;
	}

	public void showPopWindow(View parent, int topMargin) {

		LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_keybroad_note, null);

		int heightItem = GlobalUtils.dip2px(mContext, 35);

		// A new window is built on every call and replaces the field, so dismissPopWindow reaches
		// only the most recent one.
		mPopupWindow = new PopupWindow(mContext);
		// An empty background together with outside-touchable lets a tap outside close the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(heightItem);
		mPopupWindow.setContentView(contentView);

		mPopupWindow.showAsDropDown(parent,
				GlobalUtils.dip2px(mContext, 10), topMargin);
	}

	public void dismissPopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

}
