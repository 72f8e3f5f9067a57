package com.talrolio.android.nil;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.talrolio.android.nil.adapter.PlayerListAdapter;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.LogData;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.CPUInfo;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.QuickSeekView;

import java.io.File;

public class CMPlayer extends BaseActivity {
	private static String filename = "";
	/*** 滚动条拖动时间间隔 ***/
	public static int SEEK_INTERVAL_MIN = 84;
	/**
	 * 浮动窗口管理器
	 */
	public static WindowManager mWindowManager = null;
	boolean showFps = false;

	View.OnTouchListener mOnTouchListener_3 = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// All touches are consumed. On the lock layer a touch only reveals the unlock button.
			if (v == lockLayout) {
				if (unlock != null && !unlock.isShown()) {
					unlock.setVisibility(View.VISIBLE);
				}
				return true;
			}
			return true;
		}
	};

	private long mStartTime = 0;
	private int seekIngTime = 0;
	int playerState = 2;
	boolean isPlayerSeekBarTracking = false;
	boolean mShownPlayContollerPanel = true;
	boolean isVisible = true;
	String fileName = "";
	String playParams = "";

	protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the item already playing does not restart it but still marks it selected.
			if (playingIndex != position) {
				playIndexOf(position);
			}
			playerListAdapter.setSelectIndex(position);
		}
	};

	/*
	 * 双指缩放视频，其余触摸交给手势检测
	 */
	View.OnTouchListener mOnTouchListener_2 = new View.OnTouchListener() {
		final static int NONE = 0;
		final static int DRAG = 1;
		final static int ZOOM = 2;
		int action_mode = NONE;
		float oldDist = 1;
		float newDist = 1;
		final int scaleBase = 30;
		int flag = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// ACTION_MASK strips the pointer index, so a second finger's down and up match the
			// POINTER cases.
			switch (action & MotionEvent.ACTION_MASK) {
				// 主手指按下
				case MotionEvent.ACTION_DOWN:
					action_mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// A second finger closer than scaleBase to the first starts no zoom and leaves
					// the mode as DRAG.
					if (oldDist > scaleBase) {
						action_mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (action_mode == ZOOM) {
						newDist = spacing(event);
						// oldDist is never updated during a pinch, so the gap is always measured
						// from where the second finger landed. Only every fifth qualifying move
						// resizes, by 5% each time. For example, going from 200 to 220 apart grows
						// the view ×1.05 on moves 1, 6, 11 and so on.
						if (Math.abs((newDist - oldDist)) > 10
								&& (flag++) % 5 == 0) {
							if ((newDist - oldDist) > 10) {
								resizeVideoView(1.05f);
							} else if (oldDist - newDist > 10) {
								resizeVideoView(0.95f);
							}
						}
						// Zoom moves return here, so mGestureDetector never sees them and a pinch
						// cannot also scroll or seek.
						return true;
					}
					break;
				// 手指抬起
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					isPlayerSeekBarTracking = false;
					isGestureScrolling = false;
					action_mode = NONE;

					// The Handler is built on the UI thread, so llMid is hidden there one second
					// after a finger lifts.
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							llMid.setVisibility(View.GONE);
						}
					};
					handler.postDelayed(runnable, 1000);
					break;
			}
			mGestureDetector.onTouchEvent(event);
			return true;
		}
	};

	/**
	 * 等待处理结束
	 */
	private Runnable endWaitingRunnable = new Runnable() {
		public void run() {
			endOpen();
			sendMessage(2, 0);
			mLogData = new LogData();
			mLogData.setMoviePath(fileName);
			mLogData.setMovieName(filename);
			mLogData.setOperationTime(Global.getCurrentTime());
			mLogData.setStartTime(MainActivity.formatTime(mStartTime));
			if (currentItem != null) {
				mLogData
						.setSize(MainActivity.formatFileSize(currentItem.fileSize));
				mLogData
						.setDuration(MainActivity.formatTime(currentItem.videoFullTime));
			} else {
				// Without a media item, the size comes from the file on disk, or "0MB" if it is
				// missing, and the duration is logged as "0".
				File file = new File(fileName);
				if (file.exists()) {
					mLogData
							.setSize(MainActivity.formatFileSize(file.length()));
				} else {
					mLogData.setSize("0MB");
				}
				mLogData.setDuration("0");
			}
			player_seek_image.setImageOf(fileName,
					(int) nativeGetDurationTime());

			if (volume > 0) {
				if (currenVolume > volume) {
					// currenVolume is a float, so this is float division: 15 over 10 gives ×1.5.
					// It is applied only when above the stored volume, and the volume > 0 guard
					// keeps the divisor nonzero.
					nativeSetVolumeMultiplier(currenVolume / volume);
				}
			}
		}
	};
	/**
	 * 字幕刷新时间间隔
	 */
	public long SUBTITLE_DEFER_TIME = 500;
	int bottomBarTime = 0;
	int currentTime = 0;
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			// fps playstate(timer)
			if (!isPlayerSeekBarTracking) {
				if (playerState == 1) {
					bottomBarTime++;
					// Counts ticks since the last interaction. On the seventh tick the controls
					// hide, or the soft keys are hidden again if the controls are already gone.
					if (bottomBarTime >= 7) {
						bottomBarTime = 0;
						if (mShownPlayContollerPanel) {
							switchPlayContollerPanel();
						} else {
							/**
							 * 虚拟键隐藏判断
							 */
							if (!isHomeKeyPressed) {
								isVisible = true;
								switchSoftKeyBarVisiblity();
							}
						}
						if (unlock != null && unlock.isShown()) {
							unlock.setVisibility(View.GONE);
						}
					}
					// 通知栏
					procPanelHide();
					rightToolsBarTime++;
					if (rightToolsBarTime >= 7 && llSlide.isShown()) {
						llSlideBarLeft.performClick();
					}
					int fps = nativeGetFPS();
					int decTime = nativeGetVideoDecAvgTime();
					long currentTimt = nativeGetCurrTime();
					long durationTime = nativeGetDurationTime();
					currentTime = (int) nativeGetCurrTime();
					playParams = String.valueOf(currentTimt);
					if (Setting.bShowSubtitleOrNot) {
						procTitle(currentTimt);
					} else {
						tvSubtitle.setVisibility(View.GONE);
					}

					// 处理片段播放
					if (isCutPlay && playerState == 1) {
						// Playback time is in milliseconds while cutStopTime is in seconds. The
						// cut ends once the whole second reaches it.
						if (currentTimt / 1000 >= cutStopTime) {
							switchPlayState();
							cut_seekbar.setProgress((int) cutStartTime);
							isCutPlay = false;
						}
					}
					// 检测文件播放是否结束
					if (currentTimt >= durationTime
							&& nativeGetEnd() == 1
							&& playerState == 1) {

						if (mLockScreen) {
							unlockPanel();
						}

						switchPlayState();
						hideAd(1);
						if (!showingVideoWindow) {
							playNextOrPrev(true);
							// Returning skips the rest of this tick's UI refresh for the file that
							// just ended.
							return;
						} else {
							/**
							 * 关闭浮动窗口
							 */
							if (mWindowManager != null && smallVideoView != null) {
								// Errors from removing the floating view are ignored so that
								// nativeClose still runs.
								try {
									mWindowManager.removeView(smallVideoView);
								} catch (Exception e) {
								}
								nativeClose();
							}
							setPlayerResult(false);
							needMiniVideoWindow = false;
							if (mSubtitle != null) {
								mSubtitle.closeAllSubtitle();
								mSubtitle = null;
							}
							finish();
						}
					}
					if (showFps) {
						String fpsString = "";
						if (fps >= 0)
							fpsString = String.format("FPS:%d.%d[vda:%d]", fps
									/ 100, fps % 100, decTime);

						tvFps.setText(fpsString);
					}
					// 显示seekimageview

					if (durationTime > 0 && player_seek_image.isShown())
						player_seek_image
								.setProgress((int) (currentTime * 100 / durationTime));
					// 更新滚动条
					tvCurrTime.setText(playtime2Display(currentTimt));
					tvDtime.setText(playtime2Display(durationTime));

					// Seek bar max and progress are in whole seconds.
					playerSeekBar.setMax((int) durationTime / 1000);
					playerSeekBar.setProgress((int) currentTimt / 1000);
					if (isCut && isCutPlay) {
						cut_seekbar.setProgress((int) currentTimt / 1000);
					}
					// 浮动窗口播放进度条
					if (smallSeek != null && durationTime != 0) {
						int progress = (int) (100 * currentTimt / durationTime);

						smallSeek.setProgress(progress);
					}
					if (mTopMessagePanel.getVisibility() == View.VISIBLE) {
						changeBattery(mBatteryInfo.getBatteryScale(),
								mBatteryInfo.getCurrentBattery());
						tvFileName.setText(filename);
						tvMessage.setText(mBatteryInfo.getBatteryInfoText());

						if (mBatteryInfo.getIsCharging()) {
							batteryCharging.setVisibility(View.VISIBLE);
						} else {
							batteryCharging.setVisibility(View.GONE);
						}
					}
					if (!Setting.bShowBettoryMsg) {
						mTopMessagePanel.setVisibility(View.GONE);
					}
					if (showingVideoWindow) {
						myHandler.sendEmptyMessage(0);
					}
				}
			}
		}

	};
	int rightToolsBarTime = 0;
	long time = 0L;
	boolean hasStart = false;
	private boolean hasNext = false;

	Runnable playerRunnable = new Runnable() {
		public void run() {
			int failedTimes = 30;
			// begin
			nativeOpen(fileName, NativeLibrary.getSDKVersionNumber(),
					playParams, CPUInfo.cpuCount);
			// Polls the native view for video size up to 30 times, 50 ms apart (about 1.5 s).
			// endPlayerRunnable is posted exactly once, either as soon as both sides are positive
			// or after the last try.
			while (failedTimes-- > 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				videoHeight = NativeSurfaceView.getVideoHeight();
				videoWidth = NativeSurfaceView.getVideoWidth();
				if (videoHeight > 0 && videoWidth > 0) {
					runOnUiThread(endPlayerRunnable);
					return;
				}
			}
			if (!(videoHeight > 0 && videoWidth > 0)) {
				runOnUiThread(endPlayerRunnable);
			}
		}
	};

	/**
	 * 等待播放结束
	 */
	Runnable endPlayerRunnable = new Runnable() {
		public void run() {
			if (playerState != 1) {
				switchPlayState();
			}
			rescaleVideoView(1);
			updateViewPosition(1, 1);
			Log.e("CMPlayer", "hasPlayed-->" + nativeGetDurationTime());
		}
	};

	PowerManager.WakeLock mWakeLock = null;
	boolean isScrrenOn = false;
	boolean isDestroied = false;
	public AudioTrack mAudio = null;

	View.OnClickListener seekOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Seeking is ignored while playerState is 2, its initial value.
			if (playerState != 2) {
				long currentTime = nativeGetCurrTime();
				long durationTime = nativeGetDurationTime();
				if (v == btnSeek) {
					bottomBarTime = 0;
					if (Global.seek_by_percent == false) {
						// In fixed mode SEEK_INTERVAL_MIN is in seconds: 84 becomes 84000 ms. In
						// percent mode it is a share of the duration: 84 of 120000 ms is 100800
						// ms.
						currentTime += SEEK_INTERVAL_MIN * 1000;
					} else {
						currentTime += (SEEK_INTERVAL_MIN * durationTime) / 100;
						if (currentTime > durationTime)
							currentTime = durationTime;
					}
				} else if (v == tvSeekingTime) {
					// Applies the seconds gathered in seekIngTime, then resets it so the next tap
					// starts from zero.
					currentTime += seekIngTime * 1000;
					seekIngTime = 0;
					tvFileName.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.VISIBLE);
				} else {
					bottomBarTime = 0;
					if (Global.seek_by_percent == false) {
						currentTime -= SEEK_INTERVAL_MIN * 1000;
					} else {
						currentTime -= (SEEK_INTERVAL_MIN * durationTime) / 100;
						if (currentTime < 0) {
							currentTime = 0;
						}
					}
				}
				// Reaching or passing the end moves on to the next item instead of seeking. Only a
				// backward jump can still need the lower clamp.
				if (currentTime >= durationTime) {
					playNextOrPrev(true);
				} else {
					if (currentTime > durationTime)
						currentTime = durationTime;
					if (currentTime < 0)
						currentTime = 0;
					playerSeek(currentTime);
				}
			}
		}
	};
	int mFileKey = 323234312;
	private int videoHeight;
	private int videoWidth;
	float cutStartTime;
	float cutStopTime;
	private LinearLayout llMid;
	MarqueeText tvFileName;
	TextView tvMessage;
	ImageView batteryCharging;
	ImageButton btnSeek;
	private BatteryInfo mBatteryInfo;
	SeekBar playerSeekBar;
	private TextView tvCurrTime;
	private TextView tvDtime;
	private TextView tvFps;
	private TextView tvSeekingTime;
	private TextView tvSubtitle;
	LinearLayout mTopMessagePanel;
	QuickSeekView player_seek_image;
	int volume = 0;
	int volumeShowTime = 0;
	int lightShowTime = 0;
	GestureDetector mGestureDetector;
	boolean isGestureScrolling = false;
	private boolean mLockScreen = false;
	private boolean mLastLockScreen = false;
	float currenVolume;
	private int mLockTipsHideTime = 0;

	LinearLayout toolsBar = null;
	int topBarHeight = 0;
	int minWidth = Global.windowMiniWidth;
	int minHeight = 0;
	int maxWidth = 0;
	int maxHeight = 0;
	int miniVideoWidth = 0;
	int miniVideoHeight = 0;
	float videoScale = 0.0F;

	/**
	 * 设置声音通道
	 */
	ToggleButton leftChannel;
	ToggleButton rightChannel;

	CompoundButton.OnCheckedChangeListener soundCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (mAudio != null) {
				float leftChannels = 0.0f;
				float rightChannels = 0.0f;
				// Each channel is either full or silent. Unchecking both mutes the track.
				if (leftChannel.isChecked()) {
					leftChannels = 1.00f;
				}
				if (rightChannel.isChecked()) {
					rightChannels = 1.00f;
				}
				leftChannel
						.setBackgroundResource(leftChannel.isChecked() ? R.drawable.audio_channel_focus
								: R.color.transparent);
				rightChannel
						.setBackgroundResource(rightChannel.isChecked() ? R.drawable.audio_channel_focus
								: R.color.transparent);
				mAudio.setStereoVolume(leftChannels, rightChannels);
			}
		}
	};
	Runnable startPlayRunnable = new Runnable() {
		public void run() {
			sendMessage(1, 0);
			NativeLibrary.loadNativeLibrary();
			int ret = nativeOpen(fileName,
					NativeLibrary.getSDKVersionNumber(), playParams,
					CPUInfo.cpuCount);
			if (ret >= 0) {
				getFileInfo();

				// Waits up to 100 × 50 ms (about 5 s) for a decoded frame size. endWaitingRunnable
				// runs once either way: break skips the later check, and a timeout falls through
				// to it.
				int failedTimes = 100;
				while (failedTimes-- > 0) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					videoHeight = NativeSurfaceView.getVideoHeight();
					videoWidth = NativeSurfaceView.getVideoWidth();
					if (videoHeight > 0 && videoWidth > 0) {
						// end waiting

						runOnUiThread(endWaitingRunnable);
						break;
					}
				}

				if (!(videoHeight > 0 && videoWidth > 0)) {
					runOnUiThread(endWaitingRunnable);
				}
			} else {
				// A negative return from nativeOpen means the file could not be opened.
				// needMiniVideoWindow is cleared before finish() so no floating window is set up
				// for it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(
								CMPlayer.this,
								String.format("can't open %s to play", fileName),
								Toast.LENGTH_SHORT).show();
						needMiniVideoWindow = false;
						finish();
					}
				});
			}
		}
	};
	View.OnClickListener batteryInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles only between VISIBLE and GONE. An INVISIBLE view is left as is.
			if (batterInfo.getVisibility() == View.VISIBLE) {
				batterInfo.setVisibility(View.GONE);
			} else if (batterInfo.getVisibility() == View.GONE) {
				batterInfo.setVisibility(View.VISIBLE);
			}
		}
	};
	RelativeLayout lockLayout = null;
	ImageView unlock = null;
	TextView batterInfo = null;
	LinearLayout llSlide = null;
	PlayerListAdapter playerListAdapter;
	LinearLayout llSlideBarLeft;
	MediaLibrary.MediaItem currentItem = null;
	public RelativeLayout smallVideoView = null;
	SeekBar smallSeek = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;

	LogData mLogData = null;
	SeekBar cut_seekbar;
	int playingIndex = 0;
	boolean isHomeKeyPressed;
	boolean isCut;
	boolean isCutPlay;
	private SubtitleLib mSubtitle;
	
}
