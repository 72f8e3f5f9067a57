package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, its neighbours above and below. Dragging up or
 * down moves the selection one item per row height; lifting the finger reports the selected text.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private onSelectListener mSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastDownY;
	private float mMoveLen = 0;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.WHITE);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			invalidate();
		}
	}

	public String getSelectedText() {
		return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
	}

	private float rowHeight() {
		return Math.max(1, getHeight() / 5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f + mMoveLen;
		for (int i = -2; i <= 2; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			mPaint.setTextSize(row * (i == 0 ? 0.7f : 0.5f));
			mPaint.setAlpha(i == 0 ? 255 : 120);
			canvas.drawText(mDataList.get(index), cx, cy + i * row + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float row = rowHeight();
			while (mMoveLen > row / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= row;
			}
			while (mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += row;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null && !mDataList.isEmpty()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
