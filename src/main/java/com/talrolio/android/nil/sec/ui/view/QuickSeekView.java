package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Thumbnail strip of ten frames with a seek bar. seekTo is a pixel offset into the strip and
 * progress is a 0 to 100 percentage of its width.
 */
public class QuickSeekView extends AppCompatImageView {
	public static final String prefixOfImageName = "_";
	public static final String flag_center_big_image = "_big_center";
	public static final int margin = 3;// 各边距
	Bitmap[] thumbnails = null;
	Bitmap[] bigThumbnails = null;
	String videoPath = null;
	Paint shadowPaint = null;
	private int seekTo = 0;
	private int progress = 0;
	private int duration;
	private int video_duration;
	private int viewHeight = 0;
	boolean isPressing = false;
	int seekImgTopMargin = 0;
	int currentIndex = 0;
	boolean hasGenBigImage = false;
	Context context = null;
	ImageView bigThumbnail = null;
	public boolean hasListThumbnail = false;
	private boolean isRecying = false;
	ProgressChangedListener mProgressChangedListener = null;

	public QuickSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (GlobalUtils.player_img_width == 0)
			GlobalUtils.initQuickSeekImageSize(context);
		// Width of the view in pixels: ten thumbnails plus a margin on each side. For example, a
		// width of 60 gives 606.
		duration = GlobalUtils.player_img_width * 10 + margin * 2;
		init();
	}

	private void changeProgress(int seek) {
		seekTo = seek;
		// Converts pixels to a percentage. With duration 606, a seekTo of 303 gives 50, which
		// selects frame 5.
		progress = (seekTo * 100) / duration;
		// Only touch-driven changes reach the listener, so setProgress() never echoes back to the
		// caller.
		if (mProgressChangedListener != null && isPressing)
			mProgressChangedListener.onChanged(progress);
		if (bigThumbnails != null) {
			// Touch x can fall left of the strip or past its end, so the frame index is clamped to
			// the array bounds.
			int index = progress / 10;
			if (index < 0)
				index = 0;
			else if (index >= bigThumbnails.length)
				index = bigThumbnails.length - 1;
			currentIndex = index;
			if (bigThumbnail != null && bigThumbnails[index] != null && !bigThumbnails[index].isRecycled())
				bigThumbnail.setImageBitmap(bigThumbnails[index]);
			else {
				// Falls back to the small frame while the large one is still being generated or
				// has been recycled.
				if (thumbnails != null) {
					if (thumbnails[index] != null && !thumbnails[index].isRecycled())
						bigThumbnail.setImageBitmap(thumbnails[index]);
				}
			}
		}
		// Redraws because the seek bar and shadow depend on seekTo.
		invalidate();
	}

	private void init() {
		thumbnails = new Bitmap[10];
		bigThumbnails = new Bitmap[10];
		setOnTouchListener(mOnTouchListener);
		viewHeight = GlobalUtils.player_img_height + margin * 2;
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor("#aa000000"));
		shadowPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Uses a fixed size derived from the thumbnail dimensions and ignores the parent's measure
	 * specs.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(duration, viewHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Set while reSet() recycles bitmaps.
		if (isRecying)
			return;

		// The order matters: fill, then frames, then the seek bar, then the shadow over the part
		// already passed.
		drawBg(canvas);
		drawBackground(canvas);
		drawSeekThumb(canvas, seekTo);
		drawShdowFrame(canvas, seekTo);
	}

	void drawSeekThumb(Canvas canvas, int progress) {
		Rect dst = new Rect(progress, margin, progress + margin, viewHeight - margin);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.main_color));
		canvas.drawRect(dst, paint);
	}

	void drawBg(Canvas canvas) {
		Rect dstRect = new Rect(0, 0, duration - 1, viewHeight - 1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.main_color));
		canvas.drawRect(dstRect, paint);
	}

	void drawFrame(Canvas canvas, int i) {
		// draw frame
		for (int frameIndex = 0; frameIndex < margin; frameIndex++) {
			Rect dstRect = new Rect(i * (GlobalUtils.player_img_width + margin) + frameIndex, frameIndex,
					(i + 1) * (GlobalUtils.player_img_width + margin) - frameIndex + margin - 1, viewHeight - 1
							- frameIndex);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GREEN);
			canvas.drawRect(dstRect, paint);
		}
	}

	void drawBackground(Canvas canvas) {
		if ((index = (seekTo * 10) / duration) >= 10)
			index = 9;
		for (int i = 0; i < thumbnails.length; i++) {
			if (thumbnails[i] != null && !thumbnails[i].isRecycled())
				canvas.drawBitmap(thumbnails[i], i * GlobalUtils.player_img_width + margin, margin, null);
		}
	}

	/**
	 * Dims everything from the left margin up to the seek position.
	 */
	void drawShdowFrame(Canvas canvas, int seekWidth) {
		Rect dstRect = new Rect(margin, margin, seekWidth + 1, viewHeight - margin);
		Paint paint = shadowPaint;
		canvas.drawRect(dstRect, paint);
	}

	public void setImageOf(final String videoPath, int duration) {
		this.videoPath = videoPath;
		video_duration = duration;
		// Starts one async capture per frame using task id 4. Tasks are kept in the list so
		// reSet() can cancel them.
		for (int i = 0; i < 10; i++) {
			ScreenShotLib screenShot = new ScreenShotLib(context, this.videoPath, video_duration, GlobalUtils.player_img_width,
					GlobalUtils.player_img_height, ScreenShotLib.type_of_thumbnail_quick_seek, 0);
			screenShot.setScreenShotListener(mScreenShotListener);
			screenShot.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { i });
			screenShotLibList.add(screenShot);
		}
	}

	public void createBigImage() {
		// The flag is set first so that later touches do not start a second batch.
		hasGenBigImage = true;
		for (int i = 0; i < 10; i++) {
			genBitmapOf(i);
		}
	}

	private void genBitmapOf(int positin) {
		// Large preview frames are four times the thumbnail size and use task id 5.
		ScreenShotLib screenShot = new ScreenShotLib(context, videoPath, video_duration,
				GlobalUtils.player_img_width * 4, GlobalUtils.player_img_height * 4, ScreenShotLib.type_of_thumbnail_quick_seek_big, 0);
		screenShot.setScreenShotListener(mScreenShotListener);
		screenShot.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] { positin });
		screenShotLibList.add(screenShot);
	}

	ArrayList<ScreenShotLib> screenShotLibList = new ArrayList<ScreenShotLib>();
	ScreenShotLib.ScreenShotListener mScreenShotListener = new ScreenShotLib.ScreenShotListener() {

		@Override
		public void onFinished(int position, ScreenShotBean data, Bitmap bmImg) {

		}

		@Override
		public void onFinished(int position, String url, Bitmap bmImg) {

		}

		@Override
		public void onFinished(int position, int taskID, Bitmap bmImg, ImageView view) {

		}

		// task 4 delivers a small thumbnail, task 5 a big one
		@Override
		public void onFinished(int position, int taskID, Bitmap bmImg) {
			if (taskID == ScreenShotLib.type_of_thumbnail_quick_seek)
				thumbnails[position] = bmImg;
			else if (taskID == ScreenShotLib.type_of_thumbnail_quick_seek_big) {
				bigThumbnails[position] = bmImg;
				// Shows the large frame at once only when the user is already on that frame.
				if (position == currentIndex)
					bigThumbnail.setImageBitmap(bmImg);
			}
			invalidate();
		}

	};

	public int getCurrentProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Converts a percentage to pixels. With duration 606, 50 becomes 303.
		changeProgress(progress * duration / 100);
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		int startX = 0, endX = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Set before changeProgress() so the initial touch is reported to the listener.
				isPressing = true;
				startX = (int) event.getX();
				changeProgress(startX);
				bigThumbnail.setVisibility(View.VISIBLE);
				if (!hasGenBigImage) {
					createBigImage();
				}
				break;
			case MotionEvent.ACTION_UP:
				isPressing = false;
				bigThumbnail.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				endX = (int) event.getX();
				changeProgress(endX);
				break;
			}
			// Consumes every event so that MOVE and UP keep arriving after DOWN.
			return true;
		}
	};
	int index = 0;

	public void setProgressChangedListener(ProgressChangedListener mProgressChangedListener) {
		this.mProgressChangedListener = mProgressChangedListener;
	}

	public interface ProgressChangedListener {
		void onChanged(int progress);
	}

	public void reSet() {
		hasListThumbnail = false;
		isRecying = true;
		currentIndex = 0;
		hasGenBigImage = false;
		if (bigThumbnail != null)
			bigThumbnail.setImageBitmap(null);
		// Walks backwards so each removal does not shift entries not yet visited.
		for (int i = screenShotLibList.size() - 1; i >= 0; i--) {
			ScreenShotLib task = screenShotLibList.get(i);
			if (!task.isCancelled())
				task.cancel(true);
			screenShotLibList.remove(task);
		}

		if (thumbnails != null && thumbnails.length > 0) {
			for (int i = 0; i < thumbnails.length; i++) {
				Bitmap bmImg = thumbnails[i];
				if (bmImg != null && !bmImg.isRecycled()) {
					bmImg.recycle();
					thumbnails[i] = null;
				}
			}
		}
		if (bigThumbnails != null && bigThumbnails.length > 0) {
			for (int i = 0; i < bigThumbnails.length; i++) {
				Bitmap bmImg = bigThumbnails[i];
				if (bmImg != null && !bmImg.isRecycled()) {
					bmImg.recycle();
					bigThumbnails[i] = null;
				}
			}
		}
		// Drawing resumes only after every bitmap has been released and its slot cleared.
		isRecying = false;
	}

	public void setBigThumbnail(ImageView bigThumbnail) {
		this.bigThumbnail = bigThumbnail;
	}

	public int getViewHeight() {
		return viewHeight;
	}

}
