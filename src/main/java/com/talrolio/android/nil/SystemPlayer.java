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
    private int seekingPanelTime;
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

}
