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
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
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
import com.talrolio.android.view.AudioTrackDialogLib;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import java.util.ArrayList;
import java.util.HashMap;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {
    public static MediaPlayer mSysMp;
    public static WindowManager mWindowManager = null;
    static NotificationManager manager = null;
    /**
     * This is static, so the decode state is shared by every instance of the player.
     */
    public static int decode_audio_state = -1;
    SurfaceView mSysSufView;
    ImageView play_mode;
    ImageView player_playlist_img;
    ImageView switch_audio_track;
    ImageView switch_subtitle;
    /**
     * The listeners here treat 1 as playing and 0 as paused.
     */
    int playerState = 2;
    private SubtitleLib mSubtitle;
    private long mStartTime = 0;// Default start playing time
    MediaLibrary.MediaItem currentItem = null;

    public RelativeLayout smallVideoView = null;
    LinearLayout bottomBar = null;
    boolean showingVideoWindow = false;
    ImageView smallLogo = null;
    int i = 1;
    LinearLayout toolsBar = null;
    PopupWindowCreateLib mSutitleChoiceDialogCreateLib = null;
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
                    intent.putExtra("result", -1);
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
                if (playerState == 1) {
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
                if (playerState == 1) {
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
                if ((decode_audio_state == 1)
                        || decode_audio_state == 2) {
                    stopDecodeAudio();
                    mSysMp.setVolume(1.0f, 1.0f);

                }
            }
            // resume playback if it was playing before the dialog paused it
            if (lastState == 1 && playerState == 0) {
                switchPlayState();
            }

        }

        @Override
        public void onCancel() {
            // Resume only when playback was running before the dialog and is still paused now.
            if (lastState == 1 && playerState == 0) {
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

    int lastState = -1;
    int times = 0;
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
                            showDialogs(2);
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

    final int dialog_msg_no_wifi;
    final int dialog_msg_network_changed;
    final int dialog_msg_change_subtitle;

    AdCreateLib mAdCreateLib;
    View adView;
    AdIflytekCreateLib mAdIflytekCreateLib;

    AdCreateLib.OnAdLoadedListener mOnAdLoadedListener;
    private final int msg_show_ad;
    private final int msg_hide_ad;
    private final int msg_refrsh_seek;

    Handler mHandler;

    View.OnClickListener mOnClickListener;

    ArrayList<OpenSubtitleData> subtitleList;

    OpenSubtitleListener openSubtitleListener;

    DialogInterface.OnClickListener onClickListener;

    boolean isHomeKeyPressed;

    public AudioTrack mAudio;
    PopupWindow morePopupWindow;

    Dialog audioChannelDialog;

    CompoundButton.OnCheckedChangeListener soundCheckedListener;
    Dialog subtitleDialog;
    ProgressBar searchProgress;
    boolean isOutDismiss;

    //bulletChar
    Dialog barrageDialog;
    private boolean isloadedDanmaku;
    boolean isOpenBarrage;

    Dialog feedbackDialog;

    String feedback_content;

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

    PopupWindowCreateLib playModePopupWindow;

    public int play_recyle_mode;

    public int recyle_partly_start_time, recyle_partly_end_time;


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
