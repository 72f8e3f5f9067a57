package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.Global;
import com.talrolio.moboplayer_release.R;

import java.math.BigDecimal;

public class SpeedSeekBar extends View {
	private static final String TAG = "SpeedSeekBar";
	private Drawable mThumbDrawable = null;
	private int mThumbHeight = 0;
	private int mThumbWidth = 0;
	/* 滑块普通时状态和按下时状态 */
	private int[] mThumbNormal = null;
	private int[] mThumbPressed = null;
	/* 进度条最大值 */
	private float mSeekBarMax = 0;
	/* 进度条背景和前端画笔 */
	private Paint mSeekBarBackgroundPaint = null;
	private Paint mSeekbarProgressPaint = null;

	private Rect mRect = null;
	private int mViewHeight = 0;
	private int mViewWidth = 0;
	/* 进度条宽度、高度和滑块可移动范围 */
	private int mSeekBarWidth = 0;
	private int mSeekBarHeight = 0;
	private int mSeekBarScale = 0;

	private float mThumbLeft = 0;
	private float mSeekBarStartPoint = 0;

	private float mCurrentProgress = 0;

	private OnSeekBarChangeListener mOnSeekBarChangeListener = null;

	private Context mContext = null;

	/* 在java代码中创建View */
	public SpeedSeekBar(Context context) {
		super(context);
		mContext = context;
		initViewDefault();
		mRect = new Rect();
	}

	/* 由布局文件创建View */
	public SpeedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViewAttrs(attrs);
		mRect = new Rect();
	}

	public SpeedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViewAttrs(attrs);
		mRect = new Rect();
	}

	private void initViewAttrs(AttributeSet attrs) {
		int backgroundColor = 0;
		int progressColor = 0;
		float progressWidth = 0;
		TypedArray arr = mContext.obtainStyledAttributes(attrs,
				R.styleable.SpeedSeekBar);
		mThumbDrawable = arr
				.getDrawable(R.styleable.SpeedSeekBar_android_thumb);
		if (mThumbDrawable == null) {
			setProgressThumb(R.drawable.play_btn_play_present_n);
		} else {
			mThumbWidth = mThumbDrawable.getIntrinsicWidth();
			mThumbHeight = mThumbDrawable.getIntrinsicHeight();
		}
		mThumbNormal = new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_pressed, -android.R.attr.state_selected,
				-android.R.attr.state_checked };
		mThumbPressed = new int[] { android.R.attr.state_focused,
				android.R.attr.state_pressed, android.R.attr.state_selected,
				android.R.attr.state_checked };
		progressWidth = arr.getDimension(
				R.styleable.SpeedSeekBar_progress_width, 5);
		backgroundColor = arr.getColor(
				R.styleable.SpeedSeekBar_progress_background, mContext
						.getResources().getColor(
								R.color.player_seekbar_bg_color));
		progressColor = arr.getColor(R.styleable.SpeedSeekBar_progress_front,
				mContext.getResources().getColor(
						R.color.player_seekbar_progress_bg_color));
		mSeekBarMax = (float) arr.getInteger(
				R.styleable.SpeedSeekBar_progress_max, 8);
		mSeekbarProgressPaint = new Paint();
		mSeekBarBackgroundPaint = new Paint();
		mSeekbarProgressPaint.setColor(progressColor);
		mSeekBarBackgroundPaint.setColor(backgroundColor);
		mSeekbarProgressPaint.setAntiAlias(true);
		mSeekBarBackgroundPaint.setAntiAlias(true);
		mSeekbarProgressPaint.setStyle(Paint.Style.FILL);
		mSeekBarBackgroundPaint.setStyle(Paint.Style.FILL);
		mSeekbarProgressPaint.setStrokeWidth(progressWidth);
		mSeekBarBackgroundPaint.setStrokeWidth(progressWidth);
		arr.recycle();
	}

	private void initViewDefault() {
		int backgroundColor = 0;
		int progressColor = 0;
		mThumbDrawable = null;
		mThumbWidth = 0;
		mThumbHeight = 0;
		mThumbNormal = new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_pressed, -android.R.attr.state_selected,
				-android.R.attr.state_checked };
		mThumbPressed = new int[] { android.R.attr.state_focused,
				android.R.attr.state_pressed, android.R.attr.state_selected,
				android.R.attr.state_checked };
		backgroundColor = mContext.getResources().getColor(
				R.color.player_seekbar_bg_color);
		progressColor = mContext.getResources().getColor(
				R.color.player_seekbar_progress_bg_color);
		mSeekBarMax = 8;
		mSeekbarProgressPaint = new Paint();
		mSeekBarBackgroundPaint = new Paint();
		mSeekbarProgressPaint.setColor(progressColor);
		mSeekBarBackgroundPaint.setColor(backgroundColor);
		mSeekbarProgressPaint.setAntiAlias(true);
		mSeekBarBackgroundPaint.setAntiAlias(true);
		mSeekbarProgressPaint.setStyle(Paint.Style.FILL);
		mSeekBarBackgroundPaint.setStyle(Paint.Style.FILL);
		mSeekbarProgressPaint.setStrokeWidth(5);
		mSeekBarBackgroundPaint.setStrokeWidth(5);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mViewWidth, mViewHeight);
		mSeekBarWidth = mViewWidth;
		mSeekBarHeight = mThumbHeight;
		// The thumb's left edge can travel from 0 to this value. The thumb is re-placed from the
		// stored progress because its pixel position depends on the width, which is zero before
		// the first measure.
		mSeekBarScale = mSeekBarWidth - mThumbWidth;
		setProgress(mCurrentProgress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Background, then progress, then thumb, so the thumb is drawn on top of the bar.
		drawSeekbarBg(canvas);
		drawSeekbarProgress(canvas);
		drawThumbBitmap(canvas);
		super.onDraw(canvas);
	}

	private void drawThumbBitmap(Canvas canvas) {
		if (mThumbDrawable != null) {
			mThumbDrawable.setBounds((int) mThumbLeft, 0,
					(int) (mThumbLeft + mThumbWidth), mThumbHeight);
			mThumbDrawable.draw(canvas);
		}
	}

	private void drawSeekbarBg(Canvas canvas) {
		// The track runs between the thumb's centre at each end of its travel.
		int left = mThumbWidth / 2;
		int right = mSeekBarWidth - mThumbWidth / 2;
		// The bar is 8dp tall, centred on half the thumb height, since mSeekBarHeight equals
		// mThumbHeight.
		int top = mSeekBarHeight / 2 - Global.dip2px(mContext, 4);
		int bottom = mSeekBarHeight / 2 + Global.dip2px(mContext, 4);
		mRect.set(left, top, right, bottom);
		canvas.drawRect(mRect, mSeekBarBackgroundPaint);
	}

	private void drawSeekbarProgress(Canvas canvas) {
		int left = mThumbWidth / 2;
		int right = (int) mThumbLeft + mThumbWidth / 2;
		int top = mSeekBarHeight / 2 - Global.dip2px(mContext, 4);
		int bottom = mSeekBarHeight / 2 + Global.dip2px(mContext, 4);
		Rect rect = new Rect();
		rect.set(left, top, right, bottom);
		canvas.drawRect(rect, mSeekbarProgressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Touches count only within half a thumb height above or below the thumb row; anything
		// else is left to other views.
		if ((y < -(mThumbHeight / 2) || y > (mThumbHeight * 3 / 2))) {
			return false;
		} else {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					if (mOnSeekBarChangeListener != null) {
						mOnSeekBarChangeListener.onStartTrackingTouch();
					}
					// Clamping x to the thumb's travel range means isPointOnThumb always passes,
					// so every accepted event moves the thumb.
					if (x > (mSeekBarWidth - mThumbWidth)) {
						x = (mSeekBarWidth - mThumbWidth);
					} else if (x < 0) {
						x = 0;
					}
					seekTo(x, y, false);
					break;
				case MotionEvent.ACTION_MOVE :
					if (x > (mSeekBarWidth - mThumbWidth)) {
						x = (mSeekBarWidth - mThumbWidth);
					} else if (x < 0) {
						x = 0;
					}
					seekTo(x, y, false);
					break;
				case MotionEvent.ACTION_UP :
					// The stop callback fires before the final position is applied, so the
					// listener gets one more onProgressChanged after it.
					if (mOnSeekBarChangeListener != null) {
						mOnSeekBarChangeListener.onStopTrackingTouch();
					}
					if (x > (mSeekBarWidth - mThumbWidth)) {
						x = (mSeekBarWidth - mThumbWidth);
					} else if (x < 0) {
						x = 0;
					}
					seekTo(x, y, false);
					if (mThumbDrawable != null) {
						mThumbDrawable.setState(mThumbNormal);
					}
					break;
			}
			return true;
		}
	}

	private void seekTo(float x, float y, boolean done) {
		if (isPointOnThumb(x) && !done) {
			if (mThumbDrawable != null) {
				mThumbDrawable.setState(mThumbPressed);
			}
			setThumbPosition(x);
			mSeekBarStartPoint = x;
			/* 左半段对应 0.25~1 倍速，右半段对应 1~4 倍速 */
			if (x >= (mSeekBarScale / 2)) {
				mCurrentProgress = ((x - (mSeekBarScale / 2)) * 3.0f)
						/ (mSeekBarScale / 2) + 1.0f;
			} else {
				mCurrentProgress = (x * 0.75f) / (mSeekBarScale / 2) + 0.25f;
			}
			// Rounds half up to two decimals from the float's exact binary value, so 0.625 becomes
			// 0.63 and the listener sees values like 2.5 or 0.63.
			mCurrentProgress = (float) (new BigDecimal(mCurrentProgress))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onProgressChanged(mCurrentProgress);
			}
			invalidate();
		} else {
			if (mThumbDrawable != null) {
				mThumbDrawable.setState(mThumbNormal);
			}
		}
	}

	private boolean isPointOnThumb(float x) {
		return (x <= mSeekBarWidth - mThumbWidth && x >= 0);
	}

	private void setThumbPosition(double x) {
		mThumbLeft = (float) x;
	}

	public synchronized void setProgress(float progress) {
		mCurrentProgress = progress;
		if (progress >= 1) {
			// Inverse of the mapping in seekTo: with scale 400, progress 2.5 gives 1.5 * 200 / 3 +
			// 200 = 300 and 0.25 gives 0. Values outside 0.25 to 4 are not clamped and put the
			// thumb past the track ends.
			mSeekBarStartPoint = (progress - 1) * (mSeekBarScale / 2) / 3.0f
					+ mSeekBarScale / 2;
		} else {
			mSeekBarStartPoint = (progress - 0.25f) * (mSeekBarScale / 2)
					/ 0.75f;
		}
		setThumbPosition(mSeekBarStartPoint);
		invalidate();
	}

	public synchronized float getProgress() {
		return mCurrentProgress;
	}

	public synchronized void setProgressMax(float max) {
		mSeekBarMax = max;
	}

	public synchronized float getProgressMax() {
		return mSeekBarMax;
	}

	public void setProgressThumb(int id) {
		mThumbDrawable = mContext.getResources().getDrawable(id);
		// The thumb's intrinsic size sets the bar height and its travel range, so it must be set
		// before measuring.
		mThumbWidth = this.mThumbDrawable.getIntrinsicWidth();
		mThumbHeight = this.mThumbDrawable.getIntrinsicHeight();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mOnSeekBarChangeListener = listener;
	}

	/**
	 * Progress values are speed factors from 0.25 to 4, rounded to two decimals.
	 */
	public interface OnSeekBarChangeListener {
		public void onProgressChanged(float progress);

		public void onStartTrackingTouch();

		public void onStopTrackingTouch();
	}
}
