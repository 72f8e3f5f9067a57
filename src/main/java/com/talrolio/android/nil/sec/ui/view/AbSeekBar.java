package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.moboplayer_release.R;

import java.util.List;
import java.util.Vector;

public class AbSeekBar extends View {

	private static final String TAG = "AbSeekBar";

	private float mDensity = 1;

	private int DEFAULT_THUMBS = 2;
	private float DEFAULT_THUMB_WIDTH = 18;
	private float DEFAULT_THUMB_HEIGHT = 37;
	private float DEFAULT_SEEKBAR_HEIGHT = 8;
	private float DEFAULT_BG_TOP = 18;

	private float DEFAULT_PADDING_RIGHT = 40;
	private float DEFAULT_PADDING_LEFT = 10;

	private float DEFAULT_STEP = 1;

	private float thumbWidth;
	private float thumbHeight;

	private int viewWidth;
	private int viewHeight;

	private float seekbarLeft;
	private float seekbarRight;

	private int currentThumb = 0;

	private float aPointLimit = 0;
	/**
	 * Field initialisers run in order and viewWidth is still 0 here. The real limit is set in
	 * onSizeChanged.
	 */
	private float bPointLimit = viewWidth;

	private List<Thumb> thumbs;

	Paint mSeekbarBgPaint = null;
	Paint mBgPaint = null;
	Paint mProgressPaint = null;
	Paint shadowPaint = null;

	private ABSeekBarListener listener;

	private Drawable thumbA;

	private Drawable thumbB;

	private int seekTo = 0;

	private boolean isPlaying = false;

	public AbSeekBar(Context context) {
		super(context);
		mContext = context;
		initDefaults();
	}

	public AbSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initDefaults();
		initViewAttrs(attrs);
	}

	public AbSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initDefaults();
		initViewAttrs(attrs);
	}

	Context mContext;
	private float startTime;
	private float duration;

	private float scaleStep;

	private float halfThumbWidth;

	private boolean isSeeking;

	private float aPointTime;

	private float bPointTime;

	/**
	 * The DEFAULT_ sizes are scaled in place by density. This must run only once per instance, or
	 * the sizes are scaled again.
	 */
	private void initDefaults() {

		mDensity = getContext().getResources().getDisplayMetrics().density;

		DEFAULT_THUMB_WIDTH *= mDensity;
		DEFAULT_THUMB_HEIGHT *= mDensity;
		DEFAULT_SEEKBAR_HEIGHT *= mDensity;
		DEFAULT_BG_TOP *= mDensity;

		DEFAULT_PADDING_RIGHT *= mDensity;
		DEFAULT_PADDING_LEFT *= mDensity;

		startTime = 0;

		seekTo = (int) startTime;

		duration = getDuration();

		scaleStep = DEFAULT_STEP;

		viewWidth = 0;
		viewHeight = 0;

		thumbWidth = DEFAULT_THUMB_WIDTH;
		thumbHeight = DEFAULT_THUMB_HEIGHT;

		setFocusable(true);
		setFocusableInTouchMode(true);

		setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.rangeseekbar));

		thumbA = getResources().getDrawable(R.drawable.play_ab_btn_a);
		thumbB = getResources().getDrawable(R.drawable.play_ab_btn_b);

		isSeeking = false;
		isPlaying = false;

		mBgPaint = new Paint();
		mBgPaint.setColor(getResources().getColor(
				R.color.player_tools_bar_bg_color));
		mBgPaint.setStyle(Paint.Style.FILL);
		mBgPaint.setAntiAlias(true);

		mSeekbarBgPaint = new Paint();
		mSeekbarBgPaint.setColor(getResources().getColor(
				R.color.player_seekbar_bg_color));
		mSeekbarBgPaint.setStyle(Paint.Style.FILL);
		mSeekbarBgPaint.setAntiAlias(true);

		mProgressPaint = new Paint();
		mProgressPaint.setColor(Color.parseColor("#FF723621"));
		mProgressPaint.setStyle(Paint.Style.FILL);
		mProgressPaint.setAntiAlias(true);

		shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor("#FFFD8257"));
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setAntiAlias(true);

		initThumbs(DEFAULT_THUMBS);
	}

	private void initViewAttrs(AttributeSet attrs) {
		TypedArray attributes = mContext.obtainStyledAttributes(attrs,
				R.styleable.ABSeekBar);
		Drawable dThumba = attributes
				.getDrawable(R.styleable.ABSeekBar_thumbA);
		Drawable dThumbb = attributes
				.getDrawable(R.styleable.ABSeekBar_thumbB);

		if (dThumba != null) {
			thumbA = dThumba;
		}
		if (dThumbb != null) {
			thumbB = dThumbb;
		}

		// Rebuilds the thumb list, so any positions set before this point are lost.
		initThumbs(DEFAULT_THUMBS);
		attributes.recycle();
	}

	/**
	 * Drawing and touch handling read indices 0 and 1, so at least two thumbs are needed.
	 */
	public void initThumbs(int numberOfThumbs) {
		if (thumbs != null) {
			thumbs.clear();
		} else {
			thumbs = new Vector<Thumb>();
		}
		for (int i = 0; i < numberOfThumbs; i++) {
			Thumb thumb = new Thumb();
			thumbs.add(thumb);
		}
	}

	public class Thumb {
		public float value = 0;
		public float position = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = measureWidth(widthMeasureSpec);
		viewHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		halfThumbWidth = thumbWidth / 2;

		// Thumb centres travel between these bounds, so half a thumb fits in each padding. At
		// density 2 with w = 1000, left is 38 and right is 1000 - 98 = 902.
		seekbarLeft = (int) (DEFAULT_PADDING_LEFT + halfThumbWidth);
		seekbarRight = w - (int) (DEFAULT_PADDING_RIGHT + halfThumbWidth);

		bPointLimit = seekbarRight;

		// Pixel positions depend on the width, so the thumbs are re-placed from their stored A and
		// B times.
		distributeThumbsEvenly();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is drawn first, then the unselected bar, the range and the progress.
		// Thumbs are drawn last so they stay on top.
		drawBg(canvas);

		// Draw seek bar background
		drawRect(canvas);
		// Draw seek bar range
		drawRange(canvas);
		if (isPlaying) {
			drawShdowFrame(canvas);
		}
		// Draw the thumbs at the ends of each range
		drawThumbs(canvas);
	}

	private void drawBg(Canvas canvas) {
		Rect bgRect = new Rect();
		bgRect.left = 0;
		bgRect.top = (int) DEFAULT_BG_TOP;

		bgRect.right = viewWidth;
		bgRect.bottom = viewHeight;

		canvas.drawRect(bgRect, mBgPaint);
	}

	private void drawRect(Canvas canvas) {
		// Draw the bar background on both sides outside the selected range
		if (!thumbs.isEmpty()) {
			// The thumbs nearest x = 0 and x = seekbarRight. Ties go to the higher index because
			// of the <= comparison.
			int index1 = getClosestThumb(0);
			int index2 = getClosestThumb(seekbarRight);
			if (index1 != -1 && index2 != -1) {
				Thumb thumb1 = thumbs.get(index1);
				Thumb thumb2 = thumbs.get(index2);
				// With a single thumb, the left end is a fresh Thumb at position 0, so the range
				// starts at the view's left edge.
				if (thumbs.size() == 1) {
					thumb1 = new Thumb();
				}

				Rect rect1 = new Rect();
				rect1.left = (int) (DEFAULT_PADDING_LEFT + halfThumbWidth);
				// The bar is centred vertically on y = thumbHeight, the bottom edge of the thumb
				// images.
				rect1.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2);
				rect1.right = ((int) thumb1.position);
				rect1.bottom = rect1.top + (int) (DEFAULT_SEEKBAR_HEIGHT);

				Rect rect2 = new Rect();
				rect2.left = ((int) thumb2.position);
				rect2.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2);
				rect2.right = getMeasuredWidth()
						- (int) (DEFAULT_PADDING_RIGHT + halfThumbWidth);
				rect2.bottom = rect2.top + (int) (DEFAULT_SEEKBAR_HEIGHT);

				canvas.drawRect(rect1, mSeekbarBgPaint);
				canvas.drawRect(rect2, mSeekbarBgPaint);
			}
		}
	}

	private void drawRange(Canvas canvas) {
		// Draw rectangle across seek range
		if (!thumbs.isEmpty()) {
			int index1 = getClosestThumb(0);
			int index2 = getClosestThumb(seekbarRight);
			if (index1 != -1 && index2 != -1) {
				Thumb thumb1 = thumbs.get(index1);
				Thumb thumb2 = thumbs.get(index2);
				if (thumbs.size() == 1) {
					thumb1 = new Thumb();
				}
				Rect rect = new Rect();
				rect.left = (int) (thumb1.position);
				rect.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2);
				rect.right = ((int) thumb2.position);
				rect.bottom = rect.top + (int) (DEFAULT_SEEKBAR_HEIGHT);

				canvas.drawRect(rect, mProgressPaint);
			}
		}

	}

	private void drawThumbs(Canvas canvas) {
		// for each thumb, draw corresponding image
		if (!thumbs.isEmpty()) {
			for (int i = 0; i < thumbs.size(); i++) {
				Thumb thumb = thumbs.get(i);
				Rect bounds = new Rect();
				bounds.left = (int) (thumb.position - halfThumbWidth);
				bounds.top = 0;
				bounds.right = (int) (thumb.position + halfThumbWidth);
				bounds.bottom = (int) thumbHeight;

				// A and B times are refreshed here, during drawing, from the thumb positions.
				// Index 1 is read, so at least two thumbs are required.
				aPointTime = pxToValue(thumbs.get(0).position);
				bPointTime = pxToValue(thumbs.get(1).position);

				if (i == 0) {
					if (thumbA != null) {
						thumbA.setBounds(bounds);
						thumbA.draw(canvas);
					}
				} else if (i == 1) {
					if (thumbB != null) {
						thumbB.setBounds(bounds);
						thumbB.draw(canvas);
					}
				}
			}
		}
	}

	void drawShdowFrame(Canvas canvas) {
		if (!thumbs.isEmpty()) {
			int index1 = getClosestThumb(0);
			int index2 = getClosestThumb(seekbarRight);
			if (index1 != -1 && index2 != -1) {
				Thumb thumb1 = thumbs.get(index1);
				if (thumbs.size() == 1) {
					thumb1 = new Thumb();
				}
				Rect rect = new Rect();

				// The progress overlay is drawn only when the playback position is at or right of
				// the left thumb. It spans from that thumb to seekTo.
				if (seekTo >= (int) thumb1.position) {
					rect.left = (int) (thumb1.position);
					rect.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2);
					rect.right = seekTo;
					rect.bottom = rect.top + (int) DEFAULT_SEEKBAR_HEIGHT;
					canvas.drawRect(rect, shadowPaint);
				}

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If we have no thumbs, don't do anything.
		if (!thumbs.isEmpty()) {
			float eventX = event.getX();
			int action = event.getAction();
			// The thumb is chosen only on ACTION_DOWN. Later MOVE, UP and CANCEL events keep
			// acting on the same currentThumb.
			if (action == MotionEvent.ACTION_DOWN) {
				currentThumb = getTouchClosestThumb(eventX);
				if (currentThumb == -1) {
					return false;
				}
			}

			if (currentThumb == -1) {
				return false;
			}

			// update range limits
			if (action == MotionEvent.ACTION_MOVE
					|| action == MotionEvent.ACTION_DOWN) {
				aPointLimit = getLowerThumbRangeLimit(currentThumb);
				bPointLimit = getHigherThumbRangeLimit(currentThumb);
			}

			float thumbBackPos = 0;

			if (currentThumb == 0) {
				thumbBackPos = (thumbs.get(1).position);
			} else {
				thumbBackPos = (thumbs.get(0).position);
			}
			// Minimum gap between the two thumbs. With startTime 0, valueToPx(0) is seekbarLeft,
			// so this is roughly the left padding. For example, at density 2, seekbarLeft is 38
			// and halfThumbWidth is 18, giving a gap of 20 px.
			float minDistance = valueToPx(startTime) - halfThumbWidth;
			float moveDistance = eventX - thumbBackPos;
			// Touches closer than minDistance to the other thumb are rejected. This check also
			// makes the later "< minDistance" branch unreachable.
			if (Math.abs(moveDistance) < minDistance) {
				if (listener != null && (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP)) {
					aPointTime = pxToValue(thumbs.get(0).position);
					bPointTime = pxToValue(thumbs.get(1).position);
					listener.onSeekStop(aPointTime, bPointTime);
					isSeeking = false;
				}
				return false;
			}

			// A press that starts farther from the other thumb than the maximum span is refused.
			// Returning false on ACTION_DOWN means the view gets no further events from that
			// gesture.
			if (Math.abs(moveDistance) > (valueToPx(duration) - halfThumbWidth)
					&& action == MotionEvent.ACTION_DOWN) {
				return false;
			}

			// The drag would exceed the maximum span (seekbarRight minus half a thumb), so the
			// thumbs are clamped to the range limits or the other thumb is shifted.
			if (Math.abs(moveDistance) > (valueToPx(duration) - halfThumbWidth)) {
				if (eventX < aPointLimit) {// left
					setThumbPos(currentThumb, aPointLimit);
				} else if (eventX > bPointLimit) {// right
					setThumbPos(currentThumb, bPointLimit);
				} else {

					float dis = Math.abs(eventX
							- thumbs.get(currentThumb).position);

					// Past B, thumb 0 moves right by the drag distance; before A, thumb 1 moves
					// left by it. The pair follows the finger instead of stretching.
					if (eventX > (thumbs.get(1).position)) {
						float thumbPos = thumbs.get(0).position;
						setThumbPos(0, asStep(thumbPos + dis));
					} else if (eventX < (thumbs.get(0).position)) {
						float thumbPos = thumbs.get(1).position;
						setThumbPos(1, asStep(thumbPos - dis));
					}
				}
			} else if (Math.abs(moveDistance) < minDistance) {
				if (eventX > thumbs.get(0).position - minDistance
						&& eventX < thumbs.get(0).position + minDistance) {

					setThumbPos(currentThumb, thumbs.get(0).position
							+ minDistance);
				} else if (eventX > thumbs.get(1).position - minDistance
						&& eventX < thumbs.get(1).position + minDistance) {
					setThumbPos(currentThumb, thumbs.get(1).position
							- minDistance);
				}
			} else {
				// Keeps thumb order. B never goes left of A plus minDistance, and A never goes
				// right of B minus minDistance.
				if (eventX <= thumbs.get(0).position - minDistance
						&& currentThumb == 1) {
					setThumbPos(currentThumb, thumbs.get(0).position
							+ minDistance);
				} else if (eventX >= thumbs.get(1).position + minDistance
						&& currentThumb == 0) {
					setThumbPos(currentThumb, thumbs.get(1).position
							- minDistance);
				} else {

					if (eventX < aPointLimit) {// left
						setThumbPos(currentThumb, aPointLimit);
					} else if (eventX > bPointLimit) {// right
						setThumbPos(currentThumb, bPointLimit);
					} else {
						float pos = asStep(eventX);
						setThumbPos(currentThumb, pos);
					}

				}
			}
			// setThumbPos only schedules a redraw, so the times passed to the listener are
			// refreshed here from the positions set by this event.
			aPointTime = pxToValue(thumbs.get(0).position);
			bPointTime = pxToValue(thumbs.get(1).position);
			if (listener != null) {
				if (action == MotionEvent.ACTION_DOWN) {
					listener.onSeekStart(aPointTime, bPointTime);
					isSeeking = true;
				} else if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					listener.onSeekStop(aPointTime, bPointTime);
					isSeeking = false;
				} else {
					listener.onSeek(aPointTime, bPointTime);
				}

			}

			return true;
		}
		return false;
	}

	/**
	 * Snaps a pixel position to the nearest step boundary on the bar.
	 */
	private float asStep(float value) {
		return stepValueToPx(pxToStepValue(value));
	}

	/**
	 * Linear map from [seekbarLeft, seekbarRight] to [startTime, duration]. With 38..902 px and
	 * duration 60000, x = 470 gives 30000. Both ranges must be non-empty, or the scale divides by
	 * zero.
	 */
	private float pxToValue(float x) {
		float fromMax = seekbarRight;
		float fromMin = seekbarLeft;
		float toMin = startTime;
		float toMax = duration;
		float scale = (toMax - toMin) / (fromMax - fromMin);
		float toValue = (x - fromMin) * scale + toMin;

		return toValue;
	}

	private float valueToPx(float x) {
		float toMin = seekbarLeft;
		float toMax = seekbarRight;
		float fromMin = startTime;
		float fromMax = duration;
		float scale = (toMax - toMin) / (fromMax - fromMin);
		float toValue = (x - fromMin) * scale + toMin;

		return toValue;
	}

	/**
	 * Turns a pixel into the nearest step index, where there are floor((duration - startTime) /
	 * scaleStep) steps. For example, duration 60000 with step 1000 gives 60 steps.
	 */
	private float pxToStepValue(float x) {
		float fromMin = 0;
		float fromMax = (float) Math.floor((duration - startTime) / scaleStep);
		float toMax = seekbarRight;
		float toMin = seekbarLeft;
		float scale = (fromMax - fromMin) / (toMax - toMin);
		float toValue = (x - toMin) * scale + fromMin;

		return Math.round(toValue);
	}

	/**
	 * Inverse of pxToStepValue. It needs at least one step, otherwise the scale divides by zero.
	 */
	private float stepValueToPx(float value) {
		float toMin = seekbarLeft;
		float toMax = seekbarRight;
		float fromMin = 0;
		float fromMax = (float) Math.floor((duration - startTime) / scaleStep);
		float scale = (toMax - toMin) / (fromMax - fromMin);
		float toValue = (value - fromMin) * scale + toMin;

		return toValue;
	}

	private void calculateThumbValue(int index) {
		if (index < thumbs.size() && !thumbs.isEmpty()) {
			Thumb thumb = thumbs.get(index);
			thumb.value = pxToValue(thumb.position);
		}
	}

	private void calculateThumbPos(int index) {
		if (index < thumbs.size() && !thumbs.isEmpty()) {
			Thumb thumb = thumbs.get(index);
			thumb.position = valueToPx(thumb.value);
		}
	}

	/**
	 * The rightmost lower-index thumb that is not right of this one, or seekbarLeft if none is.
	 * For thumb 0 this is always seekbarLeft.
	 */
	private float getLowerThumbRangeLimit(int index) {
		float limit = seekbarLeft;
		if (index < thumbs.size() && !thumbs.isEmpty()) {
			Thumb thumb = thumbs.get(index);
			for (int i = 0; i < thumbs.size(); i++) {
				if (i < index) {
					Thumb thumb2 = thumbs.get(i);
					if (thumb2.position <= thumb.position
							&& thumb2.position > limit) {
						limit = thumb2.position;
					}
				}
			}
		}
		return limit;
	}

	/**
	 * The leftmost higher-index thumb that is not left of this one, or seekbarRight if none is.
	 */
	private float getHigherThumbRangeLimit(int index) {
		float limit = seekbarRight;
		if (index < thumbs.size() && !thumbs.isEmpty()) {
			Thumb thumb = thumbs.get(index);
			for (int i = 0; i < thumbs.size(); i++) {
				if (i > index) {
					Thumb thumb2 = thumbs.get(i);
					if (thumb2.position >= thumb.position
							&& thumb2.position < limit) {
						limit = thumb2.position;
					}
				}
			}
		}
		return limit;
	}

	public void distributeThumbsEvenly() {
		// place the thumbs at the A and B point times
		if (!thumbs.isEmpty()) {
			setThumbPos(0, asStep(valueToPx(aPointTime)));
			setThumbPos(1, asStep(valueToPx(bPointTime)));
		}
	}

	public float getThumbValue(int index) {
		return thumbs.get(index).value;
	}

	public void setThumbValue(int index, float value) {
		thumbs.get(index).value = value;
		calculateThumbPos(index);
		invalidate();
	}

	private void setThumbPos(int index, float pos) {
		thumbs.get(index).position = pos;
		calculateThumbValue(index);
		invalidate();
	}

	/**
	 * Find the thumb whose position is closest to the given x coordinate.
	 */
	private int getClosestThumb(float eventX) {
		int closestThumb = -1;
		if (!thumbs.isEmpty()) {
			float smallestDistance = (seekbarRight + 2 * halfThumbWidth);
			for (int i = 0; i < thumbs.size(); i++) {
				float distanceFromThumb = Math.abs(eventX
						- thumbs.get(i).position);
				if (distanceFromThumb <= smallestDistance) {
					smallestDistance = distanceFromThumb;
					closestThumb = i;
				}
			}
		}
		return closestThumb;
	}

	/**
	 * Touches left of A pick A, touches right of B pick B, and touches between them pick the
	 * nearer thumb, with ties going to B. Outside 0..seekbarRight + thumbWidth, no thumb is
	 * picked.
	 */
	private int getTouchClosestThumb(float eventX) {
		int closestThumb = -1;
		if (!thumbs.isEmpty()) {
			float lastThumbPos = (seekbarRight + 2 * halfThumbWidth);
			float thumbZeroPos = thumbs.get(0).position;
			float thumbOnePos = thumbs.get(1).position;

			if (eventX >= 0 && eventX <= lastThumbPos) {
				if (eventX <= thumbZeroPos) {
					closestThumb = 0;
				} else if (eventX > thumbZeroPos && eventX < thumbOnePos) {
					if (Math.abs(eventX - thumbZeroPos) < Math.abs(eventX
							- thumbOnePos)) {
						closestThumb = 0;
					} else {
						closestThumb = 1;
					}
				} else if (eventX >= thumbOnePos) {
					closestThumb = 1;
				}
			}
		}
		return closestThumb;
	}

	private int measureWidth(int measureSpec) {
		int preferred = MeasureSpec.getSize(measureSpec);
		return getMeasurement(measureSpec, preferred);
	}

	private int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		// Under AT_MOST, the height is capped at the thumb height.
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
			return Math.min(specSize, (int) thumbHeight);
		}
		return specSize;
	}

	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		// preferred equals specSize here, so AT_MOST yields specSize. UNSPECIFIED yields specSize
		// plus one thumb width.
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what we were told to
			// be.
			measurement = (int) halfThumbWidth + preferred + (int) halfThumbWidth;
			measurement = Math.min(measurement, specSize);

			break;
		default:
			measurement = (int) halfThumbWidth + preferred + (int) halfThumbWidth;
			break;
		}
		return measurement;
	}

	public void setListener(ABSeekBarListener listener) {
		this.listener = listener;
	}

	public interface ABSeekBarListener {
		void onSeek(float aTime, float bTime);

		void onSeekStart(float aTime, float bTime);

		void onSeekStop(float aTime, float bTime);
	}

	public float getDuration() {
		return duration;
	}

	/**
	 * This does not re-place the thumbs. Set the duration before the A and B times so their
	 * positions use it.
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getBPointTime() {
		return bPointTime;
	}

	public void setBPointTime(float bPointTime) {
		this.bPointTime = bPointTime;

		distributeThumbsEvenly();
	}

	public float getAPointTime() {
		return aPointTime;
	}

	public void setAPointTime(float aPointTime) {
		this.aPointTime = aPointTime;
		distributeThumbsEvenly();
	}

	public float getScaleStep() {
		return scaleStep;
	}

	/**
	 * The step must be positive and no larger than duration - startTime. It takes effect at the
	 * next snap.
	 */
	public void setScaleStep(float scaleStep) {
		this.scaleStep = scaleStep;
	}

	public boolean isSeeking() {
		return isSeeking;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * Converts a time to a snapped pixel. It then clamps that pixel to lie after the left thumb
	 * (left + 1 when before it) and at most at the right thumb.
	 */
	public void setProgress(int time) {
		seekTo = (int) asStep(valueToPx(time));
		if (!thumbs.isEmpty()) {
			int index1 = getClosestThumb(0);
			int index2 = getClosestThumb(seekbarRight);
			if (index1 != -1 && index2 != -1) {
				Thumb thumb1 = thumbs.get(index1);
				Thumb thumb2 = thumbs.get(index2);

				if (seekTo >= (int) thumb2.position) {
					seekTo = (int) thumb2.position;
				}

				if (seekTo < (int) thumb1.position) {
					seekTo = ((int) thumb1.position) + 1;
				}

			}
		}

		invalidate();
	}

}
