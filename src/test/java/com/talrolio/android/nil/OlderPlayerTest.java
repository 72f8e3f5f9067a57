package com.talrolio.android.nil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The older players, started as the older screens start them: through startPlayer or MainActivity.startPlay. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlayerTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Global.mCMPlayer = null;
        Global.mSystemPlayer = null;
        SystemPlayer.mSysMp = null;
        MediaLibrary.mediaHashMap = null;
        MediaLibrary.mediaPlayTimeMap = null;
        Setting.Default_PlayMode_Soft = false;
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A file the system's MediaPlayer can play, of the given length. */
    private String video(String name, int ms) throws Exception {
        File f = new File(app.getExternalFilesDir(null), name);
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(f, "rw")) {
            out.setLength(2 * 1024 * 1024); // the size of a real video, above the library's small-file filter
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f.getPath();
    }

    private static MediaLibrary.MediaItem item(String path) {
        MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
        item.filefullpath = path;
        item.name = new File(path).getName();
        return item;
    }

    private Intent started(Class<?> player) {
        Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(player.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Runs the main thread for 50 ms of the test's clock. Frames come only as the clock moves: once its panel has
     * been toggled, the player lays its bars out again on every layout pass, which would never end otherwise.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The window system makes the player's surface: MediaPlayer opens the file on it. */
    private static void surfaceReady(SystemPlayer p) {
        for (SurfaceHolder.Callback cb : shadowOf(p.mSysSufView).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(p.mSysSufView.getHolder());
        }
        idle();
    }

    @Test
    public void systemPlayerPlaysPausesSeeksAndMovesThroughItsList() throws Exception {
        ArrayList<MediaLibrary.MediaItem> list = new ArrayList<>();
        list.add(item(video("a.mp4", 120000)));
        list.add(item(video("b.mp4", 90000)));
        SystemPlayer.startPlayer(host, 0, list.get(0).filefullpath, 0, list);
        SystemPlayer p = Robolectric.buildActivity(SystemPlayer.class, started(SystemPlayer.class)).setup().get();
        surfaceReady(p);
        assertTrue(p.mSysMp.isPlaying());

        p.btnPlay.performClick();
        assertFalse(p.mSysMp.isPlaying());
        p.btnPlay.performClick();
        assertTrue(p.mSysMp.isPlaying());

        SeekBar.OnSeekBarChangeListener bar = shadowOf(p.playerSeekBar).getOnSeekBarChangeListener();
        bar.onStartTrackingTouch(p.playerSeekBar);
        p.playerSeekBar.setProgress(30);
        bar.onStopTrackingTouch(p.playerSeekBar);
        idle();
        int position = p.mSysMp.getCurrentPosition();
        assertTrue("at " + position, position >= 30000 && position < 31000);

        // next and previous: the rows of the player's own list
        p.player_playlist.performItemClick(null, 1, 1);
        surfaceReady(p);
        assertEquals(list.get(1).filefullpath, field(p, "mCurrentPath"));
        assertTrue(p.mSysMp.isPlaying());
        p.player_playlist.performItemClick(null, 0, 0);
        surfaceReady(p);
        assertEquals(list.get(0).filefullpath, field(p, "mCurrentPath"));
    }

    @Test
    public void systemPlayerClosesOnAFileItCannotOpen() throws Exception {
        File broken = new File(app.getExternalFilesDir(null), "broken.mp4");
        new FileOutputStream(broken).close();
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new java.io.IOException("bad"));
        SystemPlayer.startPlayer(host, 0, broken.getPath(), 0, null);
        SystemPlayer p = Robolectric.buildActivity(SystemPlayer.class, started(SystemPlayer.class)).setup().get();
        surfaceReady(p);
        assertTrue(p.isFinishing());
    }

    @Test
    public void cmPlayerWithoutItsNativeLibrarySaysItCannotOpenTheFileAndCloses() throws Exception {
        String path = video("c.mkv", 60000);
        CMPlayer.startPlayer(host, 0, path, "", 0, null);
        CMPlayer p = Robolectric.buildActivity(CMPlayer.class, started(CMPlayer.class)).setup().get();
        ((Thread) field(p, "mOpenWaitingThread")).join(5000);
        idle();
        assertFalse(NativeLibrary.inited);
        assertEquals(String.format("can't open %s to play", path), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void cmPlayerRefusesDivx() {
        CMPlayer.startPlayer(host, 0, "/sdcard/movie.DIVX", "", 0, null);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("Don't support this format.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startPlayPicksThePlayerTheSettingsChooseAndResumesOnlyWithMoreThanFiveSecondsLeft() throws Exception {
        String path = video("d.mp4", 60000);
        MediaLibrary.mediaPlayTimeMap = new java.util.HashMap<>();
        MediaLibrary.TimeItem t = new MediaLibrary.TimeItem();
        t.startTime = 20000;
        t.totalTime = 60000;
        MediaLibrary.mediaPlayTimeMap.put(path, t);

        Setting.Default_PlayMode_Soft = true;
        MainActivity.startPlay(path, host, "");
        assertEquals(20000L, started(CMPlayer.class).getLongExtra("EXT_START_TIME", -1));

        t.startTime = 56000;
        Setting.Default_PlayMode_Soft = false;
        MainActivity.startPlay(item(path), host, 0, null);
        assertEquals(0L, started(SystemPlayer.class).getLongExtra("EXT_START_TIME", -1));
    }

    private SystemPlayer playing(String... names) throws Exception {
        ArrayList<MediaLibrary.MediaItem> list = new ArrayList<>();
        for (String n : names) {
            list.add(item(video(n, 120000)));
        }
        SystemPlayer.startPlayer(host, 0, list.get(0).filefullpath, 0, list);
        SystemPlayer p = Robolectric.buildActivity(SystemPlayer.class, started(SystemPlayer.class)).setup().get();
        surfaceReady(p);
        return p;
    }

    /** A vertical finger drag on the player's screen at x, from y to y + dy. */
    private static void drag(android.view.View screen, float x, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 5 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        // no idle(): from here on the player lays its bars out again on every layout pass
    }

    @Test
    public void systemPlayerScalesLoopsAbLocksAndFollowsVolumeAndBrightnessGestures() throws Exception {
        SystemPlayer p = playing("e.mp4");
        // scale: the ratio button steps through the display modes
        int mode = p.displayMode;
        p.btnFullScreen.performClick();
        assertEquals(mode + 1, p.displayMode);

        // A-B loop: the play-mode list, its last row, then the two time steps of the A-B dialog
        p.play_mode.performClick();
        android.widget.ListView modes = (android.widget.ListView) ((android.view.ViewGroup)
                ((android.widget.PopupWindow) field(p.playModePopupWindow, "popWindow")).getContentView()).getChildAt(0);
        modes.performItemClick(null, 4, 4);
        idle();
        android.app.Dialog ab = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ab.isShowing());
        ab.findViewById(R.id.dialog_ok).performClick();
        ab.findViewById(R.id.dialog_ok).performClick();
        idle();
        assertEquals(4, p.play_recyle_mode);
        assertTrue(p.recyle_partly_end_time > p.recyle_partly_start_time);

        // audio track: its dialog opens on the playing item
        p.switch_audio_track.performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // lock and unlock
        p.unLockScreen.performClick();
        assertTrue((Boolean) field(p, "mLockScreen"));
        p.lockedScreen.performClick();
        assertFalse((Boolean) field(p, "mLockScreen"));

        // volume on the right edge, brightness on the left edge: dragging up raises them
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 2, 0);
        Global.getRealSize(p);
        int w = Global.realScreenWidth, h = Global.realScreenHeight;
        drag((android.view.View) field(p, "flMain"), w - 5, h * 0.9f, -h * 0.8f);
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 2);
        float before = p.getWindow().getAttributes().screenBrightness;
        drag((android.view.View) field(p, "flMain"), 5, h * 0.9f, -h * 0.8f);
        assertTrue(p.getWindow().getAttributes().screenBrightness > before);
    }

    /** A row of the more-menu, which drops down from the option button. */
    private static void moreMenu(SystemPlayer p, int rowId) {
        p.btnOption.performClick();
        p.morePopupWindow.getContentView().findViewById(rowId).performClick();
        idle();
    }

    @Test
    public void systemPlayerTakesALocalSubtitleAndTurnsDanmakuOnAndOff() throws Exception {
        SystemPlayer p = playing("f.mp4");
        File srt = new File(app.getExternalFilesDir(null), "f.srt");
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write("1\n00:00:01,000 --> 00:00:04,000\nHello\n\n".getBytes("UTF-8"));
        }
        // local: the subtitle dialog hands over to the file explorer, which goes from the root down to the file
        moreMenu(p, com.talrolio.android.nil_release.R.id.subtitle);
        p.subtitleDialog.findViewById(com.talrolio.android.nil_release.R.id.open_subtitle).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        ActivitySDCardFileExplorer explorer = Robolectric.buildActivity(ActivitySDCardFileExplorer.class, pick).setup().get();
        android.widget.ListView files = explorer.findViewById(R.id.files);
        for (String name : srt.getCanonicalPath().substring(1).split("/")) {
            int row = -1;
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                if (name.equals(((java.util.Map<?, ?>) files.getAdapter().getItem(i)).get("filename"))) {
                    row = i;
                }
            }
            files.performItemClick(null, row, row);
        }
        assertTrue(explorer.isFinishing());
        shadowOf(p).receiveResult(pick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
        idle();
        assertEquals(srt.getCanonicalPath(), p.currentItem.subtitleList.get(p.currentItem.subtitleSelectedIndex).name);

        // danmaku: the barrage dialog's check box shows the current choice, and shows and hides the comments
        boolean chosen = p.isOpenBarrage;
        moreMenu(p, com.talrolio.android.nil_release.R.id.barrage);
        assertEquals(chosen, p.open_barrage.isChecked());
        android.view.View danmaku = p.findViewById(R.id.sv_danmaku);
        p.open_barrage.setChecked(true);
        assertEquals(android.view.View.VISIBLE, danmaku.getVisibility());
        p.open_barrage.setChecked(false);
        assertEquals(android.view.View.INVISIBLE, danmaku.getVisibility());
    }

    @Test
    public void systemPlayerOpensItsCutLayoutAndTheMoreMenuDialogs() throws Exception {
        SystemPlayer p = playing("g.mp4");
        // cut: the type dialog, "video", OK: the range layout opens with playback paused
        p.player_video_cut_btn.performClick();
        idle();
        p.cutTypeChooseDialog.findViewById(R.id.choose_video_layout).performClick();
        p.cutTypeChooseDialog.findViewById(R.id.dialog_ok).performClick();
        idle();
        assertEquals(1, p.cutType);
        assertEquals(android.view.View.VISIBLE, p.player_video_cut_layout.getVisibility());
        assertFalse(p.mSysMp.isPlaying());

        // more-menu: the sound channel and the feedback dialogs
        moreMenu(p, com.talrolio.android.nil_release.R.id.channel);
        assertTrue(p.audioChannelDialog.isShowing());
        p.audioChannelDialog.dismiss();
        moreMenu(p, com.talrolio.android.nil_release.R.id.feedback);
        assertTrue(p.feedbackDialog.isShowing());
    }

    /** Lets real threads (tasks, the stand-in server) and the main looper run until done, for up to 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void systemPlayerFindsASubtitleOnlineDownloadsItAndShowsIt() throws Exception {
        String server = standin.server.StandInServer.start();
        standin.server.OldSubtitleRoutes.offer("k", "k.chs.srt");
        SystemPlayer p = playing("k.mp4");
        // the search runs at once on the file's name
        moreMenu(p, com.talrolio.android.nil_release.R.id.subtitle);
        p.subtitleDialog.findViewById(com.talrolio.android.nil_release.R.id.online_subtitle).performClick();
        android.app.Dialog online = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView results = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                online.findViewById(com.talrolio.android.nil_release.R.id.online_subtitles_list)).getRefreshableView();
        // the pull-to-refresh list has its loading header at position 0
        waitFor(() -> results.getAdapter().getCount() == 2);
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        android.widget.ListView downloaded = online.findViewById(com.talrolio.android.nil_release.R.id.download_subtitles_list);
        waitFor(() -> downloaded.getAdapter().getCount() == 1);
        downloaded.performItemClick(downloaded.getAdapter().getView(0, null, downloaded), 0, 0);
        online.findViewById(com.talrolio.android.nil_release.R.id.dialog_ok).performClick();
        idle();
        File srt = new File(app.getExternalFilesDir(null), "k.chs.srt");
        assertEquals(srt.getPath(), p.currentItem.subtitleList.get(p.currentItem.subtitleSelectedIndex).name);
        assertTrue(new String(java.nio.file.Files.readAllBytes(srt.toPath()), "UTF-8").contains("sub-k.chs.srt"));
    }

    /** The cut layout of the given type (0 GIF, 1 clip) in the source's own size. */
    private static void cutLayout(SystemPlayer p, int type) {
        p.player_video_cut_btn.performClick();
        idle();
        p.cutTypeChooseDialog.findViewById(type == 0 ? R.id.choose_gif_layout : R.id.choose_video_layout).performClick();
        p.cutTypeChooseDialog.findViewById(R.id.choose_pq_layout).performClick();
        p.cutTypeChooseDialog.findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    @Test
    public void systemPlayerCutStripStillLoadsEveryFrameItShowsAfterSliding() throws Exception {
        // a 10-minute video: its frame strip is longer than the screen
        ArrayList<MediaLibrary.MediaItem> list = new ArrayList<>();
        list.add(item(video("s.mp4", 600000)));
        SystemPlayer.startPlayer(host, 0, list.get(0).filefullpath, 0, list);
        SystemPlayer p = Robolectric.buildActivity(SystemPlayer.class, started(SystemPlayer.class)).setup().get();
        surfaceReady(p);
        // the frame grabs wait until the strip has slid
        java.util.List<Runnable> grabs = new ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(grabs::add);
        cutLayout(p, 1);
        android.widget.LinearLayout strip = (android.widget.LinearLayout) p.cut_scroll.getChildAt(0);
        // the finger slides the strip on by one frame, twice
        for (int k = 0; k < 2; k++) {
            p.cut_scroll.scrollTo(strip.getChildAt(0).getWidth(), 0);
            long t = android.os.SystemClock.uptimeMillis();
            p.cut_scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 0, 0, 0));
        }
        for (Runnable grab : grabs) {
            grab.run();
        }
        idle();
        for (int k = 0; k < strip.getChildCount(); k++) {
            assertTrue("frame " + k, ((android.widget.ImageView) strip.getChildAt(k)).getDrawable() != null);
        }
    }

    @Test
    public void systemPlayerMakesAGifOfTheChosenRangeAndSharesIt() throws Exception {
        SystemPlayer p = playing("h.mp4");
        // the host's frame grabber: a red frame every 200 ms
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(new int[] {0xFFFF0000, 0xFFFF0000, 0xFFFF0000,
                0xFFFF0000, 0xFFFF0000, 0xFFFF0000}, 3, 2, android.graphics.Bitmap.Config.ARGB_8888);
        for (long t = 0; t <= 60_000_000L; t += 200_000L) {
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource((String) field(p, "fileName")), t, red);
        }
        // an app on the device that views images
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.gallery", "org.example.gallery.View");
        android.content.IntentFilter views = new android.content.IntentFilter(Intent.ACTION_VIEW);
        views.addCategory(Intent.CATEGORY_DEFAULT);
        views.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, views);

        cutLayout(p, 0);
        p.cut_go.performClick();
        waitFor(() -> SystemPlayer.isCutFinish && p.shareDialog != null);
        File gif = new File(p.cutVideoSavePath);
        javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
        try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(Math.round(p.cutTotalTime) * 5, reader.getNumImages(true));
            assertEquals(0xFFFF0000, reader.read(0).getRGB(2, 1));
        }
        // the share dialog: through the system, to the viewing app picked
        assertTrue(p.shareDialog.isShowing());
        p.shareDialog.findViewById(R.id.share_system).performClick();
        android.widget.GridView apps = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent shared = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(viewer, shared.getComponent());
        assertEquals(android.net.Uri.fromFile(gif), shared.getData());
    }

    @Test
    public void systemPlayerCutsAClipWithItsNotificationWhoseClearStopsTheCut() throws Exception {
        SystemPlayer p = playing("i.mp4");
        cutLayout(p, 1);
        p.cut_go.performClick();
        // the cut's notification, whose "clear" broadcast goes to the app's own receiver: explicit and immutable, as
        // SDK 26+ (implicit broadcasts) and 31+ (mutability flag) need; the host enforces neither, so it is asked here
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        String name = new File(p.cutVideoSavePath).getName();
        assertTrue(shadowOf(nm).getNotification(name.hashCode()) != null);
        android.app.PendingIntent clear = android.app.PendingIntent.getBroadcast(app, 0,
                new Intent(com.talrolio.android.nil.lib.ClearCutVideoReceiver.CLEAR_CUT_VIDEO_ACTION).setPackage(app.getPackageName()),
                android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE);
        assertTrue(shadowOf(clear).isImmutable());
        // delivered to the receiver the host holds for it, ahead of the cut's own end (queued on the main thread)
        Intent sent = shadowOf(clear).getSavedIntent();
        java.util.List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(sent);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, sent);
        assertTrue(SystemPlayer.cutCancel);
        assertTrue(shadowOf(nm).getNotification(name.hashCode()) == null);
        idle();
        // the stopped cut reports no failure
        assertEquals(app.getString(R.string.mbo_cutvideo_start_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(p.cutVideoSavePath).exists());
    }
}
