package com.talrolio.android.nil.sec.ui.activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.view.DialogVideoDelayed;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.DecimalFormat;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	TextView player_more_menu_soft_play_text;
	ImageView player_more_menu_soft_play_icon;
	LinearLayout player_normal_center_info_layout;
	TextView player_normal_decode_mode;
	ProgressBar player_normal_loading;
	QuickSeekView player_normal_quick_seek_view;
	SeekBar player_normal_seek_bar;
	ImageView player_normal_show_quick_seek;
	LrcParseLib lrcParseLib;
	boolean isHardwareDecodeSelected = false;
	boolean hasRotate90Clicked = false;
	float playSpeed = 1.0f;
	private final Runnable hideMainUiRunnable = new Runnable() {
		@Override
		public void run() {
			if (shouldAutoHideMainUi()) {
				exchangeMainUIVisible(false);
			} else if (shouldHideCutSystemBars()) {
				controlSystemBar(false);
			}
		}
	};

	TextView player_speed_value;
	private boolean frameLoopRunning = false;
	private boolean isSwitchingVideo = false;
	private boolean isLongPressSpeedActive = false;
	private boolean isLongPressSpeedAwaitingSoftDecode = false;

	MoboVideoView.OnVideoStateChangedListener mOnVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {

		@Override
		public void playFailed(String videoPath, int decodeMode) {
			isSwitchingVideo = false;
			isHardwareDecodeSelected = false;
			playStateMap.put(currentVideoPath, false);
			Log.d("[streaming]", "URL" + currentVideoPath);
			Toast.makeText(
					ActivityPlayerNormal.this,
					String.format(
							getString(R.string.player_play_failed),
							currentVideoPath), Toast.LENGTH_SHORT)
					.show();
			// Keep going with the next entry unless nothing is left to try
			if (playStateMap.containsValue(true)
					|| (playList.size() > 1
							&& playerLoopMode != 1
							&& playerLoopMode != 2 && playerLoopMode != 3)) {
				playNextOrPre(true);
			} else {

				// With nothing left to play, the failed path goes back as the result data with
				// result code 0.
				stopPlay();
				Intent in = new Intent();
				in.setData(Uri.parse(currentVideoPath));
				ActivityPlayerNormal.this.setResult(0, in);
				finish();
			}

		}

		@Override
		public void onPlayFinished(String videoPath) {
			// Auto-advance is skipped while cutting, in loop mode 4, or when the activity is
			// already finishing.
			if (!isCut && playerLoopMode != 4
					&& (!isFinishing())) {
				
				if(currentVideoData!=null){
					currentVideoData.setPlayFinished(true);
				}
				playNextOrPre(true);
			}

		}

		@Override
		public void beforeChange(String toVideoPath) {

		}

		@Override
		public void afterChanged(String videoPath) {
			isSwitchingVideo = false;
			try {
				videoWidth = mMoboVideoView.getVideoWidth();
				videoHeight = mMoboVideoView.getVideoHeight();

				changeScale(true);
				player_normal_loading.setVisibility(View.GONE);
				exchangeExtraVisible(getResources().getConfiguration().orientation);

				mMoboVideoView
						.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f,
								isRightChannelEnabled ? 1.0f : 0.0f);
				startPlay();
				durationTime = (long) mMoboVideoView.getDuration();

				// The bar counts whole seconds, so a duration of 125700 ms gives a max of 125.
				player_normal_seek_bar.setMax((int) (mMoboVideoView
						.getDuration() / 1000));
				// Resume from the saved position unless it is within the last 5 seconds
				if (dataSetting.isSavePlayTime()) {
					if (currentVideoData.getLastEndTime() > 0) {
						// Duration is in milliseconds and the saved end time in seconds. For
						// example, 600000 ms gives 600 s, and a saved 597 leaves 3, so no seek
						// happens.
						long leftTime = durationTime / 1000
								- currentVideoData.getLastEndTime();
						if (leftTime >= 5) {
							seekTo((int) currentVideoData.getLastEndTime());
							player_normal_seek_bar.setProgress((int) ((int) mMoboVideoView
									.getCurrentPosition() / 1000));
						}
					}
				} else {
					if (currentPlayTime > 0) {
						// currentPlayTime is in milliseconds and seekTo takes seconds, so 90500
						// becomes 90.
						seekTo((int) (currentPlayTime / 1000));
						player_normal_seek_bar
								.setProgress((int) (currentPlayTime / 1000));
					}
				}

				openAllSelectSubtitle();
				openSpeechSubtitleIfAvailable(videoPath);
				updateSpeechToTextEntries();

				startTimer();

				player_normal_decode_mode
						.setText(mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft ? getString(R.string.decode_mode_soft)
								: getString(R.string.decode_mode_hard));
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					currentVideoData.soundTrackSelectedIndex = mMoboVideoView
							.getAudioTrackIndex();
					currentVideoData.subtitleSelectedIndex = mMoboVideoView
							.getSubtitleIndex();
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.main_color));
				} else {
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.white));
				}
				if (!videoPath.endsWith(".mboept")) {
					player_normal_quick_seek_view.setImageOf(videoPath,
							mMoboVideoView.getDuration());
				}
				// Playback is paused first and resumed only when lastPlayerState is 2, or is 0 and
				// differs from playerState, so a switch keeps the earlier play/pause state instead
				// of always autoplaying.
				pausePlay();
				if ((lastPlayerState == 0 && lastPlayerState != playerState)
						|| lastPlayerState == 2) {
					startPlay();
				}
				if (dialogSpeed != null && dialogSpeed.isShowing()) {
					pausePlay();
				}

				currentVideoData.setLastDecodeMode(mMoboVideoView
						.getDecodeMode());
				initSeekInterval();
				if (dataSetting.getProgressStyleIndex() == 1) {
					player_normal_show_quick_seek.performClick();
				}
				float effectiveSpeed = getEffectivePlaybackSpeed();
				if (effectiveSpeed != 1.0f) {
					int result = applyPlaybackSpeed(effectiveSpeed, true);
					// The awaiting flag is cleared and the indicator shown only when
					// applyPlaybackSpeed returns 0.
					if (isLongPressSpeedActive && result == 0) {
						isLongPressSpeedAwaitingSoftDecode = false;
						showLongPressSpeedIndicator();
					}
				}
				float speed = playSpeed;
				
				// "0.00" always shows two decimals, so 1.5 is shown as "1.50x".
				String output = new DecimalFormat("0.00").format(speed);
				player_speed_value.setText(output+"x");
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
 					// Index 0 is left alone; only a later track is switched to in hard decode.
 					if(currentVideoData.soundTrackSelectedIndex > 0){
						mMoboVideoView.changeAudioChannel(currentVideoData.soundTrackSelectedIndex);
					}
				}
				// Flip is applied only in soft decode.
				if (currentVideoData.isFlip()
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					mMoboVideoView.setHorizontalFlip(currentVideoData.isFlip());
				}
				if (mMoboVideoView.getPlayState() == 1
						&& !currentVideoData.isFlip()) {
					mMoboVideoView.displayNextFrame();
				}
				// A pending 90° rotation waits for soft decode. The flag is cleared before
				// rotate90 so the rotation runs only once.
				if (hasRotate90Clicked
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					hasRotate90Clicked = false;
					rotate90();
				}
				if (isHardwareDecodeSelected
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					Toast.makeText(ActivityPlayerNormal.this,
							getString(R.string.player_hardware_decode_failed),
							Toast.LENGTH_SHORT).show();

				}
				// The flag is reset after the check, so the hardware-failed toast shows only once
				// per request.
				isHardwareDecodeSelected = false;
				if (currentVideoPath.endsWith("mp3")) {
					new Thread() {
						@Override
						public void start() {
							// The lyric file sits beside the media, so "a.mp3" maps to
							// "a.mp3.lrc". It is fetched only if it is absent.
							String path = currentVideoPath + ".lrc";
							File file = new File(path);
							if (!file.exists()) {
								mMoboVideoView.getLyric(currentVideoPath, path);
							}
							String content = GlobalUtils
									.getTextFileContent(file);
							lrcParseLib = new LrcParseLib();
							lrcParseLib.parseByContent(content);
						}
					}.start();
				}
				if (dataGlobalSetting.isSpeedShortcutWindowVisible()
						&& !checkIsFuYouCourse()) {
					player_speed_layout.setVisibility(View.VISIBLE);
				} else {
					player_speed_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// The switch flag is cleared even on failure. The timer is restarted only if the
				// player is prepared and no loop is running, to avoid a second loop.
				isSwitchingVideo = false;
				Log.e("PlaybackSwitch", "Failed to apply prepared player state for " + videoPath, e);
				if (mMoboVideoView != null && mMoboVideoView.isPrepared() && !frameLoopRunning) {
					startTimer();
				}
			}
			// This sits outside the try block, so it runs whether or not applying the state
			// failed.
			probeHttpUrl();
		}

	};

	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {

		@Override
		public void onDecodeFailed(String path) {
			cancelTimer();
		}

	};
	MoboVideoView.VideoDelayedListener videoDelayedListener = new MoboVideoView.VideoDelayedListener() {
		@Override
		public void onVideoDelayed(int delayTimes) {
			if (dataGlobalSetting.isNeedShowVideoDelayedDialog()) {
				// The state is captured before pausePlay, so it holds the state from before the
				// dialog.
				lastPlayerState = mMoboVideoView.getPlayState();
				pausePlay();
				DialogVideoDelayed dialogVideoDelayed = new DialogVideoDelayed(
						ActivityPlayerNormal.this);
				dialogVideoDelayed.setCancelable(false);
				dialogVideoDelayed.setDialogActionListener(dialogActionListener);
				dialogVideoDelayed.showDialog();
			}
		}

	};
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111001:
				// periodic UI refresh
				refreshUITimed();
				break;
			case 111004:
				// close-timer refresh
				refreshCloseTimed();
				break;

			case 111003:
				// A-B repeat bar reset
				initAbSeekBar();
				resetAbSeekBarProgress();
				break;
			}
		}
	};
	private final Runnable hideCenterInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// The center info stays visible while a long-press speed change is active.
			if (!isLongPressSpeedActive && player_normal_center_info_layout != null) {
				player_normal_center_info_layout.setVisibility(View.GONE);
			}
		}
	};
	private final Runnable hideSeekInfoRunnable = new Runnable() {
		@Override
		public void run() {
			if (player_normal_seek_info_layout != null) {
				player_normal_seek_info_layout.setVisibility(View.GONE);
			}
		}
	};

}
