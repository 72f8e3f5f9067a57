package com.talrolio.android.nil.sec.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    ImageView player_normal_fast_forward, player_normal_fast_backward, player_normal_play;
    boolean isHardwareDecodeSelected = false;
    boolean hasABLoopViewVisible = false;
    TextView player_normal_a_value, player_normal_b_value;
    float brightness = 0f;
    float saturation = 1f;
    AbSeekBar mAbSeekBar;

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
                if (playerLoopMode != 4 && mMoboVideoView != null && mMoboVideoView.getCurrentPosition() > 0 && mMoboVideoView.getDuration() > 0) {
                    // Checked above so a repeated long press does not enter A-B mode twice.
                    playerLoopMode = 4;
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
                    if (lastPlayerState == 0 && playerState == 1) {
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
                case 2:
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


}
