package com.talrolio.android.nil;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.weiqian.RecordLib;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.PlayerScaleViewLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import java.util.ArrayList;
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;

public class SystemPlayer extends BaseActivity implements
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

    private IDanmakuView mDanmakuView;


    SurfaceHolder surfaceHolder;
    private int videoHeight;
    private int videoWidth;

    public static MediaPlayer mSysMp = null;

    SurfaceView mSysSufView;

    Timer mTimer;

    AudioManager audioManager;
    float currenVolume;// 当前音量
    float currentLight;// 当前系统亮度
    WindowManager.LayoutParams lp;// 调节屏幕亮度

    boolean isPlayerSeekBarTracking = false;

    private long mStartTime = 0L;
    boolean mShownPlayContollerPanel = true;
    int displayMode = 0;
    OrientationEventListener mOrientationEventListener = null;
    public RelativeLayout smallVideoView = null;
    FrameLayout smallVideoViewLayout = null;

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
            displayMode = 0;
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


    private boolean hasNext = false;
    boolean isDestroied = false;


    String fileName = "";
    boolean needMiniVideoWindow = true;
    boolean decodeError = false;


    PhoneScreenReceiver mPhoneScreenReceiver = null;


    MarqueeText tvFileName;
    TextView tvMessage;
    SeekBar playerSeekBar;
    QuickSeekView player_seek_image;
    CutScrollAdapter cut_scroll_adapter;
    ImageButton btnPlay;
    TextView scale_tip;
    private TextView tvCurrTime;
    private int seekingPanelTime;
    private ImageView iviewLight;// 亮度image
    private TextView tvLight;// 亮度百分比
    private TextView tvVolume;// 音量百分比
    private FrameLayout flLight;
    private RelativeLayout flLockPanel;
    private RelativeLayout flVoice;
    Button cut_play;
    private int seekIngTime = 0;// 滑动时快进or快退时长
    ImageView unLockScreen = null;
    WindowManager windowManager = null;
    RelativeLayout lockLayout = null;
    ImageView unlock = null;

    IntentFilter filter = null;
    long subtitleLoadDely = 0L;
    private SubtitleLib mSubtitle;
    private BatteryInfo mBatteryInfo;
    WeiqianImageView mWeiqianImageView = null;
    RecordLib mRecordLib = null;
    public int lastType = 0;


    PlayerScaleViewLib mPlayerScaleViewLib = null;
    HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;

    ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<>();
    int playingIndex = 0;
    int i = 1;


    int bottomBarTime = 0;
    int currentTime = 0;


    PowerManager.WakeLock mWakeLock = null;
    boolean isScrrenOn = false;
    boolean decodeAudioBySoft = false;

    private boolean mLockScreen = false;
    PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;
    int lastState = -1;
    PopupWindow morePopupWindow;


    @Override
    public void onPause() {
        super.onPause();
        // Captures the state before the pause below changes it, so it can be restored later.
        lastState = playerState;
        if (!Global.playWhileScreenOff) {
            try {
                // Only a playing player (state 1) is toggled; a paused or not-yet-started one is
                // left alone.
                if (playerState == 1) {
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
            intent.putExtra("result", -1);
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
            if (decode_audio_state != -1) {
                if (decode_audio_state != 3) {
                    stopDecodeAudio();
                }
            }
        }
    }

    /**
     * 1 playing, 0 paused, 2 not started yet; anything other than 1 is treated as "start" by
     * switchPlayState().
     */
    int playerState = 2;

    void switchPlayState() {
        bottomBarTime = 0;
        // An exception before the state assignment leaves playerState and the button images
        // unchanged.
        try {
            if (playerState != 1) {
                enableScreenOnSetting();
                mSysMp.start();
                danmakuResume();


                // Audio decode state 2 is resumed on start and state 1 is paused on pause.
                if (decode_audio_state == 2) {
                    startDecodeAudio();
                }

                playerState = 1;
                btnPlay.setImageResource(R.drawable.video_player_control_pause_h);
                cut_play.setBackgroundResource(R.drawable.btn_pause);

                sendMessage(2, 1);

            } else {
                sendMessage(1, 1);
                releaseScreenOnSetting();
                // The paused position is kept in milliseconds.
                mStartTime = mSysMp.getCurrentPosition();

                mSysMp.pause();
                danmakuPause();


                if (decode_audio_state == 1) {
                    pauseDecodeAudio();
                }


                playerState = 0;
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

    public static int decode_audio_state = -1;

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

    int volume = 0;// 调节声音时用的
    int volumeShowTime = 0;
    int lightShowTime = 0;// 调节亮度时显示百分比界面的时长

    LinearLayout llVolumeAndLight = null;

    private TextView tvSeekingTime, tvMidCurrentTime;
    private LinearLayout llMid;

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
        vmParams.format = 1;
        // The overlay carries the current brightness so that adding it does not change the screen
        // level.
        vmParams.screenBrightness = currentLight;
        vmParams.buttonBrightness = currentLight;
        vmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A system-alert window draws above other apps and needs the overlay permission.
        // NOT_FOCUSABLE lets key input pass to the window below.
        vmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置悬浮窗口长宽数据
        vmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        vmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 显示myFloatView图像
        lockLayout.setFocusable(false);
        windowManager.addView(lockLayout, vmParams);
    }

    private int mLockTipsHideTime = 0;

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

}
