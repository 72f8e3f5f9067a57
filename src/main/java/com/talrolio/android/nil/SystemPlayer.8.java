package com.talrolio.android.nil;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.lib.LogData;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import master.flame.danmaku.controller.IDanmakuView;

public class SystemPlayer extends BaseActivity implements
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * This is static, so one player instance is shared with the floating window. stopPlayer sets
     * it to null after release.
     */
    public static MediaPlayer mSysMp = null;
    ImageButton btnPlay;
    ImageButton btnSeek;
    ImageButton btnSeekBack;
    WindowManager.LayoutParams lp;
    FrameLayout videoLayout = null;
    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public RelativeLayout smallVideoView = null;
    FrameLayout smallVideoViewLayout = null;
    SeekBar smallSeek = null;

    public static WindowManager mWindowManager = null;

    private String mCurrentPath;
    private int videoWidth, videoHeight;
    private IDanmakuView mDanmakuView;
    private SubtitleLib mSubtitle;
    SurfaceView mSysSufView;
    SurfaceHolder surfaceHolder;
    int mSdkVersion = 0;
    private ImageView musicLogo = null;

    boolean mShownPlayContollerPanel = true;
    private boolean mLockScreen = false;
    private boolean mLastLockScreen = false;
    boolean isBackKeyPressed = false;

    String fileName = "";

    LinearLayout llSlide = null;
    MediaLibrary.MediaItem currentItem = null;
    boolean fromPlaylist = false;
    boolean needMiniVideoWindow = true;
    boolean showingVideoWindow = false;
    public boolean needResumeToStart = false;
    boolean decodeError = false;
    boolean isGotSubtitle = false;
    boolean isRingCame = false;
    LogData mLogData = null;
    ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<>();
    int playingIndex = 0;
    SharedPreferences.Editor edit = null;
    boolean isVisible = true;
    boolean decodeAudioBySoft = false;
    int lastState = -1;
    boolean isHomeKeyPressed;
    boolean isCut;
    boolean isCutSeek;
    boolean isCutPlay;
    boolean is_show_cut_tip;
    int cutType;
    CommenCommandLibGif mCommenCommandLibGif;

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
                    msg.what = 0;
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

    ImageView switch_subtitle;


    Button cut_back;
    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    TextView cut_loading_progres_text;
    int lastVideoWidth = 0;
    int lastVideoHeight = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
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

            if (player_video_cut_btn_tip.getVisibility() == View.GONE) {
                player_video_cut_btn_tip.setVisibility(View.GONE);
            }
            if (is_show_cut_tip) {
                edit.putBoolean("show_cut_tip", false);
                edit.commit();
            }
            if (isCut) {
                // 1 means playing, as in onPrepared where it is set just before start. Forcing 0
                // makes switchPlayState resume playback that the cut screen paused.
                if (lastState == 1 && playerState != 1) {
                    playerState = 0;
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

    int minWidth = Global.windowMiniWidth;
    int minHeight = 0;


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

    private boolean hasNext = false;

    @Override
    public void onResume() {

        super.onResume();
        android.util.Log.e("SystemPlayer", "onResume()");


        // Playback resumes only if it was playing before the pause and the player still exists.
        if (lastState == 1 && playerState == 0 && mSysMp != null) {
            switchPlayState();
        }

        if (mLastLockScreen) {
            mLastLockScreen = false;
            lockPanel();
        }
    }

    boolean isFromSmallToNormal = false;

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
                        i.putExtra("result", -1);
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


    public static int decode_audio_state = -1;
    static boolean isCutFinish = true;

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
                    if (decode_audio_state == 1) {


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

    private static String filename = "";

    static int flag = 0;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    int playerState = 2;
    private long mStartTime = 0;

    @Override
    public void onPrepared(MediaPlayer mp) {
        sendMessage(2, 0);
        sendMessage(2, 1);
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
                    playerState = 1;
                    mSysMp.start();
                }
            } else {
                playerState = 1;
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
                if (lastState == 0) {
                    playerState = 1;
                    switchPlayState();
                }
            } else {
                // lastState 0 means the video was paused when it left the full view. It stays
                // paused, and the mini window's seek bar shows the percent played.
                if (lastState == 0) {


                    if (isFromSmallToNormal) {
                        playerState = 1;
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
                } else if (lastState == 1) {
                    // If the video was playing, it resumes in the full view or in the mini window,
                    // whichever is now showing.
                    if (isFromSmallToNormal) {
                        playerState = 0;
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

    FrameLayout play_main_layout;
    FrameLayout player_video_cut_layout;
    ImageButton player_video_cut_btn_tip;


    QuickSeekView player_seek_image;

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

    int bottomBarTime = 0;

}
