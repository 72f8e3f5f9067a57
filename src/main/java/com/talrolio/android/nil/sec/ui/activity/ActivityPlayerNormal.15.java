package com.talrolio.android.nil.sec.ui.activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	ImageView player_normal_center_picture;
	TextView player_normal_scale_type;
	LinearLayout player_normal_center_info_layout;
	ImageView player_normal_center_info_image;
	TextView player_normal_center_info_txt;
	SeekBar player_normal_seek_bar;
	ImageView player_normal_show_quick_seek;
	LinearLayout player_normal_quick_seek_layout;

	TextView player_normal_seek_info_txt;
	TextView player_normal_center_info_txt_2;

	int center_info_show_time = 3;

	// record videoView's width and height
	int videoViewWidth = 0;
	int videoViewHeight = 0;

	/**
	 * 用来记录是否正在拖动seekBar
	 */
	boolean isPlayerSeekBarTracking = false;
	int currentSeeked = 0;
	int currentSeekedTo = 0;
	int scaleTitleShowTime = 0;

	boolean isBackgroundMode = false;

	String cutVideoSavePath = "";
	Dialog shareDialog = null;


	// 时间间隔的设置，0：低；1：中；2：高；
	int fastSeekInterval = 3;
	int mediumSeekInterval = 2;
	int lowSeekInterval = 1;
	int btnSeekInterval = 3;
	int durationLevel = 10;

	AudioManager audioManager = null;
	int cutType = 0;// 0,no cut operation;1,cut video clip;2,cut single image

	boolean isClosedAfterCurrentOne = false;

	float brightness = 0;
	float saturation = 1;

	int minVideoWidth = 240;
	int maxVideoWidth = 2160;


	/**
	 * Cycles about 0.3, 0.6 and 0.9, then wraps back to 0.3; it never returns to 0.
	 */
	void changeBrightness() {
		brightness += 0.3;
		if (brightness >= 1) {
			brightness = 0.3f;
		}
		mMoboVideoView.setBrightness(brightness);
	}

	/**
	 * Starting from 1 this steps 1.5, 2, 2.5, then wraps to 0 and continues in steps of 0.5.
	 */
	void changeSaturation() {
		saturation += 0.5;
		if (saturation >= 3) {
			saturation = 0.0f;
		}
		mMoboVideoView.setSaturation(saturation);
	}

	void changeScale(boolean showTitle) {
		changePlayerScale(playerDisplayMode);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playerWidth, playerHeight, Gravity.CENTER);
		// A zero size becomes a 1x1 centered view rather than a zero-sized layout.
		if (playerWidth == 0 || playerHeight == 0) {
			layoutParams = new FrameLayout.LayoutParams(1, 1, Gravity.CENTER);
		}
		mMoboVideoView.setLayoutParams(layoutParams);
	}


	void changeScaleTitle(boolean isKeyEvent) {
		scaleTitleShowTime = 0;
		switch (playerDisplayMode) {
			case 0:
				player_normal_scale_type.setText(getString(R.string.player_scale_full_screen));
				break;
			case 1:
				player_normal_scale_type.setText(getString(R.string.player_scale_stretch));
				break;
			case 2:
				player_normal_scale_type.setText(getString(R.string.player_scale_crop));
				break;
			case 3:
				player_normal_scale_type.setText(getString(R.string.player_scale_origin));
				break;
			case 4:
				player_normal_scale_type.setText(getString(R.string.player_scale_custom));
				break;
		}
		// custom scale: let the user pick the size
		if (playerDisplayMode == 4 && !isKeyEvent) {
			DialogScale dialog = new DialogScale(this, displayCustomScaleWidth, displayCustomScaleHeight);
			dialog.setDialogActionListener(dialogActionListener);
			dialog.showDialog();
		}
	}

	void lockUI() {
		finishLongPressSpeed(true);
		// 2 marks the UI locked, and unlockUI sets 1; long-press speed is ended first so it does
		// not keep running under the lock.
		uiLockState = 2;
		if (isMainUIVisible) {
			exchangeMainUIVisible(!isMainUIVisible);
		}
		resetUIControllerTime();
		if (!dataSetting.isHideLockButton()) {
			player_normal_unlock_button.setVisibility(View.VISIBLE);
		}
		LocalDataLib.getInstance(this).addCustomEvent("event_key_button_lock_screen", 1, 0);
	}

	void unlockUI() {
		uiLockState = 1;
		player_normal_unlock_button.setVisibility(View.GONE);
	}

	void resizeVideoView(float scale) {
		try {
			if (videoHeight <= 0 || videoWidth <= 0) {
				return;
			}
			// These locals shadow the fields of the same name: the check above uses the video's
			// own size, while from here on the names mean the view's current on-screen size.
			int videoWidth = mMoboVideoView.getWidth();
			int videoHeight = mMoboVideoView.getHeight();
			if (videoWidth == 0 || videoHeight == 0) {
				return;
			}
			int newWidth = (int) (videoWidth * scale);
			int newHeight = (int) (videoHeight * scale);
			int widthOffset = -1;
			int defaultWidth = 0;
			if (newWidth < minVideoWidth) {
				defaultWidth = minVideoWidth;
				widthOffset = defaultWidth - newWidth;
			} else if (newWidth > maxVideoWidth) {
				defaultWidth = maxVideoWidth;
				widthOffset = newWidth - defaultWidth;
			}
			// widthOffset stays -1 when the scaled width is within 240..2160; otherwise the width
			// is clamped and the height is recomputed from the view's aspect ratio, e.g. a
			// 1000x500 view at scale 0.2 gives 200 wide, clamped to 240x120.
			if (widthOffset > -1) {
				newHeight = videoHeight * defaultWidth / videoWidth;
				newWidth = defaultWidth;
			}
			videoViewWidth = newWidth;
			videoViewHeight = newHeight;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight, Gravity.CENTER);
			mMoboVideoView.setLayoutParams(layoutParams);
			// percentage relative to the video's own width
			int v = (int) ((float) newWidth / this.videoWidth * 100);
			center_info_show_time = 3;
			player_normal_center_info_txt.setVisibility(View.VISIBLE);
			player_normal_center_info_txt_2.setVisibility(View.GONE);
			player_normal_center_info_layout.setVisibility(View.VISIBLE);
			player_normal_center_info_image.setVisibility(View.GONE);
			player_normal_center_info_txt.setText(v + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void changeVolume(float currentXPosition) {
		center_info_show_time = 0;
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_sound);
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// Zero is treated as unknown and read again from the music stream, so after muting the
		// next change starts from the system volume.
		if (currentVolume == 0) {
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			try {
				currentVolume *= mMoboVideoView.getVolumeMultiplier();
			} catch (Exception e) {
			}
		}
		float step = 0.5f;
		if (currentXPosition > 0) {// volumeUp
			step = 0.5f;
		} else {// volumeDown
			step = -0.5f;
		}
		// Each call moves by 0.5 regardless of the distance given; only its sign counts.
		currentVolume += step;
		// The value stored here is the one before exchangeVolume processes it, unlike
		// changeBrightness, which stores the processed value.
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			currentVideoData.setCurrentVolume(currentVolume);
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			dataSetting.setLastVolume(currentVolume);
		}
		currentVolume = super.exchangeVolume(currentVolume);
		// e.g. a volume of 7.5 with a maximum of 15 shows "50%".
		player_normal_center_info_txt.setText(((int) (currentVolume * 100 / maxVolume)) + "%");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		if (currentVolume == 0) {
			player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_sound0);
		}
	}

	/**
	 * 获取屏幕的亮度
	 */
	public int getScreenBrightness() {
		// Returns 0 when the system setting cannot be read.
		ContentResolver cr = getContentResolver();
		int bh = 0;
		try {
			bh = android.provider.Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bh;
	}

	int keybroadChangeVolumeCount = 0;

	void changeBrightness(float currentXPosition) {
		center_info_show_time = 0;
		if (lp == null) {
			lp = getWindow().getAttributes();
		}
		currentBrightness = lp.screenBrightness;
		// A negative window brightness means the window follows the system setting, so the
		// system's 0..255 value is scaled to 0..1, e.g. 128 becomes about 0.5.
		if (currentBrightness < 0) {
			int screenBrightness = getScreenBrightness();
			currentBrightness = screenBrightness / 255f;
		}
		float step = 0.03f;
		// While the counter is positive each call uses it up and takes the larger 0.1 step; it
		// keeps counting down below zero afterwards.
		if (keybroadChangeVolumeCount-- > 0) {
			step = 0.1f;
		}
		if (currentXPosition > 0) {// brightnessUp
			step = Math.abs(step);
		} else {// brightnessDown
			step = -Math.abs(step);
		}
		currentBrightness += step;
		currentBrightness = super.exchangeBrightness(currentBrightness);
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
			currentVideoData.setCurrentBrightness(currentBrightness);
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {
			dataSetting.setLastBrightness(currentBrightness);
		}
		player_normal_center_info_txt.setText(((int) (currentBrightness * 100)) + "%");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setVisibility(View.VISIBLE);
		player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_light);
	}


	int tempDisx = 0;

	// seekSource: 0 slow, 1 medium, 2 fast screen move, 3 key button
	void changeProgress(int disx, int seekSource) {
		// 当更改前进后退的方向的时候
		if ((seekSource == 3)
				&& ((disx > 0 && tempDisx < 0) || (disx < 0 && tempDisx > 0))) {
			currentSeeked = 0;
		}
		tempDisx = disx;
		center_info_show_time = 0;
		String tittle = "";

		// The start position is taken only when a gesture begins and the play state is not 2;
		// later calls keep adding to the same target.
		if (!isPlayerSeekBarTracking && mMoboVideoView != null && mMoboVideoView.getPlayState() != 2) {
			currentSeekedTo = (int) mMoboVideoView.getCurrentPosition() / 1000;

			Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = " + currentSeekedTo);
		}

		isPlayerSeekBarTracking = true;
		if (disx > 0) {
			if (seekSource == 0) {
				currentSeeked += lowSeekInterval;
				currentSeekedTo += lowSeekInterval;
			} else if (seekSource == 1) {
				currentSeeked += mediumSeekInterval;
				currentSeekedTo += mediumSeekInterval;
			} else if (seekSource == 2) {
				currentSeeked += fastSeekInterval;
				currentSeekedTo += fastSeekInterval;
			} else if (seekSource == 3) {
				currentSeeked += btnSeekInterval;
				currentSeekedTo += btnSeekInterval;
			}

			// 要防止currentSeeketTo大于总的时间;当到最后的时候，要检测出来
			int maxSeekSecond = (int) (Math.max(0, durationTime - 1) / 1000);
			if (currentSeekedTo > maxSeekSecond) {
				currentSeekedTo = maxSeekSecond;
			}

		} else {
			// For gesture sources a backward step happens only when the target is larger than the
			// interval, so near the start the position simply stays put; only the key button moves
			// down to 0.
			if (seekSource == 0 && currentSeekedTo > lowSeekInterval) {
				currentSeeked -= lowSeekInterval;
				currentSeekedTo -= lowSeekInterval;
			} else if (seekSource == 1 && currentSeekedTo > mediumSeekInterval) {
				currentSeeked -= mediumSeekInterval;
				currentSeekedTo -= mediumSeekInterval;
			} else if (seekSource == 2 && currentSeekedTo > fastSeekInterval) {
				currentSeeked -= fastSeekInterval;
				currentSeekedTo -= fastSeekInterval;
			} else if (seekSource == 3) {
				if (currentSeekedTo <= btnSeekInterval) {
					currentSeeked -= currentSeekedTo;
					currentSeekedTo = 0;
				} else {
					currentSeeked -= btnSeekInterval;
					currentSeekedTo -= btnSeekInterval;
				}
			}
			if (currentSeekedTo < 0) {
				currentSeekedTo = 0;
			}
		}
		Log.e("", "changeProgress currentSeeked=" + currentSeeked);
		// Only key presses seek at once; gesture sources just update the preview text, and the
		// seek happens elsewhere when tracking ends.
		if (seekSource == 3) {
			seekTo(currentSeekedTo);
		}
		int minute = currentSeeked / 60;
		int second = currentSeeked % 60;
		if (seekSource == 0) {
			if (disx > 0) {
				tittle += getString(R.string.player_slow_forward);
			} else {
				tittle += getString(R.string.player_slow_rewind);
			}
		} else if (seekSource == 1) {
			if (disx > 0) {
				tittle += getString(R.string.player_medium_forward);
			} else {
				tittle += getString(R.string.player_medium_rewind);
			}
		} else if (seekSource == 2) {
			if (disx > 0) {
				tittle += getString(R.string.player_fast_forward);
			} else {
				tittle += getString(R.string.player_fast_rewind);
			}
		} else if (seekSource == 3) {
			if (disx > 0) {
				tittle += getString(R.string.player_forward);
			} else {
				tittle += getString(R.string.player_rewind);
			}
		}

		String currentPlayerTime = "";

		currentPlayerTime = GlobalUtils.playtime2Display(currentSeekedTo * 1000);
		currentPlayerTime += "/" + GlobalUtils.playtime2Display(durationTime);

		tittle += "  " + currentPlayerTime;

		// Loop mode 4 hides the seek text, though the text is still updated.
		if (playerLoopMode == 4) {
			player_normal_seek_info_layout.setVisibility(View.GONE);
		} else {
			player_normal_seek_info_layout.setVisibility(View.VISIBLE);
		}
		player_normal_seek_info_txt.setText(tittle);
	}

	/**
	 * The thresholds must stay in descending order, since the first match wins; note 1000000 ms is
	 * about 16.7 minutes, between the 25-minute and 30-second tiers.
	 */
	void initSeekInterval() {
		durationTime = mMoboVideoView.getDuration();

		if (durationTime > 60 * 60 * 1000) {
			fastSeekInterval = 20;
			mediumSeekInterval = 10;
			lowSeekInterval = 5;
			durationLevel = 2;
		} else if (durationTime > 25 * 60 * 1000) {
			fastSeekInterval = 10;
			mediumSeekInterval = 5;
			lowSeekInterval = 3;
			durationLevel = 3;
		} else if (durationTime > 1000000) {
			fastSeekInterval = 7;
			mediumSeekInterval = 5;
			lowSeekInterval = 3;
			durationLevel = 5;
		} else if (durationTime > 30 * 1000) {
			fastSeekInterval = 5;
			mediumSeekInterval = 3;
			lowSeekInterval = 1;
			durationLevel = 7;
		} else {
			fastSeekInterval = 3;
			mediumSeekInterval = 2;
			lowSeekInterval = 1;
			durationLevel = 6;
		}

		// A user-set key seek time of 0 means unset, and the fast gesture interval is used
		// instead.
		if (dataSetting.getFastForWardTime() != 0) {
			btnSeekInterval = dataSetting.getFastForWardTime();
		} else {
			btnSeekInterval = fastSeekInterval;
		}
	}

	void screenShot() {
		// Saved so that closing the share dialog resumes only if the state was 0 before and is now
		// 1.
		lastPlayerState = playerState;
		if (playerState != 1) {
			pausePlay();
		}
		if (mMoboVideoView != null) {
			dialogScreenshot = new DialogScreenshot(this, currentVideoPath, mMoboVideoView);
			dialogScreenshot.setDialogActionListener(dialogActionListener);
			dialogScreenshot.showDialog();
		}
	}


	private void createShareDialog() {
		// The dialog is built once and reused; its listeners read cutType and cutVideoSavePath at
		// click time, so the latest cut is shared.
		if (shareDialog == null) {
			shareDialog = new Dialog(this, R.style.NoShadowDialogTheme);
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_online_share, null);
			TextView shareWeXin = (TextView) contentView.findViewById(R.id.share_weixin);
			TextView weXinLine = (TextView) contentView.findViewById(R.id.share_weixin_line);
			TextView systemShare = (TextView) contentView.findViewById(R.id.share_system);
			Button btnOk = (Button) contentView.findViewById(R.id.dialog_ok);
			Button btnSave = (Button) contentView.findViewById(R.id.dialog_save);
			shareWeXin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
						String shareType = "image/*";
						// cutType 1 shares as video, every other value as image.
						if (cutType == 0 || cutType == 2) {
							shareType = "image/*";
						} else if (cutType == 1) {
							shareType = "video/*";
						}
						File file = new File(cutVideoSavePath);
						FileShare fileShare = new FileShare(file, shareType, ActivityPlayerNormal.this, "com.tencent.mm");
					} else {
						Toast.makeText(ActivityPlayerNormal.this, R.string.weixin_uninstall_tip, Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				}
			});
			systemShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareType = "image/*";
					if (cutType == 0 || cutType == 2) {
						shareType = "image/*";
					} else if (cutType == 1) {
						shareType = "video/*";
					}
					shareDialog.dismiss();
					File file = new File(cutVideoSavePath);
					FileShare fileShare = new FileShare(file, shareType, ActivityPlayerNormal.this);
				}
			});
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();

					// Playback resumes only when nothing was cut.
					if (!isCut) {
						if (lastPlayerState == 0 && playerState == 1) {
							startPlay();
						}
					}
				}
			});
			btnSave.setOnClickListener( view-> {saveMediaToGallery(new File(cutVideoSavePath),"Cut");});
			shareDialog.setContentView(contentView);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isCut) {
						if (lastPlayerState == 0 && playerState == 1) {
							startPlay();
						}
					}
				}
			});
			Window wm = shareDialog.getWindow();
			WindowManager.LayoutParams params = wm.getAttributes();
			params.width = Global.dialogWidth;
			wm.setAttributes(params);
		}
		shareDialog.show();
	}


	private String buildTransaction(final String type) {
		// A null type gives only the timestamp, e.g. "img" gives "img" followed by the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	void exchangeQuickViewVisible(boolean showQuickView) {
		// Music and online videos always get the plain seek bar, whatever showQuickView asks for.
		if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)
				|| LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_show_quick_seek.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_bar.setVisibility(View.VISIBLE);
			return;
		}

		if (showQuickView) {
			player_normal_quick_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_layout.setVisibility(View.GONE);
		} else {
			if (player_normal_center_picture.isShown()) {
				player_normal_center_picture.setVisibility(View.GONE);
			}
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_bar.setVisibility(View.VISIBLE);
			// The quick-seek toggle is offered only in landscape.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				player_normal_show_quick_seek.setVisibility(View.VISIBLE);
			} else {
				player_normal_show_quick_seek.setVisibility(View.GONE);
			}
		}
	}

	protected void changeToBackgroundPlay() {
		// Guarded so that repeated calls start the service only once.
		if (!isBackgroundMode) {
			isBackgroundMode = true;
			stopPlay();
			Intent intent = new Intent(this, AudioPlayerService.class);
			intent.putExtra("DATA_KEY_PLAY_INDEX", currentVideoIndex);
			// The list extra is left empty; the real play list is handed over through
			// BackgroundPlayerLib.
			intent.putExtra("DATA_KEY_PLAY_LIST", new ArrayList());
			BackgroundPlayerLib.getInstance().setPlayList(playList);
			intent.putExtra("DATA_KEY_ACTION", 1);
			intent.putExtra("DATA_KEY_LOOP_AB_START_TIME", recyle_partly_start_time);
			intent.putExtra("DATA_KEY_LOOP_AB_END_TIME", recyle_partly_end_time);
			intent.putExtra("DATA_KEY_IS_CLOSED_AFTER_THIS_ONE", isClosedAfterCurrentOne);
			intent.putExtra("DATA_KEY_EXCLUDE_FROM_HISTORY", isFromRecentlyDeleted);
			startService(intent);
		}
	}

}
