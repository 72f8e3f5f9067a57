package com.talrolio.android.nil;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.DanmakuLib;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import java.util.ArrayList;
import java.util.HashMap;
import master.flame.danmaku.controller.IDanmakuView;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnVideoSizeChangedListener {
	public static MediaPlayer mSysMp = null;
	private static String filename = "";
	public static WindowManager mWindowManager = null;
	boolean isPlayerSeekBarTracking = false;
	
	SeekBar playerSeekBar;
	LinearLayout mTopMessagePanel;
	TextView tvMessage;
	MarqueeText tvFileName;
	LinearLayout mPlayContollerPanel;
	LinearLayout player_video_cut_btn_layout ;
	ImageButton player_video_cut_btn_tip;
	SeekBar cut_seekbar ;

	/**
	 * 1: Running 2: Paused
	 */
	int playerState = 2;
	boolean mShownPlayContollerPanel = true;
	ImageView switch_subtitle;
	ImageButton btnSeek;
	private TextView tvSeekingTime;
	TextView scale_tip;
	private SubtitleLib mSubtitle;
	RelativeLayout seek_layout;
	ImageView imageSubtitle;
	private TextView tvSubtitle;
	private TextView tvCurrTime;
	private TextView tvDtime;
	QuickSeekView player_seek_image;
	private BatteryInfo mBatteryInfo;
	ImageView batteryCharging;
	LinearLayout llSlideBarLeft;
	LinearLayout llVolumeAndLight = null;
	RelativeLayout player_playlist_layout;
	private IDanmakuView mDanmakuView;

	private int seekIngTime = 0;
	ImageView unlock = null;
	LinearLayout llSlide = null;
	MediaLibrary.MediaItem currentItem = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public RelativeLayout smallVideoView = null;
	SeekBar smallSeek = null;
	LinearLayout bottomBar = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;
	ImageView smallLogo = null;
	int bottomBarTime = 0;
	int rightToolsBarTime = 0;
	int currentTime = 0;
	int times = 0;
	boolean isHomeKeyPressed;

	float cutStartTime;
	float cutStopTime;

	boolean isCut;
	boolean isCutPlay;

	/**
	 * Periodic playback tick; it does nothing while the seek bar is being dragged or playback is
	 * paused, so the hide counters only advance during playback.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			if (!isPlayerSeekBarTracking) {
				if (playerState == 1) {

					bottomBarTime++;
					// The controller panel auto-hides after 7 ticks without a reset; if it is
					// already hidden, the soft key bar is handled instead, unless the home key was
					// pressed.
					if (bottomBarTime >= 7) {
						bottomBarTime = 0;

						if (mShownPlayContollerPanel) {
							switchPlayContollerPanel();
						} else if (!isHomeKeyPressed) { // no home key pressed
							isVisible = true;
							switchSoftKeyBarVisiblity();
						}
						if (unlock != null && unlock.isShown()) {
							unlock.setVisibility(View.GONE);
						}

					}
					procPanelHide();

					rightToolsBarTime++;

					// The side tool bar is closed through a simulated click on its toggle, so it
					// goes through the same path as a user tap.
					if (rightToolsBarTime >= 7 && llSlide.isShown()) {

						llSlideBarLeft.performClick();
					}

					long currTime = mgetCurrentPosition();
					long duration = mgetDuration();
					currentTime = mgetCurrentPosition();
					if (Setting.bShowSubtitleOrNot) {
						procTitle(currTime);
					} else {
						tvSubtitle.setVisibility(View.GONE);
						imageSubtitle.setVisibility(View.GONE);
						subtitleCalibratLayout.setVisibility(View.GONE);
					}

					if (isCutPlay && playerState == 1) {
						// currTime is in milliseconds and the cut bounds in seconds, so the
						// position is divided first; 65400 ms becomes 65 and stops a cut ending at
						// 65.0.
						if (currTime / 1000 >= cutStopTime) {
							switchPlayState();
							cut_seekbar.setProgress((int) cutStartTime);
							isCutPlay = false;
						}
					}
					// 视频播放结束
					if (currTime >= duration && duration != 0) {
						if (mLockScreen) {
							unlockPanel();
						}
						hideAd(1);
						if (!showingVideoWindow) {

							// Without the mini window the next item is played, and the return
							// skips the rest of this tick.
							playNextOrPrev(true);

							return;
						}

						if (mWindowManager != null && smallVideoView != null) {
							try {
								mWindowManager.removeView(smallVideoView);
							} catch (Exception e) {
							}
						}
						setPlayerResult(false);

						needMiniVideoWindow = false;
						if (mSubtitle != null) {
							mSubtitle.closeAllSubtitle();
							mSubtitle = null;
						}

						finish();
						Log.e("SystemPlayer", currTime + " >=" + duration);
						boolean isPlaying = false;
						// isPlaying can throw when the MediaPlayer is in an invalid state; any
						// exception is treated as not playing.
						try {
							isPlaying = mSysMp.isPlaying();
						} catch (Exception e) {
						}
						if (isPlaying) {
							release(mSysMp);
						}
					}
					if (playerState == 1) {
						if (duration > 0) {
							if (player_seek_image.isShown()) {
								// Percent of the video played; 30000 ms of 120000 ms gives 25.
								player_seek_image.setProgress((int) (currentTime * 100 / duration));
							}
						}
						tvCurrTime.setText(CMPlayer.playtime2Display(currTime));
						tvDtime.setText(CMPlayer.playtime2Display(duration));
						// The seek bar works in whole seconds; duration is cast to int before the
						// division, so 125400 ms becomes a max of 125.
						playerSeekBar.setMax((int) duration / 1000);
						playerSeekBar.setProgress((int) currTime / 1000);

						if (isCut && isCutPlay) {
							cut_seekbar.setProgress((int) currTime / 1000);
						}
					}

					if (smallSeek != null && duration != 0) {
						// Multiplied before dividing so integer division keeps precision; 45000 of
						// 90000 gives 50.
						int progress = (int) (100 * currTime / duration);
						smallSeek.setProgress(progress);
					}
					if (mTopMessagePanel.getVisibility() == View.VISIBLE) {
						changeBattery(mBatteryInfo.getBatteryScale(), mBatteryInfo.getCurrentBattery());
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
	public long SUBTITLE_DEFER_TIME = 500;

	View.OnClickListener seekOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int currPosition = mgetCurrentPosition();
			int duration = mgetDuration();

			// Forward and back seeks move by SEEK_INTERVAL_MIN seconds, or by that many percent of
			// the duration when seeking by percent; an interval of 10 on a 600000 ms video moves
			// 60000 ms.
			if (v == btnSeek) {
				bottomBarTime = 0;
				if (!Global.seek_by_percent) {
					currPosition += CMPlayer.SEEK_INTERVAL_MIN * 1000;
				} else {
					currPosition += CMPlayer.SEEK_INTERVAL_MIN * duration / 100;
					if (currPosition > duration) {
						currPosition = duration;
					}
				}
			} else if (v == tvSeekingTime) {
				// Applies the seconds accumulated in seekIngTime, then clears them so the next
				// seek starts from zero.
				currPosition += seekIngTime * 1000;
				seekIngTime = 0;
				tvFileName.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
			} else {
				bottomBarTime = 0;
				if (!Global.seek_by_percent) {
					currPosition -= CMPlayer.SEEK_INTERVAL_MIN * 1000;
				} else {
					currPosition -= CMPlayer.SEEK_INTERVAL_MIN * duration / 100;
					if (currPosition < 0) {
						currPosition = 0;
					}
				}

			}
			// A seek that reaches or passes the end plays the next item instead of seeking.
			if (currPosition >= duration) {
				playNextOrPrev(true);
			} else {
				if (currPosition > duration) {
					currPosition = duration - 1;
				}
				if (currPosition < 0) {
					currPosition = 0;
				}
				sendMessage(3, currPosition);
				playerSeek(currPosition);
			}
		}
	};

	boolean isFirst = true;
	boolean isCutFirst = true;
	boolean isVisible = true;

	Animation.AnimationListener mAnmShowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			seek_layout.setVisibility(View.VISIBLE);
			if (Setting.bShowBettoryMsg) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}

		}

	};

	Animation.AnimationListener mAnmHideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.GONE);
			seek_layout.setVisibility(View.GONE);
			mTopMessagePanel.setVisibility(View.GONE);
			player_playlist_layout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);

			player_video_cut_btn_layout.setVisibility(View.GONE);
			player_video_cut_btn_tip.setVisibility(View.GONE);
			// Hiding the panel also stores that the cut tip was seen, so edit must be set before
			// this animation can end.
			edit.putBoolean("show_cut_tip", false);
			edit.commit();

		}

	};
	private boolean hasNext = false;

	boolean isFromSmallToNormal = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				switchPlayContollerPanel();
				break;

			case 1:

				llVolumeAndLight.setVisibility(View.GONE);
				scale_tip.setVisibility(View.GONE);
				break;
			case 2:
				if (currentItem != null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0) {
					switch_subtitle.setVisibility(View.VISIBLE);
				} else {
					switch_subtitle.setVisibility(View.GONE);
				}

				break;
			case 3:
				tvSubtitle.setVisibility(View.GONE);
				imageSubtitle.setVisibility(View.GONE);
				break;
			case 4:
				// msg.obj must be a HashMap of String to String; a null or empty map is ignored.
				@SuppressWarnings("unchecked")
				HashMap<String, String> selectedSubtitleList = (HashMap<String, String>)msg.obj;
				if (selectedSubtitleList != null && selectedSubtitleList.size() > 0){
					addSubtitle(null, selectedSubtitleList);
					exchangeSubtitle();
				}
				break;
			case 6:
				// msg.obj is the text and arg1 is passed on with it to build the danmaku item.
				mDanmakuView.addDanmaku(DanmakuLib.getBaseDanmuku(SystemPlayer.this, msg.obj.toString(), msg.arg1));
				break;
			}
		}
	};
	boolean isDestroied = false;

	PowerManager.WakeLock mWakeLock = null;

	boolean isScrrenOn = false;

	int volume = 0;
	int volumeShowTime = 0;
	int lightShowTime = 0;
	boolean isGestureScrolling = false;

	private boolean mLockScreen = false;
	private int mLockTipsHideTime = 0;
	private boolean mLastLockScreen = false;

	LinearLayout toolsBar = null;
	int topBarHeight = 0;

	int minWidth = Global.windowMiniWidth;
	int minHeight = 0;
	int maxWidth = 0;
	int maxHeight = 0;
	int miniVideoWidth = 0;
	int miniVideoHeight = 0;
	float videoScale = 0;

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		final int NONE = 0; 
		final int DRAG = 1; 
		final int ZOOM = 2;
		float endX = 0;
		float endY = 0;
		float disX;
		float disY = 0;
		int startPointX, startPointY;
		long firstClickTime = 0;
		long secondClickTime = 0;
		boolean hasDoubleClicked = false;
		final int scaleBase = 30;
		int action_mode = NONE;
		float oldDist = 1f;
		float newDist = 1f;
		int flag = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			endX = event.getRawX();
			endY = event.getRawY();
			times = 0;

			// Any touch on the mini window shows its tool bar and bottom bar again and resets
			// times.
			if (toolsBar.getVisibility() == View.GONE) {
				toolsBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the offset between the finger and the window origin so dragging does not
				// make the window jump to the finger.
				disX = endX - wmParams.x;
				disY = endY - wmParams.y;
				action_mode = DRAG;
				hasDoubleClicked = false;
				// logic for double click
				if (firstClickTime == 0) {
					startPointX = wmParams.x;
					startPointY = wmParams.y;
					firstClickTime = System.currentTimeMillis();
				} else {
					// A double tap is two downs within 900 ms while the window has moved less than
					// 20 px; the play state is toggled on the following up.
					if (secondClickTime == 0) {
						int disXX = wmParams.x - startPointX;
						int disYY = wmParams.y - startPointY;
						double dis = Math.sqrt(disXX * disXX + disYY * disYY);
						secondClickTime = System.currentTimeMillis();
						if ((secondClickTime - firstClickTime) < 900 && dis < 20) {
							hasDoubleClicked = true;
						}

						// reset
						firstClickTime = 0;
						secondClickTime = 0;

					}
				}
				// end double click

				updateViewPosition(wmParams.x, wmParams.y);
				break;
			case MotionEvent.ACTION_MOVE:// 有两个手指放在屏幕上一开始是DOWN然后再有一个手指放上则是POINTER_DOWN.
				if (action_mode == DRAG) {
					updateViewPosition((int) (endX - disX), (int) (endY - disY));
				} else {
					newDist = spacing(event);
					// oldDist is set only on the second finger down, so each step compares with
					// the starting spacing; the scale changes by 7% on every third move beyond 10
					// px.
					if (Math.abs(newDist - oldDist) > 10f) {
						if (flag++ % 3 == 0) {
							if (newDist - oldDist > 10f) {
								rescaleVideoView((float) 1.07);
							} else if (oldDist - newDist > 10f) {
								rescaleVideoView((float) 0.93);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Zoom starts only when the two fingers are more than scaleBase px apart;
				// otherwise the move keeps dragging.
				if (oldDist > scaleBase) {
					action_mode = ZOOM;
				}
				break;

			case MotionEvent.ACTION_UP: // 主要是第一根手指按下又抬起的时候
			case MotionEvent.ACTION_POINTER_UP:
				isPlayerSeekBarTracking = false;
				isGestureScrolling = false;
				action_mode = NONE;
				if (hasDoubleClicked) {
					if (playerState == 1) {
						pauseSmallVideo();
					} else {
						startSmallVideo();
					}
				}
				break;

			}
			// Returning false for the logo leaves the event unconsumed, so the logo's own click
			// handling still runs.
			if (smallLogo == v) {
				return false;
			} else {
				return true;
			}

		}

	};

	LinearLayout downloadLayout = null;
	LinearLayout subtitleCalibratLayout = null;
	PopupWindowCreateLib mSutitleChoiceDialogCreateLib=null; 

	SharedPreferences.Editor edit = null;

	ArrayList<OpenSubtitleData> subtitleList;

}
