package com.talrolio.android.nil.sec.multiplayer;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.utils.PlaybackOrder;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.MultiWindowlib;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Random;

public class MultiPlayerService extends Service {

    private static final String CHANNEL_ID = "multi_video_playback";
    private static final int NOTIFICATION_ID = 23_017;
    private static final String ACTION_CLOSE = "com.talrolio.android.nil.multiplayer.CLOSE";

    /**
     * Single-use handoff of the paths a start request may open. Every start command reads and
     * clears it, so a later intent cannot reuse an earlier list.
     */
    static ArrayList<String> sPendingPlaybackPaths;

    /**
     * State of one floating window: its play queue, the position in that queue, and the queue
     * positions that failed to play.
     */
    private static final class WindowSlot {
        WindowCreateLib window;
        ArrayList<String> list;
        int listIndex;
        DataVideo video;
        LocalVideoData data;
        /**
         * Failed queue positions are skipped when choosing the next video. The set is cleared
         * after a video ends normally.
         */
        final BitSet unavailable = new BitSet();
    }

    private final MultiWindowlib multiWindowlib = new MultiWindowlib();
    private final ArrayList<WindowSlot> windows = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private AppOpsManager appOps;
    private boolean openingWindows;
    private boolean destroying;

    /**
     * Posted to the handler so the overlay check and stopSelf run on the thread that created the
     * service. The service stops once the overlay permission is withdrawn.
     */
    private final AppOpsManager.OnOpChangedListener permissionListener =
            (op, packageName) -> handler.post(() -> {
                if (!destroying && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(this)) {
                    stopSelf();
                }
            });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.multi_player_title), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        // Enters the foreground before any window exists, so the foreground requirement is met
        // even if the start command then stops the service.
        updateNotification();
        appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), permissionListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handoff is taken and cleared before any early return, so a rejected or closing
        // request still uses it up.
        ArrayList<String> pendingPaths = sPendingPlaybackPaths;
        sPendingPlaybackPaths = null;

        // A null intent is a restart by the system. It is treated like the close action.
        if (intent == null || ACTION_CLOSE.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, R.string.player_need_overlay_permission, Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }

        ArrayList<String> paths = intent.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST");
        if (paths != null) {
            LocalDataManager localDataManager = LocalDataManager.getInstance(this);
            ArrayList<DataVideo> videos = new ArrayList<>();
            ArrayList<String> pendingVideoPaths = new ArrayList<>();
            // Null and empty entries are dropped. An empty result rejects the request below.
            if (pendingPaths != null) {
                for (String path : pendingPaths) {
                    if (path != null && !path.isEmpty()) {
                        pendingVideoPaths.add(path);
                    }
                }
            }

            // Only paths handed over through sPendingPlaybackPaths may be opened
            if (pendingVideoPaths.isEmpty() || !pendingVideoPaths.containsAll(paths)) {
                Toast.makeText(this, R.string.multi_player_start_failed, Toast.LENGTH_LONG).show();
                if (windows.isEmpty()) {
                    stopSelf();
                }
                return START_NOT_STICKY;
            }

            videos.addAll(localDataManager.getDataVideoListOf(this, paths));

            // While windows are opening, window callbacks do not stop the service or refresh the
            // notification. The check after the loop does that once, and finally resets the flag
            // even if opening throws.
            openingWindows = true;
            try {
                for (DataVideo video : videos) {
                    if (video != null && video.filefullpath != null && !video.filefullpath.isEmpty()) {
                        openWindow(video, pendingVideoPaths);
                    }
                }
            } finally {
                openingWindows = false;
            }
        }

        // Also reached when no path list was passed: the service keeps running only if windows
        // already exist.
        if (windows.isEmpty()) {
            stopSelf();
        } else {
            updateNotification();
        }
        return START_NOT_STICKY;
    }

    private void openWindow(DataVideo video, ArrayList<String> videoQueue) {
        LocalDataManager localDataManager = LocalDataManager.getInstance(this);
        DataSetting setting = localDataManager.getSetting();
        final WindowSlot slot = new WindowSlot();
        slot.video = video;
        slot.data = createVideoData(video);
        // Every window gets the whole handed-over queue, not just its own path, so it can advance
        // through the other videos.
        slot.list = videoQueue;
        // This is the first occurrence if the path appears more than once.
        slot.listIndex = videoQueue.indexOf(video.filefullpath);

        ArrayList<LocalVideoData> dataArrayList = new ArrayList<>();
        dataArrayList.add(slot.data);
        PlayerStateData playerStateData = new PlayerStateData(dataArrayList, video.filefullpath, 0, 0, null);
        playerStateData.setIsHardwareDecodeOnly(true);
        playerStateData.showPlayTime = setting.isShowPlayTime();
        playerStateData.isOpenForwardAndRewindLongpress = setting.isOpenForwardAndRewindLongpress();
        playerStateData.setPlayerLoopMode(0, 0, 0);

        try {
            slot.window = multiWindowlib.createNewWindow(this, playerStateData, true, false, true);
        } catch (RuntimeException exception) {
            Log.e("MultiPlayerService", "Unable to create floating video", exception);
            Toast.makeText(this, getString(R.string.player_file_plaied_failed, video.filefullpath), Toast.LENGTH_LONG).show();
            // The slot is never added, so this failure does not count toward the window total.
            return;
        }
        // Added before listeners are set so that removeWindow in any callback finds it.
        windows.add(slot);

        slot.window.setPlayerWindowListener(new WindowCreateLib.PlayerWindowListener() {
            @Override
            public void onPrepared(int videoDuration) {
            }

            @Override
            public void onAdded() {
            }

            @Override
            public void onError() {
                // Read before removal because the toast needs it afterwards.
                String failedPath = slot.video.filefullpath;
                boolean removed = removeWindow(slot);
                Toast.makeText(MultiPlayerService.this, getString(R.string.player_file_plaied_failed, failedPath),
                        Toast.LENGTH_LONG).show();
                // removeWindow returns false for an already removed slot, so the service is
                // notified once per window.
                if (removed) onWindowsChanged();
            }

            @Override
            public void onClosed(WindowCreateLib window, String path) {
                if (removeWindow(slot)) {
                    onWindowsChanged();
                }
            }

            @Override
            public boolean onOpenPlayer(WindowCreateLib window, PlayerStateData data) {
                // The window is removed before the full player starts. The NEW_TASK flag is needed
                // because a service has no activity task.
                DataVideo video = slot.video;
                if (removeWindow(slot)) {
                    onWindowsChanged();
                }
                ArrayList<DataVideo> videoList = new ArrayList<>();
                videoList.add(video);
                Intent intent = new Intent(MultiPlayerService.this, ActivityPlayerNormal.class);
                intent.putExtra("KEY_VIDEO_ARRAYLIST", videoList);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        });
        slot.window.setNextVideoProvider((window, currentVideoData, error) -> takeNextVideo(slot, error));
        slot.window.addVideoView(0);
    }

    private LocalVideoData takeNextVideo(WindowSlot slot, boolean error) {
        // A closed window gets no next video.
        if (!windows.contains(slot)) return null;
        if (error) {
            slot.unavailable.set(slot.listIndex);
            Toast.makeText(this, getString(R.string.player_file_plaied_failed, slot.video.filefullpath),
                    Toast.LENGTH_LONG).show();
        } else {
            // A video that ended normally lets previously failed positions be tried again.
            slot.unavailable.clear();
        }
        // Stores the finishing video's position before the slot moves to the next one.
        saveProgress(slot);

        LocalDataManager localDataManager = LocalDataManager.getInstance(this);
        int loopMode = localDataManager.getSetting().getPlayerLoopMode();
        if (loopMode == 4) {
            loopMode = 0;
        }
        ArrayList<String> oneVideoList = new ArrayList<>(1);
        // Gives up after one try per queue entry. Each unresolved entry is marked unavailable, so
        // a retry picks a different one.
        for (int attempt = 0; attempt < slot.list.size(); attempt++) {
            int nextIndex = PlaybackOrder.nextIndex(loopMode, slot.listIndex, slot.list.size(),
                    true, slot.unavailable, random);
            if (nextIndex < 0) return null;
            oneVideoList.clear();
            oneVideoList.add(slot.list.get(nextIndex));
            ArrayList<DataVideo> videos = localDataManager.getDataVideoListOf(this, oneVideoList);
            if (videos.isEmpty()) {
                slot.unavailable.set(nextIndex);
                continue;
            }
            String currentPath = slot.video.filefullpath;
            slot.video = videos.get(0);
            slot.data = createVideoData(slot.video);
            // When the same file plays again, for example a one-item queue on repeat, it restarts
            // from zero instead of resuming.
            if (currentPath.equals(slot.video.filefullpath)) {
                slot.data.lastEndTime = 0;
            }
            slot.listIndex = nextIndex;
            return slot.data;
        }
        return null;
    }

    private LocalVideoData createVideoData(DataVideo video) {
        LocalVideoData data = video.getLocalVideoData();
        // With position saving off, every video starts from the beginning.
        if (!LocalDataManager.getInstance(this).getSetting().isSavePlayTime()) {
            data.lastEndTime = 0;
        }
        return data;
    }

    private void saveProgress(WindowSlot slot) {
        LocalDataManager localDataManager = LocalDataManager.getInstance(this);
        if (localDataManager.getSetting().isSavePlayTime()) {
            slot.video.setLastEndTime(slot.data.lastEndTime);
        }
    }

    /**
     * Returns false for a slot already removed. The window is closed before its position is saved.
     */
    private boolean removeWindow(WindowSlot slot) {
        if (!windows.remove(slot)) {
            return false;
        }
        multiWindowlib.closeWindow(slot.window);
        saveProgress(slot);
        return true;
    }

    private void onWindowsChanged() {
        // Stops once no windows remain. This is skipped during the bulk open and during teardown.
        if (!openingWindows && !destroying) {
            if (windows.isEmpty()) {
                stopSelf();
            } else {
                updateNotification();
            }
        }
    }

    private void updateNotification() {
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one close intent across updates.
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, MultiPlayerService.class).setAction(ACTION_CLOSE),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = getString(R.string.multi_player_window_count, windows.size());
        // Calling again with the same id replaces the notification text with the current window
        // count.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.moboicon)
                .setContentTitle(getString(R.string.multi_player_title))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .addAction(0, getString(R.string.multi_player_close_all), closePendingIntent)
                .build());
    }

    @Override
    public void onDestroy() {
        // Set first so permission callbacks and window-close callbacks during teardown cannot call
        // stopSelf or startForeground again.
        destroying = true;
        if (appOps != null) {
            appOps.stopWatchingMode(permissionListener);
        }
        // Drops permission checks that were posted but have not run yet.
        handler.removeCallbacksAndMessages(null);
        multiWindowlib.closeAllWindow();
        for (WindowSlot slot : windows) {
            saveProgress(slot);
        }
        windows.clear();
        stopForeground(true);
        super.onDestroy();
    }
}
