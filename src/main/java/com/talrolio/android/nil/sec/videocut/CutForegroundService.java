package com.talrolio.android.nil.sec.videocut;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talrolio.moboplayer_release.R;

/**
 * Shows an ongoing progress notification and holds a partial wake lock while a cut runs, and posts
 * a separate completion notification when it ends.
 */
public class CutForegroundService extends Service {
    public static final String ACTION_CANCEL = "com.talrolio.android.nil.action.CANCEL_CUT";

    private static final String ACTION_START = "com.talrolio.android.nil.action.START_CUT_SERVICE";
    private static final String CHANNEL_ID = "video_cut_processing";
    private static final String EXTRA_CUT_TYPE = "cut_type";
    private static final String EXTRA_OUTPUT_PATH = "output_path";
    private static final int NOTIFICATION_ID = 1204;
    private static final int COMPLETION_NOTIFICATION_ID = 1205;

    /**
     * The running service, read by the static helpers. It is null before onCreate and after
     * onDestroy, and those helpers then do nothing.
     */
    private static volatile CutForegroundService instance;

    private PowerManager.WakeLock wakeLock;
    private int cutType;
    private String outputPath;
    private int progress;

    public static void start(Context context, int cutType, String outputPath) {
        Intent intent = new Intent(context, CutForegroundService.class);
        intent.setAction(ACTION_START);
        intent.putExtra(EXTRA_CUT_TYPE, cutType);
        intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
        ContextCompat.startForegroundService(context, intent);
    }

    public static void updateProgress(int progress) {
        CutForegroundService service = instance;
        if (service == null) return;
        // Clamped to 0..100 to match setProgress(100, ...). For example, 150 becomes 100 and -5
        // becomes 0.
        service.progress = Math.max(0, Math.min(100, progress));
        service.publishNotification();
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CutForegroundService.class));
    }

    public static void complete(Context context, boolean success) {
        CutForegroundService service = instance;
        if (service != null) {
            // This is posted under its own ID before stopping, so removing the ongoing
            // notification in onDestroy does not take it away.
            service.publishCompletionNotification(success);
        }
        stop(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start action resets the state and clears the previous completion notice. Any
        // other intent reuses the current values.
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            // A missing extra defaults to 1, which shows the video title. Only 0 selects the GIF
            // title.
            cutType = intent.getIntExtra(EXTRA_CUT_TYPE, 1);
            outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
            progress = 0;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(COMPLETION_NOTIFICATION_ID);
            }
        }
        // The service needs startForeground on every start command because it was launched with
        // startForegroundService.
        acquireWakeLock();
        Notification notification = buildNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // If the process is killed, the system does not restart the service, so no stale cut is
        // resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // A newer instance may already have replaced this one. Only clear the reference if it
        // still points here.
        if (instance == this) {
            instance = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + ":video_cut");
                // The lock is not reference counted, so repeated start commands hold it once and a
                // single release in onDestroy frees it.
                wakeLock.setReferenceCounted(false);
            }
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.video_cut_notification_channel),
                NotificationManager.IMPORTANCE_LOW
        );
        notificationManager.createNotificationChannel(channel);
    }

    private void publishNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private void publishCompletionNotification(boolean success) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(cutType == 0 ? R.string.video_cut_notification_title_gif : R.string.video_cut_notification_title_video))
                .setContentText(getString(success ? R.string.video_cut_notification_success : R.string.video_cut_notification_failure))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        PendingIntent contentIntent = createContentIntent();
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        notificationManager.notify(COMPLETION_NOTIFICATION_ID, builder.build());
    }

    private Notification buildNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(cutType == 0 ? R.string.video_cut_notification_title_gif : R.string.video_cut_notification_title_video))
                .setContentText(getString(R.string.video_cut_notification_progress, progress))
                .setProgress(100, progress, false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        PendingIntent contentIntent = createContentIntent();
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        // The broadcast is limited to this package and carries the output path under "notice".
        Intent cancelIntent = new Intent(ACTION_CANCEL);
        cancelIntent.setPackage(getPackageName());
        cancelIntent.putExtra("notice", outputPath);
        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each rebuild replaces the
        // extras of the same PendingIntent.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(0, getString(R.string.cancel), cancelPendingIntent);
        return builder.build();
    }

    private PendingIntent createContentIntent() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntent == null) {
            return null;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, NOTIFICATION_ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
