package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.android.view.QuickSeekView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CMPlayer extends BaseActivity {
	PopupWindow morePopupWindow;
	int speedIndex;
	SeekBar playerSeekBar;
	ImageView player_quick_seek_visible, player_quick_seek_invisible;
	QuickSeekView player_seek_image;
	ImageButton btnSeek, btnSeekBack;
	// 隐藏触摸layout
	LinearLayout player_video_cut_btn_layout;

	public static int REQ_CODE_PLAYER = 9751;

	private TextView tvSubtitle;
	NativeSurfaceView mSurfaceView;
	private FrameLayout flVideoView;
	private String lastSubtitleText;

	ImageView switch_subtitle;

	private static String filename = "";
	View bottomBg;
	TextView bottomTitle;
	View bottomValue;
	private FrameLayout flLight;
	private RelativeLayout flVoice;
	ImageView imageSubtitle;
	boolean isSeekImageVisible;
	private LinearLayout llLoadingPanel;
	private BatteryInfo mBatteryInfo;
	private Thread mOpenWaitingThread;
	private SubtitleLib mSubtitle;
	Timer mTimer;
	private int seekingPanelTime;
	View topBg;
	TextView topTitle;
	View topValue;
	MarqueeText tvFileName;
	TextView tvMessage;
	private int videoHeight;
	private int videoWidth;
	int mSdkVersion = 0;
	private long mStartTime = 0L;
	private ImageView musicLogo = null;
	private int seekIngTime = 0;
	LinearLayout llVolumeAndLight = null;
	int playerState = 2;
	int displayMode = 0;
	boolean mShownPlayContollerPanel = true;
	boolean isCutFirst = true;
	String fileName = "";
	String playParams = "";
	ImageView unlock = null;
	String screenLockSetting = "";
	FrameLayout.LayoutParams batteryParams = null;
	TextView batterInfo = null;
	MediaLibrary.MediaItem currentItem = null;
	public boolean needResumeToStart = false;
	TelephonyManager mTelephonyManager = null;
	boolean isStreaming = false;
	LinearLayout subtitleCalibratLayout = null;
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<>();
	int playingIndex = 0;
	int currentTime = 0;
	int volumeShowTime = 0;
	int lightShowTime = 0;
	private boolean mLockScreen = false;
	private int mLockTipsHideTime = 0;
	int lastState = 0;
	ArrayList<OpenSubtitleData> subtitleList;
	Dialog audioChannelDialog;
	boolean isCutReDraw;
	public int recyle_partly_start_time;
	public int recyle_partly_end_time;

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("CMPlayer", "onStart()");
	}

	private void procTitle(long currTime) {
		String text = "";
		Bitmap bitmap = null;
		if (mSubtitle != null) {
			int sub = (int) (currTime);
			text = mSubtitle.getTextSubtitle(sub);
			// Type 1 is drawn as a bitmap. The image is cleared when no bitmap exists for this
			// time, so the previous one does not linger.
			if (mSubtitle.subtitleType == 1) {
				bitmap = mSubtitle.getImageSubtitle(sub);
				subtitleCalibratLayout.setVisibility(View.VISIBLE);
				if (bitmap != null) {
					imageSubtitle.setImageBitmap(bitmap);
				} else {
					imageSubtitle.setImageBitmap(null);
				}
			}
		}

		if (lastSubtitleText != text) {
			subtitleCalibratLayout.setVisibility(View.VISIBLE);
			lastSubtitleText = text;
			if (text != null) {
				// The HTML path is used only when both '<' and '>' appear. Newlines become <br/>
				// because fromHtml drops raw line breaks.
				if (text.contains(">") && text.contains("<")) {
					tvSubtitle.setText("\n" + Html.fromHtml(lastSubtitleText.replace("\n", "<br/>")));
				} else {
					tvSubtitle.setText("\n" + lastSubtitleText);
				}
			} else {
				tvSubtitle.setText("");
			}

		}
	}

	/**
	 * Example: 3725000 ms shows "01:02:05" and 65000 shows "01:05". Anything under one second
	 * shows "00:00", and hours are not wrapped at 24.
	 */
	public static String playtime2Display(long time) {
		String timeshow = "";
		if (time == 0) {
			timeshow = "00:00";
		} else {

			int minute = 0, second = 0, hour = 0;
			int totalsecond = (int) (time / 1000);
			hour = totalsecond / 3600;
			minute = (totalsecond % 3600) / 60;
			second = totalsecond % 60;

			if (hour != 0) {
				timeshow = String.format("%02d:%02d:%02d", hour, minute,
						second);
			} else {
				timeshow = String.format("%02d:%02d", minute, second);
			}

		}
		return timeshow;

	}

	public void playIndexOf(int index) {
		playingIndex = index;
		if (mSubtitle != null) {
			mSubtitle.closeAllSubtitle();
			mSubtitle = null;
		}
		// An index at or past the end of the list stops playback instead of opening anything.
		if (playList != null && playingIndex < playList.size()) {
			long playTime = nativeGetCurrTime();
			long totalTime = nativeGetDurationTime();
			// This must run before fileName is reassigned and before nativeClose, because the
			// position read from the native player belongs to the file that is being left.
			savePlayTime(fileName, playTime, totalTime);
			if (audioChannelDialog != null) {
				audioChannelDialog = null;
			}
			// The speed index goes back to 5 and the partial-repeat bounds reset to 0 for every
			// newly opened item.
			speedIndex = 5;
			mStartTime = 0;

			fileName = playList.get(index).filefullpath;
			Setting.saveSetting(CMPlayer.this, "current_playpath", fileName);
			// This keeps only the part after the last "/". A path with no "/" is kept whole.
			filename = "" + fileName.substring(fileName.lastIndexOf("/") + 1);
			MediaLibrary.mediaPlayTimeMap = MediaLibrary
					.readMediaTimeMap(CMPlayer.this);
			// Resume only when more than 10 s would remain. With total 600000 and start 595000
			// only 5000 is left, so playback starts from 0.
			if (MediaLibrary.mediaPlayTimeMap != null
					&& MediaLibrary.mediaPlayTimeMap.containsKey(fileName)
					&& MediaLibrary.mediaPlayTimeMap.get(fileName).totalTime
							- MediaLibrary.mediaPlayTimeMap.get(fileName).startTime > 1000 * 10) {
				mStartTime = MediaLibrary.mediaPlayTimeMap.get(fileName).startTime;
			}

			if (MediaLibrary.mediaHashMap != null) {
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			}
			playerState = 1;
			switchPlayState();
			nativeClose();

			if (currentItem != null) {
				// A stored subtitle index beyond the list falls back to 0. playParams is three
				// lines: sound track index, subtitle index, and hasSubTitle.
				int subIndex = currentItem.subtitleSelectedIndex;
				if (currentItem.subtitleSelectedIndex >= currentItem.subtitleList
						.size()) {
					subIndex = 0;
				}
				playParams = currentItem.soundTrackSelectedIndex + "" + "\n"
						+ subIndex + "" + "\n"
						+ String.valueOf(currentItem.hasSubTitle);
			} else {
				playParams = "";
			}

			if (mSurfaceView != null) {
				flVideoView.removeView(mSurfaceView);
			}
			// The previous timer is cancelled here; endOpen creates a new one once the next file
			// is open.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			recyle_partly_start_time = 0;
			recyle_partly_end_time = 0;
			// Opening runs on its own thread. The surface and timer are set up afterwards in
			// endOpen.
			mOpenWaitingThread = new Thread(startPlayRunnable);
			mOpenWaitingThread.start();
			
			
			if (!isStreaming) {
				if (MediaLibrary.checkIsMusic(fileName)) {
					player_video_cut_btn_layout.setVisibility(View.GONE);
				} else {
					if(mShownPlayContollerPanel){
						player_video_cut_btn_layout.setVisibility(View.VISIBLE);
					}else{
						player_video_cut_btn_layout.setVisibility(View.GONE);
					}
					
				}
			} else {
				player_video_cut_btn_layout.setVisibility(View.GONE);
			}
		} else {
			stopPlay();
		}
	}

	public void savePlayTime(String currentPath, Long startTime, Long duration) {
		MediaLibrary.TimeItem titem = new MediaLibrary.TimeItem();
		titem.startTime = startTime;
		titem.totalTime = duration;
		// Near the end the saved position resets to 0 so the next open starts over. From 10 s
		// upward the margin is 5 s: start 58000 of 60000 gives 63000 >= 60000, so it resets.
		// Shorter positions reset only once start reaches the total.
		if (((titem.startTime + 5000) > 10 * 1000 && (titem.startTime + 5000) >= titem.totalTime)
				|| ((titem.startTime + 5000) <= 10 * 1000 && (titem.startTime) >= titem.totalTime)) {
			titem.startTime = 0L;
		}

		String lastPlayPath = currentPath;
		MediaLibrary.mediaPlayTimeMap = MediaLibrary
				.readMediaTimeMap(CMPlayer.this);
		if (MediaLibrary.mediaPlayTimeMap == null) {
			MediaLibrary.mediaPlayTimeMap = new HashMap<>();
		}
		// store the time under the path both with and without the "/mnt" prefix
		String lastPlayPath_m = lastPlayPath.startsWith("/mnt") ? lastPlayPath
				.replaceFirst("/mnt", "") : "/mnt" + lastPlayPath;
		// The same TimeItem is stored under both spellings of the path, so a lookup with or
		// without "/mnt" finds it. For example "/mnt/sdcard/a.mp4" also becomes "/sdcard/a.mp4".
		MediaLibrary.mediaPlayTimeMap.put(lastPlayPath, titem);
		MediaLibrary.mediaPlayTimeMap.put(lastPlayPath_m, titem);
		MediaLibrary.seliMediaTimeList(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MoboShareTo.result_code_share_to) {
			needResumeToStart = false;
		} else if (requestCode == REQ_CODE_PLAYER && data != null) {
			// Returning from the player request sets playerState back to 0 when lastState was 1,
			// then loads the chosen subtitle path.
			if (lastState == 1
					&& playerState != 1) {
				playerState = 0;
				switchPlayState();
			}
			String path = data.getStringExtra("subtitlePath");
			addSubtitle(path, null);
			exchangeSubtitle();
		}
	}

	ImageView batteryBg, batteryValue;
	int h;
	int w;

	public void changeBattery(int scale, int current) {
		if (batteryBg == null || batteryValue == null)
			return;
		Log.v("tag", "cmplayer:changeBattery" + scale + ":" + current);
		if (scale == 0) {
			scale = 100;
		}
		int width = 100, height = 100;
		if (batteryBg.getDrawable() != null) {
			width = batteryBg.getDrawable().getIntrinsicWidth();
			height = batteryBg.getDrawable().getIntrinsicHeight();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		batteryBg.setLayoutParams(params);

		// Example: current 40, scale 100, drawable width 60 gives a 24 px bar. A scale of 0 is
		// treated as 100, which avoids dividing by zero.
		int battery = (int) ((current / (float) scale) * width);

		batteryParams = new FrameLayout.LayoutParams(battery, height);
		batteryValue.setLayoutParams(batteryParams);
		batterInfo.setText(current + "%");
	}

	private void progressOnLock(boolean isShow) {
		if ("display_nothing".equals(screenLockSetting)) {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		} else if ("display_progress".equals(screenLockSetting)) {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		} else {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		}

		if (!isShow) {
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
			// The unlock button is hidden only when the screen is not locked and the button is
			// currently shown.
			if (mLockScreen || (unlock == null || !unlock.isShown())) {
			} else {
				unlock.setVisibility(View.GONE);
			}
		} else {
			if (mLockScreen && mShownPlayContollerPanel) {
				switchPlayContollerPanel();
				
			}

			int topWidth = topBg.getWidth();
			int bottomWidth = bottomBg.getWidth();

			long currTime = nativeGetCurrTime();
			long totalTime = nativeGetDurationTime();
			topTitle.setText(getResources()
					.getString(com.talrolio.android.nil_release.R.string.battery_lock)
					+ mBatteryInfo.getCurrentBattery() + "%");
			bottomTitle.setText(getResources().getString(
					com.talrolio.android.nil_release.R.string.progress_lock)
					+ playtime2Display(currTime));

			if (totalTime != 0) {
				// The product is computed in long before the division. Example: width 400, at
				// 30000 of 120000 gives 100 px. A total of 0 leaves the bar unchanged.
				int leftWidth = (int) (bottomWidth * currTime / totalTime);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(int) leftWidth, bottomBg.getHeight());
				bottomValue.setLayoutParams(layoutParams);
			}

			if (mBatteryInfo.getBatteryScale() != 0) {

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mBatteryInfo.getCurrentBattery() * topWidth
								/ mBatteryInfo.getBatteryScale(), topBg.getHeight());
				topValue.setLayoutParams(layoutParams);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("Mobo_Text", "onConfigurationChanged()");
		// Nothing is adjusted while playerState is 2, its initial value.
		if (playerState != 2) {
			
			w = 0;
			h = 0;
			if (morePopupWindow != null && morePopupWindow.isShowing()) {
				morePopupWindow.dismiss();
				morePopupWindow = null;
			}

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				btnSeek.setVisibility(View.VISIBLE);
				btnSeekBack.setVisibility(View.VISIBLE);
				// When Global.internal_type is 1, both seek buttons stay hidden even in landscape.
				if (Global.internal_type == 1) {
					btnSeekBack.setVisibility(View.GONE);
				}
				if (Global.internal_type == 1) {
					btnSeek.setVisibility(View.GONE);
				}
				changeScale();
				if (isSeekImageVisible
						&& !MediaLibrary.checkIsMusic(fileName)) {
					exchangeQuickSeek(true);
				} else {
					if(!player_quick_seek_visible.isShown()&& !MediaLibrary.checkIsMusic(fileName)){
						player_quick_seek_visible.setVisibility(View.VISIBLE);
					}
					
				}
				
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				btnSeek.setVisibility(View.GONE);
				btnSeekBack.setVisibility(View.GONE);
				changeScale();
				if (player_seek_image.isShown()) {
					exchangeQuickSeek(false);
				}
				if (player_quick_seek_visible.isShown()) {
					player_quick_seek_visible.setVisibility(View.GONE);
				}
			}
			
			//界面onConfigurationChanged之后，会重新获取尺寸，所以判断底部隐藏按钮的高度需要重新动态生成
			if (mSdkVersion >= 11 ) {
				isCutReDraw=true;
				// getSystemUiVisibility exists only from SDK 11. A value of 0 or 1792 takes the
				// non-full cut layout, and any other value takes the full one.
				if (getWindow().getDecorView().getSystemUiVisibility() == 0 || getWindow().getDecorView().getSystemUiVisibility() == 1792) {
					// On the first pass (isCutFirst) the bottom cut layout is not rebuilt here.
					if(!isCutFirst){
						setVideoCutBottomLayout();
					}
					
				} else {
					if(!isCutFirst){
						setVideoCutBottomLayoutFull();
					}
					
				}
			}
			
			 
		}

	}

	private void procPanelHide() {
		// A value of 0 hides the lock tips, a positive value counts down, and a negative value is
		// left as it is.
		if (mLockTipsHideTime == 0) {
			hideLockTips();
		} else if (mLockTipsHideTime > 0) {
			mLockTipsHideTime--;
		}

		// Each counter keeps decrementing below zero while its panel is hidden, so the <= 0 test
		// is what decides.
		if (lightShowTime <= 0 && flLight.getVisibility() == View.VISIBLE) {
			llVolumeAndLight.setVisibility(View.GONE);
			flLight.setVisibility(View.GONE);
		} else {
			lightShowTime--;
		}

		if (volumeShowTime <= 0 && flVoice.getVisibility() == View.VISIBLE) {
			llVolumeAndLight.setVisibility(View.GONE);
			flVoice.setVisibility(View.GONE);
		} else {
			volumeShowTime--;
		}

		if (seekingPanelTime <= 0) {
			seekIngTime = 0;
			tvFileName.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			seekingPanelTime--;
		}
	}

	private void endOpen() {
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(new PhoneCommingListener(),
				PhoneStateListener.LISTEN_CALL_STATE);

		llLoadingPanel.setVisibility(View.GONE);
		tvSubtitle.setVisibility(View.VISIBLE);
		imageSubtitle.setVisibility(View.VISIBLE);
		tvSubtitle.setText("");

		if (currentItem != null && currentItem.subtitleList != null
				&& currentItem.subtitleList.size() > 0) {
			currentItem.checkOutSubtitle();
		}
		if (currentItem != null && currentItem.subtitleList != null
				&& currentItem.subtitleList.size() > 0) {
			switch_subtitle.setVisibility(View.VISIBLE);
		} else {
			switch_subtitle.setVisibility(View.GONE);
		}

		if (currentItem != null) {
			if (currentItem.subtitleList != null
					&& currentItem.subtitleList.size() > 0
					&& !currentItem.checkSubtitleHasSelect()) {
				// When no subtitle is selected yet, the default is chosen from the device language
				// and country.
				currentItem.initSubtitleSelect(Locale.getDefault()
						.getLanguage(), Locale.getDefault().getCountry());
			}
			exchangeSubtitle();
		}

		// The surface is sized to the video and inserted at index 0, so the views added to
		// flVideoView later draw above it.
		mSurfaceView = new NativeSurfaceView(this);
		mSurfaceView.holder.setFixedSize(videoWidth, videoHeight);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth,
				videoHeight, Gravity.CENTER);
		mSurfaceView.setLayoutParams(lp);
		flVideoView.addView(mSurfaceView, 0);
		
		// Full-screen play forces display mode 0 before scaling.
		if (MainActivity.full_screen_play) {
			displayMode = 0;
			changeScale();
		} else {
			changeScale();
		}

		if (MediaLibrary.checkIsMusic(fileName)) {

			Bitmap bmp = Global.createAlbumArt(currentItem.filefullpath);
			musicLogo.setVisibility(View.VISIBLE);
			musicLogo.setBackgroundResource(0);
			musicLogo.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if (bmp != null) {
				musicLogo.setImageBitmap(bmp);
				musicLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				musicLogo.setImageResource(com.talrolio.android.nil_release.R.drawable.player_music_bg);
			}
		} else {
			musicLogo.setVisibility(View.GONE);
		}

		if (player_seek_image != null) {
			if (!MediaLibrary.checkIsMusic(fileName)
					&& this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				if (player_seek_image.isShown()) {
					// The seek image is toggled to INVISIBLE around reSet and then made VISIBLE
					// again.
					player_seek_image.setVisibility(View.INVISIBLE);
					player_seek_image.reSet();
					player_seek_image.setVisibility(View.VISIBLE);
				} else {
					player_seek_image.reSet();
					if (!player_quick_seek_visible.isShown()) {
						player_quick_seek_visible.setVisibility(View.VISIBLE);
					}
					
				}

			} else {
				player_quick_seek_invisible.setVisibility(View.GONE);
				player_quick_seek_visible.setVisibility(View.GONE);
				playerSeekBar.setVisibility(View.VISIBLE);
				player_seek_image.setVisibility(View.GONE);
			}
		}
		switchPlayState();
		// A saved resume position is applied by seeking after a 50 ms pause on the calling thread.
		if (mStartTime > 0) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playerSeek(mStartTime);
		}

		// The first tick runs at once, then one every 1000 ms.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				TimerMethod();
			}

		}, 0, 1000);
		
		

	}

	/**
	 * The Timer runs on its own thread, so the tick is posted to the UI thread before it touches
	 * views.
	 */
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}

}
