package com.talrolio.android.nil;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.talrolio.android.nil.ad.TableScreenAdData;
import com.talrolio.android.nil.adapter.PlayerListAdapter;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.DanmakuLib;
import com.talrolio.android.nil.lib.LogData;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.weiqian.RecordLib;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.PlayerScaleViewLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Player screen. It holds the playback, subtitle, danmaku and video-cut views and their state,
 * plus the main-thread handler and listeners that drive them.
 */
public class CMPlayer extends BaseActivity {

	public static final String EXT_FILE_PATH = "EXT_FILE_PATH";
	public static final String EXT_START_TIME = "EXT_START_TIME";
	public static final String EXT_TOTAL_TIME = "EXT_TOTAL_TIME";
	private static final int MSG_ADD_SUBTITLE = 4;

	private static final int PANEL_ANM_TIME = 500;
	private static final int PANEL_AUTO_HIDE_TIME = 2;
	int lastState = 0;
	private static String filename = "";

	/**
	 * The three play states. playerState starts at 2, which is PLAY_STATE_STOP.
	 */
	private static final int PLAY_STATE_PAUSE = 0;
	private static final int PLAY_STATE_PLAY = 1;
	private static final int PLAY_STATE_STOP = 2;
	/**
	 * The play_mode popup writes its selected row index straight into play_recyle_mode, so the
	 * popup rows must be in the same order as these values, with loop_mode_off as row 0.
	 */
	public static final int loop_mode_list = 1;
	public static final int loop_mode_random = 2;
	public static final int loop_mode_single = 3;
	public static final int loop_mode_AB = 4;
	public static final int loop_mode_null = 5;
	public static final int loop_mode_off = 0;
	/**
	 * Display modes must stay contiguous from 0 to 4. The full-screen button steps through them
	 * with ++ and wraps after PLAY_DISPLAY_MODE_CUSTOM.
	 */
	private static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 0;
	private static final int PLAY_DISPLAY_MODE_STRETCH = 1;
	private static final int PLAY_DISPLAY_MODE_CUT = 2;
	private static final int PLAY_DISPLAY_MODE_SQUARE = 3;
	private static final int PLAY_DISPLAY_MODE_CUSTOM = 4;
	public static int REQ_CODE_PLAYER = 9751;
	public static int SEEK_INTERVAL_MIN = 84;
	public static WindowManager mWindowManager = null;

	private static final int MSG_SEND_DANMU = 6;

	static Context mContext = null;
	static NotificationManager manager = null;
	private static int mSensorRotation = 0;
	private static int CutScaleMin = 10;
	private static int CutScaleMax = 60;

	float currenVolume;
	float currentLight;
	public static boolean needExit = false;

	ArrayList<OpenSubtitleData> subtitleList;

	/**
	 * Sets isHomeKeyPressed when the system closes its dialogs because Home was pressed. The
	 * recent-apps reason is matched but does nothing.
	 */
	public class HomeKeyBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_RECENT_APPS = "recentapps";
		static final String SYSTEM_REASON = "reason";

		static final String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// The reason extra can be missing from this broadcast, so a null reason is
				// ignored.
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// 按 home 键
						isHomeKeyPressed = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
						// 长按 recent apps

					}
				}
			}
		}
	}

	private float X;
	private float Y;
	private float Z;
	Button barrage_cancel;
	Button barrage_ok;
	ImageView batteryBg;
	ImageView batteryCharging;
	ImageView batteryValue;
	View bottomBg;
	TextView bottomTitle;
	View bottomValue;
	LinearLayout bottom_layout;
	ImageButton btnClose;
	ImageButton btnFullScreen;
	ImageButton btnInfo;
	ImageButton btnOption;
	ImageButton btnPlay;
	ImageButton btnSeek;
	ImageButton btnSeekBack;
	private Button btnSeekingCancel;
	private Button btnSeekingOk;
	TextView bullet_screen;
	TextView channel;
	LinearLayout check_layout;
	int childHeight;
	int childWidth;
	float cutStartTime;
	float cutStopTime;
	float cutTotalTime;
	Button cut_back;
	Button cut_go;
	TextView cut_hight_time;
	RelativeLayout cut_loading;
	LinearLayout cut_loading_progres;
	TextView cut_loading_progres_text;
	TextView cut_low_time;
	Button cut_play;
	TextView cut_play_curtime;
	TextView cut_play_totaltime;
	CutScrollView cut_scroll;
	CutScrollAdapter cut_scroll_adapter;
	SeekBar cut_seekbar;
	RelativeLayout cut_top_layout;
	TextView cut_total_time;
	LinearLayout cut_view_layout;
	TextView dialog_title;
	TextView feedback;
	Button feedback_cancel;
	Button feedback_ok;
	private FrameLayout flLight;
	private FrameLayout flMain;
	private FrameLayout flSeekPanel;
	private FrameLayout flVideoView;
	private RelativeLayout flVoice;
	int h;
	int heightSpec;
	ImageView imageSubtitle;
	ImageView image_ad_close;
	RelativeLayout image_ad_layout;
	EditText input_barrage;
	EditText input_contact;
	EditText input_feedback;
	boolean isSeekImageVisible;
	private ImageView iviewHeavy;
	private ImageView iviewLight;
	private String lastSubtitleText;
	ToggleButton leftChannel;
	private LinearLayout llInfoPanel;
	private LinearLayout llLoadingPanel;
	LinearLayout llSlideBarLeft;
	Button localSubtitleBut;
	ImageView lockedScreen;
	WindowManager.LayoutParams lp;
	GestureDetector mGestureDetector;
	LinearLayout mMaskControllerPanel;
	private String mMediaInfo;
	private Thread mOpenWaitingThread;
	LinearLayout mPlayContollerPanel;
	RangeSeekBar mRangeSeekBar;
	private SubtitleLib mSubtitle;
	NativeSurfaceView mSurfaceView;
	Timer mTimer;
	LinearLayout mTopMessagePanel;
	Button onLineSubtitleBut;
	TextView online_subtitle;
	CheckBox open_barrage;
	LinearLayout open_barrage_check_layout;
	TextView open_subtitle;
	LinearLayout parent_layout;
	FrameLayout play_main_layout;
	ImageView play_mode;
	PlayerListAdapter playerListAdapter;
	SeekBar playerSeekBar;
	ImageView player_back;
	ImageView player_center_image;
	RelativeLayout player_playlist1;
	RelativeLayout player_playlist_layout;
	ImageView player_quick_seek_invisible;
	ImageView player_quick_seek_visible;
	QuickSeekView player_seek_image;
	ImageButton player_video_cut_btn;
	LinearLayout player_video_cut_btn_layout;
	ImageButton player_video_cut_btn_tip;
	FrameLayout player_video_cut_layout;
	ToggleButton rightChannel;
	TextView scale_tip;
	LinearLayout searchSubtitleLocal;
	LinearLayout searchSubtitleOnline;
	RelativeLayout seek_layout;
	private int seekingPanelTime;
	ImageButton small_close;
	ImageButton small_decrease;
	ImageButton small_enterance;
	ImageButton small_increase;
	ImageButton small_logo;
	TextView speed;
	TextView subtitle;
	Button subtitleAfter;
	Button subtitlePrev;
	LinearLayout switchSubtitle;
	Button switchSubtitleBut;
	ImageView switch_subtitle;
	TextView tip_msg;
	View topBg;
	TextView topTitle;
	View topValue;
	private TextView tvCurrTime;
	private TextView tvDtime;
	MarqueeText tvFileName;
	private TextView tvFps;
	private TextView tvInfo;
	private TextView tvLight;
	TextView tvMessage;
	private TextView tvMidCurrentTime;
	private TextView tvSeekingTime;
	private TextView tvSubtitle;
	private TextView tvVolume;
	TextView tv_info;
	TextView tv_path;
	TextView tvscreenmode;
	private int videoHeight;
	private int videoWidth;
	FrameLayout video_cut_seek_layout;
	int w;
	int widthSpec;
	int lastVideoWidth = 0;
	int lastVideoHeight = 0;
	int mSdkVersion = 0;
	int interval = -1;
	int lastInterval = -1;
	WifiManager wifiManager = null;
	boolean showFps = false;
	private long mStartTime = 0L;
	LinearLayout playerLayout = null;
	private ImageView musicLogo = null;
	private int seekIngTime = 0;
	LinearLayout llVolumeAndLight = null;
	int playerState = 2;
	int displayMode = 0;
	int displayCustomScaleWidth = 0;
	int displayCustomScaleHeight = 0;
	boolean isPlayerSeekBarTracking = false;
	boolean mShownPlayContollerPanel = true;
	boolean isFirst = true;
	boolean isCutFirst = true;
	boolean isVisible = true;

	/**
	 * The controller and seek bar are made visible only when the show animation ends. The top
	 * battery panel follows Setting.bShowBettoryMsg each time.
	 */
	Animation.AnimationListener mAnmShowListener = new Animation.AnimationListener() {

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

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Hiding also closes the playlist, the download layout and the cut button with its tip.
	 * show_cut_tip is saved as false here, so the cut tip stays hidden for good after the first
	 * panel hide.
	 */
	Animation.AnimationListener mAnmHideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.GONE);
			seek_layout.setVisibility(View.GONE);
			mTopMessagePanel.setVisibility(View.GONE);
			player_playlist_layout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			player_video_cut_btn_layout.setVisibility(View.GONE);
			player_video_cut_btn_tip.setVisibility(View.GONE);
			// edit must already be set before any hide animation can end.
			edit.putBoolean("show_cut_tip", false);
			edit.commit();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	public RelativeLayout smallVideoView = null;
	FrameLayout smallVideoViewLayout = null;
	ImageView small_video_window_contraller = null;

	ImageView smallVideoMusic = null;
	ImageView smallPlay = null;
	SeekBar smallSeek = null;
	LinearLayout bottomBar = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;
	public boolean needResumeToStart = false;
	ImageView smallLogo = null;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	TelephonyManager mTelephonyManager = null;
	IntentFilter filter = null;

	static boolean isCutFinish = true;
	static boolean cutCancel = false;
	ImageView downloadImage = null;
	ImageView screenShot = null;
	long subtitleLoadDely = 0;
	TextView subtitleCalibration = null;
	LinearLayout subtitleCalibratLayout = null;
	boolean isGotSubtitle = false;
	boolean isRingCame = false;
	LogData mLogData = null;
	WeiqianImageView mWeiqianImageView = null;
	RecommendAdData mRecommendAdData = null;
	TableScreenAdData pauseStopAdData = null;
	LinearLayout weiqianVideoLayout = null;
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;
	RecordLib mRecordLib = null;
	public int lastType = 0;
	PlayerScaleViewLib mPlayerScaleViewLib = null;
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	ListView player_playlist = null;
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
	int playingIndex = 0;

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	public int play_recyle_mode;

	int bottomBarTime = 0;

	public static final String EXT_PLAY_LIST = "EXT_PLAY_LIST";
	public static final String EXT_LOCAL_PLAY_LIST = "EXT_LOCAL_PLAY_LIST";
	public static final String EXT_LOCAL_PLAY_INDEX = "EXT_LOCAL_PLAY_INDEX";
	public static final String EXT_SUBTITLE_SOUNDTRACK = "EXT_SUBTITLE_SOUNDTRACK";

	boolean fromPlaylist = false;
	OrientationEventListener mOrientationEventListener = null;
	int angulation = 0;
	boolean isVerticleDefault = true;
	boolean hasChecked = false;
	Display mDisplay = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	AudioManager audioManager;

	private BatteryInfo mBatteryInfo;

	/**
	 * All ids below share one switch, so the MSG_* and MSG_ID_* values must stay distinct (1, 2,
	 * 4, 6). Created with no Looper, it posts to the thread that builds the activity, so view
	 * updates here run on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_HIDE_SCALETIP_AUTO:
				llVolumeAndLight.setVisibility(View.GONE);
				scale_tip.setVisibility(View.GONE);
				break;
			case MSG_ADD_SUBTITLE:
				// The cast is unchecked. A null or empty map is dropped, so exchangeSubtitle runs
				// only after at least one subtitle was added.
				HashMap<String, String> selectedSubtitleList = (HashMap<String, String>) msg.obj;
				if (selectedSubtitleList != null && selectedSubtitleList.size() > 0) {
					addSubtitle(null, selectedSubtitleList);
					exchangeSubtitle();
				}
				break;
			case MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON:
				// The switch button shows only when the current item has at least one subtitle.
				// Otherwise it is hidden, never left in an old state.
				if (currentItem != null && currentItem.subtitleList != null
						&& currentItem.subtitleList.size() > 0) {
					switch_subtitle.setVisibility(View.VISIBLE);
				} else {
					switch_subtitle.setVisibility(View.GONE);
				}
				break;
			case MSG_SEND_DANMU:
				// msg.obj must be non-null, because its toString() is the danmaku text. arg1 is
				// passed through unchanged.
				mDanmakuView.addDanmaku(DanmakuLib.getBaseDanmuku(CMPlayer.this, msg.obj.toString(),
						msg.arg1));
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Waits 3000 ms off the UI thread, then hides the tip through the handler, because views may
	 * only be changed on the UI thread. Every click starts a new thread, and each thread ends
	 * after one message at most.
	 */
	class HideScaleTipThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				if (scale_tip.getVisibility() == View.VISIBLE) {
					Message msg = new Message();
					msg.what = MSG_ID_HIDE_SCALETIP_AUTO;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {

		// Zeroing bottomBarTime matches the list and popup scroll listeners, which zero it on
		// every user interaction.
		public void onClick(View v) {

			bottomBarTime = 0;
			displayMode++;
			// The cycle is 0→1→2→3→4→0.
			if (displayMode > PLAY_DISPLAY_MODE_CUSTOM) {
				displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
			}

			if (displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN) {
				btnFullScreen
						.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_full_screen);
				scale_tip.setText("全屏");
			} else if (displayMode == PLAY_DISPLAY_MODE_STRETCH) {
				btnFullScreen
						.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_stretch);
				scale_tip.setText("拉伸");
			} else if (displayMode == PLAY_DISPLAY_MODE_CUT) {
				btnFullScreen
						.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_cut);
				scale_tip.setText("剪切");
			} else if (displayMode == PLAY_DISPLAY_MODE_SQUARE) {
				btnFullScreen
						.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_11);
				scale_tip.setText("100%");
			} else if (displayMode == PLAY_DISPLAY_MODE_CUSTOM) {
				btnFullScreen
						.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_custom);

				// lastState is saved before any pause, so it holds the state from before the scale
				// dialog. Playback is paused only when it was playing. An exception here is
				// logged, and the dialog still opens.
				try {
					lastState = playerState;
					if (playerState == PLAY_STATE_PLAY) {
						switchPlayState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				showScaleDialog();
			}

			// 防止独显
			if (llMid.getVisibility() == View.VISIBLE) {
				llMid.setVisibility(View.GONE);
			}
			if (llVolumeAndLight.getVisibility() == View.GONE) {
				llVolumeAndLight.setVisibility(View.VISIBLE);
			}
			flVoice.setVisibility(View.GONE);
			flLight.setVisibility(View.GONE);

			// The tip is shown and the scale applied for every mode, including custom while its
			// dialog is open.
			scale_tip.setVisibility(View.VISIBLE);
			changeScale();
			new HideScaleTipThread().start();
		}
	};
	private LinearLayout llMid;
	private static final int MSG_ID_HIDE_SCALETIP_AUTO = 1;
	private static final int MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON = 2;
	int minVideoWidth = 240;
	int maxVideoWidth = 2160;
	Dialog scaleDialog = null;
	String fileName = "";
	String playParams = "";

	boolean hasNativeSubtitle = false;
	boolean showInnerSubtitle = true;
	int innerSubtitleCount = 0;
	ImageView unLockScreen = null;
	WindowManager windowManager = null;
	RelativeLayout lockLayout = null;

	ImageView unlock = null;
	String screenLockSetting = "";
	FrameLayout.LayoutParams batteryParams = null;
	TextView batterInfo = null;
	LinearLayout batteryInfoLayout = null;
	LinearLayout llSlide = null;

	FrameLayout llSlideBarRight = null;

	MediaLibrary.MediaItem currentItem = null;

	/**
	 * Only the scroll-state change matters. It zeroes bottomBarTime. Per-frame onScroll is
	 * ignored.
	 */
	protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			bottomBarTime = 0;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	static VideoCutLib mVideoCutLib;

	ImageView player_playlist_img;
	TextView tv_play_next;

	private RelativeLayout flLockPanel;

	PopupWindowCreateLib.OnPopwindowSelectedListener mOnPopwindowSelectedListener = new PopupWindowCreateLib.OnPopwindowSelectedListener() {

		@Override
		public void selectItem(int index, PopupWindow popWindow, View relatedView) {
			if (relatedView == switch_subtitle) {
				if (currentItem != null) {
					// The index is stored and the selection state updated before exchangeSubtitle,
					// which reads the new choice. Nothing happens when no item is playing.
					currentItem.subtitleSelectedIndex = index;
					currentItem.exchangeSubtitleSelectState(index);
					exchangeSubtitle();
				}

			}
			if (relatedView == play_mode) {

				// The popup is closed before the mode changes. The null check covers callers that
				// pass no window.
				if (popWindow != null)
					popWindow.dismiss();

				play_recyle_mode = index;
				exchangePlayerRecyleMode(false);
			}

		}

		@Override
		public void onScrolling(View relatedView) {
			bottomBarTime = 0;
		}

		@Override
		public void onOptionalStateChanged(boolean isSelect, View relatedView) {

		}

	};

	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	Toast toast = null;

	public static Bitmap musicBitmap = null;
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;

	boolean isStreaming = false;

	LinearLayout downloadLayout = null;

}
