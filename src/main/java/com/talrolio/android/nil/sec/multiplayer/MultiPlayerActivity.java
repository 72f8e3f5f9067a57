package com.talrolio.android.nil.sec.multiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.MultiWindowlib;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays every video of the list in its own row of a vertical layout. Rows start one after another:
 * each row starts the next once it has prepared or has failed before preparing. A home-key press
 * moves playback into one float window per video.
 */
public class MultiPlayerActivity extends BaseActivity {
    public final static String data_key_list = "data_key_list";
    ArrayList<DataVideo> videoList = new ArrayList<>();
    LinearLayout multi_player_video_layout;
    ArrayList<MultiPlayerContraller> videoContrallerList = new ArrayList<>();
    int currentIndex = 0;
    boolean isFloatWindowMode = false;
    boolean isStoppped = false;
    MultiWindowlib multiWindowlib = null;
    HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
    DataGlobalSetting dataGlobalSetting = null;
    DialogFloatPermission dialogFloatPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serialized list is replaced by the path list below when that list is non-empty.
        videoList = (ArrayList<DataVideo>) getIntent().getSerializableExtra(data_key_list);

        ArrayList<String> file_path_arraylist = (ArrayList<String>) getIntent().getSerializableExtra("KEY_VIDEO_PATH_ARRAYLIST");
        if (file_path_arraylist != null && file_path_arraylist.size() > 0) {
            videoList = LocalDataManager.getInstance(this).getDataVideoListOf(this, file_path_arraylist);
        }

        // With nothing to play the activity ends before any layout or receiver exists. onDestroy
        // then finds a null receiver and an empty controller list.
        if (videoList == null || videoList.size() == 0) {
            finish();
            return;
        }
        dataGlobalSetting = LocalDataManager.getInstance(this).getDataGlobalSetting();
        setContentView(R.layout.activity_multi_player);
        multi_player_video_layout = (LinearLayout) findViewById(R.id.multi_player_video_layout);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.multi_player_title));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu1).setVisibility(View.GONE);
        for (int i = 0; i < videoList.size(); i++) {
            MultiPlayerContraller multiPlayerContraller = new MultiPlayerContraller(this);
            multiPlayerContraller.index = i;
            multiPlayerContraller.dataVideo = videoList.get(i);
            multiPlayerContraller.setVideoViewParentLayout(multi_player_video_layout);
            multiPlayerContraller.setContrallerStateChanged(contrallerStateChanged);
            videoContrallerList.add(multiPlayerContraller);
        }
        // The note dialog shows whenever the stored flag is false. Playback and the home-key
        // receiver wait for the dialog's answer.
        if (dataGlobalSetting.isHasShowHardwareDecodeNote()) {
            startPlay();
        } else {
            dialogFloatPermission = new DialogFloatPermission(this);
            dialogFloatPermission.setMessage(getString(R.string.multi_player_note));
            dialogFloatPermission.setOKButtonText(getString(R.string.ok));
            dialogFloatPermission.setCancelButtonText(getString(R.string.cancel));
            // This branch runs only when the flag is false, so the checkbox always starts
            // unchecked.
            dialogFloatPermission.setCheckBoxChecked(dataGlobalSetting.isHasShowHardwareDecodeNote());
            dialogFloatPermission.setNeedShowHelpDialog(false);
            dialogFloatPermission.setDialogActionListener(dialogActionListener);
            dialogFloatPermission.showDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before stopping so onRestart knows to restart. The home-key receiver also ignores
        // broadcasts from this point on.
        isStoppped = true;
        stopAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in startPlay, so it stays null when the dialog was
        // cancelled.
        if (mHomeKeyBroadCastReceiver != null) {
            unregisterReceiver(mHomeKeyBroadCastReceiver);
        }
        closeAll();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from float windows, each window's last position is copied to the controller
        // at the same index. This copy needs one window per controller, in the same order. Each
        // window was given a one-item list, hence get(0).
        if (isFloatWindowMode) {
            isFloatWindowMode = false;
            if (multiWindowlib != null) {
                ArrayList<PlayerStateData> psd_list = multiWindowlib.getPlayerStateDataList();
                if (psd_list != null && psd_list.size() == videoContrallerList.size()) {
                    for (int i = 0; i < psd_list.size(); i++) {
                        PlayerStateData playerStateData = psd_list.get(i);
                        MultiPlayerContraller multiPlayerContraller = videoContrallerList.get(i);
                        multiPlayerContraller.currentPosition = playerStateData.dataList.get(0).lastEndTime;
                    }
                }
                // Windows close only after their positions have been read.
                multiWindowlib.closeAllWindow();
            }
            // The float windows of the service close when the screen comes back.
            stopService(new Intent(this, MultiPlayerService.class));
        }
        if (isStoppped) {
            restartAll();
        }
        isStoppped = false;
    }

    /**
     * Only row 0 starts here; the later rows follow through playNext. ACTION_CLOSE_SYSTEM_DIALOGS
     * comes from the system, so the not-exported receiver still gets it.
     */
    void startPlay() {
        playIndexOf(0);
        mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    void stopAll() {
        for (int i = 0; i < videoContrallerList.size(); i++) {
            MultiPlayerContraller contraller = videoContrallerList.get(i);
            contraller.stop();
        }
    }

    void closeAll() {
        for (int i = 0; i < videoContrallerList.size(); i++) {
            MultiPlayerContraller contraller = videoContrallerList.get(i);
            contraller.close();
        }
    }

    /**
     * Plays again from the first row. Each controller resumes from its own currentPosition.
     */
    void restartAll() {
        playIndexOf(0);
    }

    void playIndexOf(int index) {
        // An index past the end is where the start-up chain stops.
        if (index >= videoList.size()) return;
        currentIndex = index;
        MultiPlayerContraller contraller = videoContrallerList.get(index);
        contraller.initMoboVideoView(this);
    }

    /**
     * Called by a controller at index i once it has prepared, or has failed before preparing. It
     * starts row i + 1.
     */
    MultiPlayerContraller.ContrallerStateChanged contrallerStateChanged = new MultiPlayerContraller.ContrallerStateChanged() {
        @Override
        public void playNext(int index) {
            playIndexOf(index + 1);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back) {
                finish();
            }
        }
    };

    /**
     * The float-window service takes the videos: their paths are handed over through
     * sPendingPlaybackPaths and the service opens one float window per video.
     */
    protected void changeToFloatPlayer() {
        isFloatWindowMode = true;
        ArrayList<String> paths = new ArrayList<>();
        for (DataVideo video : videoList) {
            paths.add(video.filefullpath);
        }
        MultiPlayerService.sPendingPlaybackPaths = paths;
        Intent intent = new Intent(this, MultiPlayerService.class);
        intent.putStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST", paths);
        ContextCompat.startForegroundService(this, intent);
    }

    void startWindowPlayerOf(int index) {
        // This stops the chain after the last video, or once onRestart has cleared float mode.
        if (index >= videoContrallerList.size() || !isFloatWindowMode) {
            return;
        }
        currentIndex = index;
        MultiPlayerContraller contraller = videoContrallerList.get(index);
        int decode_mode_hard = MoboVideoView.decode_mode_hard;
        ArrayList<LocalVideoData> videoList = new ArrayList<>();
        videoList.add(this.videoList.get(index).getLocalVideoData());
        // The window gets a list with exactly one video. onRestart relies on that.
        PlayerStateData psd = new PlayerStateData(videoList, this.videoList.get(index).filefullpath, 0, 0, null);
        psd.setIsHardwareDecodeOnly(true);
        WindowCreateLib windowCreateLib = multiWindowlib.createNewWindow(this, psd, false, false, true);
        windowCreateLib.addVideoView(0);
    }

    WindowCreateLib.PlayerWindowListener playerWindowListener = new WindowCreateLib.PlayerWindowListener() {
        @Override
        public void onClosed(WindowCreateLib lib, String path) {

        }

        @Override
        public void onPrepared(int index) {
            // This advances from currentIndex, not from the index passed in.
            startWindowPlayerOf(currentIndex + 1);
        }

        @Override
        public void onError() {
            // A failed window is closed, and the chain carries on so one bad file does not block
            // the rest.
            multiWindowlib.closeLastWindow();
            startWindowPlayerOf(currentIndex + 1);
        }

        @Override
        public void onAdded() {

        }
    };

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int which, HashMap<String, Object> hashMap) {
            // Only this dialog id is handled. Any other id is ignored.
            if (dialogId == DialogLibBase.DIALOG_ID_FLOAT_PERMISSION) {
                boolean neverShowAgain = true;
                if (hashMap != null) {
                    // Without a map, the answer counts as "never show again".
                    neverShowAgain = GlobalUtils.parseBoolean(hashMap.get("DATA_KEY_NEVER_SHOW_AGAIN").toString());
                }
                dataGlobalSetting.setHasShowHardwareDecodeNote(!neverShowAgain);
                // 1 starts playback and 2 closes the activity. Any other value leaves the activity
                // open with nothing playing.
                if (which == DialogLibBase.ACTION_ID_OK) {
                    startPlay();
                } else if (which == DialogLibBase.ACTION_ID_CANCEL) {
                    finish();
                }
            }
        }
    };

    private class HomeKeyBroadCastReceiver extends BroadcastReceiver {

        final static String SYSTEM_REASON = "reason";
        final static String SYSTEM_HOME_KEY = "homekey";
        final static String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    // Broadcasts that come after onStop are ignored.
                    if (isStoppped) return;
                    // Only the home key switches to float windows; recent-apps does nothing.
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        changeToFloatPlayer();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }

            }
        }
    }
}
