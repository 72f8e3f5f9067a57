package com.talrolio.android.nil;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PlaySpeedDialogCreateLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import java.util.ArrayList;
import java.util.HashMap;

public class CMPlayer extends BaseActivity {


    /**
     * Also sent as requestCode in the broadcast made when the small window closes.
     */
    public static int REQ_CODE_PLAYER = 1000 + 8751;
    /**
     * Static, so it is shared by every instance. Closing the small window sets it to null.
     */
    public static WindowManager mWindowManager = null;
    NativeSurfaceView mSurfaceView;
    /**
     * Starts at 2. The listeners treat 1 as playing and every other value as not playing.
     */
    int playerState = 2;


    ImageView play_mode;//播放模式按钮

    ImageView player_playlist_img;

    LinearLayout bottomBar = null;


    ImageView switch_subtitle;

    boolean isPlayerSeekBarTracking = false;
    MediaLibrary.MediaItem currentItem = null;
    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public RelativeLayout smallVideoView = null;
    ImageView small_video_window_contraller = null;
    ImageView smallPlay = null;
    boolean showingVideoWindow = false;
    ImageView smallLogo = null;
    boolean isGestureScrolling = false;
    LinearLayout toolsBar = null;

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
                        if (playerState == 1) {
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


    private SubtitleLib mSubtitle;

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
                if (playerState == 1) {
                    if (small_video_window_contraller != null)
                        small_video_window_contraller.setVisibility(View.GONE);
                    if (smallPlay != null)
                        smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
                    nativePlay();
                    danmakuResume();
                } else {
                    if (small_video_window_contraller != null) {

                        if (playerState == 1) {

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

                    Intent intent1 = null;
                    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                    intent1 = new Intent(CMPlayer.this, CMPlayer.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent1.setAction("android.intent.action.MAIN");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.addCategory("android.intent.category.LAUNCHER");
                    getApplicationContext().startActivity(intent1);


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
                        intent.putExtra("result", -1);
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
                    if (playerState == 1) {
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

    int lastState = 0;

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

                                showDialogs(2);
                                if (playerState == 1) {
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

    final int dialog_msg_no_wifi;
    final int dialog_msg_network_changed;
    final int dialog_msg_change_subtitle;


    AdCreateLib mAdCreateLib;

    AdIflytekCreateLib mAdIflytekCreateLib;
    View adView;
    AdCreateLib.OnAdLoadedListener mOnAdLoadedListener;
    private final int msg_show_ad;

    private final int msg_hide_ad;

    Handler mHandler;

    View.OnClickListener mOnClickListener;

    OpenSubtitleListener openSubtitleListener;

    DialogInterface.OnClickListener onClickListener;

    boolean isHomeKeyPressed;


    static NotificationManager manager = null;

    PopupWindow morePopupWindow;

    String[] speeds;
    int speedIndex;

    PlaySpeedDialogCreateLib.OnSpeedItemChangedListener mOnSpeedItemChangedListener;
    Dialog subtitleDialog;
    ProgressBar searchProgress;
    boolean isOutDismiss;
    ArrayList<OpenSubtitleData> subtitleList;

    Dialog barrageDialog;

    private boolean isloadedDanmaku;
    boolean isOpenBarrage;

    Dialog feedbackDialog;
    String feedback_content;

    Dialog audioChannelDialog;

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener;

    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener;

    public CutScrollView.CutOnScrollListener cutOnScrollListener;

    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener;

    Bitmap cutVideoImageBmp;

    CutListener mCutListener;

    float cutStartPoint;


    boolean isCut;

    boolean isCutSeek;


    boolean isCutPlay;

    boolean isCutReDraw;

    boolean is_show_cut_tip;

    boolean isOriginResolution;

    int cutCurrTime;

    PopupWindowCreateLib playModePopupWindow;
    public int play_recyle_mode;
    public int recyle_partly_start_time;
    public int recyle_partly_end_time;


    DialogClickListener mDialogClickListener;
    protected QuickSeekView.ProgressChangedListener mProgressChangedListener;

    Dialog cutTypeChooseDialog;
    int cutType;
    float default_step;
    String cutVideoSavePath;

    CommenCommandLibGif mCommenCommandLibGif;

    Dialog shareDialog;

    SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener;

    HashMap<String, Notification> notificationMap;

}
