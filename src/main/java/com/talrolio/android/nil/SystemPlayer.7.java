package com.talrolio.android.nil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.recommend.lib.MoboShareTo;
import com.talrolio.android.view.PlayerScaleViewLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import master.flame.danmaku.controller.IDanmakuView;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener
{
	int mSdkVersion = 0;
	public static MediaPlayer mSysMp;
	FrameLayout videoLayout = null;

	private String lastSubtitleText;

	boolean mShownPlayContollerPanel = true;
	private long mStartTime = 0;
	View topBg;
	View topValue;
	View bottomBg;
	View bottomValue;
	// 保存标题实例
	TextView topTitle;
	TextView bottomTitle;

	ImageView imageSubtitle;

	private static String filename = "";

	private String mCurrentPath;
	QuickSeekView player_seek_image;

	ImageView batteryBg;

	ImageView batteryValue;

	LinearLayout llVolumeAndLight = null;

	ImageView unlock = null;
	String screenLockSetting ="";

	FrameLayout.LayoutParams batteryParams = null;
	TextView batterInfo = null;
	String fileName = "";

	LinearLayout downloadLayout = null;
	boolean isStreaming = false;

    private int seekIngTime = 0;
    private boolean mLockScreen = false;
    private int mLockTipsHideTime = 0;
    private BatteryInfo mBatteryInfo;

	MediaLibrary.MediaItem currentItem = null;

	private FrameLayout flLight;
	private RelativeLayout flVoice;
	int heightSpec;
	int widthSpec;
	private IDanmakuView mDanmakuView;
	LinearLayout mPlayContollerPanel;
	SurfaceView mSysSufView;
	Timer mTimer;
	LinearLayout mTopMessagePanel;
	SeekBar playerSeekBar;
	RelativeLayout player_playlist_layout;
	ImageView player_quick_seek_invisible;
	ImageView player_quick_seek_visible;
	LinearLayout player_video_cut_btn_layout;
	RelativeLayout seek_layout;
	private int seekingPanelTime;
	SurfaceHolder surfaceHolder;
	private TextView tvDtime;
	MarqueeText tvFileName;
	TextView tvMessage;
	private TextView tvSubtitle;
	int playerState = 2;
	public boolean needResumeToStart = false;
	PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;
	int lastState = -1;
	public int play_recyle_mode;
	public int recyle_partly_start_time;
	public int recyle_partly_end_time;

	public void changeBattery(int scale, int current) {
		if (batteryBg != null && batteryValue != null) {
			Log.v("tag", "system:changeBattery" + scale + ":" + current);
			// A scale of 0 is treated as 100 so the division below cannot divide by zero.
			if (scale == 0) {
				scale = 100;
			}
			int width = 100;
			int height = 100;
			if (batteryBg.getDrawable() != null) {
				width = batteryBg.getDrawable().getIntrinsicWidth();
				height = batteryBg.getDrawable().getIntrinsicHeight();
			}
			batteryBg.setLayoutParams(new FrameLayout.LayoutParams(width, height));

			// The fraction is taken in float before scaling. For example, current 45, scale 100
			// and width 60 give 27 px.
			int newWidth = (int) ((float) current / scale * width);
			Log.e("", "" + newWidth);
			batteryParams = new FrameLayout.LayoutParams(newWidth, height);
			batteryValue.setLayoutParams(batteryParams);
			batterInfo.setText(current + "%");
		}
	}
	
	private void progressOnLock(boolean show) {

		if("display_nothing".equals(screenLockSetting)){
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		}else if("display_progress".equals(screenLockSetting)){
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		}else{
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
		}
		
		if(!show){
			topBg.setVisibility(View.GONE);
			topValue.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			bottomValue.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			bottomTitle.setVisibility(View.GONE);
			if (!mLockScreen && unlock!=null&&unlock.isShown()) {
				unlock.setVisibility(View.GONE);
			}
		}else{
			// While the screen is locked, an open controller panel is toggled closed.
			if (mLockScreen && mShownPlayContollerPanel) {
				switchPlayContollerPanel();
			}

			// The player may be null or in a state that throws. Any failure leaves the lock
			// overlay as it was.
			try {
				int topWidth = topBg.getWidth();
				int bottomWidth = bottomBg.getWidth();
				long currentTime = mSysMp.getCurrentPosition();
				long duration = mSysMp.getDuration();

				topTitle.setText(getResources().getString(com.talrolio.android.nil_release.R.string.battery_lock) + mBatteryInfo.getCurrentBattery() + "%");
				bottomTitle.setText(getResources().getString(com.talrolio.android.nil_release.R.string.progress_lock) + CMPlayer.playtime2Display(currentTime));

				// The guard against a zero duration avoids dividing by zero. With width 400,
				// position 30000 and duration 120000, the width becomes 100.
				if (duration != 0) {
					bottomValue.setLayoutParams(new RelativeLayout.LayoutParams((int) (bottomWidth * currentTime / duration), bottomBg.getHeight()));
				}

				if (mBatteryInfo.getBatteryScale() != 0) { 
					topValue.setLayoutParams(new RelativeLayout.LayoutParams(mBatteryInfo.getCurrentBattery() * topWidth / mBatteryInfo.getBatteryScale(), 
							topBg.getHeight()));
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns 0 when the player is null or throws.
	 */
	private int mgetCurrentPosition() {
		int position = 0;
		try {
			position = mSysMp.getCurrentPosition();

		} catch (Exception e) {

		}
		return position;
	}

	/**
	 * Returns 0 when the player is null or throws, the same as mgetCurrentPosition.
	 */
	private int mgetDuration() {

		int position = 0;
		try {
			position = mSysMp.getDuration();
		} catch (Exception e) {

		}
		return position;
	}

	/**
	 * This runs on the Timer thread. Timer_Tick is posted to the UI thread so it can touch views.
	 */
	private void TimerMethod()
	{
		this.runOnUiThread(Timer_Tick);

	}

	private void procPanelHide() {
		// 0 hides the lock tips on this tick. Negative values leave them alone and stop the
		// countdown.
		if (mLockTipsHideTime == 0) {
			hideLockTips();
		} else if (mLockTipsHideTime > 0) {
			mLockTipsHideTime--;
		}
        // The counter keeps decrementing while the light panel is not visible, so it can go
        // negative. The panel is hidden only when it is visible and the count has reached 0 or
        // less.
        if (lightShowTime > 0 || flLight.getVisibility() != View.VISIBLE) {
            lightShowTime--;
        } else {
            llVolumeAndLight.setVisibility(View.GONE);
            flLight.setVisibility(View.GONE);
        }
        // Same countdown rule as the light panel, applied to the volume panel.
        if (volumeShowTime > 0 || flVoice.getVisibility() != View.VISIBLE) {
            volumeShowTime--;
        } else {
            llVolumeAndLight.setVisibility(View.GONE);
            flVoice.setVisibility(View.GONE);
        }
        // When the seek panel countdown expires, the accumulated seek time is cleared and the
        // title and message views reappear.
        if (seekingPanelTime > 0) {
            seekingPanelTime--;
        } else {
            seekIngTime = 0;
            tvFileName.setVisibility(TextView.VISIBLE);
            tvMessage.setVisibility(TextView.VISIBLE);
        }
	}

	private SubtitleLib mSubtitle;

	private void procTitle(long currTime) {
		String text = null;
		Bitmap bitmap = null;
		if (mSubtitle != null) {
			// Type 1 also draws bitmap subtitles. A null bitmap clears the previous image.
			if (mSubtitle.subtitleType == 1) {
				bitmap = mSubtitle.getImageSubtitle((int) currTime);
				subtitleCalibratLayout.setVisibility(View.VISIBLE);
				if (bitmap != null) {

					imageSubtitle.setImageBitmap(bitmap);
				} else {
					imageSubtitle.setImageBitmap(null);
				}
			}
			text = mSubtitle.getTextSubtitle((int) currTime);
			// This compares references, not contents. The view is rewritten only when a different
			// String instance or null comes back.
			if (lastSubtitleText != text) {
				subtitleCalibratLayout.setVisibility(View.VISIBLE);
				lastSubtitleText = text;
				if (lastSubtitleText != null) {
					// The text is prefixed with a newline before the HTML-rendered subtitle.
					tvSubtitle.setText("\n" + Html.fromHtml(lastSubtitleText));
				} else {
					tvSubtitle.setText("");
				}
			}
		}
	}

	public void playerSeek(long time) {
		// Negative times are ignored.
		if (time >= 0) {
			try {
				// Times are in ms, but recyle_partly_end_time is in seconds. Reaching within 1 ms
				// of the end, or of the loop-part end (end 90 gives 89999), counts as finishing
				// the item instead of seeking.
				if (mSysMp.getDuration() > 0 && (time >= mSysMp.getDuration() - 1 || isValidteLoopPart() && time >= recyle_partly_end_time * 1000 - 1)) {
					// In mode 0 playback stops after a single item or the last item of the list.
					// Any other mode always moves on with playNextOrPrev(true).
					if (play_recyle_mode == 0) {
						if (playList == null || playList.size() == 1 || playingIndex == playList.size() - 1)
							stopPlay();
						else
							playNextOrPrev(true);
					} else {
						playNextOrPrev(true);
					}
				} else {
					if (mSysMp != null) {
						mSysMp.seekTo((int) time);
						// Danmaku is seeked together with the player so it stays in step.
						if (mDanmakuView != null) {
							mDanmakuView.seekTo(time);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	static Context mContext = null;



	/**
	 * c must be an Activity because of the cast below. A path without "/" keeps the whole string
	 * as the file name.
	 */
	public static void startPlayer(Context c, long time, String path, int playIndex, ArrayList<MediaLibrary.MediaItem> playList) {
		filename = path.substring(path.lastIndexOf("/") + 1);
		Intent i = new Intent(c, SystemPlayer.class);
		i.putExtra("EXT_START_TIME", time);
		i.putExtra("EXT_FILE_PATH", path);
		i.putExtra("EXT_LOCAL_PLAY_LIST", playList);
		i.putExtra("EXT_LOCAL_PLAY_INDEX", playIndex);
		if (c.getClass() == PlayListActivity.class) {
			i.putExtra("EXT_PLAY_LIST", true);
		}
		// This is a static reference to the calling context.
		mContext = c;
		((Activity) c).startActivityForResult(i, 9515);
	}

	public void playIndexOf(int index) {
		// playingIndex is assigned before the range check, so an out-of-range index still
		// overwrites it before stopPlay(). A negative index passes the check and fails at
		// playList.get().
		playingIndex = index;
		if (playList != null && playingIndex < playList.size()) {
			if (mSysMp != null) {
				// The position is read before the player is released below. After release it could
				// no longer be saved.
				long startTime = (long) mSysMp.getCurrentPosition();
				long duration = (long) mSysMp.getDuration();
				savePlayTime(mCurrentPath, startTime, duration);
			}

			stopDecodeAudio();

			if (audioChannelDialog != null) {
				audioChannelDialog = null;
			}
			// The old surface is detached before initVideoView() adds a fresh one. Each item
			// therefore gets a new SurfaceView.
			if (mSysSufView.getParent() != null)
				videoLayout.removeView(mSysSufView);
			if (mSysMp != null) {
				mSysMp.stop();
				mSysMp.release();
				mSysMp = null;
			}

			if (this.mSubtitle != null) {
				this.mSubtitle.closeAllSubtitle();
				this.mSubtitle = null;
			}

			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			initVideoView();
			// The first tick comes after 500 ms, then one tick every 1000 ms. The previous timer
			// was cancelled above, so only one timer runs.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				public void run() {
					TimerMethod();
				}
			}, 500, 1000);
			recyle_partly_start_time = 0;
			recyle_partly_end_time = 0;
			mStartTime = 0;
			mCurrentPath =playList.get(index).filefullpath;

			fileName = playList.get(index).filefullpath;
			if (MediaLibrary.mediaHashMap != null) {
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			}

			Setting.saveSetting(SystemPlayer.this, "current_playpath", mCurrentPath);

			MediaLibrary.mediaPlayTimeMap = MediaLibrary.readMediaTimeMap(SystemPlayer.this);
			if (MediaLibrary.mediaPlayTimeMap != null) {
				if (MediaLibrary.mediaPlayTimeMap.containsKey(mCurrentPath)) {
					// Resume from the saved position only if more than 10 s would remain.
					// Otherwise playback starts at 0.
					if (MediaLibrary.mediaPlayTimeMap.get(mCurrentPath).totalTime - MediaLibrary.mediaPlayTimeMap.get(mCurrentPath).startTime > 10000) {
						mStartTime = MediaLibrary.mediaPlayTimeMap.get(mCurrentPath).startTime;
					}
				}
			}

			String tempText = "" + mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1);

			filename = tempText;
			if (player_seek_image != null) {
				// Configuration orientation 1 is portrait. In portrait, and for music, only the
				// plain seek bar is shown.
				if (MediaLibrary.checkIsMusic(fileName) || getResources().getConfiguration().orientation == 1) {
					player_quick_seek_invisible.setVisibility(View.GONE);
					player_quick_seek_visible.setVisibility(View.GONE);
					playerSeekBar.setVisibility(View.VISIBLE);
					player_seek_image.setVisibility(View.GONE);
				} else {

					if (player_seek_image.isShown()) {
						player_seek_image.setVisibility(View.INVISIBLE);
						player_seek_image.reSet();
						player_seek_image.setVisibility(View.VISIBLE);
					} else {
						player_seek_image.reSet();
						if (!player_quick_seek_visible.isShown()) {

							player_quick_seek_visible.setVisibility(View.VISIBLE);
						}
					}
				}

			}
			if (!isStreaming) {
				if (MediaLibrary.checkIsMusic(fileName)) {
					player_video_cut_btn_layout.setVisibility(View.GONE);
				} else {
					if (mShownPlayContollerPanel) {
						player_video_cut_btn_layout.setVisibility(View.VISIBLE);
					} else {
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

	LinearLayout subtitleCalibratLayout = null;

	PlayerScaleViewLib mPlayerScaleViewLib = null;
	
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();

	int playingIndex = 0;

	int bottomBarTime = 0;
	int currentTime = 0;

	public void savePlayTime(String currentPath, Long startTime, Long duration) {
		MediaLibrary.TimeItem titem = new MediaLibrary.TimeItem();
		titem.startTime = startTime;
		titem.totalTime = duration;

		// Positions past 5 s are reset to 0 once they are within 5 s of the end, and positions up
		// to 5 s only once they reach the end. For example, with a 60000 ms total, a start of
		// 56000 becomes 0.
		if (titem.startTime + 5000 > 10000 && titem.startTime + 5000 >= titem.totalTime || titem.startTime + 5000 <= 10000
				&& titem.startTime >= titem.totalTime) {
			titem.startTime = 0L;
		}

		String lastPlayPath = currentPath;

		MediaLibrary.mediaPlayTimeMap = MediaLibrary.readMediaTimeMap(SystemPlayer.this);
		if (MediaLibrary.mediaPlayTimeMap == null) {
			MediaLibrary.mediaPlayTimeMap = new HashMap<String, MediaLibrary.TimeItem>();
		}

		// store the time under both the "/mnt"-prefixed and the unprefixed path
		String reversePath;
		// replaceFirst treats "/mnt" as a regex, which here has no special characters. Both keys
		// share the same TimeItem.
		if (lastPlayPath.startsWith("/mnt")) {
			reversePath = lastPlayPath.replaceFirst("/mnt", "");
		} else {
			reversePath = "/mnt" + lastPlayPath;
		}
		MediaLibrary.mediaPlayTimeMap.put(lastPlayPath, titem);
		MediaLibrary.mediaPlayTimeMap.put(reversePath, titem);
		MediaLibrary.seliMediaTimeList(SystemPlayer.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MoboShareTo.result_code_share_to) {
			needResumeToStart = false;
		} else if (requestCode == 9515 && data != null) {
			// When lastState was 1 and playerState is not, playerState is forced to 0 before
			// switchPlayState().
			if (lastState == 1 && playerState != 1) {
				playerState = 0;
				switchPlayState();
			}

			String path = data.getStringExtra("subtitlePath");
			// The subtitle path may be null if the result carried no "subtitlePath" extra.
			addSubtitle(path, null);
			exchangeSubtitle();
		}
	}

	boolean isCut;


	boolean isFirst = true;
	boolean isCutFirst = true;
	boolean isVisible = true;

	int volumeShowTime = 0;
	int lightShowTime = 0;

	void initVideoView() {

		mSysSufView = new SurfaceView(this);

		// Index 0 puts the surface beneath the other children of videoLayout.
		videoLayout.addView(mSysSufView, 0);
		surfaceHolder = mSysSufView.getHolder();
		// This buffer type matters only before API 11 and is ignored after that.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		sendMessage(1, 0);
	}


	void setBottomLayout() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvDtime.setGravity(Gravity.RIGHT);
		mParams.gravity = Gravity.RIGHT;
		tvDtime.setLayoutParams(mParams);

		FrameLayout.LayoutParams bottomParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The views are measured first so the measured heights below are valid.
		mPlayContollerPanel.measure(widthSpec, heightSpec);
		seek_layout.measure(widthSpec, heightSpec);
		// The seek bar overlaps the panel by half its height, offset by 3 dp.
		int bottomHeight1 = mPlayContollerPanel.getMeasuredHeight()- seek_layout.getMeasuredHeight() / 2 + Global.dip2px(this, 3);

		FrameLayout.LayoutParams bottomParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int bottomHeight = Global.getScreentHeightChanged(this);
		bottomParams2.bottomMargin = bottomHeight;
		bottomParams2.rightMargin = Global.getScreentWidthChanged(this);
		bottomParams2.gravity = Gravity.BOTTOM;
		mPlayContollerPanel.setLayoutParams(bottomParams2);

		bottomHeight1 += bottomHeight;
		bottomParams1.bottomMargin = bottomHeight1;
		bottomParams1.rightMargin = Global.getScreentWidthChanged(this);
		bottomParams1.gravity = Gravity.BOTTOM;
		seek_layout.setLayoutParams(bottomParams1);

		FrameLayout.LayoutParams bottomParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The cut button sits 10 dp above the top of the seek layout and 45 dp in from the right
		// margin.
		int height = mPlayContollerPanel.getMeasuredHeight() + bottomHeight + seek_layout.getMeasuredHeight() / 2 + Global.dip2px(this, 3);
		bottomParams3.bottomMargin = Global.dip2px(this, 10) + height;
		bottomParams3.rightMargin = Global.getScreentWidthChanged(this) + Global.dip2px(this, 45);
		bottomParams3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		player_video_cut_btn_layout.setLayoutParams(bottomParams3);
	}

	void setTopLayout() {
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int topHeight = Global.getStatusBarHeight(this);
		params1.topMargin = topHeight;
		// The right margin is applied only after the panel has been toggled once.
		if (!isFirst)
			params1.rightMargin = Global.getScreentWidthChanged(this);
		mTopMessagePanel.setLayoutParams(params1);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Global.getStatusBarHeight(this);
		if (!isFirst)
			lp.rightMargin = Global.getScreentWidthChanged(this);
		player_playlist_layout.setLayoutParams(lp);

	}

	void switchPlayContollerPanel() {

		isFirst = false;
		if (isCut)
			isCutFirst = false;
		mShownPlayContollerPanel = !mShownPlayContollerPanel;

		// System bars change only when their visibility differs from the new panel state and the
		// home key has not been pressed.
		if (isVisible ^ mShownPlayContollerPanel && isHomeKeyPressed != true) {
			switchSoftKeyBarVisiblity();
		}
		Animation ai;
		TranslateAnimation topAnimation, rightAnimation, leftAnimation;

		if (mShownPlayContollerPanel) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);

			seek_layout.setVisibility(View.VISIBLE);

			bottomBarTime = 0;
			if (Setting.bShowBettoryMsg) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}

			if (isStreaming) {

				player_video_cut_btn_layout.setVisibility(View.GONE);

				downloadLayout.setVisibility(View.VISIBLE);

			} else {
				if (MediaLibrary.checkIsMusic(fileName)) {

				} else {
					player_video_cut_btn_layout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			topAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);
			topAnimation.setDuration(500);
			topAnimation.setAnimationListener(mAnmHideListener);

			ai = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			ai.setDuration(500);
			ai.setAnimationListener(mAnmHideListener);

			leftAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE, 0);
			leftAnimation.setDuration(500);
			leftAnimation.setAnimationListener(mAnmHideListener);

			rightAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE, 0);
			rightAnimation.setDuration(500);
			rightAnimation.setAnimationListener(mAnmHideListener);

			// All popups are dismissed and cleared when the panel hides.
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

			downloadLayout.startAnimation(leftAnimation);
			if (isStreaming || MediaLibrary.checkIsMusic(fileName)) {

			} else {
				player_video_cut_btn_layout.startAnimation(rightAnimation);
			}

			mPlayContollerPanel.startAnimation(ai);
			// One Animation instance is shared by both bottom views.
			seek_layout.startAnimation(ai);

			if (llVolumeAndLight.getVisibility() == View.VISIBLE) {
				llVolumeAndLight.setVisibility(View.GONE);
			}
		}
	}

	boolean isHomeKeyPressed;

	
	
	void switchSoftKeyBarVisiblity() {
		if (isVisible) {
			isVisible = false;
			// API 11 to 13 can only dim the bars. API 14 and above hides them fully. Below 11,
			// including the default of 0, nothing changes.
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}

		} else {
			isVisible = true;
			if (mSdkVersion >= 11 && mSdkVersion < 14) {
				controlSystemBar(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else if (mSdkVersion >= 14) {
				controlSystemBar(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			}
		}
	}

	PopupWindow morePopupWindow;
	Dialog audioChannelDialog;



}
