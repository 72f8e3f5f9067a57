package com.talrolio.android.nil.multiplewindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts one MoboVideoView in a floating system window, with control bars, drag, pinch resize, and
 * a small logo that stands in for the window while it is minimized. Drag and resize both work
 * through the shared wmParams.
 */
public class WindowCreateLib {

	Context mContext = null;
	RelativeLayout layout_2 = null;
	FrameLayout smallVideoViewLayout = null;
	LayoutInflater inflater = null;
	MoboVideoView mMoboVideoView = null;

	LinearLayout topLayout = null;
	LinearLayout bottomLayout = null;
	ImageView small_video_window_contraller = null;
	TextView subtitleView = null;
	SeekBar playProgress = null;

	ImageButton topLogo;
	ImageButton topEntrance;
	ImageButton topClose;
	ImageButton topIncrease;
	ImageButton topDecrease;
	ImageView bottomPlay;
	ImageView mutipleLogo = null;

	WindowManager mWindowManager = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	OnStateChangedListener mOnStateChangedListener = null;

	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == topClose) {
				mMoboVideoView.stop();
				mMoboVideoView.setVisibility(View.GONE);
				if (mOnVideoPlayedStateChangedListener != null) {
					mOnVideoPlayedStateChangedListener.onFinished(mMoboVideoView.indexFlag);
				}

			} else if (v == topLogo) {
				minisizeWindow();

			} else if (v == mutipleLogo) {
				restoreWindow();

			} else if (v == topEntrance) {
				Intent i = new Intent((Activity) mContext, mContext.getClass());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				i.setAction(Intent.ACTION_MAIN);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				// A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				mContext.getApplicationContext().startActivity(i);

			} else if (v == bottomPlay) {
				if (mMoboVideoView.isPlaying()) {
					mMoboVideoView.pause();
					bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
				} else {
					mMoboVideoView.startPlay();
					bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
				}
			} else if (v == topIncrease) {
				mMoboVideoView.increase();
			} else if (v == topDecrease) {
				mMoboVideoView.decrease();
			}
		}
	};

	OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Passes the bar's 0..100 value, since the max is set to 100 in init.
			mMoboVideoView.seekTo(seekBar.getProgress());
		}
	};

	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = new OnVideoPlayedStateChangedListener() {

		boolean resize = false;

		@Override
		public void onStart() {
			if (mMoboVideoView.duration != 0) {
				// Converts to a 0..100 percentage. For example, position 30000 of 120000 gives 25.
				// Skipped when duration is 0 to avoid dividing by zero.
				playProgress.setProgress((mMoboVideoView.currentPosition) * (100) / (mMoboVideoView.duration));
			}
			bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
		}

		@Override
		public void onFinished(int index) {
			removeView();
			mMoboVideoView.setVisibility(View.GONE);
			((MultipleWindowActivity) mContext).viewCreateLibArray[mMoboVideoView.indexFlag].invisibleView();
			// The host activity closes once no video window is left showing.
			if (((MultipleWindowActivity) mContext).showingVideoCount() == 0) {
				((MultipleWindowActivity) mContext).finish();
			}
		}

		@Override
		public void onProgressChanged(int index, int progress) {
			playProgress.setProgress(progress);
		}

		@Override
		public void onSizeChanged(int index, int width, int height) {
			wmParams.width = width;
			wmParams.height = height;
			try {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height,Gravity.CENTER);
				mMoboVideoView.setLayoutParams(layoutParams);
				smallVideoViewLayout.measure(MeasureSpec.makeMeasureSpec(
						width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						height, MeasureSpec.EXACTLY));
				layout_2.layout(wmParams.x, wmParams.y, wmParams.x + wmParams.width,wmParams.y + wmParams.height);
				mWindowManager.updateViewLayout(layout_2, wmParams);
			} catch (Exception e) {
			}

		}
	};

	OnTouchListener mOnTouchListener = new OnTouchListener() {

		float disX;
		float disY = 0.0f;
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		float oldDist = 1f;
		float newDist = 1f;
		final int scaleBase = 30;
		int action_mode = NONE;

		float endX;
		float endY;
		long startTime = 0;
		long endTime = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			endX = event.getRawX();
			endY = event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Offset between the finger and the window's top-left, so the window keeps its
				// place under the finger. For example, finger x 500 and window x 400 give disX
				// 100; moving the finger to 600 puts the window at 500.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				updateViewPosition(wmParams.x, wmParams.y);
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				action_mode = DRAG;
				startTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Zoom starts only when the two fingers are more than 30 px apart. Otherwise the
				// mode stays DRAG from ACTION_DOWN.
				if (oldDist > scaleBase) {
					action_mode = ZOOM;
				}
				break;
			// Every UP, including the end of a drag, toggles play and pause. The controller icon
			// shows while paused.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action_mode = NONE;
				endTime = System.currentTimeMillis();
				if (mMoboVideoView.isPlaying()) {
					small_video_window_contraller.setVisibility(View.VISIBLE);
					mMoboVideoView.pause();
				} else {
					small_video_window_contraller.setVisibility(View.GONE);
					mMoboVideoView.startPlay();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Resetting the counter keeps the control bars up while the user is interacting.
				synchronized (WindowCreateLib.this) { showTime = 0; }
				if (action_mode == DRAG) {
					int x = (int) (endX - disX);
					int y = (int) (endY - disY);
					updateViewPosition(x, y);
				} else if (action_mode == ZOOM) {
					newDist = spacing(event);
					float temp = Math.abs(newDist - oldDist);
					if (temp > 10f) {
						// Only every third qualifying move event changes the size, so a pinch
						// steps gradually. oldDist is not reset, so once the spread is more than
						// 10 px from the start, every third move keeps stepping.
						if (flag++ % 3 == 0) {
							if (newDist - oldDist > 10f) {
								mMoboVideoView.increase();
							} else if (oldDist - newDist > 10f) {
								mMoboVideoView.decrease();
							}
							break;
						}

					}
				}
				break;
			default:
				break;
			}
			// A short tap on the minimized logo is left to the click listener
			if (view == mutipleLogo) {
				// Threshold is in milliseconds. Returning false lets the click listener see the
				// tap and restore the window.
				return endTime - startTime >= 300;
			}
			return true;
		}

		int flag = 0;
	};

	@SuppressLint("InflateParams")
	public WindowCreateLib(Context con) {
		mContext = con;
		inflater = LayoutInflater.from(con);
		init();
	}

	/**
	 * Must run before initWindowManager, which adds layout_2 to the window manager.
	 */
	void init() {
		layout_2 = (RelativeLayout) inflater.inflate(R.layout.window_layout,null);
		smallVideoViewLayout = (FrameLayout) layout_2.findViewById(R.id.small_video_view_layout);
		mutipleLogo = new ImageView(mContext);
		mutipleLogo.setBackgroundResource(R.drawable.mobo_small);
		mutipleLogo.setOnTouchListener(mOnTouchListener);

		topLayout = (LinearLayout) layout_2.findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) layout_2.findViewById(R.id.bottom_layout);
		topLogo = (ImageButton) layout_2.findViewById(R.id.top_logo);
		topEntrance = (ImageButton) layout_2.findViewById(R.id.top_entrance);
		topClose = (ImageButton) layout_2.findViewById(R.id.top_close);
		topIncrease = (ImageButton) layout_2.findViewById(R.id.top_increase);
		topDecrease = (ImageButton) layout_2.findViewById(R.id.top_decrease);
		bottomPlay = (ImageView) layout_2.findViewById(R.id.bottom_play);
		small_video_window_contraller = (ImageView) layout_2.findViewById(R.id.small_video_view_contraller);
		small_video_window_contraller.setVisibility(View.GONE);
		subtitleView = (TextView) layout_2.findViewById(R.id.subtitle_view);
		playProgress = (SeekBar) layout_2.findViewById(R.id.bottom_progress);

		topLogo.setOnClickListener(mOnClickListener);
		topEntrance.setOnClickListener(mOnClickListener);
		topClose.setOnClickListener(mOnClickListener);
		bottomPlay.setOnClickListener(mOnClickListener);
		topIncrease.setOnClickListener(mOnClickListener);
		topDecrease.setOnClickListener(mOnClickListener);
		mutipleLogo.setOnClickListener(mOnClickListener);
		playProgress.setMax(100);

		playProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		layout_2.setOnTouchListener(mOnTouchListener);

	}

	@SuppressWarnings("deprecation")
	void initWindowManager() {
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Not focusable, so key input keeps going to whatever is behind the floating window.
		wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y absolute screen offsets, which the drag arithmetic
		// assumes.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		int width = mMoboVideoView.viewWidth;
		int height = mMoboVideoView.viewHeight;
		// Falls back to 320x180 until the view reports a nonzero size.
		if (width != 0 && height != 0) {
			wmParams.width = width;
			wmParams.height = height;
		} else {
			wmParams.width = 320;
			wmParams.height = 180;
		}
		wmParams.x = 0;
		// Windows stack down the screen by index. With a height of 180, index 2 starts at y 360.
		wmParams.y = wmParams.height * mMoboVideoView.indexFlag;
		wmParams.format = PixelFormat.RGBA_8888;
		mWindowManager.addView(layout_2, wmParams);

		mMoboVideoView.measure(MeasureSpec.makeMeasureSpec(wmParams.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(wmParams.height, MeasureSpec.EXACTLY));

		// Hides the control bars after they have been shown for a while
		mTimer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				if ((topLayout.getVisibility() == View.VISIBLE) || (bottomLayout.getVisibility() == View.VISIBLE)) {
					// The task ticks once a second, so the bars hide after about nine seconds of
					// no movement. The timer thread cannot touch views, so hiding is posted to
					// mHandler.
					synchronized (WindowCreateLib.this) {
						if (showTime++ > 7) {
							showTime = 0;
							mHandler.sendEmptyMessage(0);
						}
					}
				}
			}
		};
		mTimer.schedule(task, 1000, 1000);
	}

	int showTime = 0;

	Timer mTimer = null;

	TimerTask task = null;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Each teardown step has its own try, so a view that was never added does not stop the timer
	 * from being cancelled.
	 */
	public void removeView() {
		try {
			if (mMoboVideoView != null) {
				mMoboVideoView.stop();
			}
		} catch (Exception e) {

		}
		try {
			if (smallVideoViewLayout != null && mMoboVideoView != null) {
				smallVideoViewLayout.removeView(mMoboVideoView);
			}
			if (mWindowManager != null && layout_2 != null) {
				mMoboVideoView.setOnTouchListener(null);
				try {
					layout_2.removeView(mMoboVideoView);
					mWindowManager.removeView(layout_2);
				} catch (Exception e) {
				}
				try {
					mWindowManager.removeView(mutipleLogo);
				} catch (Exception e) {

				}
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void addVideoView(MoboVideoView m) {
		if (m != null) {
			try {
				mMoboVideoView = m;
				mMoboVideoView.setOnVideoPlayedStateChangedListener(mOnVideoPlayedStateChangedListener);
				mMoboVideoView.setOnTouchListener(mOnTouchListener);
				// Index 0 draws the video beneath the other children of the frame, so overlays
				// stay on top.
				smallVideoViewLayout.addView(mMoboVideoView, 0);
				// Must follow the assignment of mMoboVideoView, because it reads the view's size
				// and indexFlag.
				initWindowManager();

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wmParams.width,wmParams.height,Gravity.CENTER );
				mMoboVideoView.setLayoutParams(lp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void updateViewPosition(int x, int y) {
		wmParams.x = x;
		wmParams.y = y;
		try {
			// The same params move whichever of the full window or the logo is currently visible.
			if (layout_2.getVisibility() == View.VISIBLE) {
				mWindowManager.updateViewLayout(layout_2, wmParams);
			} else {
				mWindowManager.updateViewLayout(mutipleLogo, wmParams);
			}
		} catch (Exception e) {

		}
	}

	private float spacing(MotionEvent event) {
		// Returns 0 with fewer than two pointers, which never exceeds scaleBase.
		if (event.getPointerCount() < 2) {
			return 0;
		}
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setOnStateChangedListener(OnStateChangedListener l) {
		this.mOnStateChangedListener = l;
	}

	public interface OnStateChangedListener {
		void visibleVideoView(int position);

		void invisibleVideoView(int position);
	}

	public void minisizeWindow() {
		mMoboVideoView.pause();
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.invisibleVideoView(mMoboVideoView.indexFlag);
		}
		wmParams.width = Global.dip2px(mContext, 30);
		wmParams.height = Global.dip2px(mContext, 29);
		// The logo takes the window's current x and y, because wmParams is shared.
		mWindowManager.addView(mutipleLogo, wmParams);
		layout_2.setVisibility(View.GONE);
		mutipleLogo.setVisibility(View.VISIBLE);
	}

	public void restoreWindow() {
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.visibleVideoView(mMoboVideoView.indexFlag);
		}
		layout_2.setVisibility(View.VISIBLE);
		if (small_video_window_contraller != null) {
			small_video_window_contraller.setVisibility(View.GONE);
		}
		mutipleLogo.setVisibility(View.GONE);
		if (mutipleLogo.getParent() != null) {
			mWindowManager.removeView(mutipleLogo);
		}
	}

}
