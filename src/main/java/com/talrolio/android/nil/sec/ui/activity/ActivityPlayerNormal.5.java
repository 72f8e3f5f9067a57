package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.sec.video_alarm.DailyTimer;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;
import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;
    WindowCreateLib mWindowCreateLib = null;
    Bitmap cutVideoImageBmp = null;
    String cutVideoSavePath = "";
    int subtitleTimeDiff = 0;
    /**
     * Seek button step. It is replaced by the stored fast-forward time once that setting is
     * changed.
     */
    int btnSeekInterval = 3;
    boolean hasFloatWindowButtonClicked = false;
    LocalServerJetty server = null;
    TextView player_speed_value;
    View dlnaLayout;
    ProgressBar player_normal_loading;
    View player_scale_mode_view;
    FrameLayout player_video_cut_layout;
    DmrDevice currentDevice;
    int cutType = 0;
    int cutParamsIndex = 0;
    boolean isProgressDialogHiden = false;
    boolean isCutFirst = true;
    boolean isClosedAfterCurrentOne = false;
    boolean noNeedToPlayBackground = false;
    Timer closePlayerTimer;
    Timer refreshClosePlayerTimer;
    /**
     * Seconds since midnight at which the player closes.
     */
    int closedTime;
    long closedTimeCountdown;
    boolean isOpenOnTime = false;
    /**
     * Seconds since midnight for the daily open alarm.
     */
    int openTime = 0;
    float default_step = 1f;
    /**
     * Cut range bounds. They are reset per cut type when a cut starts.
     */
    private int CutScaleMin = 10;
    private int CutScaleMax = 60;
    boolean isCutSeek = false;
    boolean isOriginResolution = false;
    Button cut_back;
    /**
     * Results are dispatched first by actionType and then by action. Types 1 and 2 reuse the same
     * action codes with different handling, and type 3 carries the DLNA device selection.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int action, int actionType,
                HashMap<String, Object> map) {
            if (actionType == 1) {
                if (action == 1101) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")) {
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if (map.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")) {
                            isRightChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        // Channels are passed as 1 for enabled and 0 for disabled. The call runs
                        // even when neither key is present, which reapplies the current flags.
                        mMoboVideoView.switchChannels(
                                isLeftChannelEnabled ? 1 : 0,
                                isRightChannelEnabled ? 1 : 0);
                        if (map.containsKey("DATA_KEY_AUDIO_TRACK")) {
                            // The track index is stored on the video data before switching, so the
                            // stored value matches the active track.
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                } else if (action == 1104) {
                    // Starting with an empty list keeps the size checks valid when the map lacks
                    // the key.
                    ArrayList<MediaLibrary.MediaItem.Subtitle> originalList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if (map != null) {
                        if (map
                                .containsKey("DATA_KEY_ORIGIN_SUBLIST")) {
                            originalList = (ArrayList) map
                                    .get("DATA_KEY_ORIGIN_SUBLIST");
                        }
                        // The subtitle offset is kept both in the field and on the current video
                        // data.
                        if (map.containsKey("DATA_KEY_SUB_AXIS")) {
                            subtitleTimeDiff = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_SUB_AXIS")
                                    .toString());
                            currentVideoData
                                    .setSubtitleTimeDiff(subtitleTimeDiff);
                        }
                        if (map.containsKey("DATA_KEY_SUB_STYLE")) {
                            int newSubStyle = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SUB_STYLE")
                                    .toString());
                            dataSetting.setSubtitleStyleIndex(newSubStyle);
                        }
                    }
                    // Subtitle reconciliation runs only when either list has entries and playback
                    // is more than 3000 ms before the end. For example, with durationTime 120000
                    // and currentPlayTime 117500 it is skipped entirely.
                    if ((originalList.size() > 0 || currentVideoData.subtitleList
                            .size() > 0)
                            && currentPlayTime < durationTime - 3000) {
                        // 处理删除文件和顺序变动
                        for (int i = 0; i < originalList.size(); i++) {
                            MediaLibrary.MediaItem.Subtitle subtitle = originalList.get(i);
                            File file = new File(subtitle.name);
                            // A selected external subtitle whose file no longer exists is closed.
                            // Inner subtitles have no file of their own, so they are exempt from
                            // the file check.
                            if (subtitle.isSelected && !file.exists()
                                    && !subtitle.isInnerSubtitle) {
                                closeSubtitle(subtitle, i);
                            }
                        }

                        // 处理加载字幕
                        if (originalList.size() > 0) {
                            for (int i = 0; i < currentVideoData.subtitleList
                                    .size(); i++) {
                                MediaLibrary.MediaItem.Subtitle subNow = currentVideoData.subtitleList
                                        .get(i);
                                // A current subtitle is matched against the old list by
                                // toString(). If no entry matches by the last index and it is
                                // selected, it is opened with its index i in the current list. On
                                // a match the old index j is used and the search stops at the
                                // first match.
                                for (int j = 0; j < originalList.size(); j++) {
                                    MediaLibrary.MediaItem.Subtitle subOld = originalList.get(j);
                                    if (!subNow.toString().equals(
                                            subOld.toString())) {
                                        // no match in the old list: open the newly selected subtitle
                                        if (j == originalList.size() - 1
                                                && subNow.isSelected) {
                                            openSubtitle(subNow, i);
                                        }
                                        continue;
                                    }
                                    // The XOR acts only when the selection state changed. A
                                    // subtitle selected or unselected in both lists is left as it
                                    // is.
                                    if (subNow.isSelected ^ subOld.isSelected) {
                                        if (subNow.isSelected) {
                                            openSubtitle(subNow, j);
                                        } else {
                                            closeSubtitle(subNow, j);
                                        }
                                    }
                                    break;
                                }
                            }

                        } else {
                            // With no old list to compare against, every selected subtitle in the
                            // current list is opened.
                            openAllSelectSubtitle();
                        }
                    }
                    // This runs for every 1104 result, even when the reconciliation above was
                    // skipped.
                    initSubtitleTextView();
                } else if (action == 1106) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SHARE_IMAGE_PATH")) {
                            String imagePath = map.get(
                                    "DATA_KEY_SHARE_IMAGE_PATH")
                                    .toString();
                            cutVideoSavePath = imagePath;
                            cutVideoImageBmp = BitmapFactory
                                    .decodeFile(imagePath);
                            cutType = 2;
                            createShareDialog();
                            // Returning here skips the playback restart check at the end of this
                            // branch.
                            return;
                        }
                    }
                } else if (action == 1107) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SELECT_INDEX")) {
                            cutType = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SELECT_INDEX")
                                    .toString());
                            // Cut type 0 uses a range of 1 to 30 and cut type 1 a range of 10 to
                            // 300. Any other value keeps the previous range, which starts at the
                            // field defaults of 10 to 60.
                            if (cutType == 0) {
                                CutScaleMin = 1;
                                CutScaleMax = 30;
                                default_step = 1f;
                            } else if (cutType == 1) {
                                CutScaleMin = 10;
                                CutScaleMax = 300;
                                default_step = 1f;
                            }
                            isCut = true;
                            isCutSeek = false;
                            player_normal_bottom_layout
                                    .setVisibility(View.GONE);
                            player_normal_lock_screen
                                    .setVisibility(View.GONE);
                            player_video_cut_layout.setVisibility(View.VISIBLE);
                            player_scale_mode_view.setVisibility(View.GONE);
                            exchangeMainUIVisible(false);
                            // The bottom layout is rebuilt only after the first cut entry, that
                            // is, once isCutFirst is false.
                            if (!isCutFirst)
                                setVideoCutBottomLayout();
                            initVideoCutTime();
                            return;
                        }
                    }
                } else if (action == 1108) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_SELECT_INDEX")) {
                            cutParamsIndex = GlobalUtils.parseInt(map.get(
                                    "DATA_KEY_SELECT_INDEX")
                                    .toString());
                            // Only index 1 selects original resolution. Type 0 produces a GIF and
                            // every other type a regular cut.
                            isOriginResolution = cutParamsIndex == 1 ? true
                                    : false;
                            if (cutType == 0) {
                                startCreateGif();
                            } else {
                                startCut();
                            }
                        }
                        // This return is inside the null check, so a null map falls through to the
                        // restart check.
                        return;
                    }
                } else if (action == 1109) {
                    // The flag is set before performClick() so the click handler already sees it.
                    isProgressDialogHiden = true;
                    cut_back.performClick();
                    return;
                } else if (action == 1121) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this)
                            .addCustomEvent(
                                    "event_key_proportion_custom",
                                    1, 0);
                    displayCustomScaleWidth = GlobalUtils.parseInt(map.get(
                            "DATA_KEY_CUSTOM_SCALE_WIDTH")
                            .toString());
                    displayCustomScaleHeight = GlobalUtils.parseInt(map.get(
                            "DATA_KEY_CUSTOM_SCALE_HEIGHT")
                            .toString());
                    currentVideoData
                            .setDisplayCustomScaleWidth(displayCustomScaleWidth);
                    currentVideoData
                            .setDisplayCustomScaleHeight(displayCustomScaleHeight);
                    changeScale(true);
                } else if (action == 1123) {
                    // DATA_KEY_TIME must be stored as an Integer object, unlike the keys above
                    // that are parsed from toString().
                    dataSetting.setFastForWardTime((Integer) map.get("DATA_KEY_TIME"));
                    btnSeekInterval = dataSetting.getFastForWardTime();
                } else if (action == 1145) {
                    // DATA_KEY_INTERVAL must be stored as a Float object.
                    dataSetting.setSpeedJumpInterval((Float) map.get("DATA_KEY_INTERVAL"));
                } else if (action == 1124) {
                    if (map.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")) {
                        boolean neverShow = GlobalUtils
                                .parseBoolean(map.get("DATA_KEY_NEVER_SHOW_AGAIN")
                                        .toString());
                        dataGlobalSetting
                                .setNeedShowFloatPermissionDialog(neverShow);
                    }
                } else if (action == 1126) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_IS_CLOSE_AFTER_CURRENT")) {
                            isClosedAfterCurrentOne = GlobalUtils.parseBoolean(map.get("DATA_KEY_IS_CLOSE_AFTER_CURRENT").toString());
                        }
                        if (map.containsKey("DATA_KEY_CLOSED_TIME")) {
                            closedTime = GlobalUtils.parseInt(map.get("DATA_KEY_CLOSED_TIME").toString());
                        }
                        // closedTime is seconds since midnight, split into hours and minutes;
                        // leftover seconds are dropped. For example, 81000 gives 22 h and 30 min.
                        int hours = closedTime / 3600;
                        int minutes = closedTime % 3600 / 60;
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hours);
                        calendar.set(Calendar.MINUTE, minutes);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // A target at or before the current moment is moved to the next day, so
                        // the delay is always positive and at most one day. For example, 22:30
                        // chosen at 23:00 gives a delay of 23.5 hours.
                        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                            calendar.add(Calendar.DATE, 1);
                        }
                        long timeInMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
                        // A negative closedTime schedules nothing and leaves any timers already
                        // running untouched. If the key is absent, the previous closedTime is
                        // reused, and the field starts at 0 (midnight).
                        if (closedTime >= 0) {
                            // Cancelling the earlier timer first keeps only one pending close at a
                            // time.
                            if (closePlayerTimer != null) {
                                closePlayerTimer.cancel();
                                closePlayerTimer = null;
                            }
                            closePlayerTimer = new Timer();
                            closePlayerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask.run executes on the Timer's own thread, not the UI
                                    // thread.
                                    if (isFloatWindowMode
                                            && mWindowCreateLib != null) {
                                        mWindowCreateLib.removeView();
                                        isFloatWindowMode = false;
                                    }
                                    if (isBackgroundMode) {
                                        Intent intent = new Intent(
                                                ActivityPlayerNormal.this,
                                                AudioPlayerService.class);
                                        // In background mode the audio service is sent action 6
                                        // before the activity finishes.
                                        intent.putExtra(
                                                "DATA_KEY_ACTION",
                                                6);
                                        startService(intent);
                                    }
                                    if (!isFinishing()) {
                                        // The flag is set before finish() so it already holds
                                        // during teardown.
                                        noNeedToPlayBackground = true;
                                        finish();
                                        return;
                                    }

                                }
                            }, timeInMillis);
                            // The countdown refresher is replaced the same way, so only one keeps
                            // ticking.
                            if (refreshClosePlayerTimer != null) {
                                refreshClosePlayerTimer.cancel();
                                refreshClosePlayerTimer = null;
                            }
                            // The countdown is kept in whole seconds. The refresh timer posts
                            // message 111004 immediately and then every 1000 ms.
                            closedTimeCountdown = timeInMillis / 1000;
                            refreshClosePlayerTimer = new Timer();
                            refreshClosePlayerTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    sendMessage(
                                            111004,
                                            0, 0, null);
                                }
                            }, 0, 1000);
                        }
                    }
                } else if (action == 11511) {
                    if (map.containsKey("DATA_KEY_IS_OPEN_ON_TIME")) {
                        isOpenOnTime = GlobalUtils.parseBoolean(map.get("DATA_KEY_IS_OPEN_ON_TIME").toString());
                    }
                    if (map.containsKey("DATA_KEY_OPEN_TIME")) {
                        openTime = GlobalUtils.parseInt(map.get("DATA_KEY_OPEN_TIME").toString());
                    }
                    if (isOpenOnTime) {
                        Log.d("[isOpenOnTime]", "OJBK： " + openTime);
                        // openTime is also seconds since midnight, converted to hours and minutes.
                        // The alarm is keyed by currentVideoPath, and cancelling uses the same
                        // path.
                        DailyTimer.setDailyAlarm(ActivityPlayerNormal.this, (openTime / 3600), (openTime % 3600 / 60), currentVideoPath);
                    } else {
                        Log.d("[isOpenOnTime]", "Miss");
                        DailyTimer.cancelDailyAlarm(ActivityPlayerNormal.this, currentVideoPath);
                    }
                }
                // After a dialog result, playback restarts only when lastPlayerState is 0 and
                // playerState is 1. Branches that return early skip this step.
                if (lastPlayerState == 0
                        && playerState == 1) {
                    startPlay();
                }
            } else if (actionType == 2) {
                // For actionType 2, results 1109 and 1110 leave cut mode only when the map marks
                // the cut as stopped. They return without the restart check.
                if (action == 1109 || action == 1110) {
                    if (map != null && map.containsKey("DIALOG_CUT_HAS_STOPPED_CUT")
                            && GlobalUtils.parseBoolean(map.get("DIALOG_CUT_HAS_STOPPED_CUT").toString())) {
                        cut_back.performClick();
                    }
                    return;
                }
                if (action == 1101) {
                    if (map != null) {
                        if (map.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")) {
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if (map.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")) {
                            isRightChannelEnabled = GlobalUtils.parseBoolean(map
                                    .get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        mMoboVideoView.switchChannels(
                                isLeftChannelEnabled ? 1 : 0,
                                isRightChannelEnabled ? 1 : 0);
                        if (map.containsKey("DATA_KEY_AUDIO_TRACK")) {
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(map
                                    .get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                } else if (action == 1104) {
                    ArrayList<MediaLibrary.MediaItem.Subtitle> originalList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if (map != null && map
                            .containsKey("DATA_KEY_ORIGIN_SUBLIST")) {
                        originalList = (ArrayList) map
                                .get("DATA_KEY_ORIGIN_SUBLIST");
                    }
                    // In this branch only selected external subtitles whose files were deleted are
                    // closed. Nothing is opened, and an empty old list skips the work.
                    if (originalList.size() > 0
                            && currentPlayTime < durationTime - 3000) {
                        // 处理删除文件和顺序变动
                        for (int i = 0; i < originalList.size(); i++) {
                            MediaLibrary.MediaItem.Subtitle subtitle = originalList.get(i);
                            File file = new File(subtitle.name);
                            if (subtitle.isSelected && !file.exists()
                                    && !subtitle.isInnerSubtitle) {
                                closeSubtitle(subtitle, i);
                            }
                        }
                    }
                } else if (action == 1124) {
                    if (map.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")) {
                        boolean neverShow = GlobalUtils
                                .parseBoolean(map.get("DATA_KEY_NEVER_SHOW_AGAIN")
                                        .toString());
                        dataGlobalSetting
                                .setNeedShowFloatPermissionDialog(neverShow);
                    }
                    // The flag is set before simulateHomeKey() so it is already true when the
                    // activity leaves the foreground.
                    hasFloatWindowButtonClicked = true;
                    simulateHomeKey();
                } else if (action == 1133) {
                    if (map != null) {
                        if (map.containsKey("button_return_normal_speed_clicked")) {
                            boolean click = GlobalUtils.parseBoolean(map.get("button_return_normal_speed_clicked").toString());
                            if (click) {
                                player_speed_value.performClick();
                            }
                        }
                    }
                } else if (action == 1108) {
                    // Returns without the playback restart check.
                    return;
                }
                if (lastPlayerState == 0
                        && playerState == 1) {
                    startPlay();
                }
            } else if (actionType == 3) {
                if (action == 1125) {
                    Log.d("[DLNA]", "DialogDLNASelected");
                    // The selected device comes from the map and is used for every later DLNA
                    // call.
                    currentDevice = (DmrDevice) map
                            .get("DATA_KEY_DEVICE");
                    Log.d("[DLNA]", "currentVideoPath：" + currentVideoPath);
                    Log.d("[DLNA]",
                            cutVideoSavePath + "\n" + currentDevice.getName());
                    File mediaFile = new File(currentVideoPath);
                    try {
                        // Any exception from startServer() is ignored, and the push below runs
                        // regardless.
                        server.startServer();
                    } catch (Exception e) {
                    }

                    MediaInfo mediaInfo = null;
                    // Online videos are pushed by their URL. Local audio and video are served
                    // through the local server, and their push URL must be set for local pushing.
                    if (LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this)
                            .checkIsOnlineVideo(currentVideoPath)) {
                        // 如果是网络视频
                        mediaInfo = MediaInfo
                                .createFromUrl(currentVideoPath);
                    } else if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                        mediaInfo = MediaInfo.createFromLocal(
                                mediaFile.getAbsolutePath(),
                                currentVideoData.fileName, mediaFile.length(),
                                MediaInfo.MediaMIMEType.AUDIO);
                        mediaInfo.setPushUrl(server.getFileUrl(mediaFile
                                .getAbsolutePath())); // 对于本地推送方式，必须设置

                    } else {
                        mediaInfo = MediaInfo.createFromLocal(
                                mediaFile.getAbsolutePath(),
                                currentVideoData.fileName, mediaFile.length(),
                                MediaInfo.MediaMIMEType.VIDEO);
                        mediaInfo.setPushUrl(server.getFileUrl(mediaFile
                                .getAbsolutePath())); // 对于本地推送方式，必须设置
                    }
                    Log.d("[DLNA]", "mediaInfo：" + mediaInfo);
                    player_normal_loading.setVisibility(View.VISIBLE);
                    // The steps are chained: push, then play, then seek. Each step runs only if
                    // the one before it succeeded. The seek to currentPlayTime lets the device
                    // continue from the local position.
                    currentDevice.push(mediaInfo,
                            new ActionController.ActionResultListener() {

                                @Override
                                public void onResult(final boolean success,
                                        final int errCode, final String errMsg) {
                                    // Result callbacks may arrive off the UI thread, so view
                                    // changes are posted with runOnUiThread. The loading bar is
                                    // hidden whether or not the push succeeded.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("[DLNA]", ("success" + success));
                                            if (!success) {
                                                Log.e("[DLNA]", "error:"
                                                        + errCode + ":" + errMsg);
                                            }
                                            player_normal_loading
                                                    .setVisibility(View.GONE);
                                        }
                                    });
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dlnaLayout
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        });
                                        currentDevice
                                                .play(new ActionController.ActionResultListener() {

                                                    @Override
                                                    public void onResult(
                                                            boolean success,
                                                            int errCode,
                                                            String errMsg) {
                                                        if (success) {
                                                            Log.e("[DLNA]", ""
                                                                    + currentPlayTime);
                                                            currentDevice
                                                                    .seek(currentPlayTime,
                                                                            new ActionController.ActionResultListener() {

                                                                                @Override
                                                                                public void onResult(
                                                                                        boolean success2,
                                                                                        int errCode,
                                                                                        String errMsg) {
                                                                                    Log.e("[DLNA]", ""
                                                                                            + success2
                                                                                            + " "
                                                                                            + errCode
                                                                                            + " "
                                                                                            + errMsg);
                                                                                }
                                                                            });

                                                        } else {
                                                            // Hides the loading bar again if play() reports
                                                            // failure after a successful push.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    player_normal_loading
                                                                            .setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    } else {
                                        // When the push fails, local playback restarts under the
                                        // same state check used for the other dialogs.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (lastPlayerState == 0
                                                        && playerState == 1) {
                                                    startPlay();
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                }
                // DLNA results always return here. Restarting playback is handled only in the push
                // failure path.
                return;
            } else if (actionType == 1140) {
                // Gravity falls back to 0 when nothing is stored.
                updateSubtitle(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_GRAVITY", 0));
            } else if (actionType == 1142) {
                // The bottom margin falls back to 10 when nothing is stored.
                updateSubtitleMargin(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_BOTTOM_MARGIN", 10), false);
            } else if (actionType == 1141) {
                // DATA_KEY_SUB_MARGIN must be stored as an Integer object.
                int subtitleMargin = (Integer) map.get("DATA_KEY_SUB_MARGIN");
                updateSubtitleMargin(subtitleMargin, true);
            } else if (actionType == 1150) {
                // The font size falls back to 15 when nothing is stored.
                player_normal_subtitle_label.setTextSize(SettingUtil.readSettingInt(
                        ActivityPlayerNormal.this, "SUBTITLE_FONT_SIZE", 15));
            } else if (actionType == 1149) {
                // DATA_KEY_SUB_FONT_SIZE must be stored as an Integer object.
                int subtitleFontSize = (Integer) map.get("DATA_KEY_SUB_FONT_SIZE");
                player_normal_subtitle_label.setTextSize(subtitleFontSize);
            } else if (actionType == 1152) {
                startSpeechToText(true);
            } else if (actionType == 1153) {
                toggleSpeechSubtitle();
            }
        }
    };

}
