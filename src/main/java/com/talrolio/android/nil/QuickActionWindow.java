package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of actions popped up under the item that was pressed (anchor's rect in window
 * coordinates). Tapping an action closes the window and runs the action's listener.
 */
public class QuickActionWindow extends PopupWindow {
	private final Context mContext;
	private final View mAnchor;
	private final Rect mAnchorRect;
	private final LinearLayout mTrack;

	public QuickActionWindow(Context context, View anchor, Rect anchorRect) {
		super(context);
		mContext = context;
		mAnchor = anchor;
		mAnchorRect = anchorRect;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addItem(Drawable icon, Drawable background, int titleRes, View.OnClickListener listener) {
		addItem(icon, background, mContext.getString(titleRes), listener);
	}

	public void addItem(Drawable icon, Drawable background, String title, final View.OnClickListener listener) {
		TextView item = new TextView(mContext);
		item.setText(title);
		item.setTextColor(0xffffffff);
		item.setGravity(Gravity.CENTER);
		item.setPadding(16, 8, 16, 8);
		item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		if (background != null) {
			item.setBackground(background);
		}
		item.setFocusable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		mTrack.addView(item);
	}

	public void show() {
		showAtLocation(mAnchor, Gravity.NO_GRAVITY, mAnchorRect.left, mAnchorRect.bottom);
	}
}
