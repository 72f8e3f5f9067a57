package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.media.MediaFormat;

import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import standin.server.StandInServer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.moboplayer_release.R;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer.android.nil.library.MediaButtonBroadcast;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.util.ReflectionHelpers;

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
        // the program's start measures the screen before the Local tab opens a video
        MainActivity.initGlobalSettings(app);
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
            out.write(new byte[1024 * 1024]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        LocalDataManager.getInstance(app).addVideoTo(LocalVideoScanLib.getItem(path), folder.getAbsolutePath());
        return path;
    }

    /** Opens the player with the Intent a tap on the video in the Local tab gives it. */
    private ActivityPlayerNormal open(String path) {
        return open(new Intent(app, ActivityPlayerNormal.class)
                .putExtra("KEY_VIDEO_PATH", path)
                .putExtra("KEY_VIDEO_SOURCE_FOLDER_PATH", folder.getAbsolutePath()));
    }

    private ActivityPlayerNormal open(Intent intent) {
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(app, AudioPlayerService.class)));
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

    /** A media button press as the system hands it to the app's receiver. */
    private void mediaKey(int code) {
        long t = SystemClock.uptimeMillis();
        new MediaButtonBroadcast().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0)));
        idle(100);
    }

    private void close(ActivityPlayerNormal player) {
        if (!player.isFinishing()) {
            player.finish();
        }
        controller.pause().stop().destroy();
    }

    private static List<String> paths(List<DataVideo> videos) {
        List<String> paths = new ArrayList<>();
        for (DataVideo v : videos) {
            paths.add(v.filefullpath);
        }
        return paths;
    }

    @Test
    public void nextAndPreviousWalkTheFolderAndCloseOrWrapAtItsEnds() throws Exception {
        video("a.mp4", 10000);
        video("b.mp4", 10000);
        video("c.mp4", 10000);
        ActivityPlayerNormal shown = open(folder + "/a.mp4");
        // the player's list, in the order its play-list panel shows
        List<String> list = paths(shown.playList);
        assertEquals(3, list.size());
        close(shown);

        ActivityPlayerNormal player = open(list.get(1));
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitFor(() -> player.mMoboVideoView != null && player.mMoboVideoView.isPrepared());
        assertEquals(list.get(2), player.mMoboVideoView.getCurrentVideoPath());
        assertTrue(player.mMoboVideoView.isPlaying());
        // the last one has no next: with loop off the player closes
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(player.isFinishing());
        close(player);

        ActivityPlayerNormal first = open(list.get(0));
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertTrue(first.isFinishing());
        close(first);

        // list loop: past the first comes the last
        LocalDataManager.getInstance(app).getSetting().setPlayerLoopMode(ActivityPlayerBase.LOOP_MODE_LIST);
        ActivityPlayerNormal looping = open(list.get(0));
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        waitFor(() -> looping.mMoboVideoView != null && looping.mMoboVideoView.isPrepared());
        assertEquals(list.get(2), looping.mMoboVideoView.getCurrentVideoPath());
        assertFalse(looping.isFinishing());
    }

    @Test
    public void thePlayListPanelPlaysTheTappedVideoAndSortsKeepingTheCurrentOne() throws Exception {
        video("b.mp4", 10000);
        video("a.mp4", 20000);
        video("c.mp4", 30000);
        ActivityPlayerNormal player = open(folder + "/a.mp4");
        List<String> list = paths(player.playList);

        player.player_normal_play_list_but.performClick();
        assertEquals(View.VISIBLE, player.player_normal_list_layout.getVisibility());
        player.player_normal_play_list.performItemClick(null, 2, 2);
        waitFor(() -> player.mMoboVideoView != null && player.mMoboVideoView.isPrepared());
        String current = list.get(2);
        assertEquals(current, player.mMoboVideoView.getCurrentVideoPath());

        player.player_normal_list_sort_filename.performClick();
        List<String> once = paths(player.playList);
        player.player_normal_list_sort_filename.performClick();
        List<String> twice = paths(player.playList);
        List<String> names = new ArrayList<>(once);
        Collections.sort(names);
        if (!names.equals(once)) {
            Collections.reverse(names);
        }
        assertEquals(names, once);
        Collections.reverse(once);
        assertEquals(once, twice);
        assertEquals(current, player.playList.get(player.currentVideoIndex).filefullpath);
        assertEquals(current, player.currentVideoPath);
    }

    @Test
    @Config(qualifiers = "land")
    public void swipesSetVolumeAndSeekAndTheLockStopsThem() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 600000));
        View touch = player.player_normal_touch_view;
        int w = touch.getWidth(), h = touch.getHeight();
        assertTrue(w > 0 && h > 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // right edge upwards: louder
        swipe(touch, w * 0.9f, h * 0.8f, w * 0.9f, h * 0.2f);
        idle(100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // left edge upwards: brighter
        swipe(touch, w * 0.1f, h * 0.8f, w * 0.1f, h * 0.2f);
        idle(100);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0);
        // across the middle: seeks forward
        player.player_normal_play.performClick();
        int at = seconds(player);
        swipe(touch, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        idle(100);
        int seeked = seconds(player);
        assertTrue(seeked > at);

        // locked: the same swipes change nothing
        player.player_normal_lock_screen.performClick();
        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(touch, w * 0.9f, h * 0.2f, w * 0.9f, h * 0.8f);
        swipe(touch, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        idle(100);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(seeked, seconds(player));
        assertEquals(View.VISIBLE, player.player_normal_unlock_button.getVisibility());
        player.player_normal_unlock_button.performClick();
        swipe(touch, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        idle(100);
        assertTrue(seconds(player) > seeked);
    }

    @Test
    public void inPortraitTheRightEdgeSwipeSetsTheVolume() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 600000));
        View touch = player.player_normal_touch_view;
        int w = touch.getWidth(), h = touch.getHeight();
        assertTrue(h > w);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(touch, w * 0.9f, h * 0.8f, w * 0.9f, h * 0.2f);
        idle(100);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
    }

    @Test
    public void speedStaysBetweenAQuarterAndThreeTimesAndLongPressPlaysTwice() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        for (int i = 0; i < 20; i++) {
            player.player_speed_plus.performClick();
        }
        assertEquals("3.00x", player.player_speed_value.getText().toString());
        for (int i = 0; i < 20; i++) {
            player.player_speed_minus.performClick();
        }
        assertEquals("0.25x", player.player_speed_value.getText().toString());
        player.player_speed_value.performClick();
        assertEquals("1.00x", player.player_speed_value.getText().toString());

        // held down on the picture: 2x while held, the chosen speed again on release
        View touch = player.player_normal_touch_view;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, touch.getWidth() / 2f, touch.getHeight() / 2f, 0));
        idle(1000);
        assertEquals(2.0f, player.mMoboVideoView.getPlayMultiplier(), 0.001);
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, touch.getWidth() / 2f, touch.getHeight() / 2f, 0));
        idle(100);
        assertEquals(1.0f, player.mMoboVideoView.getPlayMultiplier(), 0.001);
    }

    @Test
    public void abLoopReturnsToAAfterBAndIgnoresSeeksOutside() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 200000));
        player.dataSetting.setOpenPlayBtnLongpress(true);
        player.player_normal_seek_bar.setProgress(10);
        player.mOnSeekBarChangeListener.onStopTrackingTouch(player.player_normal_seek_bar);
        idle(100);
        player.player_normal_play.performLongClick();
        // A at 10 s, B a minute on for a video of 2 to 5 minutes
        assertEquals(10, player.recyle_partly_start_time);
        assertEquals(70, player.recyle_partly_end_time);
        assertTrue(player.mMoboVideoView.isPlaying());

        player.player_normal_seek_bar.setProgress(150);
        player.mOnSeekBarChangeListener.onStopTrackingTouch(player.player_normal_seek_bar);
        idle(100);
        assertTrue(seconds(player) < 70);

        idle(61000);
        assertTrue(seconds(player) >= 10 && seconds(player) < 15);

        player.player_normal_close_ab_loop.performClick();
        assertEquals(0, player.playerLoopMode);
    }

    @Test
    public void scaleModesSizeThePicture() throws Exception {
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.player_normal_scale.performClick();
        assertEquals(View.VISIBLE, player.player_scale_mode_view.getVisibility());

        player.player_scale_origin.performClick();
        assertEquals(640, player.mMoboVideoView.getLayoutParams().width);
        assertEquals(360, player.mMoboVideoView.getLayoutParams().height);
        player.player_scale_stretch.performClick();
        assertEquals(Global.realScreenWidth, player.mMoboVideoView.getLayoutParams().width);
        assertEquals(Global.realScreenHeight, player.mMoboVideoView.getLayoutParams().height);
        player.player_scale_4.performClick();
        ViewGroup.LayoutParams lp = player.mMoboVideoView.getLayoutParams();
        assertEquals(4 / 3f, lp.width / (float) lp.height, 0.02);
        assertEquals(6, player.currentVideoData.getPlayerDisplayMode());
    }

    @Test
    public void spaceKeyPausesAndPlays() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        assertTrue(!player.mMoboVideoView.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.mMoboVideoView.isPlaying());
    }

    @Test
    public void theFastForwardStepSetInItsDialogMovesTheButtonsAndStopsAtTheStart() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.player_normal_play.performClick();
        player.setting_fast_forward_time_layout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_seconds_edit)).setText("10");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(10, player.dataSetting.getFastForWardTime());

        player.player_normal_fast_forward.performClick();
        idle(100);
        assertEquals(10, seconds(player));
        player.player_normal_fast_forward.performClick();
        idle(100);
        assertEquals(20, seconds(player));
        player.player_normal_seek_bar.setProgress(5);
        player.mOnSeekBarChangeListener.onStopTrackingTouch(player.player_normal_seek_bar);
        idle(100);
        player.player_normal_fast_backward.performClick();
        idle(100);
        assertEquals(0, seconds(player));
    }

    @Test
    public void aVideoThatCannotBeOpenedIsReportedAndClosesThePlayer() throws Exception {
        String path = video("bad.mp4", 60000);
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unsupported"));
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                service.get().onBind(new Intent(app, AudioPlayerService.class)));
        ActivityPlayerNormal player = Robolectric.buildActivity(ActivityPlayerNormal.class,
                new Intent(app, ActivityPlayerNormal.class).putExtra("KEY_VIDEO_PATH", path)
                        .putExtra("KEY_VIDEO_SOURCE_FOLDER_PATH", folder.getAbsolutePath())).setup().get();
        waitFor(player::isFinishing);
        assertEquals(app.getString(R.string.player_play_failed, path), ShadowToast.getTextOfLatestToast());
        assertEquals(path, shadowOf(player).getResultIntent().getData().toString());
    }

    @Test
    public void aSubtitleFilePickedInTheBrowserShowsTheLineForTheTime() throws Exception {
        String path = video("a.mp4", 60000);
        File srt = new File(folder, "a.srt");
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write("1\n00:00:02,000 --> 00:00:05,000\nHello there\n\n2\n00:00:08,000 --> 00:00:09,000\nBye\n".getBytes("UTF-8"));
        }
        ActivityPlayerNormal player = open(path);
        player.player_normal_subtitle.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_browser).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(ActivitySDCardFileBrowser.class.getName(), pick.intent.getComponent().getClassName());

        ActivitySDCardFileBrowser browser = Robolectric.buildActivity(ActivitySDCardFileBrowser.class, pick.intent).setup().get();
        int index = -1;
        for (int i = 0; i < browser.currentFiles.length; i++) {
            if (browser.currentFiles[i].equals(srt)) {
                index = i;
            }
        }
        browser.moboRecyclerViewListener.onItemClick(null, index);
        assertTrue(browser.isFinishing());
        shadowOf(player).receiveResult(pick.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        player.player_normal_play.performClick();
        idle(3000);
        assertEquals("Hello there", player.player_normal_subtitle_label.getText().toString());
        idle(3000);
        assertEquals("", player.player_normal_subtitle_label.getText().toString());
    }

    @Test
    public void thePlayingVideoMovesToRecentlyDeleted() throws Exception {
        String path = video("a.mp4", 60000);
        ActivityPlayerNormal player = open(path);
        player.player_normal_recently_deleted_action.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(player::isFinishing);
        assertFalse(new File(path).exists());
        assertEquals(app.getString(R.string.recently_deleted_move_success, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAudioChannelDialogPlaysOneSideOnly() throws Exception {
        ShadowMediaPlayer[] shadow = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, s) -> shadow[0] = s);
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.player_normal_audio_track.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.audio_channel_right_only).performClick();
        assertEquals(0f, shadow[0].getLeftVolume(), 0.001);
        assertEquals(1f, shadow[0].getRightVolume(), 0.001);
        dialog.findViewById(R.id.audio_channel_binaural).performClick();
        assertEquals(1f, shadow[0].getLeftVolume(), 0.001);
    }

    /**
     * The host's media store: its insertImage(path) reads the file through ImageDecoder, which the
     * host here can't run on a file, so the file is read with BitmapFactory and handed to the
     * store's own insertImage(bitmap).
     */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static String insertImage(android.content.ContentResolver cr, String path, String name, String description)
                throws java.io.FileNotFoundException {
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new java.io.FileNotFoundException(path);
            }
            return android.provider.MediaStore.Images.Media.insertImage(cr, bitmap, name, description);
        }
    }

    @Test
    @Config(shadows = ShadowImagesMedia.class)
    public void aScreenshotOfTheFrameIsSavedAndShared() throws Exception {
        String path = video("a.mp4", 60000);
        // the host's frame grabber: a red frame at every second
        Bitmap red = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        for (long t = 0; t <= 60_000_000L; t += 1_000_000L) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), t, red);
        }
        ActivityPlayerNormal player = open(path);
        player.player_normal_seek_bar.setProgress(10);
        player.mOnSeekBarChangeListener.onStopTrackingTouch(player.player_normal_seek_bar);
        idle(100);
        player.player_normal_screenshot.performClick();
        assertFalse(player.mMoboVideoView.isPlaying());
        Dialog shot = ShadowDialog.getLatestDialog();
        waitFor(() -> shot.findViewById(R.id.dialog_screenshot_loading).getVisibility() == View.GONE);
        String saved = com.talrolio.android.nil.Global.getScreenShotPathOf(path, 10000);
        shot.findViewById(R.id.dialog_screenshot_save).performClick();
        assertEquals(app.getString(R.string.dialog_screenshot_has_saved_to) + saved, ShadowToast.getTextOfLatestToast());
        assertEquals(32, android.graphics.BitmapFactory.decodeFile(saved).getWidth());
        android.content.ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(new File(saved).getName(), row.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(player.mMoboVideoView.isPlaying());

        player.player_normal_screenshot.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> again.findViewById(R.id.dialog_screenshot_loading).getVisibility() == View.GONE);
        again.findViewById(R.id.dialog_screenshot_share_to).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_system).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
    }

    /** The user's pick on a number wheel: its value, then its change listener. */
    private static void pick(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        ((NumberPicker.OnValueChangeListener) ReflectionHelpers.getField(wheel, "mOnValueChangeListener"))
                .onValueChange(wheel, old, value);
    }

    /** The one task a java.util.Timer has scheduled (its queue is private to java.util). */
    private static TimerTask scheduledTask(Timer timer) throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
        Object tasks = unsafe.getObject(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
        return ((TimerTask[]) tasks)[1];
    }

    @Test
    public void theSleepTimerClosesThePlayerAtTheTimeChosen() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.player_more_menu_timed_close.performClick();
        assertFalse(player.mMoboVideoView.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        pick(dialog.findViewById(R.id.close_time_hour), 240 + at.get(Calendar.HOUR_OF_DAY));
        pick(dialog.findViewById(R.id.close_time_minute), 600 + 30);
        dialog.findViewById(R.id.dialog_close_time_ok).performClick();
        assertTrue(player.mMoboVideoView.isPlaying());

        // the close is set for that time of day, within the next day
        TimerTask close = scheduledTask(player.closePlayerTimer);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() - System.currentTimeMillis() > 24 * 3600_000L) {
            at.add(Calendar.DATE, -1);
        }
        assertEquals(at.getTimeInMillis(), close.scheduledExecutionTime(), 1000);
        // the clock reaches it: the player closes
        player.closePlayerTimer.cancel();
        close.run();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aLaggingPictureOffersNormalSpeedAndPlaysOn() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        for (int i = 0; i < 4; i++) {
            player.player_speed_plus.performClick();
        }
        assertEquals("2.00x", player.player_speed_value.getText().toString());
        // the decoder reports the picture falling behind the sound
        MoboVideoView.VideoDelayedListener decoder = ReflectionHelpers.getField(player.mMoboVideoView, "mVideoDelayedListener");
        decoder.onVideoDelayed(3);
        assertFalse(player.mMoboVideoView.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_delayed_but1).performClick();
        assertEquals("1.00x", player.player_speed_value.getText().toString());
        assertEquals(1.0f, player.mMoboVideoView.getPlayMultiplier(), 0.001);
        assertTrue(player.mMoboVideoView.isPlaying());
    }

    /** The host's media player with a video track and two audio tracks. */
    @Implements(MediaPlayer.class)
    public static class ShadowTwoTrackMediaPlayer extends ShadowMediaPlayer {
        static volatile int selected = -1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            int[] types = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO,
                    MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO};
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[types.length];
            for (int i = 0; i < types.length; i++) {
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ReflectionHelpers.ClassParameter.from(int.class, types[i]),
                        ReflectionHelpers.ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }
    }

    @Test
    @Config(shadows = ShadowTwoTrackMediaPlayer.class)
    public void theAudioTrackPickedInItsDialogIsTheOnePlayed() throws Exception {
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        // the tracks the Local scan lists for the video (its native probe can't run here)
        for (String title : new String[]{"English", "Deutsch"}) {
            com.talrolio.android.nil.library.MediaLibrary.MediaItem.AudioInfo track = new com.talrolio.android.nil.library.MediaLibrary.MediaItem.AudioInfo();
            track.title = title;
            player.currentVideoData.addAudioTrack(track);
        }
        player.player_normal_audio_track.performClick();
        ListView tracks = ShadowDialog.getLatestDialog().findViewById(R.id.track_select_list);
        assertEquals(View.VISIBLE, tracks.getVisibility());
        assertEquals(2, tracks.getAdapter().getCount());
        shadowOf(tracks).performItemClick(1);
        // the second audio track is the third track of the file
        waitFor(() -> ShadowTwoTrackMediaPlayer.selected == 2);
        assertEquals(1, player.mMoboVideoView.getAudioTrackIndex());
        assertEquals(1, player.currentVideoData.soundTrackSelectedIndex);
    }

    @Test
    public void theSubtitleDelayAndStyleSetInTheDialogApplyToTheLines() throws Exception {
        String path = video("a.mp4", 60000);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.srt"))) {
            out.write("1\n00:00:02,000 --> 00:00:05,000\nHello there\n".getBytes("UTF-8"));
        }
        ActivityPlayerNormal player = open(path);
        player.player_normal_subtitle.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.subtitle_adjust_title).performClick();
        for (int i = 0; i < 10; i++) {
            dialog.findViewById(R.id.subtitle_adjust_increase).performClick();
        }
        Spinner styles = dialog.findViewById(R.id.subtitle_style_spinner);
        styles.getOnItemSelectedListener().onItemSelected(styles, null, 2, 2);
        dialog.findViewById(R.id.subtitle_ok).performClick();
        assertTrue(player.mMoboVideoView.isPlaying());

        // three seconds later than the file says: 5 s to 8 s
        idle(4000);
        assertEquals("", player.player_normal_subtitle_label.getText().toString());
        idle(2000);
        assertEquals("Hello there", player.player_normal_subtitle_label.getText().toString());
        SubtitleStyle style = com.talrolio.android.nil.Global.SubtitleStyleList.get(2);
        assertEquals(style.getTextColor(), player.player_normal_subtitle_label.getCurrentTextColor());
        idle(3000);
        assertEquals("", player.player_normal_subtitle_label.getText().toString());
    }

    @Test
    public void anOnlineSubtitleSearchedPickedAndDownloadedShowsItsLineAtItsTime() throws Exception {
        StandInServer.start();
        ActivityPlayerNormal player = open(video("a.mp4", 60000));
        player.player_normal_subtitle.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.subtitle_download_title).performClick();
        ((EditText) dialog.findViewById(R.id.subtitle_search_edittext)).setText("a  movie");
        dialog.findViewById(R.id.subtitle_search_button).performClick();
        ListView results = dialog.findViewById(R.id.subtitle_search_list);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        dialog.findViewById(R.id.subtitle_download_notify_text).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(new File(folder, "a movie.srt").exists());

        assertTrue(player.mMoboVideoView.isPlaying());
        idle(3000);
        assertEquals("Subtitle " + "a+movie".hashCode(), player.player_normal_subtitle_label.getText().toString());
    }

    @Test
    public void aListIndexPastItsEndOpensTheFirstItem() throws Exception {
        String first = video("a.mp4", 60000);
        ArrayList<DataVideo> list = new ArrayList<>();
        list.add(LocalVideoScanLib.getItem(first));
        list.add(LocalVideoScanLib.getItem(video("b.mp4", 60000)));
        ActivityPlayerNormal player = open(new Intent(app, ActivityPlayerNormal.class)
                .putExtra(ActivityPlayerBase.KEY_VIDEO_ARRAYLIST, list)
                .putExtra(ActivityPlayerBase.KEY_VIDEO_LIST_INDEX, 5));
        assertEquals(first, player.currentVideoPath);
    }

    @Test
    public void theLyricsBesideASongAreFoundLineByLineAndAfterASeekBack() throws Exception {
        String song = video("a.mp3", 60000);
        try (FileOutputStream out = new FileOutputStream(song + ".lrc")) {
            out.write("[00:05.00]first\n[00:10.00]last".getBytes());
        }
        com.talrolio.android.nil.subtitle.LrcParseLib lyrics = open(song).lrcParseLib;
        assertEquals(null, lyrics.getSubtitleText(1000));
        assertEquals("first", lyrics.getSubtitleText(6000).trim());
        assertEquals("last", lyrics.getSubtitleText(11000).trim());
        assertEquals("first", lyrics.getSubtitleText(6000).trim());
    }
}
