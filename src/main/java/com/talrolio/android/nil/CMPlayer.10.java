package com.talrolio.android.nil;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.adapter.PlayerListAdapter;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import java.util.ArrayList;

public class CMPlayer extends BaseActivity {


	LinearLayout llVolumeAndLight = null;
	int playerState = 2;
	boolean mShownPlayContollerPanel = true;
	RelativeLayout player_playlist_layout;
	ImageView unLockScreen = null;
	WindowManager windowManager = null;
	RelativeLayout lockLayout = null;
	ImageView unlock = null;
	public static WindowManager mWindowManager = null;

	MediaLibrary.MediaItem currentItem = null;
	public static Bitmap musicBitmap = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public RelativeLayout smallVideoView = null;
	FrameLayout smallVideoViewLayout = null;
	ImageView small_video_window_contraller = null;
	ImageView smallVideoMusic = null;
	ImageView smallLogo = null;
	ListView player_playlist = null;
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
	int playingIndex = 0;
	int volume = 0;
	int volumeShowTime = 0;
	int lightShowTime = 0;
	private boolean mLockScreen = false;
	private int mLockTipsHideTime = 0;
	LinearLayout toolsBar = null;
	
	WindowManager.LayoutParams lp;
	float currentLight;
	float currenVolume;
	AudioManager audioManager;	
	int topBarHeight = 0;

	private FrameLayout flLight;
	private RelativeLayout flLockPanel;
	private FrameLayout flVideoView;
	private RelativeLayout flVoice;
	private ImageView iviewLight;
	private LinearLayout llMid;
	NativeSurfaceView mSurfaceView;
	TextView scale_tip;
	private TextView tvLight;
	private TextView tvVolume;
	private int videoHeight;
	private int videoWidth;
	String fileName = "";

		private void changeVolume( float disy) {

			if (audioManager == null) {
				// Fetched lazily on first use. volume holds the stream maximum, which the
				// percentages below divide by.
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				volume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			if (flLight.getVisibility() == View.VISIBLE) {

				flLight.setVisibility(View.GONE);
			}
			if(scale_tip.getVisibility() == View.VISIBLE){
				scale_tip.setVisibility(View.GONE);
			}
			if(llMid.getVisibility() == View.VISIBLE){
				llMid.setVisibility(View.GONE);
			}

			if (llVolumeAndLight.getVisibility() == View.GONE) {
				llVolumeAndLight.setVisibility(View.VISIBLE);
			}
			if (flVoice.getVisibility() == View.GONE) {
				// Seed only when the panel first appears. Multiplying by the native multiplier
				// lets a drag continue from an amplified level above the stream maximum.
				flVoice.setVisibility(View.VISIBLE);
				currenVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				currenVolume *= nativeGetVolumeMultiplier();
			}

			currenVolume += disy / Setting.volumeChangeInterval;

			changeVolumeView();

		}

		private void changeVolumeView() {
			volumeShowTime = 3;
			int vh = iviewLight.getDrawable().getIntrinsicHeight();
			int vw = iviewLight.getDrawable().getIntrinsicWidth();
			int percent = ((int) (currenVolume * 100 / volume));
			// Above the stream maximum the native player amplifies, up to twice the maximum
			if (currenVolume > volume) {
				if (currenVolume > 2 * volume) {
					currenVolume = 2 * volume;
				} else {
					// Between the maximum and twice the maximum the native player gets the ratio,
					// e.g. max 15 and currenVolume 22.5 give 1.5 and the label shows 150%.
					float f = currenVolume / volume;
					nativeSetVolumeMultiplier(f);
				}

			} else {

				nativeSetVolumeMultiplier(1f);
			}
			if (currenVolume < 0) {
				currenVolume = 0;
			}
			tvVolume.setText(String
					.valueOf((int) ((currenVolume / volume) * 100)) + "%");
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(int) currenVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}

		private void changeLight( float disy) {

			if (flVoice.getVisibility() == View.VISIBLE) {
				flVoice.setVisibility(View.GONE);
			}
			if(scale_tip.getVisibility() == View.VISIBLE){
				scale_tip.setVisibility(View.GONE);
			}
			if(llMid.getVisibility() == View.VISIBLE){
				llMid.setVisibility(View.GONE);
			}
			
			if (llVolumeAndLight.getVisibility() == View.GONE)
				llVolumeAndLight.setVisibility(View.VISIBLE);
			if (flLight.getVisibility() == View.GONE)
				flLight.setVisibility(View.VISIBLE);
			lightShowTime = 3;
			if (lp == null)
				lp = getWindow().getAttributes();
			// Starts from the window's current brightness each call, then clamps to [0.03, 1] so
			// the screen never goes fully dark.
			currentLight = lp.screenBrightness;
			currentLight += disy / Setting.lightChangeInterval;
			if (currentLight >= 1.0f) {
				currentLight = 1;
			}
			if (currentLight <= 0.03) {
				currentLight = 0.03f;
			}
			lp.screenBrightness = currentLight;
			getWindow().setAttributes(lp);

			tvLight.setText(String.valueOf((int) (lp.screenBrightness * 100))
					+ "%");
			Log.e("", "currentLight=" + currentLight);
		}

		private void lockPanel() {

			mLockScreen = true;
			progressOnLock(true);
			flLockPanel.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			// Starts the lock panel below the status bar.
			int topHeight = Global.getStatusBarHeight(this);
			mParams.topMargin = topHeight;
			mParams.gravity = Gravity.TOP;
			flLockPanel.setLayoutParams(mParams);

			unLockScreen.setImageResource(R.drawable.player_lock_screen);
		}

		private void unlockPanel() {

			mLockScreen = false;
			progressOnLock(false);
			flLockPanel.setVisibility(View.GONE);
			unLockScreen.setImageResource(R.drawable.player_unlock_screen);
			// Leaving lock mode brings the controller panel back if it was hidden.
			if (mShownPlayContollerPanel == false) {

				switchPlayContollerPanel();
			}

		}

		protected void switchLockView() {

			if (windowManager == null)
				windowManager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
			if (lockLayout == null)
				lockLayout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The overlay's unlock button sits at the same height as the in-player lock button and
			// stays hidden when that button is hidden.
			params.topMargin = unLockScreen.getTop();
			params.leftMargin = 20;
			unlock = new ImageView(this);
			unlock.setBackgroundResource(R.color.transparent);
			unlock.setImageResource(R.drawable.player_lock_screen);
			unlock.setPadding(30, 30, 0, 20);
			if (!unLockScreen.isShown()) {
				unlock.setVisibility(View.GONE);
			}
			lockLayout.addView(unlock, params);
			lockLayout.setOnTouchListener(mOnTouchListener_3);
			unlock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Releases the orientation to the user only when screen rotation is enabled.
					if(Global.screen_ratation){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}
					if (Global.screenTips) {
						showToast(getResources().getString(
								R.string.unlock_screen));
					}
					unlockPanel();

				}
			});

			// Overlay window laid over the whole screen while the screen is locked
			WindowManager.LayoutParams vmParams = new WindowManager.LayoutParams();
			vmParams.gravity = Gravity.LEFT;
			vmParams.dimAmount = 0;
			vmParams.format = PixelFormat.RGBA_8888;
			// Copies the brightness chosen with changeLight so the overlay keeps the screen at
			// that level.
			vmParams.screenBrightness = currentLight;
			vmParams.buttonBrightness = currentLight;
			
			// Not focusable, so key events still reach the activity underneath.
			vmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// A system alert window needs the SYSTEM_ALERT_WINDOW permission.
			vmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			vmParams.width = WindowManager.LayoutParams.FILL_PARENT;
			vmParams.height = WindowManager.LayoutParams.FILL_PARENT;
			lockLayout.setFocusable(false);
			windowManager.addView(lockLayout, vmParams);

		}


		private void showLockTips() {
			mLockTipsHideTime = 3;
			int lockPanelCount = flLockPanel.getChildCount();
			progressOnLock(true);

		}

		private void hideLockTips() {

			int lockPanelCount = flLockPanel.getChildCount();

			progressOnLock(false);

		}
		void initSmallViewLayout() {
			mWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			smallVideoView = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.layout_small_videoview_soft, null);
			
			smallLogo=(ImageView) smallVideoView.findViewById(R.id.small_video_restore_entrance);
			smallLogo.setOnClickListener(small_click_listener);
			smallLogo.setVisibility(View.GONE);
			
			small_enterance = (ImageButton) smallVideoView.findViewById(R.id.mobo_open);
			small_decrease = (ImageButton) smallVideoView.findViewById(R.id.smaller);
			small_increase = (ImageButton) smallVideoView.findViewById(R.id.bigger);
			small_close = (ImageButton) smallVideoView.findViewById(R.id.close);
			small_logo= (ImageButton) smallVideoView.findViewById(R.id.mobo_logo);

			smallVideoViewLayout = (FrameLayout) smallVideoView
					.findViewById(R.id.small_video_view_layout);
			small_video_window_contraller = (ImageView) smallVideoView
					.findViewById(R.id.small_video_view_contraller);
			smallVideoMusic= (ImageView) smallVideoView
					.findViewById(R.id.small_video_view_music);
			smallPlay=(ImageView) smallVideoView.findViewById(R.id.bottom_play);
			smallSeek=(SeekBar) smallVideoView.findViewById(R.id.seek_progress);
			bottomBar=(LinearLayout) smallVideoView.findViewById(R.id.bottom_bar);
			smallSeek.setMax(100);
			smallSeek.setOnSeekBarChangeListener(smallSeekBarChangeListener);
			small_video_window_contraller.setOnClickListener(small_click_listener);
			small_video_window_contraller.setVisibility(View.GONE);
			toolsBar=(LinearLayout) smallVideoView.findViewById(R.id.top_bar);
			// currentItem must be set before this is called; its path is dereferenced here.
			Bitmap tempBitmap= Global.createAlbumArt(currentItem.filefullpath);
			if(tempBitmap==null){

				tempBitmap=BitmapFactory.decodeResource(
						getResources(),
						R.drawable.player_music_bg);
			}
			int imgWidth=tempBitmap.getWidth();
			int imgHeight=tempBitmap.getHeight();
			int needWidth=240;
			int needHeight=135-topBarHeight;
			// Fit the album art into a 16:9 box no wider than the mini window
			if(imgWidth!=0&&imgHeight!=0)
			{
				// Example: minWidth 320 gives a 320x180 box for wide art; needWidth 240 and
				// needHeight 135 - topBarHeight are used when the bitmap reports a zero size.
				minHeight=minWidth*9/16;
				if(imgWidth>minWidth){
					needWidth=minWidth;
					needHeight=needWidth*9/16;
					if(needHeight>minHeight){
						needHeight=minHeight;
						needWidth=minHeight*16/9;
					}
				}else{
					if(imgHeight>minHeight){
						needHeight=minHeight;
						needWidth=minHeight*16/9;
					}
				}
			}
			// Reset after borrowing minHeight for the art box, so the first rescaleVideoView call
			// sees 0 and recomputes minHeight from the real video aspect ratio.
			minHeight=0;
			musicBitmap= Bitmap.createScaledBitmap(tempBitmap, needWidth, needHeight, false);
			if(MediaLibrary.checkIsMusic(fileName)){
				// Music has no video to resize, so the size buttons are hidden and the album art
				// is shown.
				small_decrease.setVisibility(View.GONE);
				small_increase.setVisibility(View.GONE);
				smallVideoMusic.setImageBitmap(musicBitmap);
				smallVideoMusic.setVisibility(View.VISIBLE);
			}
			small_logo.setOnClickListener(small_click_listener);
			small_close.setOnClickListener(small_click_listener);
			small_enterance.setOnClickListener(small_click_listener);
			small_increase.setOnClickListener(small_click_listener);
			small_decrease.setOnClickListener(small_click_listener);
			smallPlay.setOnClickListener(small_click_listener);
			smallVideoView.setOnTouchListener(mOnTouchListener);
			smallLogo.setOnTouchListener(mOnTouchListener);
			// TYPE_SYSTEM_ERROR puts the mini window above other apps. The |= keeps flags already
			// set on wmParams.
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = 0;
			wmParams.y = 50;

		}
		int minWidth = Global.windowMiniWidth;
		int minHeight = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		int miniVideoWidth = 0;
		int miniVideoHeight = 0;
		float videoScale = 0;
		void rescaleVideoView(float scale) {
			try {
				if (mSurfaceView != null) {
					int videoWidth = NativeSurfaceView.getVideoWidth();
					int videoHeight = NativeSurfaceView.getVideoHeight();

					// With this home-key setting the mini window gets zero video size.
					if (Global.operation_of_home_key.equals("4")) {
						miniVideoWidth = 0;
						miniVideoHeight = 0;

					} else if (MediaLibrary.checkIsMusic(fileName) || videoWidth == 0 || videoHeight == 0) {
						miniVideoWidth = minWidth;
						miniVideoHeight = minWidth * 9 / 16;

					} else {

						// First resize only: derive the minimum height from the video aspect, e.g.
						// 1280x720 with minWidth 320 gives minHeight 180 and videoScale about
						// 1.78. An existing window width is kept as the starting size.
						if (minHeight == 0) {

							minHeight = (int) ((float) videoHeight * minWidth / videoWidth);
							videoScale = videoWidth / (float) videoHeight;
							if (wmParams.width != 0) {
								miniVideoWidth = wmParams.width;
								miniVideoHeight = (int) (miniVideoWidth / videoScale);
							} else {
								miniVideoWidth = minWidth;
								miniVideoHeight = minHeight;

							}

						}

						// Compound assignment truncates to int, e.g. 320 * 1.25 = 400 and 180 *
						// 1.25 = 225.
						miniVideoWidth *= scale;
						miniVideoHeight *= scale;
						// Growing is capped by the real screen size, shrinking by the minimum window size
						if (scale >= 1) {
							// Growing is bounded by the real screen width and by the screen height
							// minus the toolbar, keeping the video aspect.
							Global.getRealSize(this);
							maxWidth = Global.realScreenWidth;
							maxHeight = Global.realScreenHeight;
							if (miniVideoWidth >= maxWidth) {
								miniVideoWidth = maxWidth;
								miniVideoHeight = (int) (maxWidth / videoScale);
								if (miniVideoHeight >= (maxHeight  - topBarHeight)) {
									miniVideoHeight = maxHeight
											- topBarHeight;
									miniVideoWidth = (int) (miniVideoHeight * videoScale);
								}

							} else {
								if (miniVideoHeight >= (maxHeight - topBarHeight)) {
									miniVideoHeight = maxHeight - topBarHeight;
									miniVideoWidth = (int) (miniVideoHeight * videoScale);
								}

							}

						} else if (scale < 1) {
							// Shrinking below either minimum snaps back to the full minimum size
							// rather than clamping one side.
							if (miniVideoWidth < minWidth
									|| miniVideoHeight < minHeight) {
								miniVideoWidth = minWidth;
								miniVideoHeight = minHeight;
							}

						}
					}

					wmParams.width = miniVideoWidth;
					// The window is taller than the video by topBarHeight so the toolbar fits
					// above it. The size is saved in Global for the next mini window.
					wmParams.height = miniVideoHeight+topBarHeight;
					Global.lastMiniVideoWidth = wmParams.width;
					Global.lastMiniVideoHeight = wmParams.height;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							miniVideoWidth, miniVideoHeight, Gravity.CENTER);
					mSurfaceView.setLayoutParams(lp);
					mSurfaceView.measure(View.MeasureSpec.makeMeasureSpec(
							View.MeasureSpec.EXACTLY, miniVideoWidth),
							View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY,
									miniVideoHeight));
					smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(
							View.MeasureSpec.EXACTLY, miniVideoWidth),
							View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY,
									miniVideoHeight));
					smallVideoView.layout(wmParams.x, wmParams.y, wmParams.x
							+ wmParams.width, wmParams.y + wmParams.height);
					mWindowManager.updateViewLayout(smallVideoView, wmParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void updateViewPosition(int x, int y) {


			Global.lastX = x;
			Global.lastY = y;
			wmParams.x = x;
			wmParams.y = y;

			// updateViewLayout throws when the view is not attached to the window manager; that
			// case is ignored.
			try {
				mWindowManager.updateViewLayout(smallVideoView, wmParams);
			} catch (Exception e) {
			}
		}
		private void pauseSmallVideo() {
			if(small_video_window_contraller!=null){
					// Toggles only when playerState is 1, so pausing twice does not switch the
					// state back.
					if(playerState==1){
						switchPlayState();
					}
					small_video_window_contraller.setVisibility(View.VISIBLE);
			}
			if(smallPlay!=null){
				smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
			}
		}

		private void startSmallVideo() {

			if(small_video_window_contraller!=null){
					small_video_window_contraller.setVisibility(View.GONE);
			}
			if(smallPlay!=null){
				smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
			}
			// Toggles unconditionally, unlike pauseSmallVideo.
			switchPlayState();

		}
		private void minimizeWindow(){
			try {
				toolsBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				smallVideoViewLayout.setVisibility(View.GONE);
				smallLogo.setVisibility(View.VISIBLE);

				// The removed views stay in their fields so restoreWindow can add them back.
				smallVideoView.removeView(smallVideoViewLayout);
				smallVideoView.removeView(toolsBar);
				smallVideoView.removeView(bottomBar);
				// Re-applies wmParams so the window resizes to the smaller content.
				updateViewPosition(wmParams.x, wmParams.y);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Must follow minimizeWindow: addView throws if a child still has a parent. Add order sets
		 * stacking, so the bars draw over the video layout.
		 */
		private void restoreWindow(){
			toolsBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			smallVideoViewLayout.setVisibility(View.VISIBLE);
			smallLogo.setVisibility(View.GONE);

			smallVideoView.addView(smallVideoViewLayout);
			smallVideoView.addView(toolsBar);
			smallVideoView.addView(bottomBar);
			updateViewPosition(wmParams.x, wmParams.y);
		}
		private void stopSmallVideo() {

			// Playback is paused before the surface leaves the mini window.
			nativePause();
			danmakuPause();
			try {
				smallVideoViewLayout.removeView(mSurfaceView);

				// Index 0 puts the surface back beneath the other full-screen children.
				flVideoView.addView(mSurfaceView, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mWindowManager != null && smallVideoView != null) {
				try {
					mWindowManager.removeView(smallVideoView);
				} catch (Exception e) {

				}
				// Clearing these marks the mini window as gone; later resize and move calls then
				// fail inside their try blocks.
				mWindowManager = null;
				smallVideoView = null;
				showingVideoWindow = false;
			}

		}

		/**
		 * Distance between the first two pointers for pinch gestures, e.g. (0,0) and (3,4) give 5.
		 * Returns 0 with fewer than two pointers.
		 */
		private float spacing(MotionEvent event) {
			float x = 0;
			if (event.getPointerCount() >= 2) {
				try {
					x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					return FloatMath.sqrt(x * x + y * y);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return 0;
		}
		ImageButton small_enterance;
		ImageButton small_decrease;
		ImageButton small_increase;
		ImageButton small_close;
		ImageButton small_logo;
		ImageView smallPlay = null;
		SeekBar smallSeek = null;
		LinearLayout bottomBar = null;
		boolean showingVideoWindow = false;
		PlayerListAdapter playerListAdapter;
		/**
		 * Toggles the playlist. An empty or null list leaves it unchanged, and the current item is
		 * selected only when playingIndex is in range.
		 */
		void onPlayListButtonClicked() {


			if (playList != null) {
				if (playList.size() > 0) {

					if (!player_playlist_layout.isShown()) {
						player_playlist_layout.setVisibility(View.VISIBLE);
						if (playList != null && playList.size() > 0
								&& playingIndex < playList.size()) {
							playerListAdapter.setSelectIndex(playingIndex);
							player_playlist.requestFocus();
							player_playlist.setSelection(playingIndex);
						}
					} else {
						player_playlist_layout.setVisibility(View.GONE);
					}
				}
			}
		}
		/**
		 * True only when Wi-Fi is CONNECTED. A device without that network type gets null info and
		 * returns false.
		 */
		public boolean checkWifi() {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				NetworkInfo.State wifiState = wifiInfo.getState();
				if (wifiState != null) {
					if (wifiState.equals(NetworkInfo.State.CONNECTED)) {
						return true;
					}
				}
			}

			return false;
		}

		/**
		 * Same rule as checkWifi, for the mobile network.
		 */
		public boolean checkMobile() {
			boolean mobile = false;

			ConnectivityManager connMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobileInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (mobileInfo != null) {
				NetworkInfo.State mobileState = mobileInfo.getState();
				if (mobileState != null) {
					if (mobileState.equals(NetworkInfo.State.CONNECTED)) {
						return true;
					}
				}
			}
			return false;
		}

}
