package com.talrolio.android.nil.sec.multiplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One row of the multi-player. It owns the inflated row view, its MoboVideoView and a one-second
 * UI timer. state is 0 playing, 1 paused, 2 stopped.
 */
public class MultiPlayerContraller {
    Context context;
    public int index;
    public DataVideo dataVideo;
    public MoboVideoView moboVideoView;
    // 0 = playing, 1 = paused, 2 = stopped
    public int state = 2;
    public boolean hasSetStoppped = false;
    public boolean isClosed = false;
    public boolean hasPrepared = false;
    int toolsBarShowedTime = 0;
    int currentPosition = 0;
    RelativeLayout rootLayout;
    FrameLayout multi_player_center_layout;
    LinearLayout multi_player_top_layout;
    LinearLayout multi_player_bottom_layout;
    TextView multi_player_item_title;
    ImageView multi_player_item_close;
    ImageView multi_player_item_pause;
    Timer timer;
    SeekBar bottom_progress;
    public ContrallerStateChanged contrallerStateChanged;
    public LinearLayout parentLayout;
    /**
     * Read once at construction. For example, a screenHeight of 1920 gives 1080.
     */
    final int maxVideoHeight = GlobalUtils.screenHeight * 9 / 16;
    public final int msg_refresh_ui = 111;

    public MultiPlayerContraller(Context context) {
        this.context = context;
        // rootLayout is always null here, so every controller inflates its own row.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_multi_player_item, null);
            multi_player_center_layout = (FrameLayout) rootLayout.findViewById(R.id.multi_player_center_layout);
            multi_player_top_layout = (LinearLayout) rootLayout.findViewById(R.id.multi_player_top_layout);
            multi_player_bottom_layout = (LinearLayout) rootLayout.findViewById(R.id.multi_player_bottom_layout);
            multi_player_item_title = (TextView) rootLayout.findViewById(R.id.multi_player_item_title);
            multi_player_item_close = (ImageView) rootLayout.findViewById(R.id.multi_player_item_close);
            multi_player_item_pause = (ImageView) rootLayout.findViewById(R.id.multi_player_item_pause);
            bottom_progress = (SeekBar) rootLayout.findViewById(R.id.bottom_progress);
            multi_player_center_layout.setOnClickListener(onClickListener);
            multi_player_item_close.setOnClickListener(onClickListener);
            multi_player_item_pause.setOnClickListener(onClickListener);
            bottom_progress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }

    public void setVideoViewParentLayout(LinearLayout videoViewParentLayout) {
        this.parentLayout = videoViewParentLayout;
    }

    /**
     * Must be called on a fresh or released controller. The old view is stopped first, and both
     * flags are reset so the callbacks below see a new attempt.
     */
    public void initMoboVideoView(Context context) {
        if (moboVideoView != null) {
            stop();
        }
        hasPrepared = false;
        hasSetStoppped = false;
        moboVideoView = new MoboVideoView(context, null);
        moboVideoView.loadNativeLibs();
        moboVideoView.setHardwareDecodeOnly(true);
        moboVideoView.setVideoPath(dataVideo.filefullpath);
        moboVideoView.setOnVideoStateChangedListener(onVideoStateChangedListener);
        multi_player_center_layout.removeAllViews();
        multi_player_item_title.setText(dataVideo.name);
        moboVideoView.setOnClickListener(onClickListener);


        String resolutionString = dataVideo.resolution;
        int width = GlobalUtils.local_grid_thumbnail_width;
        int height = GlobalUtils.local_grid_thumbnail_height;
        // "1280x720" gives 1280 and 720. A missing "x", a trailing "x" or a non-positive result
        // falls back to the thumbnail size.
        if (resolutionString != null && resolutionString.contains("x") && resolutionString.indexOf("x") < resolutionString.length() - 1) {
            width = GlobalUtils.parseInt(resolutionString.substring(0, resolutionString.indexOf("x")));
            height = GlobalUtils.parseInt(resolutionString.substring(resolutionString.indexOf("x") + 1));
        }
        if (width <= 0 || height <= 0) {
            width = GlobalUtils.local_grid_thumbnail_width;
            height = GlobalUtils.local_grid_thumbnail_height;
        }


        // Worked example with screenHeight 1920: the width is 1804, and 1280x720 gives a height of
        // 1014, under the 1080 cap. 640x480 would give 1353, so it is capped to 1440x1080.
        int parentWidth = GlobalUtils.screenHeight * 94 / 100;
        int parentHeight = height * parentWidth / width;
        int margin_top = GlobalUtils.screenHeight * 3 / 100;
        int margin_bottom = GlobalUtils.screenHeight * 3 / 100;
        if (parentHeight > maxVideoHeight) {
            parentWidth = width * maxVideoHeight / height;
            parentHeight = maxVideoHeight;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentWidth, parentHeight);
        layoutParams.gravity = Gravity.CENTER;
        multi_player_center_layout.addView(moboVideoView, layoutParams);
        // The row keeps the full 94% width, and the video is centred inside it.
        LinearLayout.LayoutParams layoutRootLayoutParams = new LinearLayout.LayoutParams(GlobalUtils.screenHeight * 94 / 100, parentHeight);
        layoutRootLayoutParams.topMargin = margin_top;
        layoutRootLayoutParams.bottomMargin = margin_bottom;
        parentLayout.addView(rootLayout, layoutRootLayoutParams);
    }

    MoboVideoView.OnVideoStateChangedListener onVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {
        @Override
        public void beforeChange(String fullPath) {

        }

        @Override
        public void onPlayFinished(String fullPath) {

        }

        @Override
        public void afterChanged(String fullPath) {
            try {
                start();
                // A saved position is used only when it lies more than 3 s before the end, in the
                // same units as duration / 1000.
                if (currentPosition > 0 && currentPosition < moboVideoView.getDuration() / 1000 - 3) {
                    moboVideoView.seekTo(currentPosition);
                }
                bottom_progress.setMax(moboVideoView.getDuration() / 1000);
                startTimer();
                hasPrepared = true;
                // If stop() was requested before preparation, the chain does not advance. The view
                // is released now, since stop() only releases a prepared view.
                if (contrallerStateChanged != null && !hasSetStoppped) {
                    contrallerStateChanged.playNext(index);
                }
                if (hasSetStoppped) {
                    stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!hasPrepared) {
                    hasPrepared = true;
                    if (contrallerStateChanged != null && !hasSetStoppped) {
                        contrallerStateChanged.playNext(index);
                    }
                    if (hasSetStoppped) {
                        stop();
                    }
                }
            }
        }

        @Override
        public void playFailed(String lastPlayPath, int errorCode) {
            // hasPrepared is forced true so close() really removes the view. The chain advances
            // only if the failure came before the first preparation; otherwise the next row was
            // already started.
            boolean hasPrepared_last = hasPrepared;
            hasPrepared = true;
            close();
            if (contrallerStateChanged != null && !hasPrepared_last) {
                contrallerStateChanged.playNext(index);
            }
        }
    };


    public void pause() {
        if (moboVideoView != null) {
            moboVideoView.pause();
            state = 1;
            multi_player_item_pause.setBackgroundResource(R.drawable.float_window_play);
        }
    }

    public void start() {
        if (moboVideoView != null) {
            moboVideoView.start();
            state = 0;
            multi_player_item_pause.setBackgroundResource(R.drawable.float_window_pause);
        }
    }

    public void stop() {
        cancelTimer();
        Log.d("[overlay]", moboVideoView + "" + hasPrepared);
        // An unprepared view is not released here. hasSetStoppped makes afterChanged stop it once
        // it prepares.
        if (moboVideoView != null && hasPrepared) {
            Log.d("[overlay]", "stop");
            moboVideoView.stop();
            multi_player_center_layout.removeView(moboVideoView);
            parentLayout.removeView(rootLayout);
            moboVideoView = null;
            state = 2;
        }
        hasPrepared = false;
        hasSetStoppped = true;
    }

    public void close() {
        stop();
        isClosed = true;
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any click restarts the toolbar auto-hide count.
            toolsBarShowedTime = 0;
            if (view == multi_player_item_pause) {
                if (state == 0) {
                    pause();
                    Log.d("[overlay]", "pause");
                } else if (state == 1) {
                    Log.d("[overlay]", "start");
                    start();
                }
            } else if (view == multi_player_item_close) {
                Log.d("[overlay]", "close");
                close();
            } else if (view == moboVideoView || view == multi_player_center_layout) {
                if (multi_player_top_layout.isShown()) {
                    multi_player_top_layout.setVisibility(View.GONE);
                    multi_player_bottom_layout.setVisibility(View.GONE);
                } else {
                    multi_player_top_layout.setVisibility(View.VISIBLE);
                    multi_player_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek bar works in seconds (its max is duration / 1000).
            if (moboVideoView != null && state != 2) {
                moboVideoView.seekTo(seekBar.getProgress());
            }
        }
    };

    public void setContrallerStateChanged(ContrallerStateChanged contrallerStateChanged) {
        this.contrallerStateChanged = contrallerStateChanged;
    }

    public interface ContrallerStateChanged {
        public void playNext(int index);
    }

    /**
     * Timer ticks run off the main thread. They post to the handler, which was created with the
     * controller on the activity's thread and touches the views there.
     */
    void startTimer() {
        if (timer != null) {
            cancelTimer();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msg_refresh_ui);
            }
        }, 0, 1000);
    }

    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_refresh_ui:
                    refreshUI();
                    break;
            }
        }
    };

    void refreshUI() {
        if (moboVideoView == null) return;
        try {
            // Saved every tick in seconds. When saving is disabled, 0 is stored instead.
            currentPosition = moboVideoView.getCurrentPosition() / 1000;
            if (LocalDataManager.getInstance(context).getSetting().isSavePlayTime()) {
                dataVideo.setLastEndTime(currentPosition);
            } else {
                dataVideo.setLastEndTime(0);
            }

            // A video ends within one second of its duration. For example, 125000 ms with the
            // position at 124200 ms gives 125 - 124 = 1. currentPosition is reset so a restart
            // begins at the start.
            if (moboVideoView.getDuration() / 1000 - moboVideoView.getCurrentPosition() / 1000 <= 1) {
                Toast.makeText(context, String.format(context.getString(R.string.multi_player_play_finished), dataVideo.name), Toast.LENGTH_SHORT).show();
                close();
                currentPosition = 0;
                return;
            }


            // The check runs before the increment, so the toolbar hides on the 8th tick after the
            // last click. The first tick fires at once, so this is about 7 s. The simulated click
            // goes through onClickListener, which toggles the bars and resets the count.
            if (toolsBarShowedTime++ >= 7) {
                if (multi_player_top_layout.isShown()) {
                    //此处模拟点击，触发点击事件
                    moboVideoView.performClick();
                }
            }
            bottom_progress.setProgress(moboVideoView.getCurrentPosition() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "MultiPlayer Error---" + dataVideo.filefullpath + "=== state : " + state);
        }
    }
}
