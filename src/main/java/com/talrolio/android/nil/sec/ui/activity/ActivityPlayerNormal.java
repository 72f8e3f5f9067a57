package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.transcription.VideoTranscriptionController;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogSpeechToText;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCutProgress;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.recentlydeleted.PlayerRecentlyDeletedController;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.DialogSetCloseTimed;
import com.talrolio.android.nil.ui.view.KeybroadNotePopWindow;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import okhttp3.Call;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogVideoDelayed;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import android.graphics.BitmapFactory;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.sec.video_alarm.DailyTimer;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;
import java.util.Calendar;
import java.util.TimerTask;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.CompoundButton;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import java.util.Locale;
import android.content.DialogInterface;
import android.os.PowerManager;
import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.data.lib.TrashPathPolicy;
import com.talrolio.android.nil.sec.transcription.SenseVoiceEngine;
import java.util.Iterator;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.talrolio.android.nil.sec.transcription.SpeechModelDownloadResolver;
import com.talrolio.android.nil.sec.transcription.SubtitleItem;
import com.talrolio.android.nil.sec.transcription.TranscriptionResult;
import java.util.List;
import android.view.KeyEvent;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import android.content.IntentFilter;
import android.graphics.Typeface;
import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.backgroundplayer.BackgroundNotificationLib;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.moboplayer.android.nil.library.MediaButtonBroadcast;
import com.sivit.utils.SystemPropertiesInvoke;
import android.os.SystemClock;
import android.text.Html;
import android.view.Window;
import com.talrolio.moboplayer.android.nil.library.CPUInfo;
import java.lang.reflect.Method;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.LayoutInflater;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.utils.FileShare;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.app.PendingIntent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import com.talrolio.android.nil.common.util.MediaStoreUtils;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.HapticFeedbackConstants;
import android.view.ViewGroup;
import android.widget.Space;
import com.talrolio.android.nil.sec.data.lib.LocalVideoProbe;
import com.talrolio.android.nil.ui.view.DialogDelete;
import java.math.RoundingMode;
import java.util.Set;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    /**
     * 底部操作栏布局
     */
    LinearLayout player_normal_bottom_button_portrait;

    /**
     * 底部操作栏布局
     */
    LinearLayout player_normal_bottom_button_landscape;

    ImageView player_normal_dlna,player_normal_show_quick_seek,player_normal_back, player_normal_recently_deleted_action, player_normal_subtitle, player_normal_audio_track, player_normal_more,
            player_normal_center_picture,
            player_normal_center_info_image,
            player_normal_play, player_normal_fast_forward,
            player_normal_fast_backward, player_normal_invisible_quick_seek;
    TextView player_normal_video_name,
            player_normal_seek_info_txt,
            player_normal_center_info_txt,
            player_normal_center_info_txt_2;
    LinearLayout player_normal_center_info_layout;
    ProgressBar player_normal_loading;
    FrameLayout player_normal_video_layout;

    /**
     * 主界面绘图区域
     */
    View player_normal_touch_view, dlnaLayout, dlnaStop, dlnaChange;

    /**
     * 缩放类型指示
     */
    TextView player_normal_scale_type;

    /**
     * 进度条
     */
    SeekBar player_normal_seek_bar;

    /**
     * 进度条时间信息
     */
    Button player_normal_time_info;

    TextView player_normal_time_info_txt;

    /**
     * 软解硬解切换
     */
    TextView player_normal_decode_mode;

    Button player_normal_screenshot, player_normal_screenshot_portrait, player_normal_cut_video, player_normal_cut_video_portrait, player_normal_scale_portrait;

    /**
     * 播放列表
     */
    Button player_normal_play_list_but, player_normal_play_list_but_portrait, player_normal_play_share_video, player_normal_play_list_share_video;

    Button player_normal_scale;
    FrameLayout player_video_cut_layout;
    LinearLayout player_normal_quick_seek_layout;
    QuickSeekView player_normal_quick_seek_view;
    LinearLayout zhichelian_warning_layout;
    LinearLayout bluetooth_note_layout;
    LinearLayout check_layout;
    LinearLayout parent_layout;
    ImageView changeprogress_tip;
    TextView tip_msg;
    TextView player_normal_tip_anchor;
    TextView dialog_title;

    // AB循环
    LinearLayout player_normal_ab_layout, player_normal_close_ab_loop, player_ab_seek_layout;

    TextView player_normal_a_value, player_normal_b_value, player_normal_ab_time_value;
    AbSeekBar mAbSeekBar;
    RangeSeekBar mRangeSeekBar;

    /**
     * 更多菜单背景模糊层
     */
    LinearLayout mMaskControllerPanel;

    TextView player_more_menu_play, player_more_menu_setting;
    View player_more_menu_play_bar, player_more_menu_setting_bar, player_more_menu_play_layout, player_more_menu_setting_layout;
    VerticalScrollView player_more_menu_scrollview;
    ImageView player_more_menu_close;

    /**
     * A long press plays at 2.0x. The speed in use before the press is kept so it can be restored
     * on release.
     */
    private static final float LONG_PRESS_PLAY_SPEED = 2.0f;

    /**
     * The long-press speed indicator stays for 2000 ms, measured from
     * longPressSpeedIndicatorShownAtMs.
     */
    private static final long LONG_PRESS_SPEED_INDICATOR_DURATION_MS = 2000L;

    /**
     * The playback speed range is 0.25x to 3.00x. String constructors give exact decimal values
     * with scale 2, so adding or subtracting steps stays exact.
     */
    private static final BigDecimal SPEED_MIN = new BigDecimal("0.25");

    private static final BigDecimal SPEED_MAX = new BigDecimal("3.00");

    /**
     * The main controls hide after 5000 ms without input.
     */
    private static final long MAIN_UI_AUTO_HIDE_DELAY_MS = 5000L;

    /**
     * Request and result codes share onActivityResult routing, so 9011, 9751 and 9752 must stay
     * distinct from each other and from the base class codes.
     */
    private static final int REQ_SAVE_MEDIA = 9011;

    private static final int RESULT_CODE_EXPORT_SPEECH_SRT = 9752;

    /**
     * Public, so other classes can return this code; changing the value also changes what they
     * send.
     */
    public static final int RESULT_CODE_LOCAL_SUBTITLE = 9751;

    /**
     * Prefix for keys of speech-to-text subtitles held in memory. It is package-private so other
     * classes in this package can build and match the same keys.
     */
    static final String SPEECH_SUBTITLE_KEY_PREFIX = "memory://speech-to-text/";

    private static final String PLAYBACK_SWITCH_TAG = "PlaybackSwitch";

    /**
     * 2000 ms, used as the rewind amount when orientation changes.
     */
    private static final long ORIENTATION_REWIND_MS = 2000L;

    /**
     * UI text is refreshed at most every 250 ms, while frames arrive about every 16 ms; 250 / 16
     * is about 15.6, so roughly one frame in sixteen triggers a refresh.
     */
    private static final int UI_REFRESH_INTERVAL_MS = 250;

    private static final int UI_FRAME_INTERVAL_MS = 16;

    /**
     * Name of the intent extra that marks playback started from another app; the key string equals
     * the field name.
     */
    public static String intent_key_play_from_outside = "intent_key_play_from_outside";

    /**
     * Static, so one cutter is shared by every instance of this activity and lives longer than any
     * single one.
     */
    static VideoCutLib mVideoCutLib;

    TextView player_more_menu_timed_close_title, player_more_menu_image_flip_text;
    ImageView player_more_menu_image_flip_icon;
    LinearLayout player_more_menu_speech_to_text, player_more_menu_float_player, player_more_menu_timed_close, player_more_menu_loop_ab, player_more_menu_image_flip, player_more_menu_soft_play;
    ImageView player_more_menu_soft_play_icon;
    TextView player_more_menu_soft_play_text;
    LinearLayout player_scale_mode_layout;
    TextView player_scale_origin, player_scale_4, player_scale_16, player_scale_full_screen, player_scale_stretch, player_scale_crop, player_scale_custom;
    View player_scale_mode_space, player_scale_mode_view;
    LinearLayout player_speed_minus, player_speed_plus;
    SpeedSeekBar player_speed_seekbar;
    TextView player_speed_seekbar_text;
    TextView player_speed_value;
    ImageView player_more_menu_loop_list, player_more_menu_loop_random, player_more_menu_loop_single, player_more_menu_no_loop, player_more_menu_single_play;
    TextView player_more_menu_loop_title;
    LinearLayout player_more_menu_surface_rotation;
    LinearLayout player_more_menu_top;

    // 倍速设置
    TextView speed_apply_tip, speed_apply_to_all_video, speed_apply_to_no_video, speed_apply_to_single_video;

    TextView speed_jump_interval, speed_restore, speed_set;
    CheckBox speed_quick_switch;
    LinearLayout speed_quick_switch_ly;

    // 设置菜单
    TextView setting_background_play, setting_background_play_after_screen_off, setting_background_play_close, setting_background_play_tip;

    TextView setting_fast_forward_time;
    LinearLayout setting_fast_forward_time_layout;
    CheckBox setting_forward_rewind_longpress_checkbox, setting_lock_btn_hide_checkbox;
    TextView setting_lock_btn_hide_tip;
    CheckBox setting_operation_bar_auto_hide_checkbox, setting_operation_home_key_float_player_checkbox, setting_play_automatically_checkbox;
    LinearLayout setting_play_background_layout;
    ImageView setting_play_background_sep;
    CheckBox setting_play_btn_longpress_checkbox, setting_play_close_screen_rotation_checkbox;
    LinearLayout setting_play_home_to_float_window_layout;
    ImageView setting_play_home_to_float_window_sep;
    LinearLayout setting_play_long_click_to_prve_layout;
    ImageView setting_play_long_click_to_prve_sep;
    LinearLayout setting_play_play_automatically_layout;
    CheckBox setting_play_save_play_time_checkbox;
    TextView setting_play_save_ratio_by_default, setting_play_save_ratio_by_last;
    LinearLayout setting_play_save_record_layout;
    ImageView setting_play_save_record_sep;
    TextView setting_play_save_volume_brightness_last, setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_system;
    ImageView setting_play_screen_rotation_auto, setting_play_screen_rotation_forbidden, setting_play_screen_rotation_landscape, setting_play_screen_rotation_portrait;
    CheckBox setting_play_show_play_time;
    LinearLayout setting_play_soft_decodec_default_layout;
    ImageView setting_play_soft_decodec_default_sep;
    TextView setting_play_volume_key_setting_progress, setting_play_volume_key_setting_volume;
    CheckBox setting_soft_default_checkbox;
    LinearLayout setting_speed_jump_interval;
    ListView player_normal_play_list;
    PlayerListAdapter mPlayerListAdapter;
    public static final int VOLUME_INTERVAL_MODEL = 1000; // 每调节一次音量所消耗的时间

    /**
     * Static and non-final, so a change made by one player instance is seen by all later ones; it
     * starts at the 1000 ms model value.
     */
    public static int volumeChangeInterval = VOLUME_INTERVAL_MODEL;// 每调节一次音量所消耗的时间

    // 是否以剩余时间的方式显示倒计时,默认为false
    boolean showRemainingTime = false;

    /**
     * 计时器
     */
    Timer mTimer = null;

    /**
     * 系统界面可见性改变监听器
     */
    View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

    /**
     * 中间提示信息显示时间
     */
    int center_info_show_time = 3;

    /**
     * 解锁信息显示时间
     */
    int unlock_show_time = 5;

    /**
     * 进度变化提示显示时间
     */
    int changeprogress_tip_show_time = 0;

    int videoViewWidth = 0;
    int videoViewHeight = 0;
    int childHeight;
    int childWidth;
    boolean isPlayerSeekBarTracking = false;
    int currentSeeked = 0;// 当前的播放进度，SeekComplete
    int currentSeekedTo = 0;// 当前的播放进度，seek完SeekComplete
    int scaleTitleShowTime = 0;
    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;
    boolean isQuickSeekViewShowing = false;
    ListPopWindow recyleModePopwindow = null;
    ListPopWindow decodeModePopwindow = null;

    // 广播接收者，当用户按下HOME键触发广播
    HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;

    WindowCreateLib mWindowCreateLib = null;
    LocalVideoData currentLocalVideoData = null;
    PlayerStateData mPlayerStateData = null;

    // 是否正在截屏
    boolean isScreenShoting = false;

    boolean isScreenShotCancel;

    // 分享相关变量，保存截屏或者视频裁剪时，保存文件路径
    String cutVideoSavePath = "";

    Dialog shareDialog = null;

    // 时间差
    int subtitleTimeDiff = 0;

    /**
     * 播放快进快退间隔设置
     */
    int fastSeekInterval = 3;

    int mediumSeekInterval = 2;
    int lowSeekInterval = 1;
    int btnSeekInterval = 3;// 按键快进快退修改时
    int durationLevel = 10;

    /**
     * 隐藏锁布局手势识别相关
     */
    boolean stateFirst = true;

    GestureDetector mGestureDetector;
    MyGestureListener mGestureListener;

    // 加锁对象
    Object lockObject = new Object();

    // 声音管理器
    AudioManager audioManager = null;

    // 播放时，是否为硬解选中状态
    boolean isHardwareDecodeSelected = false;

    // 是否已经执行了onStop
    boolean isActivityStopped = false;

    boolean hasFloatWindowButtonClicked = false;

    // 主界面AB循环栏是否可见
    boolean hasABLoopViewVisible = false;

    PhoneScreenReceiver phoneScreenReceiver;
    ComponentName mediaButtonComponentName;
    BroadcastReceiver mediaButtonReceiver;
    boolean hasRotate90Clicked = false;// 画面旋转点击事件
    TextView player_normal_list_sort_filename, player_normal_list_sort_modify_time,
            player_normal_list_sort_size, player_normal_list_sort_length, player_normal_list_sort_num;
    TextView[] sortTitleArray = null;

    /**
     * One record id per file path; a second put for the same path replaces the earlier id. The
     * reference is final, but the map's contents still change.
     */
    final HashMap<String, String> recentlyDeletedRecordIdsByPath = new HashMap<String, String>();

    String recentlyDeletedOperationPath;
    long recentlyDeletedOperationPosition;
    boolean recentlyDeletedOperationWasPlaying;
    DataVideo recentlyDeletedOperationVideo;

    /**
     * -1 is outside every list index, so it marks that no position has been recorded yet.
     */
    int recentlyDeletedOperationIndex = -1;

    PlayerRecentlyDeletedController playerRecentlyDeletedController;
    boolean playFromOutSide = false;
    String enable_state = null;
    String park_state = null;

    // 反馈的相关
    Dialog feedbackDialog = null;

    EditText input_feedback, input_contact;
    Button feedback_ok, feedback_cancel;
    String feedback_content = "";

    /**
     * 本地服务器
     */
    LocalServerJetty server = null;

    DmrDevice currentDevice;

    /**
     * Current playback speed; 1.0 is normal speed, and it must stay inside SPEED_MIN to SPEED_MAX.
     */
    float playSpeed = 1.0f;

    private boolean isLongPressSpeedActive = false;
    private boolean isLongPressSpeedAwaitingSoftDecode = false;
    private boolean isLongPressSpeedIndicatorVisible = false;
    private long longPressSpeedIndicatorShownAtMs = 0L;

    /**
     * Speed to go back to when the long press ends; starts at 1.0 to match playSpeed.
     */
    private float playSpeedBeforeLongPress = 1.0f;

    // 裁剪相关
    float cutStartTime, cutStopTime, cutTotalTime;

    TextView cut_total_time, cut_hight_time, cut_low_time, cut_loading_progres_text, cut_play_curtime, cut_play_totaltime;
    Button cut_play, cut_back, cut_go, cut_scale;
    RelativeLayout cut_loading, cut_top_layout;
    LinearLayout cut_loading_progres, cut_view_layout;
    Bitmap cutVideoImageBmp;
    CutScrollView cut_scroll;
    CutScrollAdapter cut_scroll_adapter;
    SeekBar cut_seekbar;
    FrameLayout video_cut_seek_layout;
    String videoParams;
    DialogVideoCut selectCutParamsDialog;
    DialogVideoCut selectCutTypeDialog;
    DialogVideoCutProgress dialogVideoCutProgress;
    int cutType = 0;
    int cutParamsIndex = 0;
    boolean isProgressDialogHiden = false;
    BroadcastReceiver progressReceiver = null;
    String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";
    boolean isCutFirst = true;

    // 对话框与弹窗
    DialogFloatPermission dialogFloatPermission;

    DialogScale dialogScale;
    DialogSetCloseTimed dialogSetCloseTimed;
    KeybroadListener keybroadListener;
    KeybroadNotePopWindow keybroadNotePopWindow;
    PlayNextOrPrevPopWindow playNextOrPrevPopWindow;
    LrcParseLib lrcParseLib;
    AudioPlayerService audioPlayerService;

    // 保存到媒体库
    private String pendingMediaSaveAlbum;

    private File pendingMediaSaveFile;

    // 语音转文字
    boolean aiSubtitleRequest;

    DialogSpeechToText dialogSpeechToText;
    String pendingSpeechSrtContent;
    AlertDialog speechModelDownloadFallbackDialog;
    AlertDialog speechModelDownloadPromptDialog;
    Call speechModelDownloadResolveCall;
    boolean speechModelDownloadResolving;
    boolean speechModelsAvailable;
    int speechSubtitleCount;
    boolean speechSubtitleEnabled;
    String speechSubtitleSrtContent;
    String speechSubtitleVideoPath;
    boolean speechToTextActionEnabled;
    String speechToTextStateMessage;
    String speechTranscriptionVideoPath;
    VideoTranscriptionController transcriptionController;
    VideoTranscriptionController.Listener transcriptionListener;
    String speechSubtitlePreview = "";
    int speechToTextState = DialogSubtitle.AI_SUBTITLE_STATE_LOADING;
    Timer closePlayerTimer;
    Timer refreshClosePlayerTimer;
    int closedTime;
    long closedTimeCountdown;
    boolean isClosedAfterCurrentOne = false;
    boolean noNeedToPlayBackground = false;
    boolean isOpenOnTime = false;
    int openTime = 0;

    /**
     * Starts empty and non-null, so callers can add to it without a null check.
     */
    ArrayList<String> TaskArray = new ArrayList<>();

    private int playbackOrientation = 0;

    /**
     * Register and unregister flags are kept separately so a receiver is neither registered twice
     * nor unregistered when it was never registered.
     */
    boolean isUnregisterReceiver = false;

    boolean isRegisterReceiver = false;
    private Choreographer.FrameCallback frameCallback;
    private boolean frameLoopRunning = false;
    private boolean isSwitchingVideo = false;
    private int playbackGeneration = 0;
    private long lastRefreshMs = 0L;

    /**
     * Elapsed milliseconds for the centre info, unlock, scale title and progress tip, counted
     * separately from the show-time fields above.
     */
    private long centerInfoShowElapsedMs = 0L;

    private long unlockShowElapsedMs = 0L;
    private long scaleTitleShowElapsedMs = 0L;
    private long changeTipElapsedMs = 0L;

    /**
     * Inner, non-static receiver, so it reads and changes the activity's own fields; each instance
     * is tied to one activity.
     */
    class PhoneScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both screen actions are ignored unless play-after-screen-off is enabled, so with the
            // setting off this receiver neither keeps the player alive nor resumes it.
            if (dataSetting.isPlayAfterScreenOff()) {
                String action = intent.getAction();
                // An intent can arrive without an action, and getAction() then returns null;
                // calling equals on it would throw, so such intents are dropped.
                if (action != null) {
                    // ACTION_USER_PRESENT comes once the keyguard is dismissed, not when the
                    // screen turns on, so the screen-off keep-alive lasts while the lock screen is
                    // still showing.
                    if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        releaseAliveWhileScreenOff();
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        isScreenOff = true;
                        keepAliveWhileScreenOff();
                        // Playback is started here only when lastPlayerState is 0; any other state
                        // leaves the player as it was when the screen went off.
                        if (lastPlayerState == STATE_PLAY) {
                            startPlay();
                        }
                    }
                }
            }
        }
    }

	private final Runnable hideMainUiRunnable = new Runnable() {
		@Override
		public void run() {
			if (shouldAutoHideMainUi()) {
				exchangeMainUIVisible(false);
			} else if (shouldHideCutSystemBars()) {
				controlSystemBar(false);
			}
		}
	};
	MoboVideoView.OnVideoStateChangedListener mOnVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {

		@Override
		public void playFailed(String videoPath, int decodeMode) {
			isSwitchingVideo = false;
			isHardwareDecodeSelected = false;
			playStateMap.put(currentVideoPath, false);
			Log.d("[streaming]", "URL" + currentVideoPath);
			Toast.makeText(
					ActivityPlayerNormal.this,
					String.format(
							getString(R.string.player_play_failed),
							currentVideoPath), Toast.LENGTH_SHORT)
					.show();
			// Keep going with the next entry unless nothing is left to try
			if (playStateMap.containsValue(true)
					|| (playList.size() > 1
							&& playerLoopMode != LOOP_MODE_LIST
							&& playerLoopMode != LOOP_MODE_RANDOM && playerLoopMode != LOOP_MODE_SINGLE)) {
				playNextOrPre(true);
			} else {

				// With nothing left to play, the failed path goes back as the result data with
				// result code 0.
				stopPlay();
				Intent in = new Intent();
				in.setData(Uri.parse(currentVideoPath));
				ActivityPlayerNormal.this.setResult(0, in);
				finish();
			}

		}

		@Override
		public void onPlayFinished(String videoPath) {
			// Auto-advance is skipped while cutting, in loop mode 4, or when the activity is
			// already finishing.
			if (!isCut && playerLoopMode != LOOP_MODE_AB
					&& (!isFinishing())) {
				
				if(currentVideoData!=null){
					currentVideoData.setPlayFinished(true);
				}
				playNextOrPre(true);
			}

		}

		@Override
		public void beforeChange(String toVideoPath) {

		}

		@Override
		public void afterChanged(String videoPath) {
			isSwitchingVideo = false;
			try {
				videoWidth = mMoboVideoView.getVideoWidth();
				videoHeight = mMoboVideoView.getVideoHeight();

				changeScale(true);
				player_normal_loading.setVisibility(View.GONE);
				exchangeExtraVisible(getResources().getConfiguration().orientation);

				mMoboVideoView
						.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f,
								isRightChannelEnabled ? 1.0f : 0.0f);
				startPlay();
				durationTime = (long) mMoboVideoView.getDuration();

				// The bar counts whole seconds, so a duration of 125700 ms gives a max of 125.
				player_normal_seek_bar.setMax(mMoboVideoView
						.getDuration() / 1000);
				// Resume from the saved position unless it is within the last 5 seconds
				if (dataSetting.isSavePlayTime()) {
					if (currentVideoData.getLastEndTime() > 0) {
						// Duration is in milliseconds and the saved end time in seconds. For
						// example, 600000 ms gives 600 s, and a saved 597 leaves 3, so no seek
						// happens.
						long leftTime = durationTime / 1000
								- currentVideoData.getLastEndTime();
						if (leftTime >= 5) {
							seekTo(currentVideoData.getLastEndTime());
							player_normal_seek_bar.setProgress(mMoboVideoView
									.getCurrentPosition() / 1000);
						}
					}
				} else {
					if (currentPlayTime > 0) {
						// currentPlayTime is in milliseconds and seekTo takes seconds, so 90500
						// becomes 90.
						seekTo((int) (currentPlayTime / 1000));
						player_normal_seek_bar
								.setProgress((int) (currentPlayTime / 1000));
					}
				}

				openAllSelectSubtitle();
				openSpeechSubtitleIfAvailable(videoPath);
				updateSpeechToTextEntries();

				startTimer();

				player_normal_decode_mode
						.setText(mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft ? getString(R.string.decode_mode_soft)
								: getString(R.string.decode_mode_hard));
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					currentVideoData.soundTrackSelectedIndex = mMoboVideoView
							.getAudioTrackIndex();
					currentVideoData.subtitleSelectedIndex = mMoboVideoView
							.getSubtitleIndex();
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.main_color));
				} else {
					player_more_menu_soft_play_icon
							.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
					player_more_menu_soft_play_text
							.setTextColor(getResources().getColor(
									R.color.white));
				}
				if (!videoPath.endsWith(".mboept")) {
					player_normal_quick_seek_view.setImageOf(videoPath,
							mMoboVideoView.getDuration());
				}
				// Playback is paused first and resumed only when lastPlayerState is 2, or is 0 and
				// differs from playerState, so a switch keeps the earlier play/pause state instead
				// of always autoplaying.
				pausePlay();
				if ((lastPlayerState == STATE_PLAY && lastPlayerState != playerState)
						|| lastPlayerState == STATE_STOP) {
					startPlay();
				}
				if (dialogSpeed != null && dialogSpeed.isShowing()) {
					pausePlay();
				}

				currentVideoData.setLastDecodeMode(mMoboVideoView
						.getDecodeMode());
				initSeekInterval();
				if (dataSetting.getProgressStyleIndex() == 1) {
					player_normal_show_quick_seek.performClick();
				}
				float effectiveSpeed = getEffectivePlaybackSpeed();
				if (effectiveSpeed != 1.0f) {
					int result = applyPlaybackSpeed(effectiveSpeed, true);
					// The awaiting flag is cleared and the indicator shown only when
					// applyPlaybackSpeed returns 0.
					if (isLongPressSpeedActive && result == 0) {
						isLongPressSpeedAwaitingSoftDecode = false;
						showLongPressSpeedIndicator();
					}
				}
				float speed = playSpeed;
				
				// "0.00" always shows two decimals, so 1.5 is shown as "1.50x".
				String output = new DecimalFormat("0.00").format(speed);
				player_speed_value.setText(output+"x");
				if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
 					// Index 0 is left alone; only a later track is switched to in hard decode.
 					if(currentVideoData.soundTrackSelectedIndex > 0){
						mMoboVideoView.changeAudioChannel(currentVideoData.soundTrackSelectedIndex);
					}
				}
				// Flip is applied only in soft decode.
				if (currentVideoData.isFlip()
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					mMoboVideoView.setHorizontalFlip(currentVideoData.isFlip());
				}
				if (mMoboVideoView.getPlayState() == MoboVideoView.state_pause
						&& !currentVideoData.isFlip()) {
					mMoboVideoView.displayNextFrame();
				}
				// A pending 90° rotation waits for soft decode. The flag is cleared before
				// rotate90 so the rotation runs only once.
				if (hasRotate90Clicked
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					hasRotate90Clicked = false;
					rotate90();
				}
				if (isHardwareDecodeSelected
						&& mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
					Toast.makeText(ActivityPlayerNormal.this,
							getString(R.string.player_hardware_decode_failed),
							Toast.LENGTH_SHORT).show();

				}
				// The flag is reset after the check, so the hardware-failed toast shows only once
				// per request.
				isHardwareDecodeSelected = false;
				if (currentVideoPath.endsWith("mp3")) {
					new Thread() {
						@Override
						public void start() {
							// The lyric file sits beside the media, so "a.mp3" maps to
							// "a.mp3.lrc". It is fetched only if it is absent.
							String path = currentVideoPath + ".lrc";
							File file = new File(path);
							if (!file.exists()) {
								mMoboVideoView.getLyric(currentVideoPath, path);
							}
							String content = GlobalUtils
									.getTextFileContent(file);
							lrcParseLib = new LrcParseLib();
							lrcParseLib.parseByContent(content);
						}
					}.start();
				}
				if (dataGlobalSetting.isSpeedShortcutWindowVisible()
						&& !checkIsFuYouCourse()) {
					player_speed_layout.setVisibility(View.VISIBLE);
				} else {
					player_speed_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// The switch flag is cleared even on failure. The timer is restarted only if the
				// player is prepared and no loop is running, to avoid a second loop.
				isSwitchingVideo = false;
				Log.e("PlaybackSwitch", "Failed to apply prepared player state for " + videoPath, e);
				if (mMoboVideoView != null && mMoboVideoView.isPrepared() && !frameLoopRunning) {
					startTimer();
				}
			}
			// This sits outside the try block, so it runs whether or not applying the state
			// failed.
			probeHttpUrl();
		}

	};
	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {

		@Override
		public void onDecodeFailed(String path) {
			cancelTimer();
		}

	};
	MoboVideoView.VideoDelayedListener videoDelayedListener = new MoboVideoView.VideoDelayedListener() {
		@Override
		public void onVideoDelayed(int delayTimes) {
			if (dataGlobalSetting.isNeedShowVideoDelayedDialog()) {
				// The state is captured before pausePlay, so it holds the state from before the
				// dialog.
				lastPlayerState = mMoboVideoView.getPlayState();
				pausePlay();
				DialogVideoDelayed dialogVideoDelayed = new DialogVideoDelayed(
						ActivityPlayerNormal.this);
				dialogVideoDelayed.setCancelable(false);
				dialogVideoDelayed.setDialogActionListener(dialogActionListener);
				dialogVideoDelayed.showDialog();
			}
		}

	};
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_refresh_ui_timed:
				// periodic UI refresh
				refreshUITimed();
				break;
			case msg_refresh_ui_closetime:
				// close-timer refresh
				refreshCloseTimed();
				break;

			case msg_refresh_ui_ab:
				// A-B repeat bar reset
				initAbSeekBar();
				resetAbSeekBarProgress();
				break;
			}
		}
	};
	private final Runnable hideCenterInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// The center info stays visible while a long-press speed change is active.
			if (!isLongPressSpeedActive && player_normal_center_info_layout != null) {
				player_normal_center_info_layout.setVisibility(View.GONE);
			}
		}
	};
	private final Runnable hideSeekInfoRunnable = new Runnable() {
		@Override
		public void run() {
			if (player_normal_seek_info_layout != null) {
				player_normal_seek_info_layout.setVisibility(View.GONE);
			}
		}
	};

    /**
     * Branches are matched by view identity, so a view wired to this listener but matched by no
     * branch only restarts the controller timer.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs before any early return, so even an ignored click restarts the controller
            // timer.
            resetUIControllerTime();
            if (view == player_normal_unlock_button) {
                unlockUI();
            } else if ((view == player_normal_time_info) || (view == player_normal_time_info_txt)){
                // Time label taps are ignored while uiLockState is 2 or before a duration is
                // known, since remaining time would be meaningless.
                if (uiLockState == UI_STATE_LOCKED) return;
                if (durationTime <= 0) return;
                showRemainingTime = !showRemainingTime;
                updatePlaybackTimeInfo(currentPlayTime);
            } else if (view == dlnaStop) {
                if (currentDevice != null) {
                    // The stop result is ignored. The cast bar below is hidden whether or not the
                    // stop succeeds.
                    currentDevice.stop(new ActionController.ActionResultListener() {
                        @Override
                        public void onResult(boolean isSuccess, int errorCode, String errorMsg) {
                        }
                    });
                }
                dlnaLayout.setVisibility(View.GONE);
            } else if (view == dlnaChange) {
                // Reuses the DLNA button branch directly, so changing device also logs the cast
                // event and pauses playback before the picker opens.
                mOnClickListener.onClick(player_normal_dlna);
                dlnaLayout.setVisibility(View.GONE);
            } else if (view == player_normal_lock_screen) {
                lockUI();
            } else if (view == player_normal_screen_rotation) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_rotation", 1, 0);
                int orientation = getResources().getConfiguration().orientation;
                // Setting index 1 asks for sensor landscape and clears vertical play. Index 2 asks
                // for fixed landscape and sets vertical play. Any other index requests no
                // orientation change, but the layout below is still refreshed.
                if (dataSetting.getScreenRotationSettingIndex() == 1) {
                    isVerticlePlay = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
                    isVerticlePlay = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                exchangeExtraVisible(getResources().getConfiguration().orientation);
                // The layout is only resized after the first layout pass has happened.
                if (!isFirst) {
                    resizeLayout(isMainUIVisible);
                }
            } else if (view == player_normal_recently_deleted_action) {
                handleRecentlyDeletedAction();
            } else if (view == player_normal_audio_track) {
                // True only for a non-music file that has audio tracks, either listed in the video
                // data or reported by the video view.
                boolean isMusicOb = !LocalDecodeModelLib.checkIsMusic(currentVideoPath) && ((currentVideoData.initAudioList() != null && currentVideoData.initAudioList().size() > 0) || (mMoboVideoView != null && mMoboVideoView.getAudioChannelCount() > 0));
                dialogAudioChannel = new DialogAudioChannel(ActivityPlayerNormal.this, currentVideoData, isLeftChannelEnabled, isRightChannelEnabled, isMusicOb);
                dialogAudioChannel.setDialogActionListener(dialogActionListener);
                dialogAudioChannel.showDialog();
            } else if (view == player_normal_subtitle) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_subtitles", 1, 0);
                // The state before pausing is kept so the dialog's listener can tell whether to
                // resume.
                lastPlayerState = playerState;
                pausePlay();
                dialogSubtitle = new DialogSubtitle(ActivityPlayerNormal.this, currentVideoData, subtitleTimeDiff);
                dialogSubtitle.setCancelable(false);
                dialogSubtitle.setDialogActionListener(dialogActionListener);
                dialogSubtitle.showDialog();
                updateSpeechToTextEntries();
            } else if (view == player_normal_dlna) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_screen_cast", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                dialogDLNA = new DialogDLNASelected(ActivityPlayerNormal.this);
                dialogDLNA.setCancelable(false);
                dialogDLNA.setDialogActionListener(dialogActionListener);
                dialogDLNA.showDialog();
            } else if (view == player_normal_decode_mode) {
                String[] actions = new String[]{getString(R.string.decode_mode_hard), getString(R.string.decode_mode_soft)};
                decodeModePopwindow = new ListPopWindow(ActivityPlayerNormal.this, actions);
                decodeModePopwindow.setSingleChoice(true);
                // Index 0 is hardware and 1 is software, matching the order of the actions array.
                int index = currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_hard ? 0 : 1;
                decodeModePopwindow.setSelectIndexOf(index, true);
                // The 2 tags this popup's callbacks so the shared listener can tell it apart from
                // other popups.
                decodeModePopwindow.setListPopWindowListener(mListPopWindowListener, ListPopWindow.ACTION_ID_DECODE_MODE);
                decodeModePopwindow.showPopWindow(view, true,decodeModePopwindow.measureWidth(actions[0]),LinearLayout.LayoutParams.WRAP_CONTENT);

            } else if (view == player_normal_play_list_but || view == player_normal_play_list_but_portrait) {
                if (player_normal_list_layout.isShown()) {
                    player_normal_list_layout.setVisibility(View.GONE);
                } else {

                    player_normal_list_layout.setVisibility(View.VISIBLE);

                }
            } else if (view == player_normal_show_quick_seek) {
                exchangeQuickViewVisible(true);
                isQuickSeekViewShowing = true;
            } else if (view == player_normal_invisible_quick_seek) {
                exchangeQuickViewVisible(false);
                isQuickSeekViewShowing = false;
            } else if (view == player_normal_scale || view == player_normal_scale_portrait) {
                // Scale is not offered for audio files.
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) == true) return;
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                exchangeMainUIVisible(false);
                // The overlay is forced to fill the parent each time before it is shown.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                player_scale_mode_view.setLayoutParams(llp);
                player_scale_mode_view.setVisibility(View.VISIBLE);
                changeScaleModeView();
            } else if (view == player_normal_play) {
                // playerState 1 is paused and 0 is playing. Any other state leaves this button
                // without effect.
                if (playerState == STATE_PAUSE) {
                    startPlay();
                    closeAd();
                } else if (playerState == STATE_PLAY) {
                    pausePlay();
                    showAd();
                }
            } else if (view == player_normal_fast_forward) {
                // Forward and backward steps go through changeProgress, not the seek bar, so the
                // tracking flag is cleared.
                changeProgress(1, 3);
                isPlayerSeekBarTracking = false;
            } else if (view == player_normal_fast_backward) {
                changeProgress(-1, 3);
                isPlayerSeekBarTracking = false;
            } else if (view == player_normal_more) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);

                } else {

                    // The main controls are hidden while the menu is open.
                    exchangeMainUIVisible(false);
                    player_more_menu_view.setVisibility(View.VISIBLE);
                    changeMoreMenuView(true);
                }

            } else if (view == player_normal_back) {
                finish();
            } else if (player_normal_screenshot == view || view == player_normal_screenshot_portrait) {
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) == true) return;
                screenShot();
            } else if (player_normal_cut_video == view || view == player_normal_cut_video_portrait) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_clips", 1, 0);
                // Audio files and an edit already in progress both block a new cut.
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) || checkIsCutting()) {
                    return;
                }
                lastPlayerState = playerState;
                // Playback is paused only if it was running. lastPlayerState keeps the original
                // state for the dialog.
                if (playerState == STATE_PLAY) {
                    pausePlay();
                }
                selectCutTypeDialog=new DialogVideoCut(ActivityPlayerNormal.this, DialogLibBase.DIALOG_ID_VIDEO_CUT_TYPE_SELECT);
                selectCutTypeDialog.setDialogActionListener(dialogActionListener);
                selectCutTypeDialog.showDialog();
            } else if (view == player_normal_play_share_video || view == player_normal_play_list_share_video) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(currentVideoData.filefullpath);
                shareFiles(paths);
            } else if (view == player_normal_list_sort_modify_time || view == player_normal_list_sort_filename || view == player_normal_list_sort_length || view == player_normal_list_sort_size || view == player_normal_list_sort_num) {
                // Each sort header carries its sort type index as its tag, so the tag must parse
                // as an int.
                int index = GlobalUtils.parseInt(view.getTag().toString());
                DataSort dataSort = new DataSort();
                dataSort.sortTypeIndex = index;
                // Clicking the same column again inherits its direction so the flip below toggles
                // it. A new column starts from true, so its first click sorts ascending.
                if (playListDatasort != null && index == playListDatasort.sortTypeIndex) {
                    dataSort.isSortDesc = playListDatasort.isSortDesc;
                } else {
                    dataSort.isSortDesc = true;
                }
                // Example: first click on size gives ascending (↑), the next click on size gives
                // descending (↓).
                dataSort.isSortDesc = !dataSort.isSortDesc;
                playListDatasort = dataSort;
                // The adapter returns where the current video ended up after sorting, so playback
                // stays on the same file.
                currentVideoIndex = mPlayerListAdapter.setSortIndex(dataSort.sortTypeIndex, dataSort.isSortDesc);
                // playList is rebuilt from the adapter's order before the current entry is looked
                // up by the new index. Reading it first would pick a different file.
                ArrayList<DataVideo> sorted = new ArrayList<DataVideo>(mPlayerListAdapter.getDataList());
                playList.clear();
                playList.addAll(sorted);
                currentVideoData = playList.get(currentVideoIndex);
                currentVideoPath = currentVideoData.filefullpath;
                player_normal_play_list.setSelection(currentVideoIndex);

                // Every header text is reset so only the active column shows an arrow.
                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time));
                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name));
                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length));
                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size));
                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number));
                // The active header gets the main colour and the others grey.
                for (TextView textView : sortTitleArray) {
                    if (textView == view) {
                        if (view == player_normal_list_sort_modify_time) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "\u2193");
                            } else {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_filename) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "\u2193");
                            } else {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_length) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "\u2193");
                            } else {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_size) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "\u2193");
                            } else {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_num) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "\u2193");
                            } else {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "\u2191");
                            }
                        }

                        textView.setBackgroundColor(getResources().getColor(R.color.main_color));
                    } else {
                        textView.setBackgroundColor(getResources().getColor(R.color.player_list_title_bg_grey));
                    }

                }
            } else if (view == player_normal_close_ab_loop) {
                // Leaving A/B loop clears both points and restores the loop mode that was active
                // before A/B was entered, then saves it.
                hasABLoopViewVisible = false;
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(0);
                changeToAB(false);
                playerLoopMode = lastPlayerLoopMode;
                dataSetting.setPlayerLoopMode(playerLoopMode);
                recyle_partly_start_time = 0;
                recyle_partly_end_time = 0;
                changeLoopModeView();
                // The play button icon is reset from the current state: playing (0) shows the
                // pause icon.
                if (playerState == STATE_PLAY) {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
                } else {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
                }
            } else if (view == changeprogress_tip) {
                // Once dismissed, the tip stays hidden on later launches. commit writes
                // synchronously.
                edit.putBoolean("player_first_open", false);
                edit.commit();
                changeprogress_tip.setVisibility(View.GONE);
            } else if (view == player_speed_plus || view == player_speed_minus || view == player_speed_value) {
                if (view == player_speed_plus) {
                    // The first clicks, while arrowUpClickCount is still positive, step by 0.1.
                    // After that each click steps by the configured jump interval. Example: 1.0 →
                    // 1.1, then with an interval of 0.25 → 1.35.
                    if (arrowUpClickCount-- > 0) {
                        playSpeed += 0.1;
                    } else {
                        playSpeed += dataSetting.getSpeedJumpInterval();
                    }
                    // The speed is clamped to 3.0 at most. The compound add of a double is cast
                    // back to float, and the display rounds to two decimals.
                    if (playSpeed >= 3.0d) {
                        playSpeed = 3.0f;
                    }
                } else if (view == player_speed_minus) {
                    // Same rule as the plus button: 0.1 steps while arrowDownClickCount is
                    // positive, then jump-interval steps.
                    if (arrowDownClickCount-- > 0) {
                        playSpeed -= 0.1;
                    } else {
                        playSpeed -= dataSetting.getSpeedJumpInterval();
                    }
                    // The speed is clamped to 0.25 at least.
                    if (playSpeed <= .25d) {
                        playSpeed = 0.25f;
                    }
                } else if (view == player_speed_value) {
                    // Tapping the value resets the speed to 1.0.
                    playSpeed = 1.0f;
                }
                // With one speed for all videos, the global value follows too. The per-video value
                // is always updated.
                if (dataGlobalSetting.isUseSameSpeed()) {
                    dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                }
                currentVideoData.setPlaySpeed(playSpeed);

                String value = new DecimalFormat("0.00").format(playSpeed);
                player_speed_value.setText(value + "x");

                applyPlaybackSpeed(playSpeed, true);
            } else if (player_more_menu_loop_ab == view) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1, 0);
                player_more_menu_view.setVisibility(View.GONE);
                // A/B needs a known position and duration, so it is not entered at the very start
                // or before the duration is reported.
                if (mMoboVideoView == null || mMoboVideoView.getCurrentPosition() <= 0) {
                    return;
                }

                if (mMoboVideoView.getDuration() <= 0) {
                    return;
                }
                // Loop mode 4 is A/B. lastPlayerLoopMode is left untouched so closing A/B can
                // restore it.
                playerLoopMode = LOOP_MODE_AB;
                lastPlayerState = playerState;
                pausePlay();
                caculateAbTime();
                player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                initAbSeekBar();
                changeLoopModeView();
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(recyle_partly_start_time);
                hasABLoopViewVisible = true;
                changeToAB(true);
                // Playback resumes only if it was playing (0) before the pause above and is still
                // paused (1).
                if(lastPlayerState==STATE_PLAY&&playerState==STATE_PAUSE){
                    startPlay();
                }
            } else if (player_more_menu_surface_rotation == view) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                    return;
                }
                // Rotation is applied directly only in software decode. Otherwise the flag records
                // the request and the decoder is switched to software.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    rotate90();
                } else {
                    // The flag is set before the decoder reset.
                    hasRotate90Clicked = true;
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                }
            } else if (player_more_menu_timed_close == view) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_timing_closure", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                player_more_menu_view.setVisibility(View.GONE);
                dialogSetCloseTimed = new DialogSetCloseTimed(ActivityPlayerNormal.this, isClosedAfterCurrentOne, closedTime, isOpenOnTime, openTime);
                dialogSetCloseTimed.setDialogActionListener(dialogActionListener);
                dialogSetCloseTimed.showDialog();
            } else if (player_more_menu_speech_to_text == view) {
                player_more_menu_view.setVisibility(View.GONE);
                startSpeechToText(false);
            } else if (player_more_menu_float_player == view) {
                player_more_menu_view.setVisibility(View.GONE);
                // The flag is set whether or not overlay permission is already granted.
                hasFloatWindowButtonClicked = true;
                if (!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)) {
                    GlobalUtils.requestOverlayPermission(ActivityPlayerNormal.this);
                } else {
                    simulateHomeKey();
                }
            } else if (player_more_menu_no_loop == view) {
                // Each loop button also updates lastPlayerLoopMode, which closing A/B returns to.
                // The modes are: 0 no loop, 1 list, 2 random, 3 single, 5 single play.
                playerLoopMode = LOOP_MODE_OFF;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_list == view) {
                playerLoopMode = LOOP_MODE_LIST;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_single == view) {
                playerLoopMode = LOOP_MODE_SINGLE;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_single_play == view) {
                playerLoopMode = LOOP_MODE_SINGLE_PLAY;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_random == view) {
                playerLoopMode = LOOP_MODE_RANDOM;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (view == player_more_menu_space) {
                player_more_menu_view.setVisibility(View.GONE);
            } else if (view == player_normal_a_value || view == player_normal_b_value) {
                // A/B loop points are kept in seconds
                if (view == player_normal_a_value) {
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        // Position is in milliseconds and truncated to whole seconds. Example:
                        // 65432 ms gives 65.
                        recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    // A must stay before B. With B at 30 and A tapped at 45 s, A becomes 29. While
                    // B is still 0, A is always forced to 0.
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                } else {
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    // B is capped at the duration in whole seconds.
                    if (recyle_partly_end_time > mMoboVideoView.getDuration() / 1000) {
                        recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
                    }
                    // A is moved, never B, so the point just set is kept. Example: A 40 and B
                    // tapped at 20 leaves A at 19.
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                }
                // The A/B bar is rebuilt after either point changes.
                initAbSeekBar();
                resetAbSeekBarProgress();
            } else if (view == player_more_menu_play) {
                changeMoreMenuView(true);
            } else if (view == player_more_menu_setting) {
                changeMoreMenuView(false);
            } else if (view == player_more_menu_close) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                }
            } else if (view == player_more_menu_soft_play) {
                // This toggles to the opposite of the current decoder and stores the choice on the
                // video. isHardwareDecodeSelected is only ever set, never cleared, here.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                    isHardwareDecodeSelected = true;
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
                }
                // The timer is cancelled before the decoder is reset with the stored mode.
                cancelTimer();
                mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
            } else if (view == player_more_menu_image_flip) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                    return;
                }
                if (mMoboVideoView != null) {
                    // The stored flip flag is toggled first. The icon below follows this flag, not
                    // the view's own flip state.
                    currentVideoData.setFlip(!currentVideoData.isFlip());
                    // Software decode flips the view in place. Hardware decode instead switches to
                    // software, and the flag above is applied from there.
                    if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                        mMoboVideoView.setHorizontalFlip(!mMoboVideoView.isHorizontalFlip());
                    } else {
                        cancelTimer();
                        mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                    if (currentVideoData.isFlip() == true) {
                        player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
                        player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
                        player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            } else if (view == speed_restore) {
                Log.d("speed_restore", "speed_restore");
                playSpeed = 1.0f;
                dataSetting.setSpeedJumpInterval(0.25f);
                dataGlobalSetting.setSpeedShortcutWindowVisible(false);
                // Runs the "apply to no video" branch through performClick, which re-enters this
                // listener and turns off both shared and per-video speed saving. The global speed
                // is written after it.
                speed_apply_to_no_video.performClick();
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                String text = new DecimalFormat("0.00").format(playSpeed) + "x";
                // Restores every speed default together: speed 1.0, jump interval 0.25, shortcut
                // bar hidden.
                player_speed_seekbar.setProgress(playSpeed);
                player_speed_seekbar_text.setText(text);
                speed_jump_interval.setText("0.25");
                speed_quick_switch.setChecked(false);
                player_speed_layout.setVisibility(View.GONE);
                resetAbOperateLayout(true);
                currentVideoData.setPlaySpeed(playSpeed);
                applyPlaybackSpeed(playSpeed, true);
                checkSpeedSettingIsDefault();
            } else if (view == speed_set) {
                showSpeedInputDialog();
            } else if (view == setting_speed_jump_interval) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_speed_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.setting_speed_jump_interval_tip));
                fastForwardTime.setSpeedJumpInterval(true);
                fastForwardTime.setInterval(dataSetting.getSpeedJumpInterval());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (view == speed_quick_switch_ly) {
                // The checkbox is set to the negated value before the stored flag is flipped, so
                // both agree afterwards.
                speed_quick_switch.setChecked(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                dataGlobalSetting.setSpeedShortcutWindowVisible(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                if (dataGlobalSetting.isSpeedShortcutWindowVisible()) {
                    // The speed bar stays hidden while checkIsFuYouCourse() is true, even with the
                    // shortcut enabled.
                    if (!checkIsFuYouCourse()) {
                        player_speed_layout.setVisibility(View.VISIBLE);
                    }
                    float value = playSpeed;
                    String text = new DecimalFormat("0.00").format(value);
                    player_speed_value.setText(text + "x");
                    resetAbOperateLayout(true);
                } else {
                    player_speed_layout.setVisibility(View.GONE);
                    resetAbOperateLayout(true);
                }
                checkSpeedSettingIsDefault();
            } else if (view == speed_apply_to_no_video) {
                // There are three exclusive speed modes. None saves nothing. All shares one global
                // speed, seeded from the current one. Single saves the speed per video.
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(false);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == speed_apply_to_all_video) {
                dataGlobalSetting.setUseSameSpeed(true);
                dataSetting.setSavePlaySpeed(false);
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == speed_apply_to_single_video) {
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(true);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == setting_play_screen_rotation_auto) {
                changeRotationModeView(0);
            } else if (view == setting_play_screen_rotation_landscape) {
                changeRotationModeView(1);
                int orientation = getResources().getConfiguration().orientation;
                // Orientation is only requested when the screen is actually in the other
                // orientation.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isVerticlePlay = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (view == setting_play_screen_rotation_portrait) {
                changeRotationModeView(2);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isVerticlePlay=true;
                    // An open screenshot dialog is dismissed before rotating to portrait.
                    if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                        dialogScreenshot.cancelDialog();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }

            } else if (view == setting_play_screen_rotation_forbidden) {
                changeRotationModeView(3);
            } else if (view == setting_play_volume_key_setting_volume) {
                changeVolumeKeySettingView(0);
            } else if (view == setting_play_volume_key_setting_progress) {
                changeVolumeKeySettingView(1);
            } else if (view == setting_fast_forward_time_layout) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.dialog_fast_forward_time_lable));
                fastForwardTime.setSpeedJumpInterval(false);
                fastForwardTime.setTime(dataSetting.getFastForWardTime());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (view == setting_play_save_volume_brightness_system) {
                changeVolumeBrightnessSaveSettingView(0);
            } else if (view == setting_play_save_volume_brightness_single) {
                changeVolumeBrightnessSaveSettingView(1);
            } else if (view == setting_play_save_volume_brightness_last) {
                changeVolumeBrightnessSaveSettingView(2);
            } else if (view == setting_background_play_after_screen_off) {
                dataSetting.setPlayAfterScreenOff(true);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (view == setting_background_play) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(true);
                changeBackgroundPlaySettingView();
            } else if (view == setting_background_play_close) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (view == player_scale_mode_space) {
                player_scale_mode_view.setVisibility(View.GONE);
            } else if (view == player_scale_full_screen) {
                // Display modes: 0 full screen, 1 stretch, 2 crop, 3 original, 4 custom, 5 and 6
                // the two fixed ratios. With save scale type 1, the chosen mode is also remembered
                // as the last one.
                playerDisplayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_origin) {
                playerDisplayMode = PLAY_DISPLAY_MODE_SQUARE;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_16) {
                playerDisplayMode = PLAY_DISPLAY_MODE_16;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_4) {
                playerDisplayMode = PLAY_DISPLAY_MODE_4;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_crop) {
                playerDisplayMode = PLAY_DISPLAY_MODE_CUT;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_stretch) {
                playerDisplayMode = PLAY_DISPLAY_MODE_STRETCH;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_custom) {
                playerDisplayMode = PLAY_DISPLAY_MODE_CUSTOM;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();

                // Custom mode does not call changeScale here. It opens the scale dialog seeded
                // with the current custom width and height.
                dialogScale = new DialogScale(ActivityPlayerNormal.this, displayCustomScaleWidth, displayCustomScaleHeight);
                dialogScale.setDialogActionListener(dialogActionListener);
                dialogScale.showDialog();

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == setting_play_save_ratio_by_default) {
                // Save scale type 0 uses the default ratio and 1 reuses the last one. Only the
                // selected option is highlighted.
                dataSetting.setSaveScaleType(0);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (view == setting_play_save_ratio_by_last) {
                dataSetting.setSaveScaleType(1);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (view == setting_play_play_automatically_layout) {
                // Only the checkbox state is toggled here.
                setting_play_automatically_checkbox.setChecked(!setting_play_automatically_checkbox.isChecked());
            }
        }
    };

    float brightness = 0f;
    float saturation = 1f;
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Long press skips to the next or previous item instead of seeking.
            if (dataSetting.isOpenForwardAndRewindLongpress() && !checkIsFuYouCourse()) {
                if (v == player_normal_fast_forward) {
                    playNextOrPre(true);
                } else if (v == player_normal_fast_backward) {
                    playNextOrPre(false);
                }
            }
            if (v == player_normal_play && dataSetting.isOpenPlayBtnLongpress()) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1, 0);
                // loop mode 4 is the A-B loop
                if (playerLoopMode != LOOP_MODE_AB && mMoboVideoView != null && mMoboVideoView.getCurrentPosition() > 0 && mMoboVideoView.getDuration() > 0) {
                    // Checked above so a repeated long press does not enter A-B mode twice.
                    playerLoopMode = LOOP_MODE_AB;
                    // Keep the state from before the pause so playback resumes only if it was
                    // running when A-B mode began.
                    lastPlayerState = playerState;
                    pausePlay();
                    // Runs before the seek bar is set up and reads recyle_partly_start_time.
                    caculateAbTime();
                    //先切换样式
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    // Must run before mAbSeekBar is used below.
                    initAbSeekBar();
                    changeLoopModeView();
                    mAbSeekBar.setPlaying(false);
                    mAbSeekBar.setProgress(recyle_partly_start_time);
                    hasABLoopViewVisible = true;
                    changeToAB(true);
                    // Restart only when the state saved before the pause was 0 and pausePlay left
                    // it at 1.
                    if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
                        startPlay();
                    }
                }
            }
            // Always returns true, consuming the long press so a normal click does not also fire,
            // even when no branch ran.
            return true;
        }
    };
    ListPopWindow.ListPopWindowListener mListPopWindowListener = new ListPopWindow.ListPopWindowListener() {

        @Override
        public void onSelect(int type, int position, boolean isCheck) {
            switch (type) {
                // decode mode list: position 0 is hardware decoding
                case ListPopWindow.ACTION_ID_DECODE_MODE:
                    if (position == 0) {
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent(
                                "event_key_decode_mode_hard", 1, 0);
                        // The chosen mode is stored on the video data and read back when the
                        // decoder is reset.
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                        // The soft branch leaves this flag unchanged, so it stays true once
                        // hardware was picked.
                        isHardwareDecodeSelected = true;
                    } else {
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent(
                                "event_key_decode_mode_soft", 1, 0);
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onClickHeader(int type) {

        }

        @Override
        public void onClickFoot(int type) {

        }


    };
    float default_step = 1f;

    /**
     * Cut range bounds. They are reset per cut type when a cut starts.
     */
    private int CutScaleMin = 10;

    private int CutScaleMax = 60;
    boolean isCutSeek = false;
    boolean isOriginResolution = false;

    /**
     * Results are dispatched first by action and then by dialogId. Actions 1 and 2 reuse the same
     * dialog ids with different handling, and action 3 carries the DLNA device selection.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int dialogId, int action,
                HashMap<String, Object> map) {
            if (action == DialogLibBase.ACTION_ID_OK) {
                if (dialogId == DialogLibBase.DIALOG_ID_AUDIOCHANNEL_TRACK) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")) {
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if (map.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")) {
                            isRightChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        // Channels are passed as 1 for enabled and 0 for disabled. The call runs
                        // even when neither key is present, which reapplies the current flags.
                        mMoboVideoView.switchChannels(
                                isLeftChannelEnabled ? 1 : 0,
                                isRightChannelEnabled ? 1 : 0);
                        if (map.containsKey("DATA_KEY_AUDIO_TRACK")) {
                            // The track index is stored on the video data before switching, so the
                            // stored value matches the active track.
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_SUBTITLE) {
                    // Starting with an empty list keeps the size checks valid when the map lacks
                    // the key.
                    ArrayList<MediaLibrary.MediaItem.Subtitle> originalList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if (map != null) {
                        if (map
                                .containsKey("DATA_KEY_ORIGIN_SUBLIST")) {
                            originalList = (ArrayList) map
                                    .get("DATA_KEY_ORIGIN_SUBLIST");
                        }
                        // The subtitle offset is kept both in the field and on the current video
                        // data.
                        if (map.containsKey("DATA_KEY_SUB_AXIS")) {
                            subtitleTimeDiff = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_SUB_AXIS")
                                    .toString());
                            currentVideoData
                                    .setSubtitleTimeDiff(subtitleTimeDiff);
                        }
                        if (map.containsKey("DATA_KEY_SUB_STYLE")) {
                            int newSubStyle = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SUB_STYLE")
                                    .toString());
                            dataSetting.setSubtitleStyleIndex(newSubStyle);
                        }
                    }
                    // Subtitle reconciliation runs only when either list has entries and playback
                    // is more than 3000 ms before the end. For example, with durationTime 120000
                    // and currentPlayTime 117500 it is skipped entirely.
                    if ((originalList.size() > 0 || currentVideoData.subtitleList
                            .size() > 0)
                            && currentPlayTime < durationTime - 3000) {
                        // 处理删除文件和顺序变动
                        for (int i = 0; i < originalList.size(); i++) {
                            MediaLibrary.MediaItem.Subtitle subtitle = originalList.get(i);
                            File file = new File(subtitle.name);
                            // A selected external subtitle whose file no longer exists is closed.
                            // Inner subtitles have no file of their own, so they are exempt from
                            // the file check.
                            if (subtitle.isSelected && !file.exists()
                                    && !subtitle.isInnerSubtitle) {
                                closeSubtitle(subtitle, i);
                            }
                        }

                        // 处理加载字幕
                        if (originalList.size() > 0) {
                            for (int i = 0; i < currentVideoData.subtitleList
                                    .size(); i++) {
                                MediaLibrary.MediaItem.Subtitle subNow = currentVideoData.subtitleList
                                        .get(i);
                                // A current subtitle is matched against the old list by
                                // toString(). If no entry matches by the last index and it is
                                // selected, it is opened with its index i in the current list. On
                                // a match the old index j is used and the search stops at the
                                // first match.
                                for (int j = 0; j < originalList.size(); j++) {
                                    MediaLibrary.MediaItem.Subtitle subOld = originalList.get(j);
                                    if (!subNow.toString().equals(
                                            subOld.toString())) {
                                        // no match in the old list: open the newly selected subtitle
                                        if (j == originalList.size() - 1
                                                && subNow.isSelected) {
                                            openSubtitle(subNow, i);
                                        }
                                        continue;
                                    }
                                    // The XOR acts only when the selection state changed. A
                                    // subtitle selected or unselected in both lists is left as it
                                    // is.
                                    if (subNow.isSelected ^ subOld.isSelected) {
                                        if (subNow.isSelected) {
                                            openSubtitle(subNow, j);
                                        } else {
                                            closeSubtitle(subNow, j);
                                        }
                                    }
                                    break;
                                }
                            }

                        } else {
                            // With no old list to compare against, every selected subtitle in the
                            // current list is opened.
                            openAllSelectSubtitle();
                        }
                    }
                    // This runs for every 1104 result, even when the reconciliation above was
                    // skipped.
                    initSubtitleTextView();
                } else if (dialogId == DialogLibBase.DIALOG_ID_SCREENSHOT) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SHARE_IMAGE_PATH")) {
                            String imagePath = map.get(
                                    "DATA_KEY_SHARE_IMAGE_PATH")
                                    .toString();
                            cutVideoSavePath = imagePath;
                            cutVideoImageBmp = BitmapFactory
                                    .decodeFile(imagePath);
                            cutType = 2;
                            createShareDialog();
                            // Returning here skips the playback restart check at the end of this
                            // branch.
                            return;
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_TYPE_SELECT) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SELECT_INDEX")) {
                            cutType = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SELECT_INDEX")
                                    .toString());
                            // Cut type 0 uses a range of 1 to 30 and cut type 1 a range of 10 to
                            // 300. Any other value keeps the previous range, which starts at the
                            // field defaults of 10 to 60.
                            if (cutType == 0) {
                                CutScaleMin = 1;
                                CutScaleMax = 30;
                                default_step = 1f;
                            } else if (cutType == 1) {
                                CutScaleMin = 10;
                                CutScaleMax = 300;
                                default_step = 1f;
                            }
                            isCut = true;
                            isCutSeek = false;
                            player_normal_bottom_layout
                                    .setVisibility(View.GONE);
                            player_normal_lock_screen
                                    .setVisibility(View.GONE);
                            player_video_cut_layout.setVisibility(View.VISIBLE);
                            player_scale_mode_view.setVisibility(View.GONE);
                            exchangeMainUIVisible(false);
                            // The bottom layout is rebuilt only after the first cut entry, that
                            // is, once isCutFirst is false.
                            if (!isCutFirst)
                                setVideoCutBottomLayout();
                            initVideoCutTime();
                            return;
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SELECT_INDEX")) {
                            cutParamsIndex = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SELECT_INDEX")
                                    .toString());
                            // Only index 1 selects original resolution. Type 0 produces a GIF and
                            // every other type a regular cut.
                            isOriginResolution = cutParamsIndex == 1;
                            if (cutType == 0) {
                                startCreateGif();
                            } else {
                                startCut();
                            }
                        }
                        // This return is inside the null check, so a null map falls through to the
                        // restart check.
                        return;
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO) {
                    // The flag is set before performClick() so the click handler already sees it.
                    isProgressDialogHiden = true;
                    cut_back.performClick();
                    return;
                } else if (dialogId == DialogLibBase.DIALOG_ID_CUSTOM_SCALE) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this)
                            .addCustomEvent(
                                    "event_key_proportion_custom",
                                    1, 0);
                    displayCustomScaleWidth = GlobalUtils.parseInt(map.get(
                            "DATA_KEY_CUSTOM_SCALE_WIDTH")
                            .toString());
                    displayCustomScaleHeight = GlobalUtils.parseInt(map.get(
                            "DATA_KEY_CUSTOM_SCALE_HEIGHT")
                            .toString());
                    currentVideoData
                            .setDisplayCustomScaleWidth(displayCustomScaleWidth);
                    currentVideoData
                            .setDisplayCustomScaleHeight(displayCustomScaleHeight);
                    changeScale(true);
                } else if (dialogId == DialogLibBase.DIALOG_ID_FAST_FORWARD) {
                    // DATA_KEY_TIME must be stored as an Integer object, unlike the keys above
                    // that are parsed from toString().
                    dataSetting.setFastForWardTime((Integer) map.get("DATA_KEY_TIME"));
                    btnSeekInterval = dataSetting.getFastForWardTime();
                } else if (dialogId == DialogLibBase.DIALOG_ID_SPEED_INTERVAL) {
                    // DATA_KEY_INTERVAL must be stored as a Float object.
                    dataSetting.setSpeedJumpInterval((Float) map.get("DATA_KEY_INTERVAL"));
                } else if (dialogId == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION) {
                    if (map.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")) {
                        boolean neverShow = GlobalUtils
                                .parseBoolean(map.get("DATA_KEY_NEVER_SHOW_AGAIN")
                                        .toString());
                        dataGlobalSetting
                                .setNeedShowFloatPermissionDialog(neverShow);
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_SET_CLOSED_TIME) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_IS_CLOSE_AFTER_CURRENT")) {
                            isClosedAfterCurrentOne = GlobalUtils.parseBoolean(map.get("DATA_KEY_IS_CLOSE_AFTER_CURRENT").toString());
                        }
                        if (map.containsKey("DATA_KEY_CLOSED_TIME")) {
                            closedTime = GlobalUtils.parseInt(map.get("DATA_KEY_CLOSED_TIME").toString());
                        }
                        // closedTime is seconds since midnight, split into hours and minutes;
                        // leftover seconds are dropped. For example, 81000 gives 22 h and 30 min.
                        int hours = closedTime / 3600;
                        int minutes = closedTime % 3600 / 60;
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hours);
                        calendar.set(Calendar.MINUTE, minutes);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // A target at or before the current moment is moved to the next day, so
                        // the delay is always positive and at most one day. For example, 22:30
                        // chosen at 23:00 gives a delay of 23.5 hours.
                        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        long timeInMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
                        // A negative closedTime schedules nothing and leaves any timers already
                        // running untouched. If the key is absent, the previous closedTime is
                        // reused, and the field starts at 0 (midnight).
                        if (closedTime >= 0) {
                            // Cancelling the earlier timer first keeps only one pending close at a
                            // time.
                            if (closePlayerTimer != null) {
                                closePlayerTimer.cancel();
                                closePlayerTimer = null;
                            }
                            closePlayerTimer = new Timer();
                            closePlayerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask.run executes on the Timer's own thread, not the UI
                                    // thread.
                                    if (isFloatWindowMode
                                            && mWindowCreateLib != null) {
                                        mWindowCreateLib.removeView();
                                        isFloatWindowMode = false;
                                    }
                                    if (isBackgroundMode) {
                                        Intent intent = new Intent(
                                                ActivityPlayerNormal.this,
                                                AudioPlayerService.class);
                                        // In background mode the audio service is sent action 6
                                        // before the activity finishes.
                                        intent.putExtra(
                                                "DATA_KEY_ACTION",
                                                AudioPlayerService.ACTION_CLOSE);
                                        startService(intent);
                                    }
                                    if (!isFinishing()) {
                                        // The flag is set before finish() so it already holds
                                        // during teardown.
                                        noNeedToPlayBackground = true;
                                        finish();
                                        return;
                                    }

                                }
                            }, timeInMillis);
                            // The countdown refresher is replaced the same way, so only one keeps
                            // ticking.
                            if (refreshClosePlayerTimer != null) {
                                refreshClosePlayerTimer.cancel();
                                refreshClosePlayerTimer = null;
                            }
                            // The countdown is kept in whole seconds. The refresh timer posts
                            // message 111004 immediately and then every 1000 ms.
                            closedTimeCountdown = timeInMillis / 1000;
                            refreshClosePlayerTimer = new Timer();
                            refreshClosePlayerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendMessage(
                                            msg_refresh_ui_closetime,
                                            0, 0, null);
                                }
                            }, 0, 1000);
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_SET_OPEN_TIME) {
                    if (map.containsKey("DATA_KEY_IS_OPEN_ON_TIME")) {
                        isOpenOnTime = GlobalUtils.parseBoolean(map.get("DATA_KEY_IS_OPEN_ON_TIME").toString());
                    }
                    if (map.containsKey("DATA_KEY_OPEN_TIME")) {
                        openTime = GlobalUtils.parseInt(map.get("DATA_KEY_OPEN_TIME").toString());
                    }
                    if (isOpenOnTime) {
                        Log.d("[isOpenOnTime]", "OJBK： " + openTime);
                        // openTime is also seconds since midnight, converted to hours and minutes.
                        // The alarm is keyed by currentVideoPath, and cancelling uses the same
                        // path.
                        DailyTimer.setDailyAlarm(ActivityPlayerNormal.this, (openTime / 3600), (openTime % 3600 / 60), currentVideoPath);
                    } else {
                        Log.d("[isOpenOnTime]", "Miss");
                        DailyTimer.cancelDailyAlarm(ActivityPlayerNormal.this, currentVideoPath);
                    }
                }
                // After a dialog result, playback restarts only when lastPlayerState is 0 and
                // playerState is 1. Branches that return early skip this step.
                if (lastPlayerState == STATE_PLAY
                        && playerState == STATE_PAUSE) {
                    startPlay();
                }
            } else if (action == DialogLibBase.ACTION_ID_CANCEL) {
                // For action 2, results 1109 and 1110 leave cut mode only when the map marks
                // the cut as stopped. They return without the restart check.
                if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO || dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_GIF) {
                    if (map != null && map.containsKey("DIALOG_CUT_HAS_STOPPED_CUT")
                            && GlobalUtils.parseBoolean(map.get("DIALOG_CUT_HAS_STOPPED_CUT").toString())) {
                        cut_back.performClick();
                    }
                    return;
                }
                if (dialogId == DialogLibBase.DIALOG_ID_AUDIOCHANNEL_TRACK) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")) {
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if (map.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")) {
                            isRightChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        mMoboVideoView.switchChannels(
                                isLeftChannelEnabled ? 1 : 0,
                                isRightChannelEnabled ? 1 : 0);
                        if (map.containsKey("DATA_KEY_AUDIO_TRACK")) {
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_SUBTITLE) {
                    ArrayList<MediaLibrary.MediaItem.Subtitle> originalList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if (map != null && map
                            .containsKey("DATA_KEY_ORIGIN_SUBLIST")) {
                        originalList = (ArrayList) map
                                .get("DATA_KEY_ORIGIN_SUBLIST");
                    }
                    // In this branch only selected external subtitles whose files were deleted are
                    // closed. Nothing is opened, and an empty old list skips the work.
                    if (originalList.size() > 0
                            && currentPlayTime < durationTime - 3000) {
                        // 处理删除文件和顺序变动
                        for (int i = 0; i < originalList.size(); i++) {
                            MediaLibrary.MediaItem.Subtitle subtitle = originalList.get(i);
                            File file = new File(subtitle.name);
                            if (subtitle.isSelected && !file.exists()
                                    && !subtitle.isInnerSubtitle) {
                                closeSubtitle(subtitle, i);
                            }
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION) {
                    if (map.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")) {
                        boolean neverShow = GlobalUtils
                                .parseBoolean(map.get("DATA_KEY_NEVER_SHOW_AGAIN")
                                        .toString());
                        dataGlobalSetting
                                .setNeedShowFloatPermissionDialog(neverShow);
                    }
                    // The flag is set before simulateHomeKey() so it is already true when the
                    // activity leaves the foreground.
                    hasFloatWindowButtonClicked = true;
                    simulateHomeKey();
                } else if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_DELAYED) {
                    if (map != null) {
                        if (map.containsKey("button_return_normal_speed_clicked")) {
                            boolean click = GlobalUtils.parseBoolean(map.get("button_return_normal_speed_clicked").toString());
                            if (click) {
                                player_speed_value.performClick();
                            }
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT) {
                    // Returns without the playback restart check.
                    return;
                }
                if (lastPlayerState == STATE_PLAY
                        && playerState == STATE_PAUSE) {
                    startPlay();
                }
            } else if (action == DialogLibBase.ACTION_ID_SELECT) {
                if (dialogId == DialogLibBase.DIALOG_ID_SELECT_DLNA) {
                    Log.d("[DLNA]", "DialogDLNASelected");
                    // The selected device comes from the map and is used for every later DLNA
                    // call.
                    currentDevice = (DmrDevice) map
                            .get("DATA_KEY_DEVICE");
                    Log.d("[DLNA]", "currentVideoPath：" + currentVideoPath);
                    Log.d("[DLNA]",
                            cutVideoSavePath + "\n" + currentDevice.getName());
                    File mediaFile = new File(currentVideoPath);
                    try {
                        // Any exception from startServer() is ignored, and the push below runs
                        // regardless.
                        server.startServer();
                    } catch (Exception e) {
                    }

                    MediaInfo mediaInfo = null;
                    // Online videos are pushed by their URL. Local audio and video are served
                    // through the local server, and their push URL must be set for local pushing.
                    if (LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this)
                            .checkIsOnlineVideo(currentVideoPath)) {
                        // 如果是网络视频
                        mediaInfo = MediaInfo
                                .createFromUrl(currentVideoPath);
                    } else if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                        mediaInfo = MediaInfo.createFromLocal(
                                mediaFile.getAbsolutePath(),
                                currentVideoData.fileName, mediaFile.length(),
                                MediaInfo.MediaMIMEType.AUDIO);
                        mediaInfo.setPushUrl(server.getFileUrl(mediaFile
                                .getAbsolutePath())); // 对于本地推送方式，必须设置

                    } else {
                        mediaInfo = MediaInfo.createFromLocal(
                                mediaFile.getAbsolutePath(),
                                currentVideoData.fileName, mediaFile.length(),
                                MediaInfo.MediaMIMEType.VIDEO);
                        mediaInfo.setPushUrl(server.getFileUrl(mediaFile
                                .getAbsolutePath())); // 对于本地推送方式，必须设置
                    }
                    Log.d("[DLNA]", "mediaInfo：" + mediaInfo);
                    player_normal_loading.setVisibility(View.VISIBLE);
                    // The steps are chained: push, then play, then seek. Each step runs only if
                    // the one before it succeeded. The seek to currentPlayTime lets the device
                    // continue from the local position.
                    currentDevice.push(mediaInfo,
                            new ActionController.ActionResultListener() {

                                @Override
                                public void onResult(final boolean success,
                                        final int errCode, final String errMsg) {
                                    // Result callbacks may arrive off the UI thread, so view
                                    // changes are posted with runOnUiThread. The loading bar is
                                    // hidden whether or not the push succeeded.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("[DLNA]", ("success" + success));
                                            if (!success) {
                                                Log.e("[DLNA]", "error:"
                                                        + errCode + ":" + errMsg);
                                            }
                                            player_normal_loading
                                                    .setVisibility(View.GONE);
                                        }
                                    });
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dlnaLayout
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        });
                                        currentDevice
                                                .play(new ActionController.ActionResultListener() {

                                                    @Override
                                                    public void onResult(
                                                            boolean success,
                                                            int errCode,
                                                            String errMsg) {
                                                        if (success) {
                                                            Log.e("[DLNA]", ""
                                                                    + currentPlayTime);
                                                            currentDevice
                                                                    .seek(currentPlayTime,
                                                                            new ActionController.ActionResultListener() {

                                                                                @Override
                                                                                public void onResult(
                                                                                        boolean success2,
                                                                                        int errCode,
                                                                                        String errMsg) {
                                                                                    Log.e("[DLNA]", ""
                                                                                            + success2
                                                                                            + " "
                                                                                            + errCode
                                                                                            + " "
                                                                                            + errMsg);
                                                                                }
                                                                            });

                                                        } else {
                                                            // Hides the loading bar again if play() reports
                                                            // failure after a successful push.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    player_normal_loading
                                                                            .setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    } else {
                                        // When the push fails, local playback restarts under the
                                        // same state check used for the other dialogs.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (lastPlayerState == STATE_PLAY
                                                        && playerState == STATE_PAUSE) {
                                                    startPlay();
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                }
                // DLNA results always return here. Restarting playback is handled only in the push
                // failure path.
                return;
            } else if (action == DialogLibBase.DIALOG_ID_SUBTITLE_GRAVITY) {
                // Gravity falls back to 0 when nothing is stored.
                updateSubtitle(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_GRAVITY", 0));
            } else if (action == DialogLibBase.DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END) {
                // The bottom margin falls back to 10 when nothing is stored.
                updateSubtitleMargin(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_BOTTOM_MARGIN", 10), false);
            } else if (action == DialogLibBase.DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL) {
                // DATA_KEY_SUB_MARGIN must be stored as an Integer object.
                int subtitleMargin = (Integer) map.get("DATA_KEY_SUB_MARGIN");
                updateSubtitleMargin(subtitleMargin, true);
            } else if (action == DialogLibBase.DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END) {
                // The font size falls back to 15 when nothing is stored.
                player_normal_subtitle_label.setTextSize(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_FONT_SIZE", 15));
            } else if (action == DialogLibBase.DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL) {
                // DATA_KEY_SUB_FONT_SIZE must be stored as an Integer object.
                int subtitleFontSize = (Integer) map.get("DATA_KEY_SUB_FONT_SIZE");
                player_normal_subtitle_label.setTextSize(subtitleFontSize);
            } else if (action == DialogSubtitle.ACTION_ID_AI_SUBTITLE) {
                startSpeechToText(true);
            } else if (action == DialogSubtitle.ACTION_ID_AI_SUBTITLE_TOGGLE) {
                toggleSpeechSubtitle();
            }
        }
    };

    CommenCommandLibGif mCommenCommandLibGif = null;
    HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();
    NotificationManager manager = null;
    boolean isPlayingRangeChanged = false;
    int cutCurrTime = 0;
    SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {

        @Override
        public void onDismiss() {
            // Closing the system share sheet brings back the app's own share dialog.
            createShareDialog();
        }

        @Override
        public void onCancel() {
            // Playback resumes on cancel only outside cut mode and only for this combination of
            // last and current player state.
            if (!isCut && lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
                startPlay();
            }

        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the item already playing does nothing. A new item is not started while the
            // loading spinner shows. Both audio channels are re-enabled for the next file.
            if (currentVideoIndex != position) {
                // 播放文件
                isLeftChannelEnabled = true;
                isRightChannelEnabled = true;
                lastPlayerState = STATE_PLAY;
                if (!player_normal_loading.isShown()) {
                    playIndexOf(position);
                }
            }
        }
    };
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any list scroll restarts the controller hide timer, so the controls stay up while
            // browsing.
            resetUIControllerTime();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            resetUIControllerTime();
        }
    };
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The player seeks only on release; during the drag only the time text follows the
            // thumb.
            seekTo(progress);
            isPlayerSeekBarTracking = false;
            resetUIControllerTime();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is suspended while dragging and restarted on release.
            isPlayerSeekBarTracking = true;
            cancelMainUiAutoHide();
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This is updated for every change, including programmatic ones. The time text only
            // follows user drags.
            cutCurrTime = progress;
            if (fromUser) {
                // Progress is in seconds; the 'l' suffix makes the millisecond product a long.
                updatePlaybackTimeInfo(progress * 1000l);
            }
        }
    };
    protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

        @Override
        public void onChanged(int per) {
            resetUIControllerTime();
            if (per < 0) {
                per = 0;
            }
            // The percentage is turned into seek bar units, which are seconds. For example, per 50
            // on a max of 3600 gives 1800, which is 1,800,000 ms after the multiply below.
            // Negative values become 0; there is no upper clamp here.
            int progress = (int) (per / 100f * player_normal_seek_bar.getMax());
            seekTo(progress);
            updatePlaybackTimeInfo(progress * 1000l);

            // In loop mode 4 the seek info is kept hidden.
            if (playerLoopMode == LOOP_MODE_AB) {
                player_normal_seek_info_layout.setVisibility(View.GONE);
            } else {
                player_normal_seek_info_layout.setVisibility(View.VISIBLE);
            }

            player_normal_seek_info_txt.setText(GlobalUtils.playtime2Display(progress * 1000) + "/" + GlobalUtils.playtime2Display(durationTime));
        }
    };
    int minVideoWidth = 240;
    int maxVideoWidth = 2160;
    int tempDisx = 0;
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int action_mode = NONE;
        int flag = 0;
        final int scaleBase = 30;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events are consumed even when there is no video view, so nothing beneath reacts.
            if (mMoboVideoView == null) {
                return true;
            }

            resetUIControllerTime();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                cancelCenterInfoHide();
            }

            if (player_normal_touch_view == v) {

                // While locked, a touch only toggles the unlock button and clears hints. The
                // gesture detector below still receives the event.
                if (uiLockState == UI_STATE_LOCKED) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!player_normal_unlock_button.isShown()) {
                            if (!dataSetting.isHideLockButton()) {
                                player_normal_unlock_button.setVisibility(View.VISIBLE);
                            } else {
                                controlSystemBar(false);
                                player_normal_unlock_button.setVisibility(View.GONE);
                            }
                        } else {
                            controlSystemBar(false);
                            player_normal_unlock_button.setVisibility(View.GONE);
                        }
                    }
                    //隐藏所有提示
                    if (player_normal_center_info_layout.isShown()) {
                        player_normal_center_info_layout.setVisibility(View.GONE);
                    }

                    if (player_normal_seek_info_layout.isShown()) {
                        player_normal_seek_info_layout.setVisibility(View.GONE);
                    }
                } else {

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            action_mode = DRAG;
                            currentSeeked = 0;
                            isPlayerSeekBarTracking = false;
                            // The start position for a swipe seek is captured in seconds, skipped
                            // when the play state is 2.
                            if (mMoboVideoView.getPlayState() != MoboVideoView.state_stop) {
                                currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;
                                Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = " + currentSeekedTo);
                            }
                            if (mGestureListener != null) {
                                mGestureListener.resetTracking(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // finishLongPressSpeed returns true when a long-press speed change was
                            // active. In that case the release only ends it and no gesture seek is
                            // applied.
                            if (!finishLongPressSpeed(true)) {
                                if (isPlayerSeekBarTracking) {
                                    // A swipe seek is applied once, on release. currentSeekedTo is
                                    // in seconds, hence the multiply by 1000 for display.
                                    seekTo(currentSeekedTo);
                                    updatePlaybackTimeInfo(currentSeekedTo * 1000l);
                                }
                            }
                            resetGestureSeekState();
                            scheduleGestureInfoHide();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            cancelGestureInfoHide();
                            finishLongPressSpeed(true);
                            resetGestureSeekState();
                            // On cancel the hints are removed at once instead of fading on a timer
                            // as after UP.
                            player_normal_center_info_layout.setVisibility(View.GONE);
                            player_normal_seek_info_layout.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger ends any long-press speed. Pinch mode starts only if
                            // the fingers begin more than 30 px apart.
                            finishLongPressSpeed(true);
                            /**
                             * 判断一开始两点之间距离
                             */
                            oldDist = spacing(event);
                            if (oldDist > 30f) {
                                action_mode = ZOOM;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (action_mode == ZOOM) {
                                newDist = spacing(event);
                                // Pinch zoom moves in 1% steps and only when the finger spacing
                                // changed by more than 1.2 px. oldDist is updated only after a
                                // step, so slow pinches add up until they pass the threshold.
                                if (Math.abs(newDist - oldDist) > 1.2) {
                                    if (newDist - oldDist > 0.f) {
                                        resizeVideoView(1.01f);
                                    } else if (oldDist - newDist > 0.f) {
                                        resizeVideoView(0.99f);
                                    }
                                    oldDist = newDist;
                                }

                                // Zoom moves return here, so the gesture detector does not see
                                // them and cannot start a seek or swipe while pinching.
                                return true;
                            }
                            break;
                    }
                }
                mGestureDetector.onTouchEvent(event);
            }

            return true;
        }

        float oldDist = 1f;
        float newDist = 1f;

        /**
         * 两点的距离
         */
        private float spacing(MotionEvent event) {
            // This returns 0 with fewer than two pointers, or if reading the second pointer
            // throws. 0 never passes the 30 px check.
            if (event.getPointerCount() < 2) {
                return 0;
            }
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * 清除手势seek的状态
         */
        private void resetGestureSeekState() {
            // This clears every swipe and pinch field so the next ACTION_DOWN starts fresh. It is
            // used by both UP and CANCEL.
            isPlayerSeekBarTracking = false;
            currentSeeked = 0;
            currentSeekedTo = 0;
            tempDisx = 0;
            action_mode = NONE;
            if (mGestureListener != null) {
                mGestureListener.resetTracking(null);
            }
        }
    };
    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {

        @Override
        public void onCreate(RangeSeekBar rSeekBar, float lowTime, float highTime,
                             float totalCutTime, int lowPercent, int heightPercent) {
            // The range bar reports times relative to cutStartPoint, so the offset is added to get
            // absolute seconds. For example, cutStartPoint 120 and lowTime 5 give cutStartTime
            // 125.
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(cutTotalTime * 1000.0F));
            setStartTime();
        }

        @Override
        public void onSeek(RangeSeekBar rSeekBar, float lowTime, float highTime,
                           float totalCutTime, int lowPercent, int heightPercent) {
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(1000.0F * totalCutTime));
            Log.d("CutRange", "lowTime:" + lowTime + " hightTime:" + highTime + " totalCutTime:" + totalCutTime);
            Log.d("CutRange", "cutStarTime" + cutStartTime + " cutStopTime:" + cutStopTime);
            setStartTime();
        }

        @Override
        public void onSeekStart(RangeSeekBar rSeekBar, String lowTime,
                                String highTime, int lowPercent, int heightPercent) {
            // Playback of the range is paused while a handle is dragged. isPlayingRangeChanged
            // remembers this so onSeekStop can click play again after the new bounds are stored.
            if (mRangeSeekBar.isPlaying) {
                isPlayingRangeChanged = true;
                cut_play.performClick();
            }
        }

        @Override
        public void onSeekStop(RangeSeekBar rSeekBar, float lowTime,
                               float highTime, float totalCutTime) {
            isCutSeek = true;
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(totalCutTime * 1000.0F));
            if (isPlayingRangeChanged) {
                cut_play.performClick();
                isPlayingRangeChanged = false;
            }
            setStartTime();
        }
    };
    float cutStartPoint = 0;
    boolean isCutPlay = false;
    boolean isCutFinish = true;
    boolean cutCancel = false;
    CutListener mCutListener = new CutListener() {

        @Override
        public void onProgressChanged(int progress, int total) {
            // The percentage is guarded against total 0. For example, progress 30 of total 120
            // gives 25.
            int p = 0;
            if (total != 0) {
                p = progress * 100 / total;
            }

            Log.e("", "progress=" + progress + "cutTotalTime=" + total);
            if (cutType == 0 || cutType == 1) {
                if (cutType == 1) {
                    if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian() && isProgressDialogHiden) {
                        if (cut_loading_progres.getVisibility() == View.GONE) {
                            cut_loading_progres.setVisibility(View.VISIBLE);
                        }
                        cut_loading_progres_text.setText(p + "%");
                    }
                }

                // For cutType 0 the dialog is always shown. For cutType 1 it is shown only while
                // not hidden. It is recreated if it was dismissed and the activity is still alive.
                if (!isProgressDialogHiden || cutType == 0) {
                    if (dialogVideoCutProgress == null || !dialogVideoCutProgress.isShowing()) {
                        if (!isFinishing()) {
                            dialogVideoCutProgress = new DialogVideoCutProgress(ActivityPlayerNormal.this, cutType == 0 ? DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_GIF : DialogLibBase.DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO);
                            dialogVideoCutProgress.setDialogActionListener(dialogActionListener);
                            dialogVideoCutProgress.showDialog();
                            if (cutType == 0) {
                                dialogVideoCutProgress.setTextNotifyVisible(false);
                            } else {
                                dialogVideoCutProgress.setTextNotifyVisible(true);
                            }
                        }
                    }
                }


                if (dialogVideoCutProgress != null) {
                    dialogVideoCutProgress.setMax(total);
                    dialogVideoCutProgress.setProgress(progress);
                }

                if (isProgressDialogHiden && cutType == 1) {
                    // Notifications are keyed by the output file name after the last '/', and the
                    // same name's hashCode is the notification id. An existing entry is refreshed
                    // in place.
                    if (notificationMap.containsKey(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
                        Notification notification = notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
                        refreshNotification(notification, p);
                    } else {
                        // A new notification is only posted below 100%, so a job reporting
                        // completion does not create a fresh one.
                        if (p < 100) {
                            Notification notification = getNotification();
                            notificationMap.put(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), notification);
                            manager.notify(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1).hashCode(), notification);
                        }
                    }
                }
            }
        }

        @Override
        public void onFinished(int result) {
            // The flags are reset before the cancel check, so a cancelled or failed job still
            // leaves the state ready for the next cut.
            isCutFinish = true;
            isProgressDialogHiden = false;
            if (dialogVideoCutProgress != null) {
                dialogVideoCutProgress.cancelDialog();
                dialogVideoCutProgress = null;

            }

            // A cancelled cut, or one finishing while the activity closes, gets no UI or share
            // handling.
            if (!cutCancel) {
                if (!isFinishing()) {
                    cut_loading.setVisibility(View.GONE);
                    cut_loading_progres.setVisibility(View.GONE);
                    cut_loading_progres_text.setText("0%");

                    if (result == 0) {


                        // The cached thumbnail is tried first. Otherwise a screenshot runs on the
                        // thread pool, and the share dialog below is opened without waiting for
                        // it.
                        cutVideoImageBmp = Global.imagesMap.get(MediaLibrary.getThumbPath(cutVideoSavePath));

                        if (cutVideoImageBmp == null) {
                            ScreenShotLib screenShotLib = new ScreenShotLib(ActivityPlayerNormal.this, cutVideoSavePath, (int) cutTotalTime, Global.thumbnailWidth, Global.thumbnailHeight, ScreenShotLib.type_of_thumbnail, 0);
                            screenShotLib.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
                                @Override
                                public void onFinished(int timeStamnp, String path, Bitmap screenShotBmp) {

                                }

                                @Override
                                public void onFinished(int timeStamp, int screenshot_type, Bitmap screenShotBmp) {
                                    if (screenshot_type == ScreenShotLib.type_of_thumbnail) {
                                        cutVideoImageBmp = screenShotBmp;
                                    }
                                }

                                @Override
                                public void onFinished(int timeStamp, ScreenShotBean screenShotBean, Bitmap chooseBmp) {

                                }

                                @Override
                                public void onFinished(int timeStamp, int screenshot_type, Bitmap screenShotBmp, ImageView imageView) {

                                }
                            });
                            screenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                        }

                        createShareDialog();

                    } else {
                        // This result code gets its own message; every other nonzero code gets the
                        // generic failure text.
                        if (-111001 == result) {
                            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed), Toast.LENGTH_LONG).show();
                        }

                        // Only cutType 1 jobs are stopped by file name on failure.
                        if (cutType == 1) {
                            stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
                        }
                    }
                }
            }

        }
    };
	public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {

		@Override
		public void onScrolled(int scrollX, int totalWidth) {
			// Duration is in milliseconds, so this is the last start second that still leaves
			// CutScaleMax (60) seconds; e.g. 300000 ms gives 300 - 60 = 240. Clips shorter than 60
			// s clamp to 0 and cannot slide.
			long max_cur_time = mMoboVideoView.getDuration() / 1000 - CutScaleMax;
			if (max_cur_time < 0)
				max_cur_time = 0;
			// cutStartTime and cutStopTime are kept relative to the scroll offset: the old offset
			// is removed here and the new one added below, so the selected span keeps its length
			// while the window slides.
			cutStartTime -= cutStartPoint;
			cutStopTime -= cutStartPoint;
			// Long division, truncated to whole seconds: with a maximum of 240, scrollX 50 of
			// totalWidth 200 gives 240 * 50 / 200 = 60. totalWidth must be non-zero or this throws
			// ArithmeticException.
			cutStartPoint = max_cur_time * scrollX / totalWidth;
			// Keeps the offset in range if scrollX ever exceeds totalWidth.
			if (cutStartPoint > max_cur_time)
				cutStartPoint = max_cur_time;
			cutStartTime += cutStartPoint;
			cutStopTime += cutStartPoint;
			Log.d("cutStartTime", cutStartTime + "" + cutStartPoint
					+ cutStopTime);

			setStartTime();

		}
	};
	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

		@Override
		public void onLoadImage(ImageView v, long number) {

		}
	};
	boolean hasRegistedEarphoneReceiver=false;
	BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The first broadcast received is ignored, so only changes after it start or pause
			// playback.
			if (stateFirst == true) {
				stateFirst = false;
			} else {
				if (intent.getAction() != null
						&& BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
								.equals(intent.getAction()))
				{
						try{
                            // Reads the adapter's current headset profile state instead of the
                            // intent extras. Connecting and disconnecting states match neither
                            // branch and change nothing. getDefaultAdapter returns null without
                            // Bluetooth support, and that failure is swallowed by the catch.
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                            exchangeCenterInfo(false);
                        } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                            exchangeCenterInfo(true);
                        }
						}catch(Exception e){}
						
				}else{
                // For the wired headset, state 1 means plugged and 0 means unplugged. A missing
                // extra defaults to 0, so it counts as an unplug and pauses playback.
                if (intent.getIntExtra("state", 0) == 1) {
                    exchangeCenterInfo(true);
                } else if (intent.getIntExtra("state", 0) == 0) {
                    exchangeCenterInfo(false);
                }
            }
			}

		}

		// A connected headset starts playback and a disconnected one pauses it. Either way the
		// earphone icon and text are shown and the second line is hidden.
		void exchangeCenterInfo(boolean flag) {
			if (flag) {

                player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_earphone_on);
                player_normal_center_info_txt.setText(getString(R.string.player_insert_earphone));
                startPlay();
			} else {
                player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_earphone_off);
                player_normal_center_info_txt.setText(getString(R.string.player_dial_out_earphone));
                pausePlay();
            }
            player_normal_center_info_txt_2.setVisibility(View.GONE);
            player_normal_center_info_layout.setVisibility(View.VISIBLE);
            player_normal_center_info_image.setVisibility(View.VISIBLE);
        }
	};
	AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss and a full gain are handled. Transient and ducking focus
            // changes fall through and leave playback as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pause playback
                {
                    if (playerState == STATE_PLAY) {
                        pausePlay();
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resume playback if it was paused by the focus loss
                {

                    if (playerState == STATE_PAUSE && lastPlayerState == STATE_PLAY) {
                        startPlay();
                    }
                }

                break;
            }
        }
    };
	BroadcastReceiver parkingBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			park_state = intent.getStringExtra("state");
			// If either state is still null, the warning keeps its current visibility. It shows
			// only for the exact pair "ON" and "OFF".
			if(enable_state!=null&&park_state!=null)
			if(enable_state.equals("ON")&&park_state.equals("OFF"))
			{
				
				zhichelian_warning_layout.setVisibility(View.VISIBLE);
			}else{
				
				zhichelian_warning_layout.setVisibility(View.GONE);
			}
		}
	};
	int last_recyle_partly_start_time = 0;
	AbSeekBar.ABSeekBarListener mABSeekBarListener = new AbSeekBar.ABSeekBarListener() {

		@Override
		public void onSeek(float starttime, float endtime) {
			resetUIControllerTime();
			// The cast truncates the A-B points to whole seconds, and the display multiplies them
			// back to milliseconds, so 12.7 s shows as 12 s.
			recyle_partly_start_time = (int) starttime;
			recyle_partly_end_time = (int) endtime;
			
			String time = GlobalUtils.playtime2Display(recyle_partly_start_time*1000)+"~"+GlobalUtils.playtime2Display(recyle_partly_end_time*1000);
			player_normal_ab_time_value.setText(time);
			
			resetAbSeekBarProgress();
			
		}

		
		@Override
		public void onSeekStart(float starttime, float endtime) {
			// Only marks tracking; the range is applied in onSeek and onSeekStop.
			isPlayerSeekBarTracking = true;
		}

	
		@Override
		public void onSeekStop(float starttime, float endtime) {
			isPlayerSeekBarTracking = false;
			resetUIControllerTime();
			recyle_partly_start_time = (int) starttime;
			recyle_partly_end_time = (int) endtime;
			
			String time = GlobalUtils.playtime2Display(recyle_partly_start_time*1000)+"~"+GlobalUtils.playtime2Display(recyle_partly_end_time*1000);
			player_normal_ab_time_value.setText(time);
			
			resetAbSeekBarProgress();
			
		}
		
		
	};
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.AudioPlayerServiceBinder binder = (AudioPlayerService.AudioPlayerServiceBinder) service;
			audioPlayerService = binder.getService();
		}
	};
	VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {

		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			resetUIControllerTime();
		}
	};
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView == setting_play_close_screen_rotation_checkbox) {

				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_forward_rewind_longpress_checkbox) {

				dataSetting.setOpenForwardAndRewindLongpress(isChecked);
			} else if (buttonView == setting_play_btn_longpress_checkbox) {

				dataSetting.setOpenPlayBtnLongpress(isChecked);
			} else if (buttonView == setting_operation_bar_auto_hide_checkbox) {

				dataSetting.setAutoHideOperationBar(isChecked);
				// Reschedules auto-hide so the new setting takes effect at once.
				scheduleMainUiAutoHide();
			} else if (buttonView == setting_play_save_play_time_checkbox) {
				// Unchecking erases every stored play time before the setting is saved.
				if (!isChecked)
					LocalDataManager.getInstance(ActivityPlayerNormal.this)
							.cleanAllPlayTime(ActivityPlayerNormal.this);
				dataSetting.setSavePlayTime(isChecked);
			} else if (buttonView == setting_play_show_play_time) {
				if (!isChecked) {
                    player_normal_time_info_layout.setVisibility(View.GONE);
                } else {
                    player_normal_time_info_layout.setVisibility(View.VISIBLE);
                }
				dataSetting.setShowPlayTime(isChecked);
			}  else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_operation_home_key_float_player_checkbox) {

				// The index is inverted: checked stores 0 and unchecked stores 1.
				dataSetting.setHomeKeySettingIndex(isChecked ? 0 : 1);
				
			} else if (buttonView == setting_lock_btn_hide_checkbox) {
				dataSetting.setHideLockButton(isChecked);
				
				if(isChecked){
					//Determine if it is in a locked state, then hide the lock button immediately
                    if (uiLockState == UI_STATE_LOCKED) {

                        player_normal_unlock_button.setVisibility(View.GONE);
                    }
                    setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
                } else {

                    setting_lock_btn_hide_tip.setVisibility(View.GONE);

                    if (uiLockState == UI_STATE_LOCKED) {
                        player_normal_unlock_button.setVisibility(View.VISIBLE);
                    }
                }
			}else if (buttonView == setting_play_automatically_checkbox) {
				dataSetting.setPlayAutomatically(isChecked);
			}
		}
	};
	SpeedSeekBar.OnSeekBarChangeListener mSpeedSeekBarChangeListener  = new SpeedSeekBar.OnSeekBarChangeListener() {

		
		@Override
        public void onProgressChanged(float progress) {
			Log.d("seekTo", "progress:" + progress);
			if (mMoboVideoView == null)
				return;
			resetUIControllerTime();
			playSpeed = progress;
			
			// The raw float is shown here, e.g. "1.5x", while player_speed_value below uses two
			// decimals, e.g. "1.50x".
			player_speed_seekbar_text.setTextColor(getResources().getColor(R.color.main_color));
			player_speed_seekbar_text.setText(playSpeed+"x");
			//Set general speed
			if(dataGlobalSetting.isUseSameSpeed())
				dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
			// The per-video speed is always stored. The global speed above changes only when the
			// same speed is used for all videos.
			currentVideoData.setPlaySpeed(playSpeed);
            applyPlaybackSpeed(playSpeed, true);


			//Show the speed value
			String speed = new DecimalFormat("0.00").format(Float.valueOf(playSpeed));
			player_speed_value.setText(speed+"x");
			
			//Open the speed shortcut window if it is hidden
			if(!dataGlobalSetting.isSpeedShortcutWindowVisible())
			{
				// Simulates a tap to open the shortcut window; this runs only when the window is
				// hidden, so a visible one is never toggled closed.
				speed_quick_switch_ly.performClick();
			}
			
			
			checkSpeedSettingIsDefault();
		}

		
		@Override
		public void onStartTrackingTouch() {
			// Stops the enclosing scroll view from taking over the drag while the speed bar is
			// being moved.
			player_more_menu_scrollview.requestDisallowInterceptTouchEvent(true);
		}

		
		@Override
		public void onStopTrackingTouch() {
			player_more_menu_scrollview.requestDisallowInterceptTouchEvent(false);
		}
	};

	//Arrow key counter
	int arrowUpClickCount = 0;

    int arrowDownClickCount = 0;
    int keybroadChangeVolumeCount = 0;
	boolean hasSubtitleOpened = true;
	ArrayList<Boolean> subtitleStatusList = new ArrayList<Boolean>();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setRequestedOrientation below, so it holds the orientation the screen had
        // when playback was opened, not the one the rotation setting forces.
        playbackOrientation = getResources().getConfiguration().orientation;
        boolean isRestoreFromDeadBackGroundPlayer = getIntent().getBooleanExtra("restore_from_background_ignore_this_new_task", false);
        // With no path, every later step is skipped: no views, listeners or playback. The toast is
        // left out when restoring from the background player.
        if (currentVideoPath == null) {
            if (!isRestoreFromDeadBackGroundPlayer)
                Toast.makeText(this, getString(R.string.player_invalid_path), Toast.LENGTH_SHORT).show();
            return;
        }

        // Setting index 0..3 maps to sensor, sensor-landscape, portrait and locked. Any other
        // index leaves the orientation as the system chose it.
        if (dataSetting.getScreenRotationSettingIndex() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (dataSetting.getScreenRotationSettingIndex() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (dataSetting.getScreenRotationSettingIndex() == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        playFromOutSide = getIntent().getBooleanExtra(intent_key_play_from_outside, false);

        // Failure is only logged; server stays null and the rest of onCreate still runs.
        try {
            server = LocalServerJetty.getInstance(7863);
        } catch (Exception e) {
        	Log.d("[DLNA]", "创建本地服务器失败"+e.getMessage());
            e.printStackTrace();
        }
        
        initViews();
        initRecentlyDeletedAction();
        initListener();
        initSpeechTranscription();


        // background player lib service
        if (BackgroundPlayerLib.getInstance().getAudioPlayerService() != null) {
            DataVideo currentDataVideo = BackgroundPlayerLib.getInstance().getCurrent();
            if (currentDataVideo != null) {
                if (currentDataVideo.filefullpath.equals(currentVideoData.filefullpath)) {
                    currentVideoData.setLastEndTime(currentDataVideo.getLastEndTime());
                }
            }

            BackgroundPlayerLib.getInstance().getAudioPlayerService().handleAction(AudioPlayerService.ACTION_CLOSE);
            Intent i = new Intent(this, AudioPlayerService.class);
            i.putExtra("DATA_KEY_ACTION", AudioPlayerService.ACTION_CLEAR_NOTIFICATION);
            this.startService(i);
        }

        // play video
        playIndexOf(currentVideoIndex);

        // Build the path list from the play list only when none was passed in and the list has
        // entries.
        if (pathList == null && playList != null && !playList.isEmpty()) {
            pathList = LocalDataManager.getInstance(this).getPathListOf(playList);
        }
        // The last-played list is not saved for course playback or for items opened from recently
        // deleted.
        if (!checkIsFuYouCourse() && !isFromRecentlyDeleted) {
            dataGlobalSetting.setLastPlayedVideoPathList(pathList);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_START_PLAYING");
        sendBroadcast(intent);
    }

    /**
     * Most shortcuts call performClick on the matching on-screen control, so any change to those
     * click handlers also changes the key behaviour.
     */
    KeybroadListener.ActionListener actionListener = new KeybroadListener.ActionListener() {
        @Override
        public void onPressEsc() {

        }

        @Override
        public void onPressSpace() {
            // 1 resumes and 0 pauses. Any other state ignores the key.
            if (playerState == STATE_PAUSE) {
                startPlay();
            } else if (playerState == STATE_PLAY) {
                pausePlay();
            }
        }

        @Override
        public void onPressLeftArrow() {
            player_normal_fast_backward.performClick();
        }

        @Override
        public void onPressRightArrow() {
            player_normal_fast_forward.performClick();
        }

        @Override
        public void onPressUpArrow() {
            // Moves the list highlight with wrap-around: with 5 items, up from 0 goes to 4 and
            // down from 4 goes to 0. With the list hidden, the key changes speed instead.
            if (player_normal_play_list.isShown()) {
                int temp = mPlayerListAdapter.getSelectIndex();
                temp -= 1;
                if (temp < 0) {
                    temp = mPlayerListAdapter.getCount() - 1;
                }
                mPlayerListAdapter.setSelectIndex(temp);
            } else {
                arrowUpClickCount++;
                player_speed_plus.performClick();
            }
        }

        @Override
        public void onPressDownArrow() {
            if (player_normal_play_list.isShown()) {
                int temp = mPlayerListAdapter.getSelectIndex();
                temp += 1;
                if (temp >= mPlayerListAdapter.getCount()) {
                    temp = 0;
                }
                mPlayerListAdapter.setSelectIndex(temp);
            } else {
                arrowDownClickCount++;
                player_speed_minus.performClick();
            }
        }

        @Override
        public void onPressCtrlAndRightArrow() {
            // Second argument 0 is used for the right arrow and 1 for the left. The result is in
            // ms and seekTo takes seconds, e.g. 65400 -> 65. A result of 0 or less means no
            // target, so a subtitle starting at 0 is never reached.
            int time = mSubtitleLib.getNextOrPrevSubtitleStartTime((int) currentPlayTime, 0);
            if (time > 0) {
                seekTo(time / 1000);
            }
        }

        @Override
        public void onPressCtrlAndLeftArrow() {
            int time = mSubtitleLib.getNextOrPrevSubtitleStartTime((int) currentPlayTime, 1);
            if (time > 0) {
                seekTo(time / 1000);
            }
        }

        @Override
        public void onPressCtrlAndUpArrow() {
            keybroadChangeVolumeCount++;
            changeBrightness(1);
        }

        @Override
        public void onPressCtrlAndDownArrow() {
            keybroadChangeVolumeCount++;
            changeBrightness(-1);
        }

        @Override
        public void onPressCtrlAndAltAndA() {
            player_normal_screenshot.performClick();
        }

        @Override
        public void onPressCtrlAndMinus() {
            // Zoom steps are not inverse: 0.9 * 1.1 = 0.99, so out then in leaves the view 1%
            // smaller.
            resizeVideoView(0.9f);
        }

        @Override
        public void onPressCtrlAndPlus() {
            resizeVideoView(1.1f);
        }

        @Override
        public void onPressM() {
            player_more_menu_image_flip.performClick();
        }

        @Override
        public void onPressR() {
            player_more_menu_surface_rotation.performClick();
        }

        @Override
        public void onPressA() {
            /**
             * 切换音轨
             */
            if (currentVideoData.audioInfoList.size() > 1) {
                // Cycles tracks with wrap-around, e.g. 3 tracks, index 2 -> 0. It only acts when
                // there is more than one track.
                currentVideoData.soundTrackSelectedIndex++;
                if (currentVideoData.soundTrackSelectedIndex >= currentVideoData.audioInfoList.size()) {
                    currentVideoData.soundTrackSelectedIndex = 0;
                }
                exchangeAudio(currentVideoData.soundTrackSelectedIndex);
            }
        }

        @Override
        public void onPressU() {

            // Cycle is both -> left only -> right only -> both. If both flags were already false,
            // nothing changes.
            if (isLeftChannelEnabled && isRightChannelEnabled) {
                /**只播左边声音**/
                isRightChannelEnabled = false;
                mMoboVideoView.switchChannels(1.0f, 0.0f);
            } else if (isLeftChannelEnabled && !isRightChannelEnabled) {
                /**只播右边声音**/
                isLeftChannelEnabled = false;
                isRightChannelEnabled = true;
                mMoboVideoView.switchChannels(0.0f, 1.0f);
            } else if (!isLeftChannelEnabled && isRightChannelEnabled) {
                /**双声道声音**/
                isLeftChannelEnabled = true;
                isRightChannelEnabled = true;
                mMoboVideoView.switchChannels(1.0f, 1.0f);
            }

        }

        @Override
        public void onPressShiftAndUpArrow() {
            player_speed_plus.performClick();
        }

        @Override
        public void onPressShiftAndDownArrow() {
            player_speed_minus.performClick();
        }

        @Override
        public void onPressN() {
            player_speed_value.performClick();
        }

        @Override
        public void onPressAltAndT() {
            // Steps to the subtitle after the first selected one, leaving only that one open. If
            // none is selected, temp stays 0 and index 1 opens.
            if (currentVideoData.subtitleList.size() > 1) {
                int temp = 0;
                for (int i = 0; i < currentVideoData.subtitleList.size(); i++) {
                    if (currentVideoData.subtitleList.get(i).isSelected) {
                        temp = i;
                        break;
                    }
                }
                closeAllSubtitleAndResetData();
                temp++;
                if (temp >= currentVideoData.subtitleList.size()) {
                    temp = 0;
                }
                currentVideoData.subtitleList.get(temp).isSelected = true;
                openSubtitle(currentVideoData.subtitleList.get(temp), temp);
            }
        }

        @Override
        public void onPressAltAndUpArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                // Size is in px and steps by 2dp. It grows only while below 50dp, so it can end
                // just under 52dp; the int cast drops the fraction each time.
                float size = player_normal_subtitle_label.getTextSize();
                int s2 = GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
                if (size < GlobalUtils.dip2px(ActivityPlayerNormal.this, 50)) {
                    size += s2;
                }
                player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
            }
        }

        @Override
        public void onPressAltAndDownArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                float size = player_normal_subtitle_label.getTextSize();
                int s2 = GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
                // Shrinks only while above 10dp, so the floor can land just above 8dp.
                if (size > GlobalUtils.dip2px(ActivityPlayerNormal.this, 10)) {
                    size -= s2;
                }
                player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
            }
        }

        @Override
        public void onPressAltAndSubIndex(int index) {
            // Keys are 1-based, so index 0 gives i = -1, which toggles all subtitles off and back
            // on. Other indexes toggle one subtitle. Acts only with more than one subtitle.
            int i = index - 1;
            if (currentVideoData.subtitleList.size() > 1 && i < currentVideoData.subtitleList.size()) {
                // Snapshot of which subtitles are selected, rebuilt whenever the subtitle count
                // changes. It is what the "all on" toggle restores.
                if (subtitleStatusList.size() != currentVideoData.subtitleList.size()) {
                    subtitleStatusList.clear();
                    for (int ii = 0; ii < currentVideoData.subtitleList.size(); ii++) {
                        subtitleStatusList.add(currentVideoData.subtitleList.get(ii).isSelected);
                    }
                }
                if (i == -1) {
                    if (hasSubtitleOpened) {
                        hasSubtitleOpened = false;
                        closeAllSubtitleAndResetData();
                    } else {
                        hasSubtitleOpened = true;
                        // Restores exactly the snapshot taken before switching off, reopening each
                        // subtitle that was selected.
                        if (subtitleStatusList.size() == currentVideoData.subtitleList.size()) {
                            for (int k = 0; k < subtitleStatusList.size(); k++) {
                                currentVideoData.subtitleList.get(k).isSelected = subtitleStatusList.get(k);
                                if (subtitleStatusList.get(k)) {
                                    openSubtitle(currentVideoData.subtitleList.get(k), k);
                                }
                            }
                        }
                    }
                } else if (i >= 0) {
                    if (currentVideoData.subtitleList.get(i).isSelected) {
                        currentVideoData.subtitleList.get(i).isSelected = false;
                        subtitleStatusList.set(i, false);
                        closeSubtitle(currentVideoData.subtitleList.get(i), i);
                    } else {
                        currentVideoData.subtitleList.get(i).isSelected = true;
                        subtitleStatusList.set(i, true);
                        openSubtitle(currentVideoData.subtitleList.get(i), i);
                    }
                }
            }
        }

        @Override
        public void onPressAltAndCtrlAnd1() {
            if (currentVideoData.subtitleList.size() > 1) {
                // Leaves only the first subtitle open and resets the snapshot to match, so a later
                // toggle restores this state.
                closeAllSubtitleAndResetData();
                currentVideoData.subtitleList.get(0).isSelected = true;
                openSubtitle(currentVideoData.subtitleList.get(0), 0);

                subtitleStatusList.clear();
                for (int ii = 0; ii < currentVideoData.subtitleList.size(); ii++) {
                    subtitleStatusList.add(currentVideoData.subtitleList.get(ii).isSelected);
                }
            }
        }

        @Override
        public void onPressAltAndRightArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                // Offset is cumulative in 500 ms steps; two presses give +1000. It starts at 0 for
                // each activity instance.
                subtitleTimeDiff += 500;
                currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
            }
        }

        @Override
        public void onPressAltAndLeftArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                subtitleTimeDiff -= 500;
                currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
            }
        }

        @Override
        public void onPressLeftSquareBrackets() {
            // Opens the A-B loop panel first when it is not showing, so the A/B controls exist
            // before being clicked.
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            player_normal_a_value.performClick();
        }

        @Override
        public void onPressRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            player_normal_b_value.performClick();
        }

        @Override
        public void onPressCtrlAndLeftSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            // Times are whole seconds. Decrements stop at 1, so the value never goes below 1 this
            // way.
            if (recyle_partly_start_time > 1) {
                recyle_partly_start_time--;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressAltAndLeftSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            // Upper bound is one second before the end: for a 120000 ms duration, increments stop
            // at 119. Start is not checked against end here.
            if (recyle_partly_start_time < mMoboVideoView.getDuration() / 1000 - 1) {
                recyle_partly_start_time++;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressCtrlAndRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            if (recyle_partly_end_time > 1) {
                recyle_partly_end_time--;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressAltAndRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            if (recyle_partly_end_time < mMoboVideoView.getDuration() / 1000 - 1) {
                recyle_partly_end_time++;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressBackslash() {
            player_normal_close_ab_loop.performClick();
        }

        @Override
        public void onPressCtrlAndW() {
            finish();
        }

        @Override
        public void onPressF() {
            player_more_menu_float_player.performClick();
        }

        @Override
        public void onPressO() {
            player_normal_play_list_but.performClick();
        }

        @Override
        public void onPressTab() {
            player_normal_more.performClick();
        }

        @Override
        public void onPressH() {
            Intent intent = new Intent(ActivityPlayerNormal.this, BrowserActivity.class);
            String currentLanguage = Locale.getDefault().getLanguage();
            String urlTobeLoad = "";
            // Any language code containing "zh" gets the Chinese help page; everything else gets
            // the English one.
            if (currentLanguage.contains("zh")) {
                urlTobeLoad = "http://www.help.example/help_new/bluetoothhelp_ch.html";
            } else {
                urlTobeLoad = "http://www.help.example/help_new/bluetoothhelp_en.html";
            }
            LinearLayout parentLayout = new LinearLayout(ActivityPlayerNormal.this);
            WebView webView = new WebView(ActivityPlayerNormal.this);
            // Side padding is a tenth of the screen height on each side.
            parentLayout.setPadding(GlobalUtils.screenHeight / 10, 0, GlobalUtils.screenHeight / 10, 0);
            parentLayout.addView(webView);
            parentLayout.setBackgroundColor(Color.WHITE);
            webView.loadUrl(urlTobeLoad);
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlayerNormal.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setView(parentLayout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        @Override
        public void onPressEnter() {
            // Enter plays the highlighted list entry, but only while the list layout is visible.
            if (player_normal_list_layout.isShown()) {
                player_normal_play_list.performItemClick(null, mPlayerListAdapter.getSelectIndex(), 0);
            }
        }
    };

    ArrayList<Uri> imageUris = new ArrayList<>();

    private void initRecentlyDeletedAction() {
        // The record id is stored under both path forms so a lookup by either one finds it.
        if (isFromRecentlyDeleted && currentRecentlyDeletedRecordId != null && currentRecentlyDeletedRecordId.length() > 0) {
            if (currentVideoPath != null) {
                recentlyDeletedRecordIdsByPath.put(currentVideoPath, currentRecentlyDeletedRecordId);
            }
            if (currentVideoData != null && currentVideoData.filefullpath != null) {
                recentlyDeletedRecordIdsByPath.put(currentVideoData.filefullpath, currentRecentlyDeletedRecordId);
            }
        }

        playerRecentlyDeletedController = new PlayerRecentlyDeletedController(this, new PlayerRecentlyDeletedController.Listener() {
            @Override
            public void onCompleted(String operation, RecentlyDeletedRecord record, int successCount, int failedCount) {
                handleRecentlyDeletedOperationCompleted(operation, record, successCount, failedCount);
            }
        });
        updateRecentlyDeletedActionButton();
    }

    private void syncRecentlyDeletedState() {
        // Recomputed from the map whenever the current path may have changed; a path with no entry
        // clears the restore mode.
        currentRecentlyDeletedRecordId = currentVideoPath == null ? null : recentlyDeletedRecordIdsByPath.get(currentVideoPath);
        isFromRecentlyDeleted = currentRecentlyDeletedRecordId != null;
        updateRecentlyDeletedActionButton();
    }

    private void updateRecentlyDeletedActionButton() {
        if (player_normal_recently_deleted_action == null) {
            return;
        }
        // In multi-window mode the action is always hidden.
        if (isInMultiWindowMode()) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            return;
        }

        boolean isRestoreAction = currentRecentlyDeletedRecordId != null;
        boolean canShowAction = isRestoreAction || isCurrentVideoEligibleForRecentlyDeleted();
        if (!canShowAction) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            return;
        }

        player_normal_recently_deleted_action.setVisibility(View.VISIBLE);
        player_normal_recently_deleted_action.setImageResource(isRestoreAction ?
                R.drawable.set_btn_recover : R.drawable.operate_bottom_btn_delete);
        player_normal_recently_deleted_action.setContentDescription(getString(isRestoreAction ?
                R.string.recently_deleted_restore : R.string.local_video_delete));

        // The button stays visible but disabled while an operation runs, so a second one cannot
        // start.
        boolean isBusy = playerRecentlyDeletedController != null && playerRecentlyDeletedController.isBusy();
        player_normal_recently_deleted_action.setEnabled(!isBusy);
        player_normal_recently_deleted_action.setAlpha(isBusy ? 0.45f : 1f);
    }

    private void handleRecentlyDeletedAction() {
        // Guards against starting while an earlier operation is still running.
        if (playerRecentlyDeletedController == null || playerRecentlyDeletedController.isBusy()) {
            return;
        }

        // Restore runs without confirmation; only a move asks first.
        if (currentRecentlyDeletedRecordId != null) {
            beginRecentlyDeletedOperation(true);
            return;
        }

        if (!isCurrentVideoEligibleForRecentlyDeleted()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.local_video_delete)
                .setMessage(R.string.recently_deleted_move_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.local_video_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beginRecentlyDeletedOperation(false);
                    }
                })
                .show();
    }

    private boolean isCurrentVideoEligibleForRecentlyDeleted() {
        return currentVideoData != null && currentVideoPath != null
                && currentRecentlyDeletedRecordId == null
                && !LocalDecodeModelLib.checkIsMusic(currentVideoPath)
                && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)
                && !currentVideoPath.endsWith(".mboept")
                && !TrashPathPolicy.isTrashPath(this, currentVideoPath)
                && !checkIsFuYouCourse();
    }

    private void beginRecentlyDeletedOperation(boolean restore) {
        if (playerRecentlyDeletedController == null || playerRecentlyDeletedController.isBusy() || currentVideoData == null || currentVideoPath == null) {
            return;
        }

        recentlyDeletedOperationVideo = currentVideoData;
        recentlyDeletedOperationIndex = currentVideoIndex;
        recentlyDeletedOperationPath = currentVideoPath;
        recentlyDeletedOperationPosition = currentPlayTime;
        recentlyDeletedOperationWasPlaying = playerState == STATE_PLAY ||
                (playerState == STATE_STOP && lastPlayerState != STATE_PAUSE);
        if (mMoboVideoView != null) {
            // The view's position is preferred over currentPlayTime when a view exists.
            recentlyDeletedOperationPosition = mMoboVideoView.getCurrentPosition();
        }
        // Milliseconds become whole seconds by truncation, e.g. 95400 ms stores 95.
        recentlyDeletedOperationVideo.setLastEndTime((int) (recentlyDeletedOperationPosition / 1000));

        String recordId = currentRecentlyDeletedRecordId;
        // Playback stops before the file changes path; the result arrives later through
        // handleRecentlyDeletedOperationCompleted.
        stopPlay();
        if (restore) {
            playerRecentlyDeletedController.restore(recordId);
        } else {
            playerRecentlyDeletedController.move(recentlyDeletedOperationVideo);
        }
        updateRecentlyDeletedActionButton();
    }

    private void handleRecentlyDeletedOperationCompleted(String operation, RecentlyDeletedRecord record, int successCount, int failedCount) {
        DataVideo operationVideo = recentlyDeletedOperationVideo;
        int operationIndex = recentlyDeletedOperationIndex;
        String operationPath = recentlyDeletedOperationPath;
        long operationPosition = recentlyDeletedOperationPosition;
        boolean wasPlaying = recentlyDeletedOperationWasPlaying;
        // Identity and index must both match; if another video became current meanwhile, that
        // video is left alone instead of being reopened.
        boolean operationVideoIsCurrent = operationVideo != null && operationVideo == currentVideoData
                && operationIndex == currentVideoIndex;
        String newPath = null;
        if (record != null) {
            if ("trash".equals(operation)) {
                newPath = record.trashPath;
            } else if ("restore".equals(operation)) {
                newPath = record.sourcePath;
            }
        }

        // A success needs a positive count, a record and a non-empty new path; without a path the
        // video list cannot be pointed at the moved file.
        boolean succeeded = successCount > 0 && record != null && newPath != null && newPath.length() > 0;
        if (succeeded) {
            if ("trash".equals(operation)) {
                // Every path mapped to this record is dropped first; after a move, only the trash
                // path points to the record, so that video later shows the restore action.
                removeRecentlyDeletedRecordMapping(record.id);
                recentlyDeletedRecordIdsByPath.put(newPath, record.id);
            } else {
                // After a restore, no path maps to the record, so the restored video counts as
                // eligible for deletion again.
                removeRecentlyDeletedRecordMapping(record.id);
            }
            updateRecentlyDeletedVideoPath(operationVideo, operationIndex, operationPath, newPath, record.displayName);
            int message = "trash".equals(operation)
                    ? R.string.recently_deleted_move_success : R.string.recently_deleted_restore_success;
            Toast.makeText(this, getString(message, successCount), Toast.LENGTH_SHORT).show();
        } else if (successCount > 0) {
            failedCount++;
        }

        if (failedCount > 0 || !succeeded) {
            // Math.max keeps the count in the message at least 1, e.g. successCount 0 and
            // failedCount 0 still reads as one failure.
            Toast.makeText(this, getString(R.string.recently_deleted_operation_failed, Math.max(1, failedCount)), Toast.LENGTH_SHORT).show();
        }

        if (succeeded) {
            clearRecentlyDeletedOperation();
            // Set before finish() so onPause does not switch to background play for a file that
            // has just moved.
            noNeedToPlayBackground = true;
            finish();
            return;
        }

        if (operationVideoIsCurrent) {
            // Reopen the video with its previous play state and position.
            lastPlayerState = wasPlaying ? STATE_PLAY : STATE_PAUSE;
            playIndexOf(operationIndex);
            currentPlayTime = operationPosition;
        } else {
            syncRecentlyDeletedState();
        }
        clearRecentlyDeletedOperation();
    }

    private void updateRecentlyDeletedVideoPath(DataVideo target, int targetIndex, String oldPath, String newPath, String newName) {
        if (target == null || newPath == null) {
            return;
        }
        String oldVideoPath = target.filefullpath;
        target.filefullpath = newPath;
        if (newName == null || newName.length() == 0) {
            newName = new File(newPath).getName();
        }
        target.name = newName;
        int extensionIndex = newName.lastIndexOf('.');
        // lastIndexOf > 0 strips only a real extension: "clip.v2.mp4" gives "clip.v2", while
        // ".mp4" keeps its whole name.
        target.fileName = extensionIndex > 0 ? newName.substring(0, extensionIndex) : newName;

        if (targetIndex >= 0 && targetIndex < playList.size()) {
            playList.set(targetIndex, target);
        }
        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                // Entries are matched against both the operation's path and the object's own
                // previous path, since the two can differ.
                if (path != null && (path.equals(oldPath) || path.equals(oldVideoPath))) {
                    pathList.set(i, newPath);
                }
            }
        }

        // Both old keys are removed so the map never keeps a stale entry for a path that no longer
        // exists.
        Boolean playState = oldPath == null ? null : playStateMap.remove(oldPath);
        if (oldVideoPath != null) {
            Boolean oldVideoState = playStateMap.remove(oldVideoPath);
            if (playState == null) {
                playState = oldVideoState;
            }
        }
        // The play state is carried over from the old key, preferring oldPath over the object's
        // previous path, and defaults to true when neither key had an entry.
        playStateMap.put(newPath, playState == null || playState);
    }

    private void removeRecentlyDeletedRecordMapping(String recordId) {
        if (recordId == null) {
            return;
        }
        // All entries holding this id are removed, whatever path they are stored under.
        Iterator<String> iterator = recentlyDeletedRecordIdsByPath.values().iterator();
        while (iterator.hasNext()) {
            if (recordId.equals(iterator.next())) {
                iterator.remove();
            }
        }
    }

    private void clearRecentlyDeletedOperation() {
        recentlyDeletedOperationVideo = null;
        recentlyDeletedOperationIndex = -1;
        recentlyDeletedOperationPath = null;
        recentlyDeletedOperationPosition = 0;
        recentlyDeletedOperationWasPlaying = false;
        updateRecentlyDeletedActionButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelMainUiAutoHide();
        if (currentVideoPath != null) {
            finishLongPressSpeed(true);
            Log.e("", "Player paused....................");
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // Captured before pausePlay so the checks below see the state from before the pause.
            lastPlayerState = playerState;

            pausePlay();

            // With screen-off play enabled and the screen already off, playback resumes at once if
            // it was playing.
            if (dataSetting.isPlayAfterScreenOff() && !powerManager.isScreenOn() && lastPlayerState == STATE_PLAY) {
                startPlay();
            } else {
                unregisterHeadsetListener();
            }
            // Background play is skipped when finishing, when a move or restore just completed, or
            // for checkIsFuYouCourse content.
            if (dataSetting.isBackgroundPlay() && lastPlayerState == STATE_PLAY && !noNeedToPlayBackground && ! this.isFinishing()&&!checkIsFuYouCourse()) {
                changeToBackgroundPlay();
            }
            if(isInMultiWindowMode() && lastPlayerState == STATE_PLAY) {
                startPlay();
            }
            if(!checkIsFuYouCourse()){
                if (playFromOutSide) {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAndExit(ActivityPlayerNormal.this);
                } else {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAllData(ActivityPlayerNormal.this);
                }
            }
            Log.e("", "Player paused after saveAllData....................");
            // Receivers are unregistered here only when finishing; the flag stops a second
            // unregister after onStop.
            if (this.isFinishing()) {
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
                if (refreshClosePlayerTimer != null) {
                    refreshClosePlayerTimer.cancel();
                    refreshClosePlayerTimer = null;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback restarts only if it was playing before the pause, the state has changed since
        // then, and the view is prepared.
        if (lastPlayerState == STATE_PLAY && lastPlayerState != playerState && mMoboVideoView != null && mMoboVideoView.isPrepared() && !isCut) {
            startPlay();
        }
        if (isBackgroundMode) {
            changeToNormalPlayer();
        }
        stateFirst = true;
        scheduleMainUiAutoHide();
        registerHeadsetListener();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        isActivityStopped = false;

        // The video is reopened on restart in any of these cases, including hardware decode mode.
        if ((!dataSetting.isPlayAfterScreenOff() && !isBackgroundMode) || isFloatWindowMode || isScreenOff || (mMoboVideoView != null && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard)) {
            if (isScreenOff) {
                isScreenOff = false;
                // isFromScreenOff tells the reopen that it follows a screen-off.
                isFromScreenOff = true;
            }
            if (isFloatWindowMode) {

                changeToNormalPlayer();
            } else {
                needRestoreSpeed = true;
                playIndexOf(currentVideoIndex);
            }
            if (!isRegisterReceiver) {
                registerReceivers();
            }
        }

        exchangeMainUIVisible(false);

    }

    @Override
    public void onStop() {
        super.onStop();

        if (currentVideoPath != null) {
            isActivityStopped = true;
            // Playback stops on stop unless screen-off play is on and the player is in normal
            // mode.
            if (!dataSetting.isPlayAfterScreenOff() || isFloatWindowMode || isBackgroundMode) {
                Log.e("", "Player_test=== onStop()->stopPlay()");
                stopPlay();
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // These helpers are released before super.onDestroy() and before the early return, so they
        // are freed even when no video was opened.
        cancelMainUiAutoHide();
        cancelGestureInfoHide();
        if (playerRecentlyDeletedController != null) {
            playerRecentlyDeletedController.release();
            playerRecentlyDeletedController = null;
        }
        if (transcriptionController != null) {
            transcriptionController.close();
            transcriptionController = null;
        }
        if (speechModelDownloadResolveCall != null) {
            speechModelDownloadResolveCall.cancel();
            speechModelDownloadResolveCall = null;
        }
        speechModelDownloadResolving = false;
        transcriptionListener = null;
        if (dialogSpeechToText != null) {
            dialogSpeechToText.dismiss();
        }
        if (speechModelDownloadPromptDialog != null) {
            speechModelDownloadPromptDialog.dismiss();
        }
        if (speechModelDownloadFallbackDialog != null) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        super.onDestroy();

        // Without a current video, the steps below (server, service, receivers, broadcast) are
        // skipped.
        if (currentVideoPath == null) {
            return;
        }

        stopPlay();

        try {
            server.stopServer();
        } catch (Exception e) {
            // ignored: the server may not exist or may already be stopped
        }

        unbindService(serviceConnection);

        if (phoneScreenReceiver != null) {
            unregisterReceiver(phoneScreenReceiver);
        }

        if (mWindowCreateLib != null) {
            mWindowCreateLib.unregisterReceiver();
        }

        Intent i = new Intent();
        // Broadcast so other components learn that playback has ended.
        i.setAction("ACTION_FINISH_PLAYING");
        sendBroadcast(i);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recently-deleted controller gets the result first; a consumed result goes no
        // further.
        if (playerRecentlyDeletedController != null && playerRecentlyDeletedController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == RESULT_CODE_EXPORT_SPEECH_SRT) {
            if (resultCode == RESULT_OK && data != null) {
                writeSpeechSrtFile(data.getData());
            } else {
                // A cancelled or empty save drops the pending SRT text.
                pendingSpeechSrtContent = null;
            }
        } else if (requestCode == RESULT_CODE_LOCAL_SUBTITLE) {
            if (data != null) {
                String filePath = data.getStringExtra("subtitlePath");
                if (filePath != null && !"".equals(filePath)) {
                    currentVideoData.addSubtitle(currentVideoData.initSubtitle(filePath, true));
                    // The subtitle just added is the last in the list, so its index is size() - 1.
                    openSubtitle(filePath, 0, currentVideoData.subtitleList.size() - 1);
                }
            }
        }

    }

    private void startSpeechToText(boolean generateAiSubtitle) {
        // The speech models must be present in the assets before transcription can start.
        if (!SenseVoiceEngine.isModelAvailable(getAssets())) {
            speechModelsAvailable = false;
            updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_MODEL_MISSING, true, getString(R.string.speech_to_text_model_missing_message));
            showSpeechModelDownloadPrompt();
            return;
        }
        speechModelsAvailable = true;

        // Checks run in this order: models present, media is local, a URI resolves, and the
        // controller's model is ready.
        if (isRemoteSpeechMedia()) {
            Toast.makeText(this, R.string.speech_to_text_local_only, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri mediaUri = resolveSpeechMediaUri();
        if (mediaUri == null) {
            Toast.makeText(this, R.string.speech_to_text_no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        if (transcriptionController == null || !transcriptionController.isModelReady()) {
            Toast.makeText(this, R.string.speech_to_text_model_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        aiSubtitleRequest = generateAiSubtitle;
        updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_RUNNING, false, null);
        dialogSpeechToText = new DialogSpeechToText(this, new DialogSpeechToText.ActionListener() {
            @Override
            public void onExportSrt(String srt) {
                exportSpeechTextAsSrt(srt);
            }

            @Override
            public void onCancel() {
                if (transcriptionController != null) {
                    transcriptionController.cancel();
                }
            }
        });
        dialogSpeechToText.showDialog();
        try {
            // The path is recorded before start so results can be tied to this video, and cleared
            // again if start throws.
            speechTranscriptionVideoPath = currentVideoPath;
            transcriptionController.start(mediaUri);
        } catch (Throwable e) {
            speechTranscriptionVideoPath = null;
            Log.e("VideoTranscription", "无法启动转写任务", e);
            onSpeechToTextFailed(e.getMessage());
        }
    }

    private void initSpeechTranscription() {
        // When the models are missing, the controller is never created, so transcriptionController
        // stays null and every later isModelReady check counts as false. State 6 keeps the action
        // enabled so the entry stays tappable.
        speechModelsAvailable = SenseVoiceEngine.isModelAvailable(getAssets());
        if (!speechModelsAvailable) {
            updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_MODEL_MISSING, true,
                    getString(R.string.speech_to_text_model_missing_message));
            return;
        }
        updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_LOADING, false, null);

        transcriptionListener = new VideoTranscriptionController.Listener() {
            @Override
            public void onModelReady() {
                updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_READY, true, null);
            }

            @Override
            public void onModelLoadFailed(Throwable error) {
                updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_ERROR, false, null);
                Log.e("VideoTranscription", "语音模型加载失败", error);
            }

            @Override
            public void onStarted() {
                // Count and preview are reset here so progress reports cover only this run.
                speechSubtitleCount = 0;
                speechSubtitlePreview = "";
                updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_RUNNING, false, null);
            }

            @Override
            public void onProgress(long processedMs, long durationMs) {
                if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                    dialogSpeechToText.updateProgress(
                            processedMs,
                            durationMs,
                            speechSubtitleCount,
                            speechSubtitlePreview
                    );
                }
            }

            @Override
            public void onSubtitleGenerated(SubtitleItem item) {
                speechSubtitleCount++;
                speechSubtitlePreview = item.getText();
            }

            @Override
            public void onCompleted(TranscriptionResult result) {
                // Both request fields are read and cleared before branching, so every return path
                // leaves them reset. The subtitle is attached to the path captured when the run
                // started, not to currentVideoPath, which may have changed meanwhile.
                boolean aiSubtitle = aiSubtitleRequest;
                aiSubtitleRequest = false;
                String videoPath = speechTranscriptionVideoPath;
                speechTranscriptionVideoPath = null;
                if (aiSubtitle) {
                    // For an AI subtitle request, a blank SRT counts as a failure rather than an
                    // applied but empty subtitle.
                    if (result.getSrt() == null || result.getSrt().trim().isEmpty()) {
                        onSpeechToTextFailed(null);
                        return;
                    }
                    applySpeechSubtitle(videoPath, result.getSrt());
                    updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED, true, null);
                    finishSpeechToTextSuccess(videoPath);
                    return;
                }
                // A plain transcription never changes the stored subtitle. The state returns to 3
                // only if the current video already has one, otherwise to 1.
                updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                        ? DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED
                        : DialogSubtitle.AI_SUBTITLE_STATE_READY, true, null);
                if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                    dialogSpeechToText.showResult(result.getFullText(), result.getSrt());
                }
            }

            @Override
            public void onCancelled(List<SubtitleItem> partialSubtitles) {
                aiSubtitleRequest = false;
                speechTranscriptionVideoPath = null;
                updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                        ? DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED
                        : DialogSubtitle.AI_SUBTITLE_STATE_READY, true, null);
                // Partial subtitles from a cancelled run are discarded; only the state and dialog
                // are reset.
                if (dialogSpeechToText != null) {
                    dialogSpeechToText.dismiss();
                }
                Toast.makeText(ActivityPlayerNormal.this, R.string.speech_to_text_cancelled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {
                aiSubtitleRequest = false;
                speechTranscriptionVideoPath = null;
                Log.e("VideoTranscription", "语音转文字失败", error);
                String message = error == null ? null : error.getMessage();
                onSpeechToTextFailed(message);
            }
        };

        transcriptionController = new VideoTranscriptionController(this, transcriptionListener);
        transcriptionController.initializeModels();
    }

    private void showSpeechModelDownloadPrompt() {
        if (speechModelDownloadPromptDialog != null && speechModelDownloadPromptDialog.isShowing()) {
            return;
        }
        speechModelDownloadPromptDialog=new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_model_missing_title)
                .setMessage(R.string.speech_to_text_model_missing_message)
                .setPositiveButton(R.string.speech_to_text_download_full_version, (dialog, which) ->
                        resolveAndOpenSpeechModelDownload())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        speechModelDownloadPromptDialog.show();
    }

    private void resolveAndOpenSpeechModelDownload() {
        // Prevents overlapping resolve requests. The flag is cleared on every path: resolved,
        // failed, or a synchronous throw below.
        if (speechModelDownloadResolving) {
            return;
        }
        speechModelDownloadResolving = true;
        Toast.makeText(this, R.string.speech_to_text_resolving_download_url, Toast.LENGTH_SHORT).show();
        try {
            speechModelDownloadResolveCall = SpeechModelDownloadResolver.resolve(
                    new SpeechModelDownloadResolver.Listener() {
                        @Override
                        public void onResolved(String downloadUrl) {
                            // Resolver callbacks are posted to the UI thread before touching
                            // fields or dialogs. The flags are reset before the availability check
                            // so a later retry is not blocked by a finished activity.
                            runOnUiThread(() -> {
                                speechModelDownloadResolving = false;
                                speechModelDownloadResolveCall = null;
                                if (!isSpeechModelDownloadUiAvailable()) {
                                    return;
                                }
                                openSpeechModelDownloadUrl(downloadUrl);
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.e("SpeechModelDownload", "Failed to resolve download URL", throwable);
                            runOnUiThread(() -> {
                                speechModelDownloadResolving = false;
                                speechModelDownloadResolveCall = null;
                                if (!isSpeechModelDownloadUiAvailable()) {
                                    return;
                                }
                                showSpeechModelDownloadResolveFailure();
                            });
                        }
                    }
            );
        } catch (RuntimeException e) {
            speechModelDownloadResolving = false;
            speechModelDownloadResolveCall = null;
            Log.e("SpeechModelDownload", "Failed to start download URL request", e);
            showSpeechModelDownloadResolveFailure();
        }
    }

    private boolean isSpeechModelDownloadUiAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    private void openSpeechModelDownloadUrl(String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        // BROWSABLE limits the intent to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            showSpeechModelDownloadFallback(downloadUrl);
        }
    }

    private void showSpeechModelDownloadResolveFailure() {
        // Any visible fallback dialog is dismissed before the field is replaced, so only one can
        // be showing at a time.
        if (speechModelDownloadFallbackDialog != null && speechModelDownloadFallbackDialog.isShowing()) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        speechModelDownloadFallbackDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_download_resolve_failed_title)
                .setMessage(R.string.speech_to_text_download_resolve_failed_message)
                .setPositiveButton(R.string.speech_to_text_retry, (dialog, which) ->
                        resolveAndOpenSpeechModelDownload())
                .setNeutralButton(R.string.speech_to_text_open_download_page, (dialog, which) ->
                        openSpeechModelDownloadUrl(getString(R.string.speech_to_text_model_download_url)))
                .setNegativeButton(R.string.speech_to_text_close, null)
                .create();
        speechModelDownloadFallbackDialog.show();
    }

    private void showSpeechModelDownloadFallback(String downloadUrl) {
        if (speechModelDownloadFallbackDialog != null && speechModelDownloadFallbackDialog.isShowing()) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        speechModelDownloadFallbackDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.speech_to_text_download_page_unavailable_title)
                .setMessage(getString(R.string.speech_to_text_download_page_unavailable_message, downloadUrl))
                .setPositiveButton(R.string.speech_to_text_copy_download_link, (dialog, which) ->
                        copySpeechModelDownloadUrl(downloadUrl))
                .setNegativeButton(R.string.speech_to_text_close, null)
                .create();
        speechModelDownloadFallbackDialog.show();
        // The message view exists only after show(), so text selection is enabled afterwards; it
        // stays off if the view is not found.
        TextView message = (TextView) speechModelDownloadFallbackDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextIsSelectable(true);
        }
    }

    private void copySpeechModelDownloadUrl(String downloadUrl) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText(
                getString(R.string.speech_to_text_download_full_version),
                downloadUrl
        );
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, R.string.speech_to_text_download_link_copied, Toast.LENGTH_SHORT).show();
    }

    private Uri resolveSpeechMediaUri() {
        if (currentVideoPath == null || currentVideoPath.trim().isEmpty()) {
            return null;
        }
        // Locale.US keeps the case-insensitive scheme check independent of the device locale. The
        // original string is parsed, so the path keeps its case.
        String path = currentVideoPath.toLowerCase(Locale.US);
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return Uri.parse(currentVideoPath);
        }
        // Anything without a content or file scheme is treated as a local filesystem path.
        return Uri.fromFile(new File(currentVideoPath));
    }

    private boolean isRemoteSpeechMedia() {
        if (currentVideoPath == null) {
            return false;
        }
        String path = currentVideoPath.toLowerCase(Locale.US);
        return path.startsWith("http://")
                || path.startsWith("https://")
                || path.startsWith("rtsp://")
                || path.startsWith("mms://");
    }

    private void updateSpeechToTextState(int state, boolean actionEnabled, String message) {
        speechToTextState = state;
        speechToTextActionEnabled = actionEnabled;
        speechToTextStateMessage = message;
        updateSpeechToTextEntries();
    }

    private void updateSpeechToTextEntries() {
        boolean remoteMedia = isRemoteSpeechMedia();
        // True only when the models are missing. The model-missing state then wins over the
        // remote-media check, so the entry stays enabled and state 5 is not shown.
        boolean hideUnsupportedRemote = !speechModelsAvailable
                && speechToTextState == DialogSubtitle.AI_SUBTITLE_STATE_MODEL_MISSING;
        boolean moreEntryEnabled = speechToTextActionEnabled && (hideUnsupportedRemote || !remoteMedia);
        if (player_more_menu_speech_to_text != null) {
            player_more_menu_speech_to_text.setEnabled(moreEntryEnabled);
            player_more_menu_speech_to_text.setAlpha(moreEntryEnabled ? 1f : 0.45f);
        }
        if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
            // State 5 is reported only for remote media when the models are present.
            int aiSubtitleState = remoteMedia && !hideUnsupportedRemote
                    ? DialogSubtitle.AI_SUBTITLE_STATE_UNAVAILABLE
                    : resolveSpeechToTextState();
            boolean hasAiSubtitle = hasSpeechSubtitleForCurrentVideo();
            dialogSubtitle.setAiSubtitleState(
                    aiSubtitleState,
                    moreEntryEnabled,
                    hasAiSubtitle,
                    hasAiSubtitle && speechSubtitleEnabled,
                    speechToTextStateMessage
            );
        }
    }

    /**
     * States 0, 2 and 4 pass through unchanged. Otherwise a subtitle for the current video means
     * 3. A stale 3, for example after switching videos, falls back to 1. States 1, 5 and 6 pass
     * through.
     */
    private int resolveSpeechToTextState() {
        if (speechToTextState == DialogSubtitle.AI_SUBTITLE_STATE_RUNNING
                || speechToTextState == DialogSubtitle.AI_SUBTITLE_STATE_LOADING
                || speechToTextState == DialogSubtitle.AI_SUBTITLE_STATE_ERROR) {
            return speechToTextState;
        }
        if (hasSpeechSubtitleForCurrentVideo()) {
            return DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED;
        }
        return speechToTextState == DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED
                ? DialogSubtitle.AI_SUBTITLE_STATE_READY
                : speechToTextState;
    }

    /**
     * Whitespace-only content counts as no subtitle, and the subtitle must belong to the exact
     * current path.
     */
    private boolean hasSpeechSubtitleForCurrentVideo() {
        return currentVideoPath != null
                && currentVideoPath.equals(speechSubtitleVideoPath)
                && speechSubtitleSrtContent != null
                && !speechSubtitleSrtContent.trim().isEmpty();
    }

    /**
     * Public and may be called off the UI thread, so all work is posted to it.
     */
    public void onSpeechToTextCompleted(String fullText, String srtContent) {
        runOnUiThread(() -> {
            updateSpeechToTextState(hasSpeechSubtitleForCurrentVideo()
                    ? DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED
                    : DialogSubtitle.AI_SUBTITLE_STATE_READY, true, null);
            if (dialogSpeechToText != null && dialogSpeechToText.isShowing()) {
                dialogSpeechToText.showResult(fullText, srtContent);
            }
        });
    }

    /**
     * A blank or null SRT removes the subtitle for that path instead of storing it. A null or
     * blank path is ignored.
     */
    private void applySpeechSubtitle(String videoPath, String srtContent) {
        if (videoPath == null || videoPath.trim().isEmpty()) {
            return;
        }
        String subtitleKey = createSpeechSubtitleKey(videoPath);
        if (srtContent == null || srtContent.trim().isEmpty()) {
            if (videoPath.equals(currentVideoPath) && mSubtitleLib != null) {
                mSubtitleLib.closeSubtitle(subtitleKey, 0, 0);
            }
            if (videoPath.equals(speechSubtitleVideoPath)) {
                speechSubtitleVideoPath = null;
                speechSubtitleSrtContent = null;
                speechSubtitleEnabled = false;
            }
            return;
        }
        // Only one generated subtitle is kept, so another video's in-memory track is closed before
        // it is replaced.
        if (this.speechSubtitleVideoPath != null && !videoPath.equals(this.speechSubtitleVideoPath) && mSubtitleLib != null) {
            mSubtitleLib.closeSubtitle(createSpeechSubtitleKey(this.speechSubtitleVideoPath), 0, 0);
        }
        speechSubtitleVideoPath = videoPath;
        speechSubtitleSrtContent = srtContent;
        speechSubtitleEnabled = true;
        openSpeechSubtitleIfAvailable(videoPath);
    }

    private void openSpeechSubtitleIfAvailable(String videoPath) {
        // Opens only when the video is still current, prepared and enabled. Otherwise it returns
        // silently and the content stays stored.
        if (videoPath == null
                || !videoPath.equals(currentVideoPath)
                || !videoPath.equals(speechSubtitleVideoPath)
                || speechSubtitleSrtContent == null
                || !speechSubtitleEnabled
                || mSubtitleLib == null
                || mMoboVideoView == null
                || !mMoboVideoView.isPrepared()) {
            return;
        }
        if (!mSubtitleLib.openSubtitleText(createSpeechSubtitleKey(videoPath), speechSubtitleSrtContent)) {
            Log.e("VideoTranscription", "无法加载转写生成的内存字幕");
        }
    }

    private void toggleSpeechSubtitle() {
        if (!hasSpeechSubtitleForCurrentVideo()) {
            return;
        }
        speechSubtitleEnabled = !speechSubtitleEnabled;
        if (speechSubtitleEnabled) {
            openSpeechSubtitleIfAvailable(currentVideoPath);
        } else if (mSubtitleLib != null) {
            mSubtitleLib.closeSubtitle(createSpeechSubtitleKey(currentVideoPath), 0, 0);
        }
        // State 3 is set directly because the guard above ensures a subtitle exists for this
        // video.
        updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_COMPLETED,
                transcriptionController != null && transcriptionController.isModelReady(), null);
    }

    private void finishSpeechToTextSuccess(String sourceVideoPath) {
        if (dialogSpeechToText != null) {
            dialogSpeechToText.dismiss();
        }
        // The toast and dialog update happen only if the user is still on the transcribed video.
        if (sourceVideoPath != null && sourceVideoPath.equals(currentVideoPath)) {
            Toast.makeText(this, R.string.ai_subtitle_applied, Toast.LENGTH_SHORT).show();
            if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
                dialogSubtitle.completeAiSubtitle();
            }
        }
    }

    private String createSpeechSubtitleKey(String videoPath) {
        return "memory://speech-to-text/" + videoPath;
    }

    /**
     * Public and may be called from any thread. Failure keeps the action enabled only if the
     * controller reports its model ready.
     */
    public void onSpeechToTextFailed(String errorMessage) {
        runOnUiThread(() -> {
            aiSubtitleRequest = false;
            updateSpeechToTextState(DialogSubtitle.AI_SUBTITLE_STATE_ERROR,
                    transcriptionController != null && transcriptionController.isModelReady(), null);
            if (dialogSpeechToText != null) {
                dialogSpeechToText.dismiss();
            }
            Toast.makeText(this, R.string.speech_to_text_failed_message, Toast.LENGTH_SHORT).show();
        });
    }

    private void exportSpeechTextAsSrt(String srtContent) {
        if (srtContent == null || srtContent.trim().isEmpty()) {
            return;
        }
        // The SRT is held in a field because ACTION_CREATE_DOCUMENT returns only a target; the
        // result arrives with request code 9752.
        pendingSpeechSrtContent = srtContent;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-subrip");
        intent.putExtra(Intent.EXTRA_TITLE, createSpeechSrtFileName());
        try {
            startActivityForResult(intent, RESULT_CODE_EXPORT_SPEECH_SRT);
        } catch (Exception e) {
            Toast.makeText(this, R.string.speech_to_text_export_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the last extension is removed: "/m/clip.final.mp4" gives "clip.final.srt". A
     * leading-dot name like ".hidden" is kept whole, giving ".hidden.srt". A null or blank path
     * gives "speech_to_text.srt".
     */
    private String createSpeechSrtFileName() {
        String videoName = "speech_to_text";
        if (currentVideoPath != null && !currentVideoPath.trim().isEmpty()) {
            videoName = new File(currentVideoPath).getName();
            int dotIndex = videoName.lastIndexOf('.');
            if (dotIndex > 0) {
                videoName = videoName.substring(0, dotIndex);
            }
        }
        return videoName + ".srt";
    }

    private void writeSpeechSrtFile(Uri uri) {
        if (uri == null || pendingSpeechSrtContent == null) {
            Toast.makeText(this, R.string.speech_to_text_export_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The writer is null when the resolver returns no stream; the resulting exception
            // reaches the outer catch and shows the failure toast.
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    OutputStreamWriter writer = outputStream == null
                            ? null
                            : new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
                if (writer == null) {
                    throw new IllegalStateException("无法打开字幕文件");
                }
                writer.write(pendingSpeechSrtContent);
                writer.flush();
                // Cleared only after a successful write, so a failed export keeps the content for
                // another attempt.
                pendingSpeechSrtContent = null;
                Toast.makeText(this, R.string.speech_to_text_export_success, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("SpeechToText", "导出 SRT 字幕失败", e);
            Toast.makeText(this, R.string.speech_to_text_export_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean orientationChanged = updatePlaybackOrientation(newConfig.orientation);

        exchangeExtraVisible(newConfig.orientation);

        if (mMoboVideoView != null && playerState != STATE_STOP) {
            changeScale(true);
        }

        if (isMainUIVisible && !isFirst) {
            resizeLayout(true);
        }
        if (!isCutFirst) {
            // Zero, or only the layout-stable, layout-fullscreen and layout-hide-navigation flags
            // (256 + 1024 + 512), means no bar is actually hidden, so the normal cut layout is
            // used.
            if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE || getWindow().getDecorView().getSystemUiVisibility() == (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)) {
                setVideoCutBottomLayout();
            } else
                setVideoCutBottomLayoutFull();
        }

        if (dialogSubtitle != null && dialogSubtitle.isShowing())
            dialogSubtitle.setDialogSize();
        if (dialogAudioChannel != null && dialogAudioChannel.isShowing())
            dialogAudioChannel.setDialogSize();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialogScreenshot != null && dialogScreenshot.isShowing())
                dialogScreenshot.cancelDialog();
        }
        // Runs after all layout updates, and only when a known orientation switched between
        // landscape and portrait.
        if (orientationChanged) {
            rewindAfterOrientationChange();
        }
    }

    private boolean updatePlaybackOrientation(int currentOrientation) {
        // Other orientation values are ignored and do not overwrite the stored orientation.
        if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE
                && currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        int previousOrientation = playbackOrientation;
        // The first landscape or portrait value is only recorded and reports no change, so the
        // first configuration change never triggers a rewind.
        if (previousOrientation == 0) {
            playbackOrientation = currentOrientation;
            return false;
        }
        boolean changed = previousOrientation != currentOrientation;
        playbackOrientation = currentOrientation;
        return changed;
    }

    // Steps back about two seconds after a rotation, never before the partial-loop start
    private void rewindAfterOrientationChange() {
        if (mMoboVideoView == null || !mMoboVideoView.isPrepared() || !mMoboVideoView.isPlaying()
                || durationTime <= 0 || isCut || LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
            return;
        }
        if (isInMultiWindowMode()) {
            return;
        }

        long currentPositionMs = mMoboVideoView.getCurrentPosition();
        // Converts milliseconds to whole seconds, two seconds back and floored at zero; for
        // example, 7500 ms gives 5 and 1500 ms gives 0.
        int targetTime = (int) (Math.max(0L, currentPositionMs - ORIENTATION_REWIND_MS) / 1000L);
        if (playerLoopMode == LOOP_MODE_AB) {
            // In loop mode 4 the target is raised to recyle_partly_start_time, which is compared
            // here as a second value.
            targetTime = Math.max(recyle_partly_start_time, targetTime);
        }
        // Seeks only when the target lies before the current position, so clamping to the
        // partial-loop start can never move playback forward.
        if (targetTime * 1000L < currentPositionMs) {
            seekTo(targetTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetUIControllerTime();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        resetUIControllerTime();

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Every key event reaches the listener before any filtering, so it must be set before keys
        // arrive.
        keybroadListener.onKeyEvent(keyCode, action);

        // Volume keys are always consumed, on both down and up, and never reach the system volume
        // handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        // Setting index 0 changes the volume; any other index moves playback
                        // through changeProgress instead.
                        if (dataSetting.getVolumeKeySettingIndex() == 0)
                            changeVolume(-volumeChangeInterval);
                        else
                            changeProgress(1, 3);
                        break;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        if (dataSetting.getVolumeKeySettingIndex() == 0)
                            changeVolume(volumeChangeInterval);
                        else
                            changeProgress(-1, 3);
                        break;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                isPlayerSeekBarTracking = false;
            }

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE
                && (player_normal_list_layout.isShown() || player_more_menu_view.isShown())) {
            // Only one panel closes per Escape press, and the list takes priority.
            if (player_normal_list_layout.isShown()) {
                player_normal_list_layout.setVisibility(View.GONE);
            } else if (player_more_menu_view.isShown()) {
                player_more_menu_view.setVisibility(View.GONE);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uiLockState == UI_STATE_LOCKED) {
                // While uiLockState is 2, Back is always consumed; it unlocks only when the lock
                // button is hidden.
                if (ActivityPlayerNormal.this.dataSetting.isHideLockButton())
                    player_normal_unlock_button.performClick();
                return true;
            }
            if (isCut) {
                // Restarts playback only if lastPlayerState was 0 before cutting and playerState
                // is no longer 0.
                if (lastPlayerState == STATE_PLAY && playerState != STATE_PLAY)
                    startPlay();

                isCut = false;
                isCutSeek = false;
                isCutPlay = false;
                mRangeSeekBar.isPlaying = false;
                cut_scroll.isCanScroll = true;

                cut_loading.setVisibility(View.GONE);
                cut_loading_progres.setVisibility(View.GONE);
                cut_loading_progres_text.setText("0%");

                exchangeMainUIVisible(true);
                player_video_cut_layout.setVisibility(View.GONE);
                player_scale_mode_view.setVisibility(View.GONE);

                // A still-running cut job is stopped through the back button's handler; every path
                // in this branch consumes the key.
                if (!isCutFinish && cutType == 0 && mCommenCommandLibGif != null && !mCommenCommandLibGif.hasStopped()) {
                    cut_back.performClick();
                    return true;
                } else if (!isCutFinish && cutType == 1 && mVideoCutLib != null) {
                    cut_back.performClick();
                    return true;
                }
                return true;
            }
            if (player_more_menu_view.isShown()) {
                player_more_menu_view.setVisibility(View.GONE);
                return true;
            }
            if (player_scale_mode_view.isShown()) {
                player_scale_mode_view.setVisibility(View.GONE);
                return true;
            }
            // After finish() the key still passes to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	void initViews() {
		setContentView(R.layout.activity_player_normal);

		controlSystemBar(false);

		player_normal_video_layout = (FrameLayout) findViewById(R.id.player_normal_video_layout);
		player_normal_touch_view = findViewById(R.id.player_normal_touch_view);
		player_normal_unlock_button = (ImageView) findViewById(R.id.player_normal_unlock_button);

		player_normal_play_list = (ListView) findViewById(R.id.player_normal_play_list);
		player_normal_list_layout = (LinearLayout) findViewById(R.id.player_normal_list_layout);
		player_normal_list_sort_modify_time = (TextView) findViewById(R.id.player_normal_list_sort_modify_time);
		player_normal_list_sort_filename = (TextView) findViewById(R.id.player_normal_list_sort_filename);
		player_normal_list_sort_length = (TextView) findViewById(R.id.player_normal_list_sort_length);
		player_normal_list_sort_size = (TextView) findViewById(R.id.player_normal_list_sort_size);
		player_normal_list_sort_num = (TextView) findViewById(R.id.player_normal_list_sort_num);

		sortTitleArray = new TextView[] { player_normal_list_sort_modify_time, player_normal_list_sort_filename,
				player_normal_list_sort_length, player_normal_list_sort_size, player_normal_list_sort_num };
		// The play-list panel is half the screen width, pinned to the right; for example, 1080 px
		// gives 540 px. GlobalUtils.screenWidth must already be set when this runs.
		RelativeLayout.LayoutParams _tmpParam = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth / 2,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		_tmpParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		player_normal_list_layout.setLayoutParams(_tmpParam);

		player_normal_unlock_button.setVisibility(View.GONE);

		player_normal_top_layout = (LinearLayout) findViewById(R.id.player_normal_top_layout);
		player_normal_video_name = (TextView) findViewById(R.id.player_normal_video_name);
		player_normal_lock_screen = (ImageView) findViewById(R.id.player_normal_lock_screen);
		player_normal_screen_rotation = (ImageView) findViewById(R.id.player_normal_screen_rotation);
		player_normal_recently_deleted_action = (ImageView) findViewById(R.id.player_normal_recently_deleted_action);

		player_normal_audio_track = (ImageView) findViewById(R.id.player_normal_audio_track);
		player_normal_subtitle = (ImageView) findViewById(R.id.player_normal_subtitle);
		player_normal_dlna = (ImageView) findViewById(R.id.player_normal_dlna);
		player_normal_decode_mode = (TextView) findViewById(R.id.player_normal_decode_mode);
		player_normal_play_list_but = (Button) findViewById(R.id.player_normal_play_list_but);

		player_normal_center_info_layout = (LinearLayout) findViewById(R.id.player_normal_center_info_layout);
		player_normal_center_info_image = (ImageView) findViewById(R.id.player_normal_center_info_image);
		player_normal_center_info_txt = (TextView) findViewById(R.id.player_normal_center_info_txt);
		player_normal_center_info_txt_2 = (TextView) findViewById(R.id.player_normal_center_info_txt_2);
		player_normal_center_picture = (ImageView) findViewById(R.id.player_normal_center_picture);

		player_normal_seek_info_layout = (RelativeLayout) findViewById(R.id.player_normal_seek_info_layout);
		player_normal_time_info_layout = (RelativeLayout) findViewById(R.id.player_normal_time_info_layout);
		player_normal_seek_info_txt = (TextView) findViewById(R.id.player_normal_seek_info_txt);
		player_normal_time_info_txt = (TextView) findViewById(R.id.player_normal_time_info_txt);
		bluetooth_note_layout = (LinearLayout) findViewById(R.id.bluetooth_note_layout);
		bluetooth_note_layout.setVisibility(View.GONE);
		player_normal_center_picture.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.GONE);
		player_normal_seek_info_layout.setVisibility(View.GONE);
		// The play-time overlay stays visible unless the setting turns it off.
		if (!dataSetting.isShowPlayTime()) {
			player_normal_time_info_layout.setVisibility(View.GONE);
		}

		player_normal_bottom_layout = (LinearLayout) findViewById(R.id.player_normal_bottom_layout);
		player_normal_close_ab_loop = (LinearLayout) findViewById(R.id.player_normal_close_ab_loop);
		player_normal_time_info = (Button) findViewById(R.id.player_normal_time_info);
		player_normal_seek_layout = (LinearLayout) findViewById(R.id.player_normal_seek_layout);
		player_normal_seek_bar = (SeekBar) findViewById(R.id.player_normal_seek_bar);
		player_normal_show_quick_seek = (ImageView) findViewById(R.id.player_normal_show_quick_seek);
		player_normal_quick_seek_layout = (LinearLayout) findViewById(R.id.player_normal_quick_seek_layout);
		player_normal_invisible_quick_seek = (ImageView) findViewById(R.id.player_normal_invisible_quick_seek);
		player_normal_quick_seek_view = (QuickSeekView) findViewById(R.id.player_normal_quick_seek_view);

		player_normal_bottom_button_landscape = (LinearLayout) findViewById(R.id.player_normal_bottom_button_landscape);
		player_normal_bottom_button_portrait = (LinearLayout) findViewById(R.id.player_normal_bottom_button_portrait);
		player_normal_scale = (Button) findViewById(R.id.player_normal_scale);
		player_normal_screenshot = (Button) findViewById(R.id.player_normal_screenshot);
		player_normal_cut_video = (Button) findViewById(R.id.player_normal_cut_video);
		player_normal_play_share_video = (Button) findViewById(R.id.player_normal_play_share_video);

		player_normal_scale_portrait = (Button) findViewById(R.id.player_normal_scale_portrait);
		player_normal_screenshot_portrait = (Button) findViewById(R.id.player_normal_screenshot_portrait);
		player_normal_cut_video_portrait = (Button) findViewById(R.id.player_normal_cut_video_portrait);
		player_normal_play_list_but_portrait = (Button) findViewById(R.id.player_normal_play_list_but_portrait);
		player_normal_play_list_share_video = (Button) findViewById(R.id.player_normal_play_list_share_video);
		player_normal_play = (ImageView) findViewById(R.id.player_normal_play);
		player_normal_fast_forward = (ImageView) findViewById(R.id.player_normal_fast_forward);
		player_normal_fast_backward = (ImageView) findViewById(R.id.player_normal_fast_backward);
		player_normal_more = (ImageView) findViewById(R.id.player_normal_more);
		player_normal_back = (ImageView) findViewById(R.id.player_normal_back);
		player_normal_subtitle_label = (StrokeTextView) findViewById(R.id.player_normal_subtitle_label);
		player_normal_subtitle_line = findViewById(R.id.player_normal_subtitle_line);
		player_normal_subtitle_label.setText("1234");

		player_normal_loading = (ProgressBar) findViewById(R.id.player_normal_loading);
		player_normal_scale_type = (TextView) findViewById(R.id.player_normal_scale_type);
		initScaleModeView();

		changeprogress_tip = (ImageView) findViewById(R.id.changeprogress_tip);

		player_speed_layout = (LinearLayout) findViewById(R.id.player_speed_layout);
		player_speed_plus = (LinearLayout) findViewById(R.id.player_speed_plus);
		player_speed_minus = (LinearLayout) findViewById(R.id.player_speed_minus);
		player_speed_value = (TextView) findViewById(R.id.player_speed_value);
		player_normal_tip_anchor = (TextView) findViewById(R.id.player_normal_tip_anchor);
		// The speed shortcut is shown only when the global setting enables it and
		// checkIsFuYouCourse() is false.
		if (dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse()) {
			player_speed_layout.setVisibility(View.VISIBLE);
		} else {
			player_speed_layout.setVisibility(View.GONE);
		}

		player_more_menu_view = findViewById(R.id.player_more_menu_view);
		// The more menu takes two thirds of the screen width, pinned right, with a 20 dp left
		// margin; for example, 1080 px gives 720 px wide.
		RelativeLayout.LayoutParams more_menu_view_LayoutParams = new RelativeLayout.LayoutParams(
				2 * GlobalUtils.screenWidth / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
		more_menu_view_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		more_menu_view_LayoutParams.leftMargin = GlobalUtils.dip2px(this, 20);
		player_more_menu_view.setLayoutParams(more_menu_view_LayoutParams);

		initMoreMenuView();
		// The more menu is built first and then hidden, so its views exist before any click can
		// open it.
		player_more_menu_view.setVisibility(View.GONE);

		zhichelian_warning_layout = (LinearLayout) findViewById(R.id.zhichelian_warning_layout);

		// Speed is chosen in this order: the per-video saved speed, then the global shared speed,
		// then 1.0. A null dataSetting also falls back to 1.0.
		if (dataSetting != null) {
			if (dataSetting.isSavePlaySpeed()) {
				playSpeed = currentVideoData.getPlaySpeed();
			} else if (dataGlobalSetting.isUseSameSpeed()) {
				playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
			} else {
				playSpeed = 1.0f;
			}
		} else {
			playSpeed = 1.0f;
		}
		// DecimalFormat uses the default locale's symbols. For example, 1.5f shows as "1.50x", or
		// as "1,50x" in a locale with a comma decimal separator.
		DecimalFormat fnum = new DecimalFormat("0.00");
		String dd = fnum.format(playSpeed);
		player_speed_value.setText(dd + "x");
		if (firstOpen) {
			changeprogress_tip.setVisibility(View.VISIBLE);
			// Any language code containing "zh" gets the Chinese image. Every other language gets
			// the English one.
			if (!Locale.getDefault().getLanguage().contains("zh")) {
				changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_en);
			} else {
				changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_ch);
			}
		} else {
			changeprogress_tip.setVisibility(View.GONE);
			if (!dataGlobalSetting.isHasShowPlayerSettingTip()) {
				changeprogress_tip.setVisibility(View.VISIBLE);
				if (!Locale.getDefault().getLanguage().contains("zh")) {
					changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_en);
				} else {
					changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_ch);
				}
			} else if (!dataGlobalSetting.isHasShowLongPressPlayNextTip()) {
				// Two nested posts put the popup off by two message-loop passes. This gives the
				// anchor and fast-forward button time to be laid out, so getHeight() is no longer
				// 0. BadTokenException is caught if the window cannot take a popup yet. The
				// "shown" flag is set only when showPopWindow returns normally.
				new Handler().post(() -> new Handler().post(() -> {
					try {
						playNextOrPrevPopWindow = new PlayNextOrPrevPopWindow(player_normal_tip_anchor.getContext());
						playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, -player_normal_fast_forward.getHeight());
						dataGlobalSetting.setHasShowLongPressPlayNextTip(true);
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}));
			}
		}
		// This flag is set on every call, including the first-open path. The settings tip
		// therefore shows at most once, and never on the open after a first-open run.
		dataGlobalSetting.setHasShowPlayerSettingTip(true);

		player_normal_unlock_button.setOnClickListener(mOnClickListener);
		player_normal_lock_screen.setOnClickListener(mOnClickListener);
		player_normal_screen_rotation.setOnClickListener(mOnClickListener);
		player_normal_recently_deleted_action.setOnClickListener(mOnClickListener);

		player_normal_audio_track.setOnClickListener(mOnClickListener);
		player_normal_subtitle.setOnClickListener(mOnClickListener);
		player_normal_dlna.setOnClickListener(mOnClickListener);
		player_normal_decode_mode.setOnClickListener(mOnClickListener);
		player_normal_time_info.setOnClickListener(mOnClickListener);
		player_normal_time_info_txt.setOnClickListener(mOnClickListener);
		player_normal_play_list_but.setOnClickListener(mOnClickListener);

		player_normal_show_quick_seek.setOnClickListener(mOnClickListener);
		player_normal_invisible_quick_seek.setOnClickListener(mOnClickListener);

		player_normal_scale.setOnClickListener(mOnClickListener);
		player_normal_screenshot.setOnClickListener(mOnClickListener);
		player_normal_cut_video.setOnClickListener(mOnClickListener);
		player_normal_play_share_video.setOnClickListener(mOnClickListener);

		player_normal_scale_portrait.setOnClickListener(mOnClickListener);
		player_normal_screenshot_portrait.setOnClickListener(mOnClickListener);
		player_normal_cut_video_portrait.setOnClickListener(mOnClickListener);
		player_normal_play_list_but_portrait.setOnClickListener(mOnClickListener);
		player_normal_play_list_share_video.setOnClickListener(mOnClickListener);
		player_normal_play.setOnClickListener(mOnClickListener);
		// Play, fast-forward and fast-backward share one long-click listener in addition to the
		// shared click listener.
		player_normal_play.setOnLongClickListener(onLongClickListener);
		player_normal_fast_forward.setOnClickListener(mOnClickListener);
		player_normal_fast_backward.setOnClickListener(mOnClickListener);
		player_normal_fast_forward.setOnLongClickListener(onLongClickListener);
		player_normal_fast_backward.setOnLongClickListener(onLongClickListener);
		player_normal_more.setOnClickListener(mOnClickListener);
		player_normal_back.setOnClickListener(mOnClickListener);

		player_normal_list_sort_modify_time.setOnClickListener(mOnClickListener);
		player_normal_list_sort_filename.setOnClickListener(mOnClickListener);
		player_normal_list_sort_length.setOnClickListener(mOnClickListener);
		player_normal_list_sort_size.setOnClickListener(mOnClickListener);
		player_normal_close_ab_loop.setOnClickListener(mOnClickListener);

		player_normal_list_sort_num.setOnClickListener(mOnClickListener);

		changeprogress_tip.setOnClickListener(mOnClickListener);

		player_speed_plus.setOnClickListener(mOnClickListener);
		player_speed_minus.setOnClickListener(mOnClickListener);
		player_speed_value.setOnClickListener(mOnClickListener);

		player_normal_touch_view.setOnTouchListener(mOnTouchListener);
		player_normal_seek_bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		player_normal_quick_seek_view.setProgressChangedListener(mProgressChangedListener);
		player_normal_quick_seek_view.setBigThumbnail(player_normal_center_picture);
		player_normal_play_list.setOnScrollListener(mOnScrollListener);
		player_speed_layout.setOnClickListener(mOnClickListener);

		mGestureListener = new MyGestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener);

		mPlayerListAdapter = new PlayerListAdapter(this);
		player_normal_play_list.setAdapter(mPlayerListAdapter);
		player_normal_play_list.setOnItemClickListener(mOnItemClickListener);
		player_normal_play_list.scrollTo(0, 0);
		// With an empty play list the adapter gets no data and no selection. currentVideoIndex is
		// passed only when there is something to select.
		if (playList.size() > 0) {
			mPlayerListAdapter.setData(playList);
			mPlayerListAdapter.setSelectIndex(currentVideoIndex);
		}

		// The list is filled while hidden. It is revealed later by the play-list buttons.
		player_normal_list_layout.setVisibility(View.GONE);

		initVideoCutLayout();
		initAbSeekBarView();

		// The order is inverted here because the click below toggles it back
		if (lastDatasort != null) {
			playListDatasort = new DataSort();
			playListDatasort.sortTypeIndex = lastDatasort.sortTypeIndex;
			playListDatasort.isSortDesc = !lastDatasort.isSortDesc;
		}
		// Clicks the sort tab at sortIndex, which must be 0 to 4 and follows the order of
		// sortTitleArray. When lastDatasort exists, the direction was flipped just above so this
		// click restores the saved direction instead of reversing it. This must run after the
		// adapter has its data.
		sortTitleArray[sortIndex].performClick();

		player_normal_decode_mode.setVisibility(View.GONE);

		// This is applied once using the orientation at inflate time, after every view it might
		// touch has been found.
		exchangeExtraVisible(getResources().getConfiguration().orientation);

		initSubtitleTextView();

		dlnaLayout = findViewById(R.id.dlna_layout);
		dlnaStop = findViewById(R.id.dlna_stop);
		dlnaChange = findViewById(R.id.dlna_change);
		dlnaStop.setOnClickListener(mOnClickListener);
		dlnaChange.setOnClickListener(mOnClickListener);
		dlnaLayout.setOnClickListener(mOnClickListener);
		dlnaLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true consumes every touch that reaches the DLNA layout itself, so it
				// does not fall through to the player touch view. Its own click listener therefore
				// does not fire. Touches on dlnaStop and dlnaChange are still delivered to those
				// children.
				return true;
			}
		});
		changeLoopModeView();

		// Re-layout when the visible display frame moves to or away from the left edge
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				boolean isR = false;
				// A display frame whose left edge is above 0 means something occupies the left
				// side of the screen. Only a frame starting at x = 0 counts as content on the
				// right.
				if(r.left>0){
					isR=false;
				}else{
					isR=true;
				}
				
				// On the first layout pass the state is only recorded. Later passes re-run
				// resizeLayout only when the side actually changes, so ordinary layout passes do
				// not trigger a resize.
				if(!isFirst){
					if(isRightOfContent!=isR){
						isRightOfContent=isR;
						resizeLayout(isMainUIVisible);
					}
				}
				isRightOfContent=isR;
			}
		});
		// The Bluetooth note starts hidden and is shown only when checkBluetoothKeyBroad() reports
		// true.
		if(checkBluetoothKeyBroad()){
			bluetooth_note_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * bottomMargin is in dp. The line is full width and 3 dp tall, and sits bottomMargin above the
	 * parent bottom. The label's bottom padding uses the same margin, so the text stays above the
	 * line.
	 */
	void updateSubtitleMargin(int bottomMargin, boolean visible) {
		if(visible){
			player_normal_subtitle_line.setVisibility(View.VISIBLE);
		}else{
			player_normal_subtitle_line.setVisibility(View.GONE);
		}
	    int margin = Global.dip2px(this, bottomMargin);
	    RelativeLayout.LayoutParams lineLayParaV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	            Global.dip2px(this, 3.0f));
	    lineLayParaV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lineLayParaV.bottomMargin = margin;
	    player_normal_subtitle_line.setLayoutParams(lineLayParaV);

	    int padding = Global.dip2px(this, 10.0f);
	    player_normal_subtitle_label.setPadding(padding, padding, padding, margin);
	  }

	  /**
	   * 0 centres horizontally, 1 aligns left and 2 aligns right. Any other value leaves the
	   * current gravity unchanged. setGravity replaces the whole gravity, vertical part included.
	   */
	  void updateSubtitle(int alignment) {
	    if (alignment == 0) {
	    	player_normal_subtitle_label.setGravity(Gravity.CENTER_HORIZONTAL);
	    } else if (alignment == 2) {
	    	player_normal_subtitle_label.setGravity(Gravity.RIGHT);
	    } else if (alignment == 1) {
	    	player_normal_subtitle_label.setGravity(Gravity.LEFT);
	    }
	  }

    void initSubtitleTextView(){
        updateSubtitleMargin(SettingUtil.readSettingInt(this, "SUBTITLE_BOTTOM_MARGIN", 0), false);
        updateSubtitle(SettingUtil.readSettingInt(this, "SUBTITLE_GRAVITY", 0));
        // 设置字号大小
        int size=SettingUtil.readSettingInt(this, "SUBTITLE_FONT_SIZE", this.getResources().getInteger(R.integer.subtitle_default_size));
        player_normal_subtitle_label.setTextSize(size);

        boolean isBold = LocalDataManager.getInstance(this).getSetting().isBold();
        if(isBold){
            player_normal_subtitle_label.setTypeface(null, Typeface.BOLD);
        }else{
            player_normal_subtitle_label.setTypeface(null, Typeface.NORMAL);
        }

        // The style list is filled lazily. get() below throws if the saved style index is outside
        // the list.
        if( Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0){
            Global.initSubtitleStyleList(this);
        }
        float radius;
        // Stroke radius grows with font size: above 25 gives 8, 21 to 25 gives 6, and 20 or below
        // gives 4.
        if(size > 25) {
            radius = 8;
        }else if(size > 20) {
            radius = 6;
        } else {
            radius = 4;
        }
        SubtitleStyle style = Global.SubtitleStyleList.get(dataSetting.getSubtitleStyleIndex());
        player_normal_subtitle_label.setCustomTextColor(style.getTextColor());//字体颜色
        player_normal_subtitle_label.setStroke(radius, style.getStrokeColor());//字体描边

        if(style.getOuterShadow() != null){
            float r = style.getOuterShadow().r ;
            float dx = style.getOuterShadow().dx;
            float dy = style.getOuterShadow().dy;

            // For large fonts the shadow is clamped. At size 30, r becomes 4 and positive offsets
            // become 3. Zero or negative offsets stay as they are. At 20 or below, the style's own
            // values are used.
            if ( size > 25){
                r = 4;
                if(dx > 0) {
                    dx = 3;
                }
                if(dy > 0) {
                    dy = 3;
                }
            } else if ( size > 20){
                r =  3;
                if(dx > 0) {
                    dx =  2;
                }
                if(dy > 0) {
                    dy = 2;
                }
            }
            player_normal_subtitle_label.setShadow(r, dx, dy, style.getOuterShadow().color);//字体阴影
        } else {
            player_normal_subtitle_label.setShadow(0, 0, 0, 0);
        }
    }

    void registerHeadsetListener(){
        // The flag keeps the receiver from being registered twice. unregisterReceiver throws if
        // the receiver is not registered.
        if(!hasRegistedEarphoneReceiver){
            hasRegistedEarphoneReceiver=true;
            IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            //android.content.Intent.ACTION_HEADSET_PLUG:耳机变化，是否插入状态，包含android.content.Intent.EXTRA_HEADSET_PLUG_STATE等属性定义查阅文档
            bluetoothFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(earphoneReceiver,bluetoothFilter);
        }
    }

    void unregisterHeadsetListener(){
        if(hasRegistedEarphoneReceiver){
            unregisterReceiver(earphoneReceiver);
            hasRegistedEarphoneReceiver=false;
        }
    }

    void initListener() {
        // Receivers are registered only once until unregisterReceivers clears the flag.
        if(!isRegisterReceiver) {
            registerReceivers();
        }

        mOnSystemUiVisibilityChangeListener=new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so any other flag set counts as hidden bars.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    Log.e("","PlayerNormal--->onSystemUiVisibilityChange is visible");
                    resetUIControllerTime();
                    // While locked (state 2), only the unlock button and layout are updated, and
                    // the main controls stay hidden.
                    if (uiLockState == UI_STATE_LOCKED) {
                        if (!dataSetting.isHideLockButton()) {
                            player_normal_unlock_button.setVisibility(View.VISIBLE);
                        }
                        resizeLayout(true);
                        return;
                    }

                    if (isCut) {
                        setVideoCutBottomLayout();
                    } else if(!(dialogScale != null && dialogScale.isShowing())){
                        exchangeMainUIVisible(true);
                        resizeLayout(true);
                    }else{
                        controlSystemBar(false);
                    }
                }else{
                    if(isCut){
                        setVideoCutBottomLayoutFull();
                    }else if(dialogScale != null && dialogScale.isShowing()){
                    }else{
                        resizeLayout(false);
                        Log.e("","PlayerNormal--->onSystemUiVisibilityChange is gone");
                    }
                }

            }
        };
        manager = new BackgroundNotificationLib(ActivityPlayerNormal.this).getNotificationManager();
        mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonBroadcast.class.getName());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        bindService(new Intent(getApplicationContext(), AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // --监听屏幕是否为锁屏状态
        phoneScreenReceiver = new PhoneScreenReceiver();
        IntentFilter phoneScreenFilter = new IntentFilter();
        phoneScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        phoneScreenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(phoneScreenReceiver, phoneScreenFilter);

        keybroadListener = new KeybroadListener();
        keybroadListener.setActionListener(actionListener);

    }

    void registerReceivers(){
        isRegisterReceiver=true;
        isUnregisterReceiver=false;
        Utils.registerReceiver(ActivityPlayerNormal.this, (mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver()), new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS), true);
        progressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(CLEAR_CURRENT_CUT_VIDEO_ACTION)) {
                    String notice_content = intent.getStringExtra("notice");
                    // Only a broadcast carrying the "notice" extra leaves cut mode.
                    if(notice_content!=null){
                        cut_back.performClick();
                    }
                }
            }
        };

        //注册广播接收
        IntentFilter netFilter = new IntentFilter(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        Utils.registerReceiver(ActivityPlayerNormal.this, progressReceiver, netFilter, false);
        mediaButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing action arrives as -1 and a missing press time as 0.
                int action = intent.getIntExtra("DATA_KEY", -1);
                long pressTime = intent.getLongExtra("DATA_KEY_PRESS_TIME", 0);
                handleMediaButtonAction(action, pressTime);
            }
        };
        IntentFilter mediaIntentFilter = new IntentFilter("com.media.button.recev");
        // Priority affects only the delivery order of ordered broadcasts.
        mediaIntentFilter.setPriority(999);
        Utils.registerReceiver(ActivityPlayerNormal.this, mediaButtonReceiver, mediaIntentFilter, true);
        // 注册广播接收车辆停车状态
        if(PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            // Missing properties read as "OFF", so parking handling stays off by default.
            enable_state = SystemPropertiesInvoke.getString("persist.sys.parking.enable", "OFF");
            park_state = SystemPropertiesInvoke.getString("persist.sys.parking.state", "OFF");
            if (enable_state.equals("ON")) {
                IntentFilter parkingFilter = new IntentFilter("com.sivit.parking");
                Utils.registerReceiver(ActivityPlayerNormal.this, parkingBroadcast, parkingFilter, true);

            }
            // The warning shows only when parking control is enabled and the parking state is OFF.
            if ((enable_state.equals("ON")) && (park_state.equals("OFF"))) {
                zhichelian_warning_layout.setVisibility(View.VISIBLE);
            } else {
                zhichelian_warning_layout.setVisibility(View.GONE);
            }
        }
    }

    void unregisterReceivers(){

        if(audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponentName);
            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }

        if (mHomeKeyBroadCastReceiver != null) {
            unregisterReceiver(mHomeKeyBroadCastReceiver);
        }

        if(progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        if(PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            // Unregistering follows the same "ON" condition used to register. "ON".equals also
            // tolerates a null state.
            if ("ON".equals(enable_state)) {
                if (parkingBroadcast != null) {
                    unregisterReceiver(parkingBroadcast);
                }
            }
        }
        isUnregisterReceiver=true;
        isRegisterReceiver=false;
    }

    void exchangeExtraVisible(int oritation) {
        // In multi-window mode every extra control is hidden, and the method returns before
        // updating the recently deleted button.
        if(this.isInMultiWindowMode()) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            this.player_normal_subtitle.setVisibility(View.GONE);
            this.player_normal_audio_track.setVisibility(View.GONE);
            this.player_normal_dlna.setVisibility(View.GONE);
            this.player_normal_more.setVisibility(View.GONE);
            this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
            this.player_normal_bottom_button_portrait.setVisibility(View.GONE);
            return;
        }
        boolean checkIsMusic = LocalDecodeModelLib.checkIsMusic(this.currentVideoPath);
        if (oritation == Configuration.ORIENTATION_PORTRAIT) {
            this.player_normal_subtitle.setVisibility(View.VISIBLE);
            this.player_normal_audio_track.setVisibility(View.VISIBLE);
            this.player_normal_dlna.setVisibility(View.VISIBLE);
            this.player_normal_more.setVisibility(View.VISIBLE);

            if(checkIsMusic) {
                this.player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
                this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);

                this.player_normal_screenshot_portrait.setVisibility(View.GONE);
                this.player_normal_cut_video_portrait.setVisibility(View.GONE);
                this.player_normal_scale_portrait.setVisibility(View.GONE);

                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setVisibility(View.VISIBLE);
                    // The minimum height for music is 180dp converted to pixels; at density 3.0
                    // that is 540px.
                    int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.getResources().getDisplayMetrics());
                    this.player_normal_video_layout.setMinimumHeight(px);
                }
            }else{
                this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
                this.player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
                this.player_normal_screenshot_portrait.setVisibility(View.GONE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setVisibility(View.VISIBLE);
                    this.player_normal_video_layout.setBackgroundColor(Color.BLACK);
                }
            }
            this.player_normal_show_quick_seek.setVisibility(View.GONE);
            if (hasABLoopViewVisible) {
                changeToAB(true);
            } else {
                changeToAB(false);
                exchangeQuickViewVisible(false);
            }

            cut_scale.setVisibility(View.GONE);
        } else {
            this.player_normal_subtitle.setVisibility(View.VISIBLE);
            this.player_normal_audio_track.setVisibility(View.VISIBLE);
            this.player_normal_dlna.setVisibility(View.VISIBLE);
            this.player_normal_more.setVisibility(View.VISIBLE);

            this.player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
            this.player_normal_bottom_button_portrait.setVisibility(View.GONE);
            if(checkIsMusic){
                this.player_normal_scale.setVisibility(View.GONE);
                this.player_normal_screenshot.setVisibility(View.GONE);
                this.player_normal_cut_video.setVisibility(View.GONE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);
                this.player_normal_show_quick_seek.setVisibility(View.GONE);
                cut_scale.setVisibility(View.GONE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setBackground(null);
                }
            }else{
                this.player_normal_scale.setVisibility(View.VISIBLE);
                this.player_normal_screenshot.setVisibility(View.VISIBLE);
                this.player_normal_cut_video.setVisibility(View.VISIBLE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);
                this.player_normal_show_quick_seek.setVisibility(View.VISIBLE);
                cut_scale.setVisibility(View.VISIBLE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setBackgroundColor(Color.BLACK);
                }
            }


            if (hasABLoopViewVisible) {
                changeToAB(true);
            } else {
                changeToAB(false);
                // In landscape, quick seek is restored if it was open. Otherwise only its button
                // is shown, and only for local non-music files.
                if(isQuickSeekViewShowing && !checkIsMusic){
                    exchangeQuickViewVisible(true);
                }else if ( !checkIsMusic && !LocalDecodeModelLib.getInstance(this)
                        .checkIsOnlineVideo(this.currentVideoPath) ) {
                    this.player_normal_show_quick_seek.setVisibility(View.VISIBLE);
                }
            }
        }
        updateRecentlyDeletedActionButton();
    }

    @Override
    public void playIndexOf(int index) {
        // Long-press speed is ended before switching, so a temporary speed does not carry over to
        // the next item.
        finishLongPressSpeed(false);
        isSwitchingVideo = true;

        if(player_scale_mode_view != null && player_scale_mode_view.isShown()) {
            player_scale_mode_view.setVisibility(View.GONE);
        }

        // When closing after the current item is requested, the activity finishes instead of
        // playing the next one. Background playback is suppressed first.
        if(isClosedAfterCurrentOne) {
            noNeedToPlayBackground = true;
            finish();
            return;
        }
        Log.e("", "playIndexOf index = " + index);
        // The old player is stopped only if one exists. The first call has no view yet.
        if (this.mMoboVideoView != null) {
            stopPlay();
        }
        // Seek counters and play time are reset before the base class switches, so values from the
        // previous video are not reused.
        currentSeeked=0;
        currentSeekedTo=0;
        currentPlayTime=0;
        super.playIndexOf(index);

        syncRecentlyDeletedState();
        subtitleTimeDiff = currentVideoData.getSubtitleTimeDiff();
        // When resuming from float window, background or a pending restore, the video's saved
        // speed wins unless the global speed applies. For example, saved 1.5, saving off and
        // global 2.0 gives 2.0. The flag is cleared so the restore happens only once.
        if (isFloatWindowMode || isBackgroundMode || needRestoreSpeed) {//恢复播放速度，从浮窗播放或者后台播放恢复视频
            needRestoreSpeed = false;
            playSpeed = currentVideoData.getPlaySpeed();
            if (!dataSetting.isSavePlaySpeed() && dataGlobalSetting.isUseSameSpeed()) {
            	playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
            }
        }else{
	        // A normal switch picks the per-video speed, then the global speed, then 1.0 in that
	        // order.
	        if (dataSetting.isSavePlaySpeed()) {
	        	playSpeed = currentVideoData.getPlaySpeed();
	        }else if (dataGlobalSetting.isUseSameSpeed()) {
	        	playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
	        }else{
	        	playSpeed = 1.0f;
	        }
        }
    	
    	// The chosen speed is written back to the video data, so a later restore reads the speed
    	// actually in use.
    	currentVideoData.setPlaySpeed(playSpeed);

        // Two decimals are always shown, so 1.5 is displayed as "1.50x".
        String showSpeed=(new DecimalFormat("0.00")).format(playSpeed);
        player_speed_value.setText(showSpeed+"x");

        // Loop mode 4 is closed on a switch, but kept when coming back from float window,
        // background or screen-off playback.
        if (playerLoopMode == LOOP_MODE_AB
                && !isFloatWindowMode && !isBackgroundMode && !isFromScreenOff) {
            this.player_normal_close_ab_loop.performClick();
        }
        // isFromScreenOff is cleared after it is checked, so it affects only the first switch
        // after screen-off.
        isFromScreenOff = false;

        if (LocalDecodeModelLib.getInstance(this).isEncryptType(this.currentVideoPath)) {
            this.player_normal_video_name.setText(LocalDataManager.getInstance(this)
                    .getEncryptDisplayName(this.currentVideoData, false));
        } else {
            this.player_normal_video_name.setText(this.currentVideoData.fileName);
        }

        // The last-played path is not recorded for FuYou courses, videos opened from recently
        // deleted, or online videos.
        if (
                    !this.checkIsFuYouCourse()
                &&
                !this.isFromRecentlyDeleted
                &&
                 !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(this.currentVideoPath) ) {

            dataGlobalSetting.setLastPlayedVideoPath(this.currentVideoData.filefullpath);
            if(this.isFromPlayList) {
                LocalDataManager.getInstance(this).setLastClickedPlayListVideoPath(this.currentVideoData.filefullpath);
            }else {
                LocalDataManager.getInstance(this).setLastClickedPath(this.currentVideoData.filefullpath);
            }
        }
        this.mPlayerListAdapter.setSelectIndex(index);
        // Visibility is rebuilt for the new video before the player view is created, because music
        // and video files show different controls.
        exchangeExtraVisible(getResources().getConfiguration().orientation);
        initMoboVideoView();
    }

    void initMoboVideoView() {
        // The video data and path are copied into locals so the background thread and UI callbacks
        // keep the values this call began with, even if the fields are reassigned by a later
        // switch.
        final DataVideo currentVideoData = this.currentVideoData;
        final String currentVideoPath = this.currentVideoPath;
        // Each call takes a fresh number and hands it to both callbacks, so a callback started for
        // an earlier view carries an older number than the field once playIndexOf has run again.
        final int playbackGeneration = ++this.playbackGeneration;
    	int deMode = currentVideoData.getLastDecodeMode();
        // The soft-decode setting overrides the decode mode remembered for the video, except when
        // checkIsFuYouCourse() is true.
        if(dataSetting.isSoftDecodeDefault() && !checkIsFuYouCourse()){//软解
    		deMode = MoboVideoView.decode_mode_soft;
    	}
		this.mMoboVideoView = new MoboVideoView(this, null, deMode);
		// A local copy of the new view is passed on, because the field may already point to a
		// newer view when the callbacks run.
		final MoboVideoView mMoboVideoView = this.mMoboVideoView;
		if (mSubtitleLib != null) {
			mSubtitleLib.setVideoView(mMoboVideoView);
		}
		// Native libraries load off the UI thread; setup then continues on the UI thread
		new Thread(() -> {
			// Throwable is caught, not just Exception, so an Error from loading native code still
			// reaches the failure handler instead of ending the thread silently.
			try {
				mMoboVideoView.loadNativeLibs();
				// Both the success and failure paths go back to the UI thread, so only view setup
				// that is safe there may run in these callbacks.
				runOnUiThread(
						() -> continueInitMoboVideoView(mMoboVideoView, currentVideoData, currentVideoPath, playbackGeneration));
			} catch (Throwable e) {
				runOnUiThread(
						() -> handlePlayerInitFailure(mMoboVideoView, currentVideoPath, playbackGeneration, e));
			}
		}).start();
    }

	private static final long COMPLETION_EARLY_MS = 40;
	private static final long REFRESH_INTERVAL_MS = 250L;
	private static final long MAX_REFRESH_DELTA_MS = 100L;
	private static final long UI_LOCK_HINT_TIMEOUT_MS = 5000L;
	private static final long PLAY_INFO_TIMEOUT_MS = 3000L;
	private static final long TITLE_INFO_TIMEOUT_MS = 3000L;
	private static final long FIRST_OPEN_CHANGE_TIP_TIMEOUT_MS = 3000L;
	private static final long LONG_PRESS_SPEED_INDICATOR_TIMEOUT_MS = 2000L;

	void continueInitMoboVideoView(final MoboVideoView moboVideoView,DataVideo videoData,final String videoFilename,final int playbackGeneration){

		if(!isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
			return;
		}

		// Sound track index and subtitle index, separated by a newline.
		videoParams = videoData.soundTrackSelectedIndex+"\n"+videoData.subtitleSelectedIndex;

		// The width is the part of resolution before "x", e.g. 1280 from "1280x720". At 720 or
		// more, with at least 2 cores, the real core count is passed; otherwise 4.
		boolean useTwoDecoders = videoData.resolution != null
				&& videoData.resolution.contains("x")
				&& GlobalUtils.parseInt(videoData.resolution.substring(0, videoData.resolution.indexOf("x"))) >= 720
				&& CPUInfo.cpuCount >= 2;
		moboVideoView.setCpuCount(useTwoDecoders? CPUInfo.cpuCount : 4);
		moboVideoView.setIsScreenOff(isScreenOff);
		// Music files, or a screen that is off, play audio only.
		moboVideoView.setAudioOnly(LocalDecodeModelLib.checkIsMusic(videoFilename) || isScreenOff);

		ArrayList<String> httpHeaderNames = getIntent().getStringArrayListExtra("KEY_VIDEO_HTTP_HEADER_NAMES");
		ArrayList<String> httpHeaderValues = getIntent().getStringArrayListExtra("KEY_VIDEO_HTTP_HEADER_VALUES");
		HashMap<String,String> httpHeaders = new HashMap<String, String>();
		// Names and values pair up by index. Extra entries in the longer list are ignored, and a
		// repeated name keeps its last value.
		if(httpHeaderNames !=null && httpHeaderValues!=null){
			int length = Math.min(httpHeaderNames.size(), httpHeaderValues.size());
			for(int i = 0;i<length;i++){
				httpHeaders.put(httpHeaderNames.get(i), httpHeaderValues.get(i));
			}
		}
		moboVideoView.setHttpHeaders(httpHeaders);
		// The default is 20 when the intent gives no timeout.
		moboVideoView.setTimeout(getIntent().getIntExtra("KEY_VIDEO_NETWORK_TIMEOUT_SECONDS", 20));
		if(checkIsFuYouCourse()){
			moboVideoView.setBufferStreaming(false);
		}
		moboVideoView.setVideoPath(videoFilename, videoParams);

		moboVideoView.setOnVideoStateChangedListener(createVideoStateChangedListener(moboVideoView, videoFilename, playbackGeneration));
		moboVideoView.setHardwareDecodeFailedListener(failedMessage -> {
			if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
				hardwareDecodeFailedListener.onDecodeFailed(failedMessage);
			}
		});
		moboVideoView.setVideoDelayedListener(delayTime -> {
			if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
				videoDelayedListener.onVideoDelayed(delayTime);
			}
		});

		// Clearing first keeps only the current player (plus album art for music) in the layout.
		player_normal_video_layout.removeAllViews();
		player_normal_video_layout.addView(moboVideoView);
		if(LocalDecodeModelLib.checkIsMusic(videoFilename)){
			ImageView imageView = new ImageView(this);
            Bitmap bitmap = Global.getAlbumArt(videoFilename);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A null or recycled album bitmap falls back to the default music background.
            if(bitmap!=null && !bitmap.isRecycled()){
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageResource(R.drawable.player_music_bg);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
            player_normal_video_layout.addView(imageView,layoutParams);
        }
	}

	/**
	 * Every callback bound to a player checks this before acting, so events from a replaced or
	 * stopped view are dropped. It needs the same generation, the same view instance and the same
	 * path; two null paths count as equal.
	 */
	private boolean isCurrentPlayback(MoboVideoView moboVideoView, String videoFilename, int playbackGeneration){
		return playbackGeneration == this.playbackGeneration
				&& moboVideoView == mMoboVideoView
				&& (videoFilename == null ? currentVideoPath == null : videoFilename.equals(currentVideoPath));
	}

	private MoboVideoView.OnVideoStateChangedListener createVideoStateChangedListener(final MoboVideoView moboVideoView,
																				  final String videoFilename,
																				  final int playbackGeneration){
		return new MoboVideoView.OnVideoStateChangedListener() {
			@Override
			public void afterChanged(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.afterChanged(playState);
				}
			}

			@Override
			public void beforeChange(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.beforeChange(playState);
				}
			}

			@Override
			public void playFailed(String failedMessage, int decodeMode) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.playFailed(failedMessage, decodeMode);
				}
			}

			@Override
			public void onPlayFinished(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.onPlayFinished(playState);
				}
			}
		};
	}

	/**
	 * Init failures are reported through the normal playFailed path, with the file name as the
	 * message, and only for the current playback.
	 */
	private void handlePlayerInitFailure(MoboVideoView moboVideoView, String videoFilename, int playbackGeneration, Throwable throwable){
		if(!isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
			return;
		}
		Log.e("PlaybackSwitch", "Failed to initialize player for "+videoFilename, throwable);
		isSwitchingVideo = false;
		mOnVideoStateChangedListener.playFailed(videoFilename, moboVideoView.getDecodeMode());
	}

	public void startPlay(){
		if(mMoboVideoView!=null){
			mMoboVideoView.start();
			if(playerLoopMode==LOOP_MODE_AB){
				mAbSeekBar.setPlaying(true);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_pause);
			}else{
				player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
			}
			cut_play.setBackgroundResource(R.drawable.btn_pause);
			playerState = STATE_PLAY;
			// Each start registers for media buttons and requests audio focus again.
			audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
    		audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public void pausePlay(){
		if(mMoboVideoView!=null){
			mMoboVideoView.pause();
			if(playerLoopMode==LOOP_MODE_AB){
				mAbSeekBar.setPlaying(false);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_play);
			}else{
				player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
			}
			cut_play.setBackgroundResource(R.drawable.btn_play);
			playerState = STATE_PAUSE;
		}
	}

	@Override
	public void stopPlay(){
		finishLongPressSpeed(false);
		// The generation is bumped before the view is stopped, so callbacks fired during stop()
		// already fail isCurrentPlayback and cannot change the UI of the next item.
		playbackGeneration ++;
		cancelTimer();
		closeAllSubtitle();
		player_normal_quick_seek_view.reSet();
		playerState = STATE_STOP;
		if(mMoboVideoView!=null)
			mMoboVideoView.stop();
		mMoboVideoView = null;
	}

	@Override
	public void playNextOrPre(boolean isNext){
		// Only one switch may be pending at a time. The flag is set before super runs, and
		// handlePlayerInitFailure clears it, so a failed start does not block later switches.
		if(isSwitchingVideo){
			Log.d("PlaybackSwitch", "Ignore duplicate switch request, next="+isNext+", index="+currentVideoIndex);
			return;
		}
		// While this is true, refreshUITimed returns early, so the near-end check cannot ask for
		// the next item twice.
		isSwitchingVideo = true;
		super.playNextOrPre(isNext);
	}

	public void seekTo(int seekedToSec){
		Log.d("seekTo", "进度："+seekedToSec+"时间"+durationTime);
		if(durationTime>0 && mMoboVideoView!=null){
			if(seekedToSec<0){
				seekedToSec = 0;
			}
			long currentTimeMs = (long)seekedToSec*1000;
			if(playerLoopMode==LOOP_MODE_AB){
				// In loop mode 4, seeks outside the start..end range are ignored.
				if(seekedToSec>=recyle_partly_start_time && seekedToSec<=recyle_partly_end_time){
					mMoboVideoView.seekTo(seekedToSec);
				}
			}else{
				// seekedToSec is in seconds and durationTime in milliseconds, hence the *1000
				// above. Seeking to or past the end plays the next item instead.
				if(currentTimeMs>=durationTime){
					playNextOrPre(true);
				}else{
					mMoboVideoView.seekTo(seekedToSec);
				}
			}
		}
	}

	/**
	 * Any earlier loop is cancelled first so two frame callbacks never run at once. Each frame
	 * re-posts itself, but a refresh message is sent at most once every 250 ms.
	 */
	void startTimer(){
		cancelTimer();
		frameLoopRunning = true;
		lastRefreshMs = SystemClock.uptimeMillis();
		frameCallback = new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				if(!frameLoopRunning){
					return;
				}
				long now = SystemClock.uptimeMillis();
				if(now - lastRefreshMs >= REFRESH_INTERVAL_MS){
					lastRefreshMs = now;
					sendMessage(msg_refresh_ui_timed, 0, 0, null);
				}
				Choreographer.getInstance().postFrameCallback(this);
			}
		};
		Choreographer.getInstance().postFrameCallback(frameCallback);
	}

	/**
	 * Removing queued 111001 messages along with the frame callback stops a refresh that is
	 * already pending from running after cancel.
	 */
	void cancelTimer(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		frameLoopRunning = false;
		if(frameCallback!=null){
			Choreographer.getInstance().removeFrameCallback(frameCallback);
			frameCallback = null;
		}
		mHandler.removeMessages(msg_refresh_ui_timed);
	}

	void sendMessage(int what,int arg1,int arg2,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	void refreshUITimed(){
		if(!frameLoopRunning || isSwitchingVideo || isPlayerSeekBarTracking || mMoboVideoView==null ||!mMoboVideoView.isPrepared()){
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Each tick adds at most 100 ms to the hide timers, so a 400 ms stall counts as 100. The
		// first tick, with lastRefreshMs at 0, counts as 16 ms.
		long elapsedMs = lastRefreshMs == 0 ? UI_FRAME_INTERVAL_MS :
				Math.min(MAX_REFRESH_DELTA_MS, now - lastRefreshMs);
		lastRefreshMs = now;
		synchronized (lockObject) {
			centerInfoShowElapsedMs += elapsedMs;
			// The speed indicator times out against its own show timestamp, not the shared
			// counter, and it takes priority over the normal center-info timeout.
			if(isLongPressSpeedIndicatorVisible
					&& now - longPressSpeedIndicatorShownAtMs >= LONG_PRESS_SPEED_INDICATOR_TIMEOUT_MS){
				player_normal_center_info_layout.setVisibility(View.GONE);
				isLongPressSpeedIndicatorVisible = false;
				longPressSpeedIndicatorShownAtMs = 0;
			}else{
				// Center info stays visible while the long-press speed is active, even after 3
				// seconds.
				if(centerInfoShowElapsedMs>=PLAY_INFO_TIMEOUT_MS && !isLongPressSpeedActive){
					currentSeeked = currentSeekedTo = 0;
					player_normal_center_info_layout.setVisibility(View.GONE);
					player_normal_seek_info_layout.setVisibility(View.GONE);
					centerInfoShowElapsedMs = 0;
				}
			}
			if(uiLockState==UI_STATE_LOCKED){
				unlockShowElapsedMs += elapsedMs;
				if(unlockShowElapsedMs>=UI_LOCK_HINT_TIMEOUT_MS){
					player_normal_unlock_button.setVisibility(View.GONE);
					controlSystemBar(false);
					unlockShowElapsedMs = 0;
				}
			}else{
				unlockShowElapsedMs = 0;
			}
			scaleTitleShowElapsedMs += elapsedMs;
			if(scaleTitleShowElapsedMs>=TITLE_INFO_TIMEOUT_MS){
				player_normal_scale_type.setVisibility(View.GONE);
				scaleTitleShowElapsedMs = 0;
			}
			// The tip is shown only on first open; after 3 seconds the flag is saved as false so
			// it is not shown again.
			if(firstOpen){
				changeTipElapsedMs += elapsedMs;
				if(changeTipElapsedMs>=FIRST_OPEN_CHANGE_TIP_TIMEOUT_MS){
					edit.putBoolean("player_first_open", false);
					edit.commit();
					changeprogress_tip.setVisibility(View.GONE);
					firstOpen = false;
					changeTipElapsedMs = 0;
				}
			}else{
				changeTipElapsedMs = 0;
			}
		}
		// A player that is not playing returns below, before the seek bars, saved position and
		// subtitles are updated.
		currentPlayTime = mMoboVideoView.getCurrentPosition();
		durationTime = mMoboVideoView.getDuration();
		if(durationTime==0 && currentVideoData!=null && mMoboVideoView.getDecodeMode()==MoboVideoView.decode_mode_hard){
			// fall back to the stored video length when hardware decoding reports no duration
			durationTime = currentVideoData.videoFullTime*1000;
		}
		if(!isCut){
			if(playerLoopMode==LOOP_MODE_AB){  //局部循环
            	// seek back to the loop start when playback leaves the A-B range
            	if(currentPlayTime/1000 < ((recyle_partly_start_time-7)) || currentPlayTime/1000 >= recyle_partly_end_time){
            		seekTo(recyle_partly_start_time);
            		mAbSeekBar.setProgress(recyle_partly_start_time);
            	}
            }else{
            	// This counts as finished when under 40 ms remain, e.g. duration 120000 and
            	// position 119970. The return skips the rest of the refresh for the item being
            	// left.
            	if(playerState == STATE_PLAY && currentPlayTime>0 && durationTime>0
            			&&durationTime - currentPlayTime<COMPLETION_EARLY_MS){
            		currentVideoData.setPlayFinished(true);
            		playNextOrPre(true);
            		return;
            	}
            }
		}
		
		//cut
		
		if(isCutPlay && playerState == STATE_PLAY && mMoboVideoView.getCurrentPosition()/1000>=cutStopTime){

			pausePlay();

			cut_seekbar.setProgress((int)cutStartTime);

			isCutPlay = false;
			mRangeSeekBar.isPlaying = false;
			mRangeSeekBar.setProgress(0);
			cut_scroll.isCanScroll = true;
		}
		
		
		//cut finish
		
		if(mMoboVideoView!=null && mMoboVideoView.isPlaying()){
			updatePlaybackTimeInfo(currentPlayTime);
			player_normal_seek_bar.setMax((int)(durationTime/1000));
			player_normal_seek_bar.setProgress((int)(currentPlayTime/1000));
			if(playerLoopMode==LOOP_MODE_AB && mAbSeekBar.isPlaying()){
			mAbSeekBar.setProgress((int)(currentPlayTime/1000));
			}
			if(isCut && isCutPlay){
				// Cut progress counts seconds from cutStartPoint, e.g. 65000 ms with a start
				// point of 60 s gives 5.
				mRangeSeekBar.setProgress((int) (currentPlayTime / 1000 - cutStartPoint));
				cut_seekbar.setProgress((int) currentPlayTime/1000);
			}
			// The duration check guards the percent division, e.g. 30000 of 120000 ms gives 25.
			if(durationTime>0 && player_normal_quick_seek_view.isShown()){
				player_normal_quick_seek_view.setProgress((int)(currentPlayTime*100/durationTime));
			}
			
			//save playtime
			if(dataSetting.isSavePlayTime()){
				currentVideoData.setLastEndTime((int)(currentPlayTime/1000));
			}else{
				currentVideoData.setLastEndTime(0);
			}
		}else{
			return;
		}
		displaySubtitle((int)(currentPlayTime));
	}

	private void updatePlaybackTimeInfo(long currentPlayTime){
		if(player_normal_time_info==null){
			return;
		}
		// Negative values clamp to 0 and played time is capped at the duration. Example: 50000 of
		// 200000 ms shows 25%, or "-" with 75% when remaining time is shown.
		long totalTime = Math.max(0, durationTime);
		long playedTime = Math.max(0, currentPlayTime);
		if(totalTime>0){
			playedTime = Math.min(playedTime, totalTime);
		}
		long remainingTime = Math.max(0, totalTime - playedTime);
		long playedPercent = totalTime>0? Math.min(100, playedTime*100/totalTime) : 0;
		long remainingPercent = 100 - playedPercent;
		boolean showRemaining = showRemainingTime;
		long percent = showRemaining? remainingPercent : playedPercent;
		String remainingPrefix = showRemaining? "-" : "";
		player_normal_time_info.setText(remainingPrefix+GlobalUtils.playtime2Display(showRemaining? remainingTime : playedTime)+"/"+GlobalUtils.playtime2Display(totalTime));
		player_normal_time_info_txt.setText(remainingPrefix+GlobalUtils.playtime2Display(showRemaining? remainingTime : playedTime)+"/"+GlobalUtils.playtime2Display(totalTime)+"  ("+percent+"%)");
	}

	void displaySubtitle(int currentTime){
		// The subtitle offset shifts the lookup time for both subtitle sources.
		currentTime = currentTime - subtitleTimeDiff;
		String text1 = mSubtitleLib.getTextSubtitle(currentTime);
		if(lrcParseLib!=null){
			String text2 = lrcParseLib.getSubtitleText(currentTime);
			if(text2!=null){
				if(text1 == null){
					text1 = "";
				}
				text1+= "" + text2;
			}
		}
		
		// A null result leaves the label as it is, and an empty string clears it.
		if(text1!=null){
			if(text1.equals("")){
				player_normal_subtitle_label.setText("");
			}else{
				// Html.fromHtml ignores plain newlines, so they become <br>.
				text1 = text1.replace("\n", "<br>");
				player_normal_subtitle_label.setText(Html.fromHtml(text1));
			}
		}
	}

	void exchangeMainUIVisible(boolean isVisible){
		isFirst = false;
		if(isCut)
			isCutFirst = false;
		isMainUIVisible = isVisible;
        Log.e("", "PlayerNormal--->exchangeMainUIVisible="+isVisible);
        if(isVisible){
        	player_normal_bottom_layout.setVisibility(View.VISIBLE);
        	player_normal_lock_screen.setVisibility(View.VISIBLE);
			player_normal_top_layout.setVisibility(View.VISIBLE);
			if(checkBluetoothKeyBroad()){
				bluetooth_note_layout.setVisibility(View.VISIBLE);
			}
        	if(dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse() && mMoboVideoView!=null){
        		player_speed_layout.setVisibility(View.VISIBLE);
        	}
        	// In multi-window mode the extra action buttons stay hidden.
        	if(isInMultiWindowMode()){
        		player_normal_recently_deleted_action.setVisibility(View.GONE);
				player_normal_subtitle.setVisibility(View.GONE);
				player_normal_audio_track.setVisibility(View.GONE);
				player_normal_dlna.setVisibility(View.GONE);
				player_normal_more.setVisibility(View.GONE);
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
        	}else{
				updateRecentlyDeletedActionButton();
        		if(hasABLoopViewVisible){
					changeToAB(true);
        		}
        	}
        }else{
        	if(hasABLoopViewVisible){
				changeToAB(false);
        	}
        	player_normal_bottom_layout.setVisibility(View.GONE);
        	player_normal_lock_screen.setVisibility(View.GONE);
        	player_normal_top_layout.setVisibility(View.GONE);
        	player_normal_list_layout.setVisibility(View.GONE);
        	player_speed_layout.setVisibility(View.GONE);
			bluetooth_note_layout.setVisibility(View.GONE);
        	invisiblePopWindow();
        }
        controlSystemBar(false);
        resizeLayout(isVisible);
        // In cut mode the auto-hide timer runs even when the main UI is hidden.
        if(isVisible || isCut){
			scheduleMainUiAutoHide();
        }else{
			cancelMainUiAutoHide();
        }
	}

	/**
	 * The listener is set again on every call. If the reflective call throws, the bar state is
	 * left unchanged.
	 */
	void controlSystemBar(boolean set){
		Log.e("", "PlayerNormal--->controlSystemBar visible is "+set);
		// layout flags always; when hidden, also hide the bars in immersive mode
		int flag = set ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
				: (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LOW_PROFILE |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_IMMERSIVE |
						View.SYSTEM_UI_FLAG_FULLSCREEN);
		try{
			Window win = getWindow();
	        View decorView = win.getDecorView();
	        decorView.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
	        Class<?> decorviewClass = decorView.getClass();
	        Method m_setSystemUiVisibility = decorviewClass.getMethod("setSystemUiVisibility",int.class);
	        m_setSystemUiVisibility.invoke(decorView, flag);
		}catch(Exception e){
		}
	}

	void invisiblePopWindow(){
		if(recyleModePopwindow!=null){
    		recyleModePopwindow.dismissPopWindow();
    	}
    	if(decodeModePopwindow!=null){
			decodeModePopwindow.dismissPopWindow();
    	}
    	if(playNextOrPrevPopWindow!=null){
			playNextOrPrevPopWindow.dismissPopWindow();
    	}
    	if(keybroadNotePopWindow!=null){
			keybroadNotePopWindow.dismissPopWindow();
    	}
	}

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
			case PLAY_DISPLAY_MODE_FULL_SCREEN:
				player_normal_scale_type.setText(getString(R.string.player_scale_full_screen));
				break;
			case PLAY_DISPLAY_MODE_STRETCH:
				player_normal_scale_type.setText(getString(R.string.player_scale_stretch));
				break;
			case PLAY_DISPLAY_MODE_CUT:
				player_normal_scale_type.setText(getString(R.string.player_scale_crop));
				break;
			case PLAY_DISPLAY_MODE_SQUARE:
				player_normal_scale_type.setText(getString(R.string.player_scale_origin));
				break;
			case PLAY_DISPLAY_MODE_CUSTOM:
				player_normal_scale_type.setText(getString(R.string.player_scale_custom));
				break;
		}
		// custom scale: let the user pick the size
		if (playerDisplayMode == PLAY_DISPLAY_MODE_CUSTOM && !isKeyEvent) {
			DialogScale dialog = new DialogScale(this, displayCustomScaleWidth, displayCustomScaleHeight);
			dialog.setDialogActionListener(dialogActionListener);
			dialog.showDialog();
		}
	}

	void lockUI() {
		finishLongPressSpeed(true);
		// 2 marks the UI locked, and unlockUI sets 1; long-press speed is ended first so it does
		// not keep running under the lock.
		uiLockState = UI_STATE_LOCKED;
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
		uiLockState = UI_STATE_UNLOCKED;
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
		if (!isPlayerSeekBarTracking && mMoboVideoView != null && mMoboVideoView.getPlayState() != MoboVideoView.state_stop) {
			currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;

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
		if (playerLoopMode == LOOP_MODE_AB) {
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
		if (playerState != STATE_PAUSE) {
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
						if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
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
						if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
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
			intent.putExtra("DATA_KEY_ACTION", AudioPlayerService.ACTION_INIT);
			intent.putExtra("DATA_KEY_LOOP_AB_START_TIME", recyle_partly_start_time);
			intent.putExtra("DATA_KEY_LOOP_AB_END_TIME", recyle_partly_end_time);
			intent.putExtra("DATA_KEY_IS_CLOSED_AFTER_THIS_ONE", isClosedAfterCurrentOne);
			intent.putExtra("DATA_KEY_EXCLUDE_FROM_HISTORY", isFromRecentlyDeleted);
			startService(intent);
		}
	}

    protected void changeToFloatPlayer() {
        LocalDataLib.getInstance(this)
                .addCustomEvent("event_key_button_floating_window", 1, 0);
        isFloatWindowMode = true;
        int decode_mode_tmp = MoboVideoView.decode_mode_hard;
        if (mMoboVideoView != null) {
            // The play state and decode mode are read before stopPlay() so the float window
            // resumes the same way; without a video view, the decode mode saved for the current
            // video is used.
            lastPlayerState = mMoboVideoView.getPlayState();
            decode_mode_tmp = mMoboVideoView.getDecodeMode();
        } else {
            if (currentLocalVideoData != null) {
                decode_mode_tmp = currentLocalVideoData.lastDecodeMode;
            }
        }

        stopPlay();

        ArrayList<LocalVideoData> videoDataList = new ArrayList<LocalVideoData>();
        for (DataVideo tmp : playList) {
            videoDataList.add(tmp.getLocalVideoData());
        }

        // playList and videoDataList share indices, so currentVideoIndex must lie inside playList
        // or get() throws.
        currentLocalVideoData = videoDataList.get(currentVideoIndex);
        videoDataList.set(currentVideoIndex, currentLocalVideoData);
        currentLocalVideoData.lastDecodeMode = decode_mode_tmp;
        // currentPlayTime is in milliseconds and lastEndTime in whole seconds, so 125400 ms
        // becomes 125 and the fraction is dropped.
        currentLocalVideoData.lastEndTime = (int) (currentPlayTime / 1000);
        mPlayerStateData = new PlayerStateData(videoDataList, currentVideoPath,
                currentVideoIndex, lastPlayerState, videoParams,
                0, false, false);
        mPlayerStateData.setSpeed(playSpeed, dataGlobalSetting.isUseSameSpeed());
        mPlayerStateData.setPlayAfterScreenOff(dataSetting.isPlayAfterScreenOff());
        // Background play forces screen-off playback on, whatever the separate screen-off setting
        // says.
        if (dataSetting.isBackgroundPlay()) {
            mPlayerStateData.setPlayAfterScreenOff(true);
        }
        mPlayerStateData.setPlayerLoopMode(playerLoopMode, recyle_partly_start_time,
                recyle_partly_end_time);
        mPlayerStateData.setIsSaveSize(true);
        mPlayerStateData.setClosedAfterCurrentOne(isClosedAfterCurrentOne);
        mWindowCreateLib = new WindowCreateLib(this, mPlayerStateData, false, false);
        mWindowCreateLib.setPlayFromOutside(playFromOutSide);
        mWindowCreateLib.addVideoView(0);

    }

    protected void changeToNormalPlayer() {
        if (isBackgroundMode) {
            if (audioPlayerService != null)
                audioPlayerService.handleAction(AudioPlayerService.ACTION_CLOSE);
            BackgroundPlayerLib playerLib = BackgroundPlayerLib.getInstance();
            ArrayList<DataVideo> backlist = playerLib.getPlayList();
            if (backlist != null && backlist.size() > 0) {
                // An index of -1 from the background player ends the activity. The return skips
                // playIndexOf and leaves both mode flags set. An empty or null list falls through
                // and replays the current index.
                if (playerLib.getIndex() != -1) {
                    currentVideoIndex = playerLib.getIndex();

                    // Take over the play positions kept by the background player
                    for (DataVideo back : backlist) {
                        for (DataVideo tmp : playList) {
                            if (tmp.equals(back)) {
                                if (dataSetting.isSavePlayTime()) {
                                    tmp.setLastEndTime(back.getLastEndTime());
                                } else
                                    tmp.setLastEndTime(0);
                            }
                        }
                    }
                } else {
                    finish();
                    return;
                }
            }

        } else if (isFloatWindowMode) {
            if (mWindowCreateLib != null) {
                mWindowCreateLib.removeView();

                videoParams = mPlayerStateData.params;
                currentVideoIndex = mPlayerStateData.currentIndex;
                ArrayList<LocalVideoData> dataList = mPlayerStateData.dataList;
                currentLocalVideoData = dataList.get(currentVideoIndex);
                // lastEndTime is in seconds and is turned back into milliseconds, so 125 gives
                // 125000.
                currentPlayTime = (currentLocalVideoData.lastEndTime * 1000);
                if (currentVideoIndex != mPlayerStateData.currentIndex) {
                    currentVideoIndex = mPlayerStateData.currentIndex;
                }

                currentVideoData = playList.get(currentVideoIndex);
                currentVideoData.saveData(currentLocalVideoData);
                lastPlayerState = mPlayerStateData.playerState;

                // The float window's volume is taken over only when the save setting index is 2
                // and the value is not negative.
                if (dataSetting.getBrightnessSaveSettingIndex() == 2
                        && mWindowCreateLib.currentVolume >= 0) {
                    dataSetting.setLastVolume(mWindowCreateLib.currentVolume);
                    exchangeVolume(mWindowCreateLib.currentVolume);
                }

            }
        }
        // The mode flags are cleared only after playIndexOf so that call still sees which mode is
        // being left.
        playIndexOf(currentVideoIndex);
        isFloatWindowMode = false;
        isBackgroundMode = false;
    }

    void resetUIControllerTime() {
        // Both show timers and their elapsed counters are cleared together under lockObject, so no
        // reader sees one reset without the other.
        synchronized (lockObject) {
            center_info_show_time = 0;
            unlock_show_time = 0;
            centerInfoShowElapsedMs = 0;
            unlockShowElapsedMs = 0;
        }
        scheduleMainUiAutoHide();
    }

    private boolean shouldAutoHideMainUi() {
        // Auto-hide needs the setting on, the main UI shown, uiLockState 1, no cut mode, no seek
        // bar drag, and both bars present.
        return dataSetting != null
                && dataSetting.isAutoHideOperationBar()
                && isMainUIVisible
                && uiLockState == UI_STATE_UNLOCKED
                && !isCut
                && !isPlayerSeekBarTracking
                && player_normal_top_layout != null
                && player_normal_bottom_layout != null;
    }

    private boolean shouldHideCutSystemBars() {
        // In cut mode the system bars are hidden only while the main UI is hidden and the window's
        // decor view is on screen.
        return isCut
                && !isMainUIVisible
                && getWindow() != null
                && getWindow().getDecorView().isShown();
    }

    private void scheduleMainUiAutoHide() {
        // Pending hides are removed first so at most one hide is queued. A new one is posted only
        // if a hide condition still holds, and it runs 5 s later.
        mHandler.removeCallbacks(hideMainUiRunnable);
        if (shouldAutoHideMainUi() || shouldHideCutSystemBars()) {
            mHandler.postDelayed(hideMainUiRunnable, MAIN_UI_AUTO_HIDE_DELAY_MS);
        }
    }

    private void cancelMainUiAutoHide() {
        mHandler.removeCallbacks(hideMainUiRunnable);
    }

    void initVideoCutLayout() {
        // Cutting is offered only for non-music paths.
        if(MediaLibrary.checkIsMusic(currentVideoPath)){
            player_normal_cut_video.setVisibility(View.GONE);
        }else{
            player_normal_cut_video.setVisibility(View.VISIBLE);
        }
        player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);

        player_video_cut_layout.setVisibility(View.GONE);

        video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);

        cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
        mMaskControllerPanel = (LinearLayout) findViewById(R.id.Mask_ControllerPanel);
        cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        cut_back = (Button) findViewById(R.id.cut_back);
        cut_go = (Button) findViewById(R.id.cut_go);
        cut_play = (Button) findViewById(R.id.cut_play);
        cut_scale = (Button) findViewById(R.id.cut_scale);

        player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true takes every touch in the cut layout, so none reach the player
                // views below it. mGestureDetector must be set before the first touch.
                mGestureDetector.onTouchEvent(event);
                return true;
            }

        });
        cut_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerState == STATE_PAUSE) {
                    startPlay();

                } else if (playerState == STATE_PLAY) {
                    pausePlay();
                }
                // playerState is tested again after start or pause, so this branch follows the
                // state those calls leave. Playing restarts from the cut start with range
                // scrolling locked, and paused unlocks it.
                if (playerState == STATE_PLAY) {
                    isCutPlay = true;
                    mRangeSeekBar.isPlaying = true;
                    cut_scroll.isCanScroll = false;

                    // The range bar's progress counts from cutStartPoint, so a start of 42 with a
                    // start point of 30 shows as 12. The main cut seek bar and seekTo use absolute
                    // seconds.
                    mRangeSeekBar.setProgress((int) (cutStartTime - cutStartPoint));
                    cut_seekbar.setProgress((int) cutStartTime);
                    seekTo((int) cutStartTime);

                } else {
                    isCutPlay = false;
                    mRangeSeekBar.isPlaying = false;
                    mRangeSeekBar.setProgress(0);
                    cut_scroll.isCanScroll = true;
                }
            }
        });
        cut_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cutType == 0) {
                    Log.d("cut_delete", "cut_back" + isCutFinish + cutVideoSavePath);
                    // The finished flag is copied before the cut is stopped and reset, so the
                    // delete below still sees whether output was incomplete.
                    boolean isCutFinish_last = isCutFinish;
                    if (mCommenCommandLibGif != null) {
                        mCommenCommandLibGif.stopCreate();
                    }
                    // Drop the partly written output of an unfinished cut
                    if (!isCutFinish_last) {
                        File file = new File(cutVideoSavePath);
                        if (file.exists())
                            file.delete();
                    }
                    cutCancel = true;
                    isCutFinish = true;
                } else if (cutType == 1) {
                    if (!isProgressDialogHiden) {
                        stopCutVideo(cutVideoSavePath);
                    }
                }
                // Playback resumes only if it was running before cut mode (lastPlayerState 0) and
                // is not running now.
                if (lastPlayerState == STATE_PLAY
                        && playerState != STATE_PLAY)
                    startPlay();

                isCut = false;
                isCutSeek = false;
                isCutPlay = false;
                mRangeSeekBar.isPlaying = false;
                cut_scroll.isCanScroll = true;
                cut_loading.setVisibility(View.GONE);
                cut_loading_progres.setVisibility(View.GONE);
                cut_loading_progres_text.setText("0%");

                exchangeMainUIVisible(true);

                player_video_cut_layout.setVisibility(View.GONE);
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                }
                if (cut_scroll_adapter != null) {
                    cut_scroll_adapter.reSet();
                }
            }
        });
        cut_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new cut dialog is not opened while a cut is still running.
                if (checkIsCutting())
                    return;
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                }

                selectCutParamsDialog = new DialogVideoCut(ActivityPlayerNormal.this, DialogLibBase.DIALOG_ID_VIDEO_CUT_PARAM_SELECT);
                selectCutParamsDialog.setDialogActionListener(dialogActionListener);
                selectCutParamsDialog.showDialog();

            }
        });
        cut_scale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);

                } else {
                    RelativeLayout.LayoutParams scaleModeParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    scaleModeParams.setMargins(Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 18),
                            Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 78));
                    player_scale_mode_view.setLayoutParams(scaleModeParams);
                    player_scale_mode_view.setVisibility(View.VISIBLE);
                    LocalDataLib.getInstance(ActivityPlayerNormal.this)
                            .addCustomEvent("event_key_proportion", 1, 0);

                    changeScaleModeView();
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
                // While the cut range is playing, releasing the seek bar does not seek. Otherwise
                // it seeks to the last progress seen and clears it.
                if (isCutPlay == false) {
                    seekTo(currentprogress);
                    currentprogress = 0;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isCutPlay == false) {
                    this.currentprogress = progress;
                    // Progress is in seconds, so it is multiplied by 1000 for the millisecond time
                    // formatter.
                    String text = GlobalUtils.playtime2Display(progress * 1000);
                    cut_play_curtime.setText(text);
                    float cutScaleMax = CutScaleMax + currentprogress;
                    float cutScaleMin = currentprogress;
                    float cutLowStartPosition = currentprogress;
                    // Progress is in whole seconds here, so the duration is brought to seconds
                    // too; when durationTime is still 0, the player's own duration is used
                    // instead.
                    int totalTime = (int) (durationTime / 1000);
                    if (totalTime == 0) {
                        totalTime = mMoboVideoView.getDuration() / 1000;
                    }

                    // The cut range is only recomputed while playerState is 1, so dragging during
                    // cut playback or in other states leaves the range bar as it was.
                    if (playerState == STATE_PAUSE) {
                        float cutScaleLast = 60;
                        // For cutType 0 the window is CutScaleMax long and the start is pushed
                        // back so at least CutScaleMin remains. For a 45 s video at 40 s, 45 - 40
                        // = 5 < 10, so the low start becomes 35 and the scale runs 0..45. For a
                        // 300 s video at 270 s, 30 < 60, so the scale becomes 240..300 with the
                        // low start at 240.
                        if (cutType == 0) {
                            cutScaleLast = CutScaleMax;
                            if (totalTime < CutScaleMax) {
                                cutScaleMax = totalTime;

                                if (totalTime - this.currentprogress < CutScaleMin) {
                                    cutLowStartPosition = totalTime - CutScaleMin;
                                }
                                cutScaleMin = 00;
                            } else {
                                if (totalTime - this.currentprogress < CutScaleMax) {
                                    cutScaleMax = totalTime;
                                    cutScaleMin = totalTime - CutScaleMax;
                                }
                                if (totalTime - this.currentprogress < CutScaleMax) {
                                    cutLowStartPosition = totalTime - CutScaleMax;

                                }

                            }
                        } else if (cutType == 1) {
                            cutScaleMax = totalTime;
                            if (cutScaleMax < 60) {
                                cutScaleLast = totalTime;
                                cutScaleMax = totalTime;
                                cutLowStartPosition = 00;
                                cutScaleMin = 00;

                            } else {
                                if (totalTime - this.currentprogress < 60) {
                                    cutLowStartPosition = cutScaleMax - 60;

                                }
                                cutScaleMin = 00;
                                cutScaleLast = 60;
                            }
                        } else {
                            cutScaleLast = 60;
                        }

                        // After a manual range change the chosen length cutTotalTime is kept and
                        // the start is clamped so the range ends at the video end. With
                        // cutTotalTime 20 on a 300 s video at 290 s, the start becomes 280.
                        if (isCutSeek) {
                            cutScaleLast = cutTotalTime;
                            if ((totalTime - currentprogress) < cutScaleLast) {
                                cutLowStartPosition = totalTime - cutScaleLast;
                            } else
                                cutLowStartPosition = currentprogress;

                        }

                        mRangeSeekBar.setScaleStep(default_step);
                        mRangeSeekBar.setScaleRangeMaxPosition(cutScaleMax);

                        mRangeSeekBar.setCutScaleMin(CutScaleMin);
                        mRangeSeekBar.setCutScaleMax(CutScaleMax);
                        mRangeSeekBar.setCutScaleLast(cutScaleLast);
                        mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);
                        mRangeSeekBar.setScaleRangeMinPosition(cutScaleMin);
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
        ((View) cut_low_time.getParent()).setOnClickListener(v ->
                showCutTimeInputDialog(true));
        ((View) cut_hight_time.getParent()).setOnClickListener(v ->
                showCutTimeInputDialog(false));

        cut_total_time = (TextView) findViewById(R.id.cut_total_time);

        cut_loading = (RelativeLayout) findViewById(R.id.cut_loading);
        cut_loading.setVisibility(View.GONE);
        cut_loading_progres = (LinearLayout) findViewById(R.id.cut_loading_progres);
        cut_loading_progres.setVisibility(View.GONE);

        cut_loading_progres_text = (TextView) findViewById(R.id.cut_loading_progres_text);
        cut_loading_progres_text.setText("0%");

    }

    private void saveMediaToGallery(File sourceFile, String album) {
        // Up to Android 9 writing to shared storage needs the storage permission first
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The file and album are kept in fields because requestPermissions returns before the
            // user answers. From Android 10 on, the save goes ahead with no permission check.
            pendingMediaSaveFile = sourceFile;
            pendingMediaSaveAlbum = album;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQ_SAVE_MEDIA);
            return;
        }

        saveMediaToGalleryInternal(sourceFile, album);
    }

    /**
     * cutType 1 labels the saved item as a document and any other value as an image. The share
     * dialog is closed when saving finishes, whether it succeeded or not.
     */
    private void saveMediaToGalleryInternal(File mediaFile, String albumName) {
        int openType = R.string.all_image;
        if (cutType == 1) {
            openType = R.string.play_list_cut_document;
        }
        int finalOpenType = openType;
        MediaStoreUtils.saveMediaAsync(this, mediaFile, albumName, savedUri -> {
            if (savedUri != null) {
                Toast.makeText(ActivityPlayerNormal.this,
                        getString(R.string.media_save_success, getString(finalOpenType)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityPlayerNormal.this, "保存失败或被拒绝权限", Toast.LENGTH_SHORT).show();
            }
            ActivityPlayerNormal.this.shareDialog.dismiss();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending file and album are cleared before use, so a repeated result cannot save
        // twice. A null file means no save was waiting, and nothing is shown.
        if (requestCode == REQ_SAVE_MEDIA) {
            File file = this.pendingMediaSaveFile;
            String album = this.pendingMediaSaveAlbum;
            this.pendingMediaSaveFile = null;
            this.pendingMediaSaveAlbum = null;
            if (file != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveMediaToGalleryInternal(file, album);
            } else if (file != null) {
                Toast.makeText(this, "保存失败或被拒绝权限", Toast.LENGTH_SHORT).show();
                this.shareDialog.dismiss();
            }
        }
    }

    void startCut() {
        // isCutFinish allows only one cut or GIF job at a time. stopCutVideo resets it.
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String resultVideoPath = Global.createCutVideoSavePath();
            String startTime = GlobalUtils.playtime2Display((int) (cutStartTime * 1000));
            String cutTime = Global.playtime2Display(cutTotalTime * 1000);
            String srcVideoPath = currentVideoPath;

            cutVideoSavePath = resultVideoPath + currentVideoData.fileName + Global.createCutVideoFileName();
            // A sample rate of 0 is passed when the video has no audio track info.
            int audioSampleRate = 0;
            if (currentVideoData != null && currentVideoData.audioInfoList.size() > 0) {
                audioSampleRate = Global.parseInt(currentVideoData.audioInfoList.get(0).sampleRate);
            }

            // Without the original size, the output is fitted to 640 wide or 360 high, keeping the
            // player's aspect ratio with integer truncation. Example: a 1920x1080 player gives
            // 640x360, and a 1080x1920 player gives 202x360.
            int cw = 640;
            int ch = 360;
            if(isOriginResolution){
                cw = videoWidth;
                ch = videoHeight;
            }else{
                if(playerWidth > 0 && playerHeight > 0){
                    if(playerWidth > playerHeight){
                        cw = 640;
                        ch = playerHeight * 640 / playerWidth;

                    }else{
                        ch = 360;
                        cw = playerWidth * 360 / playerHeight;
                    }
                }
            }

            String map = cw + "*" + ch;
            mVideoCutLib = new VideoCutLib(srcVideoPath, cutVideoSavePath, map,
                    startTime, cutTime, audioSampleRate
            );
            mVideoCutLib.loadNativeLibs("ffmpeg", "mobo_command");
            mVideoCutLib.setHflip(currentVideoData.isFlip());
            // An audio index is set only for a selected track above the first one.
            if(currentVideoData != null && currentVideoData.soundTrackSelectedIndex > 0){
                mVideoCutLib.setAudioIndex(currentVideoData.soundTrackSelectedIndex);
            }
            mVideoCutLib.cutAsynchronous(mCutListener);
            // Pushes an initial 0% so progress shows before the native job reports anything.
            mCutListener.onProgressChanged(0, 100);
        }
    }

    void startCreateGif() {
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            cutVideoSavePath = Global.getGifSavePath() + currentVideoPath.substring(currentVideoPath.lastIndexOf("/") + 1, currentVideoPath.lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".gif";
            mCommenCommandLibGif = new CommenCommandLibGif();
            mCommenCommandLibGif.loadNativeLibs("ffmpeg", "mobo_command");
            // The GIF output uses the same aspect fitting, but within 480 wide or 270 high.
            // Example: a 1920x800 player gives 480x200.
            String cw = "480";
            String ch = "270";
            if(isOriginResolution){
                cw = videoWidth + "";
                ch = videoHeight + "";
            }else{
                if(playerWidth > 0 && playerHeight > 0){
                    int cw1 = 480;
                    int ch1 = 270;
                    if(playerWidth > playerHeight){
                        cw1 = 480;
                        ch1 = playerHeight * 480 / playerWidth;

                    }else{
                        ch1 = 270;
                        cw1 = playerWidth * 270 / playerHeight;
                    }
                    cw = cw1 + "";
                    ch = ch1 + "";
                }
            }
            int angle;
            // An angle of -1 means not yet known. It is then read from the video view and cached
            // on the video data for later use.
            if(currentVideoData != null && currentVideoData.getAngle() != -1)
                angle = currentVideoData.getAngle();
            else
                angle = Global.parseInt(mMoboVideoView.getAngle(currentVideoPath));
            if(currentVideoData != null)
                currentVideoData.setAngle(angle);
            mCommenCommandLibGif.setDuration(GlobalUtils.playtime2Display((int) (cutTotalTime * 1000))).setFps("5").setGifPath(cutVideoSavePath).setStartTime(GlobalUtils.playtime2Display((int) (cutStartTime * 1000))).
                    setVideoPath(currentVideoPath).setWidth(cw).setHeight(ch).setAngle(angle).startCreateAsynchronous(false, mCutListener);
            mCutListener.onProgressChanged(0, 100);
        }
    }

    /**
     * The flags are reset first so a new cut can start even if the native stop is still in
     * progress. The notification is found by the file name of the path.
     */
    public void stopCutVideo(String videoPath) {
        cutCancel = true;
        isCutFinish = true;
        if (mVideoCutLib != null)
            mVideoCutLib.stopCut();
        removeNotification(videoPath.substring(videoPath.lastIndexOf("/") + 1));
        File file = new File(videoPath);
        if (file.exists()) {
            Log.d("cut_delete", "delete file:" + videoPath);
        }
    }

    private Notification getNotification() {
        Notification notification = new NotificationCompat.Builder(this, "moboPlayer01").setContentTitle("MoboPlayer")
                .setSmallIcon(R.drawable.download_ing_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId("moboPlayer01")
                .build();
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_notification);
        notification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, "0%");
        notification.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");
        // The clear action carries the output path under "notice". FLAG_CANCEL_CURRENT with
        // request code 0 replaces any earlier clear intent, so only the latest job can be cleared.
        Intent it = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        it.putExtra("notice", cutVideoSavePath);
        it.putExtra("currentClass", "CM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, pendingIntent);
        try {
            Intent notificationIntent = new Intent(this, this.getClass());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = contentIntent;
        } catch (Exception ex) {
        }
        return notification;
    }

    /**
     * Notifications are keyed by the hash code of the tag. The tag must be the same file name that
     * was used when posting.
     */
    public void removeNotification(String notificationTag) {
        if (notificationTag != null && manager != null) {
            manager.cancel(notificationTag.hashCode());
        }
    }

    private void refreshNotification(Notification curNotification, int stat) {
        curNotification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        NotifiyThread nt = new NotifiyThread(curNotification, stat);
        nt.start();

    }

    /**
     * A value of 0 from isCutFinished means a job is still running. The field is static and shared
     * by all instances, so when it is null a temporary instance is created to query native state
     * and then dropped again.
     */
    private boolean checkIsCutting() {
        if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
            Toast.makeText(ActivityPlayerNormal.this,
                    getResources().getString(R.string.cut_failed_and_wait),
                    Toast.LENGTH_LONG).show();
            return true;
        } else {
            mVideoCutLib = new VideoCutLib("");
            mVideoCutLib.loadNativeLibs("ffmpeg", "mobo_command");
            if (mVideoCutLib.isCutFinished() == 0) {
                Toast.makeText(ActivityPlayerNormal.this,
                        getResources().getString(R.string.cut_failed_and_wait),
                        Toast.LENGTH_LONG).show();
                return true;
            } else
                mVideoCutLib = null;
        }
        return false;
    }

    private void showCutTimeInputDialog(boolean isStartTime) {
        // Playback is paused while the dialog is open. The dismiss listener resumes it only if it
        // was playing before, the cut panel is still shown and nothing restarted it.
        boolean wasPlaying = mRangeSeekBar.isPlaying;
        if (wasPlaying) {
            cut_play.performClick();
        }

        View dialogView = LayoutInflater.from(ActivityPlayerNormal.this)
                .inflate(R.layout.dialog_cut_time_input, null);
        EditText et = dialogView.findViewById(R.id.cut_time_input);
        et.setText(Global.playtime2Display((isStartTime ? cutStartTime : cutStopTime) * 1000));

        AlertDialog cutTimeDialog = new AlertDialog.Builder(ActivityPlayerNormal.this)
                .setTitle(isStartTime ? R.string.tv_player_loop_start_time : R.string.tv_player_loop_end_time)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();

        Window dialogWindow = cutTimeDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.dialog_select_bg);
        }

        cutTimeDialog.setOnShowListener(dialog -> {
            TextView alertTitle = cutTimeDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.main_color));
            }

            Button negativeButton = cutTimeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.light_main_color_tab_title));

            Button positiveButton = cutTimeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.main_color));
            // The positive button's listener is replaced after the dialog is shown, so invalid
            // input keeps the dialog open with an error. The default listener would dismiss it on
            // every click.
            positiveButton.setOnClickListener(view -> {
                et.setError(null);
                Long targetTimeSeconds = parseCutTimeSeconds(et.getText().toString());
                if (targetTimeSeconds == null) {
                    et.setError(getString(R.string.video_cut_time_format_error));
                    et.requestFocus();
                    return;
                }

                // Only the edited end comes from the input. The other end is the current selection
                // rounded to whole seconds.
                long currentStartSeconds = isStartTime ? targetTimeSeconds : Math.round(cutStartTime);
                long currentStopSeconds = isStartTime ? Math.round(cutStopTime) : targetTimeSeconds;
                long mediaDuration = mMoboVideoView != null ? mMoboVideoView.getDuration() : 0L;
                if (mediaDuration <= 0L) {
                    mediaDuration = durationTime;
                }
                long maxSeconds = Math.max(0L, mediaDuration / 1000L);
                String maxTimeText = GlobalUtils.playtime2Display(maxSeconds * 1000L);

                // Only the edited value is checked against the media length. The other end is
                // already inside the current range.
                if (targetTimeSeconds > maxSeconds) {
                    et.setError(getString(R.string.video_cut_time_range_error, maxTimeText));
                    et.requestFocus();
                    return;
                }
                if (currentStopSeconds <= currentStartSeconds) {
                    et.setError(getString(R.string.video_cut_time_order_error));
                    et.requestFocus();
                    return;
                }
                long selectedDuration = currentStopSeconds - currentStartSeconds;
                // The chosen span must lie within CutScaleMin..CutScaleMax seconds (10..60 by
                // default), the same limits the range bar enforces.
                if (selectedDuration < CutScaleMin || selectedDuration > CutScaleMax) {
                    et.setError(getString(R.string.video_cut_time_duration_error, CutScaleMin, CutScaleMax));
                    et.requestFocus();
                    return;
                }

                applyCutTimeRange(currentStartSeconds, currentStopSeconds);
                cutTimeDialog.dismiss();
            });

            et.requestFocus();
            et.setSelection(0, et.length());
            et.post(() -> {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        });

        cutTimeDialog.setOnDismissListener(dialog -> {
            if (wasPlaying && !ActivityPlayerNormal.this.isFinishing()
                    && player_video_cut_layout.isShown()
                    && !mRangeSeekBar.isPlaying) {
                cut_play.performClick();
            }
        });
        cutTimeDialog.show();
    }

    /**
     * Parses "m:ss" or "h:mm:ss" into whole seconds and returns null for anything else, so the
     * caller can show a format error. Example: "1:02:03" gives 3723 and " 4:05 " gives 245.
     * Minutes are capped at 59 only when an hour part is present, so "90:00" is accepted as 5400.
     */
    private Long parseCutTimeSeconds(String input) {
        String trimmed = input.trim();
        // The limit of -1 keeps trailing empty parts, so "1:" splits into two parts and the empty
        // one is rejected below instead of being silently dropped.
        String[] parts = trimmed.split(":", -1);
        if (parts.length != 2 && parts.length != 3) {
            return null;
        }
        try {
            for (String part : parts) {
                if (part.isEmpty()) {
                    return null;
                }
            }
            long seconds = Long.parseLong(parts[parts.length - 1]);
            long minutes = Long.parseLong(parts[parts.length - 2]);
            if (seconds < 0 || seconds > 59 || minutes < 0 || (parts.length == 3 && minutes > 59)) {
                return null;
            }
            // Exact arithmetic turns a huge hour or minute value into an ArithmeticException,
            // which is reported as a format error rather than wrapping to a negative total.
            long total = Math.addExact(Math.multiplyExact(minutes, 60), seconds);
            if (parts.length == 3) {
                long hours = Long.parseLong(parts[0]);
                if (hours < 0) {
                    return null;
                }
                total = Math.addExact(Math.multiplyExact(hours, 3600), total);
            }
            return total;
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /**
     * The order matters. cutCurrTime must be set before initVideoCutTime reads it, and the range
     * values are relative to the cutStartPoint that call recomputes. The millisecond value is
     * clamped to Integer.MAX_VALUE before the cast.
     */
    private void applyCutTimeRange(long currentStartSeconds, long currentStopSeconds) {
        cutCurrTime = (int) Math.min(Integer.MAX_VALUE, currentStartSeconds * 1000L);
        initVideoCutTime();
        mRangeSeekBar.setRangeValues((float) currentStartSeconds - cutStartPoint, (float) currentStopSeconds - cutStartPoint);
        cutStartTime = currentStartSeconds;
        cutStopTime = currentStopSeconds;
        cutTotalTime = currentStopSeconds - currentStartSeconds;
        cut_total_time.setText(Global.playtime2Display(cutTotalTime * 1000));
        setStartTime();
        cut_seekbar.setProgress((int) currentStartSeconds);
        cut_play_curtime.setText(GlobalUtils.playtime2Display(currentStartSeconds * 1000));
        mRangeSeekBar.setProgress(Math.round((float) currentStartSeconds - cutStartPoint));
        seekTo((int) currentStartSeconds);
    }

    void setStartTime() {
        cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
        cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
    }

    /**
     * Lays out the thumbnail strip and the range bar around cutCurrTime. Thumbnails are 16:9, and
     * two extra children are allowed beyond those that fully fit the visible width.
     */
    void initVideoCutTime() {
        // 计算父控件
        childHeight = getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
        childWidth = childHeight * 16 / 9;
        int stepWidth = getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth);
        int parentWidth = GlobalUtils.screenWidth - stepWidth * 2;
        int childCount = parentWidth / childWidth + 2;
        // 总计加载多少张图片
        int countImageLoad = 0;
        // 剩余的宽度
        int restWidth = 0;
        // index of the first visible thumbnail
        int imageIndex = 0;

        long playTime = cutCurrTime;
        long totalTime = mMoboVideoView.getDuration();
        if(totalTime <= 0)
            totalTime = durationTime;

        cut_play_curtime.setText(GlobalUtils.playtime2Display(playTime));
        cut_play_totaltime.setText(GlobalUtils.playtime2Display(totalTime));
        cut_seekbar.setMax((int) totalTime / 1000);
        cut_seekbar.setProgress((int) playTime / 1000);

        // 缩放区间
        float last = CutScaleMax;
        playTime = playTime / 1000;
        float start_point = playTime;
        long totalTimeMs = totalTime;
        totalTime = totalTime / 1000;
        float range_last = CutScaleMax;
        // A video shorter than CutScaleMax seconds fits in the visible width. Example: a
        // parentWidth of 1000 and a childWidth of 160 load 7 thumbnails, leaving a restWidth of
        // 120.
        if (totalTime < CutScaleMax) {
            range_last = totalTime;
            countImageLoad = parentWidth / childWidth;
            if (parentWidth % childWidth > 0) {
                countImageLoad += 1;
            }
            restWidth = (countImageLoad * childWidth) - parentWidth;
            if(mMoboVideoView.getDuration() / 1000 - start_point < CutScaleMin)
                start_point = mMoboVideoView.getDuration() / 1000 - CutScaleMin;
            cutStartPoint = 0;
            imageIndex = 0;
        } else {
            // full width of the thumbnail strip
            int scrollWidth = (int) (parentWidth * totalTimeMs / 1000L / CutScaleMax);
            countImageLoad = scrollWidth / childWidth;
            if (scrollWidth % childWidth > 0) {
                countImageLoad += 1;
            }
            restWidth = (countImageLoad * childWidth) - parentWidth;
            long overflowTime = 0;
            // The scroll position cannot pass the last full window. Any play time beyond it is
            // kept in overflowTime and added back to the bar's start point.
            if (playTime > (totalTime - CutScaleMax)) {
                overflowTime = playTime - (totalTime - CutScaleMax);
                playTime = totalTime - CutScaleMax;
            }
            long scrollTime = totalTime - CutScaleMax;
            // Converts the play time into a pixel offset along restWidth. The quotient becomes the
            // first thumbnail index, and the remainder is turned back into seconds for the start
            // point. When scrollTime is 0 the division is skipped.
            long scrollProduct = playTime * restWidth;
            int tempCountImage = (int) scrollProduct;
            if (scrollTime > 0) {
                tempCountImage = (int) (scrollProduct / scrollTime);
            }

            imageIndex = tempCountImage / childWidth;
            start_point = scrollTime * (tempCountImage % childWidth) / restWidth + overflowTime;

            Log.e("cut_scroll", start_point + " ");
            cutStartPoint = playTime - start_point + overflowTime;
            if (CutScaleMax - start_point < CutScaleMin)
                start_point = CutScaleMax - CutScaleMin;
        }

        cut_scroll_adapter.setImageSize(childWidth, childHeight);
        cut_scroll_adapter.setVideoParam(currentVideoPath, mMoboVideoView.getDuration());
        initCutScrollAdapterData(countImageLoad, totalTime);
        cut_scroll.initDatas(cut_scroll_adapter, childWidth, childHeight, childCount, restWidth, imageIndex);

        mRangeSeekBar.setScaleStep(default_step);
        mRangeSeekBar.setScaleRangeMaxPosition(range_last);
        mRangeSeekBar.setCutScaleMin(CutScaleMin);
        mRangeSeekBar.setCutScaleMax(CutScaleMax);
        mRangeSeekBar.setCutLowStartPosition(start_point);
        mRangeSeekBar.setCutScaleLast(last);
        mRangeSeekBar.setScaleRangeMinPosition(0);

    }

    /**
     * Builds count evenly spaced frame times in seconds. Example: totalTime 180 and count 19 give
     * a step of 9, so frames are at 0, 9, ... 162.
     */
    void initCutScrollAdapterData(int count, long totalTime) {
        // 显示多少张图片 显示几张图片加载几张图片
        long sep_image = totalTime / count;
        List<Long> mDatas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            mDatas.add(i * sep_image);
        }
        // 添加数据
        cut_scroll_adapter.setmDatas(mDatas);
    }

    void setVideoCutBottomLayout() {
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams cutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int statusHeight = Global.getStatusBarHeight(this);
        // In this mode the cut panel is offset from the left by the changed width and sits below
        // the status bar. Otherwise the right margin is offset instead.
        if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
            cutParams.topMargin = statusHeight;
            cutParams.leftMargin = Global.getScreentWidthChanged(this);
            cutParams.bottomMargin = 0;
        }else{
            cutParams.topMargin = 0;
            cutParams.rightMargin = Global.getScreentWidthChanged(this);
            cutParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(cutParams);
    }

    /**
     * Same as setVideoCutBottomLayout but with all margins at zero, filling the parent.
     */
    void setVideoCutBottomLayoutFull() {
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams cutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
            cutParams.topMargin = 0;
            cutParams.leftMargin = 0;
            cutParams.bottomMargin = 0;
        }else{
            cutParams.topMargin = 0;
            cutParams.rightMargin = 0;
            cutParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(cutParams);

    }

	/**
	 * Highlights the icon for lastPlayerLoopMode, but stores playerLoopMode. Values: 0 list play,
	 * 1 list loop, 2 random, 3 single loop, 5 single play. Any other value leaves every icon
	 * unselected and the title unchanged.
	 */
	void changeLoopModeView() {
		player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_n);
		player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_n);
		player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_n);
		player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_n);
		player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_n);
		switch (lastPlayerLoopMode) {
		case LOOP_MODE_OFF:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_default));
			player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_p);
			break;
		case LOOP_MODE_LIST:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_list));
			player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_p);
			break;
		case LOOP_MODE_SINGLE:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single));
			player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_p);
			break;
		case LOOP_MODE_RANDOM:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_random));
			player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_p);
			break;
		case LOOP_MODE_SINGLE_PLAY:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single_play));
			player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_p);
			break;
		}
		// mode 4 is not stored in the settings
		if (playerLoopMode != LOOP_MODE_AB) {
			dataSetting.setPlayerLoopMode(playerLoopMode);
		}

	}

	/**
	 * Modes: 0 auto, 1 landscape, 2 portrait, 3 forbidden. An unknown mode shows nothing selected
	 * but is still stored.
	 */
	void changeRotationModeView(int mode) {
		setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_n);
		setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_n);
		setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_n);
		setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_n);
		switch (mode) {
		case 0:
			setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_p);
			break;
		case 1:
			setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_p);
			break;
		case 2:
			setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_p);
			break;
		case 3:
			setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_p);
			break;
		}
		dataSetting.setScreenRotationSettingIndex(mode);
	}

	/**
	 * Modes: 0 means the volume keys change volume, 1 means they change progress.
	 */
	void changeVolumeKeySettingView(int mode) {
		setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_volume_key_setting_volume.setBackgroundResource(R.color.transparent);
		setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_volume_key_setting_progress.setBackgroundResource(R.color.transparent);
		switch (mode) {
		case 0:
			setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_volume_key_setting_volume.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 1:
			setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_volume_key_setting_progress.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
		dataSetting.setVolumeKeySettingIndex(mode);
	}

	void changeHomeKeySettingView(int mode) {
		dataSetting.setHomeKeySettingIndex(mode);
	}

	/**
	 * Modes: 0 system, 1 per video, 2 last used. This differs from the order the fields are
	 * declared in.
	 */
	void changeVolumeBrightnessSaveSettingView(int mode) {
		setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_system.setBackgroundResource(R.color.transparent);
		setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_single.setBackgroundResource(R.color.transparent);
		setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_last.setBackgroundResource(R.color.transparent);
		switch (mode) {
		case 0:
			setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_system.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 1:
			setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_single.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 2:
			setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_last.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
		dataSetting.setBrightnessSaveSettingIndex(mode);
	}

	/**
	 * Saving speed per video takes precedence: when isSavePlaySpeed is set, "single video" is
	 * highlighted whatever isUseSameSpeed says. The tip is cleared first so that no stale text
	 * remains.
	 */
	void changeSpeedSaveSettingView() {
		speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_no_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_all_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_single_video.setBackgroundResource(R.color.transparent);

		speed_apply_tip.setText("");
		// Neither flag is set, so no speed is carried over. Return early so the later check cannot
		// override this.
		if (!dataSetting.isSavePlaySpeed() && !dataGlobalSetting.isUseSameSpeed()) {
			speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_no_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_no_video_tip));
			return;
		} else if (dataGlobalSetting.isUseSameSpeed() && !dataSetting.isSavePlaySpeed()) {
			speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_all_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_all_video_tip));
		}
		if (dataSetting.isSavePlaySpeed()) {
			speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_single_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_single_video_tip));
		}
	}

	/**
	 * Both flags can be set together. Both buttons are then highlighted, and the tip shows the
	 * background-play text because that branch runs last.
	 */
	void changeBackgroundPlaySettingView() {
		setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play_after_screen_off.setBackgroundResource(R.color.transparent);
		setting_background_play.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play.setBackgroundResource(R.color.transparent);
		setting_background_play_close.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play_close.setBackgroundResource(R.color.transparent);
		setting_background_play_tip.setText("");
		if (!dataSetting.isPlayAfterScreenOff() && !dataSetting.isBackgroundPlay()) {
			setting_background_play_close.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play_close.setBackgroundResource(R.drawable.btn_rectangle_green);
			// The tip is hidden only in the "off" state. The other branches must set it visible
			// again.
			setting_background_play_tip.setVisibility(View.GONE);
			return;
		}
		if (dataSetting.isPlayAfterScreenOff()) {
			setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play_after_screen_off.setBackgroundResource(R.drawable.btn_rectangle_green);
			setting_background_play_tip.setVisibility(View.VISIBLE);
			setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_after_screen_off_tip));
		}
		if (dataSetting.isBackgroundPlay()) {
			setting_background_play.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play.setBackgroundResource(R.drawable.btn_rectangle_green);
			setting_background_play_tip.setVisibility(View.VISIBLE);
			setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_tip));
		}
	}

	/**
	 * Sends the user to the home screen, then switches playback to the floating window unless it
	 * is already in that mode. This way playback continues.
	 */
	void simulateHomeKey() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(homeIntent);
		if (!isFloatWindowMode) {
			LocalDataLib.getInstance(this).addCustomEvent("event_key_button_floating_window_bybtn", 1, 0);
			changeToFloatPlayer();
		}
	}

	// playerState: 0 = playing, 1 = paused
	public void handleMediaButtonAction(int keyCode,long timeLen) {
		// playerState 0 is playing and 1 is paused. Any other state makes the play/pause keys do
		// nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK: {
			// A hook press held for 1500 or more (timeLen) skips to the next item. A shorter press
			// toggles play and pause.
			if (timeLen >= 1500) {
				playNextOrPre(true);
			} else {
				if (playerState == STATE_PAUSE) {
					startPlay();
				} else if (playerState == STATE_PLAY) {
					pausePlay();
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			// Explicit play and pause keys act only when they would change the state, so a
			// repeated key is ignored.
			if (playerState == STATE_PAUSE) {
				startPlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			stopPlay();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (playerState == STATE_PAUSE) {
				startPlay();
			} else if (playerState == STATE_PLAY) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (playerState == STATE_PLAY) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			// Goes through the on-screen button's click handler, so the key behaves exactly like a
			// tap.
			player_normal_fast_forward.performClick();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			playNextOrPre(true);
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			playNextOrPre(false);
			break;
		}
	}

	void initAbSeekBarView() {
		player_normal_ab_loop_layout = (RelativeLayout) findViewById(R.id.player_normal_ab_loop_layout);
		player_normal_ab_layout = (LinearLayout) findViewById(R.id.player_normal_ab_layout);
		player_ab_seek_layout = (LinearLayout) findViewById(R.id.player_ab_seek_layout);
		player_normal_ab_time_value = (TextView) findViewById(R.id.player_normal_ab_time_value);
		player_normal_a_value = (TextView) findViewById(R.id.player_normal_a_value);
		player_normal_b_value = (TextView) findViewById(R.id.player_normal_b_value);
		// A and B labels always use the orange A-B style, unlike the green used for selected
		// options elsewhere.
		player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
		player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
		player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
		player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
		mAbSeekBar = (AbSeekBar) findViewById(R.id.abmaskview);
		mAbSeekBar.setListener(mABSeekBarListener);
		player_ab_seek_layout.setOnClickListener(mOnClickListener);
		player_normal_ab_layout.setOnClickListener(mOnClickListener);
		player_normal_a_value.setOnClickListener(mOnClickListener);
		player_normal_b_value.setOnClickListener(mOnClickListener);
	}

	void initAbSeekBar() {
		// A-B times are kept in seconds; they are multiplied by 1000 for display. For example, 75
		// s shows as 75000 ms formatted.
		String value = GlobalUtils.playtime2Display(recyle_partly_start_time * 1000) + "~"
				+ GlobalUtils.playtime2Display(recyle_partly_end_time * 1000);
		player_normal_ab_time_value.setText(value);
		// Falls back to the video view when the duration is not known yet (0 or below).
		if (durationTime <= 0) {
			durationTime = mMoboVideoView.getDuration();
		}
		// The seek bar works in seconds. For example, a duration of 90000 ms becomes 90.
		mAbSeekBar.setDuration(durationTime / 1000);
		mAbSeekBar.setAPointTime(recyle_partly_start_time);
		mAbSeekBar.setBPointTime(recyle_partly_end_time);
	}

	// A point is the current position; B point depends on the video length (times in seconds)
	void caculateAbTime() {
		// Integer division truncates, so a position of 61999 ms gives an A point of 61 s.
		recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
		// A video under 2 minutes loops up to its end. Example: 100 s gives B = 100.
		if (mMoboVideoView.getDuration() / 1000 < 2 * 60) {
			recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
		} else if (mMoboVideoView.getDuration() / 1000 >= 2 * 60 && mMoboVideoView.getDuration() / 1000 <= 5 * 60) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 60 * 1000) {
				recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
			} else {
				recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000 + 1 * 60;
			}
		} else if (mMoboVideoView.getDuration() / 1000 > 5 * 60) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 5 * 60 * 1000) {
				recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
			} else {
				recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000 + 5 * 60;
			}
		}
	}

	/**
	 * While A-B mode is open, the regular seek, seek-info and quick-seek views are hidden.
	 */
	void changeToAB(boolean isOpened) {
		if (isOpened) {
			player_normal_ab_loop_layout.setVisibility(View.VISIBLE);
			player_ab_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_info_layout.setVisibility(View.GONE);
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.GONE);
		} else {
			player_normal_ab_loop_layout.setVisibility(View.GONE);
			player_ab_seek_layout.setVisibility(View.GONE);
			// In portrait the quick-seek view is never restored. In landscape it goes back to its
			// last state.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				exchangeQuickViewVisible(false);
			} else {
				exchangeQuickViewVisible(isQuickSeekViewShowing);
			}
		}
	}

	void resetAbSeekBarProgress() {
		// Seeks only when A has changed since the last call. Repeated calls therefore do not keep
		// jumping back to A.
		if (mMoboVideoView != null && last_recyle_partly_start_time != recyle_partly_start_time) {
			last_recyle_partly_start_time = recyle_partly_start_time;
			seekTo(recyle_partly_start_time);
			mAbSeekBar.setProgress(recyle_partly_start_time);
		}
		// Once playback reaches or passes B, the position and the bar are set to B.
		if (mMoboVideoView != null && mMoboVideoView.isPlaying() && mMoboVideoView.getCurrentPosition() / 1000 >= recyle_partly_end_time) {
			seekTo(recyle_partly_end_time);
			mAbSeekBar.setProgress(recyle_partly_end_time);
		}
	}

	void initScaleModeView() {
		player_scale_mode_view = findViewById(R.id.player_scale_mode_view);
		player_scale_mode_space = findViewById(R.id.player_scale_mode_space);
		player_scale_mode_layout = (LinearLayout) findViewById(R.id.player_scale_mode_layout);
		player_scale_full_screen = (TextView) findViewById(R.id.player_scale_full_screen);
		player_scale_origin = (TextView) findViewById(R.id.player_scale_origin);
		player_scale_16 = (TextView) findViewById(R.id.player_scale_16);
		player_scale_4 = (TextView) findViewById(R.id.player_scale_4);
		player_scale_crop = (TextView) findViewById(R.id.player_scale_crop);
		player_scale_stretch = (TextView) findViewById(R.id.player_scale_stretch);
		player_scale_custom = (TextView) findViewById(R.id.player_scale_custom);
		// The empty space and the panel itself also take clicks, so they share the panel's click
		// handling.
		player_scale_mode_space.setOnClickListener(mOnClickListener);
		player_scale_mode_layout.setOnClickListener(mOnClickListener);
		player_scale_full_screen.setOnClickListener(mOnClickListener);
		player_scale_origin.setOnClickListener(mOnClickListener);
		player_scale_16.setOnClickListener(mOnClickListener);
		player_scale_4.setOnClickListener(mOnClickListener);
		player_scale_crop.setOnClickListener(mOnClickListener);
		player_scale_stretch.setOnClickListener(mOnClickListener);
		player_scale_custom.setOnClickListener(mOnClickListener);
		// The scale panel always starts hidden.
		player_scale_mode_view.setVisibility(View.GONE);
	}

	/**
	 * Unselected options here use white text instead of the settings panels' unselected color.
	 */
	void changeScaleModeView() {
		player_scale_full_screen.setTextColor(getResources().getColor(R.color.white));
		player_scale_full_screen.setBackgroundResource(R.color.transparent);
		player_scale_origin.setTextColor(getResources().getColor(R.color.white));
		player_scale_origin.setBackgroundResource(R.color.transparent);
		player_scale_16.setTextColor(getResources().getColor(R.color.white));
		player_scale_16.setBackgroundResource(R.color.transparent);
		player_scale_4.setTextColor(getResources().getColor(R.color.white));
		player_scale_4.setBackgroundResource(R.color.transparent);
		player_scale_crop.setTextColor(getResources().getColor(R.color.white));
		player_scale_crop.setBackgroundResource(R.color.transparent);
		player_scale_stretch.setTextColor(getResources().getColor(R.color.white));
		player_scale_stretch.setBackgroundResource(R.color.transparent);
		player_scale_custom.setTextColor(getResources().getColor(R.color.white));
		player_scale_custom.setBackgroundResource(R.color.transparent);
		// playerDisplayMode values: 0 full screen, 1 stretch, 2 crop, 3 original, 4 custom, 5 for
		// player_scale_16, 6 for player_scale_4. Any other value leaves all options unselected.
		switch (playerDisplayMode) {
		case PLAY_DISPLAY_MODE_FULL_SCREEN:
			player_scale_full_screen.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_full_screen.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_SQUARE:
			player_scale_origin.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_origin.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_16:
			player_scale_16.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_16.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_4:
			player_scale_4.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_4.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_CUT:
			player_scale_crop.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_crop.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_STRETCH:
			player_scale_stretch.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_stretch.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case PLAY_DISPLAY_MODE_CUSTOM:
			player_scale_custom.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_custom.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
	}

    /**
     * Binds every more-menu and setting view, sets the initial speed bar and auto-play state, then
     * registers the click, check and scroll listeners. It must run before changeMoreMenuView,
     * which reads all of these fields. All buttons share mOnClickListener, and all checkboxes
     * share onCheckedChangeListener, so those handlers must tell views apart by identity.
     */
    void initMoreMenuView() {
        // 初始化参数
        player_more_menu_space = findViewById(R.id.player_more_menu_space);
        player_more_menu_top = (LinearLayout) findViewById(R.id.player_more_menu_top);
        player_more_menu_play = (TextView) findViewById(R.id.player_more_menu_play);
        player_more_menu_setting = (TextView) findViewById(R.id.player_more_menu_setting);
        player_more_menu_play_bar = findViewById(R.id.player_more_menu_play_bar);
        player_more_menu_setting_bar = findViewById(R.id.player_more_menu_setting_bar);
        player_more_menu_close = (ImageView) findViewById(R.id.player_more_menu_close);
        player_more_menu_scrollview = (VerticalScrollView) findViewById(R.id.player_more_menu_scrollview);
        player_more_menu_play_layout = findViewById(R.id.player_more_menu_play_layout);
        player_more_menu_setting_layout = findViewById(R.id.player_more_menu_setting_layout);
        player_more_menu_soft_play = (LinearLayout) findViewById(R.id.player_more_menu_soft_play);
        player_more_menu_image_flip = (LinearLayout) findViewById(R.id.player_more_menu_image_flip);
        player_more_menu_soft_play_icon = (ImageView) findViewById(R.id.player_more_menu_soft_play_icon);
        player_more_menu_image_flip_icon = (ImageView) findViewById(R.id.player_more_menu_image_flip_icon);
        player_more_menu_soft_play_text = (TextView) findViewById(R.id.player_more_menu_soft_play_text);
        player_more_menu_image_flip_text = (TextView) findViewById(R.id.player_more_menu_image_flip_text);
        player_more_menu_loop_ab = (LinearLayout) findViewById(R.id.player_more_menu_loop_ab);
        player_more_menu_timed_close = (LinearLayout) findViewById(R.id.player_more_menu_timed_close);
        player_more_menu_timed_close_title = (TextView) findViewById(R.id.player_more_menu_timed_close_title);
        player_more_menu_surface_rotation = (LinearLayout) findViewById(R.id.player_more_menu_surface_rotation);
        player_more_menu_float_player = (LinearLayout) findViewById(R.id.player_more_menu_float_player);
        player_more_menu_speech_to_text = (LinearLayout) findViewById(R.id.player_more_menu_speech_to_text);
        // Runs only after player_more_menu_speech_to_text has been bound just above, so that view
        // is already assigned when this is called.
        updateSpeechToTextEntries();
        player_speed_seekbar_text = (TextView) findViewById(R.id.player_speed_seekbar_text);
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // The 8.0 upper bound is applied before the current speed is set on the bar.
        player_speed_seekbar.setProgressMax(8.0f);
        player_speed_seekbar.setProgress(playSpeed);
        // The listener is attached only after the initial progress has been set.
        player_speed_seekbar
                .setOnSeekBarChangeListener(mSpeedSeekBarChangeListener);
        speed_restore = (TextView) findViewById(R.id.speed_restore);
        speed_set = (TextView) findViewById(R.id.speed_set);
        setting_speed_jump_interval = (LinearLayout) findViewById(R.id.setting_speed_jump_interval);
        speed_jump_interval = (TextView) findViewById(R.id.speed_jump_interval);
        speed_quick_switch_ly = (LinearLayout) findViewById(R.id.speed_quick_switch_ly);
        speed_quick_switch = (CheckBox) findViewById(R.id.speed_quick_switch);
        speed_apply_to_no_video = (TextView) findViewById(R.id.speed_apply_to_no_video);
        speed_apply_to_all_video = (TextView) findViewById(R.id.speed_apply_to_all_video);
        speed_apply_to_single_video = (TextView) findViewById(R.id.speed_apply_to_single_video);
        speed_apply_tip = (TextView) findViewById(R.id.speed_apply_tip);
        // loop
        player_more_menu_loop_title = (TextView) findViewById(R.id.player_more_menu_loop_title);
        player_more_menu_no_loop = (ImageView) findViewById(R.id.player_more_menu_no_loop);
        player_more_menu_loop_list = (ImageView) findViewById(R.id.player_more_menu_loop_list);
        player_more_menu_loop_single = (ImageView) findViewById(R.id.player_more_menu_loop_single);
        player_more_menu_single_play = (ImageView) findViewById(R.id.player_more_menu_single_play);
        player_more_menu_loop_random = (ImageView) findViewById(R.id.player_more_menu_loop_random);

        // setting
        setting_play_screen_rotation_auto = (ImageView) findViewById(R.id.setting_play_screen_rotation_auto);
        setting_play_screen_rotation_portrait = (ImageView) findViewById(R.id.setting_play_screen_rotation_portrait);
        setting_play_screen_rotation_landscape = (ImageView) findViewById(R.id.setting_play_screen_rotation_landscape);
        setting_play_screen_rotation_forbidden = (ImageView) findViewById(R.id.setting_play_screen_rotation_forbidden);
        setting_play_volume_key_setting_volume = (TextView) findViewById(R.id.setting_play_volume_key_setting_volume);
        setting_play_volume_key_setting_progress = (TextView) findViewById(R.id.setting_play_volume_key_setting_progress);
        setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
        setting_fast_forward_time = (TextView) findViewById(R.id.setting_fast_forward_time);
        setting_background_play_after_screen_off = (TextView) findViewById(R.id.setting_background_play_after_screen_off);
        setting_background_play = (TextView) findViewById(R.id.setting_background_play);
        setting_background_play_close = (TextView) findViewById(R.id.setting_background_play_close);
        setting_background_play_tip = (TextView) findViewById(R.id.setting_background_play_tip);

        setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);
        setting_forward_rewind_longpress_checkbox = (CheckBox) findViewById(R.id.setting_forward_rewind_longpress_checkbox);
        setting_play_btn_longpress_checkbox = (CheckBox) findViewById(R.id.setting_play_btn_longpress_checkbox);
        setting_operation_bar_auto_hide_checkbox = (CheckBox) findViewById(R.id.setting_operation_bar_auto_hide_checkbox);
        setting_lock_btn_hide_checkbox = (CheckBox) findViewById(R.id.setting_lock_btn_hide_checkbox);
        setting_lock_btn_hide_tip = (TextView) findViewById(R.id.setting_lock_btn_hide_tip);
        setting_operation_home_key_float_player_checkbox = (CheckBox) findViewById(R.id.setting_operation_home_key_float_player_checkbox);
        setting_play_save_volume_brightness_system = (TextView) findViewById(R.id.setting_play_save_volume_brightness_system);
        setting_play_save_volume_brightness_single = (TextView) findViewById(R.id.setting_play_save_volume_brightness_single);
        setting_play_save_volume_brightness_last = (TextView) findViewById(R.id.setting_play_save_volume_brightness_last);
        setting_play_save_play_time_checkbox = (CheckBox) findViewById(R.id.setting_play_save_play_time_checkbox);
        setting_play_show_play_time = (CheckBox) findViewById(R.id.setting_play_show_play_time);

        setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
        setting_play_automatically_checkbox = (CheckBox) findViewById(R.id.setting_play_automatically_checkbox);
        setting_play_automatically_checkbox.setChecked(dataSetting
                .isPlayAutomatically());

        setting_play_background_layout = (LinearLayout) findViewById(R.id.setting_play_background_layout);
        setting_play_home_to_float_window_layout = (LinearLayout) findViewById(R.id.setting_play_home_to_float_window_layout);
        setting_play_soft_decodec_default_layout = (LinearLayout) findViewById(R.id.setting_play_soft_decodec_default_layout);
        setting_play_save_record_layout = (LinearLayout) findViewById(R.id.setting_play_save_record_layout);
        setting_play_play_automatically_layout = (LinearLayout) findViewById(R.id.setting_play_play_automatically_layout);

        setting_play_background_sep = (ImageView) findViewById(R.id.setting_play_background_sep);
        setting_play_home_to_float_window_sep = (ImageView) findViewById(R.id.setting_play_home_to_float_window_sep);
        setting_play_soft_decodec_default_sep = (ImageView) findViewById(R.id.setting_play_soft_decodec_default_sep);
        setting_play_save_record_sep = (ImageView) findViewById(R.id.setting_play_save_record_sep);

        setting_play_long_click_to_prve_layout = (LinearLayout) findViewById(R.id.setting_play_long_click_to_prve_layout);
        setting_play_long_click_to_prve_sep = (ImageView) findViewById(R.id.setting_play_long_click_to_prve_sep);

        setting_play_save_ratio_by_default = (TextView) findViewById(R.id.setting_play_save_ratio_by_default);
        setting_play_save_ratio_by_last = (TextView) findViewById(R.id.setting_play_save_ratio_by_last);
        // A scale type of 0 goes to the default-ratio entry. Every other value goes to the
        // last-used entry.
        if (dataSetting.getSaveScaleType() == 0) {
            setting_play_save_ratio_by_default.performClick();
        } else {
            setting_play_save_ratio_by_last.performClick();
        }

        /* 以下为点击事件 */
        // 空白
        player_more_menu_space.setOnClickListener(mOnClickListener);
        // The top strip and the blank space share the common click handler with the real buttons.
        player_more_menu_top.setOnClickListener(mOnClickListener);
        // Scrolling the menu counts as user activity and restarts the controller hide timer.
        player_more_menu_scrollview.setScrollListener(mScrollListener);

        // 更多选项标签页
        player_more_menu_play.setOnClickListener(mOnClickListener);
        player_more_menu_setting.setOnClickListener(mOnClickListener);
        // 更多选项关闭页面
        player_more_menu_close.setOnClickListener(mOnClickListener);

        // 播放选项页 下的按钮区域
        player_more_menu_soft_play.setOnClickListener(mOnClickListener);
        player_more_menu_image_flip.setOnClickListener(mOnClickListener);
        player_more_menu_loop_ab.setOnClickListener(mOnClickListener);
        player_more_menu_timed_close.setOnClickListener(mOnClickListener);
        player_more_menu_surface_rotation.setOnClickListener(mOnClickListener);
        player_more_menu_float_player.setOnClickListener(mOnClickListener);
        player_more_menu_speech_to_text.setOnClickListener(mOnClickListener);

        // 播放速度布局的seekbar
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // 播放速度布局的重置
        speed_restore.setOnClickListener(mOnClickListener);
        // 播放速度布局的设置
        speed_set.setOnClickListener(mOnClickListener);
        // 播放速度布局的快进快退
        setting_speed_jump_interval.setOnClickListener(mOnClickListener);
        // 播放速度快速切换
        speed_quick_switch_ly.setOnClickListener(mOnClickListener);

        // 播放速度应用范围：不应用
        speed_apply_to_no_video.setOnClickListener(mOnClickListener);
        // 播放速度应用范围：所有视频
        speed_apply_to_all_video.setOnClickListener(mOnClickListener);
        // 播放速度应用范围：单个视频
        speed_apply_to_single_video.setOnClickListener(mOnClickListener);

        // 循环
        player_more_menu_no_loop.setOnClickListener(mOnClickListener);
        player_more_menu_loop_list.setOnClickListener(mOnClickListener);
        player_more_menu_loop_single.setOnClickListener(mOnClickListener);
        player_more_menu_single_play.setOnClickListener(mOnClickListener);
        player_more_menu_loop_random.setOnClickListener(mOnClickListener);

        // 设置屏幕旋转
        setting_play_screen_rotation_auto.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_portrait
                .setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_landscape
                .setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_forbidden
                .setOnClickListener(mOnClickListener);

        setting_play_volume_key_setting_volume
                .setOnClickListener(mOnClickListener);
        setting_play_volume_key_setting_progress
                .setOnClickListener(mOnClickListener);

        // 设置快进时间
        setting_fast_forward_time_layout.setOnClickListener(mOnClickListener);
        // 设置后台播放
        setting_background_play_after_screen_off
                .setOnClickListener(mOnClickListener);
        setting_background_play.setOnClickListener(mOnClickListener);
        setting_background_play_close.setOnClickListener(mOnClickListener);

        setting_play_close_screen_rotation_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_forward_rewind_longpress_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_btn_longpress_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_bar_auto_hide_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_lock_btn_hide_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_volume_brightness_system
                .setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_single
                .setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_last
                .setOnClickListener(mOnClickListener);

        setting_play_save_play_time_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_show_play_time
                .setOnCheckedChangeListener(onCheckedChangeListener);

        setting_soft_default_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_automatically_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_home_key_float_player_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);

        // 画面比例：默认 或 上次
        setting_play_save_ratio_by_default
                .setOnClickListener(mOnClickListener);
        setting_play_save_ratio_by_last.setOnClickListener(mOnClickListener);

        setting_play_play_automatically_layout
                .setOnClickListener(mOnClickListener);
    }

    /**
     *
     * @param isPlayer
     *            检测加载信息布局是播放还是设置布局
     *
     */
    void changeMoreMenuView(boolean isPlayer) {
        // Requires initMoreMenuView to have run first, because every view used here is bound
        // there. currentVideoData, dataSetting and dataGlobalSetting must also be non-null. By the
        // time this runs, the checkboxes already have onCheckedChangeListener attached. Any
        // setChecked below that changes a box's state therefore fires that listener, unlike the
        // setup in initMoreMenuView.
        player_more_menu_setting.setVisibility(View.VISIBLE);
        player_more_menu_setting_bar.setVisibility(View.VISIBLE);
        player_more_menu_play.setVisibility(View.VISIBLE);
        player_more_menu_play_bar.setVisibility(View.VISIBLE);

        // 检测加载信息布局是播放还是设置布局
        if (isPlayer) {
            // Exactly one tab is highlighted in main_color with its bar filled, while the other is
            // white with a transparent bar. Only the matching content layout stays visible.
            player_more_menu_play
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
            player_more_menu_play_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(R.color.main_color));
            player_more_menu_setting
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
            player_more_menu_setting_bar
                    .setBackgroundColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.transparent));

            // Play layout shown and setting layout gone. The two are never visible at the same
            // time.
            player_more_menu_play_layout.setVisibility(View.VISIBLE);
            player_more_menu_setting_layout.setVisibility(View.GONE);
        } else {

            player_more_menu_setting
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
            player_more_menu_setting_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(R.color.main_color));
            player_more_menu_play
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
            player_more_menu_play_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(
                                    R.color.transparent));

            // The reverse of the play branch: the setting layout is shown and the play layout is
            // gone.
            player_more_menu_play_layout.setVisibility(View.GONE);
            player_more_menu_setting_layout.setVisibility(View.VISIBLE);
        }

        // Only decode_mode_soft shows the soft-decode entry as on. Every other decode mode is
        // shown as off.
        if (currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_soft) {// 软解码
            player_more_menu_soft_play_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
            player_more_menu_soft_play_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
        } else {// 硬解码
            player_more_menu_soft_play_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
            player_more_menu_soft_play_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
        }

        // The flip entry mirrors currentVideoData.isFlip(): the on icon with main_color text, or
        // the off icon with white text.
        if (currentVideoData.isFlip()) {
            player_more_menu_image_flip_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
            player_more_menu_image_flip_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
        } else {
            player_more_menu_image_flip_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
            player_more_menu_image_flip_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
        }

        // 定时关闭与播放速度布局
        if (isClosedAfterCurrentOne && closedTime <= 0) {
            // The title is replaced only when closing is tied to the end of the current video and
            // no countdown (closedTime <= 0) is set. Otherwise the title is left untouched rather
            // than reset.
            player_more_menu_timed_close_title
                    .setText(getResources().getString(
                            R.string.dialog_time_closed_after_this_video));
        }
        // The bar and its label are refreshed from playSpeed each time the menu is shown, so they
        // follow any change made since the last call.
        player_speed_seekbar.setProgress(playSpeed);
        // Always two decimals. For example, the starting speed 1f is shown as "1.00x" and 0.5f as
        // "0.50x".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String speed = df.format(playSpeed);//返回的是String类型
        String speed_tip = speed + "x";
        player_speed_seekbar_text.setText(speed_tip);
        // The speed label is reset to white on every refresh.
        player_speed_seekbar_text.setTextColor(getResources().getColor(
                R.color.white));

        // The value is concatenated into a String so that setText receives text. A bare int
        // argument would resolve to setText(int), which looks the number up as a string resource
        // id.
        speed_jump_interval.setText(dataSetting.getSpeedJumpInterval() + "");
        // This comes from the global setting, not the per-player dataSetting.
        speed_quick_switch
                .setChecked(dataGlobalSetting.isSpeedShortcutWindowVisible());

        changeSpeedSaveSettingView();
        // 更新屏幕旋转加载信息
        changeRotationModeView(dataSetting.getScreenRotationSettingIndex());

        // 更新音量键设置加载信息
        changeVolumeKeySettingView(dataSetting.getVolumeKeySettingIndex());

        // Converted to a String for the same reason: a bare int would be treated as a resource id
        // by setText(int).
        setting_fast_forward_time.setText(dataSetting.getFastForWardTime()
                + "");

        changeHomeKeySettingView(dataSetting.getHomeKeySettingIndex());

        changeVolumeBrightnessSaveSettingView(dataSetting
                .getBrightnessSaveSettingIndex());

        // Each of the following checkboxes mirrors one dataSetting flag and is rewritten on every
        // call.
        setting_play_close_screen_rotation_checkbox.setChecked(dataSetting
                .isLockScreenOrientation());

        changeBackgroundPlaySettingView();

        setting_forward_rewind_longpress_checkbox.setChecked(dataSetting
                .isOpenForwardAndRewindLongpress());

        setting_play_btn_longpress_checkbox.setChecked(dataSetting
                .isOpenPlayBtnLongpress());

        setting_operation_bar_auto_hide_checkbox.setChecked(dataSetting
                .isAutoHideOperationBar());

        setting_lock_btn_hide_checkbox.setChecked(dataSetting
                .isHideLockButton());
        // The lock-hide tip is visible only while the lock button is set to hidden, and gone
        // otherwise.
        if (dataSetting.isHideLockButton()) {
            setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
        } else {
            setting_lock_btn_hide_tip.setVisibility(View.GONE);
        }

        setting_play_save_play_time_checkbox.setChecked(dataSetting
                .isSavePlayTime());
        setting_play_show_play_time.setChecked(dataSetting.isShowPlayTime());

        setting_soft_default_checkbox.setChecked(dataSetting
                .isSoftDecodeDefault());

        // Checked only when the home-key setting index is 0. Any other index leaves it unchecked.
        // The same index also drives changeHomeKeySettingView above.
        setting_operation_home_key_float_player_checkbox
                .setChecked(dataSetting.getHomeKeySettingIndex() == 0);

        // Runs last, after the speed bar, label and speed save options above have been refreshed.
        checkSpeedSettingIsDefault();
    }

	private int applyPlaybackSpeed(float targetSpeed, boolean allowSoftDecodeFallback) {
		MoboVideoView mMoboVideoView = this.mMoboVideoView;
		if (mMoboVideoView == null) {
			return 1;
		}
		int speedResult = mMoboVideoView.trySetPlayMultiplier(targetSpeed);
		// The view is re-read from the field, so the decoder switch is skipped if the player
		// instance was replaced during trySetPlayMultiplier. Result 2 means the speed needs soft
		// decoding; any other result is returned unchanged.
		if (speedResult == 2 && allowSoftDecodeFallback && mMoboVideoView == this.mMoboVideoView
				&& currentVideoData != null) {
			int currentDecodeMode = mMoboVideoView.getDecodeMode();
			if (currentDecodeMode != MoboVideoView.decode_mode_soft) {
				// 切软解
				currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
				// 执行切换
				cancelTimer();
				mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
			}
		}
		return speedResult;
	}

	private float getEffectivePlaybackSpeed() {
		return isLongPressSpeedActive ? LONG_PRESS_PLAY_SPEED : playSpeed;
	}

	private void startLongPressSpeed() {
		if (isLongPressSpeedActive || isCut || uiLockState == UI_STATE_LOCKED || isSwitchingVideo) {
			return;
		}
		// 0: playing
		if (playerState != STATE_PLAY || currentVideoData == null || mMoboVideoView == null) {
			return;
		}
		if (!mMoboVideoView.isPrepared() || checkIsFuYouCourse()) {
			return;
		}

		// Cancel any pending hide so the indicator is not hidden right after it is shown.
		cancelCenterInfoHide();
		playSpeedBeforeLongPress = playSpeed;
		isLongPressSpeedActive = true;
		// Save the user's speed first so release can put it back; the flag is set before applying
		// so getEffectivePlaybackSpeed already reports 2.0.
		isLongPressSpeedAwaitingSoftDecode = false;

		int result = applyPlaybackSpeed(LONG_PRESS_PLAY_SPEED, true);
		if (result == 0) {
			showLongPressSpeedIndicator();
		} else if (result == 2) {
			// speed takes effect after switching to soft decode
			isLongPressSpeedAwaitingSoftDecode = true;
		} else {
			isLongPressSpeedActive = false;
			return;
		}

		if (player_normal_touch_view != null) {
			player_normal_touch_view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	private boolean finishLongPressSpeed(boolean restorePreviousSpeed) {
		if (!isLongPressSpeedActive) {
			return false;
		}
		// Snapshot both values before the flags are cleared below.
		boolean wasAwaitingSoftDecode = isLongPressSpeedAwaitingSoftDecode;
		float targetSpeedAfterRelease = playSpeedBeforeLongPress;
		isLongPressSpeedActive = false;
		isLongPressSpeedAwaitingSoftDecode = false;
		isLongPressSpeedIndicatorVisible = false;
		longPressSpeedIndicatorShownAtMs = 0;
		centerInfoShowElapsedMs = 0;
		if (player_normal_center_info_layout != null) {
			player_normal_center_info_layout.setVisibility(View.GONE);
		}
		// Restore is skipped while waiting on the soft-decode switch, and also when the player is
		// not prepared.
		if (restorePreviousSpeed && !wasAwaitingSoftDecode
				&& mMoboVideoView != null && mMoboVideoView.isPrepared()) {
			applyPlaybackSpeed(targetSpeedAfterRelease, true);
		}
		// True only if a long press was active, so the caller can tell whether this release ended
		// one.
		return true;
	}

	private void showLongPressSpeedIndicator() {
		if (player_normal_center_info_layout == null) {
			return;
		}
		cancelCenterInfoHide();
		isLongPressSpeedIndicatorVisible = true;
		longPressSpeedIndicatorShownAtMs = SystemClock.uptimeMillis();
		centerInfoShowElapsedMs = 0;
		player_normal_center_info_image.setVisibility(View.GONE);
		player_normal_center_info_txt.setVisibility(View.VISIBLE);
		// Fixed text, matching the 2.0 returned by getEffectivePlaybackSpeed during a long press.
		player_normal_center_info_txt.setText("2.00x");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
	}

	private void scheduleGestureInfoHide() {
		// Pending hides are removed first, so repeated gestures restart the 1 s delay instead of
		// stacking callbacks.
		cancelGestureInfoHide();
		mHandler.postDelayed(hideCenterInfoRunnable, 1000L);
		mHandler.postDelayed(hideSeekInfoRunnable, 1000L);
	}

	private void cancelGestureInfoHide() {
		cancelCenterInfoHide();
		mHandler.removeCallbacks(hideSeekInfoRunnable);
	}

	private void cancelCenterInfoHide() {
		mHandler.removeCallbacks(hideCenterInfoRunnable);
	}

	void refreshCloseTimed() {
		// Post-decrement: the old value is tested and the decremented value is shown. Example:
		// 3725 becomes 3724 and shows "1:2:4", with no zero padding.
		if (closedTimeCountdown-- >= 0) {
			long timed_close_hour = closedTimeCountdown / 3600;
			long timed_close_minute = (closedTimeCountdown % 3600) / 60;
			long timed_close_second = (closedTimeCountdown % 3600) % 60;
			if (player_more_menu_timed_close_title != null) {
				player_more_menu_timed_close_title.setText(timed_close_hour + ":" + timed_close_minute + ":" + timed_close_second);
			}
		}
	}

	void checkSpeedSettingIsDefault() {
		// The restore button is disabled only when every speed setting is at its default. 0.25f is
		// exact in float, so == is reliable here.
		if (playSpeed == 1 && !dataGlobalSetting.isSpeedShortcutWindowVisible() && !dataGlobalSetting.isUseSameSpeed()
				&& dataSetting.getSpeedJumpInterval() == 0.25f && !dataSetting.isSavePlaySpeed()) {
			speed_restore.setTextColor(getResources().getColor(R.color.player_dialog_text_color));
			speed_restore.setBackgroundResource(R.drawable.btn_rectangle_dark);
			speed_restore.setClickable(false);
		} else {
			speed_restore.setTextColor(getResources().getColor(R.color.white));
			speed_restore.setBackgroundResource(R.drawable.btn_rectangle_white);
			speed_restore.setClickable(true);
		}
	}

	void rotate90() {
		mMoboVideoView.rotateCounterClockwise90();
		// Rescaled after the rotation so the frame fits its new orientation.
		changeScale(false);
	}

	void closeAd() {
		
	}

	void probeHttpUrl() {
		// Runs off the UI thread; all exceptions are swallowed.
		new Thread() {
			public void run() {
				try {
					// 是否是加密视频
					if (LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this).isEncryptType(currentVideoPath)) {
						LocalVideoProbe localVideoProbe = new LocalVideoProbe(mMoboVideoView);
						localVideoProbe.probe(currentVideoData);
					}
				} catch (Exception e) {

				}
			};
		}.start();

	}

	boolean checkIsFuYouCourse() {
		if (currentVideoPath == null) {
			return false;
		}
		// A prefix match; a null path counts as not matching. Long-press speed is disabled for
		// these paths.
		if (currentVideoPath.startsWith("http://course.example")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindow) {
		super.onMultiWindowModeChanged(isInMultiWindow);
		if (isInMultiWindow) {
			// Float-window mode is left when the activity enters multi-window mode.
			if (isInMultiWindowMode() && isFloatWindowMode) {
				changeToNormalPlayer();
			}
			if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
				dialogSubtitle.cancelDialog();
			}
			if (dialogAudioChannel != null && dialogAudioChannel.isShowing()) {
				dialogAudioChannel.cancelDialog();
			}
			if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
				dialogScreenshot.cancelDialog();
			}
			if (dialogDLNA != null && dialogDLNA.isShowing()) {
				dialogDLNA.cancelDialog();
			}
			// Closed through a simulated click, so the close button's own handler does the
			// cleanup.
			if (hasABLoopViewVisible) {
				player_normal_close_ab_loop.performClick();
			}
			invisiblePopWindow();
		}
	}

	void shareFiles(final ArrayList<String> files) {
		final ArrayList<File> filePathList = new ArrayList<>();
		imageUris.clear();

		long totalSize = 0;
		for (String path : files) {
			File file = new File(path);
			filePathList.add(file);
			if (file.exists()){
				totalSize += file.length();
			}
		}
		// 100 * 1024 * 1024 = 104857600 bytes, which fits in int. Paths that do not exist are
		// still passed to FileShare but add nothing to the size.
		if(totalSize > 100 * 1024 * 1024){
			// 超过100M
			DialogDelete dialogBigFile = new DialogDelete(ActivityPlayerNormal.this);
			dialogBigFile.setMessage(getString(R.string.local_share_note));
			dialogBigFile.setDialogActionListener(new DialogLibBase.DialogActionListener() {
				@Override
				public void onAction(int dialogId, int action, HashMap<String, Object> map) {
					// Action 1 shares anyway; action 2 clears the URI list.
					if(action == DialogLibBase.ACTION_ID_OK){
						new FileShare(filePathList, null, ActivityPlayerNormal.this);
					}else if(action == DialogLibBase.ACTION_ID_CANCEL){
						imageUris.clear();
					}
				}
			});
			dialogBigFile.showDialog();
		} else {
			Log.d("FileShare", "size:" + totalSize);
			// An empty list shares nothing.
			if(!filePathList.isEmpty()){
				new FileShare(filePathList, null, ActivityPlayerNormal.this);
			}
		}
	}

	void showAd() {

	}

	void showFeedbackDialog() {

	}

	boolean checkBluetoothKeyBroad() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without BLUETOOTH_CONNECT, false is returned before any paired devices are read.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		boolean hasKeyBroad = false;
		if(pairedDevices != null && !pairedDevices.isEmpty()) {
			for(BluetoothDevice bt: pairedDevices) {
				String deviceName = bt.getName();
				BluetoothClass bluetoothClass = bt.getBluetoothClass();
				if(bluetoothClass.getDeviceClass() == BluetoothClass.Device.PERIPHERAL_KEYBOARD) {
					// camera shutter remotes are not counted as keyboards
					if (!deviceName.toLowerCase().contains("shutter")) {
						hasKeyBroad = true;
					}
				}
			}
		}
		return hasKeyBroad;
	}

	private void showSpeedInputDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_number_input, null);
		EditText et = (EditText) dialogView.findViewById(R.id.et_number);
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et.setFilters(new InputFilter[]{
				(source, start, end, dest, dstart, dend) -> {
					// The candidate text is rebuilt from the edit, so pasted or inserted text is
					// checked too. Only digits with an optional point and at most two decimals
					// pass; "" and "." are accepted here.
					String newText = dest.subSequence(0, dstart).toString() +
							source.subSequence(start, end) +
							dest.subSequence(dend, dest.length()).toString();
					if (newText.matches("^\\d*(\\.\\d{0,2})?$")) {
						return null; // allow
					}
					return "";
				}
		});
		et.setHint("范围 0.25 ~ 3.00（两位小数）");
		// 预填当前速度（两位小数）
		String currentSpeedText = new DecimalFormat("0.00").format(playSpeed);
		et.setText(currentSpeedText);
		et.setSelection(et.getText().length());

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("设置倍速")
				.setView(dialogView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", null)
				.create();

		dialog.setOnShowListener(d -> {
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				String txt = et.getText().toString().trim();
				if (txt.isEmpty()) {
					et.setError("请输入倍速");
					return;
				}

				try {
					BigDecimal raw = new BigDecimal(txt);
					// compareTo ignores scale, so "3" and "3.00" both pass, and the bounds are
					// inclusive. A lone "." fails BigDecimal parsing and reaches the catch below.
					if (raw.compareTo(SPEED_MIN) < 0 || raw.compareTo(SPEED_MAX) > 0) {
						et.setError("范围应在 0.25 ~ 3.00");
						return;
					}
					// The filter already limits input to two decimals, so this rounding normally
					// changes nothing.
					float custom = raw.setScale(2, RoundingMode.HALF_EVEN).floatValue();
					applyCustomSpeed(custom);
					dialog.dismiss();
				} catch (NumberFormatException e) {
					et.setError("格式不正确");
				}
			});

			// auto open
			et.requestFocus();
			// The keyboard request is posted so it runs after the focus change has been handled.
			et.post(() -> {
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			});
		});

		dialog.show();
	}

	private void applyCustomSpeed(float custom) {
		// The speed is saved both globally and on the current video before it is applied to the
		// player.
		this.playSpeed = custom;
		dataGlobalSetting.setGlobalPlaySpeed(this.playSpeed);

		if (currentVideoData != null) {
			currentVideoData.setPlaySpeed(this.playSpeed);
		}

		// 应用到播放器
		applyPlaybackSpeed(this.playSpeed, true);

		// 同步 SeekBar
		if (player_speed_seekbar != null) {
			player_speed_seekbar.setProgress(this.playSpeed);
		}

		// 同步文本（两位小数 + x）
		String s = new DecimalFormat("0.00").format(this.playSpeed);
		if (player_speed_seekbar_text != null) {
			player_speed_seekbar_text.setText(s + "x");
		}

		// 收起浮层
		if (player_speed_layout != null) {
			player_speed_layout.setVisibility(View.GONE);
		}

		// Run last, because it reads the updated playSpeed.
		checkSpeedSettingIsDefault();
	}

	private int dp(int v) {
		// Rounds half up. Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int)(v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 横屏紧凑化 */
	private void compactLandscapeBar(ViewGroup bar) {
		// 1) 去掉 divider
		try {
			if (bar instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) bar;
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
				ll.setDividerDrawable(null);
			}
		} catch (Throwable ignore) {}

		// 2) 边距+占位+权重
		final int pad = dp(8);     // 内边距
		final int m   = dp(8);     // 每个按钮之间的间距

		// 栏两侧padding收紧
		bar.setPadding(pad, bar.getPaddingTop(), pad, bar.getPaddingBottom());

		// 3) 隐藏外层占位 Space
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Space children are hidden first, so the margin pass below skips them.
			View c = bar.getChildAt(i);
			if (c instanceof Space) {
				c.setVisibility(View.GONE);
			}
		}

		// 4) 给所有可见控件写入排布参数
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) continue;

			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				// 让每个按钮自适应内容宽度
				llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				llp.weight = 0f;
				// Only the left margin is used as the gap, so the next loop removes it from the
				// first visible child to keep the bar flush with its padding.
				llp.leftMargin = m; llp.rightMargin = 0;
				child.setLayoutParams(llp);
			} else if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				mlp.leftMargin = m; mlp.rightMargin = 0;
				child.setLayoutParams(mlp);
			}
		}

		// 5) 第一个可见子项去掉左边距
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) continue;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
				child.setLayoutParams(lp);
			}
			// Stops after the first visible child, whatever its layout params type.
			break;
		}
	}

	/**
	 * 监听打电话，来电去电
	 */
	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// player state 0: playing, 1: paused
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.e("", "TelephonyManager CALL_STATE_IDLE......");
					// Resume only if playback was running before the call and is paused now.
					// Recording the paused state on ringing or off-hook keeps idle from resuming a
					// video the user had paused.
					if (lastPlayerState == STATE_PLAY && playerState == STATE_PAUSE) {
						startPlay();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (playerState == STATE_PLAY) {
						pausePlay();
					} else if (playerState == STATE_PAUSE) {
						lastPlayerState = playerState;
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					if (playerState == STATE_PAUSE) {
						lastPlayerState = playerState;
					}
					break;
			}
		}

	}

	/**
	 * thread for Notification of Cutting Video
	 *
	 */
	class NotifiyThread extends Thread {
		String name = null;
		Notification notification;

		int progress = 0;

		public NotifiyThread(Notification notification, int progress) {
			// The file name after the last "/"; with no "/", lastIndexOf gives -1 and the whole
			// path is used.
			name = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.notification = notification;
			this.progress = progress;
		}

		@Override
		public void run() {
			if(progress < 100){
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + name);

				notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100,progress, false);
				notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, progress+"%");

				Intent intent = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
				intent.putExtra("notice", cutVideoSavePath);
				intent.putExtra("currentClass", "CM");
				// FLAG_CANCEL_CURRENT replaces an earlier pending intent, so the clear button
				// always carries the current save path.
				PendingIntent pi_clear = PendingIntent.getBroadcast(ActivityPlayerNormal.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, pi_clear);
			}else{
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_finished_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, getString(R.string.mbo_cutvideo_finished_to_cut_document, name));
				try{
					Intent i = new Intent(ActivityPlayerNormal.this, ActivityPlayerNormal.this.getClass());
					// A unique action keeps this Intent from matching earlier ones, so each
					// finished notification gets its own PendingIntent.
					i.setAction(String.valueOf(System.currentTimeMillis()));
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //加入 activity 标记位
					PendingIntent contentIntent = PendingIntent.getActivity(ActivityPlayerNormal.this, 0, i, PendingIntent.FLAG_IMMUTABLE);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try{
				// The id comes from the file name, so progress updates for one file replace the
				// same notification.
				manager.notify(name.hashCode(), notification); //id 不同生成的 notification 就不同
			}catch(Exception e){

			}
		}
	}

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        int lastOrientation = -1;
        int w, h;
        int lastX = 0, lastY = 0, accumDx = 0;
        int scrolledXTimes, scrolledYTimes;
        int adjustHeight = 0;

        int progressAdjustLevel;
        int maxLevel0_y, maxLevel1_y, maxLevel2_y;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isCut || uiLockState == UI_STATE_LOCKED) {
                return true;
            }
            if (playerState == STATE_PAUSE) {
                startPlay();
            } else {
                pausePlay();
            }
            return super.onDoubleTap(e);
        }

        /**
         * A null event leaves zeros, which the scroll code treats as "no previous sample".
         */
        void resetTracking(MotionEvent ev) {
            accumDx = 0;
            lastX = ev == null ? 0 : (int)ev.getX();
            lastY = ev == null ? 0 : (int)ev.getY();
            scrolledXTimes = 0;
            scrolledYTimes = 0;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // A long-press speed change suppresses all scroll handling.
            if (isCut || isLongPressSpeedActive) {
                return true;
            }

            //横向,direction=1,纵向是0
            int direction=0;
            int disy = (int)e2.getY(); //当前事件y
            int currentX = (int)e2.getX();//当前事件x
            float xDis = e2.getX() - e1.getX(); //X方向总距离
            float yDis = e2.getY() - e1.getY(); //y方向总距离

            // Direction comes from the total travel since the gesture began, not the per-event
            // dx/dy. The near-zero x test comes first so the ratio never divides by zero. Equal
            // travel on both axes counts as horizontal.
            if (Math.abs(xDis) < 0.001) { //防止为0除
                direction = 0;
            } else if (Math.abs(yDis) < 0.001) {
                direction = 1;
            } else if (Math.abs(yDis / xDis) > 1.0) { //当前为纵向滚动
                direction = 0;
            } else {
                direction = 1;                    //横向滚动，即快进快退
            }

            // lastOrientation starts at -1, so the first scroll always computes these values.
            // Width and height swap in portrait.
            if (lastOrientation != getResources().getConfiguration().orientation) {      //横屏与竖屏各种参数的设定
                lastOrientation = getResources().getConfiguration().orientation;
                //横屏参数
                if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    h=GlobalUtils.screenHeight;
                    w=GlobalUtils.screenWidth;
                } else {
                    h=GlobalUtils.screenWidth;
                    w=GlobalUtils.screenHeight;
                }

                int top_bar_height=player_normal_top_layout.getHeight();
                int ctrl_bar_height=player_normal_bottom_layout.getHeight();

                //减去虚拟按键高度
                adjustHeight =
                        h
                                - Global.getScreentHeightChanged(ActivityPlayerNormal.this)
                                - Global.getStatusBarHeight(ActivityPlayerNormal.this)
                                - top_bar_height
                                - ctrl_bar_height;

                //计算各个档控制的纵坐标阈值
                maxLevel0_y = top_bar_height+Global.getStatusBarHeight(ActivityPlayerNormal.this);
                maxLevel1_y = maxLevel0_y+adjustHeight/3;
                // The usable height is split into thirds. For example, a 100 px top bar, 60 px
                // status bar and adjustHeight of 900 give thresholds 460 and 760. Multiplying
                // before dividing keeps 2/3 from truncating to 0.
                maxLevel2_y = maxLevel0_y+adjustHeight*2/3;
                accumDx = 0;
                // Positions from the old layout must not produce a delta in the new one.
                lastX = 0;
                lastY = 0;
            }

            // The left quarter changes brightness and the right quarter changes volume. The middle
            // half does nothing, but lastY is still updated.
            if (direction == 0) { //纵向滚动，调节音量或屏幕亮度
                if (e2.getX() < w / 4.0F) {
                    // Only every third vertical event adjusts brightness or volume. The counter
                    // wraps at 10000, which is not a multiple of 3, so 9999 and 0 both adjust.
                    if (scrolledYTimes % 3 == 0) {//调节代码区
                        if (uiLockState == UI_STATE_UNLOCKED) {
                            // As with lastX, zero means no previous sample. lastY - disy is
                            // positive when the finger moves up, because screen y grows downward.
                            if (lastY != 0) {
                                changeBrightness(lastY-disy);
                            }
                        }
                    }
                } else if (e2.getX() > (w * 3 / 4.0F)) {
                    if (scrolledYTimes % 3 == 0) {
                        if (uiLockState == UI_STATE_UNLOCKED) {
                            if (lastY != 0) {
                                changeVolume(lastY - disy);
                            }
                        }
                    }
                }
                lastY = disy;
                scrolledYTimes = (scrolledYTimes+1)%10000;
            } else { //快进，快退
                progressAdjustLevel = 0;
                // Level 0 also covers the top bar and status bar area above maxLevel0_y.
                if (disy <= maxLevel1_y) {
                    progressAdjustLevel = 0;
                }else if(disy <= maxLevel2_y) {
                    progressAdjustLevel = 1;
                } else {
                    progressAdjustLevel = 2;
                }

                if (uiLockState != UI_STATE_UNLOCKED) {
                    return true;
                }
                // Zero in lastX means "no previous sample", so the first horizontal event only
                // records its position. A touch exactly at x=0 is also treated as unset.
                if(lastX==0){
                    lastX = currentX;
                    return true;
                }else{
                    accumDx+=(currentX - lastX);
                    lastX = currentX;
                }

                // Small moves add up until they reach 14 px and then fire once. For example, steps
                // of 5, 5 and 5 give accumDx=15, which calls changeProgress(15, level) and resets
                // the total to 0.
                if (Math.abs(accumDx) >= 14) {
                    changeProgress(accumDx,progressAdjustLevel);
                    accumDx = 0;
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isCut) {
                if (getWindow().getDecorView().isShown()) {
                    controlSystemBar(false);
                    setVideoCutBottomLayoutFull();
                }
            } else if (uiLockState != UI_STATE_LOCKED) {
                // An open more-menu is closed first instead of toggling the main UI.
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                } else {
                    exchangeMainUIVisible(!isMainUIVisible);
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            startLongPressSpeed();
        }
    }

    private class HomeKeyBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";

        static final String SYSTEM_HOME_KEY = "homekey";

        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if(isActivityStopped)return;
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // Home 键
                        Intent backHomeIntent = new Intent();
                        // This broadcast goes out before the course check, so it is sent even when
                        // the activity then finishes.
                        backHomeIntent.setAction("ACTION_HOME_KEY_PRESSED");
                        sendBroadcast(backHomeIntent);
                        if (checkIsFuYouCourse()) {
                            finish();
                            return ;
                        }

                        Log.d("[home]", dataSetting.getHomeKeySettingIndex()+" "+hasFloatWindowButtonClicked);
                        // The permission service is started, but the switch to the float player
                        // goes ahead regardless. In multi-window mode the early return leaves
                        // hasFloatWindowButtonClicked set.
                        if (dataSetting.getHomeKeySettingIndex() == 0 || hasFloatWindowButtonClicked) {
                            if(!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)){
                                Intent perissionCheckServiceIntent=new Intent(ActivityPlayerNormal.this,OverlayPermissionCheckService.class);
                                perissionCheckServiceIntent.putExtra("command_show_over_permission_ui",true);
                                startService(perissionCheckServiceIntent);
                            }
                            if (!isFloatWindowMode) {
                                if (isInMultiWindowMode()) {
                                    return;
                                }
                                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_floating_window_by_home", 1, 0);
                                Log.d("[home]", "changeToFloatPlayer...");
                                changeToFloatPlayer();
                            }
                            if (hasFloatWindowButtonClicked) {
                                hasFloatWindowButtonClicked = false;
                            }
                        } else if(dataSetting.getHomeKeySettingIndex() ==1
								|| dataSetting.getHomeKeySettingIndex() == 2) {
                        }else if(dataSetting.getHomeKeySettingIndex() == 3){

                        }
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }
            }
        }

    }
}
