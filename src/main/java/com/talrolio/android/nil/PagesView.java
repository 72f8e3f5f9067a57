package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page strip under a ScrollLayout: a bar of one page's width drawn at the given left.
 */
public class PagesView extends View {

	private final Paint mPaint = new Paint();
	private int mPageCount = 1;
	private int mWidth = 0;
	private int mLeft = 0;
	private int mTop = 0;

	public PagesView(Context context) {
		this(context, null);
	}

	public PagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
	}

	public void setSize(int height, int width) {
		mWidth = width;
	}

	public void setPageCount(int count) {
		mPageCount = Math.max(1, count);
		invalidate();
	}

	/** Moves the bar; left is the middle of the bar less 10. */
	public void refrushView(int left, int top) {
		mLeft = left;
		mTop = top;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = mWidth != 0 ? mWidth : getWidth();
		int unit = width / mPageCount;
		int start = mLeft + 10 - unit / 2;
		canvas.drawRect(start, mTop, start + unit, getHeight(), mPaint);
	}
}
