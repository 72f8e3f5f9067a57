package com.talrolio.android.nil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.LogData;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.weiqian.RecordLib;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.PlayerScaleViewLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import java.util.ArrayList;
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;

public class CMPlayer extends BaseActivity {
	public static int REQ_CODE_PLAYER = 9751;
	private FrameLayout flVideoView;
	NativeSurfaceView mSurfaceView;
	Timer mTimer;
	int mSdkVersion = 0;
	ImageButton btnSeek, btnPlay, btnSeekBack;
	TextView tvMessage;
	MarqueeText tvFileName;
	private TextView tvCurrTime;
	private TextView tvSeekingTime, tvMidCurrentTime;
	SeekBar playerSeekBar;
	private LinearLayout llMid;
	private LinearLayout llLoadingPanel;
	private int seekingPanelTime;
	private int seekIngTime = 0;
	RelativeLayout cut_loading;
	/** 截取视频进度显示 **/
	LinearLayout cut_loading_progres;
	TextView cut_loading_progres_text;

	LinearLayout llVolumeAndLight = null;
	int playerState = 2;
	int displayMode = 0;
	boolean isPlayerSeekBarTracking = false;
	boolean mShownPlayContollerPanel = true;
	boolean isVisible = true;
	String fileName = "";
	String playParams = "";
	/** 音量调节时 */
	float currenVolume;
	LinearLayout llSlide = null;
	float currentLight;
	boolean fromPlaylist = false;

	OrientationEventListener mOrientationEventListener = null;

	private int videoWidth;
	private int videoHeight;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public RelativeLayout smallVideoView = null;
	FrameLayout smallVideoViewLayout = null;
	SeekBar smallSeek = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;
	public boolean needResumeToStart = false;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	IntentFilter filter = null;
	long subtitleLoadDely = 0;

	boolean isGotSubtitle = false;
	boolean isRingCame = false;// 接电话的时候
	LogData mLogData = null;

	WeiqianImageView mWeiqianImageView = null;// 视乾
	RecordLib mRecordLib = null;// 视乾

	public int lastType = 0;

	static boolean isCutFinish = true;
	PlayerScaleViewLib mPlayerScaleViewLib = null;
	private BatteryInfo mBatteryInfo;
	private IDanmakuView mDanmakuView;

	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
	int playingIndex = 0;

	SharedPreferences.Editor edit = null;
	FrameLayout play_main_layout;
	FrameLayout player_video_cut_layout;
	ImageButton player_video_cut_btn_tip;
	QuickSeekView player_seek_image;
	CutScrollAdapter cut_scroll_adapter;

	int bottomBarTime = 0;
	int currentTime = 0;
	private boolean hasNext = false;
	PowerManager.WakeLock mWakeLock = null;
	boolean isScrrenOn = false;
	boolean isDestroied = false;

	public AudioTrack mAudio = null;
	int mFileKey = 323234312;
	private boolean mLockScreen = false;
	private boolean mLastLockScreen = false;

	public static WindowManager mWindowManager = null;

	WindowManager.LayoutParams lp;

	Button cut_back;

	CommenCommandLibGif mCommenCommandLibGif;

	int minWidth = Global.windowMiniWidth;

	PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;

	int lastState = 0;

	boolean isHomeKeyPressed;
	PopupWindow morePopupWindow;
	boolean isCut;
	boolean isCutSeek;
	boolean isCutPlay;
	boolean is_show_cut_tip;
	public int play_recyle_mode;
	public int recyle_partly_end_time;
	int cutType;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is ignored while the loading panel is shown.
		if (llLoadingPanel.getVisibility() == View.VISIBLE) {
			return false;
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

			// Left and right seek only while the controller panel is hidden. While it is shown,
			// they just reset bottomBarTime.
			if (!mShownPlayContollerPanel) {
				seekOnClickListener.onClick(btnSeekBack);
			} else {
				bottomBarTime = 0;
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

			if (!mShownPlayContollerPanel) {
				seekOnClickListener.onClick(btnSeek);
			} else {
				bottomBarTime = 0;
			}

		} else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			if (!mShownPlayContollerPanel) {
				switchPlayState();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (player_video_cut_btn_tip.getVisibility() == View.VISIBLE) {
				player_video_cut_btn_tip.setVisibility(View.GONE);
			}
			if (is_show_cut_tip) {
				edit.putBoolean("show_cut_tip", false);
				edit.commit();
			}
			if (isCut) {

				// Leaving cut mode resumes playback if it was playing before. playerState is
				// forced to 0 just before the toggle.
				if (lastState == 1 && playerState != 1) {
					playerState = 0;
					switchPlayState();
				}

				isCut = false;
				isCutSeek = false;
				isCutPlay = false;
				cut_loading.setVisibility(View.GONE);
				cut_loading_progres.setVisibility(View.GONE);
				cut_loading_progres_text.setText("0%");
				play_main_layout.setVisibility(View.VISIBLE);
				player_video_cut_layout.setVisibility(View.GONE);
				// An unfinished GIF cut (cutType 0) that is still running is cancelled through the
				// cut_back button handler.
				if (!isCutFinish && cutType == 0) {
					if (mCommenCommandLibGif != null && !mCommenCommandLibGif.hasStopped()) {
						cut_back.performClick();
					}
				}
			} else {
				if (llSlide.getVisibility() == View.VISIBLE) {
					llSlide.setVisibility(View.GONE);

					if (mSdkVersion >= 11) {
						// The soft key bar comes back only when no system UI flags are set and
						// Home was not pressed.
						if (getWindow().getDecorView().getSystemUiVisibility() == 0 && !isHomeKeyPressed) {
							isVisible = true;
							switchSoftKeyBarVisiblity();
						}
					}
				} else {
					stopPlay();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {

			// Moving to the next item needs more than one teleplay item or a playlist origin. The
			// index is advanced before the bound check.
			if (Global.teleplayList.size() > 1 || fromPlaylist) {
				Global.currentIndex++;
				if (Global.currentIndex >= Global.teleplayList.size() && fromPlaylist == false) {
					showToast(getResources().getString(com.talrolio.android.nil_release.R.string.no_next));
				} else {
					hideAd(1);

					setPlayerResult(true);
					// With needMiniVideoWindow cleared, onStop treats this as a real close and
					// broadcasts the result instead of opening a floating window.
					needMiniVideoWindow = false;
					finish();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {

		}

		else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
			seekOnClickListener.onClick(btnSeek);
		}

		else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
			seekOnClickListener.onClick(btnSeekBack);
		}

		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (mShownPlayContollerPanel) {
				bottomBarTime = 0;
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (mShownPlayContollerPanel) {
				bottomBarTime = 0;
			}
		}

		return false;
	}

	/**
	 * Besides setting the activity result, this saves the play position and log entry. It returns
	 * the intent so onStop can reuse it as a broadcast.
	 */
	Intent setPlayerResult(boolean next) {
		hasNext = next;
		Intent i = new Intent();
		i.putExtra("next", next);
		long start_time = nativeGetCurrTime();
		// The saved resume point backs off 5 s only once more than 10 s has played. For example,
		// 62,000 ms is saved as 57,000, while 8,000 stays 8,000.
		if (start_time > 10 * 1000) {
			start_time -= 5 * 1000;
		}

		if (mLogData != null && MainActivity.mOperationLog != null) {
			mLogData.setEndTime(MainActivity.formatTime(start_time));
			MainActivity.mOperationLog.addLog(mLogData);
		}

		savePlayTime(fileName, start_time, nativeGetDurationTime());
		i.putExtra("EXT_START_TIME", start_time);
		i.putExtra("EXT_TOTAL_TIME", nativeGetDurationTime());
		i.putExtra("video_path", fileName);
		setResult(Activity.RESULT_OK, i);
		return i;
	}

	@Override
	public void onResume() {
		super.onResume();

		// lastState is recorded in onPause, so playback resumes only if it was playing then.
		if (lastState == 1 && playerState != 1) {
			switchPlayState();
		}
		// This restores the lock that onStop released.
		if (mLastLockScreen) {
			mLastLockScreen = false;
			lockPanel();
		}
		danmakuResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (needMiniVideoWindow) {// 并未强制关闭
			if (isHomeKeyPressed) {// 按过home
				isHomeKeyPressed = false;
				// Home key operations "1" and "4" pull the video back from the floating window and
				// seek to playParams, falling back to 0 if it cannot be parsed. Operation "2"
				// closes the player, and "3" only restores the previous play state.
				if (Global.operation_of_home_key.equals("1")
						|| Global.operation_of_home_key.equals("4")) {

					lastState = playerState;
					if (mWindowManager != null) {
						stopSmallVideo();
					}
					changeScale();

					if (playerState != 1) {
						switchPlayState();
					}
					try {
						playerSeek(Global.parseLong(playParams));
					} catch (Exception e) {
						playerSeek(0);
					}
					restoreLastPlayState();
				} else if (Global.operation_of_home_key.equals("2")) {
					finish();
				} else if (Global.operation_of_home_key.equals("3")) {
					restoreLastPlayState();
				}
			}

		} else {
			if (isGotSubtitle) {
				isGotSubtitle = false;
				if (playerState != 1) {
					switchPlayState();
					needMiniVideoWindow = true;
				}
			} else if (isRingCame) {
				isRingCame = false;
				needMiniVideoWindow = true;
				if (lastState == 1) {
					switchPlayState();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {

			// The panel is unlocked while stopped. The previous lock state is remembered so
			// onResume can lock it again.
			mLastLockScreen = mLockScreen;
			if (mLockScreen) {
				unlockPanel();
			}
			if (needMiniVideoWindow) {

				if (isHomeKeyPressed) {

					if (playerState == 1) {
						switchPlayState();
					}

					if (needResumeToStart) {
						needResumeToStart = false;
					} else {
						if (Global.operation_of_home_key.equals("1")
								|| Global.operation_of_home_key.equals("4")) {

							initSmallViewLayout();

							// A stored size of 0 means no floating window size has been remembered
							// yet. The default is minWidth at 16:9, so 320 gives a height of 180.
							if (Global.lastMiniVideoWidth == 0) {
								wmParams.width = minWidth;
							} else {
								wmParams.width = Global.lastMiniVideoWidth;
							}
							if (Global.lastMiniVideoHeight == 0) {
								wmParams.height = minWidth * 9 / 16;
							} else {
								wmParams.height = Global.lastMiniVideoHeight;
							}
							// The surface view is rebuilt inside the floating layout and fixed to
							// the video's own dimensions.
							flVideoView.removeView(mSurfaceView);
							mSurfaceView = new NativeSurfaceView(CMPlayer.this);
							smallVideoViewLayout.addView(mSurfaceView, 0);
							mSurfaceView.holder.setFixedSize(videoWidth, videoHeight);
							android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight,
									Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							mSurfaceView.setLayoutParams(lp);
							mWindowManager.addView(smallVideoView, wmParams);

							if (playerState != 1) {
								switchPlayState();
							}

							// If the video was paused before Home was pressed, the floating window
							// stays paused and its bar shows percent played. For example, 30,000
							// of 120,000 ms shows 25. A duration of 0 skips this update.
							if (lastState != 1) {
								pauseSmallVideo();
								long currentTimt = nativeGetCurrTime();
								long durationTime = nativeGetDurationTime();
								if (smallSeek != null && durationTime != 0) {
									int progress = (int) (currentTimt * 100 / durationTime);
									smallSeek.setProgress(progress);
								}
							}

							rescaleVideoView(1.0f);
							updateViewPosition(Global.lastX, Global.lastY);

							showingVideoWindow = true;

						} else if (Global.operation_of_home_key.equals("2")) {
							hideAd(1);
							Intent intent = setPlayerResult(false);
							intent.setAction("PLAY_NEXT_ACTION");
							intent.putExtra("result", Activity.RESULT_OK);
							intent.putExtra("requestCode", REQ_CODE_PLAYER);
							sendBroadcast(intent);
							finish();
						} else if (Global.operation_of_home_key.equals("3")) {
							// do nothing
						}

					}
				}
			} else {
				// This is a real close rather than a subtitle pick or a phone call. The result is
				// broadcast as PLAY_NEXT_ACTION and carries hasNext.
				if (!isGotSubtitle && !isRingCame) {

					hideAd(1);
					Intent intent = setPlayerResult(hasNext);
					intent.setAction("PLAY_NEXT_ACTION");
					intent.putExtra("result", Activity.RESULT_OK);
					intent.putExtra("requestCode", REQ_CODE_PLAYER);
					sendBroadcast(intent);
					finish();
				} else {
					// For a subtitle pick or an incoming call, playback is only paused. onRestart
					// resumes it.
					if (playerState == 1) {
						switchPlayState();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		lastState = playerState;
		// Playback pauses when the activity leaves the foreground unless playWhileScreenOff is
		// set.
		if (!Global.playWhileScreenOff && playerState == 1) {
			switchPlayState();
			btnPlay.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_control_play_h);
		}
		// Popups are dismissed only when the activity is really finishing.
		if (isFinishing()) {
			if (mPlayerScaleViewLib != null) {
				mPlayerScaleViewLib.dismiss();
				mPlayerScaleViewLib = null;
			}
			if (morePopupWindow != null) {

				morePopupWindow.dismiss();
				morePopupWindow = null;
			}

			if (mSutitleChoiceDialogCreateLib != null) {
				mSutitleChoiceDialogCreateLib.dismiss();
				mSutitleChoiceDialogCreateLib = null;
			}

		}
		danmakuPause();
	}

	void enableScreenOnSetting() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// isScrrenOn makes sure the wake lock is acquired once, so repeated calls do not stack
		// acquisitions.
		if (!isScrrenOn)
			enableScreenOnSettingWhileFloat();
	}

	void releaseScreenOnSetting() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isScrrenOn)
			releaseScreenOnSettingWhileFloat();
	}

	void enableScreenOnSettingWhileFloat() {
		isScrrenOn = true;
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MoboPlayer");
		mWakeLock.acquire();
	}

	void releaseScreenOnSettingWhileFloat() {
		isScrrenOn = false;
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	private boolean closePlayer() {
		mOrientationEventListener.disable();
		releaseScreenOnSetting();
		nativeClose();
		if (mTimer != null) {
			mTimer.cancel();
		}
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (mBatteryInfo != null)
			mBatteryInfo.uninitBatteryInfo();

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isDestroied flag, together with the Global.mCMPlayer check in release, keeps cleanup
		// from running twice.
		if (!isDestroied)
			release();
		if (mDanmakuView != null) {
			// dont forget release!
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	void release() {
		if (Global.mCMPlayer != null) {
			Global.mCMPlayer = null;

			if (player_seek_image != null) {
				player_seek_image.reSet();
			}
			if (cut_scroll_adapter != null) {
				cut_scroll_adapter.reSet();
			}
			isDestroied = true;

			if (mWeiqianImageView != null) {
				mWeiqianImageView.release();
			}
			if (mRecordLib != null) {
				mRecordLib.write();
			}

			Setting.saveSetting(this, "lastType", lastType);
			if (Global.saveProportionAuto) {
				// Per-file settings are stored under the file name plus a suffix such as
				// ":proportion".
				Setting.saveSetting(this, fileName + ":proportion", displayMode);// 保存上一次的画面比例
				Global.lastProportion = displayMode;
			}
			if (filter != null) {
				try {
					unregisterReceiver(networkListener);
				} catch (Exception e) {

				}
			}
			unregisterReceiver(mPhoneScreenReceiver);
			closePlayer();
			if (!Setting.CLOSE_GUESTURE) {
				if (fileName != null) {

					// A value of -1 means no value was set, so nothing is saved for it.
					if (currenVolume != -1) {
						Setting.saveSetting(this, fileName + ":vol", currenVolume);
						Setting.saveSetting(this, "CMVolume", currenVolume);
						Global.defaultVolume = currenVolume;
					}

					if (currentLight != -1) {
						Setting.saveSetting(this, fileName + ":lig", currentLight);
						Setting.saveSetting(this, "CMLight", currentLight);
						Global.defaultLight = currentLight;
					}
				}
			}

			Setting.saveSetting(this, fileName + ":subtitle_dely", subtitleLoadDely);

			if (mHomeKeyBroadCastReceiver != null) {
				unregisterReceiver(mHomeKeyBroadCastReceiver);
			}
		}
	}

	public void playerSeek(long seekTime) {
		// Seeks are ignored while playerState is 2, its initial value, and negative targets are
		// dropped.
		if (playerState != 2) {
			if (seekTime < 0) {
				return;
			}
			if (nativeGetDurationTime() > 0
					&& (seekTime >= nativeGetDurationTime() - 1 || (isValidteLoopPart() && seekTime >= recyle_partly_end_time * 1000 - 1))) {
				// In mode 0, a single item or the last playlist item stops playback. Every other
				// mode always moves to the next item.
				if (play_recyle_mode == 0) {
					if (playList == null || playList.size() == 1 || playingIndex == playList.size() - 1) {
						stopPlay();
					} else {
						playNextOrPrev(true);
					}
				} else {
					playNextOrPrev(true);
				}
			} else {
				nativeSeek(seekTime);
				if (mDanmakuView != null) {
					mDanmakuView.seekTo(seekTime);
				}
			}
		}
	}

	public AudioTrack newAudioTrack(int rate, int channels, int bufSize) {
		int originRate = rate;
		int maxSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

			channels = (channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
			if (rate > maxSampleRate) {
				rate = maxSampleRate;
			}
			// The bufSize passed in is replaced by the minimum buffer for the clamped rate, the
			// chosen channel mask and 16-bit PCM.
			bufSize = AudioTrack.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
			Log.v("player", String.format("new AudioTrack rate =%d,channels =%d,bufsize =%d", rate, channels, bufSize));
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			// Any previous track has already been stopped and released, so this retry runs at the
			// native rate. If it also fails, mAudio stays null and null is returned.
			try {
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, maxSampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, bufSize,
						AudioTrack.MODE_STREAM);
			} catch (Exception e1) {
			}

		}
		if (mAudio != null) {
			// The track is created at a rate clamped to the native output rate. The stream's own
			// rate is then applied as the playback rate, capped at twice the native rate: with a
			// native rate of 48000, a 192000 Hz stream plays at 96000.
			if (originRate > maxSampleRate * 2)
				originRate = maxSampleRate * 2;
			mAudio.setPlaybackRate(originRate);
		}
		return mAudio;
	}

	private boolean getFileInfo() {
		String str = nativeGetFileInfo();
		// If the file-info string's hashCode divided by 4 differs from mFileKey, the player closes
		// without opening the floating window. The method returns true in both cases, so the
		// return value never tells the caller which path ran.
		if (str.hashCode() / 4 != mFileKey) {
			needMiniVideoWindow = false;
			finish();
			return true;
		}
		return true;
	}

	/**
	 * Synchronized so that consecutive gesture seeks update currentTime one at a time.
	 */
	protected synchronized void changeTime(int distanceX, int startY, int w, int h) {
		if (Global.internal_type != 1) {
			isPlayerSeekBarTracking = true;
			if (mTimer != null) {
				tvFileName.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
				seekingPanelTime = 5;
				int destTime = currentTime;
				int durationTime = (int) nativeGetDurationTime();// 毫秒
				if (durationTime > 0) {
					// The step size comes from volumeChangeInterval: 5, 3 or 1 seconds. If none of
					// these matches, the step stays 0, because it is reset after every call.
					if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_HIGH) {
						seekIngTime = 5;
					} else if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_MODEL) {
						seekIngTime = 3;
					} else if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_LOW) {
						seekIngTime = 1;
					}
					// Only the sign of distanceX is used, not its size.
					if (distanceX < 0)
						seekIngTime *= -1;

					// The target is in milliseconds and is clamped to the range 0 to duration. For
					// example, 58,000 with a step of -5 gives 53,000.
					destTime += seekIngTime * 1000;
					if (destTime > durationTime) {
						destTime = durationTime;
					}
					if (destTime < 0) {
						destTime = 0;
					}
					String text = String.format(getResources().getString(com.talrolio.android.nil_release.R.string.seekto), playtime2Display(destTime), destTime * 100
							/ durationTime, seekIngTime > 0 ? "+" : "", seekIngTime);
					tvSeekingTime.setText(text);
					tvCurrTime.setText(playtime2Display(destTime));
					// The seek bar runs in seconds, not milliseconds.
					playerSeekBar.setProgress(destTime / 1000);
					playerSeek(destTime);
					currentTime = destTime;
					seekIngTime = 0;
					if (llVolumeAndLight.getVisibility() == View.VISIBLE) {
						llVolumeAndLight.setVisibility(View.GONE);
					}
					llMid.setVisibility(View.VISIBLE);
					tvMidCurrentTime.setText(playtime2Display(destTime));
				}
			}
		}
	}

}
