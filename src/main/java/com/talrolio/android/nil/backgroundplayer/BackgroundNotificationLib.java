package com.talrolio.android.nil.backgroundplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.lib.ThumbForNotification;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

/**
 * Notification 功能
 * 负责notification 状态栏的显示
 */
public class BackgroundNotificationLib {


    /**
     * Small and big layouts, used only by the RemoteViews path built in initNormalStyle.
     */
    private RemoteViews remoteViews;
    private RemoteViews bigRemotViews;

    private NotificationManager notificationManager;
    private Notification notification;

    private DataVideo dataVideo;
    private Context mContext;
    private Service mService;

    private static final String CHANNEL_ID = "moboPlayer_foreground_v2";
    private static final CharSequence CHANNEL_NAME = "MoboPlayer 后台播放";
    private static final String CHANNEL_DESC = "正在后台播放";
    /**
     * One ID is shared by notify, startForeground and cancel, so each update replaces the same
     * status-bar entry.
     */
    private static final int NOTIFY_ID = 111;
    private MediaSessionCompat mediaSession;
    private NotificationCompat.Builder builder;

    // 当前是否正在播放
    private boolean isPlaying = false;

    // 最近一次上报的进度&总时长（ms）
    private int lastProgressMs = 0;
    private int lastDurationMs = 0;

    public BackgroundNotificationLib(Activity act) {
        mContext = act;
    }

    public BackgroundNotificationLib(Service service) {
        mContext = service;

    }

    /**
     * 开始播放的时候通过这个构造方法初始化
     */
    public BackgroundNotificationLib(Service service, DataVideo dataVideo) {
        // Order matters. The manager and channel must exist before the first notify. The session
        // must exist before initMediaStyle reads its token. The builder must exist before
        // setVideoInfo rebuilds from it.
        this.dataVideo = dataVideo;
        mService = service;
        mContext = service;

        getNotificationManager();

        if (mediaSession == null) {
            initMediaSession();
        }
        initMediaStyle(service);

        setVideoInfo(dataVideo);
        setPlayerState(false);


        notificationManager.notify(NOTIFY_ID, notification);
        // The service is promoted to foreground with the same notification that was just posted.
        service.startForeground(NOTIFY_ID, notification);
    }

    /**
     * Creating a channel that already exists does not change its importance, vibration or light
     * settings; the system keeps the first ones. New values only take effect under a different
     * CHANNEL_ID.
     */
    public NotificationManager getNotificationManager() {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0+ 必须创建渠道，否则通知可能不显示
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW // 低重要性：减少打扰
            );
            channel.setDescription(CHANNEL_DESC);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }

    private void initMediaSession() {
        mediaSession = new MediaSessionCompat(mContext, "MoboPlayerMediaSession");
        // With these flags, headset buttons and system transport controls reach the callback
        // below.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Play and pause both send action 5, the same code as the play/pause button, so
                // the service receives one toggle for either.
                dispatchAction(AudioPlayerService.ACTION_PLAY_OR_PAUSE);
                Log.d("MoboPlayer", "onPlay");
            }
            @Override
            public void onPause() {
                dispatchAction(AudioPlayerService.ACTION_PLAY_OR_PAUSE);
                Log.d("MoboPlayer", "onPause");
            }
            @Override
            public void onSkipToNext() {
                dispatchAction(AudioPlayerService.ACTION_NEXT);
                Log.d("MoboPlayer", "onSkipToNext");
            }
            @Override
            public void onSkipToPrevious() {
                dispatchAction(AudioPlayerService.ACTION_LAST);
                Log.d("MoboPlayer", "onSkipToPrevious");
            }
            @Override
            public void onStop() {
                dispatchAction(AudioPlayerService.ACTION_CLOSE);
                Log.d("MoboPlayer", "onStop");
            }
            @Override
            public void onSeekTo(long pos) {
                dispatchSeekTo(pos);
            }
        });
        mediaSession.setActive(true);
    }
    private void dispatchAction(int action) {
        // With the Activity or Service-only constructors there is no mService, and session
        // callbacks do nothing.
        if (mService == null) return;
        Intent intent = new Intent(mService, AudioPlayerService.class);
        intent.putExtra("DATA_KEY_ACTION", action);
        mService.startService(intent);
    }

    private void dispatchSeekTo(long posMs) {
        if (mService == null) return;
        Intent intent = new Intent(mService, AudioPlayerService.class);
        // Action 9 carries the target position in ms under DATA_KEY_SEEK_TO_MS.
        intent.putExtra("DATA_KEY_ACTION", AudioPlayerService.ACTION_SEEK_TO);
        intent.putExtra("DATA_KEY_SEEK_TO_MS", posMs);
        mService.startService(intent);
    }

    private void initMediaStyle(Service service) {
        // 1) content intent
        androidx.core.app.NotificationCompat.Builder compatBuilder = builder = new androidx.core.app.NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.moboicon)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(androidx.core.app.NotificationCompat.CATEGORY_TRANSPORT)
                .setContentIntent(getActivityPIntent(service));

        // 2) actions (顺序：上一首/播放暂停/下一首/关闭)
        compatBuilder.addAction(R.drawable.statusbar_btn_last, "", getFullPIntent(service, AudioPlayerService.ACTION_LAST));
        // The compact view picks actions by index. 0 is previous, 1 is play/pause, 2 is next.
        // Reordering or inserting addAction calls changes which buttons show there.
        compatBuilder.addAction(R.drawable.statusbar_btn_play, "", getFullPIntent(service, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
        compatBuilder.addAction(R.drawable.statusbar_btn_nest, "", getFullPIntent(service, AudioPlayerService.ACTION_NEXT));
        compatBuilder.addAction(R.drawable.statusbar_btn_close, "", getFullPIntent(service, AudioPlayerService.ACTION_CLOSE));

        // 3) MediaStyle
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2); // 紧凑显示：上一首、播放暂停、下一首

        // Linking the session token lets the system media controls drive this session.
        compatBuilder.setStyle(mediaStyle);

        // 4) 构建
        notification = compatBuilder.build();
    }
    private void initNormalStyle(Service service) {

        notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setContentTitle("MoboPlayer")
                .setContentText("正在后台播放...")
                .setSmallIcon(R.drawable.moboicon)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH) // 设置为高优先级
                .build();

        notification.icon = R.drawable.moboicon;

        // 初始化小布局 RemoteViews
        remoteViews = new RemoteViews(service.getApplication().getPackageName(), R.layout.notification_audio_player);
        remoteViews.setOnClickPendingIntent(R.id.notify_ap_pause, getFullPIntent(service, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
        remoteViews.setOnClickPendingIntent(R.id.notify_ap_next, getFullPIntent(service, AudioPlayerService.ACTION_NEXT));
        remoteViews.setOnClickPendingIntent(R.id.notify_ap_close, getFullPIntent(service, AudioPlayerService.ACTION_CLOSE));

        // 点击通知跳回播放页
        notification.contentIntent = getActivityPIntent(service);
        LocalDecodeModelLib.getInstance(mService);
        // Music files get embedded album art, falling back to a built-in icon. Other files get the
        // thumbnail path from MediaLibrary. dataVideo must be set before this runs.
        if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
            Bitmap bitmapAlbumArt = Global.getAlbumArt(dataVideo.filefullpath);
            if (bitmapAlbumArt != null) {
                remoteViews.setImageViewBitmap(R.id.notify_ap_thumbnail, bitmapAlbumArt);
            } else {
                remoteViews.setImageViewResource(R.id.notify_ap_thumbnail, R.drawable.set_icon_music);
            }
        } else {
            remoteViews.setImageViewUri(R.id.notify_ap_thumbnail, Uri.parse(MediaLibrary.getThumbPath(dataVideo.filefullpath)));
        }
        notification.contentView = remoteViews;

        // 初始化大布局 RemoteViews
        bigRemotViews = new RemoteViews(service.getApplication().getPackageName(), R.layout.notification_audio_player_big);
        // Big layout adds previous (2) and an open-player area alongside next, close and pause.
        bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_next_layout, getFullPIntent(service, AudioPlayerService.ACTION_NEXT));
        bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_close_layout, getFullPIntent(service, AudioPlayerService.ACTION_CLOSE));
        bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_pause_layout, getFullPIntent(service, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
        bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_full_layout, getActivityPIntent(service));
        bigRemotViews.setOnClickPendingIntent(R.id.notify_ap_last_layout, getFullPIntent(service, AudioPlayerService.ACTION_LAST));
        // 设置大布局内容
        notification.bigContentView = bigRemotViews;
    }

    /**
     * 设置视频/音频信息
     */
    public void setVideoInfo(DataVideo dataVideo) {
        this.dataVideo = dataVideo;
        setVideoName(dataVideo.fileName);
        // videoFullTime is in seconds, e.g. 245 becomes 245000 ms. The int cast at the next line
        // holds up to 2147483647 ms, about 24.8 days.
        long durationMs = dataVideo.videoFullTime * 1000L;
        // Progress is reset to 0 for the new item, and the current play state is republished.
        refreshProgress(0, (int) durationMs);
        if (mediaSession != null) {
            MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, dataVideo.fileName)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs);
            mediaSession.setMetadata(metaBuilder.build());
            // 先更新文本，再异步更新大图
            notification = builder.build();
            notificationManager.notify(NOTIFY_ID, notification);
            // 异步加载封面并更新媒体会话+大图标
            ThumbForNotification.load(mContext, dataVideo, bitmap -> {
                if (bitmap != null && mediaSession != null && builder != null) {
                    MediaMetadataCompat current = mediaSession.getController().getMetadata();
                    // Existing metadata is copied so title and duration survive. The
                    // title/duration fallback is used only if the session has none.
                    MediaMetadataCompat.Builder newMeta = (current != null)
                            ? new MediaMetadataCompat.Builder(current)
                            : new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, dataVideo.fileName)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs);
                    newMeta.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
                    newMeta.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap);
                    newMeta.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap);
                    mediaSession.setMetadata(newMeta.build());
                    // The large icon is set on the shared builder, so later builder.build() calls
                    // keep the cover.
                    builder.setLargeIcon(bitmap);
                    // 更新大图
                    notification = builder.build();
                    notificationManager.notify(NOTIFY_ID, notification);
                }
            });
        }
    }

    /**
     * 刷新进度条
     *
     * @param progressMs 当前进度ms
     * @param durationMs 总时长ms
     */
    public void refreshProgress(int progressMs, int durationMs) {
        this.lastProgressMs = progressMs;
        this.lastDurationMs = durationMs;
        Log.e("[Notify]","refreshProgress  progressMs = "+progressMs+" durationMs = "+durationMs);

        Log.e("[Notify]", "CALLSTACK:\n" + Log.getStackTraceString(new Throwable()));
        // 如果走 MediaSession 的通知，同时更新 MediaSession 的 PlaybackState
        if (mediaSession != null) {
            // With speed 1.0 and the elapsedRealtime timestamp, system UIs extrapolate the
            // position between calls. Speed 0 freezes it while paused.
            int state = isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            float speed = isPlaying ? 1.0f : 0.0f;
            // This mask decides which controls the system offers. Removing ACTION_SEEK_TO disables
            // the seek bar that feeds onSeekTo.
            PlaybackStateCompat psc = new PlaybackStateCompat.Builder()
                    .setActions(
                            PlaybackStateCompat.ACTION_PLAY
                                    | PlaybackStateCompat.ACTION_PAUSE
                                    | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    | PlaybackStateCompat.ACTION_STOP
                                    | PlaybackStateCompat.ACTION_SEEK_TO
                    )
                    .setState(state, progressMs, speed, SystemClock.elapsedRealtime())
                    .build();
            mediaSession.setPlaybackState(psc);
            // The existing notification object is reposted without a rebuild; progress is carried
            // by the session, not the notification.
            notificationManager.notify(NOTIFY_ID, notification);
        } else {
            // 旧的 RemoteViews 路线
            if (remoteViews != null) {
                // Text reads "progress/duration" using playtime2Display on both ms values.
                remoteViews.setTextViewText(R.id.notify_ap_progress,
                        GlobalUtils.playtime2Display(progressMs) + "/" + GlobalUtils.playtime2Display(durationMs));
            }
            if (bigRemotViews != null) {
                bigRemotViews.setTextViewText(R.id.notify_ap_progress,
                        GlobalUtils.playtime2Display(progressMs) + "/" + GlobalUtils.playtime2Display(durationMs));
            }
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

    public void setVideoName(String videoName) {
        // The builder exists only after initMediaStyle. Without it, the RemoteViews labels are
        // updated but nothing is posted here.
        if (builder != null) {
            builder.setContentTitle(videoName);
            // 文本更新后再构建通知并 notify
            notification = builder.build();
            notificationManager.notify(NOTIFY_ID, notification);
        } else {
            if (remoteViews != null) {
                remoteViews.setTextViewText(R.id.notify_ap_video_name, videoName);
            }
            if (bigRemotViews != null) {
                bigRemotViews.setTextViewText(R.id.notify_ap_video_name, videoName);
            }
        }
    }

    public void setPlayerState(boolean isPlaying) {
        // The flag is stored first because refreshProgress reads it to choose the state and speed.
        this.isPlaying = isPlaying;

        // 如果走 MediaSession 的通知，同时更新 MediaSession 的 PlaybackState
        if (mediaSession != null) {
            if (builder != null && mService != null) {
                builder.clearActions();
                builder.addAction(R.drawable.statusbar_btn_last, "", getFullPIntent(mService, AudioPlayerService.ACTION_LAST));
                builder.addAction(isPlaying ? R.drawable.statusbar_btn_pause : R.drawable.statusbar_btn_play, "", getFullPIntent(mService, AudioPlayerService.ACTION_PLAY_OR_PAUSE));
                builder.addAction(R.drawable.statusbar_btn_nest, "", getFullPIntent(mService, AudioPlayerService.ACTION_NEXT));
                builder.addAction(R.drawable.statusbar_btn_close, "", getFullPIntent(mService, AudioPlayerService.ACTION_CLOSE));
                notification = builder.build();
            }
            // 复用 refreshProgress 的逻辑，只是这里只改状态，不改进度
            refreshProgress(lastProgressMs, lastDurationMs);
            if (notificationManager != null && notification != null) {
                notificationManager.notify(NOTIFY_ID, notification);
            }
        } else {
            // 旧的 RemoteViews 路线
            if (bigRemotViews != null) {
                bigRemotViews.setImageViewResource(R.id.notify_ap_pause,
                        isPlaying ? R.drawable.statusbar_btn_pause : R.drawable.statusbar_btn_play);
            }
            if (remoteViews != null) {
                remoteViews.setImageViewResource(R.id.notify_ap_pause,
                        isPlaying ? R.drawable.statusbar_btn_pause : R.drawable.statusbar_btn_play);
            }
            if (notificationManager != null && notification != null) {
                notificationManager.notify(NOTIFY_ID, notification);
            }
        }
    }

    public void closeNotification() {
        if (mService != null) {
            // true also removes the foreground notification.
            mService.stopForeground(true);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            // Once nulled, progress and state updates take the RemoteViews path, and a pending
            // cover callback does nothing.
            mediaSession = null;
        }
    }

    /**
     * Unlike closeNotification, this leaves the media session active.
     */
    public void removeAllNotification() {
        try {
            // 停止前台通知
            if (mService != null) {
                mService.stopForeground(true);
            }
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFY_ID);
            }
        } catch (Throwable e) {
            Log.e("MoboPlayer", "removeAllNotification failed", e);
        }
    }

    PendingIntent getFullPIntent(Service service, int action) {
        Intent intent = new Intent();
        // The distinct action string and the request code equal to the action keep each button's
        // PendingIntent separate. Without them, the intents would match and share one extra.
        intent.setAction(String.valueOf(action));
        intent.setComponent(new ComponentName(service, AudioPlayerService.class));
        intent.putExtra("DATA_KEY_ACTION", action);
        // FLAG_UPDATE_CURRENT refreshes extras on a matching PendingIntent. Newer Android versions
        // require a mutability flag, and FLAG_IMMUTABLE provides it.
        return PendingIntent.getService(service, action, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getActivityPIntent(Service service) {
        Intent intent = new Intent(service, ActivityPlayerNormal.class);
        // SINGLE_TOP with CLEAR_TOP brings back an existing player screen instead of stacking a
        // new one. NEW_TASK is needed to start from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
