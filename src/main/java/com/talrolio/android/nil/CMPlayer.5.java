package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.PlayerScaleViewLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class CMPlayer extends BaseActivity {

	public static int REQ_CODE_PLAYER = 9751;
	static Context mContext = null;
	NativeSurfaceView mSurfaceView;
	LinearLayout mPlayContollerPanel, mTopMessagePanel;
	ImageButton btnPlay;
	ImageButton btnSeekBack;
	ImageButton btnSeek;
	Button cut_play;
	RelativeLayout seek_layout, player_playlist_layout;
	LinearLayout player_video_cut_btn_layout;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	int w, h, widthSpec, heightSpec;
	Toast toast = null;
	int lastVideoWidth = 0, lastVideoHeight = 0;
	int mSdkVersion = 0;
	private int videoWidth;
	private int videoHeight;
	int interval = -1;
	int lastInterval = -1;
	private FrameLayout flLight;
	private RelativeLayout flVoice;
	private LinearLayout llLoadingPanel;
	LinearLayout llVolumeAndLight = null;
	private LinearLayout llMid;
	private TextView tvDtime;

	int playerState = 2;// 1--play 0--pause 2--none

	int displayMode = 0;
	int displayCustomScaleWidth = 0;
	int displayCustomScaleHeight = 0;

	LinearLayout downloadLayout = null;

	boolean mShownPlayContollerPanel = true;
	boolean isFirst = true;
	boolean isCutFirst = true;
	boolean isVisible = true;
	int minVideoWidth = 240;
	int maxVideoWidth = 2160;

	String fileName = "";
	int angulation = 0;
	boolean isVerticleDefault = true;

	boolean isStreaming = false;

	PlayerScaleViewLib mPlayerScaleViewLib = null;

	int bottomBarTime = 0;

	int volume = 0;

	int lightShowTime = 0;

	private boolean mLockScreen = false;

	PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;

	 /**
	  * One Toast is reused, but a fresh view is built on each call.
	  */
	 private void showToast(String string) {
		 if(toast == null) {
			 toast = new Toast(this);
		 }

		 toast.setDuration(Toast.LENGTH_SHORT);
		 LinearLayout mToastView = new LinearLayout(this);
		 TextView mTextView = new TextView(this);
		 mTextView.setText(string);
		 mTextView.setShadowLayer(1, 1, 1, Color.BLACK);
		 mToastView.addView(mTextView);
		 toast.setView(mToastView);
		 toast.show();

		 }
	
	/**
	 * The method is looked up by reflection, and any failure is ignored silently.
	 */
	void controlSystemBar(int visiblity) {
		try {
			final View v = getWindow().getDecorView();

			if (mSdkVersion >= 11) {
				v.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
			}
			Method m = v.getClass().getMethod("setSystemUiVisibility", int.class);
			m.invoke(v, visiblity);
			// With argument 2 and a saved size, the last computed video size is put back on the
			// surface.
			if(visiblity == 2 && lastVideoWidth != 0 && lastVideoHeight != 0){

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(lastVideoWidth, lastVideoHeight,
						Gravity.CENTER);
				mSurfaceView.setLayoutParams(lp);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reports true when the method cannot be invoked or does not return a Boolean.
	 */
	boolean hasPermanentMenuKey() {
		ViewConfiguration vc = ViewConfiguration.get(this);
		try {
			Method m = vc.getClass().getMethod("hasPermanentMenuKey");
			Object v = m.invoke(vc);
			if (v != null && v instanceof Boolean) {
				return Boolean.parseBoolean(v.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	AudioManager audioManager;
	float currenVolume;

	TextView scale_tip;
	boolean isHomeKeyPressed;

	ArrayList<OpenSubtitleData> subtitleList;

	PopupWindow morePopupWindow;
	boolean isCut;

	/**
	 * Build.VERSION.SDK is a string. If it does not parse, the version becomes 0, which turns off
	 * every SDK-gated path below. SDK 11 to 13 treats landscape as the default orientation.
	 */
	void setIsVerticleDefault() {
		try {
			mSdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			mSdkVersion = 0;
		}
		if (mSdkVersion > 10 && mSdkVersion < 14) {
			isVerticleDefault = false;
		}
	}

	void setOrientation() {
		if (angulation >= 45 && angulation <= 315) {
			if (angulation >= 45 && angulation <= 135) {
				if (isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else if (angulation > 135 && angulation < 225) {
				if (isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (angulation >= 225 && angulation <= 315) {
				if (isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}
		} else {
			if (isVerticleDefault) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * Angle bands: 45..135 gives 2, 136..224 gives 3, 225..315 gives 4, and anything else gives 1.
	 * lastInterval is seeded only on the first call.
	 */
	public void initInterval() {
		if (angulation >= 45 && angulation <= 315) {
			if (angulation >= 45 && angulation <= 135) {
				interval = 2;
			} else if (angulation > 135 && angulation < 225) {
				interval = 3;
			} else if (angulation >= 225 && angulation <= 315) {
				interval = 4;
			}
		} else {
			interval = 1;
		}
		if (lastInterval == -1)
			lastInterval = interval;
	}

	/**
	 * Unlike setOrientation, this requests an orientation only in the bands where the device
	 * default differs.
	 */
	void changeOrientation() {
		if (angulation >= 45 && angulation <= 315) {
			if (angulation >= 45 && angulation <= 135) {
				if (isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (angulation > 135 && angulation < 225) {
				if (!isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (angulation >= 225 && angulation <= 315) {
				if (isVerticleDefault) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		} else {
			if (!isVerticleDefault) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While loading, every key is reported as not handled and never reaches super.
		if (llLoadingPanel.getVisibility() == View.VISIBLE) {
			return false;
		}
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		// This key toggles the controller panel. It is consumed even when the screen is locked.
		if (keyCode == 82 && action == 0) {
			if (!mLockScreen) {
				switchPlayContollerPanel();
				return true;
			}
			return true;
		}

		// audioManager is created lazily on the first key that gets past the checks above. volume
		// holds the stream maximum, not the current level.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// Volume keys are always consumed, whichever setting applies and even while locked,
		// because this check comes before the lock check.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if ("volume_key_valume".equals(Global.volumeKeySetting)) {
				if (flLight.getVisibility() == View.VISIBLE) {
					flLight.setVisibility(View.GONE);
				}
				if (scale_tip.getVisibility() == View.VISIBLE) {
					scale_tip.setVisibility(View.GONE);
				}
				if (llMid.getVisibility() == View.VISIBLE) {
					llMid.setVisibility(View.GONE);
				}
				if (llVolumeAndLight.getVisibility() == View.GONE) {
					llVolumeAndLight.setVisibility(View.VISIBLE);
				}
				// The system volume is read only when the volume view first appears. After that,
				// each ACTION_DOWN moves the local value by 1, and key-up events change nothing.
				if (flVoice.getVisibility() == View.GONE) {
					flVoice.setVisibility(View.VISIBLE);
					currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取系统的“媒体”音量
				}

				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && action == KeyEvent.ACTION_DOWN) {
					currenVolume += 1;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && action == KeyEvent.ACTION_DOWN) {
					currenVolume -= 1;
				}

				changeVolumeView();
			} else if ("volume_key_progress".equals(Global.volumeKeySetting)) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						seekOnClickListener.onClick(btnSeekBack);
					} else {
						seekOnClickListener.onClick(btnSeek);
					}
				}
			}
			return true;
		}

		// While locked, only DPAD_CENTER unlocks. Every other key shows the lock tip and is
		// swallowed.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && action == KeyEvent.ACTION_DOWN) {
			if (mLockScreen) {
				if (Global.screen_ratation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}// 恢复自转
				if (Global.screenTips) {
					showToast(getResources().getString(R.string.unlock_screen));
				}
				unlockPanel();
				return true;
			}
		} else if (mLockScreen) {
			showLockTips();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	private static String filename = "";

	/**
	 * c must be an Activity, because it is cast to one to start the player for a result. It is
	 * also kept in the static mContext.
	 */
	public static void startPlayer(Context c, long beginTime, String filePath, String params, int index,
			ArrayList<MediaLibrary.MediaItem> list) {
		// The extension check is case-insensitive, so ".DIVX" is refused too.
		if (filePath.toLowerCase().endsWith("divx")) {
			if (Locale.getDefault().getLanguage().contains("zh")) {
				Toast.makeText(c, "暂不支持该格式.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(c, "Don't support this format.", Toast.LENGTH_LONG).show();
			}
			return;
		}

		filename = filePath.substring(filePath.lastIndexOf("/") + 1);

		int ST = 0; // Subtitle Track
		boolean hasST = false;

		if (MediaLibrary.mediaHashMap != null) {
			MediaLibrary.MediaItem mMediaItem = MediaLibrary.mediaHashMap.get(filePath);
			if (mMediaItem != null) {
				// an out-of-range saved subtitle index falls back to the first one
				if (mMediaItem.subtitleSelectedIndex >= mMediaItem.subtitleList.size()) {
					ST = 0;
				} else {
					ST = mMediaItem.subtitleSelectedIndex;
				}
				hasST = mMediaItem.hasSubTitle;
				// A saved media item replaces the caller's params with three lines: sound track
				// index, subtitle index, and the has-subtitle flag.
				params = mMediaItem.soundTrackSelectedIndex+ "\n" + ST + "\n" + String.valueOf(hasST);
			}
		}

		Intent i = new Intent(c, CMPlayer.class);

		i.putExtra("EXT_START_TIME", beginTime);
		i.putExtra("EXT_FILE_PATH", filePath);
		i.putExtra("EXT_SUBTITLE_SOUNDTRACK", params);
		i.putExtra("EXT_LOCAL_PLAY_LIST", list);
		i.putExtra("EXT_LOCAL_PLAY_INDEX", index);

		// The check is an exact class match, so a subclass of PlayListActivity does not set the
		// flag.
		if (c.getClass() == PlayListActivity.class) {
			i.putExtra("EXT_PLAY_LIST", true);
		}
		Log.e("CMPlayer", "beginTime=" + beginTime + ";filePath=" + filePath + ";params=" + params);
		mContext = c;
		Activity act = (Activity) c;
		act.startActivityForResult(i, REQ_CODE_PLAYER);
	}
	
	
	/**
	 * widthSpec and heightSpec must be set before this runs, because the measured heights drive
	 * every margin. The seek bar straddles the top edge of the controller panel: its bottom margin
	 * is the panel height minus half the seek bar height, plus 3dp and the system bar offset.
	 */
	void setBottomLayout() {
		//底部seekBar位置布局
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvDtime.setGravity(Gravity.RIGHT);
		mParams.gravity = Gravity.RIGHT;
		tvDtime.setLayoutParams(mParams);

		FrameLayout.LayoutParams bottomParams1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mPlayContollerPanel.measure(widthSpec, heightSpec);
		seek_layout.measure(widthSpec, heightSpec);
		int bottomHeight1 = mPlayContollerPanel.getMeasuredHeight() - seek_layout.getMeasuredHeight() / 2
				+ Global.dip2px(CMPlayer.this, 3);
		FrameLayout.LayoutParams bottomParams2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int bottomHeight = Global.getScreentHeightChanged(this);
		bottomParams2.bottomMargin = bottomHeight;
		bottomParams2.rightMargin = Global.getScreentWidthChanged(CMPlayer.this);
		bottomParams2.gravity = Gravity.BOTTOM;
		mPlayContollerPanel.setLayoutParams(bottomParams2);
		bottomHeight1 += bottomHeight;
		bottomParams1.bottomMargin = bottomHeight1;
		bottomParams1.rightMargin = Global.getScreentWidthChanged(CMPlayer.this);
		bottomParams1.gravity = Gravity.BOTTOM;
		seek_layout.setLayoutParams(bottomParams1);
		FrameLayout.LayoutParams bottomParams3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int height = mPlayContollerPanel.getMeasuredHeight() + bottomHeight + seek_layout.getMeasuredHeight() / 2
				+ (int) (Global.dip2px(CMPlayer.this, 3));
		// The cut button sits 10dp above the seek bar's centre line and 45dp in from the right
		// edge.
		bottomParams3.bottomMargin = height + Global.dip2px(CMPlayer.this, 10);
		bottomParams3.rightMargin = Global.getScreentWidthChanged(CMPlayer.this)
				+ Global.dip2px(CMPlayer.this, 45);
		bottomParams3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		player_video_cut_btn_layout.setLayoutParams(bottomParams3);

	}

	void setTopLayout() {
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int topHeight = Global.getStatusBarHeight(this);
		params1.topMargin = topHeight;
		// The right inset is only applied after the panel has been toggled once.
		if (!isFirst) {
			params1.rightMargin = Global.getScreentWidthChanged(this);
		}
		mTopMessagePanel.setLayoutParams(params1);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Global.getStatusBarHeight(CMPlayer.this);
		if (!isFirst) {
			lp.rightMargin = Global.getScreentWidthChanged(this);
		}
		player_playlist_layout.setLayoutParams(lp);
	}

	void switchPlayContollerPanel() {
		isFirst = false;
		if(isCut){
			isCutFirst = false;
		}
		mShownPlayContollerPanel = !mShownPlayContollerPanel;
		// The system bars are toggled only when their state disagrees with the panel's new state,
		// and never after the home key was pressed.
		if (isVisible ^ mShownPlayContollerPanel && !isHomeKeyPressed) {
			switchSoftKeyBarVisiblity();
		}

		if (mShownPlayContollerPanel){
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			seek_layout.setVisibility(View.VISIBLE);
			bottomBarTime = 0;
			if (Setting.bShowBettoryMsg) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}
			if (isStreaming){
				player_video_cut_btn_layout.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.VISIBLE);
			} else {
				if(!MediaLibrary.checkIsMusic(fileName)){
					player_video_cut_btn_layout.setVisibility(View.VISIBLE);
				}
			}
			
		} else {
			TranslateAnimation topAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			topAnimation.setDuration(500);
			topAnimation.setAnimationListener(mAnmHideListener);

			Animation ai = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			ai.setDuration(500);
			ai.setAnimationListener(mAnmHideListener);

			TranslateAnimation leftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);
			leftAnimation.setDuration(500);
			leftAnimation.setAnimationListener(mAnmHideListener);
			
			TranslateAnimation rightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f);
			rightAnimation.setDuration(500);
			rightAnimation.setAnimationListener(mAnmHideListener);

			// Popups are dismissed and nulled so that a later show creates them anew.
			if (mPlayerScaleViewLib != null) {
				mPlayerScaleViewLib.dismiss();
				mPlayerScaleViewLib = null;
			}
			if (morePopupWindow != null) {
				morePopupWindow.dismiss();
				morePopupWindow = null;
			}
			
			if(mSutitleChoiceDialogCreateLib != null){
				mSutitleChoiceDialogCreateLib.dismiss();
				mSutitleChoiceDialogCreateLib = null;
			}
			
			downloadLayout.startAnimation(leftAnimation);
			if (!isStreaming && !MediaLibrary.checkIsMusic(fileName))
				player_video_cut_btn_layout.startAnimation(rightAnimation);
			// The panel and seek bar share one animation instance, so both finish together.
			mPlayContollerPanel.startAnimation(ai);
			seek_layout.startAnimation(ai);
			if (llVolumeAndLight.getVisibility() == View.VISIBLE) {
				llVolumeAndLight.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Below SDK 11 only the flag flips, and no system UI call is made.
	 */
	void switchSoftKeyBarVisiblity() {
		if (isVisible) {
			isVisible = false;
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(1799);
			}
		} else {
			isVisible = true;
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(0x00000400);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(1792);
			}
		}
	}

	void switchPlayState() {
		bottomBarTime = 0;
		try {
			// Any state other than 1, including the initial 2, is treated as paused, so the call
			// starts playback.
			if (playerState != 1) {
				enableScreenOnSetting();
				nativePlay();
				danmakuResume();
				btnPlay.setImageResource(R.drawable.playparseclick);
				cut_play.setBackgroundResource(R.drawable.btn_pause);
				playerState = 1;
				sendMessage(2, 1);
			} else {
				sendMessage(1, 1);
				releaseScreenOnSetting();
				nativePause();
				danmakuPause();
				btnPlay.setImageResource(R.drawable.playplayclick);
				cut_play.setBackgroundResource(R.drawable.btn_play);
				playerState = 0;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public static void addHeader(ViewGroup mainView, Activity context) {
	}

	/**
	 * Sizes the surface for the current display mode and remembers the result in
	 * lastVideoWidth/lastVideoHeight so controlSystemBar can re-apply it. Nothing happens until
	 * both video dimensions are positive. A mode outside 0 to 4 leaves w and h at 0.
	 */
	void changeScale() {

		if (videoHeight > 0 && videoWidth > 0) {
			float viewRate = (float) videoWidth / videoHeight;
			bottomBarTime = 0;
			int w = 0;
			int h = 0;
			Global.getRealSize(this);

			int height = Global.realScreenHeight;
			int width = Global.realScreenWidth;
			if (displayMode == 4) {
				// Custom ratio: fit the custom aspect inside the screen. For example, 4:3 on
				// 1920x1080 gives a screen rate of 1.78, above 1.33, so w = 1080*4/3 = 1440 and h
				// = 1080. If either custom value is 0, w and h stay 0.
				if (displayCustomScaleWidth != 0 && displayCustomScaleHeight != 0) {
					float ScreenRate = (float) width / height;
					float customRate = (float) displayCustomScaleWidth / displayCustomScaleHeight;
					if (ScreenRate > customRate) {
						w = height * displayCustomScaleWidth / displayCustomScaleHeight;
						h = height;
					} else {
						w = width;
						h = width * displayCustomScaleHeight / displayCustomScaleWidth;
					}
				}
			} else if (displayMode == 0) {
				// 保持长宽比
				if (width > (int) (height * viewRate)) {
					width = (int) (height * viewRate);
				} else {
					height = (int) (width / viewRate);
				}
				w = width;
				h = height;
			} else if (displayMode == 1) {
				w = width;
				h = height;
			} else if (displayMode == 2) {
				// Fill the screen, keeping the aspect, so one side overflows and is cut off by the
				// centred frame. For example, a 1.33 video on 1920x1080: realRate 1.78 > 1.33, so
				// only height changes, to 1920/1.33 = 1440, giving 1920x1440. With equal rates
				// both branches run and leave the size unchanged.
				float realRate = (float) width / height;
				if (!(realRate > viewRate)) {
					width = (int) (height * viewRate);
				}
				if (!(realRate < viewRate)) {
					height = (int) (width / viewRate);
				}
				w = width;
				h = height;
			} else if (displayMode == 3) {
				// Native pixel size, with no scaling to the screen.
				w = videoWidth;
				h = videoHeight;
			}
			lastVideoWidth = w;
			lastVideoHeight = h;

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
			mSurfaceView.setLayoutParams(lp);
		}
	}

	/**
	 * Scales the surface's current on-screen size, clamping only the width to 240..2160 and
	 * deriving the height from the current aspect. For example, 1000x500 at scale 0.2 gives 200,
	 * which is raised to 240 with h = 240*500/1000 = 120. Before the first layout the size is 0
	 * and nothing is done.
	 */
	void resizeVideoView(float scale) {
		try {
			if (videoHeight > 0 && videoWidth > 0) {
				int width = mSurfaceView.getWidth();
				int height = mSurfaceView.getHeight();

				if (width != 0 && height != 0) {
					int w = (int) (width * scale);
					int h = (int) (height * scale);
					if (w < minVideoWidth) {
						w = minVideoWidth;
						h = w * height / width;
					} else if (w > maxVideoWidth) {
						w = maxVideoWidth;
						h = w * height / width;
					}
					lastVideoWidth = w;
					lastVideoHeight = h;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
					mSurfaceView.setLayoutParams(lp);
					// The percentage is relative to the video's native width, not the previous
					// size. For example, w 640 on a 1280-wide video shows "50%".
					int ratio = (int) (((float) w / videoWidth) * 100);
					lightShowTime=3;
			        scale_tip.setVisibility(View.VISIBLE);
			        llVolumeAndLight.setVisibility(View.VISIBLE);
			        flVoice.setVisibility(View.GONE);
			        flLight.setVisibility(View.GONE);
			        scale_tip.setText(ratio+"%");
				 }
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
