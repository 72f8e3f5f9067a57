package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.common.util.MediaStoreUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    String cutVideoSavePath = "";
    Dialog shareDialog = null;

    private String pendingMediaSaveAlbum;
    private File pendingMediaSaveFile;

    /**
     * cutType 1 labels the saved item as a document and any other value as an image. The share
     * dialog is closed when saving finishes, whether it succeeded or not.
     */
    private void saveMediaToGalleryInternal(File mediaFile, String albumName) {
        int openType = R.string.all_image;
        if (cutType == 1) {
            openType = R.string.play_list_cut_document;
        }
        int finalOpenType = openType;
        MediaStoreUtils.saveMediaAsync(this, mediaFile, albumName, savedUri -> {
            if (savedUri != null) {
                Toast.makeText(ActivityPlayerNormal.this,
                        getString(R.string.media_save_success, getString(finalOpenType)), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityPlayerNormal.this, "保存失败或被拒绝权限", Toast.LENGTH_SHORT).show();
            }
            ActivityPlayerNormal.this.shareDialog.dismiss();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending file and album are cleared before use, so a repeated result cannot save
        // twice. A null file means no save was waiting, and nothing is shown.
        if (requestCode == 9011) {
            File file = this.pendingMediaSaveFile;
            String album = this.pendingMediaSaveAlbum;
            this.pendingMediaSaveFile = null;
            this.pendingMediaSaveAlbum = null;
            if (file != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveMediaToGalleryInternal(file, album);
            } else if (file != null) {
                Toast.makeText(this, "保存失败或被拒绝权限", Toast.LENGTH_SHORT).show();
                this.shareDialog.dismiss();
            }
        }
    }
    String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";
    float default_step = 1;
    private int CutScaleMin = 10;
    private int CutScaleMax = 60;
    float cutStartPoint = 0;

    boolean isOriginResolution = false;

    boolean isCutFinish = true;

    boolean cutCancel = false;

    float cutStartTime;
    float cutStopTime;
    float cutTotalTime;
    int cutCurrTime = 0;

    CommenCommandLibGif mCommenCommandLibGif = null;

    void startCut() {
        // isCutFinish allows only one cut or GIF job at a time. stopCutVideo resets it.
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String resultVideoPath = Global.createCutVideoSavePath();
            String startTime = GlobalUtils.playtime2Display((int) (cutStartTime * 1000));
            String cutTime = Global.playtime2Display(cutTotalTime * 1000);
            String srcVideoPath = currentVideoPath;

            cutVideoSavePath = resultVideoPath + currentVideoData.fileName + Global.createCutVideoFileName();
            // A sample rate of 0 is passed when the video has no audio track info.
            int audioSampleRate = 0;
            if (currentVideoData != null && currentVideoData.audioInfoList.size() > 0) {
                audioSampleRate = Global.parseInt(currentVideoData.audioInfoList.get(0).sampleRate);
            }

            // Without the original size, the output is fitted to 640 wide or 360 high, keeping the
            // player's aspect ratio with integer truncation. Example: a 1920x1080 player gives
            // 640x360, and a 1080x1920 player gives 202x360.
            int cw = 640;
            int ch = 360;
            if(isOriginResolution){
                cw = videoWidth;
                ch = videoHeight;
            }else{
                if(playerWidth > 0 && playerHeight > 0){
                    if(playerWidth > playerHeight){
                        cw = 640;
                        ch = playerHeight * 640 / playerWidth;

                    }else{
                        ch = 360;
                        cw = playerWidth * 360 / playerHeight;
                    }
                }
            }

            String map = cw + "*" + ch;
            mVideoCutLib = new VideoCutLib(srcVideoPath, cutVideoSavePath, map,
                    startTime, cutTime, audioSampleRate
            );
            mVideoCutLib.loadNativeLibs("ffmpeg", "mobo_command");
            mVideoCutLib.setHflip(currentVideoData.isFlip());
            // An audio index is set only for a selected track above the first one.
            if(currentVideoData != null && currentVideoData.soundTrackSelectedIndex > 0){
                mVideoCutLib.setAudioIndex(currentVideoData.soundTrackSelectedIndex);
            }
            mVideoCutLib.cutAsynchronous(mCutListener);
            // Pushes an initial 0% so progress shows before the native job reports anything.
            mCutListener.onProgressChanged(0, 100);
        }
    }

    void startCreateGif() {
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            cutVideoSavePath = Global.getGifSavePath() + currentVideoPath.substring(currentVideoPath.lastIndexOf("/") + 1, currentVideoPath.lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".gif";
            mCommenCommandLibGif = new CommenCommandLibGif();
            mCommenCommandLibGif.loadNativeLibs("ffmpeg", "mobo_command");
            // The GIF output uses the same aspect fitting, but within 480 wide or 270 high.
            // Example: a 1920x800 player gives 480x200.
            String cw = "480";
            String ch = "270";
            if(isOriginResolution){
                cw = videoWidth + "";
                ch = videoHeight + "";
            }else{
                if(playerWidth > 0 && playerHeight > 0){
                    int cw1 = 480;
                    int ch1 = 270;
                    if(playerWidth > playerHeight){
                        cw1 = 480;
                        ch1 = playerHeight * 480 / playerWidth;

                    }else{
                        ch1 = 270;
                        cw1 = playerWidth * 270 / playerHeight;
                    }
                    cw = cw1 + "";
                    ch = ch1 + "";
                }
            }
            int angle;
            // An angle of -1 means not yet known. It is then read from the video view and cached
            // on the video data for later use.
            if(currentVideoData != null && currentVideoData.getAngle() != -1)
                angle = currentVideoData.getAngle();
            else
                angle = Global.parseInt(mMoboVideoView.getAngle(currentVideoPath));
            if(currentVideoData != null)
                currentVideoData.setAngle(angle);
            mCommenCommandLibGif.setDuration(GlobalUtils.playtime2Display((int) (cutTotalTime * 1000))).setFps("5").setGifPath(cutVideoSavePath).setStartTime(GlobalUtils.playtime2Display((int) (cutStartTime * 1000))).
                    setVideoPath(currentVideoPath).setWidth(cw).setHeight(ch).setAngle(angle).startCreateAsynchronous(false, mCutListener);
            mCutListener.onProgressChanged(0, 100);
        }
    }

    /**
     * The flags are reset first so a new cut can start even if the native stop is still in
     * progress. The notification is found by the file name of the path.
     */
    public void stopCutVideo(String videoPath) {
        cutCancel = true;
        isCutFinish = true;
        if (mVideoCutLib != null)
            mVideoCutLib.stopCut();
        removeNotification(videoPath.substring(videoPath.lastIndexOf("/") + 1));
        File file = new File(videoPath);
        if (file.exists()) {
            Log.d("cut_delete", "delete file:" + videoPath);
        }
    }

    private Notification getNotification() {
        Notification notification = new NotificationCompat.Builder(this, "moboPlayer01").setContentTitle("MoboPlayer")
                .setSmallIcon(R.drawable.download_ing_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId("moboPlayer01")
                .build();
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_notification);
        notification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, "0%");
        notification.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");
        // The clear action carries the output path under "notice". FLAG_CANCEL_CURRENT with
        // request code 0 replaces any earlier clear intent, so only the latest job can be cleared.
        Intent it = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        it.putExtra("notice", cutVideoSavePath);
        it.putExtra("currentClass", "CM");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, pendingIntent);
        try {
            Intent notificationIntent = new Intent(this, this.getClass());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = contentIntent;
        } catch (Exception ex) {
        }
        return notification;
    }

    NotificationManager manager = null;

    /**
     * Notifications are keyed by the hash code of the tag. The tag must be the same file name that
     * was used when posting.
     */
    public void removeNotification(String notificationTag) {
        if (notificationTag != null && manager != null) {
            manager.cancel(notificationTag.hashCode());
        }
    }

    private void refreshNotification(Notification curNotification, int stat) {
        curNotification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        NotifiyThread nt = new NotifiyThread(curNotification, stat);
        nt.start();

    }

    /**
     * A value of 0 from isCutFinished means a job is still running. The field is static and shared
     * by all instances, so when it is null a temporary instance is created to query native state
     * and then dropped again.
     */
    private boolean checkIsCutting() {
        if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
            Toast.makeText(ActivityPlayerNormal.this,
                    getResources().getString(R.string.cut_failed_and_wait),
                    Toast.LENGTH_LONG).show();
            return true;
        } else {
            mVideoCutLib = new VideoCutLib("");
            mVideoCutLib.loadNativeLibs("ffmpeg", "mobo_command");
            if (mVideoCutLib.isCutFinished() == 0) {
                Toast.makeText(ActivityPlayerNormal.this,
                        getResources().getString(R.string.cut_failed_and_wait),
                        Toast.LENGTH_LONG).show();
                return true;
            } else
                mVideoCutLib = null;
        }
        return false;
    }

    static VideoCutLib mVideoCutLib;

    private void showCutTimeInputDialog(boolean isStartTime) {
        // Playback is paused while the dialog is open. The dismiss listener resumes it only if it
        // was playing before, the cut panel is still shown and nothing restarted it.
        boolean wasPlaying = mRangeSeekBar.isPlaying;
        if (wasPlaying) {
            cut_play.performClick();
        }

        View dialogView = LayoutInflater.from(ActivityPlayerNormal.this)
                .inflate(R.layout.dialog_cut_time_input, null);
        EditText et = dialogView.findViewById(R.id.cut_time_input);
        et.setText(Global.playtime2Display((isStartTime ? cutStartTime : cutStopTime) * 1000));

        AlertDialog cutTimeDialog = new AlertDialog.Builder(ActivityPlayerNormal.this)
                .setTitle(isStartTime ? R.string.tv_player_loop_start_time : R.string.tv_player_loop_end_time)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();

        Window dialogWindow = cutTimeDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.dialog_select_bg);
        }

        cutTimeDialog.setOnShowListener(dialog -> {
            TextView alertTitle = cutTimeDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            if (alertTitle != null) {
                alertTitle.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.main_color));
            }

            Button negativeButton = cutTimeDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.light_main_color_tab_title));

            Button positiveButton = cutTimeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(ContextCompat.getColor(ActivityPlayerNormal.this, R.color.main_color));
            // The positive button's listener is replaced after the dialog is shown, so invalid
            // input keeps the dialog open with an error. The default listener would dismiss it on
            // every click.
            positiveButton.setOnClickListener(view -> {
                et.setError(null);
                Long targetTimeSeconds = parseCutTimeSeconds(et.getText().toString());
                if (targetTimeSeconds == null) {
                    et.setError(getString(R.string.video_cut_time_format_error));
                    et.requestFocus();
                    return;
                }

                // Only the edited end comes from the input. The other end is the current selection
                // rounded to whole seconds.
                long currentStartSeconds = isStartTime ? targetTimeSeconds : Math.round(cutStartTime);
                long currentStopSeconds = isStartTime ? Math.round(cutStopTime) : targetTimeSeconds;
                long mediaDuration = mMoboVideoView != null ? mMoboVideoView.getDuration() : 0L;
                if (mediaDuration <= 0L) {
                    mediaDuration = durationTime;
                }
                long maxSeconds = Math.max(0L, mediaDuration / 1000L);
                String maxTimeText = GlobalUtils.playtime2Display(maxSeconds * 1000L);

                // Only the edited value is checked against the media length. The other end is
                // already inside the current range.
                if (targetTimeSeconds > maxSeconds) {
                    et.setError(getString(R.string.video_cut_time_range_error, maxTimeText));
                    et.requestFocus();
                    return;
                }
                if (currentStopSeconds <= currentStartSeconds) {
                    et.setError(getString(R.string.video_cut_time_order_error));
                    et.requestFocus();
                    return;
                }
                long selectedDuration = currentStopSeconds - currentStartSeconds;
                // The chosen span must lie within CutScaleMin..CutScaleMax seconds (10..60 by
                // default), the same limits the range bar enforces.
                if (selectedDuration < CutScaleMin || selectedDuration > CutScaleMax) {
                    et.setError(getString(R.string.video_cut_time_duration_error, CutScaleMin, CutScaleMax));
                    et.requestFocus();
                    return;
                }

                applyCutTimeRange(currentStartSeconds, currentStopSeconds);
                cutTimeDialog.dismiss();
            });

            et.requestFocus();
            et.setSelection(0, et.length());
            et.post(() -> {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        });

        cutTimeDialog.setOnDismissListener(dialog -> {
            if (wasPlaying && !ActivityPlayerNormal.this.isFinishing()
                    && player_video_cut_layout.isShown()
                    && !mRangeSeekBar.isPlaying) {
                cut_play.performClick();
            }
        });
        cutTimeDialog.show();
    }

    /**
     * Parses "m:ss" or "h:mm:ss" into whole seconds and returns null for anything else, so the
     * caller can show a format error. Example: "1:02:03" gives 3723 and " 4:05 " gives 245.
     * Minutes are capped at 59 only when an hour part is present, so "90:00" is accepted as 5400.
     */
    private Long parseCutTimeSeconds(String input) {
        String trimmed = input.trim();
        // The limit of -1 keeps trailing empty parts, so "1:" splits into two parts and the empty
        // one is rejected below instead of being silently dropped.
        String[] parts = trimmed.split(":", -1);
        if (parts.length != 2 && parts.length != 3) {
            return null;
        }
        try {
            for (String part : parts) {
                if (part.isEmpty()) {
                    return null;
                }
            }
            long seconds = Long.parseLong(parts[parts.length - 1]);
            long minutes = Long.parseLong(parts[parts.length - 2]);
            if (seconds < 0 || seconds > 59 || minutes < 0 || (parts.length == 3 && minutes > 59)) {
                return null;
            }
            // Exact arithmetic turns a huge hour or minute value into an ArithmeticException,
            // which is reported as a format error rather than wrapping to a negative total.
            long total = Math.addExact(Math.multiplyExact(minutes, 60), seconds);
            if (parts.length == 3) {
                long hours = Long.parseLong(parts[0]);
                if (hours < 0) {
                    return null;
                }
                total = Math.addExact(Math.multiplyExact(hours, 3600), total);
            }
            return total;
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /**
     * The order matters. cutCurrTime must be set before initVideoCutTime reads it, and the range
     * values are relative to the cutStartPoint that call recomputes. The millisecond value is
     * clamped to Integer.MAX_VALUE before the cast.
     */
    private void applyCutTimeRange(long currentStartSeconds, long currentStopSeconds) {
        cutCurrTime = (int) Math.min(Integer.MAX_VALUE, currentStartSeconds * 1000L);
        initVideoCutTime();
        mRangeSeekBar.setRangeValues((float) currentStartSeconds - cutStartPoint, (float) currentStopSeconds - cutStartPoint);
        cutStartTime = currentStartSeconds;
        cutStopTime = currentStopSeconds;
        cutTotalTime = currentStopSeconds - currentStartSeconds;
        cut_total_time.setText(Global.playtime2Display(cutTotalTime * 1000));
        setStartTime();
        cut_seekbar.setProgress((int) currentStartSeconds);
        cut_play_curtime.setText(GlobalUtils.playtime2Display(currentStartSeconds * 1000));
        mRangeSeekBar.setProgress(Math.round((float) currentStartSeconds - cutStartPoint));
        seekTo((int) currentStartSeconds);
    }

    void setStartTime() {
        cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
        cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
    }

    int childWidth;
    int childHeight;

    /**
     * Lays out the thumbnail strip and the range bar around cutCurrTime. Thumbnails are 16:9, and
     * two extra children are allowed beyond those that fully fit the visible width.
     */
    void initVideoCutTime() {
        // 计算父控件
        childHeight = getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
        childWidth = childHeight * 16 / 9;
        int stepWidth = getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth);
        int parentWidth = GlobalUtils.screenWidth - stepWidth * 2;
        int childCount = parentWidth / childWidth + 2;
        // 总计加载多少张图片
        int countImageLoad = 0;
        // 剩余的宽度
        int restWidth = 0;
        // index of the first visible thumbnail
        int imageIndex = 0;

        long playTime = cutCurrTime;
        long totalTime = mMoboVideoView.getDuration();
        if(totalTime <= 0)
            totalTime = durationTime;

        cut_play_curtime.setText(GlobalUtils.playtime2Display(playTime));
        cut_play_totaltime.setText(GlobalUtils.playtime2Display(totalTime));
        cut_seekbar.setMax((int) totalTime / 1000);
        cut_seekbar.setProgress((int) playTime / 1000);

        // 缩放区间
        float last = CutScaleMax;
        playTime = playTime / 1000;
        float start_point = playTime;
        long totalTimeMs = totalTime;
        totalTime = totalTime / 1000;
        float range_last = CutScaleMax;
        // A video shorter than CutScaleMax seconds fits in the visible width. Example: a
        // parentWidth of 1000 and a childWidth of 160 load 7 thumbnails, leaving a restWidth of
        // 120.
        if (totalTime < CutScaleMax) {
            range_last = totalTime;
            countImageLoad = parentWidth / childWidth;
            if (parentWidth % childWidth > 0) {
                countImageLoad += 1;
            }
            restWidth = (countImageLoad * childWidth) - parentWidth;
            if(mMoboVideoView.getDuration() / 1000 - start_point < CutScaleMin)
                start_point = mMoboVideoView.getDuration() / 1000 - CutScaleMin;
            cutStartPoint = 0;
            imageIndex = 0;
        } else {
            // full width of the thumbnail strip
            int scrollWidth = (int) (parentWidth * totalTimeMs / 1000L / CutScaleMax);
            countImageLoad = scrollWidth / childWidth;
            if (scrollWidth % childWidth > 0) {
                countImageLoad += 1;
            }
            restWidth = (countImageLoad * childWidth) - parentWidth;
            long overflowTime = 0;
            // The scroll position cannot pass the last full window. Any play time beyond it is
            // kept in overflowTime and added back to the bar's start point.
            if (playTime > (totalTime - CutScaleMax)) {
                overflowTime = playTime - (totalTime - CutScaleMax);
                playTime = totalTime - CutScaleMax;
            }
            long scrollTime = totalTime - CutScaleMax;
            // Converts the play time into a pixel offset along restWidth. The quotient becomes the
            // first thumbnail index, and the remainder is turned back into seconds for the start
            // point. When scrollTime is 0 the division is skipped.
            long scrollProduct = playTime * restWidth;
            int tempCountImage = (int) scrollProduct;
            if (scrollTime > 0) {
                tempCountImage = (int) (scrollProduct / scrollTime);
            }

            imageIndex = tempCountImage / childWidth;
            start_point = scrollTime * (tempCountImage % childWidth) / restWidth + overflowTime;

            Log.e("cut_scroll", start_point + " ");
            cutStartPoint = playTime - start_point + overflowTime;
            if (CutScaleMax - start_point < CutScaleMin)
                start_point = CutScaleMax - CutScaleMin;
        }

        cut_scroll_adapter.setImageSize(childWidth, childHeight);
        cut_scroll_adapter.setVideoParam(currentVideoPath, mMoboVideoView.getDuration());
        initCutScrollAdapterData(countImageLoad, totalTime);
        cut_scroll.initDatas(cut_scroll_adapter, childWidth, childHeight, childCount, restWidth, imageIndex);

        mRangeSeekBar.setScaleStep(default_step);
        mRangeSeekBar.setScaleRangeMaxPosition(range_last);
        mRangeSeekBar.setCutScaleMin(CutScaleMin);
        mRangeSeekBar.setCutScaleMax(CutScaleMax);
        mRangeSeekBar.setCutLowStartPosition(start_point);
        mRangeSeekBar.setCutScaleLast(last);
        mRangeSeekBar.setScaleRangeMinPosition(0);

    }

    /**
     * Builds count evenly spaced frame times in seconds. Example: totalTime 180 and count 19 give
     * a step of 9, so frames are at 0, 9, ... 162.
     */
    void initCutScrollAdapterData(int count, long totalTime) {
        // 显示多少张图片 显示几张图片加载几张图片
        long sep_image = totalTime / count;
        List<Long> mDatas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            mDatas.add(i * sep_image);
        }
        // 添加数据
        cut_scroll_adapter.setmDatas(mDatas);
    }

    CutScrollAdapter cut_scroll_adapter;
    RelativeLayout cut_loading;
    SeekBar cut_seekbar;
    Button cut_play;
    TextView cut_play_curtime;
    TextView cut_play_totaltime;
    TextView cut_total_time;
    TextView cut_low_time;
    TextView cut_hight_time;
    CutScrollView cut_scroll;
    RangeSeekBar mRangeSeekBar;
    int cutType = 0;

    LinearLayout parent_layout;

    FrameLayout player_video_cut_layout;

    void setVideoCutBottomLayout() {
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams cutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int statusHeight = Global.getStatusBarHeight(this);
        // In this mode the cut panel is offset from the left by the changed width and sits below
        // the status bar. Otherwise the right margin is offset instead.
        if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
            cutParams.topMargin = statusHeight;
            cutParams.leftMargin = Global.getScreentWidthChanged(this);
            cutParams.bottomMargin = 0;
        }else{
            cutParams.topMargin = 0;
            cutParams.rightMargin = Global.getScreentWidthChanged(this);
            cutParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(cutParams);
    }
    /**
     * Same as setVideoCutBottomLayout but with all margins at zero, filling the parent.
     */
    void setVideoCutBottomLayoutFull() {
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams cutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
            cutParams.topMargin = 0;
            cutParams.leftMargin = 0;
            cutParams.bottomMargin = 0;
        }else{
            cutParams.topMargin = 0;
            cutParams.rightMargin = 0;
            cutParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(cutParams);

    }
}
