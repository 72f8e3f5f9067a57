package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut range bar laid over the thumbnail strip. Its scale runs from the scale-range minimum
 * to maximum (seconds); times reported are seconds from the left end of the scale. The range
 * (low to high thumb) is kept between cutScaleMin and cutScaleMax seconds long and starts at
 * cutLowStartPosition, cutScaleLast seconds long. While isPlaying, setProgress marks the played
 * position.
 */
public class RangeSeekBar extends View {

	public interface RangeSeekBarListener {
		void onCreate(RangeSeekBar rSeekBar, float lowTime, float highTime, float totalCutTime,
				int lowPercent, int heightPercent);

		void onSeek(RangeSeekBar rSeekBar, float lowTime, float highTime, float totalCutTime,
				int lowPercent, int heightPercent);

		void onSeekStart(RangeSeekBar rSeekBar, String lowTime, String highTime, int lowPercent,
				int heightPercent);

		void onSeekStop(RangeSeekBar rSeekBar, float lowTime, float highTime, float totalCutTime);
	}

	public boolean isPlaying = false;

	private RangeSeekBarListener listener;
	private float scaleRangeMin = 0;
	private float scaleRangeMax = 60;
	private float scaleStep = 1;
	private float cutScaleMin = 1;
	private float cutScaleMax = 60;
	private float cutScaleLast = 60;
	private float cutLowStartPosition = 0;
	private float low = 0;
	private float high = 60;
	private int progress = 0;

	private static final int NONE = 0, LOW = 1, HIGH = 2;
	private int dragging = NONE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float thumbWidth;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		thumbWidth = 12 * getResources().getDisplayMetrics().density;
	}

	public void setListener(RangeSeekBarListener listener) {
		this.listener = listener;
	}

	public void setScaleStep(float step) {
		this.scaleStep = step > 0 ? step : 1;
		initRange();
	}

	public void setScaleRangeMinPosition(float min) {
		this.scaleRangeMin = min;
		initRange();
	}

	public void setScaleRangeMaxPosition(float max) {
		this.scaleRangeMax = max;
		initRange();
	}

	public void setCutScaleMin(float min) {
		this.cutScaleMin = min;
		initRange();
	}

	public void setCutScaleMax(float max) {
		this.cutScaleMax = max;
		initRange();
	}

	public void setCutScaleLast(float last) {
		this.cutScaleLast = last;
		initRange();
	}

	public void setCutLowStartPosition(float position) {
		this.cutLowStartPosition = position;
		initRange();
	}

	/** Sets both thumbs (seconds from the left end of the scale), kept inside the scale. */
	public void setRangeValues(float lowTime, float highTime) {
		float width = scaleWidth();
		low = clamp(lowTime, 0, width);
		high = clamp(highTime, low, width);
		invalidate();
	}

	/** The played position, seconds from the left end of the scale. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	private float scaleWidth() {
		return Math.max(0, scaleRangeMax - scaleRangeMin);
	}

	private static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}

	private void initRange() {
		float width = scaleWidth();
		float length = clamp(cutScaleLast, Math.min(cutScaleMin, width), Math.min(cutScaleMax, width));
		low = clamp(cutLowStartPosition - scaleRangeMin, 0, Math.max(0, width - length));
		high = Math.min(width, low + length);
		if (listener != null) {
			listener.onCreate(this, low, high, high - low, percent(low), percent(high));
		}
		invalidate();
	}

	private int percent(float t) {
		float width = scaleWidth();
		return width <= 0 ? 0 : (int) (t * 100 / width);
	}

	private float timeToX(float t) {
		float width = scaleWidth();
		float usable = getWidth() - 2 * thumbWidth;
		return thumbWidth + (width <= 0 ? 0 : t * usable / width);
	}

	private float xToTime(float x) {
		float usable = getWidth() - 2 * thumbWidth;
		if (usable <= 0) return 0;
		float t = (x - thumbWidth) * scaleWidth() / usable;
		return Math.round(t / scaleStep) * scaleStep;
	}

	private static String format(float seconds) {
		int s = (int) seconds;
		return String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dl = Math.abs(x - timeToX(low));
			float dh = Math.abs(x - timeToX(high));
			dragging = dl <= dh ? LOW : HIGH;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null) {
				listener.onSeekStart(this, format(low), format(high), percent(low), percent(high));
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging == NONE) return false;
			move(xToTime(x));
			if (listener != null) {
				listener.onSeek(this, low, high, high - low, percent(low), percent(high));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging == NONE) return false;
			dragging = NONE;
			if (listener != null) {
				listener.onSeekStop(this, low, high, high - low);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the dragged thumb, keeping the range between cutScaleMin and cutScaleMax long. */
	private void move(float t) {
		float width = scaleWidth();
		if (dragging == LOW) {
			float min = Math.max(0, high - cutScaleMax);
			float max = Math.max(min, high - Math.min(cutScaleMin, high));
			low = clamp(t, min, max);
		} else if (dragging == HIGH) {
			float min = Math.min(width, low + cutScaleMin);
			float max = Math.min(width, low + cutScaleMax);
			high = clamp(t, min, Math.max(min, max));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		float xl = timeToX(low);
		float xh = timeToX(high);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x88000000);
		canvas.drawRect(0, 0, xl, h, paint);
		canvas.drawRect(xh, 0, getWidth(), h, paint);
		paint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
		canvas.drawRect(xl - thumbWidth, 0, xl, h, paint);
		canvas.drawRect(xh, 0, xh + thumbWidth, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thumbWidth / 4);
		canvas.drawRect(xl, 0, xh, h, paint);
		if (isPlaying) {
			float xp = timeToX(progress);
			paint.setColor(Color.WHITE);
			canvas.drawLine(xp, 0, xp, h, paint);
		}
	}
}
