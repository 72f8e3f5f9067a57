package com.talrolio.android.nil;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    int playerState = 2;
    String fileName = "";
    public static MediaPlayer mSysMp;
    SharedPreferences sp = null;
    int i = 1;

    /*
     * 剪辑相关
     */
    FrameLayout video_cut_seek_layout, player_video_cut_layout, play_main_layout;
    RelativeLayout seek_layout, cut_top_layout, cut_loading;
    Button cut_back, cut_go, cut_play;
    LinearLayout mPlayContollerPanel;
    boolean isCutFirst = true;
    LinearLayout mMaskControllerPanel, cut_view_layout, player_video_cut_btn_layout, parent_layout, cut_loading_progres;
    GestureDetector mGestureDetector;
    ImageButton player_video_cut_btn, player_video_cut_btn_tip;
    ImageView play_mode;

    /**
     * 选择的剪辑类型，0是gif，1是mp4
     */
    int cutType;

    /**
     * -1 means no cut has been started yet. Otherwise it holds playerState from the moment cutting
     * began.
     */
    int lastState = -1;

    /*
     * 剪辑截图列表界面view
     */
    CutScrollView cut_scroll;
    CutScrollAdapter cut_scroll_adapter;
    SeekBar cut_seekbar;
    TextView cut_play_curtime, cut_play_totaltime, cut_low_time,
            cut_hight_time, cut_total_time;// 播放时间，选择开始和结束的时间，剪辑截取总时长
    TextView cut_loading_progres_text;
    RangeSeekBar mRangeSeekBar;
    int childWidth, childHeight;

    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener;
    public CutScrollView.CutOnScrollListener cutOnScrollListener;
    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener;

    String cutVideoSavePath;
    CommenCommandLibGif mCommenCommandLibGif;

    /*
     * 剪辑参数
     */
    static boolean isCutFinish = true, cutCancel = false;
    private static int CutScaleMin = 10;// 范围最小的缩放
    private static int CutScaleMax = 60;// 范围最大的缩放，最多能选择的范围，默认为60秒
    float default_step;// 缩放的步长
    float cutStartTime;
    float cutTotalTime;
    float cutStartPoint;
    boolean isCut, isCutSeek, isCutPlay, isCutReDraw, is_show_cut_tip;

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
                    if (playerState == 1) {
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
                    boolean temp = isCutFinish == false ? true : false;
                    if (mCommenCommandLibGif != null) {
                        mCommenCommandLibGif.stopCreate();
                    }
                    if (temp) {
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
                if (cut_scroll_adapter != null) {
                    cut_scroll_adapter.reSet();
                }

            }
        });

        cut_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlayState();
                if (playerState == 1) {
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
                    if (playerState == 0) {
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
        int countOneScreen = (int) (barWidth / childWidth) + 2;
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

    public int play_recyle_mode;

    PopupWindowCreateLib playModePopupWindow;

    public void showPlayModePopupWindow() {
        playModePopupWindow = new PopupWindowCreateLib(SystemPlayer.this,
                R.array.loop_mode_item);
        playModePopupWindow.showDialog(play_mode, play_recyle_mode, mOnPopwindowSelectedListener);
    }

}
