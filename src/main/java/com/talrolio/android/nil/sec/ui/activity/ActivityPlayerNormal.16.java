package com.talrolio.android.nil.sec.ui.activity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    AudioPlayerService audioPlayerService;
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
    Button cut_scale;
    CutScrollView cut_scroll;
    CutScrollAdapter cut_scroll_adapter;
    SeekBar cut_seekbar;
    RelativeLayout cut_top_layout;
    TextView cut_total_time;
    LinearLayout cut_view_layout;
    GestureDetector mGestureDetector;
    LinearLayout mMaskControllerPanel;
    RangeSeekBar mRangeSeekBar;
    View player_scale_mode_view;
    FrameLayout player_video_cut_layout;
    String videoParams;
    FrameLayout video_cut_seek_layout;
    private long centerInfoShowElapsedMs = 0;
    private long unlockShowElapsedMs = 0;
    int center_info_show_time = 3;
    int unlock_show_time = 5;

    boolean isPlayerSeekBarTracking = false;

    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;

    WindowCreateLib mWindowCreateLib = null;

    LocalVideoData currentLocalVideoData = null;
    PlayerStateData mPlayerStateData = null;

    String cutVideoSavePath = "";

    Object lockObject = new Object();

    boolean playFromOutSide = false;
    float playSpeed = 1;
    int cutType = 0;

    boolean isProgressDialogHiden = false;
    boolean isClosedAfterCurrentOne = false;
    float default_step = 1;
    /**
     * Minimum and maximum cut lengths in seconds, compared against the duration in seconds in the
     * cut seek bar listener.
     */
    private int CutScaleMin = 10;
    private int CutScaleMax = 60;

    float cutStartTime;
    float cutStartPoint = 0;

    float cutTotalTime;

    boolean isCutSeek = false;
    boolean isCutPlay = false;
    LinearLayout parent_layout;
    Button player_normal_cut_video;

    boolean isCutFinish = true;
    boolean cutCancel = false;

    DialogVideoCut selectCutParamsDialog;
    private File pendingMediaSaveFile;
    private String pendingMediaSaveAlbum;
    CommenCommandLibGif mCommenCommandLibGif = null;
    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

        @Override
        public void onLoadImage(final ImageView cut_scroll_image_, long i) {
        }

    };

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
                audioPlayerService.handleAction(6);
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
                && uiLockState == 1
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
            mHandler.postDelayed(hideMainUiRunnable, 5000L);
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
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true takes every touch in the cut layout, so none reach the player
                // views below it. mGestureDetector must be set before the first touch.
                mGestureDetector.onTouchEvent(arg1);
                return true;
            }

        });
        cut_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerState == 1) {
                    startPlay();

                } else if (playerState == 0) {
                    pausePlay();
                }
                // playerState is tested again after start or pause, so this branch follows the
                // state those calls leave. Playing restarts from the cut start with range
                // scrolling locked, and paused unlocks it.
                if (playerState == 0) {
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
                if (lastPlayerState == 0
                        && playerState != 0)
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

                selectCutParamsDialog = new DialogVideoCut(ActivityPlayerNormal.this, 1108);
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
                    RelativeLayout.LayoutParams mRelativeLayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mRelativeLayout.setMargins(Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 18),
                            Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 78));
                    player_scale_mode_view.setLayoutParams(mRelativeLayout);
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
                    if (playerState == 1) {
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
                    9011);
            return;
        }

        saveMediaToGalleryInternal(sourceFile, album);
    }

}
