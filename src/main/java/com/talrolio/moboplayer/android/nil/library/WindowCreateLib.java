package com.talrolio.moboplayer.android.nil.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.moboplayer.android.nil.view.OnVideoPlayedStateChangedListener;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建窗口类，拥有窗口最小化功能 根据状态变换，切换界面，自定义窗口大小
 */
public class WindowCreateLib {
	private static final String TAG = "WindowCreateLib";
	Context mContext = null;
	RelativeLayout layout = null;
	LayoutInflater inflater = null;
	// 绘制的小部件及屏蔽掉的控制状态

	MoboVideoView mMoboVideoView = null;

	LinearLayout topLayout = null;
	LinearLayout bottomLayout = null;
	TextView subtitleView = null;
	SeekBar playProgress = null;
	ImageView mutipleLogo = null;

	ImageView topLogo, topEntrance, topClose, bottomPlay;
	ImageView topIncrease, topDecrease;
	ImageView player_window_bg;
	ProgressBar loading = null;// 正在加载

	WindowManager mWindowManager = null;
	WindowManager.LayoutParams logoParams;

	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();// 布局参数

	// 视频播放控制变量
	int currentPosition = 0;
	int duration = 0;

	PlayerStateData mPlayerStateData = null;
	LocalVideoData mLocalVideoData = null;
	boolean hasPlayerActivityFinished = false;
	public WindowParams mWindowParams = null;
	LocalDecodeModelLib mLocalDecodeModelLib = null;
	

	// 系统自带广播查看是否锁屏
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	TelephonyManager mTelephonyManager = null;
	PhoneCommingListener mPhoneCommingListener = null;
	TelephonyListener mTelephonyListener;
	
	public boolean isEnabled = false;
	private boolean hasSoftDecodeEnabled = false;
	
	AudioManager mAudioManager = null;
	SensorManager sensorManager;

	private int tag = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private DisplayMetrics dm = null;
	private int screenSize = 0;
	private DataSaveLib dataSaveLib = null;
	private FloatStateData mFloatStateData = null;
	/**
	 * Stays -1 until the first volume broadcast arrives.
	 */
	public float currentVolume = -1;

	public String logContent = "";
	// 控制操作锁
	private final Object miniLock = new Object();
	private boolean inMiniTransition = false;
	// 暂存的播放状态（0 播放中，1 暂停）
	private int lastState = MoboVideoView.state_stop;
	private boolean playFromOutSide=false;
	
	public interface OnStateChangedListener {
		public void visibleVideoView(int tag);

		public void invisibleVideoView(int tag);
	}

	/**
	 * Callbacks to the owner: onAdded after the window is attached, and onPrepared with the tag
	 * when a video has loaded. onError fires on a setup or hardware-only failure, and onClosed
	 * after the window is removed.
	 */
	public interface PlayerWindowListener {
		public void onClosed(WindowCreateLib mWindowCreateLib, String videoPath);

		public void onPrepared(int tag);

		public void onError();
		
		public void onAdded();

		/** The open-player button; true when the owner opened the player itself. */
		default boolean onOpenPlayer(WindowCreateLib mWindowCreateLib, PlayerStateData data) {
			return false;
		}
	}

	/** Gives the next video to play in place of the window's own list; null closes the window. */
	public interface NextVideoProvider {
		LocalVideoData getNextVideo(WindowCreateLib window, LocalVideoData currentVideoData, boolean error);
	}

	PlayerWindowListener mPlayerWindowListener = null;
	NextVideoProvider mNextVideoProvider = null;
	boolean isMinisized = false;// 是否最小化了

	boolean hasGotWidth = false;
	int minWidth = 270;
	int minHeight = 0;
	int maxWidth = 0;
	int maxHeight = 0;// 最大宽高度
	int miniVideoWidth = 0;
	int miniVideoHeight = 0;// 宽和高，用于存最小化窗口
	float videoScale = 0.0f;

	// 光线传感器：光线为 0 时暂停，恢复后继续播放
	float lastLightValue = 1.0f;
	boolean isLightChanged = false;
	SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			float value = event.values[0];
			// A reading of exactly 0 pauses once per dark period, unless playback should continue
			// with the screen off.
			if (value == 0.0) {
				if (!isLightChanged) {
					isLightChanged = true;
					lastLightValue = 0.0f;
					if (!mPlayerStateData.isPlayAfterScreenOff) {
						lastState = mMoboVideoView.getPlayState();
						pause();
					}
				}
			} else {
				isLightChanged = false;
				// Resumes only on the first non-zero reading after darkness, and only if playback
				// was running when it went dark.
				if (lastLightValue == 0.0f) {
					lastLightValue = value;
					if (lastState == MoboVideoView.state_play && mMoboVideoView.getPlayState() != MoboVideoView.state_play) {
						start();
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public WindowCreateLib(Context context, PlayerStateData mPlayerStateData,
			boolean hasPlayerActivityFinished,boolean hasSoftDecodeEnabled) {
		this.hasSoftDecodeEnabled = hasSoftDecodeEnabled;
		
		this.mContext = context;
		mLocalDecodeModelLib = new LocalDecodeModelLib(context);
		this.hasPlayerActivityFinished = hasPlayerActivityFinished;
		this.mPlayerStateData = mPlayerStateData;
		// currentIndex must be a valid index into dataList.
		this.mLocalVideoData = mPlayerStateData.dataList
				.get(mPlayerStateData.currentIndex);
		inflater = LayoutInflater.from(mContext);

		// 初始窗口宽度（不受 minWidth 下限限制）
		int windowWidth = minWidth;

		if (mContext instanceof Activity) {
			dm = new DisplayMetrics();
			Activity activity = ((Activity) mContext);
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int realWidth = Global.getRealScreenSize(true, activity);
			int realHeight = Global.getRealScreenSize(false, activity);
			// The long side is treated as width and the short side as height, regardless of
			// orientation.
			screenWidth = Math.max(realWidth, realHeight);
			screenHeight = Math.min(realWidth, realHeight);
			// Diagonal in whole inches, truncated. For example, 1920x1080 at 480 dpi gives
			// 2203/480 = 4, which selects the last branch: a window 756 px wide and minWidth 540.
			screenSize = (int) (Math.sqrt(screenWidth * screenWidth
					+ screenHeight * screenHeight) / dm.densityDpi);
			if (screenSize >= 10) {
				windowWidth = screenHeight / 4;
				minWidth = screenHeight / 6;
			} else if (screenSize >= 7) {
				windowWidth = screenHeight / 3;
				minWidth = screenHeight / 4;
			} else if (screenSize > 5) {
				windowWidth = screenHeight * 3 / 5;
				minWidth = screenHeight * 2 / 5;
			} else {
				windowWidth = screenHeight * 7 / 10;
				minWidth = screenHeight / 2;
			}
		
		}
		
		this.mWindowParams = new WindowParams();
		// minWidth never goes below 360 px. This includes the 270 default kept when the context is
		// not an Activity.
		if (minWidth < 360) {
			minWidth = 360;
		}
		

		// Background playback uses a 1x1 window, so nothing visible is shown.
		if (this.mPlayerStateData.playBackground) {
			this.mWindowParams.windowWidth = 1;
			this.mWindowParams.windowHeight = 1;
		} else if (this.mPlayerStateData.isSaveSize) {
			dataSaveLib = new DataSaveLib(mContext, "data_float_size.tmp", true);
			mFloatStateData = (FloatStateData) dataSaveLib.readData();
			if (mFloatStateData == null) {
				mFloatStateData = new FloatStateData();
			}
			// A saved size, with its position, is used only when it is wider than the computed
			// default. Otherwise the default width is used with a 16:9 height, e.g. 756 gives 425.
			if (mFloatStateData.width > windowWidth) {
				this.mWindowParams.windowWidth = mFloatStateData.width;
				this.mWindowParams.windowHeight = mFloatStateData.height;
				this.mWindowParams.x = mFloatStateData.x;
				this.mWindowParams.y = mFloatStateData.y;
			} else {
				this.mWindowParams.windowWidth = windowWidth;
				this.mWindowParams.windowHeight = windowWidth * 9 / 16;
			}
		} else {
			this.mWindowParams.windowWidth = windowWidth;
			this.mWindowParams.windowHeight = windowWidth * 9 / 16;
		}

		init();
		logContent = "starttime = " + System.currentTimeMillis() + "\r\n";
		subtitleLib = new SubtitleLib();
	}
	
	void initSize() {
	}

	private void logPlayer(String tag) {
		try {
			// -999 and -1 mark values that are unavailable without a view. Throwable is caught so
			// logging never breaks the caller.
			int playState = mMoboVideoView != null ? mMoboVideoView.getPlayState() : -999;
			int pos = mMoboVideoView != null ? mMoboVideoView.getCurrentPosition() : -1;
			int dur = mMoboVideoView != null ? mMoboVideoView.getDuration() : -1;
			int vw = mMoboVideoView != null ? mMoboVideoView.getVideoWidth() : -1;
			int vh = mMoboVideoView != null ? mMoboVideoView.getVideoHeight() : -1;
			Log.d(TAG, "[" + tag + "] isMinisized=" + isMinisized
					+ " layoutVis=" + (layout != null ? layout.getVisibility() : -1)
					+ " hasParent=" + (mMoboVideoView != null && mMoboVideoView.getParent() != null)
					+ " playState=" + playState + " posMs=" + pos + " durMs=" + dur
					+ " v=" + vw + "x" + vh + " wm=" + wmParams.width + "x" + wmParams.height
					+ " xy=" + wmParams.x + "," + wmParams.y);
		} catch (Throwable e) {
			Log.e(TAG, "[" + tag + "] logPlayer failed", e);
		}
	}

	void init() {
		layout = (RelativeLayout) inflater.inflate(mContext.getResources().getIdentifier("float_window_layout", "layout", mContext.getPackageName()), null);
		mutipleLogo = new ImageView(mContext);
		mutipleLogo.setBackgroundResource(mContext.getResources().getIdentifier("float_window_logo", "drawable", mContext.getPackageName()));
		mutipleLogo.setOnTouchListener(mOnTouchListener);
		mutipleLogo.setVisibility(View.GONE);

		topLayout = (LinearLayout) layout.findViewById(mContext.getResources().getIdentifier("top_layout", "id", mContext.getPackageName()));
		bottomLayout = (LinearLayout) layout.findViewById(mContext.getResources().getIdentifier("bottom_layout", "id", mContext.getPackageName()));

		topLogo = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("top_logo", "id", mContext.getPackageName()));
		topEntrance = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("top_entrance", "id", mContext.getPackageName()));
		topClose = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("top_close", "id", mContext.getPackageName()));

		topIncrease = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("top_increase", "id", mContext.getPackageName()));
		topDecrease = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("top_decrease", "id", mContext.getPackageName()));

		bottomPlay = (ImageView) layout.findViewById(mContext.getResources().getIdentifier("bottom_play", "id", mContext.getPackageName()));
		subtitleView = (TextView) layout.findViewById(mContext.getResources().getIdentifier("subtitle_view", "id", mContext.getPackageName()));
		playProgress = (SeekBar) layout.findViewById(mContext.getResources().getIdentifier("bottom_progress", "id", mContext.getPackageName()));
		loading=(ProgressBar) layout.findViewById(mContext.getResources().getIdentifier("loading", "id", mContext.getPackageName()));
		player_window_bg=(ImageView) layout.findViewById(mContext.getResources().getIdentifier("player_window_bg", "id", mContext.getPackageName()));
		player_window_bg.setVisibility(View.INVISIBLE);
		
		// 设置监听方法
		topLogo.setOnClickListener(mOnClickListener);
		topEntrance.setOnClickListener(mOnClickListener);
		topClose.setOnClickListener(mOnClickListener);
		bottomPlay.setOnClickListener(mOnClickListener);

		topIncrease.setOnClickListener(mOnClickListener);
		topDecrease.setOnClickListener(mOnClickListener);
		mutipleLogo.setOnClickListener(mOnClickListener);
		playProgress.setMax(100);
		playProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		layout.setOnTouchListener(mOnTouchListener);
		
	}


	void initWindowManager() {
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// TYPE_APPLICATION_OVERLAY needs API 26 and the overlay permission. FLAG_NOT_FOCUSABLE
		// leaves key input to the window underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;

		int width = mMoboVideoView.getVideoViewWidth();
		int height = mMoboVideoView.getVideoViewHeight();
		if (this.mPlayerStateData.playBackground) {
			wmParams.width = 1;
			wmParams.height = 1;
		} else if(width!=0 && height!=0){
			wmParams.width = width;
			wmParams.height = height;
		}else{

			wmParams.width = minWidth;
			wmParams.height = minWidth * 9 / 16;
		}
		wmParams.x = this.mWindowParams.x;
		wmParams.y = this.mWindowParams.y;

		// A positive size from mWindowParams always wins. The view size and minWidth fallbacks
		// apply only when it is not positive.
		if (this.mWindowParams.windowWidth > 0
				&& this.mWindowParams.windowHeight > 0) {
			wmParams.width = this.mWindowParams.windowWidth;
			wmParams.height = this.mWindowParams.windowHeight;
		}

		mWindowManager.addView(layout, wmParams);// 创建View
		
		logoParams=new WindowManager.LayoutParams();
		// logoParams must exist before minisizeWindow or updateViewPosition uses it.
		logoParams.copyFrom(wmParams);
		
	}
	
	public void setPlayFromOutside(boolean playFromOutSide){
		this.playFromOutSide=playFromOutSide;
	}

	public void setNextVideoProvider(NextVideoProvider nextVideoProvider) {
		this.mNextVideoProvider = nextVideoProvider;
	}

	public void setPlayerWindowListener(PlayerWindowListener playerWindowListener) {
		this.mPlayerWindowListener = playerWindowListener;
	}

	/**
	 * The backdrop always shows. visible only controls the loading spinner.
	 */
	void showBg(boolean visible){
		this.player_window_bg.setVisibility(View.VISIBLE);
		if (LocalDecodeModelLib.checkIsMusic(this.mLocalVideoData.absPath)) {
			this.player_window_bg.setBackgroundResource(mContext.getResources().getIdentifier("player_window_music_bg", "drawable", mContext.getPackageName()));
		} else {
			this.player_window_bg.setBackgroundResource(mContext.getResources().getIdentifier("mobo_video_default", "drawable", mContext.getPackageName()));
		}
		if(visible){
			loading.setVisibility(View.VISIBLE);
		}
	}
	
	void hideBg(){
		this.player_window_bg.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	// 关闭窗口
	public void removeView() {
		// Order matters: the wake lock and timer go first, so no tick runs against a stopped view.
		// The icon window is removed only while minimized, and isMinisized is cleared so it is not
		// removed twice.
		Log.e(TAG, "removeView()");
		logContent += "playNextOrRemove send msg finish player...\r\n";
		try {
			releaseScreenOnSetting();
			if (mWindowManager != null && layout != null) {
				cancelTimer();
				try {
					if (this.mMoboVideoView != null) {
						
						this.mMoboVideoView.stop();
					}
				} catch (Exception e) {
				}
				
				this.mMoboVideoView.setOnTouchListener(null);
				try {
					layout.removeView(mMoboVideoView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					mWindowManager.removeView(layout);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (isMinisized) {
						isMinisized=false;
						mWindowManager.removeView(mutipleLogo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		isEnabled = false;
		logContent += "Float window finished.=============================\r\n";
		logContent += "endtime = " + System.currentTimeMillis() + "\r\n";
		Log.e("", logContent += "=============================\r\n");
		// The log buffer is reset, so a reused instance starts fresh.
		logContent = "";
	}

	@SuppressWarnings("deprecation")
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initSize();
			if (v == topClose) {
				logContent += "topClose send msg finish player...\r\n";
				Log.d("seekTo", logContent);
				sendMessage(MSG_FINISH_PLAYER, 0, null);
				// 点击关闭按钮
			} else if (v == topLogo) {
				minisizeWindow();
				
			} else if (v == mutipleLogo) {
				restoreWindow();
				
			} else if (v == topEntrance) {
					// 打开播放界面
					if (mMoboVideoView != null) {
						// Saves the current play state so the opened player can continue in the
						// same state.
						mPlayerStateData.playerState = mMoboVideoView
								.getPlayState();
					}
					if (mPlayerWindowListener != null
							&& mPlayerWindowListener.onOpenPlayer(WindowCreateLib.this, mPlayerStateData)) {
						return;
					}
					// Relaunches the host Activity class as a launcher start from the application
					// context, which requires FLAG_ACTIVITY_NEW_TASK. mContext must be an Activity
					// for the cast.
					Intent intent = new Intent((Activity) mContext,
							mContext.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					if(playFromOutSide){
						intent.putExtra("restore_from_background_ignore_this_new_task", true);
					}
					mContext.getApplicationContext().startActivity(intent);
			} else if (v == bottomPlay) {
				exchangePlayState();
			} else if (v == topIncrease) {
				rescaleVideoView(1.1f);
			} else if (v == topDecrease) {
				rescaleVideoView(0.9f);
			}
		}
	};

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is a percentage and duration is in milliseconds, so the result is in
			// seconds. For example, 50% of 120000 ms seeks to 60.
			mMoboVideoView.seekTo((seekBar.getProgress()
					* mMoboVideoView.getDuration() / 100) / 1000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

	};

	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = new OnVideoPlayedStateChangedListener() {

		@Override
		public void onSizeChanged(int width, int height) {
			wmParams.width = width;
			wmParams.height = height;
			try {
				// Resizes the window and the video view together. Failures are ignored, for
				// example when the window is no longer attached.
				mWindowManager.updateViewLayout(layout, wmParams);
				layout.layout(wmParams.x, wmParams.y, wmParams.x
						+ wmParams.width, wmParams.y + wmParams.height);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
				mMoboVideoView.setLayoutParams(lp);
	
			} catch (Exception e) {

			}

		}

		@Override
		public void onProgressChanged(int p) {
			playProgress.setProgress(p);
		}

		@Override
		public void onStart() {
			// Guards the percentage division while duration is still 0.
			if (mMoboVideoView.getDuration() != 0) {
				playProgress
						.setProgress(((mMoboVideoView.getCurrentPosition() * 100)
								/ mMoboVideoView.getDuration()));
			}
			bottomPlay
					.setBackgroundResource(mContext.getResources().getIdentifier("float_window_pause", "drawable", mContext.getPackageName()));
		}

		@Override
		public void onFinished() {
			logContent += "onFinished send msg finish player...\r\n";
			removeView();
			mMoboVideoView.setVisibility(View.GONE);
		}

	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		float disX, disY = 0.0f;
		float endX, endY;
		float oldDist = 1f;
		float newDist = 1f;
		final int scaleBase = 30;
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		int action_mode = NONE;

		long startTime = 0;
		long endTime = 0;
		long secondDownTime = 0;
		int flag = 0;// 0 第一次点击 1第二次点击

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			initSize();
			endX = event.getRawX();
			endY = event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Records the offset between the finger and the window corner and keeps it during
				// the drag, so the window doesn't jump to the finger.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				updateViewPosition(wmParams.x, wmParams.y);

				if (topLayout.isShown()) {
					// 隐藏
					topLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
				} else {
					// 显示
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
				action_mode = DRAG;
				// A second touch-down within 500 ms of the previous one toggles play (0 playing, 1
				// paused), except while minimized. Every touch-down also toggles the toolbars.
				if (System.currentTimeMillis() - startTime < 500
						&& mMoboVideoView != null && !isMinisized) {
					if (mMoboVideoView.getPlayState() == MoboVideoView.state_play) {
						pause();
					} else if (mMoboVideoView.getPlayState() == MoboVideoView.state_pause) {
						start();
					}
				}
				startTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action_mode = NONE;
				endTime = System.currentTimeMillis();
				// The geometry is saved on every lift when size saving is enabled.
				if (dataSaveLib != null) {
					mFloatStateData.height = wmParams.height;
					mFloatStateData.width = wmParams.width;
					mFloatStateData.x = wmParams.x;
					mFloatStateData.y = wmParams.y;
					dataSaveLib.saveData(mFloatStateData);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging resets the toolbar auto-hide countdown.
				showTime = 0;
				if (action_mode == DRAG) {// 拖动事件
					updateViewPosition((int) (endX - disX), (int) (endY - disY));
				} else if (action_mode == ZOOM) {
					// 缩放事件
					newDist = spacing(event);
					// Zoom changes only when the finger distance moves more than 10 px, in 5%
					// steps. oldDist is updated only then, so slow pinches still add up.
					if (Math.abs(newDist - oldDist) > 10) {
						if (newDist - oldDist > 0) {
							rescaleVideoView(1.05f);

						} else if (oldDist - newDist > 0) {
							rescaleVideoView(0.95f);

						}
						oldDist = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// A second finger counts as a pinch only if it is more than 30 px from the first.
				// spacing returns 0 with one pointer.
				if (oldDist > scaleBase) {
					action_mode = ZOOM;
				}
				break;
			}
			// On the icon, a press under 300 ms returns false, so the view's own click handling
			// still runs and restores the window.
			if (v == mutipleLogo && (endTime - startTime) < 300) {
				// 触发点击事件
				return false;
			}
			return true;
		}
	};

	
	/**
	 * 从最小化恢复播放窗口。添加防重入标志；先显示视频布局，再移除最小化图标，
	 * 然后 seek 回最小化时的进度并按之前的状态播放或暂停。
	 */
	public void restoreWindow() {
		// The guard covers only the synchronous part of the method. The flag is cleared in
		// finally, before the delayed fallback runs.
		synchronized (miniLock) {
			if (inMiniTransition) return;
			inMiniTransition = true;
		}
		try {
			if (!isMinisized || layout == null || mMoboVideoView == null) return;
			isMinisized = false;

			// 重置 wmParams
			wmParams.width = mWindowParams.windowWidth;
			wmParams.height = mWindowParams.windowHeight;

			// 准备好要 seek + play 的动作（先挂 SurfaceReady listener，surface ready 后才 play）
			final boolean[] played = {false};
			Runnable startPlayback = () -> {
				if (played[0]) return;
				played[0] = true;
				try {
					if (mMoboVideoView == null) return;
					// lastEndTime is in seconds, because minisizeWindow and the timer store
					// position / 1000. seekTo takes the same unit elsewhere in this class.
					int target = mLocalVideoData != null ? mLocalVideoData.lastEndTime : 0;
					mMoboVideoView.seekTo(target);
					// lastState 1 means paused. Any other value, including the initial 2, resumes
					// playing.
					if (lastState == MoboVideoView.state_pause) {
						mMoboVideoView.pause();
					} else {
						mMoboVideoView.start();
						startTimer();
					}
				} catch (Throwable t) {
					Log.e(TAG, "restoreWindow play failed", t);
				}
			};

			// 先挂 callback 再尝试显示
			mMoboVideoView.setOnSurfaceReadyListener(startPlayback);

			// 唤出视频布局
			layout.setVisibility(View.VISIBLE);
			try {
				mWindowManager.updateViewLayout(layout, wmParams);
			} catch (Throwable ignore) {}

			// 移除旧的最小化图标
			mutipleLogo.setVisibility(View.GONE);
			try {
				mWindowManager.removeView(mutipleLogo);
			} catch (Throwable ignore) {}

			// 兜底：500ms 后强制播放
			mHandler.postDelayed(() -> {
				// Detaches the surface listener. played[0] still prevents a second run if the
				// callback already fired.
				mMoboVideoView.setOnSurfaceReadyListener(null);
				startPlayback.run();
			}, 500);
		} finally {
			synchronized (miniLock) { inMiniTransition = false; }
		}
	}

	/**
	 * 最小化窗口 —— 隐藏视频窗并挂一个可拖动的图标。
	 * 记录 lastEndTime（让 restoreWindow 能 seek 回来），添加防重入。
	 */
	public void minisizeWindow() {
		synchronized (miniLock) {
			if (inMiniTransition) return;
			inMiniTransition = true;
		}
		try {
			if (isMinisized || layout == null || mMoboVideoView == null) return;
			isMinisized = true;
			// Saved before pausing so that restoreWindow knows whether to resume.
			lastState = mMoboVideoView.getPlayState();

			// 记录当前播放进度（让 restoreWindow 能 seek 回来）
			try {
				// Stored in seconds so that restoreWindow can seek back to it.
				mLocalVideoData.lastEndTime = mMoboVideoView.getCurrentPosition() / 1000;
			} catch (Throwable ignore) {}

			// 暂停视频
			try { mMoboVideoView.pause(); } catch (Throwable ignore) {}
			cancelTimer();

			// The icon window takes the video window's type, flags and position, sized to the top
			// logo as last measured. If topLogo has never been measured, that size is 0.
			logoParams.copyFrom(wmParams);
			logoParams.width = topLogo.getMeasuredWidth();
			logoParams.height = topLogo.getMeasuredHeight();
			try { mWindowManager.addView(mutipleLogo, logoParams); } catch (Throwable ignore) {}

			// Hiding the layout is what makes updateViewPosition move the icon window instead of
			// the video window.
			layout.setVisibility(View.INVISIBLE);
			mutipleLogo.setVisibility(View.VISIBLE);
		} finally {
			synchronized (miniLock) { inMiniTransition = false; }
		}
	}

	/**
	 * 切换播放，如果是已经播放完成的，则关闭视频
	 */
	public void playNextOrRemove() {
		playNextOrRemove(false);
	}

	private void playNextOrRemove(boolean error) {
		Log.e("", "playNextOrRemove...");
		
		cancelTimer();
		LocalVideoData next = null;
		int pl;
		if (mNextVideoProvider != null) {
			next = mNextVideoProvider.getNextVideo(this, mLocalVideoData, error);
			pl = next == null ? -1 : this.mPlayerStateData.currentIndex;
		} else {
			// getNext reads currentIndex before it is changed below.
			pl = getNext();
		}
		// A speed that is not applied to all lasts for one item only.
		if(!this.mPlayerStateData.applyPlaySpeedToAll && this.mPlayerStateData.playSpeed!=1.0f){
			this.mPlayerStateData.playSpeed=1.0f;
		}
		// -1 from getNext means there is no next item: the end of the list in mode 0, or mode 5.
		// Finishing goes through mHandler.
		if (pl == -1|| this.mPlayerStateData.isClosedAfterCurrentOne()) {
			// finish
			this.logContent += "playNextOrRemove send msg finish player...\r\n";
			this.sendMessage(MSG_FINISH_PLAYER, 0, null);
		} else {
			showBg(true);
			this.mPlayerStateData.currentIndex = pl;
			this.mLocalVideoData = next != null ? next : this.mPlayerStateData.dataList
					.get(this.mPlayerStateData.currentIndex);
			this.mPlayerStateData.currentPath=mLocalVideoData.absPath;
			String params = this.mLocalVideoData.soundTrackSelectedIndex + "\n"
					+ this.mLocalVideoData.subtitleSelectedIndex + "\n"
					+ this.mLocalVideoData.decodePriority;

			this.mMoboVideoView.stop();
			this.layout.removeView(mMoboVideoView);
			// Resetting minHeight makes the next rescaleVideoView recompute minHeight and
			// videoScale from the new video.
			this.minHeight = 0;
			initMoboVideoView();
			// Index 0 draws the video first, under the layout's other children.
			this.layout.addView(mMoboVideoView, 0);
			this.mPlayerStateData.params = params;
			updateViewPosition(wmParams.x, wmParams.y);

		}

	}

	/**
	 * Modes not listed, such as 4, return the current index, so the same item plays again.
	 */
	private int getNext() {
		int nextIndex = mPlayerStateData.currentIndex;
		switch (mPlayerStateData.playerLoopMode) {
		case 0:// 列表播放，到末尾结束
			// At the last index, mode 0 returns -1 (finish) and mode 1 wraps to 0.
			if (mPlayerStateData.currentIndex >= mPlayerStateData.dataList
					.size() - 1) {
				nextIndex = -1;
			} else {
				nextIndex++;
			}
			break;
		case 1:// 列表循环
			if (mPlayerStateData.currentIndex >= mPlayerStateData.dataList
					.size() - 1) {
				nextIndex = 0;
			} else {
				nextIndex++;
			}
			break;
		case 2:// 随机
			nextIndex = (int) (Math.random() * mPlayerStateData.dataList.size());
			while (nextIndex >= mPlayerStateData.dataList.size()) {
				nextIndex = nextIndex % mPlayerStateData.dataList.size();
			}
			break;
		case 5:// 仅播放当前
			nextIndex = -1;
			break;
		default:
			break;
		}
		return nextIndex;
	}



	/**
	 * 重新分配视频尺寸
	 * 
	 * @param scale
	 */
	public void rescaleVideoView(float scale) {
		try {
			// A background-only session keeps its 1x1 window.
			if (this.mPlayerStateData.playBackground) {
				return;
			}
			if (mMoboVideoView != null) {
				
				int videoWidth = mMoboVideoView.getVideoWidth();
				int videoHeight = mMoboVideoView.getVideoHeight();
				// Audio files, and videos of unknown size, get a 16:9 window at minWidth whatever
				// the scale.
				if(LocalDecodeModelLib.checkIsMusic(this.mMoboVideoView.getCurrentVideoPath())){
					this.miniVideoWidth = minWidth;
					this.miniVideoHeight=this.miniVideoWidth*9/16;
				} else if (videoWidth == 0 || videoHeight == 0) {
					this.miniVideoWidth = minWidth;
					this.miniVideoHeight=this.miniVideoWidth*9/16;
				}else{
					// This runs once per video. For example, a 1920x1080 video with minWidth 540
					// gives minHeight 303 and videoScale 1.777. The current window width is kept
					// and the height follows the aspect ratio.
					if (minHeight == 0) {
						minHeight = (int) ((float) videoHeight * minWidth / videoWidth);
						this.videoScale = videoWidth / (float) videoHeight;
						int logoHeight = topLogo.getHeight();
						
						if (wmParams.width != 0) {
							miniVideoWidth = wmParams.width;
							miniVideoHeight = (int) (miniVideoWidth / this.videoScale);
						} else {
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}
					}
					
					this.miniVideoWidth = (int) (miniVideoWidth * scale);
					this.miniVideoHeight = (int) (miniVideoHeight * scale);
					
					if (scale >= 1.0f) {
						// maxWidth becomes the shorter display side and maxHeight the longer one,
						// so the limits don't depend on orientation.
						maxWidth = mWindowManager
								.getDefaultDisplay().getWidth();
						maxHeight = mWindowManager
								.getDefaultDisplay().getHeight();
						int maxY = Math.max(maxWidth, maxHeight);
						maxWidth = Math.min(maxWidth, maxHeight);
						maxHeight = maxY;
						if (this.miniVideoWidth >= maxWidth) {
							this.miniVideoWidth = maxWidth;
							this.miniVideoHeight = (int) (this.miniVideoWidth / this.videoScale);
							if (miniVideoHeight >= maxHeight) {
								miniVideoHeight = maxHeight;
								miniVideoWidth = (int) (miniVideoHeight * videoScale);
							}
						} else if (this.miniVideoHeight >= maxHeight) {
							this.miniVideoHeight = maxHeight;
							this.miniVideoWidth = (int) (this.miniVideoHeight * this.videoScale);
						}

						// After clamping to the display, any result below the minimum snaps back
						// to minWidth x minHeight.
						if (this.miniVideoWidth < minWidth
								|| this.miniVideoHeight < minHeight) {
							this.miniVideoWidth = minWidth;
							this.miniVideoHeight = minHeight;
						}
					} else if (scale < 1.0f) {
						if (this.miniVideoWidth < minWidth
								|| this.miniVideoHeight < minHeight) {
							this.miniVideoWidth = minWidth;
							this.miniVideoHeight = minHeight;
						}
					}
				}
				mWindowParams.windowHeight = this.miniVideoHeight;
				mWindowParams.windowWidth = miniVideoWidth;
				wmParams.width = miniVideoWidth;
				wmParams.height = miniVideoHeight;
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
						miniVideoWidth, miniVideoHeight);

				mMoboVideoView.setLayoutParams(rl);
				mMoboVideoView.measure(View.MeasureSpec.makeMeasureSpec(
						miniVideoWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(miniVideoHeight,
								View.MeasureSpec.EXACTLY));
				
			
				layout.layout(wmParams.x, wmParams.y, wmParams.x
						+ wmParams.width, wmParams.y + wmParams.height);
				mWindowManager.updateViewLayout(layout, wmParams);
				if (dataSaveLib != null) {
					mFloatStateData.height = miniVideoHeight;
					mFloatStateData.width = miniVideoWidth;
					mFloatStateData.x = wmParams.x;
					mFloatStateData.y = wmParams.y;
					dataSaveLib.saveData(mFloatStateData);
				}

				
				// maxWidth stays 0 until a zoom-in has run, so before that the ratio is 0 and the
				// 12 dp size is used. After that, 14 dp is used only when the window is at most
				// half the shorter display side.
				float ggWidth = maxWidth / (float) miniVideoWidth;
				if (ggWidth < 2) {
					subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Global.dip2px(mContext, 12));
				} else {
					subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Global.dip2px(mContext, 14));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放//暂停
	 */
	public void start() {
		mMoboVideoView.start();
		bottomPlay
				.setBackgroundResource(mContext.getResources().getIdentifier("float_window_pause", "drawable", mContext.getPackageName()));
		startTimer();
	}

	public void pause() {
		cancelTimer();
		mMoboVideoView.pause();
		bottomPlay
				.setBackgroundResource(mContext.getResources().getIdentifier("float_window_play", "drawable", mContext.getPackageName()));
	}

	public void exchangePlayState() {
		if (mMoboVideoView.isPlaying()) {
			this.pause();
		} else {
			this.start();
		}
	}

	public void addVideoView(int tag) {
		enableScreenOnSetting();
		this.tag = tag;
		this.isEnabled = true;
		registerReceiver();

		try {
			initMoboVideoView();
			
			initWindowManager();
			
			this.layout.addView(mMoboVideoView, 0);

			// Index 0 puts the label first in drawing order, beneath the video view just added.
			if ((mMoboVideoView.getVersionFlag()==1)||mMoboVideoView.isBaseVersion()) {
				TextView unsupport_title = new TextView(mContext);
				unsupport_title.setBackgroundColor(Color.BLACK);
				unsupport_title.setTextSize(19);
				unsupport_title.setText("该版本暂不支持");
				this.layout.addView(unsupport_title, 0);
			}
			showBg(true);
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onAdded();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onError();
			}
		}

	}

	private void initMoboVideoView() {
		int decodeMode = mLocalVideoData.lastDecodeMode;
		String subPath = mLocalVideoData.absPath;
		String params = mPlayerStateData.params;
		// -1 means no mode has been recorded yet. The detected mode is cached on the item.
		if (decodeMode == -1) {
			decodeMode = mLocalDecodeModelLib.getDecodeModel(subPath);
			this.mLocalVideoData.lastDecodeMode = decodeMode;
		}
		// A speed other than 1.0, or a speed applied to all items, forces soft decoding.
		if (this.mPlayerStateData.playSpeed != 1.0f||this.mPlayerStateData.applyPlaySpeedToAll) {
			decodeMode = MoboVideoView.decode_mode_soft;
		}

		// This check comes last, so hasSoftDecodeEnabled or hardware-only overrides the speed rule
		// above.
		if(hasSoftDecodeEnabled||this.mPlayerStateData.isHardwareDecodeOnly){
			decodeMode = MoboVideoView.decode_mode_hard;
		}
		mMoboVideoView = new MoboVideoView(mContext, null, decodeMode,hasSoftDecodeEnabled);
		if(subtitleLib!=null){
			subtitleLib.setVideoView(mMoboVideoView);
		}
		
		mMoboVideoView.setHardwareDecodeOnly(this.mPlayerStateData.isHardwareDecodeOnly);
		mMoboVideoView.setOnVideoStateChangedListener(mOnVideoStateChangedListener);

		mMoboVideoView.setVideoPath(subPath, params);
	}

	MoboVideoView.OnVideoStateChangedListener mOnVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {

		@Override
		public void playFailed(String path, int errorCode) {
			cancelTimer();
			logPlayer("onVideoState:playFailed");
			// In hardware-only mode, a failure closes the window and reports onError instead of
			// trying another item.
			if (mPlayerStateData.isHardwareDecodeOnly) {
				logContent += "playFailed removeView...\r\n";
				removeView();
				if (mPlayerWindowListener != null) {
					mPlayerWindowListener.onError();
				}
				return;
			}
			// When hasSoftDecodeEnabled is false, a hardware failure only records soft decoding
			// for this item and returns, with no toast and no item switch.
			if (mMoboVideoView.getDecodeMode() == LocalDecodeModelLib.decode_mode_hard&&!hasSoftDecodeEnabled) {
				mLocalVideoData.lastDecodeMode = LocalDecodeModelLib.decode_mode_soft;
				return;
			}
			// Any other failure shows a toast and moves on. At the end of the list this closes the
			// window.
			Toast.makeText(mContext,
					String.format(mContext.getResources().getString(mContext.getResources().getIdentifier("player_file_plaied_failed", "string", mContext.getPackageName())), path),
					Toast.LENGTH_LONG).show();
			// 播放失败后，直接切换下一首
			playNextOrRemove(true);
		}

		@Override
		public void onPlayFinished(String path) {
			logPlayer("onVideoState:onPlayFinished");
		}

		@Override
		public void beforeChange(String path) {
			logPlayer("onVideoState:before");
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterChanged(String path) {
			logPlayer("onVideoState:after");
			loading.setVisibility(View.GONE);
			mLocalVideoData.lastDecodeMode = mMoboVideoView.getDecodeMode();

			
			// start() always runs first, so the timer and play icon get set. The saved playerState
			// (0 = playing) then decides whether playback stays running.
			start();
			if(mPlayerStateData.playerState==MoboVideoView.state_play){
				start();
			}else{
				pause();
			}
			
			int d = mMoboVideoView.getDuration() / 1000;
			int startTime = mLocalVideoData.lastEndTime;
			// Resumes from the saved second unless it falls within the last 10 s. For example,
			// duration 300 s with lastEndTime 295 restarts at 0.
			if (mLocalVideoData.lastEndTime > d - 10) {
				startTime = 0;
			}
			mMoboVideoView.seekTo(startTime);
			// The 1.01 scale runs the first size computation for the loaded video, since minHeight
			// is 0 for it, and grows the window by 1%.
			rescaleVideoView(1.01f);
			// 第一次进来需要先缩放一下
			
			if (!LocalDecodeModelLib.checkIsMusic(path)) {
				
				hideBg();
			} else {
				showBg(false);
			}
			startTimer();
			// 回调
			if (mPlayerWindowListener != null) {
				mPlayerWindowListener.onPrepared(tag);
			}
			
			//设置播放倍数
			if(mPlayerStateData.playSpeed!=1.0f){
				mMoboVideoView.setPlayMultiplier(mPlayerStateData.playSpeed);
				// A one-off speed is cleared once applied. With applyPlaySpeedToAll it carries
				// over to the next item.
				if(!mPlayerStateData.applyPlaySpeedToAll){
					mPlayerStateData.playSpeed=1.0f;
				}
			}
			
			//切换到选中的音轨
			if(mMoboVideoView.getDecodeMode()==MoboVideoView.decode_mode_hard){
				mMoboVideoView.changeAudioChannel(mLocalVideoData.soundTrackSelectedIndex);
			}
			closeAllSubtitle();
			//打开选中的字幕
			openAllSelectSubtitle();
		}

	};

	public int getCurrent() {
		return currentPosition;
	}

	public int getDecodeMode() {
		if (mMoboVideoView != null) {
			return mMoboVideoView.getDecodeMode();
		}

		// With no view yet, hardware mode is reported.
		return MoboVideoView.decode_mode_hard;
	}

	/**
	 * 更新悬浮窗位置
	 */
	private void updateViewPosition(int x, int y) {
		mWindowParams.x = x;
		mWindowParams.y = y;
		wmParams.x = x;
		wmParams.y = y;

		try {
			// The layout's visibility decides which window a drag moves: the video window when
			// visible, otherwise the minimized icon.
			if (this.layout.getVisibility() == View.VISIBLE) {
				mWindowManager.updateViewLayout(layout, wmParams);
			} else {
				logoParams.x = x;
				logoParams.y = y;
				mWindowManager.updateViewLayout(mutipleLogo, logoParams);
			}
		} catch (Exception e) {
		}
	}

	void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// showTime counts ticks while a toolbar is visible, and any drag resets it.
					// The post-increment compare first succeeds on the ninth tick, so the bars
					// hide about 9 seconds later.
					if ((topLayout.getVisibility() == View.VISIBLE
							|| bottomLayout.getVisibility() == View.VISIBLE)
							&& showTime++ > 7) {
						// 超时后隐藏
						showTime = 0;
						sendMessage(MSG_HIDE_TOOLS_BAR, 0, null);
					}
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						sendMessage(MSG_CHANGE_PROGRESS, 0, null);
					}
					try {

						currentPosition = mMoboVideoView.getCurrentPosition() / 1000;
						mLocalVideoData.lastEndTime = currentPosition;
						duration = mMoboVideoView.getDuration() / 1000;

						Log.e("", "currentPosition = " + currentPosition
								+ "---duration=" + duration);
						// 循环模式 4：在指定区间内循环
						if(mPlayerStateData.playerLoopMode==4
								&&(currentPosition<mPlayerStateData.recyle_partly_start_time||currentPosition>mPlayerStateData.recyle_partly_end_time)){
							mMoboVideoView.seekTo(mPlayerStateData.recyle_partly_start_time);
						}else{
							// Positions here are whole seconds, so with a duration of 120 the
							// switch fires once position reaches 119. A duration of 0 also counts
							// as finished.
							if (duration > 0 && currentPosition >= duration - 1
									|| duration == 0) {
								// 进入下一个播放
								logContent += "timer finish player...\r\n duration = "
										+ duration
										+ "---currentPosition="
										+ currentPosition + "\r\n";
								sendMessage(MSG_PLAY_NEXT_OR_FINISH, 0, null);
							}
						}
						// Subtitles are looked up at one-second precision. The handler converts
						// back to milliseconds.
						sendMessage(MSG_REFRESH_SUBTITLE, currentPosition, null);
					} catch (Exception e) {
						// Any exception while reading position or duration moves on to the next
						// item or closes the window.
						logContent += "timer finished player...\r\n" +e.getMessage()+"\r\n";
						sendMessage(MSG_PLAY_NEXT_OR_FINISH, 0, null);
					}

				}
			};
			// The task runs on the Timer's own thread, once a second after a one-second delay.
			// Toolbar hiding, progress, next-item and subtitle updates are handed to mHandler.
			mTimer.schedule(task, 1000, 1000);
		}
	}

	void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	Timer mTimer = null;
	TimerTask task = null;

	private final int MSG_HIDE_TOOLS_BAR = 0;
	private final int MSG_CHANGE_PROGRESS = 1;
	private final int MSG_FINISH_PLAYER = 2;
	private final int MSG_PLAY_NEXT_OR_FINISH = 3;
	private final int MSG_REFRESH_SUBTITLE=4;

	int showTime = 0;

	/**
	 * arg2 carries the tag so that mHandler can drop messages from an earlier session.
	 */
	void sendMessage(int what, int arg, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg;
		msg.arg2 = tag;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message carries the tag that was current when it was sent (see sendMessage).
			// Anything queued before addVideoView set a new tag is dropped here.
			if (msg.arg2 != tag) {
				return;
			}
			switch (msg.what) {
			case MSG_HIDE_TOOLS_BAR:
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				break;
			// onFinished removes the window first, then the listener is told which path was
			// playing.
			case MSG_FINISH_PLAYER:
				mOnVideoPlayedStateChangedListener.onFinished();
				if (mPlayerWindowListener != null) {
					mPlayerWindowListener.onClosed(WindowCreateLib.this,mLocalVideoData.absPath);
				}
				break;
			case MSG_CHANGE_PROGRESS:
				int pl = mMoboVideoView.getCurrentPosition();
				int dur = mMoboVideoView.getDuration();
				if (dur != 0) {
					mOnVideoPlayedStateChangedListener.onProgressChanged(((pl * 100) / dur));
				}
				
				break;
			case MSG_PLAY_NEXT_OR_FINISH:
				playNextOrRemove();
				break;
			case MSG_REFRESH_SUBTITLE:
				int t = msg.arg1;
				String content = subtitleLib
						.getTextSubtitle(t * 1000);
					if (content != null && !"".equals(content)) {
						content = content.replace("\n", "<br>");
						subtitleView.setText(Html.fromHtml(content));
					} else {
						subtitleView.setText("");
					}
				break;
			default:
				break;
			}
		}
	};



	class PhoneCommingListener extends PhoneStateListener {
		boolean hasOffhook=false;
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// 电话状态
			switch (state) {
			// Ringing minimizes and answering changes nothing. Idle restores only after a ring, so
			// a call that never rang never minimizes or restores.
			case TelephonyManager.CALL_STATE_IDLE:
				if(hasOffhook){
					restoreWindow();
				}
				hasOffhook=false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				hasOffhook=true;
				minisizeWindow();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接通
				break;
			default:

				break;
			}
		}
	}
	
	/**
	 * Same logic on the TelephonyCallback API, which exists from API 31.
	 */
	private class TelephonyListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
		boolean hasOffhook=false;
		@Override
		public void onCallStateChanged(int state) {
			// 电话状态
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if(hasOffhook){
					restoreWindow();
				}
				hasOffhook=false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				hasOffhook=true;
				minisizeWindow();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接通
				break;
			default:

				break;
			}
			
		}
	}

	// 判断是否亮屏
	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// With isPlayAfterScreenOff, screen events are ignored entirely.
			if(mPlayerStateData.isPlayAfterScreenOff){
				return;
			}
			if (action == null) {
				return;
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// The state is saved before pausing, so unlocking resumes only what was playing.
				lastState = mMoboVideoView.getPlayState();
				pause();
			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				if (lastState == MoboVideoView.state_play) {
					start();
				}
			}

		}
	}

	// 亮屏、媒体按键和音量变化的广播接收
	void registerReceiver() {
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    // Android 8.0及更高版本使用 RECEIVER_NOT_EXPORTED
		    mContext.registerReceiver(mPhoneScreenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
		    // 低于Android 8.0使用不带flags的注册方法
		    mContext.registerReceiver(mPhoneScreenReceiver, filter);
		}

		mediaButtonReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				handleMediaButtonAction(intent.getIntExtra("DATA_KEY", -1), intent.getLongExtra("DATA_KEY_PRESS_TIME", 0l));
			}
		};
		
		IntentFilter mediaButtonFilter=new IntentFilter("com.media.button.recev");
		mediaButtonFilter.setPriority(999);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    // Android 8.0及更高版本使用 RECEIVER_NOT_EXPORTED
			mContext.registerReceiver(mediaButtonReceiver, mediaButtonFilter, Context.RECEIVER_NOT_EXPORTED);
			mContext.registerReceiver(volumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), Context.RECEIVER_NOT_EXPORTED);
		} else {
		    // 低于Android 8.0使用不带flags的注册方法
			mContext.registerReceiver(mediaButtonReceiver, mediaButtonFilter);
			mContext.registerReceiver(volumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
		}
		
		mAudioManager=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public PhoneCommingListener getTelephonyListener(){
		if (this.mPhoneCommingListener == null) {
			this.mPhoneCommingListener = new PhoneCommingListener();
		}
		return this.mPhoneCommingListener;
	}

	/**
	 * Call only after registerReceiver. volumeChangedReceiver is always non-null, and
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	public void unregisterReceiver() {
		if (mPhoneScreenReceiver != null) {
			mContext.unregisterReceiver(mPhoneScreenReceiver);
		}
		if (mediaButtonReceiver != null) {
			mContext.unregisterReceiver(mediaButtonReceiver);
		}
		if (volumeChangedReceiver != null) {
			mContext.unregisterReceiver(volumeChangedReceiver);
		}
	}
	BroadcastReceiver mediaButtonReceiver;
	BroadcastReceiver volumeChangedReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	};
	
	public void handleMediaButtonAction(int keyCode, long pressTime){
		int state=MoboVideoView.state_stop;
		if(mMoboVideoView!=null){
			state=mMoboVideoView.getPlayState();
		}
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
				// A press time of 1500 or more skips to the next item. A shorter press toggles
				// play and pause.
				if (pressTime >= 1500) {
					// 长按跳下一首
					playNextOrRemove();
				} else {
					if(state==MoboVideoView.state_pause){
						start();
					}else if (state == MoboVideoView.state_play) {
						pause();
					}
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if(state==MoboVideoView.state_play){
					pause();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				if(state==MoboVideoView.state_pause){
					start();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				sendMessage(MSG_FINISH_PLAYER, 0, null);
				break;
			// Previous and next both advance to the next item.
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				sendMessage(MSG_PLAY_NEXT_OR_FINISH, 0, null);
				break;

			// Only pauses. It never starts playback.
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (state == MoboVideoView.state_play) {
					pause();
				}
				break;
			default:
				break;
		}
	}
	
	
	
	
	
	protected void enableScreenOnSetting(){
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// The lock has no timeout; releaseScreenOnSetting, called from removeView, releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,  "MoboPlayer2.0");
		mWakeLock.acquire();
	}
	
	protected void releaseScreenOnSetting(){
		if(mWakeLock!=null){
			mWakeLock.release();
			mWakeLock=null;
		}
	}
	PowerManager.WakeLock mWakeLock=null;
	
	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0f;
		}
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
			return 0f;
		}
	}

	SubtitleLib subtitleLib=null;
	protected void openAllSelectSubtitle() {
		ArrayList<LocalSubtitle> list = mLocalVideoData.getLocalSubtitleList();
		if (mLocalVideoData != null && list!=null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				LocalSubtitle sub = list.get(i);
				if (sub.isSelected) {
					// Embedded subtitles pass their list index as the stream index. External files
					// use 0.
					int stream_index = sub.isInnerSubtitle ? i : 0;
					openSubtitle(sub.title, stream_index, i);
				}
			}
		}
	}

	protected void openSubtitle(final String subPath, final int stream_index,
			final int sub_index) {
		// The subtitle file is opened off the calling thread.
		new Thread(){
			@Override
			public void run() {
					subtitleLib.openSubtitleFile(subPath, sub_index, stream_index);
			}
			
		}.start();
		
	}

	protected void closeAllSubtitle() {
		subtitleLib.closeAllSubtitle();
	}
	
	public class WindowParams {
		final int firstY = 40;
		final int paddingLeft = 5;
		final int paddingTop = 5;
		int maxX = 0;
		int maxY = 0;

		int x = 0;
		int y = 40;
		int windowWidth;
		int windowHeight;

		public WindowParams() {
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.maxX = WindowCreateLib.this.screenHeight;
				this.maxY = WindowCreateLib.this.screenWidth;
			} else {
				this.maxX = WindowCreateLib.this.screenWidth;
				this.maxY = WindowCreateLib.this.screenHeight;
			}
		}

		public void clone(WindowParams wParams) {
			x = wParams.x;
			y = wParams.y;
			windowHeight = wParams.windowHeight;
			windowWidth = wParams.windowWidth;
		}

		public void clonePosition(WindowParams wParams) {
			x = wParams.x;
			y = wParams.y;
		}

		public void addNew(WindowParams wParams) {
			x = wParams.x;
			y = wParams.y + wParams.windowHeight;
			windowHeight = wParams.windowHeight;
			windowWidth = wParams.windowWidth;

			// Stacks the new window below the given one with a 5 px gap. If it would pass maxY, it
			// starts a new column at firstY, 5 px to the right. For example, y 40 and height 200
			// with maxY 400 gives 40+200+200 > 400, so a new column.
			if (wParams.y + wParams.windowHeight + windowHeight > maxY) {
				// 总长度不够，新开一列
				this.y = firstY;
				this.x = wParams.x + wParams.windowWidth + paddingLeft;
			} else {
				y += paddingTop;
			}

		}
	}
}
