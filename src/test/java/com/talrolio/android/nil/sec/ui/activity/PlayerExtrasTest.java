package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import org.teleal.cling.model.meta.LocalDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.util.ReflectionHelpers;
import standin.server.StandInServer;
import standin.server.SubtitleRoutes;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** The player's extras, each reached from the player as a Local-tab tap starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    private Application app;
    private File video;
    private ServiceController<AudioPlayerService> audio;

    static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static Object get(Object o, String field) {
        try {
            Class<?> c = o.getClass();
            while (c.getSuperclass() != null && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals(field))) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        LocalServerJetty.getInstance(7863).stopServer();
    }

    @Before
    public void setUp() throws Exception {
        // the player's progress timer runs on every frame: frames come only as the test's clock moves
        ShadowChoreographer.setPaused(true);
        reset(LocalDataManager.class, "mLocalDataManager");
        reset(BackgroundPlayerLib.class, "backgroundPlayerLib");
        app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(null);
        ShadowEnvironment.addExternalDir(dir.getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        video = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // the host's media player: a 10 min clip, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        // the host binds the player to its audio service
        Intent bind = new Intent(app, AudioPlayerService.class);
        audio = Robolectric.buildService(AudioPlayerService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AudioPlayerService.class), audio.get().onBind(bind));
    }

    private ActivityController<ActivityPlayerNormal> startPlayer() {
        Intent intent = new Intent(app, ActivityPlayerNormal.class).putExtra("KEY_VIDEO_PATH", video.getAbsolutePath());
        ActivityController<ActivityPlayerNormal> controller = Robolectric.buildActivity(ActivityPlayerNormal.class, intent).setup();
        settle();
        // the host gives the video view its surface
        SurfaceView view = controller.get().mMoboVideoView;

        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        settle();
        return controller;
    }

    /** Lets the player's worker threads and the main looper run. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void leavingThePlayerKeepsTheSoundInTheAudioServiceWithItsNotification() {
        LocalDataManager.getInstance(app).getSetting().setBackgroundPlay(true);
        ActivityController<ActivityPlayerNormal> player = startPlayer();
        assertEquals(0, player.get().playerState);
        player.pause();

        // the host hands the started commands to the audio service, the player's last one being play
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; started = next) {
            assertEquals(AudioPlayerService.class.getName(), next.getComponent().getClassName());
            audio.get().onStartCommand(next, 0, 1);
            settle();
        }
        assertEquals(AudioPlayerService.ACTION_INIT, started.getIntExtra(AudioPlayerService.DATA_KEY_ACTION, 0));
        assertEquals(video.getAbsolutePath(), BackgroundPlayerLib.getInstance().getCurrent().filefullpath);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(4, notification.actions.length);
        // the notification's pause and play
        assertEquals(0, get(audio.get(), "playState"));
        send(notification.actions[1]);
        assertEquals(1, get(audio.get(), "playState"));
        send(notification.actions[1]);
        assertEquals(0, get(audio.get(), "playState"));
        // close
        send(notification.actions[3]);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void castingPushesTheVideoServedLocallyToTheRendererFoundAndStopsIt() throws Exception {
        ActivityPlayerNormal player = startPlayer().get();
        player.player_normal_dlna.performClick();
        settle();
        assertEquals(1, player.playerState);
        // the stand-in renderer on this machine is listed; pick it
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        settle();
        LocalDevice renderer = (LocalDevice) get(player.currentDevice, "device");
        assertEquals("PLAYING", renderer.transportState);
        assertEquals(View.VISIBLE, player.dlnaLayout.getVisibility());
        // the renderer fetches the video from the local server, from the place it seeks to
        HttpURLConnection http = (HttpURLConnection) new URL(renderer.currentURI).openConnection();
        http.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, http.getResponseCode());
        assertEquals("bytes 1000-4095/4096", http.getHeaderField("Content-Range"));
        assertEquals(3096, http.getInputStream().readAllBytes().length);

        player.dlnaStop.performClick();
        settle();
        assertEquals("STOPPED", renderer.transportState);
        assertEquals(View.GONE, player.dlnaLayout.getVisibility());
    }

    /** Picks a row of the latest two-choice dialog (DialogVideoCut) and confirms it. */
    private static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row == 0 ? R.id.dialog_select_layout1 : R.id.dialog_select_layout2).performClick();
        dialog.findViewById(R.id.dialog_video_cut_ok).performClick();
        settle();
    }

    @Test
    public void aGifOfTheChosenRangeIsWrittenAndDecodes() throws Exception {
        // the host's frame grabber: a red frame every 200 ms of the clip
        Bitmap red = Bitmap.createBitmap(new int[]{0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000}, 3, 2, Bitmap.Config.ARGB_8888);
        for (long t = 0; t <= 120_000_000L; t += 200_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), t, red);
        }
        ActivityPlayerNormal player = startPlayer().get();
        player.player_normal_cut_video.performClick();
        choose(0); // GIF
        assertEquals(View.VISIBLE, player.player_video_cut_layout.getVisibility());
        player.cut_go.performClick();
        choose(1); // original size
        for (int i = 0; i < 100 && !player.mCommenCommandLibGif.hasStopped(); i++) {
            settle();
        }
        settle();
        File gif = new File(player.cutVideoSavePath);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            int frames = reader.getNumImages(true);
            assertEquals(Math.round(player.cutTotalTime) * 5, frames);
            BufferedImage last = reader.read(frames - 1);
            assertEquals(3, last.getWidth());
            assertEquals(0xFFFF0000, last.getRGB(2, 1));
        }
    }

    @Test
    public void aVideoCutStartsWithItsProgressAndEndsAtTheMuxerItCannotRun() {
        ActivityPlayerNormal player = startPlayer().get();
        player.player_normal_cut_video.performClick();
        choose(1); // video clip
        player.cut_go.performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.dialog_select_layout1).performClick(); // smaller size
        sizes.findViewById(R.id.dialog_video_cut_ok).performClick();
        // the progress dialog shows while the cut runs
        assertTrue(player.dialogVideoCutProgress.isShowing());
        // the stream copy runs on MediaExtractor/MediaMuxer, which have no shadow: the cut ends there
        for (int i = 0; i < 20 && !player.isCutFinish; i++) {
            settle();
        }
        assertEquals(player.getString(R.string.cut_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(player.cutVideoSavePath).exists());
        assertEquals(null, player.dialogVideoCutProgress);
    }

    @Test
    public void speechToTextStartsFromTheMenuAndReportsTheDecoderItCannotRun() {
        ActivityPlayerNormal player = startPlayer().get();
        assertTrue(player.transcriptionController.isModelReady());
        player.player_more_menu_speech_to_text.performClick();
        // the audio decode runs on MediaExtractor/MediaCodec, which have no shadow: the job ends there
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            settle();
        }
        assertEquals(player.getString(R.string.speech_to_text_failed_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void theFloatWindowPlaysOnOverOtherScreensGrowsMovesPausesAndCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityPlayerNormal player = startPlayer().get();
        player.player_more_menu_float_player.performClick();
        settle();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(player).getNextStartedActivity().getCategories().iterator().next());
        WindowCreateLib window = player.mWindowCreateLib;
        View layout = (View) get(window, "layout");
        WindowManager wm = (WindowManager) player.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(layout));
        // the host gives the window's video view its surface
        SurfaceView view = (SurfaceView) get(window, "mMoboVideoView");
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        settle();
        // the host's media player tells the video's size
        android.media.MediaPlayer mp = (android.media.MediaPlayer) get(view, "mMediaPlayer");
        ((android.media.MediaPlayer.OnVideoSizeChangedListener) get(view, "mOnVideoSizeChangedListener")).onVideoSizeChanged(mp, 640, 360);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) get(window, "wmParams");
        int width = params.width;
        ((View) get(window, "topIncrease")).performClick();
        assertTrue(params.width > width);
        int x = params.x;
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener frame = (View.OnTouchListener) get(window, "mOnTouchListener");
        frame.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 10, 0));
        frame.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 10, 0));
        assertEquals(x + 50, params.x);
        ((View) get(window, "bottomPlay")).performClick();
        assertEquals(1, ((MoboVideoView) view).getPlayState());
        ((View) get(window, "topClose")).performClick();
        settle();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(layout));
    }

    private void send(Notification.Action action) {
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        audio.get().onStartCommand(intent, 0, 2);
        settle();
    }

    @Test
    public void stoppingAGifInItsProgressDialogEndsTheJobLeavingNoFile() {
        // the host's frame grabber: large frames for a whole range, so the job is still running
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        for (long t = 0; t <= 120_000_000L; t += 200_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), t, frame);
        }
        ActivityPlayerNormal player = startPlayer().get();
        player.player_normal_cut_video.performClick();
        choose(0); // GIF
        player.cut_go.performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.dialog_select_layout2).performClick(); // original size
        sizes.findViewById(R.id.dialog_video_cut_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        String gif = player.cutVideoSavePath;

        progress.findViewById(R.id.dialog_cut_loading_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.player_video_cut_layout.getVisibility());
        for (int i = 0; i < 50 && !player.mCommenCommandLibGif.hasStopped(); i++) {
            settle();
        }
        settle();
        assertTrue(player.mCommenCommandLibGif.hasStopped());
        assertFalse(new File(gif).exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, player.playerState);
    }

    @Test
    public void theSpeechModelLookupOpensTheDownloadAddressTheStoreAnswers() {
        StandInServer.start();
        ActivityPlayerNormal player = startPlayer().get();
        // the build ships the model files, so the prompt that missing models bring up is opened as
        // startSpeechToText opens it
        ReflectionHelpers.callInstanceMethod(player, "showSpeechModelDownloadPrompt");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            settle();
            open = shadowOf(player).getNextStartedActivity();
            if (open != null && !Intent.ACTION_VIEW.equals(open.getAction())) {
                open = null;
            }
        }
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(SubtitleRoutes.MODEL_APK_URL, open.getDataString());
        assertTrue(StandInServer.requests.get(StandInServer.requests.size() - 1).startsWith("/PcHome/detail"));
    }
}
