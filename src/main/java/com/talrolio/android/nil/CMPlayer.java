package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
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
import android.media.AudioTrack;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.talrolio.android.nil.library.CPUInfo;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil_release.R;
import java.io.File;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil.subtitle.OpensubtitleLib;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PlaySpeedDialogCreateLib;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import android.view.KeyEvent;
import com.talrolio.android.nil.ad.AdCreateLibBase;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.subtitle.SubtitleDownloadThread;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import org.json.JSONObject;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import java.lang.reflect.Method;
import java.util.Locale;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Window;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.MediaInfoBean;
import com.talrolio.android.recommend.lib.DataSaveLib;
import java.util.TimeZone;
import android.telephony.PhoneStateListener;
import android.text.Html;
import com.talrolio.android.recommend.lib.MoboShareTo;
import java.util.TimerTask;
import android.media.AudioFormat;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.util.FloatMath;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import java.util.Iterator;
import java.util.Map;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.view.View.OnClickListener;
import android.widget.CompoundButton.OnCheckedChangeListener;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.GetSubtitleBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib.OnlineSubtitleDialogListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.view.PlayerABLoopDialogLib;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import android.app.PendingIntent;
import android.database.DataSetObserver;
import android.widget.ListAdapter;
import android.widget.RemoteViews;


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

	ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();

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
	int playerState = PLAY_STATE_STOP;
	int displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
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
	PhoneCommingListener mPhoneCommingListener = null;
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
			sendMessage(msg_hide_ad, 0);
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
	int currentTime = 0;
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			// fps playstate(timer)
			if (!isPlayerSeekBarTracking) {
				if (playerState == PLAY_STATE_PLAY) {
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
					if (isCutPlay && playerState == PLAY_STATE_PLAY) {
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
							&& playerState == PLAY_STATE_PLAY) {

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
			if (playerState != PLAY_STATE_PLAY) {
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
			if (playerState != PLAY_STATE_STOP) {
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
				} else if (v == tvSeekingTime || v == btnSeekingOk) {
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
	int volume = 0;
	int volumeShowTime = 0;
	int lightShowTime = 0;
	boolean isGestureScrolling = false;
	private boolean mLockScreen = false;
	private boolean mLastLockScreen = false;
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
			sendMessage(msg_show_ad, 0);
			// Without its native library the file can't be opened: the failure path below runs.
			int ret = !NativeLibrary.loadNativeLibrary() ? -1 : nativeOpen(fileName,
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
	boolean isHomeKeyPressed;
	boolean isCut;
	boolean isCutPlay;

    /**
     * Drives the floating window. One finger drags it, two fingers pinch-rescale it, and a
     * double-tap toggles playback.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        static final int DRAG = 1;
        static final int NONE = 0;
        static final int ZOOM = 2;
        float disX;
        float endX;
        float endY;
        int startPointX;
        int startPointY;
        float disY = 0.0f;
        long firstClickTime = 0L;
        long secondClickTime = 0L;
        boolean hasDoubleClicked = false;
        final int scaleBase = 30;
        int action_mode = NONE;
        float oldDist = 1.0f;
        float newDist = 1.0f;
        int flag = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            endX = event.getRawX();
            endY = event.getRawY();
            // Any touch resets the tick count that myHandler uses to hide the bars, and it shows
            // them again.
            times = 0;
            if (toolsBar.getVisibility() == View.GONE) {
                toolsBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // These are the offsets from the window origin to the finger. Move events
                    // subtract them so the grabbed point stays under the finger. A touch at x 300
                    // on a window at x 250 gives disX 50, and moving to 400 puts the window at
                    // 350.
                    disX = endX - wmParams.x;
                    disY = endY - wmParams.y;
                    action_mode = DRAG;
                    hasDoubleClicked = false;
                    // 两次按下间隔短且窗口几乎未移动时视为双击
                    if (firstClickTime == 0L) {
                        startPointX = wmParams.x;
                        startPointY = wmParams.y;
                        firstClickTime = System.currentTimeMillis();
                    } else if (secondClickTime == 0L) {
                        int offsetX = wmParams.x - startPointX;
                        int offsetY = wmParams.y - startPointY;
                        double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                        secondClickTime = System.currentTimeMillis();
                        // Double-click needs the second press within 900 ms and the window within
                        // 20 px of where the first press found it. A shift of 12 by 16 gives
                        // exactly 20, which does not count.
                        if (secondClickTime - firstClickTime < 900L && distance < 20.0) {
                            hasDoubleClicked = true;
                        }
                        // Both timestamps are cleared after every second press, so a third press
                        // starts a new pair rather than counting as another double-click.
                        firstClickTime = 0L;
                        secondClickTime = 0L;
                    }
                    updateViewPosition(wmParams.x, wmParams.y);
                    // 继续执行，记录两指间距
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Only a spacing above 30 switches to zoom. Otherwise the gesture stays a
                    // drag.
                    if (oldDist > 30.0f) {
                        action_mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    isPlayerSeekBarTracking = false;
                    isGestureScrolling = false;
                    action_mode = NONE;
                    // Double-click toggles playback on release, not on the second press.
                    // playerState 1 is treated as playing.
                    if (hasDoubleClicked) {
                        if (playerState == PLAY_STATE_PLAY) {
                            pauseSmallVideo();
                        } else {
                            startSmallVideo();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The break sits inside the if, so a drag never reaches the pinch code below.
                    if (action_mode == DRAG) {
                        updateViewPosition((int) (endX - disX), (int) (endY - disY));
                        break;
                    }
                    newDist = spacing(event);
                    // A pinch rescales only when the gap changed by more than 10 px, and only on
                    // every third qualifying move. oldDist is not updated here, so a held pinch
                    // keeps rescaling at that rate.
                    if (Math.abs(newDist - oldDist) > 10.0f && flag++ % 3 == 0) {
                        if (newDist - oldDist > 10.0f) {
                            rescaleVideoView(1.07f);
                        } else if (oldDist - newDist > 10.0f) {
                            rescaleVideoView(0.93f);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false for smallLogo lets its click listener still fire. Touches on other
            // views are consumed.
            return smallLogo != v;
        }
    };


    PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;

    /**
     * Handles taps on the floating window's logo and on the player controls, matched by view
     * identity or id.
     */
    View.OnClickListener small_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (smallLogo == v) {
                // Tapping the logo restores the window. If playing, it resumes native playback
                // with the controller hidden. Otherwise it pauses with the controller shown.
                restoreWindow();
                if (playerState == PLAY_STATE_PLAY) {
                    if (small_video_window_contraller != null)
                        small_video_window_contraller.setVisibility(View.GONE);
                    if (smallPlay != null)
                        smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
                    nativePlay();
                    danmakuResume();
                } else {
                    if (small_video_window_contraller != null) {

                        if (playerState == PLAY_STATE_PLAY) {

                            switchPlayState();
                        }
                        small_video_window_contraller.setVisibility(View.VISIBLE);
                    }
                    if (smallPlay != null)
                        smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
                    nativePause();
                    danmakuPause();
                }

            } else {
                int id = v.getId();
                if (id == R.id.mobo_logo) {
                    // Playback and danmaku are paused before the window shrinks to the logo.
                    nativePause();
                    danmakuPause();
                    minimizeWindow();
                } else if (id == R.id.mobo_open) {
                    // The state is saved before the full player is reopened.
                    lastState = playerState;

                    Intent intent = null;
                    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                    intent = new Intent(CMPlayer.this, CMPlayer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction("android.intent.action.MAIN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    getApplicationContext().startActivity(intent);


                } else if (id == R.id.smaller) {

                    rescaleVideoView(0.77f);
                } else if (id == R.id.bigger) {

                    rescaleVideoView(1.3f);
                } else if (id == R.id.close) {
                    if (mWindowManager != null && smallVideoView != null) {
                        if (mSubtitle != null) {
                            mSubtitle.closeAllSubtitle();
                            mSubtitle = null;
                        }
                        hideAd(1);
                        // The result is broadcast before native playback closes, carrying -1 and
                        // the player request code.
                        Intent intent = setPlayerResult(false);
                        intent.setAction("PLAY_NEXT_ACTION");// 退出小窗口的时候
                        intent.putExtra("result", Activity.RESULT_OK);
                        intent.putExtra("requestCode", REQ_CODE_PLAYER);
                        CMPlayer.this.sendBroadcast(intent);
                        nativeClose();
                        // Removal failures are ignored, so the fields are still cleared and the
                        // activity still finishes.
                        try{
                            mWindowManager.removeView(smallVideoView);
                        }catch(Exception ex){}
                        // Clearing the static manager makes later close taps skip this block.
                        mWindowManager = null;
                        smallVideoView = null;
                        finish();
                        showingVideoWindow = false;
                    }


                } else if (id == R.id.small_video_view_contraller) {
                    startSmallVideo();
                } else if (id == R.id.ivLockIcon) {
                    lockPanel();
                    if (Global.screenTips) {
                        showToast(getResources().getString(R.string.lock_screen));
                    }
                } else if (id == R.id.ivLockedIcon) {
                    // 解锁
                    if (Global.screen_ratation) {
                        // Unlocking returns orientation to the user only when rotation is enabled
                        // in the settings.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }

                    if (Global.screenTips) {
                        showToast(getResources().getString(R.string.unlock_screen));
                    }


                    unlockPanel();
                } else if (id == R.id.switch_subtitle) {
                    if (currentItem != null) {
                        mSutitleChoiceDialogCreateLib = new PopupWindowCreateLib(CMPlayer.this, currentItem.initSubtitleList(), currentItem.initSubtitleStateMap());
                        mSutitleChoiceDialogCreateLib.showDialog(switch_subtitle, mOnPopwindowSelectedListener);
                    }
                } else if (id == R.id.bottom_play) {
                    if (playerState == PLAY_STATE_PLAY) {
                        pauseSmallVideo();
                    } else {
                        startSmallVideo();
                    }
                } else if (id == R.id.player_playlist_img) {
                    onPlayListButtonClicked();
                } else if (id == R.id.play_mode) {
                    showPlayModePopupWindow();
                }
            }
        }

    };
    SeekBar.OnSeekBarChangeListener smallSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is read as a percentage of the duration, so 600000 at progress 25 seeks to
            // 150000. Multiplying first keeps the fraction. Dividing progress by 100 first would
            // give 0 for anything below 100.
            long playSeekTime = nativeGetDurationTime() * seekBar.getProgress() / 100;
            playerSeek(playSeekTime);
        }

    };

    int times = 0;
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The count rises on every message, but the bars hide only on the third message 0
            // since the last touch reset it.
            times++;
            Global.getRealSize(CMPlayer.this);
            int width = Global.realScreenWidth;
            int height = Global.realScreenHeight;
            switch (msg.what) {
                case 0:
                    if (mSurfaceView != null && mSurfaceView.getWidth() > width) {
                        rescaleVideoView(1.0f);
                    }
                    if (toolsBar != null
                            && toolsBar.getVisibility() == View.VISIBLE) {
                        if (times >= 3) {
                            toolsBar.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                            times = 0;
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Warns about and pauses playback when the active network moves to mobile data.
     */
    BroadcastReceiver networkListener = new BroadcastReceiver() {
        // -1 matches no network type, so the first broadcast with an active network always counts
        // as a change.
        int lastNetworkState = -1;

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null)
            {

                // Nothing is updated while background data is disallowed, so the next allowed
                // broadcast compares against the older type.
                if (manager.getBackgroundDataSetting()) // 允许数据访问
                {
                    int currentNetType = activeNetInfo.getType();
                    // The warning only appears on a change of type while Wi-Fi is unavailable and
                    // mobile is available. Playback is then paused in whichever mode is showing.
                    if (lastNetworkState != currentNetType) {
                        if (!wifiNetInfo.isAvailable()) //wifi网络不可用，并且网络正常
                        {
                            if (mobNetInfo.isAvailable()) {
                                //提示信息

                                showDialogs(dialog_msg_network_changed);
                                if (playerState == PLAY_STATE_PLAY) {
                                    if (showingVideoWindow) {
                                        pauseSmallVideo();
                                    } else {
                                        switchPlayState();
                                    }
                                }

                            }

                        }
                    }
                    // The type is recorded even when no dialog is shown, so repeated broadcasts of
                    // the same type never prompt again.
                    lastNetworkState = currentNetType;


                }
            }

        }

    };

    final int dialog_msg_no_wifi = 1;
    final int dialog_msg_network_changed = 2;
    final int dialog_msg_change_subtitle = 3;


    AdCreateLib mAdCreateLib;

    AdIflytekCreateLib mAdIflytekCreateLib;
    View adView;
	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {
		private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		private ImageView closeImg = null;

		@Override
		public void onLoadedFailed(AdCreateLibBase adbase, AdCreateLib adLib) {
			// Ad views are removed on failure only when player_ad is 1.
			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				image_ad_layout.removeAllViews();
			}
		}

		@Override
		public void onLoaded(AdCreateLibBase adbase, AdCreateLib adLib) {
			// layoutParams is one shared object, and each load adds another close image to
			// image_ad_layout.
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			closeImg = new ImageView(CMPlayer.this);
			closeImg.setBackgroundResource(R.drawable.close);
			closeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CMPlayer.this.hideAd(1);
				}
			});
			image_ad_layout.addView(closeImg, layoutParams);
			image_ad_layout.setVisibility(View.VISIBLE);
		}
	};
    private final int msg_show_ad = 1;

    private final int msg_hide_ad = 2;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_show_ad:
				// arg1 carries the ad type passed on to showAd and hideAd.
				showAd(msg.arg1);
				break;
			case msg_hide_ad:
				hideAd(msg.arg1);
				break;

			default:

				break;
			}
		};
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player_quick_seek_invisible == v) {
				isSeekImageVisible = false;
				exchangeQuickSeek(false);
			} else if (player_quick_seek_visible == v) {
				isSeekImageVisible = true;
				exchangeQuickSeek(true);
			} else if (player_back == v) {
				// The on-screen back button reuses the back key path with a null event.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} else if (screenShot != v) {
				if (searchSubtitleLocal == v || localSubtitleBut == v) {
					// Set before leaving for the file explorer; the result returns under
					// REQ_CODE_PLAYER.
					isGotSubtitle = true;
					needMiniVideoWindow = false;
					Intent intent = new Intent(CMPlayer.this,
							ActivitySDCardFileExplorer.class);
					intent.putExtra("from_activity", 1);
					startActivityForResult(intent, REQ_CODE_PLAYER);
				} else if (searchSubtitleOnline == v || onLineSubtitleBut == v) {
					// Disabled so these buttons cannot start a second search while this one runs.
					searchSubtitleOnline.setEnabled(false);
					onLineSubtitleBut.setEnabled(false);
					searchProgress.setVisibility(View.VISIBLE);
					OpensubtitleLib osl = new OpensubtitleLib(CMPlayer.this,
							fileName, 1);
					osl.setOpenSubtitleListener(openSubtitleListener);
					osl.start();

				} else if (subtitlePrev == v) {
					rightToolsBarTime = 0;
					// Each press shifts subtitles by 500 ms and resets the right tool bar timer.
					subtitleLoadDely += -500;
				} else if (subtitleAfter == v) {
					rightToolsBarTime = 0;
					subtitleLoadDely += 500;
				} else if (subtitleCalibration == v) {
					subtitleLoadDely = 0;
				} else if (switchSubtitle == v || switchSubtitleBut == v) {
					showDialogs(dialog_msg_change_subtitle);
				}
				// Negative values carry their own minus sign; others get "+". Example: -500 shows
				// "-0.5", 1000 shows "+1.0".
				String subtitleCalibrationDisplay = "";
				if (subtitleLoadDely < 0) {
					subtitleCalibrationDisplay = String.valueOf(subtitleLoadDely
							/ (float) 1000);
				} else {
					subtitleCalibrationDisplay = "+"
							+ (subtitleLoadDely / (float) 1000);
				}

				subtitleCalibration
						.setText(String.format(
								getString(R.string.subtitle_calibration),
								subtitleCalibrationDisplay));
			}

		}
	};

	OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {
		@Override
		public void onSearchFinished(ArrayList<OpenSubtitleData> downloadList) {
			// A null or empty result leaves the current list and UI unchanged.
			if (downloadList != null && downloadList.size() > 0) {
				subtitleList.clear();
				subtitleList.addAll(downloadList);
				// Search callbacks may arrive off the UI thread, so view work is posted with
				// runOnUiThread.
				runOnUiThread(new OpensubtitleRunnable(2));
			}
		}

		@Override
		public void onDecompressFinished(String filePath) {
			addSubtitle(filePath, null);
			exchangeSubtitle();
			runOnUiThread(new OpensubtitleRunnable(1));
		}

		@Override
		public void onError(String errorCode) {
			runOnUiThread(new OpensubtitleRunnable(1));
		}
	};

	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes subtitleList, so the dialog items must come from this list in the same
			// order.
			OpenSubtitleData openSubtitleData = subtitleList.get(which);
			SubtitleDownloadThread sdt = new SubtitleDownloadThread(
					openSubtitleData.SubDownloadLink, fileName,
					openSubtitleData.SubFileName);
			sdt.setOpenSubtitleListener(openSubtitleListener);
			sdt.start();
			dialog.cancel();
		}
	};

    PopupWindow morePopupWindow;

    String[] speeds;
    int speedIndex = 5;

	PlaySpeedDialogCreateLib.OnSpeedItemChangedListener mOnSpeedItemChangedListener = new PlaySpeedDialogCreateLib.OnSpeedItemChangedListener() {

		@Override
		public void onChanged(int index) {
			speedIndex = index;
			// The text after the first "x" must parse as a float, so "x1.5" gives 1.5. An entry
			// with no "x" is parsed whole.
			float speed = Float
					.parseFloat(speeds[speedIndex]
							.substring(
									speeds[speedIndex].indexOf("x") + 1,
									speeds[speedIndex].length()));
			nativeSetPlayMultiplier(speed);
		}
	};
    Dialog subtitleDialog;
    ProgressBar searchProgress;
    boolean isOutDismiss = true;

    Dialog barrageDialog;

    private boolean isloadedDanmaku;
    boolean isOpenBarrage = true;

    Dialog feedbackDialog;
    String feedback_content = "";

    Dialog audioChannelDialog;

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onProgressUpdate(float fraction) {
		}

		@Override
		public void onPre() {
		}

		@Override
		public void onFinish(String resultJson) {
			try {
				if (resultJson != null) {
					JSONObject jsonObject = new JSONObject(resultJson);
					if (jsonObject != null) {
						String result = jsonObject.getString("result");
						if (result != null && result.equals("success")) {
							// The danmaku is stamped with the playback time at the moment the
							// server confirms success.
							Long time = nativeGetCurrTime();
							mDanmakuView.show();
							sendDanmaku(feedback_content, time);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

		@Override
		public void onLoadImage(ImageView view, long time) {

		}
	};

	public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {
		@Override
		public void onScrolled(int dx, int total) {
			long newPoint = 0;
			// Divided by 1000 to match CutScaleMax, which is in seconds.
			long videoTotalTime = nativeGetDurationTime() / 1000;
			// newPoint is the largest offset that still leaves a full CutScaleMax window. Videos
			// shorter than the window clamp to 0, so the window cannot scroll.
			newPoint = videoTotalTime - CutScaleMax;
			if (newPoint < 0) {
				newPoint = 0;
			}
			// Strip the old window offset first, so start and stop stay relative to the window
			// while cutStartPoint moves.
			cutStartTime -= cutStartPoint; // 先恢复之前的值，便于计算
			cutStopTime -= cutStartPoint;

			// Integer math before the float store, so the offset is whole seconds. Example: a 300
			// s video gives newPoint 240; dx 50 of total 200 gives 240*50/200 = 60. total must not
			// be zero.
			cutStartPoint = newPoint * dx / total;
			Log.e("CutOnScrollListener", videoTotalTime + " " + dx + " "
					+ total + " " + "cutStartPoint " + cutStartPoint);
			if (cutStartPoint > newPoint) {
				cutStartPoint = newPoint;
			}

			cutStartTime += cutStartPoint; // 恢复之前的值，便于计算
			cutStopTime += cutStartPoint;
			setStartTime();
		}
	};

	public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {
		@Override
		public void onSeekStart(RangeSeekBar seekBar, String whichCursor,
				String cursorValue, int lowPro, int hightPro) {
		}

		@Override
		public void onSeekStop(RangeSeekBar seekBar, float lowSecond,
				float hightSecond, float totalSecond) {
			isCutSeek = true;
			cutStartTime = cutStartPoint + lowSecond;
			cutStopTime = cutStartPoint + hightSecond;
			cutTotalTime = totalSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * totalSecond));

			setStartTime();
		}

		@Override
		public void onSeek(RangeSeekBar seekBar, float lowSecond,
				float hightSecond, float totalSecond, int lowPro, int hightPro) {
			// The seek bar reports seconds inside the window; adding cutStartPoint makes them
			// absolute. Example: offset 60, low 5, high 20 gives a cut from 65 to 80.
			cutStartTime = cutStartPoint + lowSecond;
			cutStopTime = cutStartPoint + hightSecond;
			cutTotalTime = totalSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * cutTotalTime));

			setStartTime();
		}

		@Override
		public void onCreate(RangeSeekBar seekBar, float minSecond,
				float maxSecond, float curSecond, int lowPro, int hightPro) {
			cutStartTime = cutStartPoint + minSecond;
			cutStopTime = cutStartPoint + maxSecond;
			cutTotalTime = curSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * cutTotalTime));

			setStartTime();
		}
	};

    Bitmap cutVideoImageBmp;

	CutListener mCutListener = new CutListener() {

		@Override
		public void onProgressChanged(int progress, int saveTime) {
			// Integer percent. Example: progress 15 of saveTime 60 gives 25. saveTime must not be
			// zero.
			int percentage = progress * 100 / saveTime;
			Log.e("", "progress=" + progress + "cutTotalTime=" + saveTime);

			if (cutType == 0) {
				if (cut_loading_progres.getVisibility() == View.GONE) {
					cut_loading_progres.setVisibility(View.VISIBLE);
				}

				cut_loading_progres_text.setText(percentage + "%");
			} else if (cutType == 1) {
				// Notifications are keyed by the output file name after the last "/". The same
				// name's hashCode is the notification id, so later progress updates the same
				// notification.
				if (notificationMap
						.containsKey(cutVideoSavePath.substring(cutVideoSavePath
								.lastIndexOf("/") + 1))) {
					refreshNotification(
							notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath
									.lastIndexOf("/") + 1)), percentage);

				} else {
					// A notification is only created below 100 percent, so a finishing cut never
					// posts a fresh one.
					if(percentage < 100){
						Notification notification = getNotification();
						notificationMap.put(
								cutVideoSavePath.substring(cutVideoSavePath
										.lastIndexOf("/") + 1), notification);
						manager.notify(cutVideoSavePath.substring(cutVideoSavePath
								.lastIndexOf("/") + 1).hashCode(), notification);
					}
				}
			}
		}

		@Override
		public void onFinished(int result) {
			// Marked finished before the cancel and finishing checks, so a cancelled cut or a
			// closing activity still clears the flag.
			isCutFinish = true;
			if(cutCancel){
				return;
			}
			// Once the activity is finishing, its views are left untouched.
			if (isFinishing()) {
				return;
			}

			cut_loading.setVisibility(View.GONE);
			cut_loading_progres.setVisibility(View.GONE);
			cut_loading_progres_text.setText("0%");
			if (result == 0) {
				cutVideoImageBmp = Global.imagesMap.get(MediaLibrary
						.getThumbPath(cutVideoSavePath));
				if (cutVideoImageBmp == null) {
					ScreenShotLib mScreenShotLib = new ScreenShotLib(
							CMPlayer.this, cutVideoSavePath,
							(int) cutTotalTime, Global.thumbnailWidth,
							Global.thumbnailHeight,
							2, 0);
					mScreenShotLib
							.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
								@Override
								public void onFinished(int threadIndex,
										int requestType, Bitmap bitmap) {
									// Only results of request type 2 are kept, the type passed to
									// ScreenShotLib above.
									if (requestType == 2) {
										cutVideoImageBmp = bitmap;
									}
								}

								@Override
								public void onFinished(int threadIndex,
										String filePath, Bitmap bitmap) {

								}

								@Override
								public void onFinished(int threadIndex,
										ScreenShotBean mScreenShotData,
										Bitmap bitmap) {
								}

								@Override
								public void onFinished(int threadIndex,
										int requestType, Bitmap bitmap,
										ImageView bindImageView) {
								}
							});

					mScreenShotLib.execute(0);
				}
				createShareDialog();

			} else {
				// This failure code gets its own "wait" message; every other non-zero result shows
				// the generic failure.
				if (-111001 == result) {
					Toast.makeText(
							CMPlayer.this,
							getResources().getString(
									R.string.cut_failed_and_wait),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							CMPlayer.this,
							getResources().getString(R.string.cut_failed),
							Toast.LENGTH_LONG).show();
				}

				// Only notification-mode cuts are stopped here. stopCutVideo takes the full path
				// and cuts it back to the file name, the same key used in notificationMap.
				if (cutType == 1) {
					stopCutVideo(cutVideoSavePath);
				}

			}
		}
	};

    float cutStartPoint;

    boolean isCutSeek;

    boolean isCutReDraw;

    boolean is_show_cut_tip;

    boolean isOriginResolution;

    int cutCurrTime;

    PopupWindowCreateLib playModePopupWindow;
    public int recyle_partly_start_time;
    public int recyle_partly_end_time;


	DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onOk(int seekTime) {
			// seekTime is in seconds; it is multiplied by 1000 for the duration check and for
			// playerSeek.
			if (seekTime * 1000L >= (nativeGetDurationTime() - 1)) {
				showToast(getResources().getString(
						R.string.tv_player_seek_time_invalidate));
			} else {
				playerSeek(seekTime * 1000);
			}
		}

		@Override
		public void onOk(int startSeekTime, int endSeekTime) {
			// End must be below the duration minus 1 and start must be before end. After saving,
			// playback past the end moves on, playback before the start seeks to it, and playback
			// inside the range continues.
			if (endSeekTime * 1000L >= (nativeGetDurationTime() - 1)) {
				showToast(getResources().getString(
						R.string.tv_player_seek_time_invalidate));
			} else if (startSeekTime >= endSeekTime) {
				showToast(getResources().getString(
						R.string.tv_player_loop_invalidate_time));
			} else {
				recyle_partly_start_time = startSeekTime;
				recyle_partly_end_time = endSeekTime;
				if (nativeGetCurrTime() >= recyle_partly_end_time * 1000L) {
					playNextOrPrev(true);
				} else if (nativeGetCurrTime() < recyle_partly_start_time * 1000L) {
					playerSeek(recyle_partly_start_time * 1000);
				}
			}
		}

		@Override
		public void onCancel() {
			// Only when the state before the dialog was 1 and has since changed. State 0 forces
			// switchPlayState to refresh.
			if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
				playerState = PLAY_STATE_PAUSE; // 此状态为强制刷新
				switchPlayState();
			}
		}

	};
	protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

		@Override
		public void onChanged(int seekProgress) {
			rightToolsBarTime = 0;
			bottomBarTime = 0;
			int max = playerSeekBar.getMax();
			// seekProgress is a percent of the seek bar max; negatives clamp to 0. Example: max
			// 200 and progress 25 give 50, then a seek to 50000.
			int seekToTime = (int) (seekProgress < 0 ? 0 : seekProgress / 100f * max);
			playerSeek(seekToTime * 1000);
			cutCurrTime = seekToTime * 1000;
			tvCurrTime.setText(playtime2Display(seekToTime * 1000));
			tvCurrTime.setVisibility(View.VISIBLE);
		}
	};

    Dialog cutTypeChooseDialog;
    int cutType;
    float default_step = 1.0f;
    String cutVideoSavePath = "";

    CommenCommandLibGif mCommenCommandLibGif;

    Dialog shareDialog;

	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {
		@Override
		public void onDismiss() {
			createShareDialog();
		}

		// This older player does nothing more when the share sheet is cancelled.
		@Override
		public void onCancel() {
		}
	};

    HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();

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
			if(visiblity == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION && lastVideoWidth != 0 && lastVideoHeight != 0){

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
		if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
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
				+ Global.dip2px(CMPlayer.this, 3);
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

	void switchPlayState() {
		bottomBarTime = 0;
		try {
			// Any state other than 1, including the initial 2, is treated as paused, so the call
			// starts playback.
			if (playerState != PLAY_STATE_PLAY) {
				enableScreenOnSetting();
				nativePlay();
				danmakuResume();
				btnPlay.setImageResource(R.drawable.playparseclick);
				cut_play.setBackgroundResource(R.drawable.btn_pause);
				playerState = PLAY_STATE_PLAY;
				sendMessage(msg_hide_ad, 1);
			} else {
				sendMessage(msg_show_ad, 1);
				releaseScreenOnSetting();
				nativePause();
				danmakuPause();
				btnPlay.setImageResource(R.drawable.playplayclick);
				cut_play.setBackgroundResource(R.drawable.btn_play);
				playerState = PLAY_STATE_PAUSE;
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
			if (displayMode == PLAY_DISPLAY_MODE_CUSTOM) {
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
			} else if (displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN) {
				// 保持长宽比
				if (width > (int) (height * viewRate)) {
					width = (int) (height * viewRate);
				} else {
					height = (int) (width / viewRate);
				}
				w = width;
				h = height;
			} else if (displayMode == PLAY_DISPLAY_MODE_STRETCH) {
				w = width;
				h = height;
			} else if (displayMode == PLAY_DISPLAY_MODE_CUT) {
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
			} else if (displayMode == PLAY_DISPLAY_MODE_SQUARE) {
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
	/**
	 * Builds the custom scale dialog with the current width and height as hints. Every way of
	 * closing it (OK, cancel button, back or outside touch) runs the same play-state restore.
	 */
	void showScaleDialog(){
		scaleDialog = new Dialog(CMPlayer.this, R.style.NoShadowDialogTheme);
		LinearLayout layout = (LinearLayout)LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_scale, null);
		final EditText scale1 = (EditText)layout.findViewById(R.id.scale1);
		scale1.setInputType(InputType.TYPE_CLASS_NUMBER);
		scale1.setHint(String.valueOf(displayCustomScaleWidth));
		final EditText scale2 = (EditText)layout.findViewById(R.id.scale2);
		scale2.setHint(String.valueOf(displayCustomScaleHeight));
		scale2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button)layout.findViewById(R.id.scale_ok);
		Button cancel = (Button)layout.findViewById(R.id.scale_cancel);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String customWidth = null;
				String customHeight = null;
				Editable editable1 = scale1.getEditableText();
				Editable editable2 = scale2.getEditableText();
				// an empty field falls back to its hint, the current value
				if(editable1!=null&&!"".equals(editable1.toString())){
					customWidth = editable1.toString();
				}else if(scale1.getHint()!= null){
					customWidth = scale1.getHint().toString();
				}
				if(editable2!=null&&!"".equals(editable2.toString())){
					customHeight = editable2.toString();
				}else if(scale2.getHint()!= null){
					customHeight = scale2.getHint().toString();
				}
				
				// If parsing fails, the field keeps its previous value. Width is assigned first,
				// so a failed height still leaves a new width in place.
				try{
					displayCustomScaleWidth = Integer.parseInt(customWidth);
					displayCustomScaleHeight = Integer.parseInt(customHeight);
				}catch(Exception e){
				}
				
				// Zero or negative values keep the dialog open. The play state is still restored
				// before returning.
				if(displayCustomScaleWidth<=0){
					showToast(getString(R.string.player_invalid_width));
					// playerState is set to 0 so switchPlayState is always entered from 0. This
					// runs only when lastState is 1 and playerState is no longer 1.
					if(lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY){
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					return;
				}else if(displayCustomScaleHeight<=0){
					showToast(getString(R.string.player_invalid_height));
					if(lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY){
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					return;
				}
				changeScale();
				if(lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY){
					playerState = PLAY_STATE_PAUSE;
					switchPlayState();
				}
				Global.lastCustomProportionHeight = displayCustomScaleHeight;
				Global.lastCustomProportionWidth = displayCustomScaleWidth;
				// Saves per-file keys, such as fileName plus ":custom_proportion_width" holding 16
				// for a 16:9 entry. It also saves a last-used pair shared across files.
				Setting.saveSetting(CMPlayer.this, fileName + ":custom_proportion_width",
						displayCustomScaleWidth);
				Setting.saveSetting(CMPlayer.this, fileName + ":custom_proportion_height",
						displayCustomScaleHeight);
				Setting.saveSetting(CMPlayer.this, "player_last_proportion_height",
						Global.lastCustomProportionHeight);
				Setting.saveSetting(CMPlayer.this, "player_last_proportion_width",
						Global.lastCustomProportionWidth);
				scaleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY){
					playerState = PLAY_STATE_PAUSE;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
			
		});
		scaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if(lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY){
					playerState = PLAY_STATE_PAUSE;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
			
		});
		scaleDialog.setContentView(layout);
		// An outside touch cancels the dialog, so it goes through onCancel.
		scaleDialog.setCanceledOnTouchOutside(true);
		Window window = scaleDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);
		scaleDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one player is kept in Global.mCMPlayer. A still-living previous instance is
		// released before this one takes its place.
		if(Global.mCMPlayer != null){
			Global.mCMPlayer.release();
		}
		Global.mCMPlayer = this;
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		edit = sp.edit();

		// requestWindowFeature must run before setContentView further down, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		// CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, including when the
		// home key is pressed.
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

		//点播记录播放url转换
		WeiqianUtil.formatURl(this);

		//注册锁屏监听。
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		// Screen off and user unlock are both watched, so the player can react to the lock screen
		// in both directions.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mPhoneScreenReceiver, filter);

		setIsVerticleDefault();
		
		// The listener records every angle. It re-applies the orientation only when auto rotation
		// is off, the screen is not locked, and the angle has moved into a different interval, so
		// jitter inside one interval triggers nothing.
		mOrientationEventListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_UI) {
			
			@Override
			public void onOrientationChanged(int orientation) {
				angulation = orientation;
				if (!hasChecked) {
					hasChecked = true;
				}
				if (Global.screen_ratation) {
					return;
				}
				
				if(mLockScreen){
					return;
				}
				initInterval();
				if (lastInterval != interval) {
					lastInterval = interval;
					changeOrientation();
				}
			}
		};
		mOrientationEventListener.enable();
		
		if (mSdkVersion >= 11) {
			// setFlags only changes the bits named in its second argument, so this call clears
			// FLAG_LAYOUT_INSET_DECOR and leaves FLAG_LAYOUT_IN_SCREEN as it was, because that
			// flag is not in the mask.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		} else {
			getWindow()
			.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		
		screenLockSetting = Setting.getByKey(
					"setting_key_screen_lock", "display_progress").toString();
		// With rotation off, landscape is forced and the current interval is applied at once
		// rather than waiting for the first sensor event.
		if (!Global.screen_ratation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initInterval();
			changeOrientation();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		
		// The native library is loaded before the playback thread below is started.
		NativeLibrary.loadNativeLibrary();
		
		fromPlaylist = getIntent().getBooleanExtra("EXT_PLAY_LIST", false);
		
		fileName = getIntent().getStringExtra("EXT_FILE_PATH");
		// Without a path there is nothing to play. needMiniVideoWindow is cleared so finishing
		// does not open the small window, and the return skips setContentView, so no view fields
		// below are set.
		if (fileName == null) {
			needMiniVideoWindow = false;
			finish();
			return;
		}
		
		//读取延时数据
		try {
    		// The subtitle delay is stored per file in milliseconds. A parse failure leaves it at
    		// 0.
    		subtitleLoadDely = Global.parseLong(Setting.getByKey(fileName + ":subtitle_dely", 0l).toString());
    	} catch (Exception e) {
    	}
		// The cached library entry is tried first, and the full info lookup is the fallback.
		// currentItem can still be null after both.
		if(MediaLibrary.mediaHashMap != null){
			currentItem = MediaLibrary.mediaHashMap.get(fileName);
		}
		if(currentItem == null){
			currentItem = MediaLibrary.getAllInfoToItem(fileName);
		}
		
		// Play report. The file fields stay unset when the item is unknown. Duration and open time
		// are sent in seconds, so a videoFullTime of 95000 ms is sent as "95".
		MediaInfoBean bean = new MediaInfoBean();
		bean.user_id = MoboNetUtil.getUUID(this);
		if(currentItem != null){
			
			bean.file_hash = currentItem.hashValue;
			bean.file_name = currentItem.fileName;
			bean.file_ext = currentItem.filefullpath.substring(currentItem.filefullpath.lastIndexOf('.')+1);
			bean.file_size = currentItem.fileSize+"";
			bean.file_duration = (currentItem.videoFullTime/1000)+"";
			if(currentItem.resolution != null){
				// The resolution "1280x720" gives width "1280" and height "720".
				bean.file_width = currentItem.resolution.split("x")[0];
				bean.file_height = currentItem.resolution.split("x")[1];
			}else{
				bean.file_width = "";
				bean.file_height = "";
			}
		}
		bean.time_zone = ""+TimeZone.getDefault().getID();
		bean.open_time = (System.currentTimeMillis()/1000)+"";
		MoboNetUtil.mediaFilePlayed(this, bean, null);
		
		if (lp == null) {
			lp = getWindow().getAttributes();
		}
		// Per-file volume and brightness are stored under "<path>:vol" and "<path>:lig". A value
		// of -1 means nothing is saved for this file, and the global defaults are used instead.
		if (Global.save_brightness_volume) {
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// volume takes the stream maximum, and audioManager is only created on this
				// branch.
				volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			try {
				Object vobj = Setting.getByKey(fileName + ":vol", -1f);
				// The stored value is cast to Float. Any other stored type throws here, the catch
				// below swallows it, and the volume is left untouched.
				if (((Float)vobj).floatValue() == -1f) {
					if (Global.defaultVolume != -1f) {
						// The float volume is truncated to a stream index, so 7.8 becomes 7. This
						// flag changes the volume without a sound or vibration.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								(int) Global.defaultVolume,
								AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						currenVolume = Global.defaultVolume;
					}
				} else {
					// If parsing fails, currenVolume keeps its earlier value, and that value is
					// still applied below.
					try {
							currenVolume = Global.parseFloat(vobj.toString());
				} catch (Exception e) {
				}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) currenVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			} catch (Exception e) {
			}
			Object lightObj;
			try {
				lightObj = Setting.getByKey(fileName+ ":lig", -1f);
				// Brightness is a 0 to 1 window fraction. With nothing saved and no positive
				// default, 0.4 is used, and a saved value of 0 or less also becomes 0.4.
				if (((Float)lightObj).floatValue() == -1f) {
					if (Global.defaultLight > 0) {
						lp.screenBrightness = Global.defaultLight;
					} else {
						lp.screenBrightness = 0.4f;
					}
				} else {
					currentLight = Global.parseFloat(lightObj.toString());
					if (currentLight <= 0) {
						currentLight = 0.4f;
					}
					lp.screenBrightness = currentLight;
				}
			} catch (Exception e1) {
			}
			// currentLight mirrors the brightness actually applied, including the 0.4 fallback. If
			// reading failed, it takes whatever lp already held.
			getWindow().setAttributes(lp);
			currentLight = lp.screenBrightness;
		} else {
			// Without saving enabled, every start uses brightness 0.4.
			lp.screenBrightness = 0.4f;
			getWindow().setAttributes(lp);
		}
		// -1 means this file has no custom ratio, so the last globally used one is taken. A
		// non-Integer stored value leaves the field at 0.
		Object savedValue = Setting.getByKey(fileName + ":custom_proportion_width", -1);
		if(savedValue != null && savedValue instanceof Integer){
			displayCustomScaleWidth = Global.parseInt(savedValue+"");
			if(displayCustomScaleWidth == -1){
				displayCustomScaleWidth = Global.lastCustomProportionWidth;
			}
		}
		savedValue = Setting.getByKey(fileName + ":custom_proportion_height", -1);
		if(savedValue != null && savedValue instanceof Integer){
			displayCustomScaleHeight = Global.parseInt(savedValue+"");
			if(displayCustomScaleHeight == -1){
				displayCustomScaleHeight = Global.lastCustomProportionHeight;
			}
		}
		// The display mode is restored only when automatic ratio saving is on. Otherwise it stays
		// 0. -1 falls back to the last used mode.
		if(Global.saveProportionAuto){
			savedValue = Setting.getByKey(fileName + ":proportion",-1);
			if(savedValue != null && savedValue instanceof Integer){
				displayMode = Global.parseInt(savedValue+"");
				if(displayMode == -1){
					displayMode = Global.lastProportion;
				}
			}
		}
		
		String params = getIntent().getStringExtra("EXT_SUBTITLE_SOUNDTRACK");
		// Drops everything from the last newline on. "a\nb\n" gives "a\nb", and "a\nb" gives "a".
		// Without a newline, playParams stays "".
		if(params != null && params.contains("\n")){
			playParams = params.substring(0, params.lastIndexOf("\n"));
		}
		
		setContentView(R.layout.cmplayer);
		// UNSPECIFIED specs with size 0 let measure() report each view's natural size before
		// layout. The margin below relies on those measured heights.
		widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		player_back = (ImageView) findViewById(R.id.player_back);
		// The on-screen back button is hidden only on devices with a hardware back key and no
		// smart bar.
		if(!Global.hasSmartBar() && Global.hasBackKey()){
			player_back.setVisibility(View.GONE);
		}else{
			player_back.setVisibility(View.VISIBLE);
		}
		initDanmuKu();
		player_back.setOnClickListener(mOnClickListener);
		tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);
		tvDtime = (TextView) findViewById(R.id.tvDTime);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvFps = (TextView) findViewById(R.id.tvFps);
		btnInfo = (ImageButton) findViewById(R.id.BtnInfo);
		btnOption = (ImageButton) findViewById(R.id.BtnOptionPannel);
		btnOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
				showMoreDialog(v);
			}
		});
		flMain = (FrameLayout) findViewById(R.id.FLMain);
		flVideoView = (FrameLayout) findViewById(R.id.flVideoView);
		musicLogo = (ImageView) findViewById(R.id.music_logo);
		llMid = (LinearLayout) findViewById(R.id.llMid);
		llInfoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
		llLoadingPanel = (LinearLayout) findViewById(R.id.LLLoading);
		llMid.setVisibility(View.GONE);
		tvMidCurrentTime = (TextView) findViewById(R.id.tvMidCurrentTime);
		tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		
		imageSubtitle = (ImageView) findViewById(R.id.imageSubtitle);
		
    	String textSize = Setting.getByKey(getResources().getString(R.string.setting_key_subtitle_textsize), "14").toString();
    	try{
    		// Only sizes from 5 to 100 are applied. A number outside that range keeps the layout's
    		// size, and a non-number falls back to 14.
    		if(Global.parseInt(textSize) <= 100 && Global.parseInt(textSize) >= 5){
    			tvSubtitle.setTextSize(Float.valueOf(textSize));
    		}
    	}catch(Exception e){
    		tvSubtitle.setTextSize(14.0f);
    	}
    	try{
    		// Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB". An unknown string
    		// throws, and the text becomes white.
    		String textColor = Setting.getByKey(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF").toString();
    		Log.v("hx", "color="+textColor);
    		tvSubtitle.setTextColor(Color.parseColor(textColor));
    	}catch(Exception e){
    		tvSubtitle.setTextColor(Color.WHITE);
    	}

		mBatteryInfo = new BatteryInfo(this);
		mBatteryInfo.initBatteryInfo();
		
		flLockPanel = (RelativeLayout) findViewById(R.id.flLockPanel);
		flLockPanel.setVisibility(View.GONE);
		// The lock panel starts below the status bar so its controls are not covered by it.
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int topHeight = Global.getStatusBarHeight(this);
		mParams.topMargin = topHeight;
		flLockPanel.setLayoutParams(mParams);

		lockedScreen = (ImageView) findViewById(R.id.ivLockedIcon);
		lockedScreen.setOnClickListener(small_click_listener);
		
		tvSeekingTime = (TextView) findViewById(R.id.tvSeekingTime);
		tvSeekingTime.setOnClickListener(seekOnClickListener);
		btnSeekingOk = (Button) findViewById(R.id.btnSeekingOK);
		btnSeekingOk.setOnClickListener(seekOnClickListener);
		btnSeekingCancel = (Button) findViewById(R.id.btnSeekingCancel);
		
		// While locked, every touch on the panel only shows the lock tips and is consumed, so it
		// never reaches the player views underneath.
		flLockPanel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent e) {
					showLockTips();
				return true;
			}
		});

		mGestureDetector = new GestureDetector(this,new MyGestureListener());

		playerLayout = (LinearLayout) findViewById(R.id.player_layout);
		playerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// This fires on every layout pass. The top and bottom bars are re-laid only after
				// isFirst has been cleared.
				if(!isFirst){
					setBottomLayout();
					setTopLayout();
				}
			}
		});
		llVolumeAndLight = (LinearLayout) findViewById(R.id.llVolumeAndLight);
		flVoice = (RelativeLayout)findViewById(R.id.flvolume);
		flLight = (FrameLayout)findViewById(R.id.fllight);
		iviewLight = (ImageView)findViewById(R.id.iviewlight);
		iviewHeavy = (ImageView)findViewById(R.id.iviewheavy) ;
		tvVolume = (TextView) findViewById(R.id.tvVolume);
		tvLight = (TextView) findViewById(R.id.tvlight);
		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAd(1);
				setPlayerResult(false);
				needMiniVideoWindow = false;
				finish();
			}
		});
		
		// The list extra may be absent, leaving playList null. The check further down handles that
		// case.
		playList = (ArrayList)getIntent().getSerializableExtra("EXT_LOCAL_PLAY_LIST");
		playingIndex = getIntent().getIntExtra("EXT_LOCAL_PLAY_INDEX", 0);
		
		mStartTime = getIntent().getLongExtra("EXT_START_TIME", 0);
		mPlayContollerPanel = (LinearLayout)findViewById(R.id.LLControllerPanel);
		tvFileName = (MarqueeText) findViewById(R.id.tvfilename);
		tvMessage = (TextView)findViewById(R.id.tvMessage);
		mTopMessagePanel = (LinearLayout)findViewById(R.id.llTopMid);
		mTopMessagePanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
			}
		});

		
		enableScreenOnSetting();
		
		bottom_layout = (LinearLayout) findViewById(R.id.LinearLayout03);
		bottom_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
			}
		});
		btnPlay = (ImageButton) findViewById(R.id.BtnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPlayState();
			}
		});
		btnSeek = (ImageButton) findViewById(R.id.BtnSeek);
		btnSeek.setOnClickListener(seekOnClickListener);
		
		seek_layout = (RelativeLayout) findViewById(R.id.seek_layout);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mPlayContollerPanel.measure(widthSpec, heightSpec);
		seek_layout.measure(widthSpec, heightSpec);
		// Places the seek bar so its vertical middle sits on the top edge of the controller panel,
		// raised by 3dp. For example, a 120px panel, a 40px seek layout and 3dp = 6px at density 2
		// give a bottom margin of 120 - 20 + 6 = 106px.
		int height = mPlayContollerPanel.getMeasuredHeight() - seek_layout.getMeasuredHeight()/2 + Global.dip2px(this, 3);
		bottomParams.bottomMargin = height;
		bottomParams.gravity = Gravity.BOTTOM;
		seek_layout.setLayoutParams(bottomParams);
		playerSeekBar = (SeekBar) findViewById(R.id.seek);
		playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int currentprogress = 0;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentprogress = progress;
				// Progress is in seconds and player times are in milliseconds. For example,
				// progress 75 becomes 75000 ms for cutCurrTime and the time labels.
				cutCurrTime = progress*1000;
				String currText = playtime2Display(progress * 1000);
				tvCurrTime.setText(currText);
				tvMidCurrentTime.setText(currText);
				// The loop check works in milliseconds. progress*1000 >= end*1000 - 1 holds
				// exactly when progress >= end, so reaching the loop end second moves to the next
				// item.
				if(isValidteLoopPart() && progress * 1000 >= recyle_partly_end_time * 1000 - 1){
					playNextOrPrev(true);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				bottomBarTime = 0;
				isPlayerSeekBarTracking = true;
				if(llVolumeAndLight.getVisibility() == View.VISIBLE){
					llVolumeAndLight.setVisibility(View.GONE);
				}
				llMid.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isPlayerSeekBarTracking = false;
				// The seek is applied only when the finger is released, not on every progress
				// change while dragging.
				playerSeek(currentprogress * 1000);
				currentprogress = 0;
				// The middle time label stays up for one second after release, then hides.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						llMid.setVisibility(View.GONE);
					}
				}, 1000);
			}
		});
		btnSeekBack = (ImageButton) findViewById(R.id.BtnSeekBack);
		btnSeekBack.setOnClickListener(seekOnClickListener);
		tvscreenmode = (TextView) findViewById(R.id.tvscreenmode);
		btnFullScreen = (ImageButton) findViewById(R.id.BtnFullScreen);
		btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
		// Modes 0 to 4 each pick their own icon. Any other value keeps the layout's default icon.
		if(displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_full_screen);
		}else if(displayMode == PLAY_DISPLAY_MODE_STRETCH){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_stretch);
		}else if(displayMode == PLAY_DISPLAY_MODE_CUT){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_cut);
		}else if(displayMode == PLAY_DISPLAY_MODE_SQUARE){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_11);
		}else if(displayMode == PLAY_DISPLAY_MODE_CUSTOM){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_custom);
		}
		scale_tip = (TextView) findViewById(R.id.scale_tip);
		llVolumeAndLight.setVisibility(View.GONE);
		scale_tip.setVisibility(View.GONE);
		
		mWeiqianImageView = (WeiqianImageView) findViewById(R.id.mobo_weiqian_add);
		weiqianVideoLayout = (LinearLayout) findViewById(R.id.weiqian_video_layout);
		mRecommendAdData = (RecommendAdData)new DataSaveLib(this, "","recommend_ad_setting.tmp").getData();
		pauseStopAdData = (TableScreenAdData)new DataSaveLib(this, "","duomeng_banner_ad_setting.tmp").getData();
		image_ad_layout = (RelativeLayout) findViewById(R.id.image_ad_layout);
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int topHeight2 = Global.getStatusBarHeight(this);
		params4.topMargin = topHeight2;
		params4.gravity = Gravity.CENTER_HORIZONTAL;
		image_ad_layout.setLayoutParams(params4);

		mWeiqianImageView.setVisibility(View.GONE);
		mWeiqianVideoViewLib = new WeiqianVideoViewLib(this, weiqianVideoLayout);
		mRecordLib = new RecordLib();
		mRecordLib.read();
		// lastType cycles 1, 2, 3. A stored 1 gives 2, 2 gives 3, and 3 gives 1. With nothing
		// stored, the default 1 gives 2.
		Object obj = Setting.getByKey("lastType", 1);
		if(obj!=null && !"".equals(obj.toString())){
			lastType = Integer.parseInt(obj+"");
		}
		lastType++;
		if(lastType > 3){
			lastType = 1;
		}
		mWeiqianImageView.setLib(mRecordLib);
		mWeiqianVideoViewLib.setLib(mRecordLib);
		
		player_quick_seek_invisible = (ImageView)findViewById(R.id.player_quick_seek_invisible);
		player_quick_seek_invisible.setFocusable(true);
		player_quick_seek_invisible.setClickable(true);
		player_quick_seek_visible = (ImageView)findViewById(R.id.player_quick_seek_visible);
		player_center_image = (ImageView)findViewById(R.id.player_center_image);
		player_seek_image = (QuickSeekView)findViewById(R.id.player_seek_image);
		player_seek_image.setProgressChangedListener(mProgressChangedListener);
		player_seek_image.setBigThumbnail(player_center_image);
		player_quick_seek_invisible.setOnClickListener(mOnClickListener);
		player_quick_seek_visible.setOnClickListener(mOnClickListener);
		// Quick seek is hidden in portrait and for audio files.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| MediaLibrary.checkIsMusic(fileName)){
			player_quick_seek_visible.setVisibility(View.GONE);
		}
		
		// Opening the file runs on its own thread, so onCreate continues setting up views while it
		// starts.
		mOpenWaitingThread = new Thread(startPlayRunnable);
		mOpenWaitingThread.start();
		isStreaming(fileName);
		
		topBg = findViewById(R.id.viewLockTopBackgrand);
		topValue = findViewById(R.id.viewLockTopValue);
		bottomBg = findViewById(R.id.viewLockBottomBackgrand);
		bottomValue = findViewById(R.id.viewLockBottomValue);
		unLockScreen = (ImageView) findViewById(R.id.ivLockIcon);
		unLockScreen.setOnClickListener(small_click_listener);
		play_mode = (ImageView) findViewById(R.id.play_mode);
		play_mode.setOnClickListener(small_click_listener);
		switch_subtitle = (ImageView) findViewById(R.id.switch_subtitle);
		switch_subtitle.setOnClickListener(small_click_listener);
		player_playlist_img = (ImageView) findViewById(R.id.player_playlist_img);
		player_playlist_img.setOnClickListener(small_click_listener);
		topTitle = (TextView) findViewById(R.id.top_title);
		bottomTitle = (TextView)findViewById(R.id.bottom_title);

		// The seek buttons show in landscape, or whenever rotation is fixed. internal_type 1 hides
		// both.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || !Global.screen_ratation){
			btnSeek.setVisibility(View.VISIBLE);
			btnSeekBack.setVisibility(View.VISIBLE);
			if(Global.internal_type == 1){
				btnSeekBack.setVisibility(View.GONE);
			}
			if(Global.internal_type == 1){
				btnSeek.setVisibility(View.GONE);
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Global.screen_ratation){
				btnSeek.setVisibility(View.GONE);
				btnSeekBack.setVisibility(View.GONE);
			}
		}
		batteryBg = (ImageView)findViewById(R.id.battery_change_bg);
		batteryValue = (ImageView)findViewById(R.id.battery_change_value);
		batteryCharging = (ImageView) findViewById(R.id.battery_charging);
		batteryCharging.setVisibility(View.GONE);
		batterInfo = (TextView)findViewById(R.id.battery_info);
		batteryInfoLayout = (LinearLayout)findViewById(R.id.battery_info_layout);
		batteryInfoLayout.setOnClickListener(batteryInfoListener);
		tvMessage.setOnClickListener(batteryInfoListener);
		batteryBg.setOnClickListener(batteryInfoListener);
		tvMessage.setText("");
		batterInfo.setText("");
		
		llSlideBarRight = (FrameLayout) findViewById(R.id.llSiderBarRight);

		llSlideBarLeft = (LinearLayout) findViewById(R.id.llSiderBarLeft);
		llSlideBarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llSlide.setVisibility(View.GONE);
				if (mSdkVersion >= 11) {
					// SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only when no system UI flag is
					// set at all.
					if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE && !isHomeKeyPressed) {
						isVisible = true;
						switchSoftKeyBarVisiblity();
					}
				}
			}
		});
		llSlide = (LinearLayout) findViewById(R.id.LLSider);
		llSlide.setVisibility(View.GONE);
		llSlide.setOnClickListener(null);
		
		tv_path = (TextView)findViewById(R.id.slide_video_name);
		tv_info = (TextView)findViewById(R.id.slide_video_info);
		tv_play_next = (TextView)findViewById(R.id.slide_play_next);
		// Global.currentIndex is incremented before the bounds check and stays incremented when
		// the "no next" toast is shown. Items opened from a playlist always finish.
		if (Global.teleplayList.size() > 1 || fromPlaylist) {
			tv_play_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.currentIndex++;
					if (Global.currentIndex >= Global.teleplayList.size() && !fromPlaylist) {
						showToast(getResources().getString(R.string.no_next));
					}else{
						hideAd(1);
						setPlayerResult(true);
						needMiniVideoWindow = false;
						finish();
					}
				}
			});
		} else {
			tv_play_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAd(1);
					setPlayerResult(false);
					needMiniVideoWindow = false;
					finish();
				}
			});
			tv_play_next.setText(R.string.sto_play);
		}
		
		// Clickability is only ever turned on here, never off.
		if(Global.teleplayList.size() > 1){
			if(Global.currentIndex >= 0 && Global.currentIndex < Global.teleplayList.size() - 1){
				tv_play_next.setClickable(true);
			}
		}
		
		
		if(currentItem != null){
			String resolution = currentItem.resolution;
			if(resolution == null){
				// A blank keeps the info line from showing "null" when the resolution is unknown.
				resolution = " ";
			}
			tv_path.setText(currentItem.fileName);
			tv_info.setText(MainActivity.formatFileSize(currentItem.fileSize) + " " + MainActivity.formatTime(currentItem.videoFullTime) + " " + resolution);
		}
		
		if (!Setting.bShowBettoryMsg) {
			mTopMessagePanel.setVisibility(View.GONE);
		}
		
		initVideoCutLayout();
		
		downloadLayout = (LinearLayout) findViewById(R.id.mbo_download_layout);
    	downloadImage = (ImageView) findViewById(R.id.mbo_download_img);
    	downloadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CMPlayer.this, DownloadService.class);
				DownloadData data = new DownloadData();
				data.fileName = filename;
				if(fileName.contains(".")){
					// The format is everything after the first dot of the name.
					data.format = filename.substring(filename.indexOf(".")+1);
				}else{
					data.format = "";
				}
				data.downloadUrl = fileName;
				intent.putExtra("msg_download_data", data);
				intent.putExtra("msg_download_key", 1);
				startService(intent);
			}
		});
    	
    	screenShot = (ImageView) findViewById(R.id.screen_shot);
    	if(!isStreaming){
    		downloadLayout.setVisibility(View.GONE);
    		if(MediaLibrary.checkIsMusic(fileName)){
    			player_video_cut_btn_layout.setVisibility(View.GONE);
    		}
    	}else{
    		player_video_cut_btn_layout.setVisibility(View.GONE);
    	}
		
    	searchSubtitleOnline = (LinearLayout) findViewById(R.id.subtitle_search_online);
    	searchSubtitleLocal = (LinearLayout) findViewById(R.id.subtitle_search_local);
    	switchSubtitle = (LinearLayout) findViewById(R.id.subtitle_switch);
    	localSubtitleBut = (Button) findViewById(R.id.subtitle_search_local_but);
    	onLineSubtitleBut = (Button) findViewById(R.id.subtitle_search_online_but);
    	switchSubtitleBut = (Button) findViewById(R.id.subtitle_switch_but);
    	subtitlePrev = (Button) findViewById(R.id.subtitle_calibrat_prev);
    	subtitleAfter = (Button) findViewById(R.id.subtitle_calibrat_after);
    	subtitleCalibration = (TextView) findViewById(R.id.subtitle_calibration);
    	subtitleCalibratLayout = (LinearLayout) findViewById(R.id.subtitle_calibrat_layout);
    	flMain.setOnTouchListener(mOnTouchListener_2);
    	// Online subtitle search is offered only on Wi-Fi.
    	if(!checkWifi()){
    		onLineSubtitleBut.setVisibility(View.GONE);
    	}
    	if(mSubtitle == null){
    		subtitleCalibratLayout.setVisibility(View.GONE);
    	}
    	String dely;
    	// The delay is shown in seconds with an explicit sign. 1500 gives "+1.5", -500 gives
    	// "-0.5", and 0 gives "+0.0".
    	if(subtitleLoadDely < 0){
    		dely = subtitleLoadDely/1000.0f+"";
    	}else{
    		dely = "+"+subtitleLoadDely/1000.0f;
    	}
    	subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration), dely));
    	localSubtitleBut.setOnClickListener(mOnClickListener);
    	onLineSubtitleBut.setOnClickListener(mOnClickListener);
    	switchSubtitleBut.setOnClickListener(mOnClickListener);
    	
    	searchSubtitleLocal.setOnClickListener(mOnClickListener);
    	searchSubtitleOnline.setOnClickListener(mOnClickListener);
    	subtitlePrev.setOnClickListener(mOnClickListener);
    	subtitleAfter.setOnClickListener(mOnClickListener);
    	subtitleCalibration.setOnClickListener(mOnClickListener);
    	switchSubtitle.setOnClickListener(mOnClickListener);
    	
    	if(currentItem!=null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0){
    		switch_subtitle.setVisibility(View.VISIBLE);
    	}else{
    		switch_subtitle.setVisibility(View.GONE);
    	}
    	if(mSdkVersion >= 11){
    		// When the system bars reappear, the hide timers reset, and either the unlock icon or
    		// the controller panel is brought back. When they hide, the unlock icon hides too.
    		mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
						bottomBarTime = 0;
						mLockTipsHideTime = 7;
						if(mLockScreen){
							if(unlock != null){
								if(!unlock.isShown()){
									unlock.setVisibility(View.VISIBLE);
								}
							}
							if(!isHomeKeyPressed){
								if(!isVisible){
									switchSoftKeyBarVisiblity();
								}
							}
						} else if(!mShownPlayContollerPanel){
							switchPlayContollerPanel();
						}
						if(!isCutFirst){
							setVideoCutBottomLayout();
						}
					}else{
						if(!isCutReDraw){
							setVideoCutBottomLayoutFull();
						}
						isVisible = false;
						if(mLockScreen){
							if(unlock != null){
								if(unlock.isShown()){
									unlock.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			};
    	}
    	player_playlist_layout = (RelativeLayout) findViewById(R.id.player_playlist_layout);
    	setTopLayout();
		player_playlist1 = (RelativeLayout) findViewById(R.id.player_playlist1);
		player_playlist = (ListView) findViewById(R.id.player_playlist);
		player_playlist.setOnScrollListener(mOnScrollListener);
		// The playlist width is a fifth of the screen, so a 1920px screen gives 384px.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Global.screenWidth/5, LayoutParams.WRAP_CONTENT);
		player_playlist.setLayoutParams(params1);
		player_playlist.setDivider(null);
		player_playlist_layout.setVisibility(View.GONE);
		// The list and its button appear only for a non-empty list. The selection comes from the
		// intent index, which defaults to 0.
		if(playList != null && playList.size() > 0){
			playerListAdapter = new PlayerListAdapter(this);
			playerListAdapter.setList(playList);
			playerListAdapter.notifyDataSetChanged();
			playerListAdapter.setSelectIndex(playingIndex);
			player_playlist.setAdapter(playerListAdapter);
			player_playlist.setOnItemClickListener(mOnItemClickListener);
			player_playlist.scrollTo(0, 0);
			player_playlist_img.setVisibility(View.VISIBLE);
		}else{
			player_playlist_img.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("CMPlayer", "onStart()");
	}

	private void procTitle(long currTime) {
		String text = "";
		Bitmap bitmap = null;
		if (mSubtitle != null) {
			int sub = (int) (currTime - subtitleLoadDely);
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

			currentItem = null;
			if (MediaLibrary.mediaHashMap != null) {
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			}
			if (currentItem == null) {
				currentItem = MediaLibrary.getAllInfoToItem(fileName);
			}
			playerState = PLAY_STATE_PLAY;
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
			if (lastState == PLAY_STATE_PLAY
					&& playerState != PLAY_STATE_PLAY) {
				playerState = PLAY_STATE_PAUSE;
				switchPlayState();
			}
			String path = data.getStringExtra("subtitlePath");
			addSubtitle(path, null);
			exchangeSubtitle();
		}
	}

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
						leftWidth, bottomBg.getHeight());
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
		if (playerState != PLAY_STATE_STOP) {
			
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
				if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE || getWindow().getDecorView().getSystemUiVisibility() == 1792) {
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
		if (mPhoneCommingListener == null) {
			mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneCommingListener = new PhoneCommingListener();
			mTelephonyManager.listen(mPhoneCommingListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}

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
			displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
			changeScale();
		} else {
			changeScale();
		}

		if (MediaLibrary.checkIsMusic(fileName)) {

			Bitmap bmp = Global.createAlbumArt(fileName);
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
				if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
					playerState = PLAY_STATE_PAUSE;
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
						if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE && !isHomeKeyPressed) {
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
		long start_time = NativeLibrary.inited ? nativeGetCurrTime() : 0;
		long duration_time = NativeLibrary.inited ? nativeGetDurationTime() : 0;
		// The saved resume point backs off 5 s only once more than 10 s has played. For example,
		// 62,000 ms is saved as 57,000, while 8,000 stays 8,000.
		if (start_time > 10 * 1000) {
			start_time -= 5 * 1000;
		}

		if (mLogData != null && MainActivity.mOperationLog != null) {
			mLogData.setEndTime(MainActivity.formatTime(start_time));
			MainActivity.mOperationLog.addLog(mLogData);
		}

		savePlayTime(fileName, start_time, duration_time);
		i.putExtra("EXT_START_TIME", start_time);
		i.putExtra("EXT_TOTAL_TIME", duration_time);
		i.putExtra("video_path", fileName);
		setResult(Activity.RESULT_OK, i);
		return i;
	}

	@Override
	public void onResume() {
		super.onResume();

		// lastState is recorded in onPause, so playback resumes only if it was playing then.
		if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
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

					if (playerState != PLAY_STATE_PLAY) {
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
				if (playerState != PLAY_STATE_PLAY) {
					switchPlayState();
					needMiniVideoWindow = true;
				}
			} else if (isRingCame) {
				isRingCame = false;
				needMiniVideoWindow = true;
				if (lastState == PLAY_STATE_PLAY) {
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

					if (playerState == PLAY_STATE_PLAY) {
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

							if (playerState != PLAY_STATE_PLAY) {
								switchPlayState();
							}

							// If the video was paused before Home was pressed, the floating window
							// stays paused and its bar shows percent played. For example, 30,000
							// of 120,000 ms shows 25. A duration of 0 skips this update.
							if (lastState != PLAY_STATE_PLAY) {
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
					if (playerState == PLAY_STATE_PLAY) {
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
		if (!Global.playWhileScreenOff && playerState == PLAY_STATE_PLAY) {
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
		if (NativeLibrary.inited) {
			nativeClose();
		}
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
			if (mTelephonyManager != null && mPhoneCommingListener != null) {
				mTelephonyManager.listen(mPhoneCommingListener, PhoneStateListener.LISTEN_NONE);
				mPhoneCommingListener = null;
			}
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
		if (playerState != PLAY_STATE_STOP) {
			if (seekTime < 0) {
				return;
			}
			if (nativeGetDurationTime() > 0
					&& (seekTime >= nativeGetDurationTime() - 1 || (isValidteLoopPart() && seekTime >= recyle_partly_end_time * 1000 - 1))) {
				// In mode 0, a single item or the last playlist item stops playback. Every other
				// mode always moves to the next item.
				if (play_recyle_mode == loop_mode_off) {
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
			// An overlay window needs the SYSTEM_ALERT_WINDOW permission.
			vmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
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
			// An overlay window type puts the mini window above other apps; newer platforms only
			// accept TYPE_APPLICATION_OVERLAY. The |= keeps flags already set on wmParams.
			wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = 0;
			wmParams.y = 50;

		}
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
							miniVideoWidth, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(miniVideoHeight,
									View.MeasureSpec.EXACTLY));
					smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(
							miniVideoWidth, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(miniVideoHeight,
									View.MeasureSpec.EXACTLY));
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
					if(playerState==PLAY_STATE_PLAY){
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
	
	/**
	 * check if we need to show ad or not, if yes, show it
	 * @param flag
	 *            0 mean video play,1 means video pause/stop
	 */
	private void showAd(int flag) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(), checkMobile(),
						isStreaming, flag)) {
			// Flag 0 goes to the video view, any other flag to the image view.
			if (flag == 0) {// 0 means video play,1 means video pause/stop
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag,
						mRecommendAdData.ad_flag);
			}
		} else {// else if ad have no
			// The pause/stop ad is only a fallback when the recommend ad is not shown, and only
			// for flag 1.
			if (flag == 1 && pauseStopAdData != null
					&& pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(),CMPlayer.this) ) {
				// Clear old views and close any open ad before adding the new one.
				image_ad_layout.removeAllViews();
				if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
					mAdCreateLib.closeAd();
				}
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad != -1) {
				}
				if (adView != null) {
					// Index 0 puts the ad below the other children of the layout.
					image_ad_layout.addView(adView, 0);
				}
			}
		}
	}

	
	/**
	 * Hiding ads does nothing at present.
	 * @param flag
	 *            flag int value here is not in use.
	 */
	private void hideAd(int flag) {
	}

	void restoreLastPlayState() {
		// Any value other than 1 leads to a pause.
		if (lastState == PLAY_STATE_PLAY) {

			nativePlay();
			danmakuResume();
			btnPlay.setImageResource(R.drawable.playparseclick);
			playerState = PLAY_STATE_PLAY;
		} else {
			nativePause();
			danmakuPause();
			btnPlay.setImageResource(R.drawable.playplayclick);
			playerState = PLAY_STATE_PAUSE;

		}
	}

	public void showMoreDialog(View view) {
		if (isFinishing()) {
			return;
		}
		if (view == null) {
			return;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_player_more, null);
		feedback = (TextView) layout.findViewById(R.id.feedback);
		subtitle = (TextView) layout.findViewById(R.id.subtitle);
		bullet_screen = (TextView) layout.findViewById(R.id.barrage);
		speed = (TextView) layout.findViewById(R.id.speed);
		channel = (TextView) layout.findViewById(R.id.channel);

		speed.setVisibility(View.VISIBLE);
		channel.setVisibility(View.VISIBLE);

		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				// Remember the state and pause so restoreLastPlayState can bring it back after the
				// dialog.
				lastState = playerState;
				if (playerState == PLAY_STATE_PLAY) {
					switchPlayState();
				}
				showFeedbackDialog();
			}
		});

		subtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				lastState = playerState;
				if (playerState == PLAY_STATE_PLAY) {
					switchPlayState();
				}
				showSubtitleDialog();
			}
		});
		bullet_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				lastState = playerState;
				if (playerState == PLAY_STATE_PLAY) {
					switchPlayState();
				}
				showBarrageDialog();
			}
		});
		speed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				// Speed and channel dialogs open without pausing or saving lastState.
				showSpeedDialog();
			}
		});
		
		channel.setOnClickListener(new View.OnClickListener() {// 声道
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				showAudioChannelDialog();
			}
		});

		// While widthSpec and heightSpec are left at 0 they act as MeasureSpec.UNSPECIFIED, so the
		// row takes its natural size.
		speed.measure(widthSpec, heightSpec);
		int perHeight = speed.getMeasuredHeight();
		// Local that hides the field of the same name. Five rows plus 24dp: with 40px rows and
		// 24dp = 48px this gives 248px.
		int maxHeight = perHeight * 5 + Global.dip2px(this, 24);
		// The measured row width plus 24dp on each side.
		int maxWidth = speed.getMeasuredWidth() + Global.dip2px(this, 24)*2;

		morePopupWindow = new PopupWindow(this);
		// A background is set so the popup reacts to touches outside it and closes.
		morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		morePopupWindow.setFocusable(true);
		morePopupWindow.setOutsideTouchable(true);
		morePopupWindow.setWidth(maxWidth);
		morePopupWindow.setHeight(maxHeight);
		morePopupWindow.setContentView(layout);
		morePopupWindow.showAsDropDown(view, 0, 0);
	}

	void showSpeedDialog() {
		if (speeds != null) {
			speeds = null;
		}
		speeds = getResources().getStringArray(R.array.speed);
		PlaySpeedDialogCreateLib mPlayListDialogCreateLib = new PlaySpeedDialogCreateLib(
				this, speeds);
		mPlayListDialogCreateLib.showDialog(mOnSpeedItemChangedListener,speedIndex);
	}

	public void showDialogs(final int id) {
		switch (id) {
		case dialog_msg_no_wifi:// 提示网络消息
		case dialog_msg_network_changed:// 网络变化提示
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.app_name);
			dialogBuilder.setMessage(R.string.network_changed);
			dialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Id 2 resumes only when not playing, through the mini window if that
							// was showing; id 1 reopens the video on a new thread.
							if (dialog_msg_network_changed == id) {
								if (playerState != PLAY_STATE_PLAY) {// 判断是否需要重新恢复播放
									if (showingVideoWindow) {// 判断是否显示play.activity界面还是显示videoview窗口
										startSmallVideo();
									} else {
										switchPlayState();
									}
								}
							} else if (dialog_msg_no_wifi == id) {// 重新打开该视频
								mOpenWaitingThread = new Thread(startPlayRunnable);
								mOpenWaitingThread.start();
							}
						}
					});
			dialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cleared before finish so no mini video window is opened on the way
							// out.
							needMiniVideoWindow = false;
							finish();
						}
					});
			dialogBuilder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog acts like Cancel.
							needMiniVideoWindow = false;
							finish();
						}
					});
			dialogBuilder.show();
			break;
		case dialog_msg_change_subtitle:// 字幕
			if (currentItem != null){
				int count = currentItem.subtitleList.size();
				if (count > 0) {
					innerSubtitleCount = 0;
					ArrayList<String> subtitleList = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						String subtitleName = currentItem.subtitleList.get(i).name;
						SubtitleLib subtitle = new SubtitleLib();
						File file = new File(subtitleName);
						// Entries whose file is missing or does not match are counted as inner and
						// share one "inner" row placed first.
						if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName)){
							subtitleList.add(subtitleName);
						}else{
							innerSubtitleCount++;
						}	
					}
					// With no matching external file no dialog appears, even if inner entries
					// exist.
					if(subtitleList.size() > 0){
						CharSequence[] subtitles;
						int subtitleIndex = 0;
						if (innerSubtitleCount > 0) {
							subtitles = new CharSequence[subtitleList.size()+1];
							subtitles[subtitleIndex++] = getString(R.string.subtitle_inner);
						} else {
							subtitles = new CharSequence[subtitleList.size()];
						}  
						for (int i = 0; i < subtitleList.size(); i++) {
							subtitles[subtitleIndex++] = subtitleList.get(i);
						}
						int selectIndex;
						// Worked example: 2 inner entries and 3 files give 4 rows; a stored index
						// of 3 maps to row 3 - 2 + 1 = 2, and any stored index below 2 selects the
						// inner row.
						if (currentItem.subtitleSelectedIndex < innerSubtitleCount) {
							selectIndex = 0;
						} else {
							if (innerSubtitleCount > 0) {
								selectIndex = currentItem.subtitleSelectedIndex
										- innerSubtitleCount + 1;
							} else {
								selectIndex = currentItem.subtitleSelectedIndex
										- innerSubtitleCount;
							}
						}
						AlertDialog.Builder subtitleBuilder = new AlertDialog.Builder(this);
						subtitleBuilder.setTitle(R.string.app_name);
						subtitleBuilder.setSingleChoiceItems(subtitles, selectIndex,
								new DialogInterface.OnClickListener() {
				
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Inverse of the mapping above: row 2 with 2 inner entries
										// gives 2 + 2 - 1 = 3, while row 0 gives the last inner
										// index, 1.
										if (innerSubtitleCount > 0) {
											currentItem.subtitleSelectedIndex = innerSubtitleCount
													+ whichButton - 1;
										} else {
											currentItem.subtitleSelectedIndex = whichButton;
										}
										dialog.cancel();
									}
								});
						subtitleBuilder.show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Adds the subtitle to the current item (or every key of mList when no path is given) and selects it
	 * @param subtitlePath 字幕路径
	 * @param mList 以字幕路径为key的列表
	 */
	public void addSubtitle(String subtitlePath, HashMap<String, String> mList) {
		if (subtitlePath != null && !subtitlePath.equals("")) {
			if (currentItem != null) {
				if (currentItem.subtitleList != null) {
					MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
					tempSubtitle.name = subtitlePath;
					tempSubtitle.type = -1;
					tempSubtitle.isInnerSubtitle = false;
					tempSubtitle.isSelected = true;
					if (currentItem.subtitleList.size() > 0) {
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							// Concatenating with "" turns a null name into "null", so equals never
							// sees null.
							String subtitleName = ""
									+ currentItem.subtitleList.get(i).name;
							if (subtitlePath.equals(subtitleName)) {
								currentItem.subtitleSelectedIndex = i;
								break;
							}
							// The entry is appended on the last pass; the loop then reaches the
							// new entry, matches it and breaks, which is what ends the loop.
							if (i == currentItem.subtitleList.size() - 1) {
								currentItem.subtitleList.add(tempSubtitle);
								currentItem.subtitleSelectedIndex = i + 1;
							}
						}
					} else {
						currentItem.subtitleList.add(tempSubtitle);
						currentItem.subtitleSelectedIndex = 0;
					}
				}
			}
		} else {
			if (null != mList && mList.size() > 0 ) {
				if (currentItem != null) {
					if (currentItem.subtitleList != null) {
						String subtitle_path;
						try {
							Iterator<Map.Entry<String, String>> iter = mList.entrySet().iterator();
							// Every key is added or reselected; HashMap order is unspecified, so
							// the key selected at the end is whichever comes last.
							while (iter.hasNext()) {// 设置为现在所有选择了作为新增KEY值的状态
								Map.Entry<String, String> entry = iter.next();
								subtitle_path = entry.getKey();
								MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
								tempSubtitle.name = subtitle_path;
								tempSubtitle.type = -1;
								tempSubtitle.isInnerSubtitle = false;
								tempSubtitle.isSelected = true;
								if (currentItem.subtitleList.size() > 0) {
									for (int i = 0; i < currentItem.subtitleList
											.size(); i++) {
										String subtitleName = ""+ currentItem.subtitleList.get(i).name;
										if (subtitle_path.equals(subtitleName)) {
											currentItem.subtitleSelectedIndex = i;
											break;
										}
										if (i == currentItem.subtitleList.size() - 1) {
											currentItem.subtitleList.add(tempSubtitle);
											currentItem.subtitleSelectedIndex = i + 1;
										}
									}
								} else {
									currentItem.subtitleList.add(tempSubtitle);
									currentItem.subtitleSelectedIndex = 0;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
				}
			}
		}
		// Sent on every call, even when nothing was added or selected.
		Message msg = new Message();
		msg.what = MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON;
		handler.sendMessage(msg);
	}
	void checkAndLoadSubtitle() {
		if (Setting.bShowSubtitleOrNot) {
			imageSubtitle.setVisibility(View.VISIBLE);
			tvSubtitle.setVisibility(View.VISIBLE);
			if(mSubtitle == null ){
				mSubtitle = new SubtitleLib();
			}
			boolean finded = mSubtitle.loadSubTitleByVideo(fileName);
			if (finded) {
				if (mSubtitle.subtitlePath != null) {
					// add subtitle
					String subtitlePath = mSubtitle.subtitlePath;
					if (subtitlePath != null && !subtitlePath.equals("")) {
						addSubtitle(subtitlePath, null);
					}
				}
			}
		} else {
			tvSubtitle.setVisibility(View.GONE);
			imageSubtitle.setVisibility(View.GONE);
		}
	}
	public void exchangeSubtitle() {
		if (currentItem != null) {
			// Runs on the UI thread, where the timer tick also reads mSubtitle;
			// checkAndLoadSubtitle may append to subtitleList before the loop reads it.
			runOnUiThread(new Runnable() {
				public void run() {
					checkAndLoadSubtitle();
					if (currentItem.subtitleList.size()>0) {
						// Inner subtitles get stream numbers 0, 1, 2... in list order; external
						// files always use stream 0.
						int nativeSubtitleCount = 0;
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							MediaLibrary.MediaItem.Subtitle tmpSub = currentItem.subtitleList.get(i);
							String subtitlePath = "";
							if (tmpSub.isInnerSubtitle)
								subtitlePath = currentItem.filefullpath;
							else
								subtitlePath = tmpSub.name;

							// inner subtitles are numbered by stream, external ones use stream 0
							int subStreamIndex = 0;
							if (tmpSub.isInnerSubtitle) {
								subStreamIndex = nativeSubtitleCount++;
							}
							if(mSubtitle == null ){
								mSubtitle = new SubtitleLib();
							}
							// Paths ending in "idx" are neither opened nor closed here.
							if (!subtitlePath.endsWith("idx")) {
								if (tmpSub.isSelected) {
									mSubtitle.openSubtitleFile(subtitlePath, i,
											subStreamIndex);
								} else {
									mSubtitle.closeSubtitle(subtitlePath, i,
											subStreamIndex);
								}
							}

						}
					}
				}
			});
		}
	}

	/**
	 * Also sets the isStreaming field as a side effect; only these four prefixes count, and the
	 * match is case-sensitive.
	 */
	boolean isStreaming(String videoPath) {// judge whether the video is
											// streaming
		boolean flag = false;
		if (videoPath != null
				&& (videoPath.startsWith("http://")
						|| videoPath.startsWith("rtsp://")
						|| videoPath.startsWith("mms://") || videoPath
						.startsWith("rtmp://"))) {
			isStreaming = true;
			flag = true;
		} else {
			isStreaming = false;
		}
		return flag;
	}
	/**
	 * send the message to mHandler
	 * @param action the message's what
	 * @param arg1 the message's arg1
	 */
	void sendMessage(int action, int arg1) {
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = arg1;
		// mHandler must be set before this is called; a new Message is built each time.
		mHandler.sendMessage(msg);
	}
	void showSubtitleDialog(){
		// Starts true on every show because the dialog is rebuilt each time. Only the two subtitle
		// actions clear it, and they hand playback control to the file browser or the online
		// subtitle dialog instead of this dismiss listener.
		isOutDismiss = true;
		subtitleDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_subtitle, null);
		open_subtitle = (TextView)layout.findViewById(R.id.open_subtitle);
		online_subtitle = (TextView)layout.findViewById(R.id.online_subtitle);
		searchProgress = (ProgressBar)layout.findViewById(R.id.search_progres);
		searchProgress.setVisibility(View.GONE);
		open_subtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting playerState to 1 here makes the shared resume check (lastState 1 and
				// playerState not 1) skip while the file browser is open.
				if (CMPlayer.this.lastState==PLAY_STATE_PLAY) {
					CMPlayer.this.playerState = PLAY_STATE_PLAY;
				}
				isOutDismiss = false;
				isGotSubtitle = true;
				needMiniVideoWindow = false;
				Intent intent = new Intent(CMPlayer.this, ActivitySDCardFileExplorer.class);
				intent.putExtra("from_activity",
						1);
				// The file browser's result returns under REQ_CODE_PLAYER.
				CMPlayer.this.startActivityForResult(intent, REQ_CODE_PLAYER);
				subtitleDialog.dismiss();
			}
		});
		online_subtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOutDismiss = false;
				open_subtitle.setEnabled(false);
				online_subtitle.setEnabled(false);
				String key = "";
				String path = "";
				// Strips only the last extension, for example "movie.part1.mkv" becomes
				// "movie.part1". A name without a dot is used whole.
				if(filename.contains(".")){
					key = filename.substring(0, filename.lastIndexOf("."));
				}else{
					key = filename;
				}
				// Keeps the directory part, for example "/sdcard/a/movie.mkv" becomes "/sdcard/a".
				// A value without a slash is used whole.
				if(fileName.contains("/")){
					path = fileName.substring(0,fileName.lastIndexOf("/"));
				}else{
					path = fileName;
				}
				OnlineSubtitleDialogCreateLib mOnlineSubtitleDialogCreateLib = new OnlineSubtitleDialogCreateLib(CMPlayer.this,key,path,handler);
				mOnlineSubtitleDialogCreateLib.setOnlineSubtitleDialogListener(new OnlineSubtitleDialogListener() {
					
					@Override
					public void onDismiss() {
						// The online subtitle dialog resumes playback itself when it closes,
						// because this dialog's dismiss listener sees isOutDismiss as false.
						if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
							CMPlayer.this.playerState = PLAY_STATE_PAUSE;
							CMPlayer.this.switchPlayState();
						}
					}
				});
				subtitleDialog.dismiss();
			}
		});
		
		Button ok = (Button)layout.findViewById(R.id.dialog_ok);
		Button cancel = (Button)layout.findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				subtitleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isOutDismiss && CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY){
					CMPlayer.this.playerState = PLAY_STATE_PAUSE;
					CMPlayer.this.switchPlayState();
				}
			}
		});
		subtitleDialog.setContentView(layout);
		subtitleDialog.setCanceledOnTouchOutside(true);
		Window window = subtitleDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
		subtitleDialog.show();
	}
	private BaseDanmakuParser createParser() {
		return new BaseDanmakuParser() {
			@Override
			protected Danmakus parse() {
				return new Danmakus();
			}
		};
	}

	void danmakuPause(){
		// Safe before initDanmuKu or when the layout has no danmaku view.
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	void danmakuResume(){
		// Resumes only a prepared view that is actually paused.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}
	void initDanmuKu(){
		FrameLayout danmu_layout = (FrameLayout)findViewById(R.id.danmu_layout);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		int topHeight = Global.getStatusBarHeight(this);

		// Shifts the barrage area to start 15 px above the status bar height.
		params1.topMargin = topHeight-15;
		danmu_layout.setLayoutParams(params1);

		// 初始化弹幕显示
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		// DEFAULT is a global configuration shared by every danmaku view. With merging off,
		// identical comments are each drawn.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2,1f)
				.setDuplicateMergingEnabled(false);

		if (mDanmakuView != null) {
			mParser = createParser();
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
					// 弹幕的播放进度
					timer.update(nativeGetCurrTime());
				}

				@Override
				public void prepared() {
					// The setting defaults to true. The view is started whether or not comments
					// are loaded, so enabling barrage later only needs openDanmaku.
					isOpenBarrage = Global.parseBoolean(Setting.getByKey("isOpenBarrage",true).toString());
					if (isOpenBarrage) {
						openDanmaku();
					}
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}

	void openDanmaku(){
		// Caches the computed hash on currentItem so later calls skip hashing the file. Without a
		// currentItem, the file is hashed on every call.
		if (currentItem!=null && currentItem.hashValue!=null) {
			loadDanmaku(currentItem.hashValue);
		}else{
			MD5CheckLib.GetMd5HashAsyncTask task = new MD5CheckLib.GetMd5HashAsyncTask();
			task.listener = new MD5CheckLib.GetMd5HashAsyncTask.GetMd5HashListener() {
				@Override
				public void onPre() {

				}

				@Override
				public void onFinish(String result) {
					if (currentItem!=null) {
						currentItem.hashValue = result;
					}
					loadDanmaku(result);
				}
			};
			task.execute(fileName);
		}
	}

	void loadDanmaku(String hash){
		// A null hash sends no request and leaves isloadedDanmaku false.
		if (hash!=null) {
			MoboNetUtil.getSubtitle(this, hash, new SimpleNetAsyncTask.SimpleNetListener() {
				@Override
				public void onPre() {

				}

				@Override
				public void onFinish(String result) {
					List<GetSubtitleBean> retList = null;

					Gson gson = new Gson();
					try {
						retList = gson.fromJson(result, new TypeToken<List<GetSubtitleBean>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (retList != null) {
						for (GetSubtitleBean subtitleBean : retList) {
							// Each entry has its own try block, so one malformed entry is skipped
							// without dropping the rest.
							try {
								// content format: six-digit seconds, a separator, then the text
								if (!subtitleBean.Content.equals("")
										&& subtitleBean.Content.length() > 7) {
									// Each entry is read as six digits of seconds, one separator
									// character, then the text. For example, "000125:hello" gives
									// 125 × 1000 = 125000 and the text "hello". The length > 7
									// check ensures at least one character of text follows the
									// separator.
									String time = subtitleBean.Content.substring(0, 6);
									long timel = Long.parseLong(time) * 1000;

									sendDanmaku(subtitleBean.Content.substring(7), timel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Set only when the response parsed into a list, even an empty one. After
						// a null hash or an unparsable response it stays false, so turning barrage
						// on again retries the load.
						isloadedDanmaku = true;
					}
				}

				@Override
				public void onProgressUpdate(float progress) {

				}
			});
		}
	}

	private void sendDanmaku(String content,long displayTime) {
		Message msg = new Message();
		msg.what = MSG_SEND_DANMU;
		msg.obj = content;
		// The cast to int keeps the full value for anything loadDanmaku can produce: six digits of
		// seconds is at most 999999 × 1000 = 999999000, below Integer.MAX_VALUE.
		msg.arg1 = (int) displayTime;
		handler.sendMessage(msg);
	}

	void showBarrageDialog(){
		// Built once and reused, so views and listeners are bound only on the first show.
		if(barrageDialog==null){
			barrageDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_barrage, null);
			open_barrage_check_layout = (LinearLayout)layout.findViewById(R.id.check_layout);
			open_barrage_check_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// setChecked triggers the checked-change listener, which assigns the same
					// value and persists it.
					isOpenBarrage = !isOpenBarrage;
					open_barrage.setChecked(isOpenBarrage);
				}
			});
			open_barrage = (CheckBox)layout.findViewById(R.id.open_check);
			input_barrage = (EditText)layout.findViewById(R.id.barrage_input);
			open_barrage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					isOpenBarrage = arg1;
					Setting.saveSetting(CMPlayer.this, "isOpenBarrage", isOpenBarrage);
					if (isOpenBarrage) {
						mDanmakuView.show();
					}else{
						mDanmakuView.hide();
					}
					if (isOpenBarrage&&!isloadedDanmaku) {
						openDanmaku();
					}
				}
			});
			// Called after the listener is attached, so a change here also saves the setting and
			// shows or loads the barrage.
			open_barrage.setChecked(isOpenBarrage);
			barrage_ok = (Button)layout.findViewById(R.id.dialog_ok);
			barrage_cancel = (Button)layout.findViewById(R.id.dialog_cancel);
			barrage_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isOpenBarrage) {
						String msg = input_barrage.getText().toString();
						if (!msg.trim().equals("")) {
							Long time = nativeGetCurrTime();
							sendDanmaku(msg, time);
							
							PostSubtitleBean bean = new PostSubtitleBean();
							if (currentItem!=null) {
								// Without a currentItem, media_hash is left unset.
								bean.media_hash = currentItem.hashValue;
							}

							// Unix time in seconds.
							bean.send_time = (System.currentTimeMillis() / 1000) + "";
							String timestr = time/1000 + "";
							int size = 6 - timestr.length();
							// Left-pads the seconds to six digits so the posted entry matches the
							// format loadDanmaku reads back. For example, 83500 / 1000 = 83
							// becomes "000083", giving "000083:msg".
							for (int i = 0; i < size; i++) {
								timestr = "0" + timestr;
							}
							bean.subtitle_content = timestr + ":" +msg;
							bean.video_name = filename;
							MoboNetUtil.postSubtitle(CMPlayer.this, bean, null);
						}
					}
					input_barrage.setText("");

					if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}

					barrageDialog.dismiss();
				}
			});
			barrage_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (CMPlayer.this.lastState==PLAY_STATE_PLAY  && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});

			barrageDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrageDialog.setContentView(layout);
			barrageDialog.setCanceledOnTouchOutside(true);
			Window window = barrageDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		// The checked-change listener fires only on an actual change, so reopening the dialog
		// just shows the current choice.
		open_barrage.setChecked(isOpenBarrage);
		barrageDialog.show();
	}
	void showFeedbackDialog(){
		if (feedbackDialog==null) {
			feedbackDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			// Reuses the barrage layout: the checkbox row is hidden and the contact field is
			// shown.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_barrage, null);
			dialog_title = (TextView)layout.findViewById(R.id.dialog_title);
			dialog_title.setText(R.string.help_us_feedback);
			check_layout = (LinearLayout)layout.findViewById(R.id.check_layout);
			check_layout.setVisibility(View.GONE);
			tip_msg = (TextView)layout.findViewById(R.id.tip_msg);
			tip_msg.setText(R.string.feedback_msg);
			input_feedback = (EditText)layout.findViewById(R.id.barrage_input);
			input_feedback.setHint(R.string.feedback_description);
			input_feedback.setHintTextColor(getResources().getColor(R.color.grey_bg));
			input_contact = (EditText)layout.findViewById(R.id.contact_input);
			input_contact.setVisibility(View.VISIBLE);
			feedback_ok = (Button)layout.findViewById(R.id.dialog_ok);
			feedback_ok.setText(R.string.help_us_feedback);
			feedback_cancel= (Button)layout.findViewById(R.id.dialog_cancel);
			feedback_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String msg = input_feedback.getText().toString();
					String contact = input_contact.getText().toString();
					// A blank message posts nothing, but the inputs are still cleared and playback
					// is resumed.
					if (!msg.trim().equals("")) {
						FeedbackBean bean = new FeedbackBean();
						bean.send_time = (System.currentTimeMillis() / 1000) + "";
						bean.feedback_content = msg;
						feedback_content = msg;
						bean.contact = contact;
						MoboNetUtil.postFeedback(CMPlayer.this, bean, simpleNetListener);
					}
					input_feedback.setText("");
					input_contact.setText("");

					if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
				
			});
			feedback_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (CMPlayer.this.lastState==PLAY_STATE_PLAY && CMPlayer.this.playerState!=PLAY_STATE_PLAY) {
						CMPlayer.this.playerState = PLAY_STATE_PAUSE;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setContentView(layout);
			feedbackDialog.setCanceledOnTouchOutside(true);
			Window window = feedbackDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		feedbackDialog.show();
	}
	void showAudioChannelDialog(){
		if(audioChannelDialog ==null){
			audioChannelDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_audio_channel, null);
			leftChannel = (ToggleButton)layout.findViewById(R.id.left_channel);
			rightChannel = (ToggleButton)layout.findViewById(R.id.right_channel);
			// Both channels start enabled. One listener handles both toggles.
			leftChannel.setChecked(true);
			rightChannel.setChecked(true);
			leftChannel.setOnCheckedChangeListener(soundCheckedListener);
			rightChannel.setOnCheckedChangeListener(soundCheckedListener);
			// Unlike the other dialogs, closing this one does not touch the play state.
			audioChannelDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					audioChannelDialog.dismiss();
				}
			});
			audioChannelDialog.setContentView(layout);
			audioChannelDialog.setCanceledOnTouchOutside(true);
			Window window = audioChannelDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		audioChannelDialog.show();
	}

	void setStartTime() {
		// Cut times are in seconds and are converted to milliseconds for display, for example 12.5
		// becomes 12500.
		cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
		cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
	}

	/**
	 * sp must be set before this runs. The measured heights below are 0 until the panels have had
	 * a layout pass, so the button would sit too low if this is called earlier.
	 */
	void initVideoCutLayout(){

		is_show_cut_tip = sp.getBoolean("show_cut_tip", true);
		player_video_cut_btn_layout = (LinearLayout)findViewById(R.id.player_video_cut_btn_layout);
		player_video_cut_btn_tip = (ImageButton)findViewById(R.id.player_video_cut_btn_tip);
		player_video_cut_btn = (ImageButton) findViewById(R.id.player_video_cut_btn);
		player_video_cut_btn_tip.setVisibility(View.GONE);
		if(is_show_cut_tip&&player_video_cut_btn_tip.getVisibility()==View.GONE){
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			// Any "zh" language code picks the Chinese tip image; every other locale gets the
			// English one.
			if(language.contains("zh")){
				player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip);
			}else{
				player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip_en);
			}		
			player_video_cut_btn_tip.setVisibility(View.VISIBLE);
		}
		// Audio files have no picture to cut, so the cut button is hidden for them.
		if(MediaLibrary.checkIsMusic(fileName)){
			player_video_cut_btn_layout.setVisibility(View.GONE);	
		}else{
			player_video_cut_btn_layout.setVisibility(View.VISIBLE);
		}
		FrameLayout.LayoutParams bottomParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cut button sits above the controller panel, half the seek bar, 3dp and a further
		// 10dp, anchored 45dp from the right edge.
		int height1 = mPlayContollerPanel.getMeasuredHeight()+(seek_layout.getMeasuredHeight()/2)+Global.dip2px(this, 3.0f);
		bottomParams2.bottomMargin =height1+Global.dip2px(this, 10.0f);
		bottomParams2.rightMargin = Global.dip2px(this, 45.0f);
		bottomParams2.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		player_video_cut_btn_layout.setLayoutParams(bottomParams2);

		play_main_layout = (FrameLayout) findViewById(R.id.play_main_layout);
		player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);
		play_main_layout.setVisibility(View.VISIBLE);
		player_video_cut_layout.setVisibility(View.GONE);
		video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);

		cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
		mMaskControllerPanel = (LinearLayout) findViewById( R.id.Mask_ControllerPanel );
		cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int topHeight = Global.getStatusBarHeight(this);
		topmParams2.topMargin = topHeight;
		
		if(!isCutFirst){
			int rightMarginWidth = Global.getScreentWidthChanged(this);
			topmParams2.rightMargin = rightMarginWidth;
		}else{
			topmParams2.rightMargin = 0;
		}
		parent_layout.setLayoutParams(topmParams2);
		cut_back = (Button)findViewById(R.id.cut_back);
		cut_go = (Button)findViewById(R.id.cut_go);
		cut_play = (Button)findViewById(R.id.cut_play);

		// Returning true keeps every touch on the cut layout, so it never reaches the play layout
		// underneath.
		player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		player_video_cut_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(!checkIsCutting()){
					// lastState remembers whether playback was running, so cut_back can resume it;
					// playback is paused while the cut dialog is shown.
					lastState = playerState;
					if(playerState==PLAY_STATE_PLAY){
						switchPlayState();							
					}
					showCutTypeChooseDialog();
				}
			}
		});
		cut_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switchPlayState();							
				if(playerState==PLAY_STATE_PLAY){
					isCutPlay = true;
					cut_seekbar.setProgress((int) cutStartTime);
					// cutStartTime is in seconds, but playerSeek takes milliseconds. The cast runs
					// before the multiply, so 12.7 s seeks to 12000 ms.
					playerSeek((long)cutStartTime*1000L); 
				}else{
					isCutPlay = false;
				}
			}
		});

		cut_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(cutType == 0){
					// Read before isCutFinish is forced to true below; only an unfinished GIF file
					// is deleted.
					boolean notFinished = !isCutFinish;
					if(mCommenCommandLibGif!=null){
						mCommenCommandLibGif.stopCreate();
					}
					// remove the unfinished output file
					if(notFinished){
						File file = new File(cutVideoSavePath);
						if(file!=null&&file.exists()){
							file.delete();
						}
					}
					cutCancel = true;
					isCutFinish = true;
				}else if(cutType == 1){
					stopCutVideo(cutVideoSavePath);
				}
				if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY){
					// playerState is forced to 0 so the toggle resumes playback when cut mode
					// closes.
					playerState = PLAY_STATE_PAUSE;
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
				if(cut_scroll_adapter!=null){
					cut_scroll_adapter.reSet();
				}
			}
		});
		cut_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkIsCutting stops a second GIF or video job from starting while one is
				// running.
				if(!checkIsCutting()){
					if(cutType == 0){
						startCreateGif();
					}else{
						startCut();
					}
				}
			}
		});
		cut_scroll = (CutScrollView) findViewById(R.id.cut_scroll);
		cut_scroll_adapter = new CutScrollAdapter(this);

		cut_scroll.setmListener(cutOnScrollListener);
		cut_scroll_adapter.setmListener(cutLoadImageListener);



		cut_seekbar = (SeekBar) findViewById(R.id.cut_seek);

		cut_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			private int currentprogress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// While the cut range is playing, dragging does not seek. The progress is in
				// seconds, so it is scaled to milliseconds for playerSeek.
				if(!isCutPlay){
					playerSeek(currentprogress * 1000);
					currentprogress = 0;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				if(!isCutPlay){
					currentprogress = progress;
					String currText = playtime2Display(progress*1000);
					cut_play_curtime.setText(currText);

					float scaleRangeMaxTime = currentprogress + CutScaleMax;
					float scaleRangeMinTime = currentprogress;
					float cutLowStartPosition = currentprogress;
					float cutScaleLast = 60.0f;
					// The range bar is only recomputed when playerState is 0.
					if(playerState == PLAY_STATE_PAUSE){
						if(cutType == 0){
							cutScaleLast = CutScaleMax;
							// A GIF window is at most CutScaleMax seconds. It is pulled back so it
							// never runs past the end of the file, and its start is pulled back so
							// that at least CutScaleMin seconds remain.
							if(nativeGetDurationTime()/1000<CutScaleMax){
								scaleRangeMaxTime = nativeGetDurationTime()/1000;
								scaleRangeMinTime = 0;
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMin){
									cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMin;
								}
							}else{
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMax){
									scaleRangeMaxTime = nativeGetDurationTime()/1000;
									scaleRangeMinTime = nativeGetDurationTime()/1000 - CutScaleMax;
								}
								if((nativeGetDurationTime()/1000 - currentprogress) < CutScaleMax){
									cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMax;
								}
							}
						}else if(cutType == 1){
							// A video window starts as 60 s, or the whole file if the file is
							// shorter.
							scaleRangeMaxTime = nativeGetDurationTime()/1000;
							scaleRangeMinTime = 0;
							if(nativeGetDurationTime()/1000<cutScaleLast){
								cutScaleLast = nativeGetDurationTime()/1000;
								cutLowStartPosition = 0;
							}else if((nativeGetDurationTime()/1000 - currentprogress) < cutScaleLast){
								cutLowStartPosition = nativeGetDurationTime()/1000 - cutScaleLast;
							}
						}
						// Once the user has moved the range, its chosen length cutTotalTime is
						// kept and only its start follows the seek bar.
						if(isCutSeek){
							cutScaleLast = cutTotalTime;
							if((nativeGetDurationTime()/1000 - currentprogress) < cutScaleLast){
								cutLowStartPosition = nativeGetDurationTime()/1000 - cutScaleLast;
							}else{
								cutLowStartPosition = currentprogress;
							}
						}
						mRangeSeekBar.setScaleStep(default_step);
						mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxTime);
						mRangeSeekBar.setCutScaleMin(CutScaleMin);
						mRangeSeekBar.setCutScaleMax(CutScaleMax);
						mRangeSeekBar.setCutScaleLast(cutScaleLast);
						mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
						mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinTime);
					}
				}
			}
		});
		mRangeSeekBar = (RangeSeekBar) findViewById(R.id.trimmaskview);
		mRangeSeekBar.setListener(mRangeSeekBarListener);
		cut_play_curtime = (TextView) findViewById(R.id.cut_play_curtime);
		cut_play_totaltime = (TextView) findViewById(R.id.cut_play_totaltime);
		cut_low_time = (TextView) findViewById(R.id.cut_low_time);
		cut_hight_time = (TextView) findViewById(R.id.cut_hight_time);
		cut_total_time = (TextView) findViewById(R.id.cut_total_time);


		cut_loading = (RelativeLayout) findViewById(R.id.cut_loading);
		cut_loading.setVisibility(View.GONE);
		cut_loading_progres = (LinearLayout) findViewById(R.id.cut_loading_progres);
		cut_loading_progres.setVisibility(View.GONE);
		cut_loading_progres_text = (TextView) findViewById(R.id.cut_loading_progres_text);
		cut_loading_progres_text.setText("0%");		
	}

	void initVideoCutTime()//进行视频、gif裁剪时进行所有数据及UI初始化操作
	{
		childHeight = getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
		// Thumbnails are 16:9; a 90px height gives a 160px width.
		childWidth = childHeight*16/9;
		int stepWidth = getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth);
		int scrWidth = Global.screenWidth - stepWidth*2;//可供展示缩略图的总长度
		// Two extra thumbnails cover the partly visible ones at each edge.
		int imageNumberShow = scrWidth/childWidth+2;//可显示的缩略图总数
		long currentTimt = (long)cutCurrTime;
		long durationTime = nativeGetDurationTime();//可获得视频播放总时间，以MS为单位

		cut_play_curtime.setText(playtime2Display(currentTimt));
		cut_play_totaltime.setText(playtime2Display(durationTime));

		// The seek bar counts whole seconds, while nativeGetDurationTime is in milliseconds.
		cut_seekbar.setMax((int)durationTime/1000);
		cut_seekbar.setProgress((int)currentTimt/1000);

		float scaleMaxpostion = CutScaleMax + currentTimt/1000;		
		float scaleMinpostion = currentTimt/1000;
		float cutLowStartPosition = currentTimt/1000;
		float cutLastTime = CutScaleMax;

		int recylePoint = 0;
		int scrollView = 0;

		int imageNumberTotal ;
		// The file is shorter than one full window, so the strip only fills the screen. scrollView
		// is how far the last thumbnail runs past it.
		if(durationTime/1000<CutScaleMax){//如果该视频过短，小于预设裁剪精度
			scaleMaxpostion = durationTime/1000;//目前可裁剪时间最大位置为该视频总时间
			scaleMinpostion = 0;//可裁剪时间开端为0
			imageNumberTotal = scrWidth/childWidth;
			if(scrWidth%childWidth>0){
				imageNumberTotal++;
			}
			scrollView = imageNumberTotal*childWidth - scrWidth;

			if(nativeGetDurationTime()/1000 - cutLowStartPosition < CutScaleMin){
				cutLowStartPosition = nativeGetDurationTime()/1000 - CutScaleMin;
			}
			cutStartPoint = 0;
		}else{//视频正常状况下
			// In the normal case, the screen width stands for CutScaleMax seconds. With scrWidth
			// 1000, 180 s and 160px thumbnails: realWidth 3000, 19 thumbnails, scrollView
			// 19*160-1000 = 2040.
			int realWidth = (int)(scrWidth*durationTime/1000/CutScaleMax);
			imageNumberTotal = realWidth/childWidth;
			if(realWidth%childWidth>0){
				imageNumberTotal++;
			}

			scaleMaxpostion = CutScaleMax;
			scaleMinpostion = 0;
			scrollView = imageNumberTotal*childWidth - scrWidth;

			long tempCurrentTime = currentTimt/1000;
			long tempFirstTime = 0;
			// The window start is clamped so a full CutScaleMax window fits before the end.
			// tempFirstTime keeps the part of the current time past that clamp.
			if(currentTimt/1000 > durationTime/1000 - CutScaleMax){
				tempCurrentTime = durationTime/1000 - CutScaleMax;
				tempFirstTime = currentTimt/1000 - tempCurrentTime;
			}
			long maxDiff = durationTime/1000 - CutScaleMax;
			int realScrollView = (int)(scrollView *tempCurrentTime);
			// With 180 s and the current time at 60 s, maxDiff is 120 and realScrollView is
			// 2040*60/120 = 1020.
			if(maxDiff>0){
				realScrollView = (int)(scrollView *tempCurrentTime/maxDiff);
			}
			// In the 1020 example, the strip starts at thumbnail 6 (1020/160). The 60px remainder
			// becomes 60*120/2040 = 3 s, using long division, so cutStartPoint is 57.
			recylePoint = realScrollView/childWidth;
			cutLowStartPosition = (realScrollView%childWidth)*maxDiff/scrollView+tempFirstTime;
			Log.e("cut_scroll", cutLowStartPosition+" ");
			cutStartPoint = tempCurrentTime - cutLowStartPosition+tempFirstTime;
			// keep at least the minimum cut length inside the visible range
			if(CutScaleMax - cutLowStartPosition < CutScaleMin){
				cutLowStartPosition = CutScaleMax - CutScaleMin;
			}
		}		
		cut_scroll_adapter.setImageSize(childWidth, childHeight);
		cut_scroll_adapter.setVideoParam(fileName, (int)nativeGetDurationTime());
		initCutScrollAdapterData(imageNumberTotal, durationTime/1000);
		cut_scroll.initDatas(cut_scroll_adapter,childWidth,childHeight,imageNumberShow,scrollView,recylePoint);
		mRangeSeekBar.setScaleStep(default_step);
		mRangeSeekBar.setScaleRangeMaxPosition(scaleMaxpostion);
		mRangeSeekBar.setCutScaleMin(CutScaleMin);
		mRangeSeekBar.setCutScaleMax(CutScaleMax);
		mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
		mRangeSeekBar.setCutScaleLast(cutLastTime);
		mRangeSeekBar.setScaleRangeMinPosition(scaleMinpostion);
	}
	//根据进入裁剪时的可裁剪片段的起始与截至时间，生成对应比例和数据的  进行缩略图的加载数据以及该缩略图在CutScrollAdapter适配器集合中的存放位置
	void initCutScrollAdapterData(int number,long durationTime){
		long itemTime = 0;
		itemTime = durationTime/number;
		List<Long> mDatas = new ArrayList<Long>();
		for(int i=0;i<number;i++){
			Long time = itemTime*i;
			mDatas.add(time);
		}
		cut_scroll_adapter.setmDatas(mDatas);
	}
	void setVideoCutBottomLayout(){

		int bottomHeight = Global.getScreentHeightChanged(this);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int topHeight = Global.getStatusBarHeight(this);
		topmParams2.topMargin = topHeight;
		int rightMarginWidth = Global.getScreentWidthChanged(this);
		topmParams2.rightMargin = rightMarginWidth;

		topmParams2.bottomMargin = bottomHeight;
		parent_layout.setLayoutParams(topmParams2);
		isCutReDraw = false;
	}
	/**
	 * Same as setVideoCutBottomLayout, but with no top or right margin.
	 */
	void setVideoCutBottomLayoutFull(){

		int bottomHeight = Global.getScreentHeightChanged(this);
		FrameLayout.LayoutParams topmParams2 =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		Global.getStatusBarHeight(this);
		topmParams2.topMargin = 0;
		topmParams2.rightMargin = 0;

		topmParams2.bottomMargin = bottomHeight;
		parent_layout.setLayoutParams(topmParams2);
		isCutReDraw = false;
	}
	public void showPlayModePopupWindow(){
		playModePopupWindow = new PopupWindowCreateLib(this, R.array.loop_mode_item);
		playModePopupWindow.showDialog(play_mode, play_recyle_mode,mOnPopwindowSelectedListener);
	}

	public void exchangePlayerRecyleMode(boolean change_bg) {
		// Values past the AB loop mode wrap back to off, so a caller can step the mode with ++.
		if (play_recyle_mode > loop_mode_AB) {
			play_recyle_mode = loop_mode_off;
		}

		switch (this.play_recyle_mode) {
		case loop_mode_off:
			play_mode.setImageResource(R.drawable.play_mode_off);
			break;
		case loop_mode_list:
			play_mode.setImageResource(R.drawable.play_mode_list);
			break;
		case loop_mode_random:
			play_mode.setImageResource(R.drawable.play_mode_random);
			break;
		case loop_mode_single:
			play_mode.setImageResource(R.drawable.play_mode_single);
			break;
		case loop_mode_AB:
			// Remembers the state from before the dialog so it can be restored later. 1 means
			// playing, so playback is paused while the loop points are picked.
			this.lastState = this.playerState;
			if (this.playerState == PLAY_STATE_PLAY) {
				switchPlayState();// 暂停播放
			}
			PlayerABLoopDialogLib mPlayerABLoopDialogLib = new PlayerABLoopDialogLib(
					this);
			mPlayerABLoopDialogLib.setDialogClickListener(mDialogClickListener);
			// The dialog is shown only when the duration is known. The AB icon is set either way.
			if (nativeGetDurationTime() > 0)
				mPlayerABLoopDialogLib.showDialog(this.nativeGetCurrTime(),
						nativeGetDurationTime());
			play_mode
					.setImageResource(R.drawable.play_mode_ab);
			break;
		case loop_mode_null:
			play_mode
					.setImageResource(R.drawable.play_mode_ab);

			break;
		}

	}

	 public void playNextOrPrev(boolean is_next) {

		// When auto-advance is turned off, playback ends instead of moving to another item.
		if (!Global.playNext) {
			stopPlay();
			return;
		}
		switch (this.play_recyle_mode) {
		case loop_mode_off:
			if (is_next)
				playingIndex++;
			else
				playingIndex--;

			// Off mode stops at either end of the list instead of wrapping.
			if (playingIndex < 0 || (playList != null && playingIndex >= playList.size())) {
				stopPlay();
				return;
			}
			break;
		case loop_mode_list:

			if (is_next)
				playingIndex++;
			else
				playingIndex--;

			// List mode wraps. With 3 items, next from index 2 goes to 0, and previous from index
			// 0 goes to 2.
			if (playList != null && playingIndex >= playList.size()) {
				playingIndex = 0;
			} else if (playList != null && playingIndex < 0) {
				playingIndex = playList.size() - 1;
			}
			break;
		case loop_mode_random:
			if (playList != null && playList.size() == 1) {
				playingIndex = 0;
			} else {
				this.playingIndex = playList != null ? (int) (Math.random() * playList.size()) : 0;
				while (playList != null && playingIndex >= playList.size()) {
					this.playingIndex = this.playingIndex / 2;
				}
			}
			break;
		// Single mode replays the same index.
		case loop_mode_single:
			break;
		case loop_mode_AB:
			// AB loop mode seeks back to the loop start. The start is in seconds and the seek
			// takes milliseconds, and the method returns without reloading the item.
			this.playerSeek(recyle_partly_start_time * 1000);
			return;
		}
			
		playIndexOf(this.playingIndex);
	}

	/**
	 * A loop is usable only in mode 4, with a non-negative start and an end strictly after the
	 * start.
	 */
	public boolean isValidteLoopPart() {
		return play_recyle_mode == loop_mode_AB && recyle_partly_start_time >= 0
				&& recyle_partly_end_time > recyle_partly_start_time;
	}
	
	/**
	 * Saves volume and brightness for this file and as the new defaults, then closes the activity.
	 */
	public void stopPlay() {
		hideAd(1);
		setPlayerResult(false);

		if (!Setting.CLOSE_GUESTURE && fileName != null) {

			// -1 means the value was never changed in this session, so nothing is saved.
			if (currenVolume != -1) {
				Setting.saveSetting(this, fileName + ":vol", currenVolume);
				Setting.saveSetting(this, "CMVolume", currenVolume);
				Global.defaultVolume = currenVolume;
			}

			if (currentLight != -1.0) {
				Setting.saveSetting(this, fileName + ":lig", currentLight);
				Setting.saveSetting(this, "CMLight", currentLight);
				Global.defaultLight = currentLight;
			}

		}
		// Cleared before finish() so no mini video window is opened on the way out.
		this.needMiniVideoWindow = false;

		finish();
	}

	void exchangeQuickSeek(boolean is_open) {

		if (!is_open) {
			this.player_seek_image.setVisibility(View.GONE);
			player_quick_seek_invisible.setVisibility(View.GONE);
			// The visible quick-seek button is not shown for music files.
			if (!MediaLibrary.checkIsMusic(this.fileName))
				player_quick_seek_visible.setVisibility(View.VISIBLE);
			playerSeekBar.setVisibility(View.VISIBLE);
		} else {
			this.player_seek_image.setVisibility(View.VISIBLE);
			player_quick_seek_invisible.setVisibility(View.VISIBLE);
			player_quick_seek_visible.setVisibility(View.GONE);
			playerSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Each time the dialog opens, the cut settings are reset to GIF defaults.
	 */
	void showCutTypeChooseDialog() {
		cutTypeChooseDialog = new Dialog(this,
				R.style.NoShadowDialogTheme);
		LinearLayout cutTypeChooselayout = (LinearLayout) LayoutInflater
				.from(this).inflate(R.layout.dialog_cut_type, null);
		LinearLayout choose_gif_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_gif_layout);
		LinearLayout choose_video_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_video_layout);

		final CheckBox gif_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.gif_check);
		final CheckBox video_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.video_check);
		LinearLayout choose_pq_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_pq_layout);
		final CheckBox select_resolution_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.select_resolution_check);
		final TextView save_path = (TextView) cutTypeChooselayout
				.findViewById(R.id.save_path);
		String path = getResources().getString(R.string.save_path_tip)
				+ ":" + Global.getGifSavePath();
		save_path.setText(path);

		// GIF mode: the range is 5 to 30 seconds in steps of 1.
		cutType = 0;
		CutScaleMin = 5;
		CutScaleMax = 30;
		default_step = 1;
		gif_check.setChecked(true);
		video_check.setChecked(false);
		select_resolution_check.setChecked(false);
		choose_gif_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				save_path.setText(getResources().getString(
						R.string.save_path_tip)
						+ ":" + Global.getGifSavePath());
				cutType = 0;
				CutScaleMin = 5;
				CutScaleMax = 30;
				default_step = 1;
				gif_check.setChecked(true);
				video_check.setChecked(false);
			}
		});
		choose_video_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				save_path.setText(getResources().getString(
						R.string.save_path_tip)
						+ ":" + Global.createCutVideoSavePath());
				// Video mode: the range is 10 to 300 seconds in steps of 5, and files are saved to
				// the cut video folder.
				cutType = 1;
				CutScaleMin = 10;
				CutScaleMax = 300;
				default_step = 5;

				gif_check.setChecked(false);
				video_check.setChecked(true);
			}

		});
		choose_pq_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (select_resolution_check.isChecked())
					select_resolution_check.setChecked(false);
				else
					select_resolution_check.setChecked(true);
			}

		});

		select_resolution_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean checked) {
						isOriginResolution = checked;
					}
				});
		Button cancel = (Button) cutTypeChooselayout
				.findViewById(R.id.dialog_cancel);
		Button ok = (Button) cutTypeChooselayout
				.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Switches the player into cut mode and replaces the main layout with the cut
				// layout.
				isCut = true;
				isCutSeek = false;
				play_main_layout.setVisibility(View.GONE);// 隐藏主界面

				player_video_cut_layout.setVisibility(View.VISIBLE);// 显示视频剪切界面
				initVideoCutTime();
				cutTypeChooseDialog.dismiss();

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cutTypeChooseDialog.dismiss();

			}
		});
		cutTypeChooseDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		cutTypeChooseDialog.setContentView(cutTypeChooselayout);
		cutTypeChooseDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = cutTypeChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		cutTypeChooseDialog.show();
	}

	/**
	 * Starts an asynchronous video cut. It does nothing while a previous cut or GIF job is
	 * running, because isCutFinish is static and shared by both jobs.
	 */
	void startCut() 
	{

		if (isCutFinish) 
		{
			// The flag is cleared before the job starts so a second tap cannot start a parallel
			// cut. The cut listener is the only code that can set it back.
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			String file = filename;// 截取后的视频名称
			// Keeps the trailing slash, so "/sdcard/a.mp4" gives "/sdcard/". If there is no slash,
			// lastIndexOf returns -1 and the result is "".
			String path = fileName.substring(0,
					fileName.lastIndexOf("/") + 1);// 文件所在的目录
			String videoSavePath = Global.createCutVideoSavePath(); // 文件保存的目录
			String inputFilePath = path + file;
			// filename must contain a dot. Otherwise substring(0, -1) throws.
			String outputFilePath = videoSavePath
					+ filename.substring(0, filename.lastIndexOf("."))
					+ Global.createCutVideoFileName();
			cutVideoSavePath = outputFilePath;
			int samplerate = 0;
			// Uses the first audio track's sample rate, or 0 when there is no item or no audio
			// track.
			if (null != currentItem 	&& currentItem.audioInfoList.size() > 0) 
			{
				samplerate = Global
						.parseInt(currentItem.audioInfoList.get(0).sampleRate);  //采样率
			}
			// Target box for a scaled cut. The longer side keeps 640 or 360 and the other side is
			// scaled with integer math, truncating.
			int width = 640;
			int height = 360;
			if (isOriginResolution)
			{
				width = videoWidth;
				height = videoHeight;
				
				
			} else if (videoWidth > 0 && videoHeight > 0)
			{
				// For 1920x1080, height = 1080*640/1920 = 360. For portrait 720x1280, width =
				// 720*360/1280 = 202.
				if (videoWidth > videoHeight)
					height = (videoHeight * width / videoWidth);
				else
					width = (videoWidth * height / videoHeight);
			}

			// The resolution is passed as "W*H", for example "640*360".
			String resolution = width + "*" + height;
			// The cut times are in seconds, so they are multiplied by 1000 before being formatted.
			mVideoCutLib = new VideoCutLib(inputFilePath,
					outputFilePath, resolution,	Global.playtime2Display(cutStartTime * 1000), 	//开始时间
					Global.playtime2Display(cutTotalTime * 1000), samplerate);
			mVideoCutLib.loadNativeLibs("ffmpeg_"+NativeLibrary.getNativeFFmpegLibName(),  "mobo_command");
			mVideoCutLib.cutAsynchronous(mCutListener);
			
			Toast.makeText(this, R.string.mbo_cutvideo_start_tip,
					Toast.LENGTH_SHORT).show();
			// Reports 0 of 100 right away so the progress display appears before the native job
			// reports anything.
			mCutListener.onProgressChanged(0, 100);
		}
	}

	/**
	 * Builds a GIF of the selected range. It shares the isCutFinish guard with startCut, so only
	 * one job of either kind runs at a time.
	 */
	void startCreateGif()
	{

		if (isCutFinish) 
		{
			isCutFinish = false;
			cutCancel = false;// 用于记录有没有取消,初始化为false

			cut_loading.setVisibility(View.GONE);// 关闭load图片框

		
			// The output is named after the playing file without its extension, plus a millisecond
			// timestamp. For example, "/x/clip.mp4" becomes "clip_<millis>.gif". fileName must
			// have a dot after its last slash.
			cutVideoSavePath = Global.getGifSavePath()
					+ fileName.substring(
							fileName.lastIndexOf("/") + 1,
							fileName.lastIndexOf(".")) + "_"
					+ System.currentTimeMillis() + ".gif";

			mCommenCommandLibGif = new CommenCommandLibGif();
			mCommenCommandLibGif.loadNativeLibs("ffmpeg_"+NativeLibrary.getNativeFFmpegLibName(), "mobo_command");

			// The GIF box is smaller than the video cut box (480x270) and uses the same aspect
			// scaling. 1920x1080 gives a height of 1080*480/1920 = 270.
			int width = 480;
			int height = 270;
			if (isOriginResolution) {
				width = videoWidth;
				height = videoHeight;
			} else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight)
					height = (videoHeight * width / videoWidth);
				else
					width = (videoWidth * height / videoHeight);
			}
			mCommenCommandLibGif
					.setDuration(Global.playtime2Display(cutTotalTime * 1000))
					.setFps("5").setGifPath(cutVideoSavePath)
					.setStartTime(Global.playtime2Display(cutStartTime * 1000))
					.setVideoPath(fileName).setWidth(width + "")
					.setHeight(height + "")
					.startCreateAsynchronous(false, mCutListener);
			mCutListener.onProgressChanged(0, 100);
		}
	}
	/**
	 * The dialog is built once and reused. The click handlers read cutType and cutVideoSavePath
	 * when they are clicked, not when the dialog is built.
	 */
	private void createShareDialog() {
		if (shareDialog == null) {
			shareDialog = new Dialog(this, R.style.NoShadowDialogTheme);
			LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_online_share, null);
			TextView share_weixin = (TextView) shareLayout
					.findViewById(R.id.share_weixin);
			TextView share_weixin_line = (TextView) shareLayout
					.findViewById(R.id.share_weixin_line);
			TextView share_system = (TextView) shareLayout
					.findViewById(R.id.share_system);
			Button dialog_ok = (Button) shareLayout
					.findViewById(R.id.dialog_ok);

			share_weixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MoboApplication.wxApi.isWXAppInstalled()
							&& MoboApplication.wxApi.isWXAppSupportAPI()) {
						if (cutType == 0) {
							// A GIF is sent as an emoji with a 150x150 thumbnail.
							if (cutVideoImageBmp != null) {
								WXEmojiObject emoji = new WXEmojiObject();
								emoji.emojiPath = cutVideoSavePath;
								WXMediaMessage msg = new WXMediaMessage(emoji);
								msg.title = cutVideoSavePath
										.substring(cutVideoSavePath
												.lastIndexOf("/") + 1);
								Bitmap bp = Bitmap.createScaledBitmap(
										cutVideoImageBmp, 150, 150, true);
								msg.thumbData = Global.bmpToByteArray(bp, true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;
								boolean ret = emoji.checkArgs();
								if (!ret)
									Toast.makeText(CMPlayer.this,
											R.string.share_gif_failed,
											Toast.LENGTH_SHORT).show();
								MoboApplication.wxApi.sendReq(req);
							}
						} else if (cutType == 1) {
							// A cut video is sent as a file message.
							WXFileObject mWXFileObject = new WXFileObject();
							mWXFileObject.filePath = cutVideoSavePath;
							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = mWXFileObject;
							msg.title = cutVideoSavePath
									.substring(cutVideoSavePath
											.lastIndexOf("/") + 1);
							if (cutVideoImageBmp != null) {
								msg.setThumbImage(cutVideoImageBmp);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("text");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							boolean ret = mWXFileObject.checkArgs();
							if (!ret)
								Toast.makeText(CMPlayer.this,
										R.string.share_video_failed,
										Toast.LENGTH_SHORT).show();
							MoboApplication.wxApi.sendReq(req);
						}

					} else
						Toast.makeText(CMPlayer.this,
								R.string.weixin_uninstall_tip,
								Toast.LENGTH_SHORT).show();
					shareDialog.dismiss();
				}

			});
			share_weixin_line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WXFileObject mWXFileObject = new WXFileObject();
					mWXFileObject.filePath = cutVideoSavePath;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = mWXFileObject;
					msg.title = cutVideoSavePath.substring(cutVideoSavePath
							.lastIndexOf("/") + 1);
					if (cutVideoImageBmp != null) {
						msg.setThumbImage(cutVideoImageBmp);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					MoboApplication.wxApi.sendReq(req);
					shareDialog.dismiss();
				}

			});
			share_system.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The MIME type follows cutType and falls back to images.
					String type = "image/*";
					if (cutType == 0) {
						type = "image/*";
					} else if (cutType == 1) {
						type = "video/*";
					}
					shareDialog.dismiss();
					SystemShareDialogLib mSystemShareDialogLib = new SystemShareDialogLib(
							CMPlayer.this, cutVideoSavePath,
							cutVideoSavePath.substring(cutVideoSavePath
									.lastIndexOf("/") + 1), type);
					mSystemShareDialogLib
							.showDialog(mOnSystemShareDismissListener);
				}

			});
			dialog_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDialog.dismiss();
				}
			});
			shareDialog.setContentView(shareLayout);
			shareDialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = shareDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = Global.dialogWidth;
			dialogWindow.setAttributes(lp);
		}
		shareDialog.show();
	}

	private String buildTransaction(final String type) {
		// The type is prefixed to the current milliseconds, e.g. "img" gives "img1234..."; with a
		// null type only the milliseconds remain.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private Notification getNotification() {
		Notification notification = new Notification(R.drawable.download_ing_icon,
				"MoboPlayer", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.mbo_cutvideo_notification);
		notification.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		notification.contentView.setProgressBar(R.id.mbo_notification_progress,
				100, 0, false);
		notification.contentView.setTextViewText(
				R.id.mbo_notification_progress_text, "0%");
		notification.contentView.setTextViewText(R.id.mbo_notification_clear,
				"清除");
		Intent clickIntent = new Intent("CLEAR_CUT_VIDEO_ACTION").setPackage(getPackageName()); // explicit: SDK 26+ drops implicit broadcasts to manifest receivers
		clickIntent.putExtra("notice", cutVideoSavePath);
		clickIntent.putExtra("currentClass", "CM");
		PendingIntent clickPending = PendingIntent.getBroadcast(this,
				0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentView.setOnClickPendingIntent(
				R.id.mbo_notification_clear, clickPending);

		try {
			// 这里注掉就代表点一下notification没反应
			Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
		} catch (Exception e) {
		}
		return notification;
	}

	public static void removeNotification(String noticeName) {
		if (null != noticeName && null != manager)
			manager.cancel(noticeName.hashCode());
	}

	private void refreshNotification(Notification notification, int progress) {
		notification.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		new NotifiyThread(notification, progress).start();
	}

	public static void stopCutVideo(String noticeName) {
		// Static so it can be called from a broadcast without an activity instance; the flags are
		// shared by every CMPlayer. The partly written output file is deleted.
		cutCancel = true;
		isCutFinish = true;
		if (mVideoCutLib != null)
			mVideoCutLib.stopCut();
		// The notification id is the hash of the bare file name, so the path is cut back to its
		// last segment here to match the id NotifiyThread posted under; "/sdcard/x/out.mp4" gives
		// "out.mp4". noticeName must not be null.
		removeNotification(noticeName.substring(noticeName.lastIndexOf("/") + 1));
		File file = new File(noticeName);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private boolean checkIsCutting() {
		// Returns true, after a toast, while a cut is still running. When no live instance exists,
		// a temporary one is built to ask the native side; it is dropped again if no cut is
		// running.
		if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.cut_failed_and_wait),
					Toast.LENGTH_LONG).show();
			return true;
		} else {
			mVideoCutLib = new VideoCutLib("");
			mVideoCutLib.loadNativeLibs("ffmpeg_"
					+ NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			if (mVideoCutLib.isCutFinished() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.cut_failed_and_wait),
						Toast.LENGTH_LONG).show();
				return true;
			} else {
				mVideoCutLib = null;
			}
		}
		return false;
	}

	public native int nativeGetVideoDecAvgTime();

	public native int nativeOpen(String path, int mHWDecode, String fileName,
			int fdID);

	private native long nativeGetCurrTime();

	private native long nativeGetDurationTime();

	private native void nativeSeek(long pos);

	public native void nativePause();

	public native void nativePlay();

	private native void nativeInitAudioBuffer(byte[] buffer);

	public native void nativeClose();

	public native float nativeGetVolumeMultiplier();

	public native void nativeSetVolumeMultiplier(float multiplier);

	public native void nativeSetPlayMultiplier(float mul);

	public native int nativeGetFPS();

	public native int nativeGetEnd();

	public native byte[] nativeGetSubtitle();

	public native int nativeGetSubtileCount();

	public native String nativeGetFileInfo();

	public native String nativeGetPlayInfo();

	class OpensubtitleRunnable implements Runnable {
		int flag;

		public OpensubtitleRunnable(int flag) {
			this.flag = flag;// 1是内置字幕
		}

		/**
		 * This touches views, so it must run on the UI thread.
		 */
		public void run() {
			if (flag == 1) {
				if (null != currentItem && currentItem.subtitleList != null
						&& currentItem.subtitleList.size() > innerSubtitleCount + 1) {
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			} else {
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				// Dialog rows keep the order of subtitleList, so the index onClickListener
				// receives can be used directly on subtitleList.
				String subtitleArray[] = new String[subtitleList.size()];
				OpenSubtitleData tempData;
				for (int i = 0; i < subtitleList.size(); i++) {
					tempData = subtitleList.get(i);
					subtitleArray[i] = tempData.SubFileName + "\r\n"
							+ tempData.LanguageName;
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CMPlayer.this);
					builder.setTitle(getString(R.string.app_name));
					// -1 leaves no row preselected. Any exception from building or showing the
					// dialog is dropped.
					builder.setSingleChoiceItems(subtitleArray, -1,
							onClickListener);
					builder.show();
				} catch (Exception e) {

				}
			}
		}
	}

	class PhoneCommingListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 手机通话开始
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
					pauseSmallVideo();
				} else if (!showingVideoWindow && playerState == PLAY_STATE_PLAY) {
					switchPlayState();
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// 通话结束
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.VISIBLE) {
				} else if (showingVideoWindow) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
					pauseSmallVideo();
					minimizeWindow();
				} else if (!showingVideoWindow) {
					// For the full player a ringing call suppresses the mini window and unlocks a
					// locked panel so the controls can be reached.
					needMiniVideoWindow = false;
					isRingCame = true;
					if (mLockScreen)
						unlockPanel();
				}
				break;
			}
		}
	}

	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (null != action) {
					if (showingVideoWindow
							&& small_video_window_contraller != null
							&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
						pauseSmallVideo();
					} else if (!showingVideoWindow && playerState == PLAY_STATE_PLAY) {
						switchPlayState();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With playWhileScreenOff set, screen events leave playback untouched.
			if (!Global.playWhileScreenOff) {
				String action = intent.getAction();
				if (null != action) {
					if (action
							.equals("android.intent.action.SCREEN_OFF")) {
						if (showingVideoWindow) {
							// lastState is recorded here only for the floating window, before
							// pausing, so USER_PRESENT can resume it only if it was in state 1.
							lastState = playerState;
							if (small_video_window_contraller != null
									&& small_video_window_contraller
											.getVisibility() == View.GONE) {
								pauseSmallVideo();
							}
						} else if (!showingVideoWindow && playerState == PLAY_STATE_PLAY) {
							switchPlayState();
						}
					} else if (action
							.equals("android.intent.action.USER_PRESENT")) {
						if (showingVideoWindow
								&& small_video_window_contraller != null) {
							if (lastState == PLAY_STATE_PLAY)
								startSmallVideo();
						} else if (!showingVideoWindow && lastState == PLAY_STATE_PLAY
								&& playerState != PLAY_STATE_PLAY) {
							switchPlayState();
						}
					}
				}
			}
		}
	}
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			return super.onDown(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (!isCut) {
				bottomBarTime = 0;
				int y = (int) e1.getY();
				int startX = (int) e1.getX();
				int disx = (int) (e2.getX() - e1.getX());
				float disy = (int) (e2.getY() - e1.getY());
				// Ratio of vertical to horizontal travel; above 1 the drag is mostly vertical.
				// With no horizontal travel the float division gives Infinity, treated as
				// vertical; with no travel at all it gives NaN, which fails the test and falls to
				// seeking.
				float slop = Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
				// Screen size is filled in lazily on the first scroll if it is not yet known.
				if (w == 0 || h == 0) {
					Global.getRealSize(CMPlayer.this);
					h = Global.realScreenHeight;
					w = Global.realScreenWidth;
				}
				// Integer arithmetic: with w = 1080 the left zone is x < 270 and the right zone is
				// x > 810. Vertical drags in the middle half do nothing.
				float rightEdge = w * 3 / 4;
				if (slop > 1) {
					if (e2.getX() < w / 4) {
						if (!Setting.CLOSE_GUESTURE) {
							// Negated so that dragging upward, which gives a negative disy, raises
							// the level.
							changeLight(-disy);
						}
					} else if (e2.getX() > rightEdge) {
						if (!Setting.CLOSE_GUESTURE) {
							changeVolume(-disy);
						}
					}
				} else {
					// Seeking runs on the first scroll event of a gesture, then only when the
					// horizontal distance is a multiple of 3, which thins out the calls.
					if (disx % 3 == 0 || !isGestureScrolling) {
						changeTime(disx, y, w, h);
					}
				}
				if (!isGestureScrolling)
					isGestureScrolling = true;
			}
			return super.onFling(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!isCut) {
				switchPlayState();
				if (!mShownPlayContollerPanel)
					switchPlayContollerPanel();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			bottomBarTime = 0;
			switchPlayContollerPanel();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			return super.onScroll(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
	}

	class NotifiyThread extends Thread {
		Notification notification;
		String name = null;

		public NotifiyThread(Notification notification, int progress) {
			this.notification = notification;
			name = cutVideoSavePath
					.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.progress = progress;
		}

		int progress = 0;

		public void run() {
			// Each update builds new RemoteViews instead of editing the old ones. At 100 or more
			// the layout switches to the finished notice, which dismisses itself when tapped.
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title, name + "");
				notification.contentView.setProgressBar(
						R.id.mbo_notification_progress, 100, progress, false);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_progress_text, progress + "%");
				Intent clickIntent = new Intent("CLEAR_CUT_VIDEO_ACTION").setPackage(getPackageName()); // explicit: SDK 26+ drops implicit broadcasts to manifest receivers
				clickIntent.putExtra("notice", cutVideoSavePath);
				clickIntent.putExtra("currentClass", "CM");
				PendingIntent clickPending = PendingIntent.getBroadcast(
						CMPlayer.this, 0, clickIntent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification.contentView.setOnClickPendingIntent(
						R.id.mbo_notification_clear, clickPending);
			} else {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.mbo_cutvideo_finished_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title,
						String.format(
								getString(R.string.mbo_cutvideo_finished),
								name));
				try {
					Intent notificationIntent = new Intent(CMPlayer.this,
							CMPlayer.this.getClass());
					// A fresh action per update keeps this Intent from matching an earlier one
					// that shares request code 0, so a distinct PendingIntent is created for the
					// finished notice.
					notificationIntent.setAction(String.valueOf(System
							.currentTimeMillis()));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					PendingIntent contentIntent = PendingIntent.getActivity(
							CMPlayer.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The id is name.hashCode(), the same key removeNotification cancels, so both
				// sides must hash the file name without its directory. Any failure to post is
				// dropped.
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {
			}
		}
	}

	class SubtitleAdapter implements ListAdapter {
		LayoutInflater inflater = null;
		String titleDownloads = null;
		String titleLanguage = null;

		public SubtitleAdapter() {
			inflater = LayoutInflater.from(CMPlayer.this);
			titleDownloads = getString(R.string.subtitle_downloads);
			titleLanguage = getString(R.string.subtitle_language);
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Every row is disabled, so the list rows cannot be selected or clicked.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Observers are not kept, so changes to subtitleList are not announced to the list.
		 */
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		public int getCount() {
			// A null subtitleList shows as an empty list.
			return subtitleList != null ? subtitleList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the row's tag holds
			// its OpenSubtitleData.
			OpenSubtitleData subtitleData = subtitleList.get(position);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.adapter_download_subtitle, null);
			TextView subTitle = (TextView) layout
					.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView) layout
					.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView) layout
					.findViewById(R.id.subtitle_lanuage);
			subTitle.setText(subtitleData.SubFileName + "");
			subDownloadCount.setText(titleDownloads
					+ subtitleData.SubDownloadsCnt);
			subLanuage.setText(titleLanguage + subtitleData.LanguageName);
			layout.setTag(subtitleData);
			return layout;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int position) {
			return 1;

		}

		public boolean isEmpty() {
			return false;
		}
	}
}
