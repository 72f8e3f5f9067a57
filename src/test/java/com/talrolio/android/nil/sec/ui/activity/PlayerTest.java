package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The player: opened as a tap in the Local tab opens it, on video files the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Application app;
    private File folder;
    private ActivityController<ActivityPlayerNormal> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the player redraws on every frame: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        reset(MoboPreferences.class, "instance");
        reset(LocalDataManager.class, "mLocalDataManager");
        reset(BackgroundPlayerLib.class, "backgroundPlayerLib");
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(app.getExternalFilesDir(null), "Movies");
        folder.mkdirs();
    }

    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A video file of the given length, found by the Local tab's scan and known to MediaPlayer. */
    private String video(String name, int ms) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        LocalDataManager.getInstance(app).addVideoTo(LocalVideoScanLib.getItem(path), folder.getAbsolutePath());
        return path;
    }

    /** Opens the player with the Intent a tap on the video in the Local tab gives it. */
    private ActivityPlayerNormal open(String path) {
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(app, AudioPlayerService.class)));
        Intent intent = new Intent(app, ActivityPlayerNormal.class)
                .putExtra("KEY_VIDEO_PATH", path)
                .putExtra("KEY_VIDEO_SOURCE_FOLDER_PATH", folder.getAbsolutePath());
        controller = Robolectric.buildActivity(ActivityPlayerNormal.class, intent).setup();
        ActivityPlayerNormal player = controller.get();
        service.create();
        waitFor(() -> player.mMoboVideoView != null && player.mMoboVideoView.isPrepared());
        return player;
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int seconds(ActivityPlayerNormal player) {
        return Math.round(player.mMoboVideoView.getCurrentPosition() / 1000f);
    }

    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void playsPausesSeeksAndResumesWhereItWasLeft() throws Exception {
        String path = video("a.mp4", 60000);
        ActivityPlayerNormal player = open(path);
        assertTrue(player.mMoboVideoView.isPlaying());
        assertEquals(60, player.player_normal_seek_bar.getMax());

        // pause: the time stands still; play again: it runs
        player.player_normal_play.performClick();
        int at = player.mMoboVideoView.getCurrentPosition();
        idle(3000);
        assertEquals(at, player.mMoboVideoView.getCurrentPosition());
        player.player_normal_play.performClick();
        idle(2000);
        assertEquals(at + 2000, player.mMoboVideoView.getCurrentPosition());

        // the seek bar seeks where it is let go
        player.player_normal_seek_bar.setProgress(20);
        player.mOnSeekBarChangeListener.onStopTrackingTouch(player.player_normal_seek_bar);
        idle(100);
        assertEquals(20, seconds(player));
        // the thumbnail strip seeks to its percentage of the length
        player.mProgressChangedListener.onChanged(50);
        idle(100);
        assertEquals(30, seconds(player));

        idle(5000);
        player.onBackPressed();
        controller.pause().stop().destroy();
        ActivityPlayerNormal again = open(path);
        idle(100);
        assertEquals(35, seconds(again), 1);
    }
}
