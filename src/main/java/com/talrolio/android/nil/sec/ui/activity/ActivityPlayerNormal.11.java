package com.talrolio.android.nil.sec.ui.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.talrolio.moboplayer_release.R;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class ActivityPlayerNormal extends ActivityPlayerBase {

    KeybroadListener keybroadListener;

    public static int volumeChangeInterval = 1000;

    FrameLayout player_video_cut_layout;
    boolean isCutSeek = false;
    boolean isCutPlay = false;
    boolean isCutFirst = true;
    boolean isCutFinish = true;
    int cutType = 0;
    CommenCommandLibGif mCommenCommandLibGif = null;
    static VideoCutLib mVideoCutLib;

    Button cut_back;
    CutScrollView cut_scroll;
    RangeSeekBar mRangeSeekBar;

    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    TextView cut_loading_progres_text;
    String pendingSpeechSrtContent;

    View player_scale_mode_view;

    // Last known playback orientation; 0 means not yet known
    private int playbackOrientation = 0;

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

    boolean isPlayerSeekBarTracking = false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean orientationChanged = updatePlaybackOrientation(newConfig.orientation);

        exchangeExtraVisible(newConfig.orientation);

        if (mMoboVideoView != null && playerState != 2) {
            changeScale(true);
        }

        if (isMainUIVisible && !isFirst) {
            resizeLayout(true);
        }
        if (!isCutFirst) {
            // Zero, or only the layout-stable, layout-fullscreen and layout-hide-navigation flags
            // (256 + 1024 + 512), means no bar is actually hidden, so the normal cut layout is
            // used.
            if (getWindow().getDecorView().getSystemUiVisibility() == 0 || getWindow().getDecorView().getSystemUiVisibility() == 256 + 1024 + 512) {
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
        int targetTime = (int) (Math.max(0L, currentPositionMs - 2000L) / 1000L);
        if (playerLoopMode == 4) {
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
            if (uiLockState == 2) {
                // While uiLockState is 2, Back is always consumed; it unlocks only when the lock
                // button is hidden.
                if (ActivityPlayerNormal.this.dataSetting.isHideLockButton())
                    player_normal_unlock_button.performClick();
                return true;
            }
            if (isCut) {
                // Restarts playback only if lastPlayerState was 0 before cutting and playerState
                // is no longer 0.
                if (lastPlayerState == 0 && playerState != 0)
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

}
