package com.talrolio.android.nil.sec.ui.activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCutProgress;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import com.talrolio.moboplayer_release.R;
import java.util.HashMap;

public class ActivityPlayerNormal extends ActivityPlayerBase {

    LinearLayout player_normal_center_info_layout;
    View player_normal_touch_view;
    ProgressBar player_normal_loading;

    SeekBar player_normal_seek_bar;
    TextView player_normal_seek_info_txt;
    boolean isPlayerSeekBarTracking = false;
    int currentSeeked = 0;
    int currentSeekedTo = 0;
    String cutVideoSavePath = "";
    int cutType = 0;
    TextView cut_total_time;
    RangeSeekBar mRangeSeekBar;
    Button cut_play;
    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    TextView cut_loading_progres_text;
    DialogVideoCutProgress dialogVideoCutProgress;
    CommenCommandLibGif mCommenCommandLibGif = null;
    HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();
    NotificationManager manager = null;
    boolean isPlayingRangeChanged = false;
    int cutCurrTime = 0;
    float cutStartTime;
    float cutStopTime;
    float cutTotalTime;

    Bitmap cutVideoImageBmp;

    SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {

        @Override
        public void onDismiss() {
            // Closing the system share sheet brings back the app's own share dialog.
            createShareDialog();
        }

        @Override
        public void onCancel() {
            // Playback resumes on cancel only outside cut mode and only for this combination of
            // last and current player state.
            if (!isCut && lastPlayerState == 0 && playerState == 1) {
                startPlay();
            }

        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the item already playing does nothing. A new item is not started while the
            // loading spinner shows. Both audio channels are re-enabled for the next file.
            if (currentVideoIndex != position) {
                // 播放文件
                isLeftChannelEnabled = true;
                isRightChannelEnabled = true;
                lastPlayerState = 0;
                if (!player_normal_loading.isShown()) {
                    playIndexOf(position);
                }
            }
        }
    };

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any list scroll restarts the controller hide timer, so the controls stay up while
            // browsing.
            resetUIControllerTime();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            resetUIControllerTime();
        }
    };

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The player seeks only on release; during the drag only the time text follows the
            // thumb.
            seekTo(progress);
            isPlayerSeekBarTracking = false;
            resetUIControllerTime();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Auto-hide is suspended while dragging and restarted on release.
            isPlayerSeekBarTracking = true;
            cancelMainUiAutoHide();
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This is updated for every change, including programmatic ones. The time text only
            // follows user drags.
            cutCurrTime = progress;
            if (fromUser) {
                // Progress is in seconds; the 'l' suffix makes the millisecond product a long.
                updatePlaybackTimeInfo(progress * 1000l);
            }
        }
    };

    protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

        @Override
        public void onChanged(int per) {
            resetUIControllerTime();
            if (per < 0) {
                per = 0;
            }
            // The percentage is turned into seek bar units, which are seconds. For example, per 50
            // on a max of 3600 gives 1800, which is 1,800,000 ms after the multiply below.
            // Negative values become 0; there is no upper clamp here.
            int progress = (int) (per / 100f * player_normal_seek_bar.getMax());
            seekTo(progress);
            updatePlaybackTimeInfo(progress * 1000l);

            // In loop mode 4 the seek info is kept hidden.
            if (playerLoopMode == 4) {
                player_normal_seek_info_layout.setVisibility(View.GONE);
            } else {
                player_normal_seek_info_layout.setVisibility(View.VISIBLE);
            }

            player_normal_seek_info_txt.setText(GlobalUtils.playtime2Display(progress * 1000) + "/" + GlobalUtils.playtime2Display(durationTime));
        }
    };

    int minVideoWidth = 240;
    int maxVideoWidth = 2160;
    int tempDisx = 0;

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int action_mode = NONE;
        int flag = 0;
        final int scaleBase = 30;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events are consumed even when there is no video view, so nothing beneath reacts.
            if (mMoboVideoView == null) {
                return true;
            }

            resetUIControllerTime();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                cancelCenterInfoHide();
            }

            if (player_normal_touch_view == v) {

                // While locked, a touch only toggles the unlock button and clears hints. The
                // gesture detector below still receives the event.
                if (uiLockState == 2) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!player_normal_unlock_button.isShown()) {
                            if (!dataSetting.isHideLockButton()) {
                                player_normal_unlock_button.setVisibility(View.VISIBLE);
                            } else {
                                controlSystemBar(false);
                                player_normal_unlock_button.setVisibility(View.GONE);
                            }
                        } else {
                            controlSystemBar(false);
                            player_normal_unlock_button.setVisibility(View.GONE);
                        }
                    }
                    //隐藏所有提示
                    if (player_normal_center_info_layout.isShown()) {
                        player_normal_center_info_layout.setVisibility(View.GONE);
                    }

                    if (player_normal_seek_info_layout.isShown()) {
                        player_normal_seek_info_layout.setVisibility(View.GONE);
                    }
                } else {

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            action_mode = DRAG;
                            currentSeeked = 0;
                            isPlayerSeekBarTracking = false;
                            // The start position for a swipe seek is captured in seconds, skipped
                            // when the play state is 2.
                            if (mMoboVideoView.getPlayState() != 2) {
                                currentSeekedTo = mMoboVideoView.getCurrentPosition() / 1000;
                                Log.e("", "changeProgress ACTION_DOWN currentSeekedTo = " + currentSeekedTo);
                            }
                            if (mGestureListener != null) {
                                mGestureListener.resetTracking(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // finishLongPressSpeed returns true when a long-press speed change was
                            // active. In that case the release only ends it and no gesture seek is
                            // applied.
                            if (!finishLongPressSpeed(true)) {
                                if (isPlayerSeekBarTracking) {
                                    // A swipe seek is applied once, on release. currentSeekedTo is
                                    // in seconds, hence the multiply by 1000 for display.
                                    seekTo(currentSeekedTo);
                                    updatePlaybackTimeInfo(currentSeekedTo * 1000l);
                                }
                            }
                            resetGestureSeekState();
                            scheduleGestureInfoHide();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            cancelGestureInfoHide();
                            finishLongPressSpeed(true);
                            resetGestureSeekState();
                            // On cancel the hints are removed at once instead of fading on a timer
                            // as after UP.
                            player_normal_center_info_layout.setVisibility(View.GONE);
                            player_normal_seek_info_layout.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger ends any long-press speed. Pinch mode starts only if
                            // the fingers begin more than 30 px apart.
                            finishLongPressSpeed(true);
                            /**
                             * 判断一开始两点之间距离
                             */
                            oldDist = spacing(event);
                            if (oldDist > 30f) {
                                action_mode = ZOOM;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (action_mode == ZOOM) {
                                newDist = spacing(event);
                                // Pinch zoom moves in 1% steps and only when the finger spacing
                                // changed by more than 1.2 px. oldDist is updated only after a
                                // step, so slow pinches add up until they pass the threshold.
                                if (Math.abs(newDist - oldDist) > 1.2) {
                                    if (newDist - oldDist > 0.f) {
                                        resizeVideoView(1.01f);
                                    } else if (oldDist - newDist > 0.f) {
                                        resizeVideoView(0.99f);
                                    }
                                    oldDist = newDist;
                                }

                                // Zoom moves return here, so the gesture detector does not see
                                // them and cannot start a seek or swipe while pinching.
                                return true;
                            }
                            break;
                    }
                }
                mGestureDetector.onTouchEvent(event);
            }

            return true;
        }

        float oldDist = 1f;
        float newDist = 1f;

        /**
         * 两点的距离
         */
        private float spacing(MotionEvent event) {
            // This returns 0 with fewer than two pointers, or if reading the second pointer
            // throws. 0 never passes the 30 px check.
            if (event.getPointerCount() < 2) {
                return 0;
            }
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * 清除手势seek的状态
         */
        private void resetGestureSeekState() {
            // This clears every swipe and pinch field so the next ACTION_DOWN starts fresh. It is
            // used by both UP and CANCEL.
            isPlayerSeekBarTracking = false;
            currentSeeked = 0;
            currentSeekedTo = 0;
            tempDisx = 0;
            action_mode = NONE;
            if (mGestureListener != null) {
                mGestureListener.resetTracking(null);
            }
        }
    };

    MyGestureListener mGestureListener;
    GestureDetector mGestureDetector;

    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {

        @Override
        public void onCreate(RangeSeekBar rSeekBar, float lowTime, float highTime,
                             float totalCutTime, int lowPercent, int heightPercent) {
            // The range bar reports times relative to cutStartPoint, so the offset is added to get
            // absolute seconds. For example, cutStartPoint 120 and lowTime 5 give cutStartTime
            // 125.
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(cutTotalTime * 1000.0F));
            setStartTime();
        }

        @Override
        public void onSeek(RangeSeekBar rSeekBar, float lowTime, float highTime,
                           float totalCutTime, int lowPercent, int heightPercent) {
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(1000.0F * totalCutTime));
            Log.d("CutRange", "lowTime:" + lowTime + " hightTime:" + highTime + " totalCutTime:" + totalCutTime);
            Log.d("CutRange", "cutStarTime" + cutStartTime + " cutStopTime:" + cutStopTime);
            setStartTime();
        }

        @Override
        public void onSeekStart(RangeSeekBar rSeekBar, String lowTime,
                                String highTime, int lowPercent, int heightPercent) {
            // Playback of the range is paused while a handle is dragged. isPlayingRangeChanged
            // remembers this so onSeekStop can click play again after the new bounds are stored.
            if (mRangeSeekBar.isPlaying) {
                isPlayingRangeChanged = true;
                cut_play.performClick();
            }
        }

        @Override
        public void onSeekStop(RangeSeekBar rSeekBar, float lowTime,
                               float highTime, float totalCutTime) {
            isCutSeek = true;
            cutStartTime = lowTime + cutStartPoint;
            cutStopTime = highTime + cutStartPoint;
            cutTotalTime = totalCutTime;
            cut_total_time.setText(Global.playtime2Display(totalCutTime * 1000.0F));
            if (isPlayingRangeChanged) {
                cut_play.performClick();
                isPlayingRangeChanged = false;
            }
            setStartTime();
        }
    };

    float default_step = 1.0F;
    private int CutScaleMin = 10;
    private int CutScaleMax = 60;
    float cutStartPoint = 0;
    boolean isCutSeek = false;
    boolean isCutPlay = false;
    boolean isOriginResolution = false;
    boolean isCutFinish = true;
    boolean cutCancel = false;

    boolean isProgressDialogHiden = false;

    CutListener mCutListener = new CutListener() {

        @Override
        public void onProgressChanged(int progress, int total) {
            // The percentage is guarded against total 0. For example, progress 30 of total 120
            // gives 25.
            int p = 0;
            if (total != 0) {
                p = progress * 100 / total;
            }

            Log.e("", "progress=" + progress + "cutTotalTime=" + total);
            if (cutType == 0 || cutType == 1) {
                if (cutType == 1) {
                    if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian() && isProgressDialogHiden) {
                        if (cut_loading_progres.getVisibility() == View.GONE) {
                            cut_loading_progres.setVisibility(View.VISIBLE);
                        }
                        cut_loading_progres_text.setText(p + "%");
                    }
                }

                // For cutType 0 the dialog is always shown. For cutType 1 it is shown only while
                // not hidden. It is recreated if it was dismissed and the activity is still alive.
                if (!isProgressDialogHiden || cutType == 0) {
                    if (dialogVideoCutProgress == null || !dialogVideoCutProgress.isShowing()) {
                        if (!isFinishing()) {
                            dialogVideoCutProgress = new DialogVideoCutProgress(ActivityPlayerNormal.this, cutType == 0 ? 1110 : 1109);
                            dialogVideoCutProgress.setDialogActionListener(dialogActionListener);
                            dialogVideoCutProgress.showDialog();
                            if (cutType == 0) {
                                dialogVideoCutProgress.setTextNotifyVisible(false);
                            } else {
                                dialogVideoCutProgress.setTextNotifyVisible(true);
                            }
                        }
                    }
                }


                if (dialogVideoCutProgress != null) {
                    dialogVideoCutProgress.setMax(total);
                    dialogVideoCutProgress.setProgress(progress);
                }

                if (isProgressDialogHiden && cutType == 1) {
                    // Notifications are keyed by the output file name after the last '/', and the
                    // same name's hashCode is the notification id. An existing entry is refreshed
                    // in place.
                    if (notificationMap.containsKey(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
                        Notification notification = notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
                        refreshNotification(notification, p);
                    } else {
                        // A new notification is only posted below 100%, so a job reporting
                        // completion does not create a fresh one.
                        if (p < 100) {
                            Notification notification = getNotification();
                            notificationMap.put(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), notification);
                            manager.notify(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1).hashCode(), notification);
                        }
                    }
                }
            }
        }

        @Override
        public void onFinished(int result) {
            // The flags are reset before the cancel check, so a cancelled or failed job still
            // leaves the state ready for the next cut.
            isCutFinish = true;
            isProgressDialogHiden = false;
            if (dialogVideoCutProgress != null) {
                dialogVideoCutProgress.cancelDialog();
                dialogVideoCutProgress = null;

            }

            // A cancelled cut, or one finishing while the activity closes, gets no UI or share
            // handling.
            if (!cutCancel) {
                if (!isFinishing()) {
                    cut_loading.setVisibility(View.GONE);
                    cut_loading_progres.setVisibility(View.GONE);
                    cut_loading_progres_text.setText("0%");

                    if (result == 0) {


                        // The cached thumbnail is tried first. Otherwise a screenshot runs on the
                        // thread pool, and the share dialog below is opened without waiting for
                        // it.
                        cutVideoImageBmp = Global.imagesMap.get(MediaLibrary.getThumbPath(cutVideoSavePath));

                        if (cutVideoImageBmp == null) {
                            ScreenShotLib screenShotLib = new ScreenShotLib(ActivityPlayerNormal.this, cutVideoSavePath, (int) cutTotalTime, Global.thumbnailWidth, Global.thumbnailHeight, 2, 0);
                            screenShotLib.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
                                @Override
                                public void onFinished(int timeStamnp, String path, Bitmap screenShotBmp) {

                                }

                                @Override
                                public void onFinished(int timeStamp, int screenshot_type, Bitmap screenShotBmp) {
                                    if (screenshot_type == 2) {
                                        cutVideoImageBmp = screenShotBmp;
                                    }
                                }

                                @Override
                                public void onFinished(int timeStamp, ScreenShotBean screenShotBean, Bitmap chooseBmp) {

                                }

                                @Override
                                public void onFinished(int timeStamp, int screenshot_type, Bitmap screenShotBmp, ImageView imageView) {

                                }
                            });
                            screenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                        }

                        createShareDialog();

                    } else {
                        // This result code gets its own message; every other nonzero code gets the
                        // generic failure text.
                        if (-111001 == result) {
                            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed), Toast.LENGTH_LONG).show();
                        }

                        // Only cutType 1 jobs are stopped by file name on failure.
                        if (cutType == 1) {
                            stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
                        }
                    }
                }
            }

        }
    };
}
