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
    int speechToTextState = 0;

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
                        if (lastPlayerState == 0) {
                            startPlay();
                        }
                    }
                }
            }
        }
    }

}
