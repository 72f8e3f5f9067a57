package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin progress line of the cut progress dialog: the done part over the track.
 */
public class CutProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private int width = 0;
	private int height = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CutProgressBar(Context context) {
		super(context);
	}

	public CutProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = width > 0 ? width : getWidth();
		int h = height > 0 ? height : getHeight();
		paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, w, h, paint);
		if (max > 0) {
			paint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
			canvas.drawRect(0, 0, (float) w * Math.min(progress, max) / max, h, paint);
		}
	}
}
