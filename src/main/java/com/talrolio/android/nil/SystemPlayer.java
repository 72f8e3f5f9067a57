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
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.talrolio.android.nil.lib.LogData;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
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
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import android.os.PowerManager;
import android.util.Log;
import android.view.animation.Animation;
import com.talrolio.android.nil.lib.DanmakuLib;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import java.util.HashMap;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil.subtitle.OpensubtitleLib;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.view.AudioTrackDialogLib;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import com.talrolio.android.nil.ad.AdCreateLibBase;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.subtitle.SubtitleDownloadThread;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import org.json.JSONObject;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.Window;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.view.ViewTreeObserver;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.MediaInfoBean;
import com.talrolio.android.recommend.lib.DataSaveLib;
import java.util.TimeZone;
import java.util.TimerTask;
import android.app.Activity;
import android.text.Html;
import android.view.animation.TranslateAnimation;
import com.talrolio.android.recommend.lib.MoboShareTo;
import android.net.Uri;
import java.io.File;
import java.util.Locale;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.util.FloatMath;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib;
import java.util.Iterator;
import java.util.Map;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.GetSubtitleBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.view.PlayerABLoopDialogLib;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import android.app.PendingIntent;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.RemoteViews;


/**
 * 
 *         系统播放器
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {
    boolean isGestureScrolling = false;
    int lastState = -1;
    public int play_recyle_mode;

    /**
     * Receives the broadcast sent when system dialogs close and sets isHomeKeyPressed only when
     * its "reason" extra is "homekey"; a missing reason or "recentapps" changes nothing.
     */
    public class HomeKeyBroadCastReceiver extends BroadcastReceiver {
        final static String SYSTEM_REASON = "reason";
        final static String SYSTEM_HOME_KEY = "homekey";
        final static String SYSTEM_RECENT_APPS = "recentapps";

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        isHomeKeyPressed = true;
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {

                    }
                }
            }
        }

    }

    /**
     * Sleeps 3 seconds off the UI thread, then posts MSG_ID_HIDE_SCALETIP_AUTO so the handler does
     * the hiding; if the tip is already gone no message is sent. Each scale click starts its own
     * thread, so a tip shown again soon after an earlier click is hidden on the earlier thread's
     * schedule.
     */
    class HideScaleTipThread extends Thread {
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

    /**
     * Handler message ids; every value read from msg.what must stay distinct from the others.
     */
    private static final int ANM_HIDE_TIME = 8;
    private static final int MSG_ADD_SUBTITLE = 4;
    private static final int MSG_HIDE_SHOT_TIP = 5;
    private static final int MSG_ID_HIDE_CONTROLLPANEL_AUTO = 0;
    private static final int MSG_ID_HIDE_SCALETIP_AUTO = 1;
    private static final int MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON = 2;
    private static final int MSG_ID_HIDE_SUBTITLE_VIEW = 3;
    private static final int MSG_SEND_DANMU = 6;
    private static final int PANEL_ANM_TIME = 500;
    /**
     * Display modes are cycled in numeric order by mFullScreenOnClickListener, which wraps after
     * PLAY_DISPLAY_MODE_CUSTOM back to PLAY_DISPLAY_MODE_FULL_SCREEN; keep FULL_SCREEN at 0 and
     * CUSTOM the highest.
     */
    private static final int PLAY_DISPLAY_MODE_CUSTOM = 4;
    private static final int PLAY_DISPLAY_MODE_CUT = 2;
    private static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 0;
    private static final int PLAY_DISPLAY_MODE_SQUARE = 3;
    private static final int PLAY_DISPLAY_MODE_STRETCH = 1;
    private static final int PLAY_STATE_PAUSE = 0;
    private static final int PLAY_STATE_PLAY = 1;
    private static final int PLAY_STATE_STOP = 2;
    public static final int decode_audio_state_null = -1;
    public static final int decode_audio_state_pause = 2;
    public static final int decode_audio_state_play = 1;
    public static final int decode_audio_state_stoped = 3;
    public static final int loop_mode_AB = 4;

    public static final int loop_mode_list = 1;
    public static final int loop_mode_null = 5;
    public static final int loop_mode_off = 0;
    public static final int loop_mode_random = 2;
    public static final int loop_mode_single = 3;

    /**
     * System播放器
     */
    public static MediaPlayer mSysMp;
    /**
     * Static fields are shared by all instances of this activity and outlive any one of them.
     */
    private static int mSensorRotation = 0;
    private static String filename = "";

    public static WindowManager mWindowManager = null;

    public static MediaPlayer mMediaPlayer = null;

    public static Bitmap musicBitmap = null;
    static NotificationManager manager = null;
    static Context mContext = null;
    static VideoCutLib mVideoCutLib = null;
    /**
     * Distinct from the flag counter inside mOnTouchListener_2, which shadows it there.
     */
    static int flag = 0;
    public static int decode_audio_state = decode_audio_state_null;
    static boolean isCutFinish = true;
    static boolean cutCancel = false;
    private static int CutScaleMin = 10;
    private static int CutScaleMax = 60;

    View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
    Toast toast = null;
    int lastVideoWidth = 0;
    int lastVideoHeight = 0;
    int mSdkVersion = 0;

    int interval = -1;
    int lastInterval = -1;
    SurfaceView mSysSufView;
    SurfaceHolder surfaceHolder;
    LinearLayout mPlayContollerPanel;
    LinearLayout mMaskControllerPanel;
    LinearLayout mTopMessagePanel;
    public String strPath = null;
    FrameLayout videoLayout = null;
    private ImageView musicLogo = null;

    // 手势监听
    private float X, Y, Z;
    GestureDetector mGestureDetector;
    // 声音管理器
    AudioManager audioManager;
    float currenVolume;
    float currentLight;
    private LinearLayout llMid;

    private TextView tvMidCurrentTime;
    private int seekingPanelTime = 5;
    private Button btnSeekingOk;
    private Button btnSeekingCancel;
    TextView bullet_screen;
    TextView channel;
    TextView feedback;
    Button feedback_ok, feedback_cancel;
    Button barrage_ok, barrage_cancel;
    EditText input_feedback, input_contact, input_barrage;
    TextView dialog_title;
    TextView tip_msg;
    TextView tvMessage;
    TextView tv_info, tv_path;
    boolean isPlayerSeekBarTracking = false;
    /**
     * 主布局
     */
    private FrameLayout flMain;
    /**
     * 锁屏布局
     */
    private RelativeLayout flLockPanel;
    /**
     * 左侧 调节声音
     */
    private RelativeLayout flVoice;
    /**
     * 右侧 调节亮度
     */
    private FrameLayout flLight;
    /**
     * 快进 快退
     */
    private FrameLayout flSeekPanel;
    RelativeLayout seek_layout;

    /**
     * Playback starts out stopped until the player reports otherwise.
     */
    int playerState = PLAY_STATE_STOP;
    private long mStartTime = 0;
    /**
     * 锁屏图片
     */
    ImageView lockedScreen;
    boolean mShownPlayContollerPanel = true;
    // 播放控制
    ImageButton btnSeekBack, btnPlay, btnSeek;
    // 屏幕 比例
    ImageButton btnFullScreen;
    private TextView tvFps;
    private TextView tvInfo;
    // 信息 关闭
    ImageButton btnInfo, btnClose;
    ImageButton btnOption;
    SeekBar playerSeekBar;

    LinearLayout llSlideBarLeft;
    View topValue, topBg;
    View bottomValue, bottomBg;
    // 字幕线
    private TextView tvSubtitle;
    TextView topTitle, bottomTitle;
    TextView scale_tip;
    // 音量 亮度
    private TextView tvVolume, tvLight;
    // 快进时间 总时间
    private TextView tvDtime, tvSeekingTime, tvCurrTime;
    private ImageView iviewHeavy;
    private ImageView iviewLight;
    RelativeLayout image_ad_layout;
    ToggleButton leftChannel, rightChannel;
    TextView online_subtitle, open_subtitle;
    Button onLineSubtitleBut, localSubtitleBut;
    LinearLayout searchSubtitleOnline, searchSubtitleLocal;
    ImageView imageSubtitle;
    LinearLayout parent_layout;
    RangeSeekBar mRangeSeekBar;
    QuickSeekView player_seek_image;
    boolean isSeekImageVisible = false;
    Button switchSubtitleBut;
    LinearLayout switchSubtitle;
    ImageView player_center_image;
    Timer mTimer;
    FrameLayout play_main_layout;
    Button subtitlePrev, subtitleAfter;
    /*** 视频宽 */
    private int videoWidth;
    /** 视频高 */
    private int videoHeight;
    int displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;

    int displayCustomScaleWidth = 0;
    int displayCustomScaleHeight = 0;
    LinearLayout playerLayout = null;
    ImageView image_ad_close;
    LinearLayout llVolumeAndLight = null;
    boolean isBackKeyPressed = false;
    /**
     * Each tap moves to the next display mode, e.g. 3 (square) goes to 4 (custom) and 4 goes back
     * to 0 (full screen).
     */
    View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Restarts bottomBarTime from 0, as every control interaction in this class does.
            bottomBarTime = 0;
            displayMode++;
            if (displayMode > PLAY_DISPLAY_MODE_CUSTOM) {
                displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
            }
            if (displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN) {
                btnFullScreen.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_full_screen);
                scale_tip.setText("全屏");
            } else if (displayMode == PLAY_DISPLAY_MODE_STRETCH) {
                btnFullScreen.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_stretch);
                scale_tip.setText("拉伸");
            } else if (displayMode == PLAY_DISPLAY_MODE_CUT) {
                btnFullScreen.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_cut);
                scale_tip.setText("剪切");
            } else if (displayMode == PLAY_DISPLAY_MODE_SQUARE) {
                btnFullScreen.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_11);
                scale_tip.setText("100%");
            } else if (displayMode == PLAY_DISPLAY_MODE_CUSTOM) {
                btnFullScreen.setImageResource(com.talrolio.android.nil_release.R.drawable.video_player_ratio_custom);
                try {
                    // lastState records whether playback was running before the custom scale
                    // dialog paused it, so the earlier state can be restored later.
                    lastState = playerState;
                    // switchPlayState toggles, so it is called only while playing; calling it in
                    // any other state would start playback instead.
                    if (playerState == PLAY_STATE_PLAY) {
                        switchPlayState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showScaleDialog();
            }
            if (llMid.getVisibility() == View.VISIBLE) {
                llMid.setVisibility(View.GONE);
            }
            // The volume and light container is made visible but both its panes are hidden,
            // leaving only scale_tip on screen.
            if (llVolumeAndLight.getVisibility() == View.GONE) {
                llVolumeAndLight.setVisibility(View.VISIBLE);
            }
            flVoice.setVisibility(View.GONE);
            flLight.setVisibility(View.GONE);
            scale_tip.setVisibility(View.VISIBLE);
            // Applied for every mode, including custom, right after its dialog is opened.
            changeScale();
            HideScaleTipThread mHideScaleTip = new HideScaleTipThread();
            mHideScaleTip.start();
        }
    };
    TextView tv_play_next;

    /**
     * Shared by the subtitle and play-mode popups; relatedView tells which one fired.
     */
    PopupWindowCreateLib.OnPopwindowSelectedListener mOnPopwindowSelectedListener = new PopupWindowCreateLib.OnPopwindowSelectedListener() {

        @Override
        public void onScrolling(View relatedView) {
            bottomBarTime = 0;
        }

        @Override
        public void selectItem(int index, PopupWindow popWindow, View relatedView) {
            // Subtitle choice is ignored when no media item is loaded; the index is stored on the
            // item before exchangeSubtitle reads it.
            if (relatedView == switch_subtitle && currentItem != null) {
                currentItem.subtitleSelectedIndex = index;
                currentItem.exchangeSubtitleSelectState(index);
                exchangeSubtitle();
            }
            // The play-mode popup closes on selection, while the subtitle popup stays open.
            if (relatedView == play_mode) {
                if (null != popWindow) {
                    popWindow.dismiss();
                }
                // The popup row index is stored as the mode as-is.
                play_recyle_mode = index;
                exchangePlayerRecyleMode(false);
            }
        }

        @Override
        public void onOptionalStateChanged(boolean isSelect, View relatedView) {

        }
    };
    ImageView switch_audio_track;
    CheckBox open_barrage;
    LinearLayout open_barrage_check_layout;
    TextView subtitle;
    ImageView switch_subtitle;
    int minVideoWidth = 240;
    int maxVideoWidth = 2160;
    Dialog scaleDialog = null;
    private int seekIngTime = 0;
    ImageView player_back;

    String fileName = "";

    ImageView screenShot = null;
    LinearLayout weiqianVideoLayout = null;
    ImageView player_quick_seek_invisible;
    ImageView player_quick_seek_visible;
    TableScreenAdData pauseStopAdData = null;
    /**
     * Pinch-to-resize on the video; all other touches go to mGestureDetector.
     */
    View.OnTouchListener mOnTouchListener_2 = new View.OnTouchListener() {

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;

        int action_mode = NONE;
        float oldDist = 1f;
        float newDist = 1f;
        final int scaleBase = 30;
        int flag = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_MASK strips the pointer index bits so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                action_mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers closer than 30 px leave the mode at DRAG, so no zoom starts.
                if (oldDist > scaleBase) {
                    action_mode = ZOOM;
                }
                break;

            // Any finger lifting ends both zoom and seek-bar tracking.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                isPlayerSeekBarTracking = false;
                isGestureScrolling = false;
                action_mode = NONE;
                // Created on the thread handling touches, so the delayed hide of llMid runs on
                // that thread one second later.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        llMid.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                if (action_mode == ZOOM) {
                    newDist = spacing(event);

                    // Because && short-circuits, flag only counts moves that differ from the start
                    // distance by more than 10 px, and only every fifth of those resizes. For
                    // example, the 1st, 6th and 11th such moves each scale by 5%. oldDist is not
                    // updated, so a held pinch keeps resizing in the same direction.
                    if (Math.abs(newDist - oldDist) > 10.f && flag++ % 5 == 0) {
                        if (newDist - oldDist > 10) {
                            resizeVideoView(1.05f);
                        } else if (oldDist - newDist > 10) {
                            resizeVideoView(0.95f);
                        }
                    }
                    // pinch zoom is not passed on to the gesture detector
                    return true;
                }
                break;
            }
            mGestureDetector.onTouchEvent(event);
            // Every event is consumed, so views beneath never receive touches.
            return true;
        }
    };
    int h;
    int w;
    WindowManager.LayoutParams lp;
    /**
     * While the screen is locked, a touch on lockLayout only reveals the unlock button; every
     * touch is consumed, so nothing under the lock layer reacts.
     */
    View.OnTouchListener mOnTouchListener_3 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view == lockLayout) {
                // Does nothing when the unlock view has not been created.
                if (!(unlock == null) && !unlock.isShown()) {
                    unlock.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    };

    ImageView unLockScreen = null;
    WindowManager windowManager = null;
    RelativeLayout lockLayout = null;
    LinearLayout bottom_layout;
    ImageView unlock = null;
    String screenLockSetting = "";
    /**
     * 电池信息
     */
    private BatteryInfo mBatteryInfo;
    /**
     * Toggles the battery details between VISIBLE and GONE; an INVISIBLE view is left as it is.
     */
    View.OnClickListener batteryInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (batterInfo.getVisibility() == View.VISIBLE) {
                batterInfo.setVisibility(View.GONE);
                return;
            }
            if (batterInfo.getVisibility() == View.GONE) {
                batterInfo.setVisibility(View.VISIBLE);
                return;
            }
        }
    };
    int childWidth;
    int childHeight;
    int i = 1;
    boolean hasShow = false;
    int bottomBarTime = 0;
    int rightToolsBarTime = 0;
    int currentTime = 0;
    ImageView batteryBg, batteryValue, batteryCharging;
    FrameLayout.LayoutParams batteryParams = null;
    TextView batterInfo = null;
    LinearLayout batteryInfoLayout = null;

    MediaLibrary.MediaItem currentItem = null;
    boolean fromPlaylist = false;

    OrientationEventListener mOrientationEventListener = null;
    int angulation = 0;
    boolean isVerticleDefault = true;
    boolean hasChecked = false;
    Display mDisplay = null;
    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    public RelativeLayout smallVideoView = null;
    FrameLayout smallVideoViewLayout = null;
    ImageView small_video_window_contraller = null;
    ImageView smallVideoMusic = null;
    ImageView smallPlay = null;
    ImageButton small_close, small_increase, small_decrease, small_enterance, small_logo;
    SeekBar smallSeek = null;
    LinearLayout bottomBar = null;
    boolean needMiniVideoWindow = true;
    boolean showingVideoWindow = false;
    public boolean needResumeToStart = false;
    int heightSpec;
    int widthSpec;
    ImageView smallLogo = null;
    boolean decodeError = false;

    PhoneScreenReceiver mPhoneScreenReceiver = null;
    TelephonyManager mTelephonyManager = null;
    PhoneCommingListener mPhoneCommingListener = null;
    LinearLayout check_layout;

    IntentFilter filter = null;

    LinearLayout downloadLayout = null;
    ImageView downloadImage = null;

    boolean isStreaming = false;

    long subtitleLoadDely = 0;
    TextView subtitleCalibration = null;
    LinearLayout subtitleCalibratLayout = null;
    boolean isGotSubtitle = false;
    boolean isRingCame = false;
    private SubtitleLib mSubtitle;

    private String mCurrentPath;
    private BaseDanmakuParser mParser;

    int innerSubtitleCount = 0;
    LogData mLogData = null;
    WeiqianImageView mWeiqianImageView = null;
    RecommendAdData mRecommendAdData = null;
    ImageView player_playlist_img;
    RelativeLayout player_playlist_layout;
    ImageView play_mode;
    LinearLayout llSlide = null;
    FrameLayout llSlideBarRight = null;
    private String lastSubtitleText;
    RelativeLayout player_playlist1;

    private IDanmakuView mDanmakuView;

    WeiqianVideoViewLib mWeiqianVideoViewLib = null;

    RecordLib mRecordLib = null;

    LinearLayout player_video_cut_btn_layout;
    ImageButton player_video_cut_btn;
    ImageButton player_video_cut_btn_tip;
    FrameLayout player_video_cut_layout;

    FrameLayout video_cut_seek_layout;
    LinearLayout cut_view_layout;
    RelativeLayout cut_top_layout;
    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    TextView cut_loading_progres_text;
    Button cut_back, cut_go, cut_play;
    TextView cut_low_time, cut_hight_time, cut_total_time;
    TextView cut_play_curtime, cut_play_totaltime;
    SeekBar cut_seekbar;
    CutScrollAdapter cut_scroll_adapter;
    float cutStartTime;
    float cutStopTime;
    float cutTotalTime;

    public int lastType = 0;

    PlayerScaleViewLib mPlayerScaleViewLib = null;

    HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
    PlayerListAdapter playerListAdapter;
    ListView player_playlist = null;
    ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
    int playingIndex = 0;
    SharedPreferences sp = null;
    SharedPreferences.Editor edit = null;
    /**
     * Only a change in scroll state restarts bottomBarTime; onScroll callbacks do not.
     */
    protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            bottomBarTime = 0;
        }
    };
    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

            // Tapping the row already playing does not restart it, but the highlight is still set.
            if (playingIndex != position) {
                playIndexOf(position);
            }
            playerListAdapter.setSelectIndex(position);
        }
    };

    // 文件名称文本
    MarqueeText tvFileName;

    CutScrollView cut_scroll;
	int times = 0;
	boolean isHomeKeyPressed;

	boolean isCut;
	boolean isCutPlay;

	/**
	 * Periodic playback tick; it does nothing while the seek bar is being dragged or playback is
	 * paused, so the hide counters only advance during playback.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			if (!isPlayerSeekBarTracking) {
				if (playerState == PLAY_STATE_PLAY) {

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

					if (isCutPlay && playerState == PLAY_STATE_PLAY) {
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
					if (playerState == PLAY_STATE_PLAY) {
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
				sendMessage(msg_refrsh_seek, currPosition);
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

			case MSG_ID_HIDE_CONTROLLPANEL_AUTO:
				switchPlayContollerPanel();
				break;

			case MSG_ID_HIDE_SCALETIP_AUTO:

				llVolumeAndLight.setVisibility(View.GONE);
				scale_tip.setVisibility(View.GONE);
				break;
			case MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON:
				if (currentItem != null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0) {
					switch_subtitle.setVisibility(View.VISIBLE);
				} else {
					switch_subtitle.setVisibility(View.GONE);
				}

				break;
			case MSG_ID_HIDE_SUBTITLE_VIEW:
				tvSubtitle.setVisibility(View.GONE);
				imageSubtitle.setVisibility(View.GONE);
				break;
			case MSG_ADD_SUBTITLE:
				// msg.obj must be a HashMap of String to String; a null or empty map is ignored.
				@SuppressWarnings("unchecked")
				HashMap<String, String> selectedSubtitleList = (HashMap<String, String>)msg.obj;
				if (selectedSubtitleList != null && selectedSubtitleList.size() > 0){
					addSubtitle(null, selectedSubtitleList);
					exchangeSubtitle();
				}
				break;
			case MSG_SEND_DANMU:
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
					if (playerState == PLAY_STATE_PLAY) {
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
	PopupWindowCreateLib mSutitleChoiceDialogCreateLib=null;

	ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();
    //for small video window
    View.OnClickListener small_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The logo is matched by identity before any id dispatch, so it restores the full
            // window whatever id it carries.
            if (smallLogo == v) {
                lastState = playerState;
                restoreWindow();
                return;
            }

            int resId = v.getId();
            if (resId == R.id.mobo_logo) {
                // The position is captured only while playing, so a paused player keeps the
                // previously saved start time.
                if (mSysMp != null && mSysMp.isPlaying()) {
                    mStartTime = mSysMp.getCurrentPosition();
                }
                minimizeWindow();
            } else if (resId == R.id.mobo_open) {
                lastState = playerState;
                if (mSysMp != null && mSysMp.isPlaying()) {
                    mStartTime = mSysMp.getCurrentPosition();
                }

                //move task stack to front
                try {
                    // NEW_TASK is required because the launch goes through the application context
                    // rather than an activity.
                    Intent i = new Intent(SystemPlayer.this, SystemPlayer.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    getApplicationContext().startActivity(i);
                } catch (Exception e) {

                }
            } else if (resId == R.id.smaller) {
                // The two factors are near inverses (0.77 * 1.3 = 1.001), so one shrink followed
                // by one grow returns close to the original size.
                rescaleVideoView(0.77f);
            } else if (resId == R.id.bigger) {
                rescaleVideoView(1.3f);
            } else if (resId == R.id.close) {
                // Close runs in this order: release subtitles, hide the ad, broadcast
                // PLAY_NEXT_ACTION with result -1 and requestCode 9515, finish, then detach the
                // floating view. The fields are nulled afterwards, so a second close does nothing.
                if (mWindowManager != null && smallVideoView != null) {
                    if (mSubtitle != null) {
                        mSubtitle.closeAllSubtitle();
                        mSubtitle = null;
                    }
                    hideAd(1);
                    Intent intent = setPlayerResult(false);
                    intent.setAction("PLAY_NEXT_ACTION");
                    intent.putExtra("result", RESULT_OK);
                    intent.putExtra("requestCode", 9515);
                    sendBroadcast(intent);

                    finish();

                    try {
                        mWindowManager.removeView(smallVideoView);
                    } catch (Exception e) {

                    }
                    mWindowManager = null;
                    smallVideoView = null;
                    showingVideoWindow = false;
                }
            } else if (resId == R.id.small_video_view_contraller) {
                startSmallVideo();
            } else if (resId == R.id.ivLockIcon) {
                lockPanel();
                if (Global.screenTips) {
                    showToast(getResources().getString(R.string.lock_screen));
                }
            } else if (resId == R.id.ivLockedIcon) {
                // The user rotation is restored only when rotation is enabled globally. Otherwise
                // the orientation stays as it was when the screen was locked.
                if (Global.screen_ratation)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                if (Global.screenTips) {
                    showToast(getResources().getString(R.string.unlock_screen));
                }
                unlockPanel();

            } else if (resId == R.id.switch_audio_track) {
                // A playing player is paused before the dialog opens. lastState lets onOk and
                // onCancel resume it afterwards.
                lastState = playerState;
                if (playerState == PLAY_STATE_PLAY) {
                    switchPlayState();
                }
                AudioTrackDialogLib mAudioTrackDialogLib = new AudioTrackDialogLib(SystemPlayer.this);
                mAudioTrackDialogLib.showDialog(currentItem, SystemPlayer.this, mDecodeChangedListener, decodeAudioBySoft);

            } else if (resId == R.id.switch_subtitle) {
                if (currentItem != null) {
                    mSutitleChoiceDialogCreateLib = new PopupWindowCreateLib(SystemPlayer.this, currentItem.initSubtitleList(), currentItem.initSubtitleStateMap());
                    mSutitleChoiceDialogCreateLib.showDialog(switch_subtitle, mOnPopwindowSelectedListener);
                }
            } else if (resId == R.id.bottom_play) {
                if (playerState == PLAY_STATE_PLAY) {
                    pauseSmallVideo();
                } else {
                    startSmallVideo();
                }
            } else if (resId == R.id.player_playlist_img) {
                onPlayListButtonClicked();
            } else if (resId == R.id.play_mode) {
                showPlayModePopupWindow();
            }

        }
    };


    AudioTrackDialogLib.DecodeChangedListener mDecodeChangedListener = new AudioTrackDialogLib.DecodeChangedListener() {

        @Override
        public void onOk(int position, boolean isDecodeByAudioTrack) {
            // Soft decoding is mirrored onto the current item, so the choice stays with that item.
            decodeAudioBySoft = isDecodeByAudioTrack;
            if (!isDecodeByAudioTrack && audioChannelDialog != null) {
                audioChannelDialog = null;
            }
            if (currentItem != null) {
                currentItem.soundTrackSelectedIndex = position;
                currentItem.decodeAudioBySoft = isDecodeByAudioTrack;
            }
            if (decodeAudioBySoft) {
                new AudioDecoderThread(position).start();
            } else {
                // Only states 1 and 2 have a decoder to stop. Player volume is then set back to
                // full.
                if ((decode_audio_state == decode_audio_state_play)
                        || decode_audio_state == decode_audio_state_pause) {
                    stopDecodeAudio();
                    mSysMp.setVolume(1.0f, 1.0f);

                }
            }
            // resume playback if it was playing before the dialog paused it
            if (lastState == PLAY_STATE_PLAY && playerState == PLAY_STATE_PAUSE) {
                switchPlayState();
            }

        }

        @Override
        public void onCancel() {
            // Resume only when playback was running before the dialog and is still paused now.
            if (lastState == PLAY_STATE_PLAY && playerState == PLAY_STATE_PAUSE) {
                switchPlayState();
            }
        }
    };

    boolean decodeAudioBySoft = false;
    int index_of_audio_track = 0;

    SeekBar.OnSeekBarChangeListener smallSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // The bar is read as a percentage of the duration: with a 200000 ms duration and
                // progress 25, the seek goes to 50000 ms. Any failure here, including a null
                // player, is swallowed and leaves playback where it was.
                long currentPosition = mSysMp.getDuration() * seekBar.getProgress() / 100;
                playerSeek(currentPosition);
            } catch (Exception e) {

            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };
    /**
     * times counts every message, not only what == 0. The bars hide on the third or later tick
     * while visible, and the count restarts after each hide.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            times++;
            int screenW = getWindowManager().getDefaultDisplay().getWidth();
            getWindowManager().getDefaultDisplay().getHeight();
            switch (msg.what) {
                case 0:
                    // This runs only when the surface has grown wider than the screen.
                    if (mSysSufView.getWidth() > screenW) {//resize the surfaceview
                        rescaleVideoView(1);
                    }

                    if (toolsBar != null && toolsBar.getVisibility() == View.VISIBLE && times >= 3) {

                        toolsBar.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        times = 0;

                    }
                    break;
                default:
                    break;
            }

        }
    };

    BroadcastReceiver networkListener = new BroadcastReceiver() {
        // Starting at -1 makes the first broadcast with an active network count as a change.
        int lastNetworkState = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            NetworkInfo mobileNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetworkInfo != null) {
                boolean bContextData = mConnectivityManager
                        .getBackgroundDataSetting();

                if (bContextData) {
                    int networkType = mNetworkInfo.getType();

                    if (lastNetworkState != networkType) {
                        // The user is warned and playback paused only when Wi-Fi is unavailable
                        // and mobile data is available. A floating window is paused through its
                        // own path.
                        if (!wifiNetInfo.isAvailable()
                                && mobileNetInfo.isAvailable()) {
                            showDialogs(dialog_msg_network_changed);
                            try {
                                // mSysMp may be null or in an unusable state here, and any
                                // exception is ignored.
                                if (mSysMp.isPlaying()) {
                                    if (showingVideoWindow) {
                                        pauseSmallVideo();
                                    } else {
                                        switchPlayState();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The last type is updated only while background data is allowed, so changes
                    // made while it is off are compared against the older value.
                    lastNetworkState = networkType;
                }
            }
        }
    };

    final int dialog_msg_no_wifi = 1;
    final int dialog_msg_network_changed = 2;
    final int dialog_msg_change_subtitle = 3;

    AdCreateLib mAdCreateLib;
    View adView;
    AdIflytekCreateLib mAdIflytekCreateLib;

    AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView closeImg = null;

        @Override
        public void onLoaded(AdCreateLibBase adCreateLibBase, AdCreateLib adCreateLib) {
            // The same params object is reused, so every onLoaded call adds one more close image
            // with the same rule.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            closeImg = new ImageView(SystemPlayer.this);
            closeImg.setBackgroundResource(R.drawable.close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAd(1);
                }
            });
            image_ad_layout.addView(closeImg, layoutParams);
            image_ad_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadedFailed(AdCreateLibBase adCreateLibBase, AdCreateLib adCreateLib) {
            // Loaded ad views are cleared on failure only when player_ad is 1; otherwise the
            // layout keeps its current children.
            if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
                image_ad_layout.removeAllViews();
            }
        }
    };
    private final int msg_show_ad = 1;
    private final int msg_hide_ad = 2;
    private final int msg_refrsh_seek = 3;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_show_ad:
                    showAd(msg.arg1);
                    break;
                case msg_hide_ad:
                    hideAd(msg.arg1);
                    break;
                case msg_refrsh_seek: {
                    long durationTime = mgetDuration();
                    tvCurrTime.setText(CMPlayer.playtime2Display(msg.arg1));
                    tvDtime.setText(CMPlayer.playtime2Display(durationTime));
                    // The player reports milliseconds but the seek bar counts whole seconds; for
                    // example, a duration of 125000 gives a max of 125.
                    playerSeekBar.setMax((int) durationTime / 1000);
                    playerSeekBar.setProgress(msg.arg1 / 1000);
                    break;
                }
                default:
                    break;
            }
        }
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
                // The on-screen back button takes the same path as the hardware back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else if (v != screenShot) {
                if (v == searchSubtitleLocal || v == localSubtitleBut) {
                    isGotSubtitle = true;
                    needMiniVideoWindow = false;
                    Intent intent = new Intent(SystemPlayer.this, ActivitySDCardFileExplorer.class);
                    intent.putExtra("from_activity", 0);
                    // The request code 9515 must match the one checked when the picked subtitle
                    // file is returned.
                    startActivityForResult(intent, 9515);
                } else if (v == searchSubtitleOnline || v == onLineSubtitleBut) {
                    // Both search entries stay disabled while an online search is running, so a
                    // second search cannot start on top of it.
                    searchSubtitleOnline.setEnabled(false);
                    onLineSubtitleBut.setEnabled(false);
                    searchProgress.setVisibility(View.VISIBLE);
                    OpensubtitleLib openSubtitleLib = new OpensubtitleLib(SystemPlayer.this, fileName, 1);
                    openSubtitleLib.setOpenSubtitleListener(openSubtitleListener);
                    openSubtitleLib.start();
                } else if (v == subtitlePrev) {
                    rightToolsBarTime = 0;
                    // Each step moves the subtitle delay by 500 ms; calibration resets it to zero.
                    subtitleLoadDely += -500L;
                } else if (v == subtitleAfter) {
                    rightToolsBarTime = 0;
                    subtitleLoadDely += 500L;
                } else if (v == subtitleCalibration) {
                    subtitleLoadDely = 0L;
                } else if (v == switchSubtitle || v == switchSubtitleBut) {
                    showDialogs(dialog_msg_change_subtitle);
                }
                // 显示当前字幕延迟（秒）
                String s = subtitleLoadDely < 0L
                        ? String.valueOf(subtitleLoadDely / 1000.0F)
                        : "+" + subtitleLoadDely / 1000.0F;
                // Negative delays already carry their own minus sign, and the rest get "+". For
                // example, -1500 shows "-1.5", 500 shows "+0.5" and 0 shows "+0.0".
                subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration), s));
            }
        }
    };

    OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {
        @Override
        public void onSearchFinished(ArrayList<OpenSubtitleData> list) {
            // A null or empty result is ignored, so the previous search results and dialog state
            // stay as they were.
            if (list != null && list.size() > 0) {
                subtitleList.clear();
                subtitleList.addAll(list);
                // Listener callbacks touch views only through runOnUiThread.
                runOnUiThread(new OpensubtitleRunnable(2));
            }
        }

        @Override
        public void onDecompressFinished(String path) {
            addSubtitle(path, null);
            exchangeSubtitle();
            runOnUiThread(new OpensubtitleRunnable(1));
        }

        @Override
        public void onError(String msg) {
            runOnUiThread(new OpensubtitleRunnable(1));
        }
    };

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes subtitleList directly, so the dialog items must be listed in the same
            // order as subtitleList.
            OpenSubtitleData subtitleData = subtitleList.get(which);
            SubtitleDownloadThread thread = new SubtitleDownloadThread(subtitleData.SubDownloadLink,
                    fileName, subtitleData.SubFileName);
            thread.setOpenSubtitleListener(openSubtitleListener);
            thread.start();
            dialog.cancel();
        }
    };

    public AudioTrack mAudio;
    PopupWindow morePopupWindow;

    Dialog audioChannelDialog;

    CompoundButton.OnCheckedChangeListener soundCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked channel plays at full volume and an unchecked one is muted; unchecking
            // both silences the track. Nothing changes while mAudio is null.
            if (mAudio != null) {
                float leftChannels = 0.0F;
                float rightChannels = 0.0F;
                if (leftChannel.isChecked()) {
                    leftChannels = 1.0F;
                }
                if (rightChannel.isChecked()) {
                    rightChannels = 1.0F;
                }
                leftChannel.setBackgroundResource(leftChannel.isChecked()
                        ? R.drawable.audio_channel_focus
                        : R.color.transparent);
                rightChannel.setBackgroundResource(rightChannel.isChecked()
                        ? R.drawable.audio_channel_focus
                        : R.color.transparent);
                mAudio.setStereoVolume(leftChannels, rightChannels);
            }
        }
    };
    Dialog subtitleDialog;
    ProgressBar searchProgress;
    boolean isOutDismiss = true;

    //bulletChar
    Dialog barrageDialog;
    private boolean isloadedDanmaku;
    boolean isOpenBarrage = true;

    Dialog feedbackDialog;

    String feedback_content = "";

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // getString throws if "result" is missing, and the catch below absorbs it.
                        // The danmaku is shown only on an exact "success" reply.
                        String success = jsonObject.getString("result");
                        if (success != null && success.equals("success")) {
                            // The danmaku is stamped with the playback position at the moment the
                            // reply arrives, not when it was sent.
                            Long time = (long) mgetCurrentPosition();
                            mDanmakuView.show();
                            sendDanmaku(feedback_content, time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
        }
    };


    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

        @Override
        public void onLoadImage(ImageView imgView, long position) {

        }
    };
    public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {

        @Override
        public void onScrolled(int scrollX, int contentWidth) {
            long current_time = mgetDuration() / 1000;
            // This is the latest start the window can have, floored at 0 for videos shorter than
            // 60 s. For example, a 300 s video gives 240.
            long realCutMaxTime = current_time - CutScaleMax;
            realCutMaxTime = realCutMaxTime < 0 ? 0 : realCutMaxTime;
            // The old window offset must be removed before cutStartPoint is overwritten, so the
            // cut times stay at the same spot inside the range bar as the window moves.
            cutStartTime = cutStartTime - cutStartPoint;
            cutStopTime = cutStopTime - cutStartPoint;
            // This is integer division, so contentWidth must be non-zero. For example, scrollX 500
            // with contentWidth 1000 and a max of 240 gives 120.
            cutStartPoint = scrollX * realCutMaxTime / contentWidth;
            Log.e("CutOnScrollListener", current_time + " " + scrollX + " " + contentWidth + " cutStartPoint " + cutStartPoint);
            // Clamped so that a scroll beyond the content width cannot push the window past the
            // end.
            cutStartPoint = cutStartPoint > realCutMaxTime ? realCutMaxTime : cutStartPoint;
            cutStartTime = cutStartTime + cutStartPoint;
            cutStopTime = cutStopTime + cutStartPoint;
            setStartTime();
        }
    };
    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {
        @Override
        public void onSeek(RangeSeekBar seekBar, float start_time, float end_time, float total_time, int start_progress, int end_progress) {
            // Cut times are absolute: the window offset plus the bar's relative time. For example,
            // an offset of 120 and a start_time of 5 give 125.
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }

        @Override
        public void onSeekStart(RangeSeekBar seekBar, String start_position, String end_position, int start_progress, int end_progress) {

        }

        @Override
        public void onSeekStop(RangeSeekBar seekBar, float start_time, float end_time, float total_time) {
            // isCutSeek is raised only when the drag ends, not on every intermediate onSeek.
            isCutSeek = true;
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }

        @Override
        public void onCreate(RangeSeekBar seekBar, float start_time, float end_time, float total_time, int start_progress, int end_progress) {
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }
    };
    Bitmap cutVideoImageBmp;

    CutListener mCutListener = new CutListener() {
        @Override
        public void onProgressChanged(int progress, int cutTotalTime) {
            // Integer percent, for example 30 of 120 gives 25. cutTotalTime must be non-zero.
            int cutProgressPer = progress * 100 / cutTotalTime;
            Log.e("", "progress=" + progress + "cutTotalTime" + cutTotalTime);
            // Type 0 shows progress in the in-page overlay; type 1 reports it through a system
            // notification.
            if (cutType == 0) {

                if (cut_loading_progres.getVisibility() == View.GONE) {
                    cut_loading_progres.setVisibility(View.VISIBLE);
                }
                cut_loading_progres_text.setText(cutProgressPer + "%");
            } else if (cutType == 1) {
                // The key is the output file name after the last '/', and its hashCode is the
                // notification id. For example, "/sdcard/a/clip.mp4" gives "clip.mp4". A path
                // without '/' uses the whole string.
                if (notificationMap.containsKey(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
                    refreshNotification(notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1)), cutProgressPer);
                } else if (cutProgressPer < 100) {
                    Notification notification = getNotification();
                    notificationMap.put(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), notification);
                    manager.notify(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1).hashCode(), notification);
                }
            }
        }

        @Override
        public void onFinished(int result) {
            // isCutFinish is set even on cancel. The views are left alone if the cut was cancelled
            // or the activity is finishing.
            isCutFinish = true;
            if (cutCancel == true || SystemPlayer.this.isFinishing()) {

            } else {
                cut_loading.setVisibility(View.GONE);
                cut_loading_progres.setVisibility(View.GONE);
                cut_loading_progres_text.setText("0%");
                if (result == 0) {

                    // The cached thumbnail is used first. Otherwise a screenshot is taken
                    // asynchronously, and createShareDialog below runs without waiting for it.
                    cutVideoImageBmp = Global.imagesMap.get(MediaLibrary.getThumbPath(cutVideoSavePath));
                    if (cutVideoImageBmp == null) {
                        ScreenShotLib mScreenShotLib = new ScreenShotLib(SystemPlayer.this, cutVideoSavePath, (int) cutTotalTime, Global.thumbnailWidth, Global.thumbnailHeight, 2, 0);
                        mScreenShotLib.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
                            @Override
                            public void onFinished(int whichTime, ScreenShotBean mScreenShotData, Bitmap bmp) {

                            }

                            @Override
                            public void onFinished(int whichTime, String mPath,
                                                   Bitmap bmp) {
                            }

                            @Override
                            public void onFinished(int whichTime, int type,
                                                   Bitmap bmp) {
                                // Only type 2 results are kept, matching the type passed to the
                                // ScreenShotLib constructor.
                                if (type == 2) {
                                    cutVideoImageBmp = bmp;
                                }
                            }

                            @Override
                            public void onFinished(int whichTime, int type, Bitmap bmp, ImageView img_v) {
                            }
                        });
                        mScreenShotLib.execute(0);
                    }

                    createShareDialog();
                } else {
                    // Failure code -111001 gets its own message; every other non-zero result shows
                    // the generic one.
                    if (-111001 == result) {
                        Toast.makeText(SystemPlayer.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SystemPlayer.this, getResources().getString(R.string.cut_failed), Toast.LENGTH_LONG).show();
                    }
                    // A failed background cut removes its notification entry, looked up by the
                    // same file-name key.
                    if (cutType == 1) {
                        stopCutVideo(cutVideoSavePath);
                    }
                }
            }
        }


    };


    float cutStartPoint;

    boolean isCutSeek;

    boolean isCutReDraw;

    boolean is_show_cut_tip;

    boolean isOriginResolution;

    PopupWindowCreateLib playModePopupWindow;

    public int recyle_partly_start_time, recyle_partly_end_time;


    DialogClickListener mDialogClickListener = new DialogClickListener() {
        public void onOk(int seek_time) {
            // seek_time is in seconds and is converted to milliseconds for playerSeek.
            if (seek_time * 1000L >= mSysMp.getDuration() - 1) {
                showToast(getResources().getString(
                        R.string.tv_player_seek_time_invalidate));
            } else {
                playerSeek(seek_time * 1000);
            }
        }

        public void onCancel() {
            // Cancel resumes playback only if it was playing before the dialog (lastState 1) and
            // is not playing now. playerState is forced to 0 before switchPlayState.
            if (lastState == PLAY_STATE_PLAY
                    && playerState != PLAY_STATE_PLAY) {
                playerState = PLAY_STATE_PAUSE;
                switchPlayState();
            }
        }

        public void onOk(int begin_time, int end_time) {
            if (end_time * 1000L >= mSysMp.getDuration() - 1) {
                showToast(getResources().getString(
                        R.string.tv_player_seek_time_invalidate));
            } else {
                // A loop range needs begin strictly before end. If playback is already past the
                // end it advances to the next item; if it is before the start it seeks to the
                // start.
                if (begin_time >= end_time) {
                    showToast(getResources().getString(
                            R.string.tv_player_loop_invalidate_time));
                } else {
                    recyle_partly_start_time = begin_time;
                    recyle_partly_end_time = end_time;
                    if (mgetCurrentPosition() >= recyle_partly_end_time * 1000) {
                        // 下一个
                        playNextOrPrev(true);
                    } else if (mgetCurrentPosition() < recyle_partly_start_time * 1000) {
                        playerSeek(recyle_partly_start_time * 1000);
                    }
                }
            }
        }
    };


    protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

        @Override
        public void onChanged(int progress) {
            // Resetting the auto-hide counters keeps both toolbars visible while the user is
            // seeking.
            rightToolsBarTime = 0;
            bottomBarTime = 0;
            int maxProgress = playerSeekBar.getMax();
            progress = progress < 0 ? 0 : progress;
            // progress is a percent of the seek bar max in seconds. For example, a max of 200 at
            // 25 gives 50 s, so the seek goes to 50000 ms. Negative input is clamped to 0.
            int currentTime = (int) ((progress / 100f) * maxProgress);
            playerSeek(currentTime * 1000);
            tvCurrTime.setText(CMPlayer.playtime2Display(currentTime * 1000));
            tvCurrTime.setVisibility(View.VISIBLE);
            Log.e("CMPlayer", "progress is :" + progress + " &&& currentTime is:" + currentTime);
        }
    };
    Dialog cutTypeChooseDialog;
    int cutType;

    float default_step = (float) 1.0;

    String cutVideoSavePath = "";


    CommenCommandLibGif mCommenCommandLibGif;

    Dialog shareDialog;
    SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {
        public void onDismiss() {
            // Dismissing the system share sheet reopens this app's own share dialog.
            createShareDialog();
        }

        // This older player does nothing more when the share sheet is cancelled.
        public void onCancel() {
        }

        ;
    };

    HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();

    public SystemPlayer() {
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	
		super.onConfigurationChanged(newConfig);
		// playerState 2 makes configuration changes skip all layout work.
		if(playerState!=PLAY_STATE_STOP)
		{
			w = 0;
			h = 0;
			if(morePopupWindow!=null&&morePopupWindow.isShowing())
			{
				// Nulled so the popup is built again for the new orientation.
				morePopupWindow.dismiss();
				morePopupWindow=null;
			}
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					btnSeek.setVisibility(View.VISIBLE);
					btnSeekBack.setVisibility(View.VISIBLE);
					if(Global.internal_type==1)
					{
						btnSeekBack.setVisibility(View.GONE);
					}
					if(Global.internal_type==1)
					{
						btnSeek.setVisibility(View.GONE);
					}
					changeScale();
					if(!isHomeKeyPressed)
					{
						if(displayMode==PLAY_DISPLAY_MODE_STRETCH)
						{
							if(mSysSufView!=null&&mSysSufView.getHolder()!=null&&mSysSufView.getWidth()>0&&mSysSufView.getHeight()>0)
							mSysSufView.getHolder().setFixedSize(mSysSufView.getWidth(), mSysSufView.getHeight());
						}
					}

					if(isSeekImageVisible&&!MediaLibrary.checkIsMusic(fileName))
					{
						exchangeQuickSeek(true);
					}
					else if(!player_quick_seek_visible.isShown()&&!MediaLibrary.checkIsMusic(fileName))
					{
						player_quick_seek_visible.setVisibility(View.VISIBLE);
					}
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					btnSeek.setVisibility(View.GONE);
					btnSeekBack.setVisibility(View.GONE);
					changeScale();
					if(!isHomeKeyPressed)
					{
						if(displayMode==PLAY_DISPLAY_MODE_STRETCH)
						{
							if(mSysSufView!=null&&mSysSufView.getHolder()!=null&&mSysSufView.getWidth()>0&&mSysSufView.getHeight()>0)
							mSysSufView.getHolder().setFixedSize(mSysSufView.getWidth(),mSysSufView.getHeight());
						}
					}
                    exchangeQuickSeek(false);
					player_quick_seek_visible.setVisibility(View.GONE);
				}
			
			if(mSdkVersion>=11)
			{
				isCutReDraw=true;
					// Only the values 0 and 1792 select the non-full bottom layout. Any other
					// value selects the full one. Neither runs while isCutFirst is set.
					if(this.getWindow().getDecorView().getSystemUiVisibility()==View.SYSTEM_UI_FLAG_VISIBLE||this.getWindow().getDecorView().getSystemUiVisibility()==1792)
					{
						if(!isCutFirst){
							setVideoCutBottomLayout();
						}
					}else{
						if(!isCutFirst){
							setVideoCutBottomLayoutFull();
						}
					}
				
			}
		}
	}
	
	private void showToast(String content){
		
		// One Toast is reused, so a new message replaces the shown one. It gets a fresh view each
		// call.
		if(toast==null){
			toast=new Toast(this);
		}
		  
		toast.setDuration(Toast.LENGTH_SHORT); 
		LinearLayout layout=new LinearLayout(this);
		TextView textView=new TextView(this);
		textView.setText(content);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);
		layout.addView(textView);
		toast.setView(layout);
		toast.show(); 
		
	}
	
	void controlSystemBar(int visiblity)
	{
		try
		{
			View parentView = this.getWindow().getDecorView();
			
			if(mSdkVersion>=11)
			{
				parentView.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
			}
			// invoked by reflection so older platforms without this method still load
			parentView.getClass().getMethod("setSystemUiVisibility", new Class[]{int.class})
			.invoke(parentView, visiblity); 
			if(visiblity==View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
			{
				// A size of 0 means no zoom has been applied yet, so the layout is left alone.
				if(lastVideoWidth != 0 && lastVideoHeight != 0){
					FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(lastVideoWidth,lastVideoHeight
							, Gravity.CENTER);
					mSysSufView.setLayoutParams(lp1);
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	boolean hasPermanentMenuKey(){
		ViewConfiguration configuration=ViewConfiguration.get(this);
		try {
			Object result=configuration.getClass().getMethod("hasPermanentMenuKey").invoke(configuration);
			if(result!=null&&result instanceof Boolean)
			{
				return  Boolean.parseBoolean(result.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Also returned when the method lookup or call fails.
		return true;
	}
	
	void setIsVerticleDefault()
	{
		try
		{
			// An unparsable SDK string leaves mSdkVersion at 0, which turns off every API 11+
			// branch.
			mSdkVersion = Integer.valueOf(Build.VERSION.SDK);
		}
		catch (NumberFormatException e)
		{
			mSdkVersion = 0;
		}
		// Only API 11 to 13 are treated as not portrait by default.
		if(mSdkVersion>10&&mSdkVersion<14)
		{
			isVerticleDefault=false;
		}
	}
	
	void setOrientation() {
		// Angles fall into four buckets: below 45 or above 315, 45 to 135, 136 to 224, and 225 to
		// 315. Every int lands in one, and isVerticleDefault picks the mapping.
		if(angulation<45||angulation>315)
		{
			if(isVerticleDefault)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			}
		}
		else
		{
			if(angulation>=45&&angulation<=135)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			else if(angulation>135&&angulation<225)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>=225&&angulation<=315)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			}															
		}
	}
	
	public void initInterval()	{
		if(angulation<45||angulation>315)
        {
        	interval=1;
        }
        else
        {
           if(angulation>=45&&angulation<=135)
              {
				interval=2;
			  }
			else if(angulation>135&&angulation<225)
			  {
				interval=3;
			  }
			else if(angulation>=225&&angulation<=315)
			  {
				interval=4;
			  }
        }
		// -1 marks "not yet set", so lastInterval takes the first computed interval only once.
		// After that it is 1 to 4.
		if(lastInterval==-1)
		{
			this.lastInterval=interval;
		}
	}
	
	void changeOrientation() {
		// This requests only the landscape variants. An angle whose target matches the default
		// orientation leaves the current request as it is.
		if(angulation<45||angulation>315)
		{
			if(!isVerticleDefault)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			if(angulation>=45&&angulation<=135)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>135&&angulation<225)
			{
				if(!isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			else if(angulation>=225&&angulation<=315)
			{
				if(isVerticleDefault)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}															
		}
	}

    public static boolean checkPlayerSystemMode(String path)
    {
        // Returns true for any path, including null.
        return true;

    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnValue=true;
		int keyCode=event.getKeyCode();
		int action=event.getAction();
		// Menu key-down is consumed even while locked. Menu key-up falls through to the lock check
		// below.
		if(keyCode==KeyEvent.KEYCODE_MENU&&action==KeyEvent.ACTION_DOWN)
		{
			if(!mLockScreen)
			{
				switchPlayContollerPanel();
			}
			returnValue=true;
		}
		else
		{
			if(audioManager==null)
			{
				// This is created lazily on the first non-menu key. The volume field holds the
				// stream maximum, not the current level.
				audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);   
		        volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
			}
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {   
				if("volume_key_valume".equals(Global.volumeKeySetting)){
		            if(flLight.getVisibility()==View.VISIBLE){
						flLight.setVisibility(View.GONE);
					}if(scale_tip.getVisibility()==View.VISIBLE){
						scale_tip.setVisibility(View.GONE);
					}if(llMid.getVisibility()==View.VISIBLE){
						llMid.setVisibility(View.GONE);
					}
		            if(llVolumeAndLight.getVisibility()==View.GONE){
						llVolumeAndLight.setVisibility(View.VISIBLE);
					}
		            //set volume  
		            if(flVoice.getVisibility()==View.GONE){  
		            	flVoice.setVisibility(View.VISIBLE);  
		            	currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
		            }
		            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP&&action==KeyEvent.ACTION_DOWN) {   
		            	currenVolume+=1;
		            
		            }else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN&&action==KeyEvent.ACTION_DOWN) { 
		            	currenVolume-=1;
					}
		            // This also runs on key-up, which redraws without a change.
		            changeVolumeView(); 
				}else if("volume_key_progress".equals(Global.volumeKeySetting)){
					if(event.getAction()==KeyEvent.ACTION_DOWN){
						if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
							// Volume up is routed through btnSeekBack and volume down through
							// btnSeek.
							seekOnClickListener.onClick(btnSeekBack);
						}else{
							seekOnClickListener.onClick(btnSeek);
						}
					}
				}
	            // Volume keys are consumed on both down and up, whatever the setting, so the
	            // system never handles them. Any other setting value makes them do nothing.
	            return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER&&action==KeyEvent.ACTION_DOWN){
				if(mLockScreen)
				{
					if(Global.screen_ratation)
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}
					if(Global.screenTips)
					{
						showToast(getResources().getString(R.string.unlock_screen));
					}
					unlockPanel();
					return true;
				}
			}else{
				// While locked, every key except the handled ones is swallowed and a tip is shown.
				if(mLockScreen)
				{
					showLockTips();
					return true;
				}
			}
			returnValue=super.dispatchKeyEvent(event);
		}
		return returnValue;
	}
	
	void changeScale()
	{		
		// This is float division, so a zero videoHeight gives Infinity or NaN instead of throwing.
		float f_w_h = (float)videoWidth / (float)videoHeight;
		Log.e("SystemPlayer", "mFullScreenOnClickListener-->displayMode="+displayMode);  
		bottomBarTime = 0;
		int dstWidth=0;
		int dstHeight=0;
		Global.getRealSize(SystemPlayer.this);
		// These locals hide the fields h and w, so those fields are not touched here.
		int h = Global.realScreenHeight;
		int w = Global.realScreenWidth;
		// custom proportion
		if(displayMode==PLAY_DISPLAY_MODE_CUSTOM)
		{
			if(displayCustomScaleWidth!=0&&displayCustomScaleHeight!=0)
			{
				float f_w_h_custom=(float)w/(float)h;
				// For a 4:3 custom ratio on 1920x1080, 1.777 > 1.333, so the width is 4*1080/3 =
				// 1440 and the height is 1080. The multiply comes before the integer divide to
				// keep precision.
				if(f_w_h_custom>(float)displayCustomScaleWidth/(float)displayCustomScaleHeight)
				{
					dstWidth = displayCustomScaleWidth * h / displayCustomScaleHeight;
					dstHeight = h;
				}
				else
				{
					dstWidth = w;
					dstHeight = displayCustomScaleHeight * w / displayCustomScaleWidth;
				}
			}
		}
		else if(displayMode==PLAY_DISPLAY_MODE_FULL_SCREEN)
		{
			// Letterbox fit that keeps the video ratio inside the screen. For a 1920x1080 screen
			// and 640x480 video, the ratio is 1.333 and 1080*1.333 = 1440 < 1920, so the result is
			// 1440x1080.
			if(w>(int)(h*f_w_h))
			{
				w=(int)(h*f_w_h);
			}else {
				h=(int)(w/f_w_h);
			}
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==PLAY_DISPLAY_MODE_STRETCH)
		{
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==PLAY_DISPLAY_MODE_CUT)
		{
			float f_screen_w_h=(float)w/(float)h;
			
			// Fill mode grows one side until the screen is covered, so the result can exceed the
			// screen. For 1920x1080 and a 4:3 video only the second branch runs: h = 1920/1.333 =
			// 1440, giving 1920x1440. With equal ratios both branches run and agree.
			if(!(f_screen_w_h>f_w_h))
			{
				w=(int)(h*f_w_h);
			}
			if(!(f_screen_w_h<f_w_h))
			{
				h=(int)(w/f_w_h);
			}
			dstWidth=w;
			dstHeight=h;
		}
		else if(displayMode==PLAY_DISPLAY_MODE_SQUARE)
		{
			dstWidth=videoWidth;
			dstHeight=videoHeight;
		}
		// Every mode computes width and height into dstWidth and dstHeight, and they are passed
		// here height first. A displayMode outside 0 to 4, or mode 4 with a zero custom value,
		// passes 0 by 0.
		setSurfaceVideoSize(dstHeight, dstWidth);
	}
	
	void resizeVideoView(float scale)
	{
		
		try{			
		
		
		if(videoHeight>0&&videoWidth>0)
		{
			int width=mSysSufView.getWidth();
			int height=mSysSufView.getHeight();
			if(width!=0&&height!=0)
			{
				// Zoom scales the current view size. The width is clamped to
				// minVideoWidth..maxVideoWidth and the height is recomputed from the old view
				// ratio. For a 1000x500 view at scale 0.2, w = 200 becomes 240 and h =
				// 240*500/1000 = 120.
				int w = (int)((float)width*scale);
				int h = (int)((float)height*scale);
					if(w<minVideoWidth)
					{
						w=minVideoWidth;
						h=w*height/width;
					}
					else if(w>maxVideoWidth)
					{
						w=maxVideoWidth;
						h=w*height/width;
					}
				// Kept so controlSystemBar can put the zoomed size back after hiding the
				// navigation bar.
				lastVideoWidth=w;
				lastVideoHeight=h;
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(w,h
						, Gravity.CENTER);
				mSysSufView.getHolder().setFixedSize(w, h);
				mSysSufView.setLayoutParams(lp1);
				videoLayout.updateViewLayout(mSysSufView, lp1); 
				// The percent is relative to the video's own width. For w=240 and videoWidth=480
				// it shows 50%.
				int scaleText=(int) (((float)w/(float)videoWidth)*100);
				lightShowTime=3;
				scale_tip.setVisibility(View.VISIBLE);
				llVolumeAndLight.setVisibility(View.VISIBLE);
				flVoice.setVisibility(View.GONE);
				flLight.setVisibility(View.GONE);
				scale_tip.setText(scaleText+"%");
			}
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	void showScaleDialog()
	{
		scaleDialog = new Dialog(SystemPlayer.this,R.style.NoShadowDialogTheme); 
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_scale, null);
		final EditText scale1=(EditText) layout1.findViewById(R.id.scale1);
		scale1.setInputType(InputType.TYPE_CLASS_NUMBER);  
		scale1.setHint(String.valueOf(displayCustomScaleWidth));
		final EditText scale2=(EditText) layout1.findViewById(R.id.scale2);
		scale2.setHint(String.valueOf(displayCustomScaleHeight));
		scale2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button) layout1.findViewById(R.id.scale_ok);
		Button cancel = (Button) layout1.findViewById(R.id.scale_cancel);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Editable editable1=scale1.getEditableText();
				Editable editable2=scale2.getEditableText();
				String editString1=null,editString2=null;
				// An empty field falls back to its hint, which is the current value.
				if(editable1==null||"".equals(editable1.toString()))
				{
					if(scale1.getHint()!=null)
					{
						editString1=scale1.getHint().toString();
					}
				}
				else
				{
					editString1=editable1.toString();
				}
				if(editable2==null||"".equals(editable2.toString()))
				{
					if(scale2.getHint()!=null)
					{
						editString2=scale2.getHint().toString();
					}
				}
				else
				{
					editString2=editable2.toString();
				}
				try
				{
					// If parsing fails, the earlier values stay. If only the second parse fails,
					// the width is already updated.
					displayCustomScaleWidth=Integer.parseInt(editString1);
					displayCustomScaleHeight=Integer.parseInt(editString2);
				}catch(Exception e)
				{
					
				}
				// On invalid input the dialog stays open. The width is checked before the height.
				if(displayCustomScaleWidth<=0)
				{
					showToast(getString(R.string.player_invalid_width));
					// Every exit path, including errors, the cancel button and back or outside
					// touch, runs this same lastState check.
					if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY)
					{
						playerState=PLAY_STATE_PAUSE;
						switchPlayState();
					}
				}
				else if(displayCustomScaleHeight<=0)
				{
					showToast(getString(R.string.player_invalid_height));
					if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY)
					{
						playerState=PLAY_STATE_PAUSE;
						switchPlayState();
					}
				}
				else
				{
					changeScale();
					if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY)
					{
						playerState=PLAY_STATE_PAUSE;
						switchPlayState();
					}
					Global.lastCustomProportionHeight=displayCustomScaleHeight;
					Global.lastCustomProportionWidth=displayCustomScaleWidth;
					// Saved both under a key for this file and as the global last ratio.
					Setting.saveSetting(SystemPlayer.this, fileName+":custom_proportion_width", displayCustomScaleWidth);
					Setting.saveSetting(SystemPlayer.this, fileName+":custom_proportion_height", displayCustomScaleHeight);
					Setting.saveSetting(SystemPlayer.this, "player_last_proportion_height", Global.lastCustomProportionHeight);
					Setting.saveSetting(SystemPlayer.this, "player_last_proportion_width", Global.lastCustomProportionWidth);
					scaleDialog.dismiss();
				}
			}

			});
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY)
				{
					playerState=PLAY_STATE_PAUSE;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}

			});
		scaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(lastState==PLAY_STATE_PLAY&&playerState!=PLAY_STATE_PLAY)
				{
					playerState=PLAY_STATE_PAUSE;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
		});

		scaleDialog.setContentView(layout1);
		scaleDialog.setCanceledOnTouchOutside(true);
		Window window1 = scaleDialog.getWindow();
		WindowManager.LayoutParams lp1 = window1.getAttributes(); 
		lp1.width=Global.dialogWidth; 
		window1.setAttributes(lp1);
		scaleDialog.show();
	}
	
	
		/**
		 * On a missing path the activity finishes at once. Otherwise it reports the play, restores
		 * per-file settings, then builds the controls.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The previous instance is released before this one becomes Global.mSystemPlayer. The
			// 300 ms sleep blocks the main thread and delays this onCreate by that much.
			if (Global.mSystemPlayer!=null) {
				Global.mSystemPlayer.release();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			SystemPlayer.manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE) ;
			sp = PreferenceManager.getDefaultSharedPreferences(this);
    	    edit = sp.edit();
			System.currentTimeMillis();
			Log.e("SystemPlayer", "onCreate() start......");
			Global.mSystemPlayer=this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mHomeKeyBroadCastReceiver=new HomeKeyBroadCastReceiver();
			// Each receiver registered here needs a matching unregisterReceiver before the
			// activity is destroyed, or Android reports a leaked receiver.
			registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); 	
			WeiqianUtil.formatURl(SystemPlayer.this);
			mPhoneScreenReceiver=new PhoneScreenReceiver();
			 IntentFilter screenFilter = new IntentFilter();
		     screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		     screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		     // The screen receiver hears both screen-off and user-present (unlock) events.
		     registerReceiver(mPhoneScreenReceiver, screenFilter);
		     mTelephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		     mPhoneCommingListener=new PhoneCommingListener();
		     mTelephonyManager.listen(mPhoneCommingListener,PhoneStateListener.LISTEN_CALL_STATE);
		     setIsVerticleDefault();
		     // The listener fires on every sensor update. Rotation only follows it while
		     // auto-rotation is off and the screen is not locked, and only when the computed
		     // interval changes, so small movements inside one interval do not rotate again.
		     mOrientationEventListener = new OrientationEventListener(SystemPlayer.this,
	             SensorManager.SENSOR_DELAY_UI) {

	             @Override
	             public void onOrientationChanged(int orientation) {
	                 angulation = orientation;
	                 if (hasChecked == false) {
	                     hasChecked = true;
	                 }
	                 if (!Global.screen_ratation&&!mLockScreen) {
	                     initInterval();
	                     if (lastInterval != interval) {
	                         lastInterval = interval;
	                         changeOrientation();
	                     }
	                 }
	             }

	         };
	         mOrientationEventListener.enable();
			
			// setFlags only changes the bits named in the mask, so passing FLAG_FULLSCREEN as both
			// flags and mask sets just that one flag.
			if(mSdkVersion>=11){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
			}
			else
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			screenLockSetting=Setting.getByKey("setting_key_screen_lock", "display_progress").toString();
			// With auto-rotation off, landscape is forced and the sensor interval is applied once
			// now, instead of waiting for the first orientation event.
			if (!Global.screen_ratation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				initInterval();
				changeOrientation();
			}else{
				//自动旋转
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			// A new MediaPlayer is created on every onCreate and stored in the shared static
			// field.
			mSysMp=new MediaPlayer();
			fromPlaylist=getIntent().getBooleanExtra("EXT_PLAY_LIST", false);
			// 初始化参数
			fileName = getIntent().getStringExtra("EXT_FILE_PATH");

			// finish() does not return, so only the else branch keeps view setup from running when
			// no path was passed.
			if (fileName == null) {
				needMiniVideoWindow=false;
				finish();
			}else{
				// Lookup order is the cached mediaHashMap keyed by path, then a fresh
				// getAllInfoToItem; currentItem may still end up null.
				if (MediaLibrary.mediaHashMap!=null) {
					currentItem=MediaLibrary.mediaHashMap.get(fileName);
				}
				if (currentItem==null) {
					currentItem=MediaLibrary.getAllInfoToItem(fileName);
				}
				// The play report is sent even when currentItem is null, carrying only the user
				// id, time zone and open time.
				MediaInfoBean bean=new MediaInfoBean();
				bean.user_id=MoboNetUtil.getUUID(SystemPlayer.this);
				if (currentItem!=null) {
					bean.file_hash=currentItem.hashValue;
					bean.file_name=currentItem.fileName;
					// The extension is the text after the last '.', so "a.b.mp4" gives "mp4". A
					// path with no dot yields the whole path, since lastIndexOf returns -1 and -1
					// + 1 = 0.
					bean.file_ext = currentItem.filefullpath.substring(currentItem.filefullpath.lastIndexOf('.')+1);
					bean.file_size=currentItem.fileSize+"";
					// Duration goes out in seconds, so videoFullTime 125000 ms is sent as "125".
					// open_time is likewise Unix seconds.
					bean.file_duration=(currentItem.videoFullTime/1000)+"";
					if (currentItem.resolution!=null) {
						// Resolution is read as "WIDTHxHEIGHT"; "1280x720" gives width "1280" and
						// height "720".
						bean.file_width=currentItem.resolution.split("x")[0];
						bean.file_height=currentItem.resolution.split("x")[1];
					}else {
						bean.file_width="";
						bean.file_height="";
					}
				}
				bean.time_zone=TimeZone.getDefault().getID()+"";
				bean.open_time=(System.currentTimeMillis()/1000)+"";
				MoboNetUtil.mediaFilePlayed(SystemPlayer.this, bean, null);
				if (currentItem!=null) {
					decodeAudioBySoft=currentItem.decodeAudioBySoft;
				}
				
				// The subtitle delay is stored per file under "<path>:subtitle_dely". Any parse
				// failure leaves it at 0.
				try {
					subtitleLoadDely=Global.parseLong(Setting.getByKey(fileName+":subtitle_dely", 0l).toString());
				} catch (Exception e) {}
				// lp is the window's attribute object; brightness edits only take effect once
				// passed back through setAttributes.
				if(lp==null)
					lp=getWindow().getAttributes();
				// Per-file volume and brightness are restored only when this setting is on. A
				// stored -1.0f means nothing was saved for this file, so the Global defaults apply
				// when they are set.
				if (Global.save_brightness_volume) {
				//音量
					if(audioManager==null){
						audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
					    // volume holds the maximum music stream index, read only when audioManager
					    // is created here.
					    volume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
					}
					try {
						Object obj=Setting.getByKey(fileName+":vol", -1.0f);
						
						// The cast throws if the stored value is not a Float. The catch then
						// leaves the volume unchanged.
						if((Float)obj==-1.0f){
							if (Global.defaultVolume!=-1.0f) {
								// The float volume is truncated to a stream index, so 7.9 becomes
								// 7.
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Global.defaultVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
								currenVolume=Global.defaultVolume;
							}
						}else{
							currenVolume=Global.parseFloat(obj.toString());
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currenVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						}
					} catch (Exception e) {}
					//亮度
					try {
						Object obj=Setting.getByKey(fileName+":lig", -1.0f);
						// screenBrightness ranges from 0 to 1. Zero or below is replaced with 0.4
						// so playback never starts on a dark screen.
						if((Float)obj==-1.0f){
							if (Global.defaultLight!=-1.0f) {
								if(Global.defaultLight>0f)
									lp.screenBrightness = Global.defaultLight;
								else 
									lp.screenBrightness = 0.4f;
							}
						}else{
							currentLight=Global.parseFloat(obj.toString());
							
							if (currentLight<=0) {
								currentLight=0.4f;
							}
							lp.screenBrightness=currentLight;
						}
					} catch (Exception e) {}
					getWindow().setAttributes(lp);
					// currentLight reads back whatever was applied: the restored value, the
					// default, or the window's earlier brightness if neither was set.
					currentLight = lp.screenBrightness;
				} else {
					// Without saved settings, brightness always starts at 0.4.
					lp.screenBrightness = 0.4f;
					getWindow().setAttributes(lp);
				}
				//自定义比例
				Object customWidthObj=Setting.getByKey(fileName+":custom_proportion_width", -1);
				// Only Integer values are accepted. -1 means no custom ratio for this file, so the
				// last custom ratio used anywhere is taken instead; the same applies to height
				// below.
				if(customWidthObj!=null&&customWidthObj instanceof Integer) {
					displayCustomScaleWidth=Global.parseInt(customWidthObj.toString());
					if (displayCustomScaleWidth==-1) {
						displayCustomScaleWidth=Global.lastCustomProportionWidth;
					}
				}
				Object customHeightObj=Setting.getByKey(fileName+":custom_proportion_height", -1);
				if(customHeightObj!=null&&customHeightObj instanceof Integer) {
					displayCustomScaleHeight=Global.parseInt(customHeightObj.toString());
					if (displayCustomScaleHeight==-1) {
						displayCustomScaleHeight=Global.lastCustomProportionHeight;
					}
				}
				// The per-file display mode is restored only when saveProportionAuto is on;
				// otherwise displayMode stays 0. A stored -1 falls back to the last mode used.
				if (Global.saveProportionAuto) {
					Object proportionObj=Setting.getByKey(fileName+":proportion", -1);
					if(proportionObj!=null&&proportionObj instanceof Integer) {
						displayMode=Global.parseInt(proportionObj.toString());
						if (displayMode==-1) {
							displayMode=Global.lastProportion;
						}
					}
				}
				// Every findViewById below depends on this layout being set first.
				setContentView(R.layout.systemplayer);
				widthSpec = View.MeasureSpec.makeMeasureSpec(  
	                    0,   
	                    View.MeasureSpec.UNSPECIFIED); 
				heightSpec = View.MeasureSpec.makeMeasureSpec(  
	                    0,   
	                    View.MeasureSpec.UNSPECIFIED);
				 player_back=(ImageView) findViewById(R.id.player_back);
				if(!Global.hasSmartBar()&&Global.hasBackKey())
            		player_back.setVisibility(View.GONE);
            	else
            		player_back.setVisibility(View.VISIBLE);
				 player_back.setOnClickListener(mOnClickListener);
				 tvCurrTime=(TextView) findViewById(R.id.tvCurrTime);
				 tvDtime=(TextView) findViewById(R.id.tvDTime);
				 tvInfo=(TextView) findViewById(R.id.tvInfo);
				 tvFps=(TextView) findViewById(R.id.tvFps);
				 btnInfo=(ImageButton) findViewById(R.id.BtnInfo);
				 flMain=(FrameLayout) findViewById(R.id.FLMain);
				 llMid=(LinearLayout) findViewById(R.id.llMid);
				 llMid.setVisibility(View.GONE);
				 tvMidCurrentTime=(TextView) findViewById(R.id.tvMidCurrentTime);
				 tvSubtitle=(TextView) findViewById(R.id.tvSubtitle);
				 imageSubtitle=(ImageView) findViewById(R.id.imageSubtitle);
				 tvSubtitle.setVisibility(View.VISIBLE);
				 imageSubtitle.setVisibility(View.VISIBLE);
				 
				 try {
					 // The text size is stored as a string. An unparsable value falls back to
					 // 14sp, and an unknown color string falls back to white.
					 String textSize=Setting.getByKey(getResources().getString(R.string.setting_key_subtitle_textsize), "14").toString();
					 tvSubtitle.setTextSize(Float.valueOf(textSize));
				 } catch (Exception e) {
					 tvSubtitle.setTextSize(14);
				 }
				 try {
					 String color=Setting.getByKey(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF").toString();
					 tvSubtitle.setTextColor(Color.parseColor(color));
				 } catch (Exception e) {
					 tvSubtitle.setTextColor(Color.WHITE);
				 }
				 tvMessage=(TextView) findViewById(R.id.tvMessage);
				 tvFileName=(MarqueeText) findViewById(R.id.tvfilename);
				 mTopMessagePanel=(LinearLayout) findViewById(R.id.llTopMid);
				 mTopMessagePanel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomBarTime=0;
					}
				});
				 mBatteryInfo=new BatteryInfo(this);
				 mBatteryInfo.initBatteryInfo();
				 tvSubtitle.setText("");
				 tvSeekingTime=(TextView) findViewById(R.id.tvSeekingTime);
				 btnSeekingOk=(Button) findViewById(R.id.btnSeekingOK);
				 
				 tvSeekingTime.setOnClickListener(seekOnClickListener);
				 btnSeekingCancel=(Button) findViewById(R.id.btnSeekingCancel);
				 btnSeekingCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						seekIngTime=0;
						 tvFileName.setVisibility(View.VISIBLE);
						 tvMessage.setVisibility(View.VISIBLE);
					}
				});
				 mGestureDetector=new GestureDetector(this,new MyGestureListener());
				 playerLayout=(LinearLayout) findViewById(R.id.player_layout);
				 // This fires on every layout pass, not just once. The bars are repositioned each
				 // time, except while isFirst is true.
				 playerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
						@Override
						public void onGlobalLayout() {
							 if (!isFirst) {
								 setBottomLayout();
								 setTopLayout();
							 }
					}
				});
				 llVolumeAndLight=(LinearLayout) findViewById(R.id.llVolumeAndLight);
				 flVoice=(RelativeLayout) findViewById(R.id.flvolume);
				 flLight=(FrameLayout) findViewById(R.id.fllight);
				 iviewLight=(ImageView) findViewById(R.id.iviewlight);
				 iviewHeavy=(ImageView) findViewById(R.id.iviewheavy);
				 tvVolume=(TextView) findViewById(R.id.tvVolume);
				 tvLight=(TextView) findViewById(R.id.tvlight);
				 flLockPanel=(RelativeLayout) findViewById(R.id.flLockPanel);
				 flLockPanel.setVisibility(View.GONE);
				 // The lock panel starts below the status bar by setting its top margin to the
				 // status bar height.
				 FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					int topHeight = Global.getStatusBarHeight(SystemPlayer.this);
					mParams.topMargin = topHeight;
				 flLockPanel.setLayoutParams(mParams);
				 lockedScreen=(ImageView) findViewById(R.id.ivLockedIcon);
				 lockedScreen.setOnClickListener(small_click_listener);
				 flLockPanel.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showLockTips();
						return true;
					}
				});
				 btnInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideAd(1);
						setPlayerResult(false);
						needMiniVideoWindow=false;
						finish();
					}
				});
				 playList=(ArrayList)getIntent().getSerializableExtra("EXT_LOCAL_PLAY_LIST");
				 playingIndex=getIntent().getIntExtra("EXT_LOCAL_PLAY_INDEX", 0);
				 mStartTime = getIntent().getLongExtra("EXT_START_TIME", 0);
				 mCurrentPath = getIntent().getStringExtra("EXT_FILE_PATH");
				 videoLayout = (FrameLayout)findViewById(R.id.player_video_layout);
				 musicLogo=(ImageView)findViewById(R.id.music_logo);
				 
				 mWeiqianImageView=(WeiqianImageView)findViewById(R.id.mobo_weiqian_add);
				 weiqianVideoLayout=(LinearLayout)findViewById(R.id.weiqian_video_layout);
				 
				 mWeiqianImageView.setVisibility(View.GONE);
				 mWeiqianVideoViewLib=new WeiqianVideoViewLib(SystemPlayer.this, weiqianVideoLayout);
				 image_ad_layout=(RelativeLayout)findViewById(R.id.image_ad_layout);
				 FrameLayout.LayoutParams params4=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				int topHeight1 = Global.getStatusBarHeight(SystemPlayer.this);
					params4.topMargin = topHeight1;
				 params4.gravity=Gravity.CENTER_HORIZONTAL;
				 image_ad_layout.setLayoutParams(params4);
				 mRecommendAdData=(RecommendAdData) new DataSaveLib(SystemPlayer.this, "", "recommend_ad_setting.tmp").getData();
				 pauseStopAdData=(TableScreenAdData) new DataSaveLib(SystemPlayer.this, "", "duomeng_banner_ad_setting.tmp").getData();
				 mRecordLib=new RecordLib();
				 mRecordLib.read();
				 // lastType cycles 1, 2, 3 across launches: a stored 3 becomes 1, and the default
				 // 1 becomes 2. Integer.parseInt throws on a non-numeric stored value.
				 Object object=Setting.getByKey("lastType", 1);
				 if (object!=null&&!"".equals(object.toString())) {
					 lastType=Integer.parseInt(object.toString());
				}
				 lastType++;
				 if (lastType>3) {
					lastType=1;
				}
		         mWeiqianImageView.setLib(mRecordLib);
		         mWeiqianVideoViewLib.setLib(mRecordLib);
				 initVideoView();
				 isStreaming(fileName);
				 mPlayContollerPanel = (LinearLayout)findViewById(R.id.LLControllerPanel);
				 bottom_layout=(LinearLayout) findViewById(R.id.LinearLayout03);
				 
				 bottom_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomBarTime=0;
					}
				});
				 btnPlay=(ImageButton) findViewById(R.id.BtnPlay);
				 btnPlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							switchPlayState();
						} catch (Exception e) {
						}
					}
				});
				 btnSeek=(ImageButton) findViewById(R.id.BtnSeek);
				 btnSeek.setOnClickListener(seekOnClickListener);
				 seek_layout=(RelativeLayout)findViewById(R.id.seek_layout);
				 FrameLayout.LayoutParams bottomParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				 mPlayContollerPanel.measure(widthSpec, heightSpec);
				 seek_layout.measure(widthSpec, heightSpec);
				 // This puts the seek layout's bottom at the controller height minus half its own
				 // height, plus 3dip, so the bar straddles the panel's top edge. For example, a
				 // 120px panel, a 40px seek layout and 3dip = 6px give 120 - 20 + 6 = 106.
				 int height=mPlayContollerPanel.getMeasuredHeight()-seek_layout.getMeasuredHeight()/2+Global.dip2px(SystemPlayer.this, 3.0f);//底bar高度-进度条布局高度/2+3dip
			         bottomParams.bottomMargin=height;
			        bottomParams.gravity=Gravity.BOTTOM;
			         seek_layout.setLayoutParams(bottomParams);
				 playerSeekBar=(SeekBar) findViewById(R.id.seek);
				 playerSeekBar.setOnSeekBarChangeListener(
						 new SeekBar.OnSeekBarChangeListener() {
							private int currentprogress=0;
							 @Override
									public void onProgressChanged(SeekBar seekBar,
											int progress, boolean fromUser) {

										// Progress is in seconds and is multiplied by 1000 for the
										// millisecond time display.
										currentprogress=progress;
										String currText = CMPlayer.playtime2Display(progress * 1000);
										tvCurrTime.setText(currText);
										tvMidCurrentTime.setText(currText);
										if(isValidteLoopPart())
										{
											// Progress is in whole seconds and the loop end is
											// scaled the same way, so the "-1" makes the test
											// equal to progress >= end. For example, an end of 90
											// gives 89999, and progress 90 is the first value to
											// jump.
											if(progress*1000>=recyle_partly_end_time*1000-1){
												playNextOrPrev(true);
											}
										}
							}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
										bottomBarTime=0;
										isPlayerSeekBarTracking=true;
										if (llVolumeAndLight.getVisibility()==View.VISIBLE) {
											llVolumeAndLight.setVisibility(View.GONE);
										}
										llMid.setVisibility(View.VISIBLE);
									}

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										// The actual seek happens only when the drag is released,
										// not on each progress change. The mid-screen time is
										// hidden one second later.
										isPlayerSeekBarTracking=false;
										playerSeek(currentprogress*1000);
										currentprogress=0;
										// This Handler binds to the main looper, since the
										// callback runs on the UI thread.
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												llMid.setVisibility(View.GONE);
											}
										}, 1000);
									}
								});
				 btnSeekBack=(ImageButton) findViewById(R.id.BtnSeekBack);
				 btnSeekBack.setOnClickListener(seekOnClickListener);
				 btnFullScreen=(ImageButton) findViewById(R.id.BtnFullScreen);
				 btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
				 // Modes 0 to 4 each get their own icon; any other value keeps the layout's
				 // default icon.
				 if (displayMode==PLAY_DISPLAY_MODE_FULL_SCREEN) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_full_screen);
				}else if (displayMode==PLAY_DISPLAY_MODE_STRETCH) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_stretch);
				}else if (displayMode==PLAY_DISPLAY_MODE_CUT) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_cut);
				}else if (displayMode==PLAY_DISPLAY_MODE_SQUARE) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_11);
				}else if (displayMode==PLAY_DISPLAY_MODE_CUSTOM) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_custom);
				}
				 scale_tip=(TextView) findViewById(R.id.scale_tip);
				 llVolumeAndLight.setVisibility(View.GONE);
				 scale_tip.setVisibility(View.GONE);
				 mTimer=new Timer();
				 // TimerMethod first runs after 500 ms, then every 1000 ms, on the Timer's own
				 // thread rather than the UI thread. View changes made from it must be posted to
				 // the UI thread.
				 mTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							TimerMethod();
						}
					}, 500,1000);
				 CMPlayer.addHeader(flMain, this);
				 topBg=findViewById(R.id.viewLockTopBackgrand);
			     topValue=findViewById(R.id.viewLockTopValue);
			     bottomBg=findViewById(R.id.viewLockBottomBackgrand);
			     bottomValue=findViewById(R.id.viewLockBottomValue);
			     unLockScreen=(ImageView)findViewById(R.id.ivLockIcon);
			     play_mode=(ImageView)findViewById(R.id.play_mode);
			     switch_audio_track=(ImageView)findViewById(R.id.switch_audio_track);
			     switch_subtitle=(ImageView)findViewById(R.id.switch_subtitle);
			     player_playlist_img=(ImageView)findViewById(R.id.player_playlist_img);
			     unLockScreen.setOnClickListener(small_click_listener);
			     play_mode.setOnClickListener(small_click_listener);
			     switch_audio_track.setOnClickListener(small_click_listener);
			     switch_subtitle.setOnClickListener(small_click_listener);
			     player_playlist_img.setOnClickListener(small_click_listener);
			     topTitle=(TextView)findViewById(R.id.top_title);
			     bottomTitle=(TextView)findViewById(R.id.bottom_title);
			     // The seek buttons show in landscape or when auto-rotation is off, unless
			     // internal_type is 1. In portrait with auto-rotation on, they are hidden.
			     if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE||!Global.screen_ratation) {
			    	 btnSeek.setVisibility(View.VISIBLE);	
			    	 btnSeekBack.setVisibility(View.VISIBLE);	
			    	 if (Global.internal_type==1) {
						btnSeekBack.setVisibility(View.GONE);	
			    	 }
			    	 if (Global.internal_type==1) {
			    		btnSeek.setVisibility(View.GONE);	
			    	 }
					}else if(Global.screen_ratation){
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							 btnSeek.setVisibility(View.GONE);	
					    	 btnSeekBack.setVisibility(View.GONE);
						}
					}
			     batteryBg = (ImageView) findViewById(R.id.battery_change_bg);
			     batteryValue = (ImageView) findViewById(R.id.battery_change_value);
			     batteryCharging = (ImageView) findViewById(R.id.battery_charging);
			     batterInfo = (TextView) findViewById(R.id.battery_info);
			     batteryCharging.setVisibility(View.GONE);
			     tvMessage.setText("");
			     batterInfo.setText("");
			     batteryInfoLayout = (LinearLayout) findViewById(R.id.battery_info_layout);
			     batteryInfoLayout.setOnClickListener(batteryInfoListener);
			     tvMessage.setOnClickListener(batteryInfoListener);
			     batteryBg.setOnClickListener(batteryInfoListener);
			     playerState=PLAY_STATE_PLAY;
			     if (!Setting.bShowBettoryMsg) {
					mTopMessagePanel.setVisibility(View.GONE);
				}
			     enableScreenOnSetting();
			     llSlideBarRight=(FrameLayout) findViewById(R.id.llSiderBarRight);
			     llSlideBarLeft=(LinearLayout) findViewById(R.id.llSiderBarLeft);
			     llSlideBarLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						llSlide.setVisibility(View.GONE);
						// On API 11+, closing the sidebar brings the soft key bar back only when
						// system UI is visible and home was not pressed.
						if (mSdkVersion>=11&&getWindow().getDecorView().getSystemUiVisibility()==View.SYSTEM_UI_FLAG_VISIBLE&&!isHomeKeyPressed) {
							isVisible=true;
							switchSoftKeyBarVisiblity();
						}
					}
				});
			     llSlide=(LinearLayout)findViewById(R.id.LLSider);
			     llSlide.setVisibility(View.GONE);
			     llSlide.setOnClickListener(null);
			     tv_path=(TextView)findViewById(R.id.slide_video_name);
			     tv_info=(TextView)findViewById(R.id.slide_video_info);
			     tv_play_next=(TextView)findViewById(R.id.slide_play_next);
			     // With a teleplay list or playlist, Global.currentIndex is advanced before the
			     // bound check. Past the end of the teleplay list, and not from a playlist, the
			     // no_next toast is shown instead of closing.
			     if (Global.teleplayList.size()>1||fromPlaylist) {
					tv_play_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Global.currentIndex++;
							if ((Global.currentIndex>=Global.teleplayList.size())&&!fromPlaylist) {
								 showToast(getResources().getString(R.string.no_next));
							}else{
								hideAd(1);
								setPlayerResult(true);
								needMiniVideoWindow=false;
								finish();
							}
						}
					});
				}else{
					// For a single file, the button reads as stop and closes with result false.
					tv_play_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideAd(1);
							setPlayerResult(false);
							needMiniVideoWindow=false;
							finish();
						}
					});
					tv_play_next.setText(R.string.sto_play);
				}
			     if (Global.teleplayList.size()>1) {
			    	 // The button is clickable only when a later episode exists in the teleplay
			    	 // list.
			    	 if (Global.currentIndex>=0&&Global.currentIndex<Global.teleplayList.size()-1) {
			    		 tv_play_next.setClickable(true);
			    	 }
				}
			     if (currentItem!=null) {
			    	 String resolution=currentItem.resolution;
			    	 if (resolution==null) {
			    		 // A missing resolution is shown as a blank.
			    		 resolution=" ";
			    	 }
			    	 tv_path.setText(currentItem.fileName);
			    	 tv_info.setText(MainActivity.formatFileSize(currentItem.fileSize)+" "+
							MainActivity.formatTime(currentItem.videoFullTime)+" "+resolution);
			     }
			     player_playlist_layout=(RelativeLayout)findViewById(R.id.player_playlist_layout);
			     setTopLayout();
			     player_playlist1=(RelativeLayout)findViewById(R.id.player_playlist1);
			     player_playlist=(ListView)findViewById(R.id.player_playlist);
			     player_playlist.setOnScrollListener(mOnScrollListener);
			     // The playlist is one fifth of the screen width; a 1920px screen gives 384px.
			     RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Global.screenWidth/5,RelativeLayout.LayoutParams.WRAP_CONTENT);
				  
			     player_playlist.setLayoutParams(params);
			     player_playlist.setDivider(null);
			     player_playlist_layout.setVisibility(View.GONE);
			     // With no list, or an empty one, the playlist button is hidden and no adapter is
			     // set.
			     if (playList!=null&&playList.size()>0) {
			    	 playerListAdapter=new PlayerListAdapter(SystemPlayer.this);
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
			     btnOption=(ImageButton) findViewById(R.id.BtnOptionPannel);
			     btnOption.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomBarTime=0;
						//Desc:show menu on button click
						showMoreDialog(v);
					}
				});
			    initVideoCutLayout();
			    downloadLayout=(LinearLayout)findViewById(R.id.mbo_download_layout);
			    downloadImage=(ImageView)findViewById(R.id.mbo_download_img);
			    downloadImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(SystemPlayer.this,DownloadService.class);
						DownloadData downloadData=new DownloadData();
						downloadData.fileName=filename;
						if (fileName.contains(".")) {
							downloadData.format=filename.substring(filename.indexOf(".")+1);	
						}else{
							downloadData.format="";	
						}
						downloadData.downloadUrl=fileName;
						
						intent.putExtra("msg_download_data", downloadData);
						intent.putExtra("msg_download_key", 1);
						startService(intent);
					}
				});
			 screenShot=(ImageView)findViewById(R.id.screen_shot);
			 // Streams hide the video-cut controls. Local files hide the download control, and
			 // audio files also hide video-cut.
			 if (isStreaming) {
				player_video_cut_btn_layout.setVisibility(View.GONE);
			}else{
				if (MediaLibrary.checkIsMusic(fileName)) {
					player_video_cut_btn_layout.setVisibility(View.GONE);
				}
				downloadLayout.setVisibility(View.GONE);
			}
			  searchSubtitleOnline=(LinearLayout)findViewById(R.id.subtitle_search_online);
			  searchSubtitleLocal=(LinearLayout)findViewById(R.id.subtitle_search_local);
			  switchSubtitle=(LinearLayout)findViewById(R.id.subtitle_switch);
			  localSubtitleBut=(Button)findViewById(R.id.subtitle_search_local_but);
			  onLineSubtitleBut=(Button)findViewById(R.id.subtitle_search_online_but);
			  switchSubtitleBut=(Button)findViewById(R.id.subtitle_switch_but);
			  subtitlePrev=(Button)findViewById(R.id.subtitle_calibrat_prev);
			  subtitleAfter=(Button)findViewById(R.id.subtitle_calibrat_after);
			  subtitleCalibration=(TextView)findViewById(R.id.subtitle_calibration);
			  subtitleCalibratLayout=(LinearLayout)findViewById(R.id.subtitle_calibrat_layout);
			  
			  flMain.setOnTouchListener(mOnTouchListener_2);
			  // Online subtitle search is offered only when checkWifi() passes.
			  if (!checkWifi()) {
				onLineSubtitleBut.setVisibility(View.GONE);
			}
			  if (mSubtitle==null) {
				subtitleCalibratLayout.setVisibility(View.GONE);
			}
			  String dely;
			  // The delay is shown in seconds with an explicit sign: 1500 becomes "+1.5" and -500
			  // becomes "-0.5".
			  if (subtitleLoadDely<0) {
					dely=subtitleLoadDely/1000.0f+"";
				}else{
					dely="+"+subtitleLoadDely/1000.0f;
				}
			  subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration),dely));
			  localSubtitleBut.setOnClickListener(mOnClickListener);
			  onLineSubtitleBut.setOnClickListener(mOnClickListener);
			  switchSubtitleBut.setOnClickListener(mOnClickListener);
			  searchSubtitleLocal.setOnClickListener(mOnClickListener);
			  searchSubtitleOnline.setOnClickListener(mOnClickListener);
			  switchSubtitle.setOnClickListener(mOnClickListener);
			  subtitlePrev.setOnClickListener(mOnClickListener);
			  subtitleAfter.setOnClickListener(mOnClickListener);
			  subtitleCalibration.setOnClickListener(mOnClickListener);
			  if (currentItem!=null&&currentItem.subtitleList!=null&&currentItem.subtitleList.size()>0) {
					switch_subtitle.setVisibility(View.VISIBLE);
				}else{
					switch_subtitle.setVisibility(View.GONE);
				}
			  System.currentTimeMillis();
			  if (mSdkVersion>=11) {
				 // Visibility 0 means the system bars are shown. Then the timers are reset, and
				 // either the unlock icon or the controller panel is brought back. Any other value
				 // hides the unlock icon while the screen is locked.
				 mOnSystemUiVisibilityChangeListener=new View.OnSystemUiVisibilityChangeListener() {
					
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if(visibility==View.SYSTEM_UI_FLAG_VISIBLE){
							bottomBarTime=0;
							mLockTipsHideTime=7;
							if (mLockScreen) {
								if (unlock!=null&&!unlock.isShown()) {
									unlock.setVisibility(View.VISIBLE);
								}
								if (!isHomeKeyPressed&&!isVisible) {
									switchSoftKeyBarVisiblity();
								}
							}else if (!mShownPlayContollerPanel) {
								switchPlayContollerPanel();
							}
							if (!isCutFirst) {
								setVideoCutBottomLayout();
							}
						}else {
							if (!isCutReDraw) {
								setVideoCutBottomLayoutFull();
							}
							isVisible=false;
							if (mLockScreen) {
								if (unlock!=null&&!unlock.isShown()) {
									unlock.setVisibility(View.GONE);
								}
							}
						}
					}
				};
			}
			  player_quick_seek_invisible=(ImageView)findViewById(R.id.player_quick_seek_invisible);
			  player_quick_seek_invisible.setFocusable(true);
			  player_quick_seek_invisible.setClickable(true);
			  player_quick_seek_visible=(ImageView)findViewById(R.id.player_quick_seek_visible);
			  player_center_image=(ImageView)findViewById(R.id.player_center_image);
			  player_seek_image=(QuickSeekView)findViewById(R.id.player_seek_image);
			  player_seek_image.setProgressChangedListener(mProgressChangedListener);
			  player_seek_image.setBigThumbnail(player_center_image);
			  player_quick_seek_invisible.setOnClickListener(mOnClickListener);
			  player_quick_seek_visible.setOnClickListener(mOnClickListener);
			  // Quick seek is hidden in portrait and for audio files.
			  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT||MediaLibrary.checkIsMusic(fileName)) {
				  player_quick_seek_visible.setVisibility(View.GONE);	
		   	 }
			}
		}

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

		int duration = 0;
		try {
			duration = mSysMp.getDuration();
		} catch (Exception e) {

		}
		return duration;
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

	private void procTitle(long currTime) {
		String text = null;
		Bitmap bitmap = null;
		if (mSubtitle != null) {
			// Type 1 also draws bitmap subtitles. A null bitmap clears the previous image.
			if (mSubtitle.subtitleType == 1) {
				bitmap = mSubtitle.getImageSubtitle((int) (currTime - subtitleLoadDely));
				subtitleCalibratLayout.setVisibility(View.VISIBLE);
				if (bitmap != null) {

					imageSubtitle.setImageBitmap(bitmap);
				} else {
					imageSubtitle.setImageBitmap(null);
				}
			}
			text = mSubtitle.getTextSubtitle((int) (currTime - subtitleLoadDely));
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
					if (play_recyle_mode == loop_mode_off) {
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
			currentItem = null;
			if (MediaLibrary.mediaHashMap != null) {
				currentItem = MediaLibrary.mediaHashMap.get(fileName);
			}
			if (currentItem == null) {
				currentItem = MediaLibrary.getAllInfoToItem(fileName);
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
				if (MediaLibrary.checkIsMusic(fileName) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
			if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
				playerState = PLAY_STATE_PAUSE;
				switchPlayState();
			}

			String path = data.getStringExtra("subtitlePath");
			// The subtitle path may be null if the result carried no "subtitlePath" extra.
			addSubtitle(path, null);
			exchangeSubtitle();
		}
	}

	void initVideoView() {

		mSysSufView = new SurfaceView(this);

		// Index 0 puts the surface beneath the other children of videoLayout.
		videoLayout.addView(mSysSufView, 0);
		surfaceHolder = mSysSufView.getHolder();
		// This buffer type matters only before API 11 and is ignored after that.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		sendMessage(msg_show_ad, 0);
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

    /**
     * After 8 seconds, if the panel is still shown, message 0 is sent to handler. A new thread
     * starts on every onStart, and earlier ones are not cancelled.
     */
    public class HideControllPanelThread extends Thread {

        @Override
        public void run() {

            try {
                Thread.sleep(8000);
                if (mShownPlayContollerPanel) {
                    Message msg = new Message();
                    msg.what = MSG_ID_HIDE_CONTROLLPANEL_AUTO;
                    handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        HideControllPanelThread hideControllPanelThread = new HideControllPanelThread();
        hideControllPanelThread.start();

        android.util.Log.e("CMPlayer", "onStart()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The d-pad seeks only when the panel is hidden. While the panel is shown, these keys just
        // zero bottomBarTime. Every branch ends by returning false.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (mShownPlayContollerPanel == false) {
                seekOnClickListener.onClick(btnSeekBack);
            } else {
                bottomBarTime = 0;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            if (mShownPlayContollerPanel == false) {
                seekOnClickListener.onClick(btnSeek);
            } else {
                bottomBarTime = 0;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            try {

                if (mShownPlayContollerPanel == false) {
                    switchPlayState();

                }
            } catch (Exception e) {}

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (player_video_cut_btn_tip.getVisibility() == View.VISIBLE) {
                player_video_cut_btn_tip.setVisibility(View.GONE);
            }
            if (is_show_cut_tip) {
                edit.putBoolean("show_cut_tip", false);
                edit.commit();
            }
            if (isCut) {
                // 1 means playing, as in onPrepared where it is set just before start. Forcing 0
                // makes switchPlayState resume playback that the cut screen paused.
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

                // An unfinished cut of type 0 whose command is still running is cancelled through
                // the cut_back button's own handler.
                if (!isCutFinish && cutType == 0 && mCommenCommandLibGif != null
                        && mCommenCommandLibGif.hasStopped() == false) {
                    cut_back.performClick();
                }
            } else {
                if (llSlide.getVisibility() == View.VISIBLE) {
                    llSlide.setVisibility(View.GONE);

                    // On API 11 and above, closing the slide panel restores the system bars,
                    // unless home was pressed.
                    if (mSdkVersion >= 11 && getWindow().getDecorView().getSystemUiVisibility() == View.STATUS_BAR_VISIBLE && !isHomeKeyPressed) {
                        isVisible = true;
                        switchSoftKeyBarVisiblity();
                    }
                } else {
                    stopPlay();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            // The prefix increment moves Global.currentIndex forward before the bounds test, so it
            // advances on every press that reaches this line.
            if (Global.teleplayList.size() > 1 || fromPlaylist) {
                if (++Global.currentIndex < Global.teleplayList.size() || fromPlaylist) {
                    hideAd(1);
                    setPlayerResult(true);
                    needMiniVideoWindow = false;
                    finish();
                } else {
                    showToast(getResources().getString(R.string.no_next));
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            seekOnClickListener.onClick(btnSeek);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            seekOnClickListener.onClick(btnSeekBack);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (mShownPlayContollerPanel) {
                bottomBarTime = 0;

            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (mShownPlayContollerPanel) {
                bottomBarTime = 0;
            }
        }
        return false;
    }


    /**
     * The position is not saved after a decode error. The intent is returned so a caller can also
     * send it as a broadcast.
     */
    Intent setPlayerResult(boolean next) {
        hasNext = next;
        Intent i = new Intent();
        long currentTime = mgetCurrentPosition();
        long durationTime = mgetDuration();
        if (!decodeError) {

            savePlayTime(fileName, currentTime, durationTime);
        }

        i.putExtra("next", next);
        i.putExtra("video_path", fileName);

        long start_time = 0;

        start_time = currentTime;
        if (mLogData != null && MainActivity.mOperationLog != null) {

            mLogData.setEndTime(MainActivity.formatTime(start_time));
            MainActivity.mOperationLog.addLog(mLogData);
        }
        i.putExtra("EXT_START_TIME", start_time);
        i.putExtra("EXT_TOTAL_TIME", durationTime);
        setResult(RESULT_OK, i);
        return i;
    }

    @Override
    public void onResume() {

        super.onResume();
        android.util.Log.e("SystemPlayer", "onResume()");


        // Playback resumes only if it was playing before the pause and the player still exists.
        if (lastState == PLAY_STATE_PLAY && playerState == PLAY_STATE_PAUSE && mSysMp != null) {
            switchPlayState();
        }

        if (mLastLockScreen) {
            mLastLockScreen = false;
            lockPanel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back from home in mode "1" or "4", the floating window and its player are torn
        // down. The position is kept in mStartTime so the rebuilt player resumes there.
        if (needMiniVideoWindow && isHomeKeyPressed) {
            isHomeKeyPressed = false;
            if (Global.operation_of_home_key.equals("1") || Global.operation_of_home_key.equals("4")) {
                isFromSmallToNormal = true;
                lastState = playerState;
                if (mSysMp != null && mSysMp.isPlaying()) {

                    mStartTime = mSysMp.getCurrentPosition();
                }

                if (mWindowManager != null) {
                    stopSmallVideo();
                }
                try {
                    if (mSysMp != null) {
                        mSysMp.stop();
                        mSysMp.release();
                    }
                } catch (Exception e) {
                }

                stopDecodeAudio();
                if (mSysSufView != null) {
                    int width, height;
                    // With no video size yet, a 16:9 box is used. For example, minWidth 320 gives
                    // a height of 180.
                    if (videoWidth == 0 || videoHeight == 0) {
                        width = minWidth;
                        height = width * 9 / 16;

                    } else {
                        width = videoWidth;
                        height = videoHeight;
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            width, height, Gravity.CENTER);
                    mSysSufView.setLayoutParams(lp);
                }
            } else if (Global.operation_of_home_key.equals("2")) {
                finish();
            } else if (Global.operation_of_home_key.equals("3")) {

            }
        } else if (isGotSubtitle == true || isRingCame == true || mSysMp == null) {
            isGotSubtitle = false;
            needMiniVideoWindow = true;
            // addView fails for a view that already has a parent, so the surface is first detached
            // from whichever layout holds it. Index 0 puts it under the other children of
            // videoLayout.
            if (mSysSufView.getParent() != null) {
                if (smallVideoViewLayout != null) {
                    smallVideoViewLayout.removeView(mSysSufView);
                }
                videoLayout.removeView(mSysSufView);
            }
            videoLayout.addView(mSysSufView, 0);
            surfaceHolder = mSysSufView.getHolder();
            // This type is needed for MediaPlayer output before API 11 and is ignored on later
            // versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(SystemPlayer.this);

            if (mSysSufView != null) {
                int width, height;
                if (videoWidth == 0 || videoHeight == 0) {
                    width = minWidth;
                    height = width * 9 / 16;

                } else {
                    width = videoWidth;
                    height = videoHeight;

                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        width, height, Gravity.CENTER);
                mSysSufView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Later getIntent calls see the newest intent.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        try {
            // The lock is dropped while stopped and remembered, so onResume can lock again.
            mLastLockScreen = mLockScreen;
            if (mLockScreen)
                unlockPanel();
            if (needMiniVideoWindow) {

                // The home key moves playback according to Global.operation_of_home_key. Any other
                // stop, such as the screen turning off, keeps playing only when playWhileScreenOff
                // is set.
                if (isHomeKeyPressed) {
                    isFromSmallToNormal = false;
                    try {
                        if (mSysMp.isPlaying())
                            mStartTime = mSysMp.getCurrentPosition();
                    } catch (Exception e) {
                        mStartTime = 0;
                    }
                    if (needResumeToStart) {
                        needResumeToStart = false;
                    } else if (Global.operation_of_home_key.equals("1") || Global.operation_of_home_key.equals("4")) {

                        // Move playback into the floating mini window
                        initSmallViewLayout();
                        int width, height;
                        width = minWidth;
                        height = minHeight;
                        if (videoWidth == 0 || videoHeight == 0) {
                            height = width * 9 / 16;
                        } else {
                            // The height follows the video aspect. For example, 1920x1080 at width
                            // 320 gives 180. A remembered window size from Global overrides this
                            // when it is non-zero.
                            height = videoHeight * width / videoWidth;
                        }
                        if (Global.lastMiniVideoWidth == 0) {
                            wmParams.width = width;
                        } else {
                            wmParams.width = Global.lastMiniVideoWidth;
                        }
                        if (Global.lastMiniVideoHeight == 0) {
                            wmParams.height = height;
                        } else {
                            wmParams.height = Global.lastMiniVideoHeight;
                        }
                        // The inner surface uses the computed size even when the window itself
                        // takes the remembered size.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                width, height, Gravity.CENTER);
                        // The player is released and a new SurfaceView is built for the floating
                        // window. Its surfaceCreated callback makes a fresh MediaPlayer, and
                        // onPrepared then seeks back to mStartTime.
                        videoLayout.removeView(mSysSufView);
                        mSysMp.stop();
                        mSysMp.release();
                        mSysSufView = new SurfaceView(SystemPlayer.this);
                        surfaceHolder = mSysSufView.getHolder();
                        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        surfaceHolder.addCallback(SystemPlayer.this);

                        smallVideoViewLayout.addView(mSysSufView, 0);
                        mSysSufView.setLayoutParams(lp);

                        mWindowManager.addView(smallVideoView, wmParams);
                        showingVideoWindow = true;
                    } else if (Global.operation_of_home_key.equals("2")) {

                        hideAd(1);
                        // The result intent is reused as the broadcast, so the receiver gets the
                        // same path and times.
                        Intent i = setPlayerResult(false);
                        i.setAction("PLAY_NEXT_ACTION");
                        i.putExtra("result", RESULT_OK);
                        i.putExtra("requestCode", 9515);
                        sendBroadcast(i);

                        if (mSubtitle != null) {
                            mSubtitle.closeAllSubtitle();
                            mSubtitle = null;
                        }


                        finish();
                    } else if (Global.operation_of_home_key.equals("3")) {

                    }
                } else {


                    if (Global.playWhileScreenOff) {

                    } else {
                        stopPlayer();
                    }
                }
            } else {
                if (isGotSubtitle == true || isRingCame == true) {


                    if (isGotSubtitle == true || isRingCame == true) {
                        stopPlayer();
                    }
                }
            }
        } catch (Exception e) {
        }
        // This is outside the try, so it still runs when the teardown above throws. Android
        // requires the super call.
        super.onStop();
    }

    /**
     * mSysMp must be non-null, because stop and release are not guarded. The position is saved
     * first so the next prepare can resume from it.
     */
    void stopPlayer() {

        try {
            mStartTime = mSysMp.getCurrentPosition();
        } catch (Exception e) {
            mStartTime = 0;
        }
        mSysMp.stop();
        mSysMp.release();
        mSysMp = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("tag", String.format("surfaceChanged width = %d,height=%d", width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // If the surface is recreated while a player is still playing, that player is kept.
            // Calling isPlaying on a released player throws, and the empty catch lets a new one be
            // built.
            if (mSysMp != null && mSysMp.isPlaying())
                return;

        } catch (Exception e) {
        }
        try {
            decodeError = false;
            mSysMp = new MediaPlayer();
            mSysMp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    // When decode_audio_state is 1, the separately decoded audio is seeked to
                    // match. Otherwise a soft-decode item restarts its audio thread on the
                    // selected track.
                    if (decode_audio_state == decode_audio_state_play) {


                        seekAudio(mediaPlayer.getCurrentPosition());
                    } else {
                        if (currentItem != null && currentItem.decodeAudioBySoft) {

                            new AudioDecoderThread(currentItem.soundTrackSelectedIndex).start();
                        }
                    }
                }
            });
            mSysMp.setScreenOnWhilePlaying(true);
            mSysMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mSysMp.setDisplay(surfaceHolder);
            mSysMp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Once the back key has been pressed, playback errors are ignored. Returning
                    // true marks every error as handled, so MediaPlayer does not go on to call the
                    // completion listener.
                    if (!isBackKeyPressed) {

                        // Here && binds tighter than ||, so a playlist start alone is enough. In
                        // the mini window an error skips to the next playlist entry instead of
                        // closing.
                        if (showingVideoWindow && (Global.teleplayList.size() > 1 && Global.currentIndex < Global.teleplayList.size() - 1 || fromPlaylist)) {
                            playingIndex++;
                            if (playingIndex < playList.size()) {
                                mCurrentPath = playList.get(playingIndex).filefullpath;

                                playMiniVideo(mCurrentPath);
                            }
                        } else {
                            decodeError = true;
                            needMiniVideoWindow = false;
                            if (mSubtitle != null) {
                                mSubtitle.closeAllSubtitle();
                                mSubtitle = null;
                            }
                            finish();
                            if (showingVideoWindow) {
                                stopSmallVideo();
                            } else {
                                // flag is static, so this toast shows at most once per process.
                                if (flag++ < 1) {
                                    Toast.makeText(SystemPlayer.this, getResources().getString(R.string.select_cmplayer), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
            mSysMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    android.util.Log.e("System", "Has finished()");
                    hideAd(1);

                    // The floating window is removed before moving on. removeView throws if the
                    // view is already detached, and that is swallowed.
                    if (showingVideoWindow && mWindowManager != null && smallVideoView != null) {
                        try {
                            mWindowManager.removeView(smallVideoView);

                        } catch (Exception e) {
                        }
                    }
                    needMiniVideoWindow = false;

                    playNextOrPrev(true);

                }
            });
            mSysMp.setOnPreparedListener(this);
            mSysMp.setOnVideoSizeChangedListener(this);
            if (mCurrentPath.startsWith("content://"))
                mSysMp.setDataSource(this, Uri.parse(mCurrentPath));
            else
                mSysMp.setDataSource(mCurrentPath);
            mSysMp.prepare();

        } catch (Exception e) {
            // Any setup failure closes the player. decodeError stops setPlayerResult from saving a
            // position for this file.
            decodeError = true;
            needMiniVideoWindow = false;
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        sendMessage(msg_hide_ad, 0);
        sendMessage(msg_hide_ad, 1);
        try {

            if (MediaLibrary.checkIsMusic(fileName)) {
                Bitmap bmp = Global.createAlbumArt(fileName);
                musicLogo.setVisibility(View.VISIBLE);
                musicLogo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                musicLogo.setBackgroundResource(0);
                if (bmp != null) {
                    musicLogo.setImageBitmap(bmp);
                    musicLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    musicLogo.setImageResource(R.drawable.player_music_bg);
                }
            } else {
                musicLogo.setVisibility(View.GONE);
            }
            // A saved start position is sought before starting. start is skipped if the seek
            // already left the player running.
            if (mStartTime > 0) {
                playerSeek(mStartTime);
                if (!mSysMp.isPlaying()) {
                    playerState = PLAY_STATE_PLAY;
                    mSysMp.start();
                }
            } else {
                playerState = PLAY_STATE_PLAY;
                mSysMp.start();
            }


            btnPlay.setImageResource(R.drawable.video_player_control_pause_h);
            enableScreenOnSetting();

            if (currentItem != null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0)
                currentItem.checkOutSubtitle();
            if (currentItem != null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0) {
                switch_subtitle.setVisibility(View.VISIBLE);
            } else {
                switch_subtitle.setVisibility(View.GONE);
            }
            if (currentItem != null) {
                if (currentItem.subtitleList != null && currentItem.subtitleList.size() > 0 && !currentItem.checkSubtitleHasSelect()) {
                    currentItem.initSubtitleSelect(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                }
                exchangeSubtitle();
            }


            // After a subtitle pick or a call, an earlier paused state is restored.
            if (isRingCame == true || isGotSubtitle == true) {
                isRingCame = false;
                if (lastState == PLAY_STATE_PAUSE) {
                    playerState = PLAY_STATE_PLAY;
                    switchPlayState();
                }
            } else {
                // lastState 0 means the video was paused when it left the full view. It stays
                // paused, and the mini window's seek bar shows the percent played.
                if (lastState == PLAY_STATE_PAUSE) {


                    if (isFromSmallToNormal) {
                        playerState = PLAY_STATE_PLAY;
                        switchPlayState();
                    } else {

                        pauseSmallVideo();
                        long currentTimt = mgetCurrentPosition();
                        long durationTime = mgetDuration();
                        if (smallSeek != null && durationTime != 0) {

                            // Multiplying before dividing keeps the percent from truncating to 0,
                            // and long keeps the product from overflowing. For example, 30000 ms
                            // of 120000 ms gives 25.
                            int progress = (int) (currentTimt * 100 / durationTime);
                            smallSeek.setProgress(progress);
                        }
                    }

                    btnPlay.setImageResource(R.drawable.video_player_control_play_h);
                    playerSeek(mStartTime);
                } else if (lastState == PLAY_STATE_PLAY) {
                    // If the video was playing, it resumes in the full view or in the mini window,
                    // whichever is now showing.
                    if (isFromSmallToNormal) {
                        playerState = PLAY_STATE_PAUSE;
                        switchPlayState();
                    } else {

                        startSmallVideo();
                    }

                }
            }


            // The log entry is made only once per activity, so replays do not reset its start
            // time.
            if (mLogData == null) {
                mLogData = new LogData();
                mLogData.setMoviePath(fileName);
                mLogData.setMovieName(filename);
                mLogData.setOperationTime(Global.getCurrentTime());
                mLogData.setStartTime(MainActivity.formatTime(mStartTime));
                if (currentItem != null) {
                    mLogData.setSize(MainActivity.formatFileSize(currentItem.fileSize));
                    mLogData.setDuration(MainActivity.formatTime(currentItem.videoFullTime));
                } else {
                    File file = new File(fileName);
                    if (file.exists())
                        mLogData.setSize(MainActivity.formatFileSize(file.length()));
                    else
                        mLogData.setSize("0MB");
                    mLogData.setDuration("0");
                }

            }
            if (mDanmakuView == null) {
                initDanmuKu();
            } else {
                danmakuResume();
            }
        } catch (Exception e) {
        }

        // This is outside the try, so the seek preview is set even if the steps above threw.
        player_seek_image.setImageOf(fileName, mp.getDuration());
    }

    /**
     * The arguments come height first. Nothing changes until the video size is known, and the
     * applied size is remembered in lastVideoWidth and lastVideoHeight.
     */
    void setSurfaceVideoSize(int height, int width) {
        if (videoWidth < 1 || videoHeight < 1)
            return;
        float scale = (float) videoWidth / videoHeight;
        Global.getRealSize(this);


        int h = Global.realScreenHeight;
        int w = Global.realScreenWidth;

        lastVideoWidth = width;
        lastVideoHeight = height;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        mSysSufView.setLayoutParams(lp);
    }

    /**
     * Stores the new size, pins the surface buffer to it, then re-applies the current scale; the
     * mini-window branch rescales a second time and restores its last position.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.e("SystemPlayer", "onVideoSizeChanged()-->width=" + width
                + ";height=" + height);
        videoHeight = height;
        videoWidth = width;
        surfaceHolder.setFixedSize(width, height);

        if (mSysSufView != null) {
            // Arguments are passed height first, as this call expects.
            setSurfaceVideoSize(videoHeight, videoWidth);
        }
        // Full-screen mode always starts from display mode 0; otherwise the current mode is kept.
        if (MainActivity.full_screen_play) {
            displayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
            changeScale();
        } else {
            changeScale();
        }
        if (needMiniVideoWindow && smallVideoView != null && mSysSufView != null
                && smallVideoViewLayout != null) {
            rescaleVideoView(1);
            updateViewPosition(Global.lastX, Global.lastY);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Captures the state before the pause below changes it, so it can be restored later.
        lastState = playerState;
        if (!Global.playWhileScreenOff) {
            try {
                // Only a playing player (state 1) is toggled; a paused or not-yet-started one is
                // left alone.
                if (playerState == PLAY_STATE_PLAY) {
                    switchPlayState();
                }
            } catch (Exception e) {
            }
        }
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

            // Sent only when the activity is really closing, not on a plain pause. The caller
            // receives result -1 and request code 9515, plus the file, list and index when hard
            // decoding failed.
            Intent intent = setPlayerResult(hasNext);
            intent.setAction("PLAY_NEXT_ACTION");
            intent.putExtra("result", RESULT_OK);
            intent.putExtra("requestCode", 9515);
            if (decodeError) {
                intent.putExtra("hard_decode_failed", true);
                intent.putExtra("file_name", fileName);
                intent.putExtra("video_path", fileName);
                intent.putExtra("video_list", playList);
                intent.putExtra("video_index", playingIndex);
            }
            sendBroadcast(intent);

            if (mSubtitle != null) {
                mSubtitle.closeAllSubtitle();
                mSubtitle = null;
            }
            finish();
            // isDestroied keeps release() from running twice, once here and again from onDestroy.
            if (!isDestroied) {
                release();
            }
        }
        danmakuPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isDestroied) {
            release();
        }
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    void release() {
        // Global.mSystemPlayer is cleared below, so a second call does nothing.
        if (Global.mSystemPlayer != null) {
            if (player_seek_image != null) {
                player_seek_image.reSet();

            }
            if (cut_scroll_adapter != null) {
                cut_scroll_adapter.reSet();
            }


            Global.mSystemPlayer = null;

            isDestroied = true;

            if (mWeiqianImageView != null) {
                mWeiqianImageView.release();
            }

            Setting.saveSetting(this, "lastType", lastType);

            if (Global.saveProportionAuto) {
                // Saved per file under "<fileName>:proportion"; volume, light and subtitle delay
                // use the ":vol", ":lig" and ":subtitle_dely" suffixes.
                Setting.saveSetting(this, fileName + ":proportion",
                        displayMode);
                Global.lastProportion = displayMode;
            }


            if (mRecordLib != null) {
                mRecordLib.write();
            }

            if (filter != null) {
                try {
                    unregisterReceiver(networkListener);
                } catch (Exception e) {
                }
            }


            unregisterReceiver(mPhoneScreenReceiver);
            mTelephonyManager.listen(mPhoneCommingListener, PhoneStateListener.LISTEN_NONE);

            try {
                mOrientationEventListener.disable();
            } catch (Exception e) {

            }

            try {
                // Playback is stopped before the player is released and the static reference
                // cleared.
                if (mSysMp.isPlaying()) {
                    mSysMp.stop();
                }
            } catch (Exception e) {
            }

            try {
                releaseScreenOnSetting();
            } catch (Exception e) {

            }


            release(mSysMp);
            mSysMp = null;

            try {
                if (mTimer != null) {
                    mTimer.cancel();
                }
            } catch (Exception e) {

            }
            if (!Setting.CLOSE_GUESTURE) {
                if (fileName != null) {
                    // -1 means the value was never set, so nothing is saved for it.
                    if (currenVolume != -1) {
                        Setting.saveSetting(this, fileName
                                + ":vol", currenVolume);

                        Setting.saveSetting(this, "CMVolume", currenVolume);
                        Global.defaultVolume = currenVolume;
                    }

                    if (currentLight != -1) {
                        Setting.saveSetting(this, fileName
                                + ":lig", currentLight);
                        Setting.saveSetting(this, "CMLight",
                                currentLight);
                        Global.defaultLight = currentLight;
                    }
                }
            }

            try {
                mBatteryInfo.uninitBatteryInfo();
            } catch (Exception e) {

            }

            Setting.saveSetting(this, fileName
                    + ":subtitle_dely", subtitleLoadDely);


            if (mHomeKeyBroadCastReceiver != null) {
                unregisterReceiver(mHomeKeyBroadCastReceiver);

            }


            // The decoder is stopped only when it exists (not -1) and is not in state 3.
            if (decode_audio_state != decode_audio_state_null) {
                if (decode_audio_state != decode_audio_state_stoped) {
                    stopDecodeAudio();
                }
            }
        }
    }

    void switchPlayState() {
        bottomBarTime = 0;
        // An exception before the state assignment leaves playerState and the button images
        // unchanged.
        try {
            if (playerState != PLAY_STATE_PLAY) {
                enableScreenOnSetting();
                mSysMp.start();
                danmakuResume();


                // Audio decode state 2 is resumed on start and state 1 is paused on pause.
                if (decode_audio_state == decode_audio_state_pause) {
                    startDecodeAudio();
                }

                playerState = PLAY_STATE_PLAY;
                btnPlay.setImageResource(R.drawable.video_player_control_pause_h);
                cut_play.setBackgroundResource(R.drawable.btn_pause);

                sendMessage(msg_hide_ad, 1);

            } else {
                sendMessage(msg_show_ad, 1);
                releaseScreenOnSetting();
                // The paused position is kept in milliseconds.
                mStartTime = mSysMp.getCurrentPosition();

                mSysMp.pause();
                danmakuPause();


                if (decode_audio_state == decode_audio_state_play) {
                    pauseDecodeAudio();
                }


                playerState = PLAY_STATE_PAUSE;
                btnPlay.setImageResource(R.drawable.video_player_control_play_h);
                cut_play.setBackgroundResource(R.drawable.btn_play);
            }
        } catch (Exception e) {
        }


    }


    void enableScreenOnSetting() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The wake lock is acquired only once; isScrrenOn pairs each acquire with one release.
        if (!isScrrenOn) {
            enableScreenOnSettingWhileFloat();
        }
    }

    void releaseScreenOnSetting() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isScrrenOn) {
            releaseScreenOnSettingWhileFloat();
        }
    }

    void enableScreenOnSettingWhileFloat() {
        isScrrenOn = true;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This lock has no timeout, so it is held until releaseScreenOnSettingWhileFloat() runs.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "MoboPlayer");
        mWakeLock.acquire();
    }

    void releaseScreenOnSettingWhileFloat() {
        isScrrenOn = false;
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    protected synchronized void changeTime(int distanceX, int startY, int w,
                                           int h) {
        if (Global.internal_type != 1) {
            isPlayerSeekBarTracking = true;
            if (mTimer != null) {
                tvFileName.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.VISIBLE);
                seekingPanelTime = 5;

                int destTime = currentTime;
                int durationTime = mgetDuration();
                // A duration of 0 or less skips the seek entirely, which also keeps the percentage
                // below from dividing by zero.
                if (durationTime > 0) {
                    // Step is 5, 3 or 1 seconds per call. With any other interval setting
                    // seekIngTime stays 0, because it is reset after every call, so the position
                    // does not move.
                    if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_HIGH) {
                        seekIngTime = 5;
                    } else if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_MODEL) {
                        seekIngTime = 3;
                    } else if (Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_LOW) {
                        seekIngTime = 1;
                    }

                    if (distanceX < 0) {
                        seekIngTime *= -1;
                    }
                    // Example: at 10000 ms with the high interval and a leftward swipe, -5 s gives
                    // 5000 ms. The result is then held within 0..duration.
                    destTime = destTime + seekIngTime * 1000;
                    if (destTime > durationTime) {
                        destTime = durationTime;
                    }
                    if (destTime < 0) {
                        destTime = 0;
                    }

                    String text = String
                            .format(getResources()
                                            .getString(R.string.seekto),
                                    CMPlayer.playtime2Display(destTime),
                                    (destTime * 100 / durationTime),
                                    seekIngTime > 0 ? "+" : "", seekIngTime);
                    tvSeekingTime.setText(text);
                    tvCurrTime.setText(CMPlayer
                            .playtime2Display(destTime));
                    // The seek bar counts in seconds, so 5000 ms becomes progress 5.
                    playerSeekBar.setProgress(destTime / 1000);

                    playerSeek(destTime);

                    currentTime = destTime;


                    seekIngTime = 0;

                    if (llVolumeAndLight.getVisibility() == View.VISIBLE) {
                        llVolumeAndLight.setVisibility(View.GONE);
                    }
                    llMid.setVisibility(View.VISIBLE);
                    tvMidCurrentTime.setText(CMPlayer
                            .playtime2Display(destTime));
                }
            }
        }
    }

    /**
     * 调节声音
     */
    private void changeVolume(float disy) {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // volume holds the stream maximum, read once together with audioManager.
            volume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        }

        if (flLight.getVisibility() == View.VISIBLE) {
            flLight.setVisibility(View.GONE);
        }
        if (scale_tip.getVisibility() == View.VISIBLE) {
            scale_tip.setVisibility(View.GONE);
        }

        if (llVolumeAndLight.getVisibility() == View.GONE) {
            llVolumeAndLight.setVisibility(View.VISIBLE);
        }

        if (llMid.getVisibility() == View.VISIBLE) {
            llMid.setVisibility(View.GONE);

        }

        // The start of a gesture is detected by the hidden volume panel, and the system volume is
        // read again only then. With soft audio decoding the current multiplier is folded in, so a
        // boost above the maximum carries over.
        if (flVoice.getVisibility() == View.GONE) {
            flVoice.setVisibility(View.VISIBLE);
            currenVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值

            if (decodeAudioBySoft) {
                currenVolume *= nativeGetVolumeMultiplier();
            }
        }

        // The swipe distance is divided by the interval setting, so a larger setting makes the
        // change slower.
        currenVolume = currenVolume + disy / Setting.volumeChangeInterval;
        changeVolumeView();
    }

    /**
     * 修改滑动时的image和音量百分比
     */
    private void changeVolumeView() {
        volumeShowTime = 3;
        iviewLight.getDrawable().getIntrinsicHeight();
        iviewLight.getDrawable().getIntrinsicWidth();

        // Hardware audio is capped at the stream maximum. Soft decoding can go up to twice the
        // maximum through the native multiplier. Example: max 15 and value 22.5 give multiplier
        // 1.5, shown as 150%.
        if (currenVolume > volume) {
            if (!decodeAudioBySoft) {
                currenVolume = volume;
            } else {
                if (currenVolume > volume * 2) {
                    currenVolume = volume * 2;
                } else {
                    nativeSetVolumeMultiplier(currenVolume / (float) volume);
                }
            }
        } else {
            // At or below the maximum the boost is reset to 1.
            if (decodeAudioBySoft) {
                nativeSetVolumeMultiplier(1);
            }
        }
        if (currenVolume < 0) {
            currenVolume = 0;
        }
        // Example: 7.5 of a maximum of 15 shows 50%; the stream volume itself gets the truncated
        // value 7.
        tvVolume.setText(String.valueOf((int) (currenVolume / volume * 100))
                + "%");
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) currenVolume, AudioManager.FLAG_VIBRATE);// 设置系统声音
    }

    /**
     * 滑动改变亮度
     *
     * @param disy
     */
    private void changeLight(float disy) {
        // 调节屏幕亮度
        if (flVoice.getVisibility() == View.VISIBLE) {
            flVoice.setVisibility(View.GONE);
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

        if (flLight.getVisibility() == View.GONE) {
            flLight.setVisibility(View.VISIBLE);
        }

        lightShowTime = 3;
        if (lp == null) {
            lp = getWindow().getAttributes();
        }
        // Starts from the window's own brightness, which is -1 (follow the system) until it has
        // been set here.
        currentLight = lp.screenBrightness;
        currentLight = currentLight + disy / Setting.lightChangeInterval;// 防止y的变化值过大
        if (currentLight > 1.0F) {
            currentLight = 1.0F;
        }

        // The lower limit of 0.03 keeps the screen from going fully dark and shows 3%.
        if (currentLight <= 0.03) {
            currentLight = 0.03f;
        }
        lp.screenBrightness = currentLight;

        getWindow().setAttributes(lp);
        tvLight.setText(String.valueOf((int) (lp.screenBrightness * 100)) + "%");
    }

    /**
     * 锁定
     */
    private void lockPanel() {
        mLockScreen = true;
        progressOnLock(true);
        flLockPanel.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The panel starts below the status bar so it does not lie under it.
        int topHeight = Global.getStatusBarHeight(this);

        mParams.topMargin = topHeight;
        mParams.gravity = Gravity.TOP;
        flLockPanel.setLayoutParams(mParams);
        unLockScreen
                .setImageResource(R.drawable.player_lock_screen);
    }

    /**
     * 解锁
     */
    private void unlockPanel() {
        mLockScreen = false;
        progressOnLock(false);
        flLockPanel.setVisibility(View.GONE);

        unLockScreen
                .setImageResource(R.drawable.player_unlock_screen);

        if (!mShownPlayContollerPanel) {
            switchPlayContollerPanel();
        }
    }


    protected void switchLockView() {
        if (windowManager == null) {
            windowManager = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        // The overlay layout is reused across calls, but each call adds a new unlock icon to it.
        if (lockLayout == null) {
            lockLayout = new RelativeLayout(this);
        }
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = unLockScreen.getTop();
        params.leftMargin = 20;
        unlock = new ImageView(this);
        unlock.setBackgroundResource(R.color.transparent);
        unlock.setImageResource(R.drawable.player_lock_screen);
        unlock.setPadding(30, 30, 0, 20);
        // The overlay icon follows the visibility of the in-activity unlock button.
        if (!unLockScreen.isShown()) {
            unlock.setVisibility(View.GONE);
        }
        lockLayout.addView(unlock, params);
        lockLayout.setOnTouchListener(mOnTouchListener_3);
        unlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocking releases a fixed orientation only when screen rotation is enabled.
                if (Global.screen_ratation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                if (Global.screenTips) {
                    showToast(getResources().getString(R.string.unlock_screen));
                }
                unlockPanel();


            }
        });

        WindowManager.LayoutParams vmParams = new WindowManager.LayoutParams();
        vmParams.gravity = Gravity.LEFT;

        vmParams.dimAmount = 0.0f;
        vmParams.format = PixelFormat.RGBA_8888;
        // The overlay carries the current brightness so that adding it does not change the screen
        // level.
        vmParams.screenBrightness = currentLight;
        vmParams.buttonBrightness = currentLight;
        vmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // An overlay window draws above other apps and needs the overlay permission.
        // NOT_FOCUSABLE lets key input pass to the window below.
        vmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置悬浮窗口长宽数据
        vmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        vmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 显示myFloatView图像
        lockLayout.setFocusable(false);
        windowManager.addView(lockLayout, vmParams);
    }

    /**
     * 显示锁屏提示信息
     */
    private void showLockTips() {
        // The tips stay visible for 3 counts before they are hidden again.
        mLockTipsHideTime = 3;

        int count = flLockPanel.getChildCount();
        for (int i = 0; i < count; i++) {
        }

        progressOnLock(true);
    }

    /**
     * 隐藏锁屏信息
     */
    private void hideLockTips() {
        int count = flLockPanel.getChildCount();
        for (int i = 0; i < count; i++) {
        }
        progressOnLock(false);
    }


    void initSmallViewLayout() {
        // //////创建浮动浮窗///////////////
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        smallVideoView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_small_videoview, null);

        smallLogo = (ImageView) smallVideoView.findViewById(R.id.small_video_restore_entrance);
        smallLogo.setOnClickListener(small_click_listener);
        smallLogo.setVisibility(View.GONE);
        small_enterance = (ImageButton) smallVideoView
                .findViewById(R.id.mobo_open);
        small_decrease = (ImageButton) smallVideoView
                .findViewById(R.id.smaller);
        small_increase = (ImageButton) smallVideoView
                .findViewById(R.id.bigger);
        small_close = (ImageButton) smallVideoView.findViewById(R.id.close);
        small_logo = (ImageButton) smallVideoView.findViewById(R.id.mobo_logo);

        smallVideoViewLayout = (FrameLayout) smallVideoView.findViewById(R.id.small_video_view_layout);
        toolsBar = (LinearLayout) smallVideoView.findViewById(R.id.top_bar);
        small_video_window_contraller = (ImageView) smallVideoView
                .findViewById(R.id.small_video_view_contraller);
        smallVideoMusic = (ImageView) smallVideoView
                .findViewById(R.id.small_video_view_music);

        smallPlay = (ImageView) smallVideoView.findViewById(R.id.bottom_play);
        smallSeek = (SeekBar) smallVideoView
                .findViewById(R.id.seek_progress);
        bottomBar = (LinearLayout) smallVideoView.findViewById(R.id.bottom_bar);
        smallSeek.setMax(100);

        smallSeek.setOnSeekBarChangeListener(smallSeekBarChangeListener);
        small_video_window_contraller.setOnClickListener(small_click_listener);
        small_video_window_contraller.setVisibility(ImageView.GONE);

        // currentItem must be set before this call. Album art of the file is used, and the bundled
        // background is the fallback.
        Bitmap tempBitmap = Global.createAlbumArt(currentItem.filefullpath);
        if (tempBitmap == null) {
            tempBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.player_music_bg);
        }
        int imgWidth = tempBitmap.getWidth();
        int imgHeight = tempBitmap.getHeight();
        int needWidth = 240;
        // These defaults stay when the image has a zero dimension or already fits inside minWidth
        // by minWidth*9/16.
        int needHeight = 135 - topBarHeight;
        if (imgWidth != 0 && imgHeight != 0) {
            // Example: minWidth 320 gives a 320x180 box, and wider artwork is scaled to exactly
            // that size.
            minHeight = minWidth * 9 / 16;
            if (imgWidth > minWidth) {
                needWidth = minWidth;
                needHeight = needWidth * 9 / 16;
                if (needHeight > minHeight) {
                    needHeight = minHeight;
                    needWidth = minHeight * 16 / 9;
                }
            } else if (imgHeight > minHeight) {
                needHeight = minHeight;
                needWidth = minHeight * 16 / 9;
            }
        }
        // minHeight is reset so that the first rescaleVideoView call derives it again from the
        // video's own aspect ratio rather than the 16:9 used for the artwork.
        minHeight = 0;

        musicBitmap = Bitmap.createScaledBitmap(tempBitmap, needWidth,
                needHeight, false);

        if (MediaLibrary.checkIsMusic(fileName)) {
            small_decrease.setVisibility(View.GONE);
            small_increase.setVisibility(View.GONE);
            smallVideoMusic.setImageBitmap(musicBitmap);
            smallVideoMusic.setVisibility(ImageView.VISIBLE);
        }
        small_logo.setOnClickListener(small_click_listener);
        small_close.setOnClickListener(small_click_listener);
        small_enterance.setOnClickListener(small_click_listener);
        small_increase.setOnClickListener(small_click_listener);
        small_decrease.setOnClickListener(small_click_listener);

        smallPlay.setOnClickListener(small_click_listener);

        smallVideoView.setOnTouchListener(mOnTouchListener);
        smallLogo.setOnTouchListener(mOnTouchListener);

        // An overlay window type lets the view float above other apps. FLAG_NOT_FOCUSABLE
        // sends key input to the window behind it. The |= keeps flags already set.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 50;

    }


    /**
     * Multiplies the floating window size by scale and keeps the video aspect ratio. Example: a
     * 1280x720 surface with minWidth 320 gives minHeight 180 and videoScale 1.78 on the first
     * call, so scale 1.25 yields 400x225. Growing is clamped to the display width, then to the
     * display height minus topBarHeight. Shrinking below the minimum snaps back to the minimum
     * size.
     */
    void rescaleVideoView(float scale) {
        try {
            if (mSysSufView != null) {
                int videoWidth = mSysSufView.getWidth();
                int videoHeight = mSysSufView.getHeight();
                // With this setting the surface gets zero size, and the window keeps only
                // topBarHeight of height.
                if (Global.operation_of_home_key.equals("4")) {
                    miniVideoWidth = 0;
                    miniVideoHeight = 0;
                } else if (!MediaLibrary.checkIsMusic(fileName) && videoWidth != 0 && videoHeight != 0) {
                    // This runs once per minHeight reset. A window that already has a width keeps
                    // that width, and its height is taken from the video ratio.
                    if (minHeight == 0) {

                        minHeight = (int) ((float) videoHeight * minWidth / videoWidth);
                        videoScale = (float) videoWidth / (float) videoHeight;
                        if (wmParams.width != 0) {
                            miniVideoWidth = wmParams.width;
                            miniVideoHeight = (int) (miniVideoWidth / videoScale);
                        } else {
                            miniVideoWidth = minWidth;
                            miniVideoHeight = minHeight;
                        }
                    }
                    miniVideoWidth = (int) (miniVideoWidth * scale);
                    miniVideoHeight = (int) (miniVideoHeight * scale);

                    if (scale >= 1.0f) {
                        maxWidth = this.getWindowManager().getDefaultDisplay()
                                .getWidth();
                        maxHeight = this.getWindowManager().getDefaultDisplay()
                                .getHeight();
                        if (miniVideoWidth >= maxWidth) {

                            miniVideoWidth = maxWidth;
                            miniVideoHeight = (int) (maxWidth / videoScale);
                            if (miniVideoHeight >= maxHeight - topBarHeight) {
                                miniVideoHeight = maxHeight - topBarHeight;
                                miniVideoWidth = (int) (miniVideoHeight * videoScale);
                            }
                        } else if (miniVideoHeight >= maxHeight - topBarHeight) {
                            miniVideoHeight = maxHeight - topBarHeight;
                            miniVideoWidth = (int) (miniVideoHeight * videoScale);
                        }

                    } else if (scale < 1) {
                        if (miniVideoWidth < minWidth
                                || miniVideoHeight < minHeight) {
                            miniVideoWidth = minWidth;
                            miniVideoHeight = minHeight;
                        }
                    }

                } else {
                    miniVideoWidth = minWidth;
                    miniVideoHeight = miniVideoWidth * 9 / 16;
                }
                wmParams.width = miniVideoWidth;
                // The window is taller than the surface by topBarHeight, the space left for the
                // tools bar.
                wmParams.height = miniVideoHeight + topBarHeight;
                Global.lastMiniVideoWidth = wmParams.width;
                Global.lastMiniVideoHeight = wmParams.height;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(miniVideoWidth, miniVideoHeight, Gravity.CENTER);
                mSysSufView.setLayoutParams(lp);
                // Both views are measured with EXACTLY specs so the new size holds before the
                // window manager relayouts the view.
                mSysSufView.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
                smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
                smallVideoView.layout(wmParams.x, wmParams.y, wmParams.x + wmParams.width, wmParams.y + wmParams.height);
                mWindowManager.updateViewLayout(smallVideoView, wmParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新浮窗的坐标
     *
     * @param x
     * @param y
     */
    private void updateViewPosition(int x, int y) {
        // 更新浮动窗口位置参数
        Global.lastX = x;
        Global.lastY = y;
        wmParams.x = x;
        wmParams.y = y;
        try {
            mWindowManager.updateViewLayout(smallVideoView, wmParams); // 刷新显示
        } catch (Exception e) {

        }
    }

    private void playMiniVideo(String path) {
        mStartTime = 0;
        mSysMp.stop();
        mSysMp.reset();
        try {
            if (mCurrentPath.startsWith("content://")) {
                mSysMp.setDataSource(this, Uri.parse(mCurrentPath));
            } else {
                mSysMp.setDataSource(mCurrentPath);
            }
            // prepare() blocks until the source is ready. Any failure is printed and leaves the
            // player unprepared.
            mSysMp.prepare();

            // The part after the last "/"; with no slash lastIndexOf gives -1, so the whole path
            // is kept.
            filename = "" + mCurrentPath.substring((mCurrentPath.lastIndexOf("/") + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current position is saved in mStartTime after pausing. The native audio path is paused
     * too when it is playing.
     */
    private void pauseSmallVideo() {
        if (mSysMp != null) {
            try {
                mSysMp.pause();
                mStartTime = mSysMp.getCurrentPosition();
            } catch (Exception e) {

            }
        }
        if (decode_audio_state == decode_audio_state_play) {

            pauseDecodeAudio();
        }
        // playerState is 0 after a pause and 1 after a start.
        playerState = PLAY_STATE_PAUSE;
        if (small_video_window_contraller != null) {
            small_video_window_contraller.setVisibility(ImageView.VISIBLE);
        }
        if (smallPlay != null) {
            smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
        }
        releaseScreenOnSetting();
    }

    private void startSmallVideo() {
        if (small_video_window_contraller != null) {
            small_video_window_contraller.setVisibility(ImageView.GONE);
        }
        if (smallPlay != null) {
            smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
        }
        if (mSysMp != null) {
            try {
                mSysMp.start();
            } catch (Exception e) {

            }
        }
        playerState = PLAY_STATE_PLAY;
    }

    /**
     * After release() this MediaPlayer cannot be used again. Only the logo stays attached, and
     * restoreWindow must re-add the removed views. Any failure here only clears the saved start
     * position.
     */
    private void minimizeWindow() {
        try {
            smallVideoViewLayout.removeView(mSysSufView);
            mSysMp.stop();
            mSysMp.release();
            toolsBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            smallVideoViewLayout.setVisibility(View.GONE);
            smallLogo.setVisibility(View.VISIBLE);
            smallVideoView.removeView(smallVideoViewLayout);
            smallVideoView.removeView(toolsBar);
            smallVideoView.removeView(bottomBar);
            updateViewPosition(wmParams.x, wmParams.y);
        } catch (Exception e) {
            mStartTime = 0;
        }
    }

    /**
     * This must follow minimizeWindow, since addView throws IllegalStateException for a view that
     * still has a parent. The add order sets drawing order, so the bars are drawn above the video
     * layout.
     */
    private void restoreWindow() {
        initSmallVideoView();
        toolsBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        smallVideoViewLayout.setVisibility(View.VISIBLE);
        smallLogo.setVisibility(View.GONE);
        smallVideoView.addView(smallVideoViewLayout);
        smallVideoView.addView(toolsBar);
        smallVideoView.addView(bottomBar);
        updateViewPosition(wmParams.x, wmParams.y);

    }

    private void
    initSmallVideoView() {
        // The sizes come from the last rescale, so rescaleVideoView should have run at least once.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(miniVideoWidth, miniVideoHeight, Gravity.CENTER);
        mSysSufView = new SurfaceView(this);
        surfaceHolder = mSysSufView.getHolder();
        // PUSH_BUFFERS is needed for MediaPlayer video on old Android versions; newer ones ignore
        // it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // Index 0 puts the surface beneath the other children of the frame, such as the play
        // overlay and music image.
        smallVideoViewLayout.addView(mSysSufView, 0);
        mSysSufView.setLayoutParams(lp);
    }

    /**
     * The player is paused only while the window is not minimized; minimizeWindow has already
     * called release(), and pause() on a released MediaPlayer throws IllegalStateException.
     */
    private void stopSmallVideo() {

        if (!smallLogo.isShown() && mSysMp != null) {
            mSysMp.pause();
        }
        danmakuPause();
        if (smallVideoViewLayout != null && mSysSufView != null) {
            smallVideoViewLayout.removeView(mSysSufView);
        }
        // The surface can be added here only because it was taken out of the floating layout
        // first.
        videoLayout.addView(mSysSufView, 0);
        if (mWindowManager != null && smallVideoView != null) {
            try {
                mWindowManager.removeView(smallVideoView);
            } catch (Exception e) {


            }
            // These are cleared so a later stop does not remove the window twice. A failed
            // removeView is ignored.
            mWindowManager = null;
            smallVideoView = null;
            showingVideoWindow = false;
        }

    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two. Points (0,0) and (30,40)
     * give 50.
     */
    private float spacing(MotionEvent event) {
        float result = 0f;

        if (event.getPointerCount() >= 2) {
            try {
                float x = event.getX(0) - event.getX(1);

                float y = event.getY(0) - event.getY(1);

                result = FloatMath.sqrt(x * x + y * y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Toggles the playlist panel and does nothing for an empty list. The current item is selected
     * only when playingIndex is in range.
     */
    void onPlayListButtonClicked() {
        if (playList != null && playList.size() > 0) {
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

    /**
     * decode_audio_state is 1 after play, 2 after pause and 3 after close. It stays -1 until one
     * of these runs.
     */
    // The soft audio decoder is native: without its library (NativeLibrary.inited false) these
    // four do nothing and MediaPlayer's own sound stays on.
    void startDecodeAudio() {

        if (NativeLibrary.inited) nativePlay();

        decode_audio_state = decode_audio_state_play;
    }

    void pauseDecodeAudio() {
        if (NativeLibrary.inited) nativePause();

        decode_audio_state = decode_audio_state_pause;
    }

    void stopDecodeAudio() {
        if (NativeLibrary.inited) nativeClose();

        decode_audio_state = decode_audio_state_stoped;
    }

    void seekAudio(long seekTo) {
        if (NativeLibrary.inited) nativeSeek(seekTo);
    }

    public boolean checkWifi() {
        // 首先获取系统的链接网络连接管理器
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 通过管理器获取WiFi的连接状态
        NetworkInfo wifiNetWorkState = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null for a network type the device does not have, which counts as
        // not connected.
        if (wifiNetWorkState != null) {
            // 获取网络状态的枚举对象
            NetworkInfo.State wifi = wifiNetWorkState.getState();
            // 通过判断枚举值是否等于CONNECTED判断WiFi是否已经联网
            if (wifi != null)
                return wifi.equals(NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    public boolean checkMobile() {
        boolean mobileConnect = false;
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetWorkState = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetWorkState != null) {
            NetworkInfo.State mobile = mobileNetWorkState.getState();
            if (mobile != null)
                mobileConnect = mobile.equals(NetworkInfo.State.CONNECTED);
        }
        return mobileConnect;
    }

    /**
     * Ids 1 and 2 share the network-changed dialog and differ only in the OK action. Other ids
     * show nothing.
     */
    public void showDialogs(final int id) {
        switch (id) {
            case dialog_msg_no_wifi:
            case dialog_msg_network_changed:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(R.string.app_name);

                builder2.setMessage(R.string.network_changed);
                builder2.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For id 2, OK resumes only a paused player, through the floating
                                // window's controls when that window is showing.
                                if (dialog_msg_network_changed == id) {
                                    try {
                                        if (mSysMp != null && !mSysMp.isPlaying()) {
                                            if (showingVideoWindow) {
                                                startSmallVideo();
                                            } else {
                                                switchPlayState();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (dialog_msg_no_wifi == id) {
                                    initVideoView();
                                }
                            }
                        });
                builder2.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button and a back-key cancel both clear
                                // needMiniVideoWindow before finishing, so the two exits behave
                                // alike.
                                needMiniVideoWindow = false;
                                finish();
                            }
                        });
                builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        needMiniVideoWindow = false;
                        finish();
                    }
                });
                builder2.show();

                break;

            case dialog_msg_change_subtitle:
                if (currentItem != null && currentItem.subtitleList != null) {
                    int subtitleCount = currentItem.subtitleList.size();
                    if (subtitleCount > 0) {
                        innerSubtitleCount = 0;
                        ArrayList<String> subtitleList = new ArrayList<String>();
                        for (int i = 0; i < subtitleCount; i++) {
                            String item = currentItem.subtitleList.get(i).name;
                            SubtitleLib subtitleLib = new SubtitleLib();
                            File file = new File(item);
                            // Entries that are existing, matching files are offered in the dialog.
                            // All others are counted as inner subtitles.
                            if (file.exists()
                                    && subtitleLib.isMatchSubtitle(item, item)) {
                                subtitleList.add(item);
                            } else {
                                innerSubtitleCount++;
                            }
                        }
                        // With no external subtitle files, no dialog is shown.
                        if (subtitleList.size() > 0) {
                            CharSequence[] subtitles = new CharSequence[subtitleList
                                    .size()];
                            for (int j = 0; j < subtitleList.size(); j++) {
                                subtitles[j] = subtitleList.get(j);
                            }
                            int selectIndex = 0;
                            // subtitleSelectedIndex counts over the full list with the inner
                            // entries first, while the dialog lists only external files. With 2
                            // inner and 3 external entries, a stored index of 3 preselects dialog
                            // row 1, and tapping row 2 stores 4. A stored index that points at an
                            // inner entry preselects row 0.
                            if (currentItem.subtitleSelectedIndex < innerSubtitleCount) {
                                selectIndex = 0;
                            } else {
                                selectIndex = currentItem.subtitleSelectedIndex
                                        - innerSubtitleCount;
                            }
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(
                                    this);
                            builder3.setTitle(R.string.app_name);
                            builder3.setSingleChoiceItems(subtitles,
                                    selectIndex,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            currentItem.subtitleSelectedIndex = innerSubtitleCount
                                                    + whichButton;
                                            dialog.cancel();
                                        }
                                    });
                            builder3.show();
                        }
                    }
                }

        }
    }

    void checkAndLoadSubtitle() {
        if (Setting.bShowSubtitleOrNot) {
            imageSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);

            if (mSubtitle == null)
                mSubtitle = new SubtitleLib();

            // A subtitle is added only when loading succeeds and yields a non-empty path.
            if (mSubtitle.loadSubTitleByVideo(fileName)
                    && mSubtitle.subtitlePath != null) {
                String subtitlePath = mSubtitle.subtitlePath;
                if (subtitlePath != null && !subtitlePath.equals(""))
                    addSubtitle(subtitlePath, null);
            }
        } else {
            // With subtitles turned off, nothing is loaded; the handler is sent message 3 instead.
            Message msg = new Message();
            msg.what = MSG_ID_HIDE_SUBTITLE_VIEW;
            handler.sendMessage(msg);

        }
    }

	public void addSubtitle(String subtitlePath, HashMap<String, String> subtitleList) {
		if (subtitlePath!=null&&!subtitlePath.equals("")) {
			if (currentItem != null && currentItem.subtitleList != null) {
				MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
				tempSubtitle.name = subtitlePath;
				tempSubtitle.type = -1;
				tempSubtitle.isInnerSubtitle = false;
				tempSubtitle.isSelected = true;
				if (currentItem.subtitleList.size() > 0) {
					// The new entry is appended only after it has been compared with every
					// existing name. On the next pass the loop meets the appended entry, matches
					// it and breaks, so the selected index stays at the new last position.
					for (int i = 0; i < currentItem.subtitleList.size(); i++) {
						// Concatenating with "" turns a null name into the string "null", so it
						// never equals a real path.
						String subtitleName = "" + currentItem.subtitleList.get(i).name;
						if (subtitlePath.equals(subtitleName)) {
							currentItem.subtitleSelectedIndex = i;
							break;
						} else {
							if (i == currentItem.subtitleList.size()-1) {
								currentItem.subtitleList.add(tempSubtitle);
								currentItem.subtitleSelectedIndex = i+1;
							}
						}
					}
				} else {
					currentItem.subtitleList.add(tempSubtitle);
					currentItem.subtitleSelectedIndex = 0;
				}
			}
		}else {
			// Used only when no single path is given. Only the map keys are taken as subtitle
			// paths; the values are ignored. Each key gets the same de-duplicated add as the
			// single-path branch.
			if (subtitleList!=null && subtitleList.size()>0) {
				if (currentItem != null && currentItem.subtitleList != null) {
					try {
						Iterator<Map.Entry<String, String>> iter = subtitleList.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							String subtitle_path = entry.getKey();
							MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
							tempSubtitle.name = subtitle_path;
							tempSubtitle.type = -1;
							tempSubtitle.isInnerSubtitle = false;
							tempSubtitle.isSelected = true;
							if (currentItem.subtitleList.size() > 0) {
								for (int i = 0; i < currentItem.subtitleList.size(); i++) {
									String subtitleName = "" + currentItem.subtitleList.get(i).name;
									if (subtitle_path.equals(subtitleName)) {
										currentItem.subtitleSelectedIndex = i;
										break;
									} else {
										if (i == currentItem.subtitleList.size()-1) {
											currentItem.subtitleList.add(tempSubtitle);
											currentItem.subtitleSelectedIndex = i+1;
										}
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
		// Sent whether or not anything was added or selected, including when the path is empty and
		// the map is null.
		Message msg = new Message();
		msg.what = MSG_ID_SHOW_SWITCH_SUBTITLE_BUTTON;
		handler.sendMessage(msg);
	}

	public void exchangeSubtitle() {
		if (currentItem != null) {

			// Runs on the UI thread, where the timer tick and the handlers also use mSubtitle and
			// the list read from currentItem.
			runOnUiThread(new Runnable() {
				public void run() {
					checkAndLoadSubtitle();
					if (currentItem.subtitleList.size() > 0) {
						int innerStreamIndex = -1;
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							MediaLibrary.MediaItem.Subtitle tmpSub = currentItem.subtitleList.get(i);
							String subtitlePath = "";
							// External subtitles always use stream 0. Embedded ones are numbered
							// 0, 1, 2 in list order, counting only embedded entries, so the file
							// path plus this index picks the stream.
							int subStreamIndex = 0;
							if (tmpSub.isInnerSubtitle) {
								subtitlePath = currentItem.filefullpath;
							} else {
								subtitlePath = tmpSub.name;
							}
							if (tmpSub.isInnerSubtitle) {
								subStreamIndex = ++innerStreamIndex;
							}
							if (mSubtitle == null) {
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
	 * Also records the result in the isStreaming field, which showAd and hideAd pass on to the ad
	 * checks.
	 */
	boolean isStreaming(String videoPath) {
		if (videoPath != null
				&& (videoPath.startsWith("http://")
						|| videoPath.startsWith("rtsp://")
						|| videoPath.startsWith("mms://") || videoPath
						.startsWith("rtmp://"))) {
			isStreaming = true;
			return true;
		} else {
			isStreaming = false;
			return false;
		}
	}
	


	/**
	 * flag 0 targets the video ad view and any other value the image ad view. The pause/stop
	 * fallback is only tried for flag 1.
	 */
	private void showAd(int flag) {
		if (mRecommendAdData != null && mRecommendAdData.needShowAd(checkWifi(), checkMobile(), isStreaming, flag)) {// 检查网络是否满足广告出现
			if (flag == 0) {
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag, mRecommendAdData.ad_flag);
			}
		} else {// 暂停退出广告
			if (flag == 1 && pauseStopAdData != null && pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(), this)) {
				image_ad_layout.removeAllViews();
				if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
					mAdCreateLib.closeAd();
				}
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad == -1) {
				}
				if (adView != null) {
					image_ad_layout.addView(adView, 0);
				}
			}
		}
	}

	private void hideAd(int flag) {
		// Re-evaluates the same needShowAd condition as showAd, so the branch chosen here matches
		// the one showAd would take under the same network state.
		if (mRecommendAdData != null && mRecommendAdData.needShowAd(checkWifi(), checkMobile(), isStreaming, flag)) {
			if (flag == 0) {
				mWeiqianVideoViewLib.close();
			} else {
				mWeiqianImageView.setVisibility(View.GONE);
				mWeiqianImageView.close();
			}
		} else {
			if (flag == 1) {
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad == -1) {
				}
				if (image_ad_layout != null) {
					image_ad_layout.removeAllViews();
					image_ad_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	void sendMessage(int action, int flag) {
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = flag;
		mHandler.sendMessage(msg);
	}

	/**
	 * Errors from stop or release, such as stopping a player in an unsuitable state, are swallowed
	 * so teardown continues.
	 */
	void release(MediaPlayer mMediaPlayer) {
		if (mMediaPlayer != null)
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			} catch (Exception e) {
			}
	}

	/**
	 * Any channel count other than 1 is opened as stereo. The bufSize argument is replaced by the
	 * platform minimum on the normal path and is used only by the fallback.
	 */
	public AudioTrack newAudioTrack(int rate, int channels, int bufSize) {
		int originRate = rate;
		int maxSampleRate = AudioTrack
				.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}
			if (channels == 1) {
				channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			// The track itself is opened at no more than the native output rate. Example: a 96000
			// Hz source on a 48000 Hz device opens at 48000.
			if (rate > maxSampleRate) {
				rate = maxSampleRate;
			}

			bufSize = AudioTrack.getMinBufferSize(rate, channels,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
					channels, AudioFormat.ENCODING_PCM_16BIT,
					bufSize, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			try {
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC,
						maxSampleRate, channels,
						AudioFormat.ENCODING_PCM_16BIT,
						bufSize, AudioTrack.MODE_STREAM);
			} catch (Exception e1) {
			}
		}
		// The playback rate is then set back to the requested rate, up to the cap. In the example
		// above it becomes 96000, which keeps the source speed. A 192000 Hz request would be held
		// at 96000.
		if (mAudio != null) {
			// Playback rate is capped at twice the native output rate
			if (originRate > 2*maxSampleRate) {
				originRate = 2*maxSampleRate;
			}
			mAudio.setPlaybackRate(originRate);
		}
		return mAudio;
	}

	public void showMoreDialog(View view) {
		if (!isFinishing() && view != null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(com.talrolio.android.nil_release.R.layout.dialog_player_more, null);
			feedback = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.feedback);
			subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.subtitle);
			bullet_screen = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.barrage);
			channel = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.channel);
			channel.setVisibility(View.VISIBLE);
			feedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					// Playback is paused while the dialog is open. lastState keeps whether it was
					// playing (state 1), so closing the dialog can resume it.
					lastState = playerState;
					if (playerState==PLAY_STATE_PLAY) {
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
					if (playerState==PLAY_STATE_PLAY) {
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
						lastState = PLAY_STATE_PLAY;
						switchPlayState();
					}
					showBarrageDialog();
				}
			});
			channel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					showAudioChannelDialog();
				}
			});
			// The popup is sized for four rows plus 24dp of vertical padding and 12dp... Example:
			// rows of 50px and 24dp = 36px give a height of 4*50+36 = 236px, and the width gets
			// 36px added on each side.
			feedback.measure(widthSpec, heightSpec);
			int height = feedback.getMeasuredHeight();
			int maxHeight = 4*height+Global.dip2px(SystemPlayer.this, 24);
			int width = feedback.getMeasuredWidth()+Global.dip2px(SystemPlayer.this, 24)*2;
			morePopupWindow = new PopupWindow(SystemPlayer.this);
			// A background drawable is set so that outside touches can dismiss the focusable
			// popup.
			morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			morePopupWindow.setFocusable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.setWidth(width);
			morePopupWindow.setHeight(maxHeight);

			morePopupWindow.setContentView(layout);
			morePopupWindow.showAsDropDown(view, 0, 0);

		}
	}

	void showAudioChannelDialog() {
		lastState = playerState;
		if (playerState==PLAY_STATE_PLAY) {
			switchPlayState();
		}
		// The dialog is built once and reused. Both channels start checked only on that first
		// build, and later shows keep the last toggle state.
		if (audioChannelDialog == null) {
			audioChannelDialog = new Dialog(SystemPlayer.this,
					com.talrolio.android.nil_release.R.style.NoShadowDialogTheme);

			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					SystemPlayer.this).inflate(com.talrolio.android.nil_release.R.layout.dialog_audio_channel,
					null);
			leftChannel = (ToggleButton) layout
					.findViewById(com.talrolio.android.nil_release.R.id.left_channel);
			rightChannel = (ToggleButton) layout
					.findViewById(com.talrolio.android.nil_release.R.id.right_channel);
			leftChannel.setChecked(true);
			rightChannel.setChecked(true);
			leftChannel.setOnCheckedChangeListener(soundCheckedListener);
			rightChannel.setOnCheckedChangeListener(soundCheckedListener);
			audioChannelDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							audioChannelDialog.dismiss();
							
							// Resumes only if playback was running before the dialog opened and is
							// still paused.
							if (lastState == PLAY_STATE_PLAY&&playerState==PLAY_STATE_PAUSE) {
								switchPlayState();
							}
						}
					});
			audioChannelDialog.setContentView(layout);
			audioChannelDialog.setCanceledOnTouchOutside(true);

			Window dialogWindow = audioChannelDialog.getWindow();
			android.view.WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			lp.width = Global.dialogWidth;
			dialogWindow.setAttributes(lp);
		}
		audioChannelDialog.show();

		// Channel switching needs software audio decoding
		if (!decodeAudioBySoft) {
			// Soft audio decoding is switched on once per player and never turned off here. The
			// decoder thread starts with the currently selected sound track.
			decodeAudioBySoft = true;
			if (currentItem != null) {
				currentItem.decodeAudioBySoft = true;
				
				new AudioDecoderThread(currentItem.soundTrackSelectedIndex)
						.start();
			}
		}
	}

	void showSubtitleDialog() {
		
		// isOutDismiss true means the dismiss listener should resume playback. The open and online
		// paths clear it because they handle resuming themselves.
		isOutDismiss = true;
		subtitleDialog = new Dialog(SystemPlayer.this,
				com.talrolio.android.nil_release.R.style.NoShadowDialogTheme);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				SystemPlayer.this).inflate(com.talrolio.android.nil_release.R.layout.dialog_subtitle, null);
		open_subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.open_subtitle);
		online_subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.online_subtitle);
		Button ok = (Button) layout.findViewById(com.talrolio.android.nil_release.R.id.dialog_ok);
		Button cancel = (Button) layout.findViewById(com.talrolio.android.nil_release.R.id.dialog_cancel);
		searchProgress = (ProgressBar) layout.findViewById(com.talrolio.android.nil_release.R.id.search_progres);
		searchProgress.setVisibility(View.GONE);
		open_subtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastState == PLAY_STATE_PLAY) {
					// Marks the state as playing without calling switchPlayState. The file picker
					// result arrives through request code 9515.
					playerState = PLAY_STATE_PLAY;
				}
				isOutDismiss = false;
				isGotSubtitle = true;

				needMiniVideoWindow = false;
				Intent intent = new Intent(SystemPlayer.this,
						ActivitySDCardFileExplorer.class);
				intent.putExtra("from_activity", 0);
				startActivityForResult(intent, 9515);

				subtitleDialog.dismiss();
			}
		});
		online_subtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOutDismiss = false;
				open_subtitle.setEnabled(false);
				online_subtitle.setEnabled(false);
				String key = "";
				// The search key is the static filename without its last extension, and path is
				// the folder part of fileName. Example: "a.b.mkv" gives "a.b", and
				// "/sdcard/Movies/a.b.mkv" gives "/sdcard/Movies". Without a "/", the whole name
				// is used as the path.
				if (filename.contains(".")) {
					key = filename.substring(0, filename.lastIndexOf("."));
				} else {
					key = filename;
				}
				String path = "";
				if (fileName.contains("/")) {
					path = fileName.substring(0, fileName.lastIndexOf("/"));
				} else {
					path = fileName;
				}

				OnlineSubtitleDialogCreateLib mOnlineSubtitleDialogCreateLib = new OnlineSubtitleDialogCreateLib(
						SystemPlayer.this, key, path, handler);
				mOnlineSubtitleDialogCreateLib
						.setOnlineSubtitleDialogListener(new OnlineSubtitleDialogCreateLib.OnlineSubtitleDialogListener() {

							@Override
							public void onDismiss() {
								// Resumes when the online dialog closes, but only if playback was
								// running when the subtitle dialog was opened.
								if (lastState == PLAY_STATE_PLAY
										&& playerState != PLAY_STATE_PLAY) {
									playerState = PLAY_STATE_PAUSE;
									switchPlayState();
								}
							}
						});
				subtitleDialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subtitleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isOutDismiss) {
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
				}
			}
		});
		subtitleDialog.setContentView(layout);
		subtitleDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = subtitleDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		subtitleDialog.show();
	}

	private BaseDanmakuParser createParser() {
		// The parser yields an empty collection, so the danmaku view starts with no comments.
		BaseDanmakuParser parser = new BaseDanmakuParser() {
			@Override
			protected Danmakus parse() {

				return new Danmakus();
			}
		};
		return parser;
	}
	
	void danmakuPause() {
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}
	
	void danmakuResume() {
		// Resume is called only on a prepared view that is actually paused.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}

	void initDanmuKu() {
		FrameLayout danmu_layout = (FrameLayout) findViewById(R.id.danmu_layout);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		int topHeight = Global.getStatusBarHeight(this);
		// The top margin is the status bar height minus 15 pixels.
		params1.topMargin = topHeight - 15;
		danmu_layout.setLayoutParams(params1);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3.0F).setDuplicateMergingEnabled(false);
		if (mDanmakuView != null) {
			mParser = createParser();
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
					// The danmaku clock follows the player position only while mSysMp exists.
					if (mSysMp != null) timer.update(mgetCurrentPosition());
				}

				@Override
				public void prepared() {
					// If the setting was never saved, the barrage defaults to on.
					isOpenBarrage = Global.parseBoolean(Setting.getByKey("isOpenBarrage", true).toString());
					if (isOpenBarrage) openDanmaku();
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}

	void openDanmaku() {
		// A cached hash skips the MD5 pass. Otherwise the hash is computed asynchronously from
		// fileName and stored on the item for later calls.
		if (currentItem != null && currentItem.hashValue != null) {
			loadDanmaku(currentItem.hashValue);
		} else {
			MD5CheckLib.GetMd5HashAsyncTask task = new MD5CheckLib.GetMd5HashAsyncTask();
			task.listener = new MD5CheckLib.GetMd5HashAsyncTask.GetMd5HashListener() {
				@Override
				public void onPre() {
				}

				@Override
				public void onFinish(String result) {
					if (currentItem != null) currentItem.hashValue = result;
					loadDanmaku(result);
				}
			};
			task.execute(fileName);
		}

	}

	void loadDanmaku(String hash) {
		// With a null hash nothing is requested and isloadedDanmaku stays false.
		if (hash != null) MoboNetUtil.getSubtitle(SystemPlayer.this, hash, new SimpleNetAsyncTask.SimpleNetListener() {
			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onPre() {
			}

			@Override
			public void onFinish(String result) {
				Gson gs = new Gson();
				List<GetSubtitleBean> list = null;
				try {
					list = gs.fromJson(result, new TypeToken<List<GetSubtitleBean>>() {
					}.getType());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// If parsing fails, list stays null and isloadedDanmaku stays false, so turning
				// the checkbox on later calls openDanmaku again.
				if (list != null) {
					for (GetSubtitleBean bean : list) {
						// Each entry has its own try, so one malformed entry is skipped without
						// dropping the rest of the list.
						try {
							// Content is "SSSSSS:text": six digits of seconds, a separator, then the message
							if (!bean.Content.equals("") && bean.Content.length() > 7) {
								String timeStr = bean.Content.substring(0, 6);
								// Example: "000065:hi" gives 65 seconds, so the entry is queued at
								// 65000 ms with the text "hi"; substring(7) skips the separator
								// after the six digits.
								long time = Long.parseLong(timeStr) * 1000;
								sendDanmaku(bean.Content.substring(7), time);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					isloadedDanmaku = true;
				}
			}
		});
	}

	private void sendDanmaku(String msg, long time) {
		Message message = new Message();
		message.what = MSG_SEND_DANMU;
		message.obj = msg;
		// The time travels in arg1 as milliseconds narrowed to int.
		message.arg1 = (int) time;
		handler.sendMessage(message);
	}

	void showBarrageDialog() {
		// The dialog and its views are built once and reused on later calls.
		if (barrageDialog == null) {
			barrageDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_barrage, null);
			open_barrage_check_layout = (LinearLayout) layout.findViewById(R.id.check_layout);
			open_barrage_check_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the row only flips the checkbox. Saving and showing happen in the
					// checkbox listener.
					isOpenBarrage = !isOpenBarrage;
					open_barrage.setChecked(isOpenBarrage);
				}
			});
			open_barrage = (CheckBox) layout.findViewById(R.id.open_check);
			input_barrage = (EditText) layout.findViewById(R.id.barrage_input);

			// This listener fires only when the checked state actually changes. It is the single
			// place where the choice is saved and the view is shown or hidden.
			open_barrage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isOpenBarrage = isChecked;
					Setting.saveSetting(SystemPlayer.this, "isOpenBarrage", isOpenBarrage);
					if (isChecked)
						mDanmakuView.show();
					else mDanmakuView.hide();
					if (isChecked && !isloadedDanmaku) {
						openDanmaku();
					}
				}
			});
			open_barrage.setChecked(isOpenBarrage);

			barrage_ok = (Button) layout.findViewById(R.id.dialog_ok);
			barrage_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			barrage_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOpenBarrage) {
						String msg = input_barrage.getText().toString();
						if (!msg.trim().equals("")) {
							// The current playback position in milliseconds, which is also used
							// for the six-digit seconds prefix below.
							Long time = (long) mgetCurrentPosition();
							sendDanmaku(msg, time);
							PostSubtitleBean bean = new PostSubtitleBean();
							if (currentItem != null) bean.media_hash = currentItem.hashValue;
							// send_time is Unix time in seconds.
							bean.send_time = "" + System.currentTimeMillis() / 1000;
							// seconds, left-padded with zeros to six digits
							String timestr = "" + time / 1000;
							// Example: 65000 ms gives "65", padded to "000065". Past 999999
							// seconds the size is negative, the loop never runs, and the field is
							// longer than six digits.
							int size = 6 - timestr.length();
							for (int i = 0; i < size; i++) {
								timestr = "0" + timestr;
							}
							bean.subtitle_content = timestr + ":" + msg;
							bean.video_name = filename;
							MoboNetUtil.postSubtitle(SystemPlayer.this, bean, null);
						}
					}
					input_barrage.setText("");
					// The OK button, the cancel button and the dialog's cancel listener all run
					// this same check on lastState and playerState before dismissing. Keep the
					// three paths in step.
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrage_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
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
		// Every show reflects the current choice; the listener fires only on an actual change.
		open_barrage.setChecked(isOpenBarrage);
		barrageDialog.show();
	}

	void showFeedbackDialog() {
		if (feedbackDialog == null) {
			feedbackDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			// Feedback reuses the barrage layout, hiding the checkbox row and showing the contact
			// field.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_barrage, null);
			dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
			dialog_title.setText(R.string.help_us_feedback);

			check_layout = (LinearLayout) layout.findViewById(R.id.check_layout);
			check_layout.setVisibility(View.GONE);
			tip_msg = (TextView) layout.findViewById(R.id.tip_msg);
			tip_msg.setText(R.string.feedback_msg);
			input_feedback = (EditText) layout.findViewById(R.id.barrage_input);
			input_feedback.setHint(R.string.feedback_description);
			input_feedback.setHintTextColor(getResources().getColor(R.color.grey_bg));
			input_contact = (EditText) layout.findViewById(R.id.contact_input);
			input_contact.setVisibility(View.VISIBLE);
			feedback_ok = (Button) layout.findViewById(R.id.dialog_ok);
			feedback_ok.setText(R.string.help_us_feedback);
			feedback_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			feedback_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = input_feedback.getText().toString();
					String contact = input_contact.getText().toString();
					if (!msg.trim().equals("")) {
						FeedbackBean bean = new FeedbackBean();
						bean.send_time = "" + System.currentTimeMillis() / 1000;
						bean.feedback_content = msg;
						feedback_content = msg;
						bean.contact = contact;
						MoboNetUtil.postFeedback(SystemPlayer.this, bean, simpleNetListener);
					}
					input_feedback.setText("");
					input_contact.setText("");
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					feedbackDialog.dismiss();
				}

			});
			feedback_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
					}
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
						playerState = PLAY_STATE_PAUSE;
						switchPlayState();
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

	void setStartTime() {
		// Cut times are kept in seconds and converted to milliseconds for display.
		cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
		cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
	}

    void initVideoCutLayout() {
        is_show_cut_tip = sp.getBoolean("show_cut_tip", true);
        player_video_cut_btn_layout = (LinearLayout) findViewById(R.id.player_video_cut_btn_layout);
        player_video_cut_btn_tip = (ImageButton) findViewById(R.id.player_video_cut_btn_tip);
        player_video_cut_btn = (ImageButton) findViewById(R.id.player_video_cut_btn);
        player_video_cut_btn_tip.setVisibility(View.GONE);

        if (is_show_cut_tip) {
            if (player_video_cut_btn_tip.getVisibility() == View.GONE) {
                // show video_cut_tip
                if (Locale.getDefault().getLanguage()
                        .contains("zh")) {
                    player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip);
                } else {
                    player_video_cut_btn_tip.setImageResource(R.drawable.player_video_cut_btn_tip_en);
                }
                player_video_cut_btn_tip.setVisibility(View.VISIBLE);
            }
        }

        // The cut button is hidden for music files.
        if (MediaLibrary.checkIsMusic(fileName)) {
            player_video_cut_btn_layout.setVisibility(View.GONE);
        } else {
            player_video_cut_btn_layout.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The measured heights are 0 until layout has run. The button sits above the controller
        // panel, half the seek layout and 3 dp, plus a further 10 dp.
        int bottomHeight = (mPlayContollerPanel.getMeasuredHeight() + seek_layout.getMeasuredHeight() / 2 + Global.dip2px(SystemPlayer.this, 3));
        bottomParams.bottomMargin = (bottomHeight + Global.dip2px(SystemPlayer.this, 10));
        bottomParams.rightMargin = (Global.dip2px(SystemPlayer.this, 45));
        bottomParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
        player_video_cut_btn_layout.setLayoutParams(bottomParams);
        play_main_layout = (FrameLayout) findViewById(R.id.play_main_layout);
        player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);
        play_main_layout.setVisibility(View.VISIBLE);
        player_video_cut_layout.setVisibility(View.GONE);
        video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);
        cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
        mMaskControllerPanel = (LinearLayout) findViewById(R.id.Mask_ControllerPanel);
        cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        int topHeight = Global.getStatusBarHeight(SystemPlayer.this);
        topmParams.topMargin = (topHeight);
        // After the first cut, the layout keeps a right margin equal to the changed screen width.
        // The first cut uses 0.
        if (!isCutFirst) {
            topmParams.rightMargin = Global.getScreentWidthChanged(SystemPlayer.this);
        } else {
            topmParams.rightMargin = 0;
        }
        parent_layout.setLayoutParams(topmParams);
        cut_back = (Button) findViewById(R.id.cut_back);

        cut_go = (Button) findViewById(R.id.cut_go);

        cut_play = (Button) findViewById(R.id.cut_play);
        player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touches on the cut layout go to the gesture detector. They are consumed here
                // so they never reach the views underneath.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        player_video_cut_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkIsCutting()) {
                    // The state from before cutting is kept so that cut_back can restore it. State
                    // 1 is switched before the type dialog appears.
                    lastState = playerState;
                    if (playerState == PLAY_STATE_PLAY) {
                        switchPlayState();
                    }
                    showCutTypeChooseDialog();
                }
            }
        });

        cut_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutType == 0) {

                    // Whether creation was still running is read before stopCreate. Only an
                    // unfinished gif file is deleted.
                    boolean notFinished = !isCutFinish;
                    if (mCommenCommandLibGif != null) {
                        mCommenCommandLibGif.stopCreate();
                    }
                    if (notFinished) {
                        File file = new File(cutVideoSavePath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    cutCancel = true;
                    isCutFinish = true;
                } else if (cutType == 1) {
                    stopCutVideo(cutVideoSavePath);
                }
                // Playback resumes only if the state was 1 when cutting began and is not 1 now.
                // playerState is set to 0 first so switchPlayState starts from 0.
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
                if (cut_scroll_adapter != null) {
                    cut_scroll_adapter.reSet();
                }

            }
        });

        cut_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlayState();
                if (playerState == PLAY_STATE_PLAY) {
                    isCutPlay = true;
                    cut_seekbar.setProgress((int) cutStartTime);
                    // The cast comes before the multiply, so fractional seconds are dropped: 12.7
                    // s seeks to 12000 ms.
                    playerSeek((long) cutStartTime * 1000);
                } else {
                    isCutPlay = false;
                }
            }
        });
        cut_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkIsCutting()) {
                    if (cutType == 0) {
                        startCreateGif();
                    } else {
                        startCut();
                    }
                }
            }
        });

        cut_scroll = (CutScrollView) findViewById(R.id.cut_scroll);
        // The listener fields are passed by value here, so they must be set before
        // initVideoCutLayout runs. A later assignment does not reach the adapter or the scroll
        // view.
        cut_scroll_adapter = new CutScrollAdapter(this);
        // 设置监听
        cut_scroll.setmListener(cutOnScrollListener);
        // 设置图片完成加载的监听
        cut_scroll_adapter.setmListener(cutLoadImageListener);

        cut_seekbar = (SeekBar) findViewById(R.id.cut_seek);// 播放进度
        cut_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This value is in seconds. It seeks only on release and is ignored while the cut
            // preview is playing.
            private int currentprogress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isCutPlay) {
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
                if (!isCutPlay) {
                    currentprogress = progress;
                    String currText = CMPlayer.playtime2Display(progress * 1000);
                    cut_play_curtime.setText(currText);
                    // By default the window is [progress, progress + CutScaleMax] and the low
                    // handle is at progress.
                    float scaleRangeMaxTime = CutScaleMax + currentprogress;
                    float scaleRangeMinTime = currentprogress;
                    float cutLowStartPosition = currentprogress;
                    float cutScaleLast = 60;
                    // The range bar is rebuilt only while playerState is 0.
                    if (playerState == PLAY_STATE_PAUSE) {
                        if (cutType == 0) {
                            cutScaleLast = CutScaleMax;
                            // A gif from a clip shorter than CutScaleMax uses the whole clip. The
                            // low handle is pulled back to leave CutScaleMin seconds, so 40 s at
                            // progress 35 starts at 30.
                            if (mgetDuration() / 1000 < CutScaleMax) {
                                scaleRangeMaxTime = mgetDuration() / 1000;
                                scaleRangeMinTime = 0;
                                if (mgetDuration() / 1000 - currentprogress < CutScaleMin) {
                                    cutLowStartPosition = mgetDuration() / 1000
                                            - CutScaleMin;
                                }
                            } else {
                                // Near the end of a long clip the window becomes the last 60 s, so
                                // 200 s at progress 170 gives a window of 140 to 200.
                                if (mgetDuration() / 1000 - currentprogress < CutScaleMax) {
                                    scaleRangeMaxTime = mgetDuration() / 1000;
                                    scaleRangeMinTime = mgetDuration() / 1000
                                            - CutScaleMax;
                                }
                                if (mgetDuration() / 1000 - currentprogress < CutScaleMax) {
                                    cutLowStartPosition = mgetDuration() / 1000
                                            - CutScaleMax;
                                }
                            }
                        } else if (cutType == 1) {
                            // An mp4 window always spans the whole video, and the selectable
                            // length is capped at the duration.
                            scaleRangeMaxTime = mgetDuration() / 1000;
                            scaleRangeMinTime = 0;
                            if (mgetDuration() / 1000 < cutScaleLast) {
                                cutScaleLast = mgetDuration() / 1000;
                                cutLowStartPosition = 0;
                            } else if (mgetDuration() / 1000 - currentprogress < cutScaleLast) {
                                cutLowStartPosition = mgetDuration() / 1000
                                        - cutScaleLast;
                            }
                        }

                        // After a seek in cut mode, the length already chosen (cutTotalTime) is
                        // kept. The start is shifted back if it would run past the end.
                        if (isCutSeek) {
                            cutScaleLast = cutTotalTime;
                            if (mgetDuration() / 1000 - currentprogress < cutScaleLast) {
                                cutLowStartPosition = mgetDuration() / 1000
                                        - cutScaleLast;
                            } else {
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
        // mRangeSeekBarListener must already be set at this point, for the same reason as the
        // scroll listeners.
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

    void initVideoCutTime() {
        // 获取每一帧的高度和宽度组
        childHeight = this.getResources().getDimensionPixelOffset(
                R.dimen.video_cut_imageHeight);
        // Thumbnails use a 16:9 frame, so a height of 90 px gives a width of 160 px.
        childWidth = 16 * childHeight / 9;
        // 获取身体区域的宽度
        int margin = this.getResources().getDimensionPixelOffset(
                R.dimen.video_cut_stepWidth);
        int barWidth = Global.screenWidth - 2 * margin;
        // 计算需要的帧数,当前屏幕+额外两帧
        int countOneScreen = barWidth / childWidth + 2;
        long currentTimt = mgetCurrentPosition();
        long durationTime = mgetDuration();


        cut_play_curtime.setText(CMPlayer.playtime2Display(currentTimt));
        cut_play_totaltime.setText(CMPlayer.playtime2Display(durationTime));

        float scaleRangeMaxStart = 0, scaleRangeMinStart = 0, cutLowStartPosition = 0, cutScaleLast = 0;

        // 设置seekbar
        cut_seekbar.setMax((int) durationTime / 1000);
        cut_seekbar.setProgress((int) currentTimt / 1000);
        // 重新赋值给遮罩
        scaleRangeMaxStart = (CutScaleMax + currentTimt / 1000);
        scaleRangeMinStart = currentTimt / 1000;
        cutLowStartPosition = currentTimt / 1000;
        cutScaleLast = CutScaleMax;

        int scrollCount = 0, x = 0, startIndex = 0;
        float scaleRangeMaxTime = CutScaleMax;
        float scaleRangeMinTime = 0;
        // A video shorter than CutScaleMax fits in one bar. scrollCount rounds barWidth /
        // childWidth up, and x is the overhang in pixels.
        if (durationTime / 1000 < CutScaleMax) {
            scaleRangeMaxTime = durationTime / 1000;
            scaleRangeMinTime = 0;
            scrollCount = (barWidth / childWidth);
            if (barWidth % childWidth > 0) {
                scrollCount += 1;
            }
            x = scrollCount * childWidth - barWidth;
            if (durationTime / 1000 - cutLowStartPosition < CutScaleMin) {
                cutLowStartPosition = durationTime / 1000 - CutScaleMin;
            }
            cutStartPoint = 0;
        } else {
            // 长视频
            // 需要重置时间节点
            scrollCount = (int) (barWidth * durationTime / 1000 / CutScaleMax);
            x = scrollCount % childWidth;
            scrollCount = scrollCount / childWidth;
            if (x > 0) {
                scrollCount += 1;
            }
            scaleRangeMaxTime = CutScaleMax;
            scaleRangeMinTime = 0;
            x = scrollCount * childWidth - barWidth;
            long tempCurrent = currentTimt / 1000;
            long tempTime = 0;
            // The start is clamped so that a full 60 s window still fits before the end. tempTime
            // keeps the seconds cut off by that clamp so they can be added back later.
            if (currentTimt / 1000 > durationTime / 1000 - CutScaleMax) {
                tempCurrent = durationTime / 1000 - CutScaleMax;
                tempTime = currentTimt / 1000 - tempCurrent;
            }
            long maxStartTime = durationTime / 1000 - CutScaleMax;
            int tempWidth;
            // maxStartTime is 0 when the video is exactly CutScaleMax seconds long, so this guard
            // avoids dividing by zero.
            if (maxStartTime > 0) {
                // The start time is mapped in proportion onto the scroll range: tempCurrent /
                // maxStartTime of x pixels.
                tempWidth = (int) (x * tempCurrent / maxStartTime);
            } else {
                tempWidth = (int) (x * tempCurrent);
            }
            // The whole frames in tempWidth give the first visible frame. The leftover pixels are
            // turned back into seconds on the next line to place the low handle.
            startIndex = tempWidth / childWidth;
            cutLowStartPosition = (tempWidth % childWidth * maxStartTime / x + tempTime);
            Log.e("cut_scroll", cutLowStartPosition + " ");
            cutStartPoint = tempCurrent - cutLowStartPosition + tempTime;
            // The low handle must leave at least CutScaleMin seconds before the end of the 60 s
            // window.
            if (CutScaleMax - cutLowStartPosition < CutScaleMin) {
                cutLowStartPosition = CutScaleMax - CutScaleMin;
            }
        }
        // 设置图片的长宽
        cut_scroll_adapter.setImageSize(childWidth, childHeight);
        cut_scroll_adapter.setVideoParam(fileName, mSysMp.getDuration());
        // 设置图片资源组
        initCutScrollAdapterData(scrollCount, durationTime / 1000);
        // 初始化cut list view
        cut_scroll.initDatas(cut_scroll_adapter, childWidth, childHeight,
                countOneScreen, x, startIndex);
        mRangeSeekBar.setScaleStep(default_step);
        mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxTime);
        mRangeSeekBar.setCutScaleMin(CutScaleMin);
        mRangeSeekBar.setCutScaleMax(CutScaleMax);
        mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
        mRangeSeekBar.setCutScaleLast(cutScaleLast);
        mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinTime);

    }

    void initCutScrollAdapterData(int count, long durationTime) {
        // durationTime is in seconds here, and count must be above zero. For example, 180 s over
        // 19 frames gives a step of 9 s, so the frames are taken at 0, 9, …, 162 s.
        long itemTime = durationTime / count;
        List<Long> mDatas = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            mDatas.add(i * itemTime);
        }
        cut_scroll_adapter.setmDatas(mDatas);
    }


    /**
     * 设置界面布局
     */
    void setVideoCutBottomLayout() {
        int bottomHeight = Global.getScreentHeightChanged(SystemPlayer.this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        int topHeight = Global.getStatusBarHeight(SystemPlayer.this);
        topmParams.topMargin = (topHeight);
        topmParams.rightMargin = (Global.getScreentWidthChanged(SystemPlayer.this));
        topmParams.bottomMargin = (bottomHeight);
        parent_layout.setLayoutParams(topmParams);
        isCutReDraw = false;
    }

    /**
     * This is like setVideoCutBottomLayout but drops the top and right margins so the panel fills
     * the screen.
     */
    void setVideoCutBottomLayoutFull() {
        int bottomHeight = Global.getScreentHeightChanged(SystemPlayer.this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        int topHeight = Global.getStatusBarHeight(SystemPlayer.this);
        topmParams.topMargin = (0);
        topmParams.rightMargin = (0);
        topmParams.bottomMargin = (bottomHeight);
        parent_layout.setLayoutParams(topmParams);
        isCutReDraw = false;
    }

    public void showPlayModePopupWindow() {
        playModePopupWindow = new PopupWindowCreateLib(SystemPlayer.this,
                R.array.loop_mode_item);
        playModePopupWindow.showDialog(play_mode, play_recyle_mode, mOnPopwindowSelectedListener);
    }

	/**
	 * up shows the quick-seek image in place of the seek bar. down restores the seek bar, and the
	 * quick-seek button only for non-music files.
	 */
	void exchangeQuickSeek(boolean up) {
		if (up) {
			player_seek_image.setVisibility(View.VISIBLE);
			player_quick_seek_invisible.setVisibility(View.VISIBLE);
			player_quick_seek_visible.setVisibility(View.GONE);
			playerSeekBar.setVisibility(View.GONE);
		} else {
			player_seek_image.setVisibility(View.GONE);
			player_quick_seek_invisible.setVisibility(View.GONE);
			if (!MediaLibrary.checkIsMusic(fileName))
				player_quick_seek_visible.setVisibility(View.VISIBLE);
			playerSeekBar.setVisibility(View.VISIBLE);
		}
	}


	public void exchangePlayerRecyleMode(boolean needTransectData) {
		// Any value above 4 is reset to 0 before the switch, which lets a caller cycle modes by
		// incrementing.
		if(play_recyle_mode > loop_mode_AB){
			play_recyle_mode = loop_mode_off;
		}

		switch (play_recyle_mode) {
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
				// Remembers the state before the A-B dialog. If the state is 1, the play state is
				// switched before the dialog opens.
				lastState = playerState;
				if (playerState == PLAY_STATE_PLAY) {
					switchPlayState();
				}


				PlayerABLoopDialogLib mPlayerABLoopDialogLib = new PlayerABLoopDialogLib(this);
				mPlayerABLoopDialogLib.setDialogClickListener(mDialogClickListener);
				// The dialog needs a known duration. With duration 0, only the icon changes.
				if (mgetDuration() > 0) {
					mPlayerABLoopDialogLib.showDialog(mgetCurrentPosition(), mgetDuration());
				}
				play_mode.setImageResource(R.drawable.play_mode_ab);
				break;
			case loop_mode_null:
				play_mode.setImageResource(R.drawable.play_mode_ab);
				break;
		}
	}

	public void playNextOrPrev(boolean next) {
		if (!Global.playNext) {
			stopPlay();
		} else {
			switch (play_recyle_mode) {
				case loop_mode_off://关闭
					if (next)
						playingIndex++;
					else
						playingIndex--;
					// With no loop, going past either end stops playback. If playList is null,
					// only the lower bound is checked.
					if (playingIndex < 0
							|| (playList != null && playingIndex >= playList.size())) {
						stopPlay();
						return;
					}
					break;
				case loop_mode_list://列表循环
					if (next)
						playingIndex++;
					else
						playingIndex--;
					// List loop wraps around: past the end goes to 0, and before the start goes to
					// the last item.
					if (playList != null && playingIndex >= playList.size())
						playingIndex = 0;
					if (playList != null && playingIndex < 0)
						playingIndex = playList.size() - 1;
					break;
				case loop_mode_random://随机
					// A one-item list always plays index 0.
					if (!(playList != null && playList.size() == 1))
						playingIndex = playList != null ? (int) (Math.random() * playList.size()) : 0;
					else
						playingIndex = 0;
					// halve the random index until it falls inside the list
					while (playList != null && playingIndex >= playList.size())
						playingIndex = playingIndex / 2;
					break;
				// The index is unchanged, so playIndexOf replays the same item.
				case loop_mode_single://单集循环
					break;
				case loop_mode_AB://片段循环
					// The loop start is in seconds, and playerSeek takes milliseconds. This
					// returns early, so the item is not reloaded.
					playerSeek(recyle_partly_start_time * 1000);
					return;
				case loop_mode_null:
					break;
			}
			playIndexOf(playingIndex);
		}
	}

	/**
	 * True only in segment-loop mode with start >= 0 and end strictly after start. Equal times are
	 * rejected.
	 */
	public boolean isValidteLoopPart() {
		if (play_recyle_mode == loop_mode_AB && recyle_partly_start_time >= 0 && recyle_partly_end_time > recyle_partly_start_time) {
			return true;

		} else {
			return false;
		}
	}

	public void stopPlay() {
		isBackKeyPressed = true;
		hideAd(0x1);
		setPlayerResult(false);
		if (!Setting.CLOSE_GUESTURE && fileName != null) {
			// -1 marks a value that was never set. Valid values are saved per file (":vol"/":lig")
			// and as the global default.
			if (currenVolume != -1) {
				Setting.saveSetting(this, fileName + ":vol",
						currenVolume);
				Setting.saveSetting(this, "CMVolume",
						currenVolume);
				Global.defaultVolume = currenVolume;
			}

			if (currentLight != -1) {
				Setting.saveSetting(this, fileName + ":lig",
						currentLight);
				Setting.saveSetting(this, "CMLight",
						currentLight);
				Global.defaultLight = currentLight;
			}
		}
		// Cleared before finish() so that closing through stopPlay does not leave a mini window.
		needMiniVideoWindow = false;
		if (mSubtitle != null) {
			mSubtitle.closeAllSubtitle();
			mSubtitle = null;
		}
		finish();
	}

	void showCutTypeChooseDialog() {
		cutTypeChooseDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_cut_type, null);
		LinearLayout choose_gif_layout = (LinearLayout) layout1.findViewById(R.id.choose_gif_layout);
		LinearLayout choose_video_layout = (LinearLayout) layout1.findViewById(R.id.choose_video_layout);
		final CheckBox gif_check = (CheckBox) layout1.findViewById(R.id.gif_check);
		final CheckBox video_check = (CheckBox) layout1.findViewById(R.id.video_check);

		LinearLayout choose_pq_layout = (LinearLayout) layout1.findViewById(R.id.choose_pq_layout);
		final CheckBox select_resolution_check = (CheckBox) layout1.findViewById(R.id.select_resolution_check);

		final TextView save_path = (TextView) layout1.findViewById(R.id.save_path);
		String path = getResources().getString(R.string.save_path_tip) + ":" + Global.getGifSavePath();
		save_path.setText(path);

		// Each opening resets to GIF defaults: range 5–30 with step 1. CutScaleMin/Max are static
		// and shared by all instances.
		cutType = 0;
		CutScaleMin = 5;
		CutScaleMax = 30;
		default_step = 1;

		gif_check.setChecked(true);
		video_check.setChecked(false);
		select_resolution_check.setChecked(false);
		choose_gif_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String path = getResources().getString(R.string.save_path_tip) + ":" + Global.getGifSavePath();
				save_path.setText(path);
				cutType = 0;
				CutScaleMin = 5;
				CutScaleMax = 30;
				default_step = 1;
				gif_check.setChecked(true);
				video_check.setChecked(false);
			}
		});
		choose_video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String path = getResources().getString(R.string.save_path_tip) + ":" + Global.createCutVideoSavePath();
				save_path.setText(path);
				cutType = 1;
				// Video cuts allow 10–300 with step 5.
				CutScaleMin = 10;
				CutScaleMax = 300;
				default_step = 5;
				gif_check.setChecked(false);
				video_check.setChecked(true);
			}
		});

		// A tap on the row toggles the checkbox. The change listener below records the choice in
		// isOriginResolution.
		choose_pq_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select_resolution_check.isChecked()) {
					select_resolution_check.setChecked(false);
				} else {
					select_resolution_check.setChecked(true);
				}
			}
		});
		select_resolution_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compButton, boolean arg1) {
				isOriginResolution = arg1;
			}
		});

		Button cancel = (Button) layout1.findViewById(R.id.dialog_cancel);
		Button ok = (Button) layout1.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCut and isCutSeek are set before initVideoCutTime runs. The player layout is
				// hidden in favour of the cut layout.
				isCut = true;
				isCutSeek = false;
				play_main_layout.setVisibility(View.GONE);
				player_video_cut_layout.setVisibility(View.VISIBLE);
				initVideoCutTime();
				cutTypeChooseDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		cutTypeChooseDialog.setContentView(layout1);
		cutTypeChooseDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = cutTypeChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		cutTypeChooseDialog.show();
	}

	void startCut() {
		// isCutFinish is static, so only one cut or GIF job runs across all player instances. A
		// call while it is false does nothing.
		if (isCutFinish) {
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			String cutVideoName = filename;
			// Keeps fileName's directory including the trailing '/'. The input path is that
			// directory plus the static filename, not fileName itself.
			String cutVideoAbsPath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			String cutVideoSaveAbsPath = Global.createCutVideoSavePath();
			String inputFilePath = cutVideoAbsPath + cutVideoName;
			// filename must contain a '.', because substring(0, -1) throws. The output name is the
			// base name plus Global.createCutVideoFileName(), placed in the cut-video folder.
			String outputFilePath = cutVideoSaveAbsPath + filename.substring(0, filename.lastIndexOf(".")) + Global.createCutVideoFileName();
			cutVideoSavePath = outputFilePath;

			//初始化视频裁剪类

			String resolution;//分辨率

			int sampleRate = 0;
			if (currentItem != null && currentItem.audioInfoList.size() > 0) {
				sampleRate = Global.parseInt(currentItem.audioInfoList.get(0).sampleRate);
			}

			int dstWidth = 640;
			int dstHeight = 360;
			if (isOriginResolution) {
				dstWidth = videoWidth;
				dstHeight = videoHeight;
			}
			else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight) {
					// Keeps the aspect ratio inside a 640x360 box. 1920x1080 gives 640x360, and
					// portrait 1080x1920 gives 1080*360/1920 = 202 (integer division), so 202x360.
					// If either size is 0, the 640x360 default is kept.
					dstHeight = videoHeight * dstWidth / videoWidth;
				} else {
					dstWidth = videoWidth * dstHeight / videoHeight;
				}
			}
			resolution = dstWidth + "*" + dstHeight;


			// cutStartTime and cutTotalTime are in seconds and are multiplied by 1000 before being
			// formatted by playtime2Display.
			mVideoCutLib = new VideoCutLib(inputFilePath, outputFilePath, resolution, Global.playtime2Display(cutStartTime * 1000), Global.playtime2Display(cutTotalTime * 1000), sampleRate);
			mVideoCutLib.loadNativeLibs("ffmpeg_" + NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			mVideoCutLib.cutAsynchronous(mCutListener);
			Toast.makeText(SystemPlayer.this, R.string.mbo_cutvideo_start_tip, Toast.LENGTH_SHORT).show();
			// Reports 0 of 100 at once so the progress UI starts before the native job reports
			// anything.
			mCutListener.onProgressChanged(0, 100);
		}
	}


	void startCreateGif() {
		if (isCutFinish) {
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			// The GIF name is the video's base name (between the last '/' and the last '.') plus
			// "_" and the current millis, so repeated exports do not collide.
			cutVideoSavePath = Global.getGifSavePath() + fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".gif";
			mCommenCommandLibGif = new CommenCommandLibGif();
			mCommenCommandLibGif.loadNativeLibs("ffmpeg_" + NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			int gifWidth = 480;
			int gifHeight = 270;
			if (isOriginResolution) {
				gifWidth = videoWidth;
				gifHeight = videoHeight;
			} else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight) {
					// Same fit into 480x270. 1920x1080 gives 480x270, and 1080x1920 gives
					// 1080*270/1920 = 151, so 151x270.
					gifHeight = videoHeight * gifWidth / videoWidth;
				} else {
					gifWidth = videoWidth * gifHeight / videoHeight;
				}
			}

			mCommenCommandLibGif.setDuration(Global.playtime2Display(cutTotalTime * 1000)).setFps("5").setGifPath(cutVideoSavePath).setStartTime(Global.playtime2Display(cutStartTime * 1000)).setVideoPath(fileName).setWidth("" + gifWidth).setHeight("" + gifHeight)
					.startCreateAsynchronous(false, mCutListener);
			mCutListener.onProgressChanged(0, 100);
		}
	}

	private void createShareDialog() {
		// The dialog is built once and reused. Listeners read cutType and cutVideoSavePath at
		// click time, so they share the latest output.
		if (shareDialog == null) {
			shareDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_online_share, null);
			TextView share_weixin = (TextView) shareLayout.findViewById(R.id.share_weixin);
			TextView share_weixin_line = (TextView) shareLayout.findViewById(R.id.share_weixin_line);
			TextView share_system = (TextView) shareLayout.findViewById(R.id.share_system);
			Button dialog_ok = (Button) shareLayout.findViewById(R.id.dialog_ok);

			share_weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shares to WeChat only when the app is installed and supports the API.
					// Otherwise a toast is shown. The dialog closes either way.
					if (MoboApplication.wxApi.isWXAppInstalled() && MoboApplication.wxApi.isWXAppSupportAPI()) {
						if (cutType == 0) {
							// A GIF share is sent only when a preview bitmap exists.
							if (cutVideoImageBmp != null) {
								// 初始化一个WXEmojiObject对象
								WXEmojiObject emoji = new WXEmojiObject();
								emoji.emojiPath = cutVideoSavePath;

								// 用WXEmojiObject对象初始化一个WXMediaMessage对象
								WXMediaMessage msg = new WXMediaMessage(emoji);

								msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
								Bitmap thumbBmp = Bitmap.createScaledBitmap(cutVideoImageBmp, 150, 150, true);
								msg.thumbData = Global.bmpToByteArray(thumbBmp, true);

								// 构造一个Req
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji"); // transaction字段用于唯一标识一个请求
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;

								// 调用api接口，发送数据到微信
								if (!emoji.checkArgs()) {
									Toast.makeText(SystemPlayer.this, R.string.share_gif_failed, Toast.LENGTH_SHORT).show();
								}
								MoboApplication.wxApi.sendReq(req);
							}
						} else if (cutType == 1) {
							WXFileObject mWXFileObject = new WXFileObject();
							mWXFileObject.filePath = cutVideoSavePath;

							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = mWXFileObject;
							msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
							if (cutVideoImageBmp != null) {
								msg.setThumbImage(cutVideoImageBmp);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("text");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							if (!mWXFileObject.checkArgs()) {
								Toast.makeText(SystemPlayer.this, R.string.share_video_failed, Toast.LENGTH_SHORT).show();
							}
							MoboApplication.wxApi.sendReq(req);
						}
					} else {
						Toast.makeText(SystemPlayer.this, R.string.weixin_uninstall_tip, Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				}
			});

			share_weixin_line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WXFileObject mWXFileObject = new WXFileObject();
					mWXFileObject.filePath = cutVideoSavePath;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = mWXFileObject;
					msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
					if (cutVideoImageBmp != null) {
						msg.setThumbImage(cutVideoImageBmp);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					// Same file message as the chat share, but posted to the Timeline scene. No
					// install check is made here.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					MoboApplication.wxApi.sendReq(req);
					shareDialog.dismiss();
				}
			});
			share_system.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = "image/*";
					if (cutType == 0) {
						type = "image/*";
					} else if (cutType == 1) {
						type = "video/*";
					}
					shareDialog.dismiss();
					SystemShareDialogLib mSystemShareDialogLib = new SystemShareDialogLib(SystemPlayer.this, cutVideoSavePath, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), type);
					mSystemShareDialogLib.showDialog(mOnSystemShareDismissListener);
				}
			});
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
		// A type prefix plus the current millis, e.g. "emoji" + millis. A null type gives the
		// millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	public native int nativeOpen(String path, int sdkVersion, String idx);

	public native void nativeClose();

	public native void nativePlay();

	public native void nativePause();

	public native String nativeGetPlayInfo();

	private native void nativeSeek(long position);

	public native void nativeSetVolumeMultiplier(float multiplier);

	public native float nativeGetVolumeMultiplier();

	private Notification getNotification() {
		Notification n = new Notification(
				R.drawable.download_ing_icon,
				"MoboPlayer", System.currentTimeMillis());
		n.contentView = new RemoteViews(getApplication().getPackageName(),
				R.layout.mbo_cutvideo_notification);
		// Title is the part after the last '/'. "/sdcard/a.mp4" gives "a.mp4", and a path without
		// '/' is shown whole. cutVideoSavePath must be set first.
		n.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		n.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0,
				false);
		n.contentView.setTextViewText(R.id.mbo_notification_progress_text, "0%");

		n.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");
		Intent clear = new Intent("CLEAR_CUT_VIDEO_ACTION").setPackage(getPackageName()); // explicit: SDK 26+ drops implicit broadcasts to manifest receivers
		// 通过Intent传过去一个通知的名称(路径)和保存的路径
		clear.putExtra("notice", cutVideoSavePath);
		clear.putExtra("currentClass", "SYS");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, clear,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		n.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, sender);
		try {
			Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			n.contentIntent = contentIntent;
		} catch (Exception e) {

		}
		return n;

	}

	/**
	 * Expects the file name that was used as the notification id. Null input, or no manager yet,
	 * does nothing.
	 */
	public static void removeNotification(String noticeName) {
		if (noticeName != null && manager != null) {
			manager.cancel(noticeName.hashCode());
		}
	}

	private void refreshNotification(Notification n, int progress) {
		n.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		new NotifiyThread(n, progress).start();
	}

	class NotifiyThread extends Thread {
		String name = null;
		int progress = 0;
		Notification notification;

		public NotifiyThread(Notification notification, int progress) {
			super();
			this.notification = notification;
			name = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.progress = progress;
		}

		@Override
		public void run() {
			// Below 100 it redraws the running layout; at 100 or more it switches to the finished
			// layout.
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + name);
				notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100,
						progress, false);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_progress_text, progress + "%");
				Intent clear = new Intent("CLEAR_CUT_VIDEO_ACTION").setPackage(getPackageName()); // explicit: SDK 26+ drops implicit broadcasts to manifest receivers
				// 通过Intent传过去一个通知的名称(路径)和保存的路径
				clear.putExtra("notice", cutVideoSavePath);
				clear.putExtra("currentClass", "SYS");
				// FLAG_CANCEL_CURRENT with request code 0 replaces the earlier clear intent, so
				// its extras always carry the current cutVideoSavePath.
				PendingIntent sender = PendingIntent.getBroadcast(SystemPlayer.this,
						0, clear, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear,
						sender);
			} else {
				notification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.mbo_cutvideo_finished_notification);
				notification.contentView
						.setTextViewText(
								R.id.mbo_notification_title,
								String.format(
										getString(R.string.mbo_cutvideo_finished),
										name));
				try {
					Intent notificationIntent = new Intent(SystemPlayer.this,
							SystemPlayer.this.getClass());
					// A unique action keeps this PendingIntent from matching an earlier one that
					// differs only in extras.
					notificationIntent.setAction(String.valueOf(System
							.currentTimeMillis()));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							SystemPlayer.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The notification id is the hash of the bare file name, so removeNotification
				// must be given that same file name, not the full path.
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Marks the cut as cancelled and finished before stopping the cut thread, then removes the
	 * notification and deletes the partly written file.
	 */
	public static void stopCutVideo(String path) {
		cutCancel = true;
		isCutFinish = true;
		if (mVideoCutLib != null) {
			mVideoCutLib.stopCut(); // 停止掉转码线程
		}
		// 如果点击清除则删除掉这个通知
		removeNotification(path.substring(path.lastIndexOf("/") + 1));
		// 删除掉未完成的视频
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	private boolean checkIsCutting(){
		boolean isCutting = true;
		// isCutFinished() returning 0 is treated as a cut still running. Returns true (busy) in
		// that case, false otherwise.
		if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
			Toast.makeText(
					SystemPlayer.this,
					getResources().getString(R.string.cut_failed_and_wait),
					Toast.LENGTH_LONG).show();
		} else {
			// A fresh instance with its native libraries loaded is asked again. If it is idle,
			// mVideoCutLib is cleared so no stale instance stays around.
			mVideoCutLib = new VideoCutLib("");
			mVideoCutLib.loadNativeLibs("ffmpeg_"
					+ NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			if (mVideoCutLib.isCutFinished() == 0) {
				Toast.makeText(
						SystemPlayer.this,
						getResources().getString(R.string.cut_failed_and_wait),
						Toast.LENGTH_LONG).show();
			} else {
				isCutting = false;
				mVideoCutLib = null;
			}
		}
		return isCutting;
	}

	class SubtitleAdapter implements android.widget.ListAdapter {

		LayoutInflater inflater = null;
		String titleDownloads = null;
		String titleLanguage = null;

		public SubtitleAdapter() {
			super();
			this.inflater = LayoutInflater.from(SystemPlayer.this);
			titleDownloads = getString(R.string.subtitle_downloads);
			titleLanguage = getString(R.string.subtitle_language);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			// Rows are never enabled; the item is kept as the row's tag instead.
			return false;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return subtitleList != null ? subtitleList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OpenSubtitleData item = subtitleList.get(position);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.adapter_download_subtitle, null);
			TextView subTitle = (TextView) layout
					.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView) layout
					.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView) layout
					.findViewById(R.id.subtitle_lanuage);

			subTitle.setText("" + item.SubFileName);
			subDownloadCount.setText(titleDownloads + item.SubDownloadsCnt);
			subLanuage.setText(titleLanguage + item.LanguageName);
			layout.setTag(item);
			return layout;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

	}


	class OpensubtitleRunnable implements Runnable {
		int flag;

		public OpensubtitleRunnable(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void run() {
			// Flag 1 shows the subtitle switch only when the item has more subtitles than
			// innerSubtitleCount. Any other flag re-enables the search controls and lists the
			// online results. This runnable touches views, so it must run on the UI thread.
			if (flag == 1) {
				if (currentItem != null
						&& currentItem.subtitleList != null
						&& currentItem.subtitleList.size() > innerSubtitleCount) {
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			} else {
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				String[] subtitleArray = new String[subtitleList.size()];
				for (int i = 0; i < subtitleList.size(); i++) {
					OpenSubtitleData tempData = subtitleList.get(i);
					subtitleArray[i] = tempData.SubFileName + "\r\n"
							+ tempData.LanguageName;
				}
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(SystemPlayer.this);
					dialog.setTitle(getString(R.string.app_name));
					// -1 leaves no entry preselected; each entry shows the file name and the
					// language on separate lines.
					dialog.setSingleChoiceItems(subtitleArray, -1,
							onClickListener);
					dialog.show();
				} catch (Exception e) {

				}
			}

		}

	}

	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {
				// Probes the player. If the call throws, the call-state change is ignored.
				if (mSysMp != null && mSysMp.isLooping()) {
					mSysMp.getCurrentPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			switch (state) {
			// While a call rings, a playing small window is paused and minimized. Otherwise the
			// full player stops switching state during the call and unlocks the screen.
			case TelephonyManager.CALL_STATE_RINGING:
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();
					minimizeWindow();
				} else if (!showingVideoWindow) {
					// 下面的needMiniVideoWindow是用来判断当贴着耳朵打电话时，防止来回切换主界面的状态
					needMiniVideoWindow = false;
					isRingCame = true;
					if (mLockScreen) {
						unlockPanel();
					}
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// 挂机
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.VISIBLE
						|| showingVideoWindow) {

				}

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通话中
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();
				} else if (!showingVideoWindow) {
					// Toggles only when playerState is 1, so an already paused player is not
					// restarted.
					if (playerState == PLAY_STATE_PLAY) {
						switchPlayState();
					}
				}
				break;
			}
		}
	}

	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (null != mSysMp) {
					try {
						if (showingVideoWindow && small_video_window_contraller != null
								&& small_video_window_contraller.getVisibility() == View.GONE) {
							pauseSmallVideo();
						} else if (!showingVideoWindow) {
							switchPlayState();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing when playback is allowed with the screen off, or when there is no
			// player.
			if (!Global.playWhileScreenOff && null != mSysMp) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						if (showingVideoWindow) {
							// The state is remembered at screen off so that unlocking can resume
							// only if lastState was 1.
							lastState = playerState;
							if (small_video_window_contraller != null
									&& small_video_window_contraller
											.getVisibility() == View.GONE) {
								pauseSmallVideo();
							}
						} else if (!showingVideoWindow) {
							if (playerState == PLAY_STATE_PLAY)
								switchPlayState();

						}

					} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
						if (showingVideoWindow
								&& small_video_window_contraller != null) {
							if (lastState == PLAY_STATE_PLAY) {
								startSmallVideo();
							}
						} else if (!showingVideoWindow) {
							// Resumes only if playback was in state 1 before and is not in state 1
							// now.
							if (lastState == PLAY_STATE_PLAY && playerState != PLAY_STATE_PLAY) {
								switchPlayState();
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 软解码音频的线程
	 * 
	 */
	class AudioDecoderThread extends Thread {

		public AudioDecoderThread(int index) {
			super();
			index_of_audio_track = index;
		}

		/**
		 * Order matters: stop any running decoder before reopening, start, then seek to the
		 * player's position so the sound lines up with the picture.
		 */
		public void run() {
			if (!NativeLibrary.loadNativeLibrary()) {
				return;
			}
			stopDecodeAudio();
			decodeAudioBySoft = true;
			nativeOpen(mCurrentPath, NativeLibrary.getSDKVersionNumber(),
					String.valueOf(index_of_audio_track + "\n0\n1\nfalse"));
			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			// Keeps the decoder paused when playback is in state 0.
			if (playerState == PLAY_STATE_PAUSE)
				pauseDecodeAudio();
			if (null != mSysMp) {
				// The MediaPlayer is muted so only the natively decoded audio is heard.
				mSysMp.setVolume(0, 0);
			}
			// Boosts natively only when the wanted level exceeds volume, e.g. currenVolume 20 and
			// volume 15 give a multiplier of about 1.33. A volume of 0 skips this and avoids
			// dividing by zero.
			if (volume > 0 && currenVolume > volume) {
				nativeSetVolumeMultiplier(currenVolume / volume);
			}
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap is ignored while cutting. Otherwise it toggles playback and brings the
			// panel back if it was hidden.
			if (!isCut) {
				try {
					switchPlayState();
				} catch (Exception e1) {

				}
				if (!mShownPlayContollerPanel) {
					switchPlayContollerPanel();

				}
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!isCut) {
				bottomBarTime = 0;
				int y = (int) e1.getY();
				int startX = (int) e1.getX();
				int disx = (int) (e2.getX() - e1.getX());
				float disy = e2.getY() - e1.getY();
				// Slope of the drag: above 1 means mostly vertical. With equal X the float
				// division gives Infinity, so a straight vertical drag counts as vertical, while
				// 0/0 gives NaN and falls to the seek branch.
				float k = Math
						.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
				// Screen size is read lazily on the first scroll and cached in h and w.
				if (h == 0 || w == 0) {
					Global.getRealSize(SystemPlayer.this);
					h = Global.realScreenHeight;
					w = Global.realScreenWidth;
				}
				if (k > 1.0f) {
					// Only the outer quarters react to vertical drags. With w = 1080, X up to 270
					// changes brightness, X above 810 changes volume, and the middle half does
					// nothing.
					if (e2.getX() <= w / 4) {
						if (!Setting.CLOSE_GUESTURE) {
							// Negated so that dragging upward (negative disy) raises the value.
							changeLight(-disy);
						}
					} else if (e2.getX() > (w * 3 / 4.0f)) {
						if (!Setting.CLOSE_GUESTURE) {
							changeVolume(-disy);
						}
					}

				} else {
					// Seeks on the first scroll event, then only when the horizontal distance is a
					// multiple of 3, which thins out seek calls.
					if (disx % 3 == 0 || !isGestureScrolling) {
						changeTime(disx, y, w, h);
					}
				}
				if (!isGestureScrolling) {
					isGestureScrolling = true;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			bottomBarTime = 0;
			switchPlayContollerPanel();

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}
}
