package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.TrashPathPolicy;
import com.talrolio.android.nil.sec.transcription.SenseVoiceEngine;
import com.talrolio.android.nil.sec.transcription.VideoTranscriptionController;
import com.talrolio.android.nil.sec.ui.view.DialogSpeechToText;
import com.talrolio.android.nil.ui.recentlydeleted.PlayerRecentlyDeletedController;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import okhttp3.Call;

public class ActivityPlayerNormal extends ActivityPlayerBase {

    class PhoneScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Screen events are ignored entirely unless screen-off play is enabled.
            if (dataSetting.isPlayAfterScreenOff()) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    isScreenOff = true;
                    keepAliveWhileScreenOff();
                    // Resumes only if playback was in state 0 when onPause saved it.
                    if (lastPlayerState == 0) {
                        startPlay();
                    }
                } else if (action.equals("android.intent.action.USER_PRESENT")) {
                    // The screen-off keep-alive is released once the user unlocks the device.
                    releaseAliveWhileScreenOff();
                }
            }
        }
    }

    /**
     * Several paths (playback path and file path) can map to the same record id, so removals go by
     * id, not by key.
     */
    final HashMap<String, String> recentlyDeletedRecordIdsByPath = new HashMap<>();
    ImageView player_normal_recently_deleted_action;
    PlayerRecentlyDeletedController playerRecentlyDeletedController;
    DataVideo recentlyDeletedOperationVideo;
    /**
     * -1 means no move or restore is in progress.
     */
    int recentlyDeletedOperationIndex = -1;
    String recentlyDeletedOperationPath;
    long recentlyDeletedOperationPosition;
    boolean recentlyDeletedOperationWasPlaying;

    boolean isRegisterReceiver = false;
    boolean isUnregisterReceiver = false;
    PhoneScreenReceiver phoneScreenReceiver;
    boolean playFromOutSide = false;
    boolean noNeedToPlayBackground = false;
    Call speechModelDownloadResolveCall;
    Timer refreshClosePlayerTimer;
    LocalServerJetty server = null;

    private void initRecentlyDeletedAction() {
        // The record id is stored under both path forms so a lookup by either one finds it.
        if (isFromRecentlyDeleted && currentRecentlyDeletedRecordId != null && currentRecentlyDeletedRecordId.length() > 0) {
            if (currentVideoPath != null) {
                recentlyDeletedRecordIdsByPath.put(currentVideoPath, currentRecentlyDeletedRecordId);
            }
            if (currentVideoData != null && currentVideoData.filefullpath != null) {
                recentlyDeletedRecordIdsByPath.put(currentVideoData.filefullpath, currentRecentlyDeletedRecordId);
            }
        }

        playerRecentlyDeletedController = new PlayerRecentlyDeletedController(this, new PlayerRecentlyDeletedController.Listener() {
            @Override
            public void onCompleted(String operation, RecentlyDeletedRecord record, int successCount, int failedCount) {
                handleRecentlyDeletedOperationCompleted(operation, record, successCount, failedCount);
            }
        });
        updateRecentlyDeletedActionButton();
    }

    private void syncRecentlyDeletedState() {
        // Recomputed from the map whenever the current path may have changed; a path with no entry
        // clears the restore mode.
        currentRecentlyDeletedRecordId = currentVideoPath == null ? null : recentlyDeletedRecordIdsByPath.get(currentVideoPath);
        isFromRecentlyDeleted = currentRecentlyDeletedRecordId != null;
        updateRecentlyDeletedActionButton();
    }

    private void updateRecentlyDeletedActionButton() {
        if (player_normal_recently_deleted_action == null) {
            return;
        }
        // In multi-window mode the action is always hidden.
        if (isInMultiWindowMode()) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            return;
        }

        boolean isRestoreAction = currentRecentlyDeletedRecordId != null;
        boolean canShowAction = isRestoreAction || isCurrentVideoEligibleForRecentlyDeleted();
        if (!canShowAction) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            return;
        }

        player_normal_recently_deleted_action.setVisibility(View.VISIBLE);
        player_normal_recently_deleted_action.setImageResource(isRestoreAction ?
                R.drawable.set_btn_recover : R.drawable.operate_bottom_btn_delete);
        player_normal_recently_deleted_action.setContentDescription(getString(isRestoreAction ?
                R.string.recently_deleted_restore : R.string.local_video_delete));

        // The button stays visible but disabled while an operation runs, so a second one cannot
        // start.
        boolean isBusy = playerRecentlyDeletedController != null && playerRecentlyDeletedController.isBusy();
        player_normal_recently_deleted_action.setEnabled(!isBusy);
        player_normal_recently_deleted_action.setAlpha(isBusy ? 0.45f : 1f);
    }

    private void handleRecentlyDeletedAction() {
        // Guards against starting while an earlier operation is still running.
        if (playerRecentlyDeletedController == null || playerRecentlyDeletedController.isBusy()) {
            return;
        }

        // Restore runs without confirmation; only a move asks first.
        if (currentRecentlyDeletedRecordId != null) {
            beginRecentlyDeletedOperation(true);
            return;
        }

        if (!isCurrentVideoEligibleForRecentlyDeleted()) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.local_video_delete)
                .setMessage(R.string.recently_deleted_move_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.local_video_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beginRecentlyDeletedOperation(false);
                    }
                })
                .show();
    }

    private boolean isCurrentVideoEligibleForRecentlyDeleted() {
        return currentVideoData != null && currentVideoPath != null
                && currentRecentlyDeletedRecordId == null
                && !LocalDecodeModelLib.checkIsMusic(currentVideoPath)
                && !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)
                && !currentVideoPath.endsWith(".mboept")
                && !TrashPathPolicy.isTrashPath(this, currentVideoPath)
                && !checkIsFuYouCourse();
    }

    private void beginRecentlyDeletedOperation(boolean restore) {
        if (playerRecentlyDeletedController == null || playerRecentlyDeletedController.isBusy() || currentVideoData == null || currentVideoPath == null) {
            return;
        }

        recentlyDeletedOperationVideo = currentVideoData;
        recentlyDeletedOperationIndex = currentVideoIndex;
        recentlyDeletedOperationPath = currentVideoPath;
        recentlyDeletedOperationPosition = currentPlayTime;
        recentlyDeletedOperationWasPlaying = playerState == 0 ||
                (playerState == 2 && lastPlayerState != 1);
        if (mMoboVideoView != null) {
            // The view's position is preferred over currentPlayTime when a view exists.
            recentlyDeletedOperationPosition = mMoboVideoView.getCurrentPosition();
        }
        // Milliseconds become whole seconds by truncation, e.g. 95400 ms stores 95.
        recentlyDeletedOperationVideo.setLastEndTime((int) (recentlyDeletedOperationPosition / 1000));

        String recordId = currentRecentlyDeletedRecordId;
        // Playback stops before the file changes path; the result arrives later through
        // handleRecentlyDeletedOperationCompleted.
        stopPlay();
        if (restore) {
            playerRecentlyDeletedController.restore(recordId);
        } else {
            playerRecentlyDeletedController.move(recentlyDeletedOperationVideo);
        }
        updateRecentlyDeletedActionButton();
    }

    private void handleRecentlyDeletedOperationCompleted(String operation, RecentlyDeletedRecord record, int successCount, int failedCount) {
        DataVideo operationVideo = recentlyDeletedOperationVideo;
        int operationIndex = recentlyDeletedOperationIndex;
        String operationPath = recentlyDeletedOperationPath;
        long operationPosition = recentlyDeletedOperationPosition;
        boolean wasPlaying = recentlyDeletedOperationWasPlaying;
        // Identity and index must both match; if another video became current meanwhile, that
        // video is left alone instead of being reopened.
        boolean operationVideoIsCurrent = operationVideo != null && operationVideo == currentVideoData
                && operationIndex == currentVideoIndex;
        String newPath = null;
        if (record != null) {
            if ("trash".equals(operation)) {
                newPath = record.trashPath;
            } else if ("restore".equals(operation)) {
                newPath = record.sourcePath;
            }
        }

        // A success needs a positive count, a record and a non-empty new path; without a path the
        // video list cannot be pointed at the moved file.
        boolean succeeded = successCount > 0 && record != null && newPath != null && newPath.length() > 0;
        if (succeeded) {
            if ("trash".equals(operation)) {
                // Every path mapped to this record is dropped first; after a move, only the trash
                // path points to the record, so that video later shows the restore action.
                removeRecentlyDeletedRecordMapping(record.id);
                recentlyDeletedRecordIdsByPath.put(newPath, record.id);
            } else {
                // After a restore, no path maps to the record, so the restored video counts as
                // eligible for deletion again.
                removeRecentlyDeletedRecordMapping(record.id);
            }
            updateRecentlyDeletedVideoPath(operationVideo, operationIndex, operationPath, newPath, record.displayName);
            int message = "trash".equals(operation)
                    ? R.string.recently_deleted_move_success : R.string.recently_deleted_restore_success;
            Toast.makeText(this, getString(message, successCount), Toast.LENGTH_SHORT).show();
        } else if (successCount > 0) {
            failedCount++;
        }

        if (failedCount > 0 || !succeeded) {
            // Math.max keeps the count in the message at least 1, e.g. successCount 0 and
            // failedCount 0 still reads as one failure.
            Toast.makeText(this, getString(R.string.recently_deleted_operation_failed, Math.max(1, failedCount)), Toast.LENGTH_SHORT).show();
        }

        if (succeeded) {
            clearRecentlyDeletedOperation();
            // Set before finish() so onPause does not switch to background play for a file that
            // has just moved.
            noNeedToPlayBackground = true;
            finish();
            return;
        }

        if (operationVideoIsCurrent) {
            // Reopen the video with its previous play state and position.
            lastPlayerState = wasPlaying ? 0 : 1;
            playIndexOf(operationIndex);
            currentPlayTime = operationPosition;
        } else {
            syncRecentlyDeletedState();
        }
        clearRecentlyDeletedOperation();
    }

    private void updateRecentlyDeletedVideoPath(DataVideo target, int targetIndex, String oldPath, String newPath, String newName) {
        if (target == null || newPath == null) {
            return;
        }
        String oldVideoPath = target.filefullpath;
        target.filefullpath = newPath;
        if (newName == null || newName.length() == 0) {
            newName = new File(newPath).getName();
        }
        target.name = newName;
        int extensionIndex = newName.lastIndexOf('.');
        // lastIndexOf > 0 strips only a real extension: "clip.v2.mp4" gives "clip.v2", while
        // ".mp4" keeps its whole name.
        target.fileName = extensionIndex > 0 ? newName.substring(0, extensionIndex) : newName;

        if (targetIndex >= 0 && targetIndex < playList.size()) {
            playList.set(targetIndex, target);
        }
        if (pathList != null) {
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                // Entries are matched against both the operation's path and the object's own
                // previous path, since the two can differ.
                if (path != null && (path.equals(oldPath) || path.equals(oldVideoPath))) {
                    pathList.set(i, newPath);
                }
            }
        }

        // Both old keys are removed so the map never keeps a stale entry for a path that no longer
        // exists.
        Boolean playState = oldPath == null ? null : playStateMap.remove(oldPath);
        if (oldVideoPath != null) {
            Boolean oldVideoState = playStateMap.remove(oldVideoPath);
            if (playState == null) {
                playState = oldVideoState;
            }
        }
        // The play state is carried over from the old key, preferring oldPath over the object's
        // previous path, and defaults to true when neither key had an entry.
        playStateMap.put(newPath, playState == null || playState);
    }

    private void removeRecentlyDeletedRecordMapping(String recordId) {
        if (recordId == null) {
            return;
        }
        // All entries holding this id are removed, whatever path they are stored under.
        Iterator<String> iterator = recentlyDeletedRecordIdsByPath.values().iterator();
        while (iterator.hasNext()) {
            if (recordId.equals(iterator.next())) {
                iterator.remove();
            }
        }
    }

    private void clearRecentlyDeletedOperation() {
        recentlyDeletedOperationVideo = null;
        recentlyDeletedOperationIndex = -1;
        recentlyDeletedOperationPath = null;
        recentlyDeletedOperationPosition = 0;
        recentlyDeletedOperationWasPlaying = false;
        updateRecentlyDeletedActionButton();
    }

    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;
    WindowCreateLib mWindowCreateLib = null;

    @Override
    public void onPause() {
        super.onPause();
        cancelMainUiAutoHide();
        if (currentVideoPath != null) {
            finishLongPressSpeed(true);
            Log.e("", "Player paused....................");
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // Captured before pausePlay so the checks below see the state from before the pause.
            lastPlayerState = playerState;

            pausePlay();

            // With screen-off play enabled and the screen already off, playback resumes at once if
            // it was playing.
            if (dataSetting.isPlayAfterScreenOff() && !powerManager.isScreenOn() && lastPlayerState == 0) {
                startPlay();
            } else {
                unregisterHeadsetListener();
            }
            // Background play is skipped when finishing, when a move or restore just completed, or
            // for checkIsFuYouCourse content.
            if (dataSetting.isBackgroundPlay() && lastPlayerState == 0 && !noNeedToPlayBackground && ! this.isFinishing()&&!checkIsFuYouCourse()) {
                changeToBackgroundPlay();
            }
            if(isInMultiWindowMode() && lastPlayerState == 0) {
                startPlay();
            }
            if(!checkIsFuYouCourse()){
                if (playFromOutSide) {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAndExit(ActivityPlayerNormal.this);
                } else {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAllData(ActivityPlayerNormal.this);
                }
            }
            Log.e("", "Player paused after saveAllData....................");
            // Receivers are unregistered here only when finishing; the flag stops a second
            // unregister after onStop.
            if (this.isFinishing()) {
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
                if (refreshClosePlayerTimer != null) {
                    refreshClosePlayerTimer.cancel();
                    refreshClosePlayerTimer = null;
                }
            }
        }
    }

    boolean stateFirst = true;

    @Override
    public void onResume() {
        super.onResume();

        // Playback restarts only if it was playing before the pause, the state has changed since
        // then, and the view is prepared.
        if (lastPlayerState == 0 && lastPlayerState != playerState && mMoboVideoView != null && mMoboVideoView.isPrepared() && !isCut) {
            startPlay();
        }
        if (isBackgroundMode) {
            changeToNormalPlayer();
        }
        stateFirst = true;
        scheduleMainUiAutoHide();
        registerHeadsetListener();
    }

    boolean isActivityStopped = false;

    @Override
    public void onRestart() {
        super.onRestart();

        isActivityStopped = false;

        // The video is reopened on restart in any of these cases, including hardware decode mode.
        if ((!dataSetting.isPlayAfterScreenOff() && !isBackgroundMode) || isFloatWindowMode || isScreenOff || (mMoboVideoView != null && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard)) {
            if (isScreenOff) {
                isScreenOff = false;
                // isFromScreenOff tells the reopen that it follows a screen-off.
                isFromScreenOff = true;
            }
            if (isFloatWindowMode) {

                changeToNormalPlayer();
            } else {
                needRestoreSpeed = true;
                playIndexOf(currentVideoIndex);
            }
            if (!isRegisterReceiver) {
                registerReceivers();
            }
        }

        exchangeMainUIVisible(false);

    }

    @Override
    public void onStop() {
        super.onStop();

        if (currentVideoPath != null) {
            isActivityStopped = true;
            // Playback stops on stop unless screen-off play is on and the player is in normal
            // mode.
            if (!dataSetting.isPlayAfterScreenOff() || isFloatWindowMode || isBackgroundMode) {
                Log.e("", "Player_test=== onStop()->stopPlay()");
                stopPlay();
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // These helpers are released before super.onDestroy() and before the early return, so they
        // are freed even when no video was opened.
        cancelMainUiAutoHide();
        cancelGestureInfoHide();
        if (playerRecentlyDeletedController != null) {
            playerRecentlyDeletedController.release();
            playerRecentlyDeletedController = null;
        }
        if (transcriptionController != null) {
            transcriptionController.close();
            transcriptionController = null;
        }
        if (speechModelDownloadResolveCall != null) {
            speechModelDownloadResolveCall.cancel();
            speechModelDownloadResolveCall = null;
        }
        speechModelDownloadResolving = false;
        transcriptionListener = null;
        if (dialogSpeechToText != null) {
            dialogSpeechToText.dismiss();
        }
        if (speechModelDownloadPromptDialog != null) {
            speechModelDownloadPromptDialog.dismiss();
        }
        if (speechModelDownloadFallbackDialog != null) {
            speechModelDownloadFallbackDialog.dismiss();
        }
        super.onDestroy();

        // Without a current video, the steps below (server, service, receivers, broadcast) are
        // skipped.
        if (currentVideoPath == null) {
            return;
        }

        stopPlay();

        try {
            server.stopServer();
        } catch (Exception e) {
            // ignored: the server may not exist or may already be stopped
        }

        unbindService(serviceConnection);

        if (phoneScreenReceiver != null) {
            unregisterReceiver(phoneScreenReceiver);
        }

        if (mWindowCreateLib != null) {
            mWindowCreateLib.unregisterReceiver();
        }

        Intent i = new Intent();
        // Broadcast so other components learn that playback has ended.
        i.setAction("ACTION_FINISH_PLAYING");
        sendBroadcast(i);

    }

    DialogSpeechToText dialogSpeechToText;
    AlertDialog speechModelDownloadPromptDialog;
    AlertDialog speechModelDownloadFallbackDialog;
    VideoTranscriptionController transcriptionController;
    VideoTranscriptionController.Listener transcriptionListener;
    String pendingSpeechSrtContent;
    String speechTranscriptionVideoPath;
    boolean aiSubtitleRequest;
    boolean speechModelsAvailable;
    boolean speechModelDownloadResolving;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recently-deleted controller gets the result first; a consumed result goes no
        // further.
        if (playerRecentlyDeletedController != null && playerRecentlyDeletedController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == 9752) {
            if (resultCode == RESULT_OK && data != null) {
                writeSpeechSrtFile(data.getData());
            } else {
                // A cancelled or empty save drops the pending SRT text.
                pendingSpeechSrtContent = null;
            }
        } else if (requestCode == 9751) {
            if (data != null) {
                String filePath = data.getStringExtra("subtitlePath");
                if (filePath != null && !"".equals(filePath)) {
                    currentVideoData.addSubtitle(currentVideoData.initSubtitle(filePath, true));
                    // The subtitle just added is the last in the list, so its index is size() - 1.
                    openSubtitle(filePath, 0, currentVideoData.subtitleList.size() - 1);
                }
            }
        }

    }

    private void startSpeechToText(boolean generateAiSubtitle) {
        // The speech models must be present in the assets before transcription can start.
        if (!SenseVoiceEngine.isModelAvailable(getAssets())) {
            speechModelsAvailable = false;
            updateSpeechToTextState(6, true, getString(R.string.speech_to_text_model_missing_message));
            showSpeechModelDownloadPrompt();
            return;
        }
        speechModelsAvailable = true;

        // Checks run in this order: models present, media is local, a URI resolves, and the
        // controller's model is ready.
        if (isRemoteSpeechMedia()) {
            Toast.makeText(this, R.string.speech_to_text_local_only, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri mediaUri = resolveSpeechMediaUri();
        if (mediaUri == null) {
            Toast.makeText(this, R.string.speech_to_text_no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        if (transcriptionController == null || !transcriptionController.isModelReady()) {
            Toast.makeText(this, R.string.speech_to_text_model_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        aiSubtitleRequest = generateAiSubtitle;
        updateSpeechToTextState(2, false, null);
        dialogSpeechToText = new DialogSpeechToText(this, new DialogSpeechToText.ActionListener() {
            @Override
            public void onExportSrt(String srt) {
                exportSpeechTextAsSrt(srt);
            }

            @Override
            public void onCancel() {
                if (transcriptionController != null) {
                    transcriptionController.cancel();
                }
            }
        });
        dialogSpeechToText.showDialog();
        try {
            // The path is recorded before start so results can be tied to this video, and cleared
            // again if start throws.
            speechTranscriptionVideoPath = currentVideoPath;
            transcriptionController.start(mediaUri);
        } catch (Throwable e) {
            speechTranscriptionVideoPath = null;
            Log.e("VideoTranscription", "无法启动转写任务", e);
            onSpeechToTextFailed(e.getMessage());
        }
    }


}
