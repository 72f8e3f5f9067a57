package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;

import java.util.ArrayList;

/**
 * A strip of 10 thumbnail slots. viewWidth is a pixel width: (player_img_width + 3) *
 * 10 + 3. An 80 px image gives 833. video_duration holds the video length.
 */
public class QuickSeekView extends ImageView {

	private int video_duration;
	Bitmap[] thumbnails = null;
	 Bitmap[] bigThumbnails = null;
	Bitmap seekImg = null;
	String videoPath = null;
	public static final String flag_center_big_image = "_big_center";
	public static final int margin = 3;
	public static final String prefixOfImageName = "_";

	public QuickSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

		thumbnails = new Bitmap[10];
		bigThumbnails = new Bitmap[10];
		this.setOnTouchListener(this.mOnTouchListener);
		seekImg = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.player_seek_progress);
		viewHeight = Global.player_img_height + margin * 2;
		// Centers the seek marker vertically within img_height + 6.
		seekImgTopMargin = (viewHeight - seekImg.getHeight()) / 2;
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor("#aa000000"));
		shadowPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is always fixed and the measure specs are ignored.
		this.setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Set while reSet recycles bitmaps, so drawing skips this frame.
		if (isRecying) {
			return;
		}
		drawBg(canvas);
		// This must run before drawFrame, because it recomputes index from seekTo.
		drawBackground(canvas);
		int leftMargin = 0;
		if (seekImg != null) {
			// Keeps the marker inside the strip: leftMargin never exceeds viewWidth minus the
			// marker width.
			if (seekTo >= viewWidth - seekImg.getWidth()) {
				leftMargin = viewWidth - seekImg.getWidth();
			} else {
				leftMargin = seekTo;
			}
			canvas.drawBitmap(seekImg, leftMargin, this.seekImgTopMargin, null);
		}
		// Shades from the first slot up to the marker's middle.
		drawShdowFrame(canvas, leftMargin);
		
		// drawn last so the highlight frame sits above the thumbnails
		if (isPressing) {
			drawFrame(canvas, index);
		}
	}

	void drawBg(Canvas canvas) {
		Rect mRect = new Rect(0, 0, viewWidth - 1, viewHeight - 1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(
				R.color.seekbar_progress_bg_color));
		canvas.drawRect(mRect, paint);
	}

	void drawFrame(Canvas canvas, int index) {
		// Three nested 1 px rectangles, each inset by i, give a 3 px border. With an 80 px image,
		// slot 2 spans 166 to 252.
		for (int i = 0; i < 3; i++) {
			int left = (Global.player_img_width + margin) * index + i;
			int right = (index + 1) * (Global.player_img_width + margin) - i
					+ margin;
			Rect mRect = new Rect(left, 0 + i, right - 1, viewHeight - 1 - i);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF00FF00);
			canvas.drawRect(mRect, paint);
		}
	}

	Paint shadowPaint = null;
	private int seekTo = 0;
	private int progress = 0;
	private int viewWidth = (Global.player_img_width + margin) * 10 + margin;
	private int viewHeight = 0;
	boolean isPressing = false;
	 Context context = null;
	int seekImgTopMargin = 0;
	int currentIndex = 0;
	ImageView bigThumbnail = null;

	void drawBackground(Canvas canvas) {

		// Maps the pixel position to a slot. seekTo 500 of 833 gives 5, and the right edge is
		// clamped to 9.
		index = 10 * seekTo / viewWidth;
		if (index >= 10) {
			index = 9;
		}
		for (int i = 0; i < thumbnails.length; i++) {
			// Slots whose task has not finished, or that reSet recycled, stay blank.
			if(thumbnails[i]!=null&&(!thumbnails[i].isRecycled())){
				canvas.drawBitmap(thumbnails[i], ( Global.player_img_width + margin )* i+margin, margin, null);
			}
		}
	}
	
	void drawShdowFrame(Canvas canvas, int leftMargin) {
		// seekImg must be non-null here, unlike the guarded draw in onDraw.
		Rect mRect = new Rect(margin, margin, seekImg.getWidth() / 2 + leftMargin,
				viewHeight - margin);
		canvas.drawRect(mRect, shadowPaint);
	}

	ArrayList<ScreenShotLib> screenShotLibList = new ArrayList<ScreenShotLib>();

	public void setImageOf(String videoPath, int duration) {
		this.videoPath = videoPath;
		this.video_duration = duration;
		// Task ids 0 to 9 are the array slots that onFinished fills. Each task is listed so reSet
		// can cancel it. Calling again without reSet queues more tasks.
		for (int i = 0; i < 10; i++) {
			// type 4: small thumbnail for the seek strip
			ScreenShotLib mScreenShotLib = new ScreenShotLib(context,
					videoPath, duration, Global.player_img_width, Global.player_img_height,
					ScreenShotLib.type_of_thumbnail_quick_seek, 0);
			mScreenShotLib.setScreenShotListener(mScreenShotListener);
			mScreenShotLib.execute(i);
			screenShotLibList.add(mScreenShotLib);
		}
	}
	
	public void createBigImage(){
		// The flag is set first so later ACTION_DOWNs do not queue the 10 large tasks again. This
		// relies on setImageOf having set videoPath and video_duration.
		hasGenBigImage = true;
		for (int i = 0; i < 10; i++) {
			genBitmapOf(i);
		}
	}
	private void genBitmapOf(int index){
		// type 5: enlarged preview image
		ScreenShotLib mScreenShotLib = new ScreenShotLib(context,
				videoPath, video_duration, Global.player_img_width * 4, Global.player_img_height * 4,
				ScreenShotLib.type_of_thumbnail_quick_seek_big, 0);
		mScreenShotLib.setScreenShotListener(mScreenShotListener);
		mScreenShotLib.execute(index);
		screenShotLibList.add(mScreenShotLib);
	}

	public boolean hasListThumbnail = false;

	// call the change progress
	OnTouchListener mOnTouchListener = new OnTouchListener() {

		int startX = 0;
		int endX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressing = true;
				startX = (int) event.getX();
				changeProgress(startX);
				// bigThumbnail must be set through setBigThumbnail before any touch.
				bigThumbnail.setVisibility(View.VISIBLE);
				if(!hasGenBigImage){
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
			// Consuming every event, ACTION_DOWN included, keeps MOVE and UP events coming.
			return true;
		}

	};

	int index = 0;

	private void changeProgress(int x) {

		seekTo = x;
		// Pixel position to percent: 416 of 833 gives 49.
		progress = seekTo * 100 / viewWidth;
		// Only touch-driven changes reach the listener, so setProgress does not echo back.
		if ( mProgressChangedListener != null&&isPressing) {
			 mProgressChangedListener.onChanged(progress);
		}
		if(bigThumbnails!=null){
			// Ten percent per slot, clamped to 0 to 9. The large image is preferred and the small
			// one is the fallback.
			int index = progress/10;
			if(index<0){
				index = 0;
			}else if(index>=bigThumbnails.length){
				index = bigThumbnails.length-1;
			}
			// Lets a large image that finishes later replace the preview if its slot is still
			// current.
			currentIndex = index;
			if(bigThumbnail!=null&&
					(bigThumbnails[index]!=null&&(!bigThumbnails[index].isRecycled()))){
				bigThumbnail.setImageBitmap(bigThumbnails[index]);
			}else if(thumbnails!=null&&(thumbnails[index]!=null&&(!thumbnails[index].isRecycled()))){
				bigThumbnail.setImageBitmap(thumbnails[index]);
			}
		}
		invalidate();
	}

	public int getCurrentProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Percent to pixels: 50 with an 833 px strip gives 416.
		int tempProgress = viewWidth * progress / 100;
		changeProgress(tempProgress);
	}

	public interface ProgressChangedListener {
		public void onChanged(int progress);
	}

	ProgressChangedListener mProgressChangedListener = null;

	public void setProgressChangedListener(ProgressChangedListener listener) {
		this.mProgressChangedListener = listener;
	}

	ScreenShotLib.ScreenShotListener mScreenShotListener = new ScreenShotLib.ScreenShotListener() {

		@Override
		public void onFinished(int id, int type, Bitmap thumb) {
			// Type 4 results fill the strip and type 5 results fill the preview array, both at the
			// slot id passed to execute.
			if(type==ScreenShotLib.type_of_thumbnail_quick_seek){
			thumbnails[id] = thumb;	
			}else 	if(type==ScreenShotLib.type_of_thumbnail_quick_seek_big){
				bigThumbnails[id] = thumb;	
				if(id==currentIndex){
					bigThumbnail.setImageBitmap(thumb);
				}
			}
			invalidate();
		}

		@Override
		public void onFinished(int index, int type, Bitmap thumb, ImageView imageView) {
		}

		@Override
		public void onFinished(int video_id, String path, Bitmap thumb) {
			
		}

		@Override
		public void onFinished(int video_id,
				ScreenShotBean mScreenShotData, Bitmap thumb) {
			
		}
	};

	public void reSet() {
		// Cancels every queued task and recycles all bitmaps, emptying their slots. hasGenBigImage
		// returns to false, so the next press requests large images again.
		hasListThumbnail = false;
		isRecying = true;
		currentIndex = 0;
		hasGenBigImage = false;
		if (bigThumbnail != null) {
			bigThumbnail.setImageBitmap(null);
		}
		for (int i = screenShotLibList.size() - 1; i >= 0; i--) {
			ScreenShotLib tempLib = screenShotLibList.get(i);
			if (!tempLib.isCancelled()) {
				tempLib.cancel(true);
			}
			screenShotLibList.remove(tempLib);
		}
		if (thumbnails != null && thumbnails.length > 0) {
			for (int i = 0; i < thumbnails.length; i++) {
				Bitmap temp = thumbnails[i];
				if (temp != null && (!temp.isRecycled())) {
					temp.recycle();
					thumbnails[i] = null;
				}
			}
		}
		if (bigThumbnails != null && bigThumbnails.length > 0) {
			for (int i = 0; i < bigThumbnails.length; i++) {
				Bitmap temp = bigThumbnails[i];
				if (temp != null && (!temp.isRecycled())) {
					temp.recycle();
					bigThumbnails[i] = null;
				}
			}
		}
		isRecying = false;
	}
	
	private boolean isRecying = false;
boolean hasGenBigImage = false;
	public void setBigThumbnail(ImageView imageView) {
		bigThumbnail = imageView;
	}

	public int getViewHeight() {
		return viewHeight;
	}
}
