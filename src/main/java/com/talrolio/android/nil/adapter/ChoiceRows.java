package com.talrolio.android.nil.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CheckedTextView;

/** The row view that the two choice adapters share. */
class ChoiceRows {

	static CheckedTextView newRow(Context context, int indicatorAttr) {
		CheckedTextView row = new CheckedTextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		TypedArray a = context.obtainStyledAttributes(new int[] { indicatorAttr });
		row.setCheckMarkDrawable(a.getDrawable(0));
		a.recycle();
		return row;
	}

	static void setImage(Context context, CheckedTextView row, int[] imageArray, int position) {
		int res = imageArray != null && position < imageArray.length ? imageArray[position] : 0;
		row.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	}
}
