package com.talrolio.android.nil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.talrolio.android.nil.entrance.FileTypeListActivity;
import com.talrolio.android.nil.entrance.UserHelpActivity;
import com.talrolio.android.nil.lib.BootReceiver;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadLib;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.multiplewindow.MultipleWindowActivity;
import com.talrolio.android.nil.multiplewindow.MultipleWindowListActivity;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.nil_release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The older screens, each started by its Intent or from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Setting keeps the preferences of the first app it met; each test has a new app
        java.lang.reflect.Field prefs = Setting.class.getDeclaredField("sharepDefault");
        prefs.setAccessible(true);
        prefs.set(null, null);
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaLibrary.mediaHashMap = null;
        MediaLibrary.mediaPlayTimeMap = null;
        MediaLibrary.mediaPath = new HashMap<String, Boolean>();
        MediaLibrary.encryptMap = new HashMap<String, String>();
        MediaLibrary.Is_Run = false;
        Global.typeList = null;
        MediaLibrary.formatMap.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private File video(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024]);
        }
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The intent opens the older player of the decode setting: soft decoding in CMPlayer, else SystemPlayer. */
    private static void assertOlderPlayer(Intent started) {
        assertEquals((Setting.Default_PlayMode_Soft ? CMPlayer.class : SystemPlayer.class).getName(), started.getComponent().getClassName());
    }

    /** Taps the preference's row as the user would. */
    private static void click(Setting setting, Preference preference) {
        android.widget.ListView list = setting.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("not shown: " + preference.getKey());
    }

    // A preference is shown, changed and kept; the screens it opens.
    @Test
    public void settingKeepsAChangedPreferenceAndOpensItsScreens() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        String key = app.getString(R.string.setting_key_show_hidefile);
        CheckBoxPreference hidden = (CheckBoxPreference) setting.findPreference(key);
        assertFalse(hidden.isChecked());
        click(setting, hidden);
        assertTrue(hidden.isChecked());
        assertTrue(Setting.bShowHideFile);
        Setting.loadSetting(app);
        assertTrue(Setting.bShowHideFile);

        click(setting, setting.findPreference("setting_key_scan_type"));
        assertEquals(FileTypeListActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, setting.findPreference("setting_key_multiple"));
        assertEquals(MultipleWindowListActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    // The scan types chosen are kept; only the checked ones are read back.
    @Test
    public void fileTypeListKeepsTheCheckedTypes() {
        FileTypeListActivity types = Robolectric.buildActivity(FileTypeListActivity.class).setup().get();
        int mkv = ((android.widget.ArrayAdapter<String>) types.getListAdapter()).getPosition("mkv");
        types.getListView().setItemChecked(mkv, false);
        types.finish();
        String[] chosen = MediaLibrary.getSelectType(MediaLibrary.readScanTypeList(app));
        assertFalse(java.util.Arrays.asList(chosen).contains("mkv"));
        assertTrue(java.util.Arrays.asList(chosen).contains("mp4"));
    }

    // A URL typed in stream input is played.
    @Test
    public void streamInputPlaysTheTypedUrl() {
        Setting.Default_PlayMode_Soft = true;
        ActivityStreamInput input = Robolectric.buildActivity(ActivityStreamInput.class).setup().get();
        ((EditText) input.findViewById(R.id.streaming_input)).setText("http://127.0.0.1:1/live.mp4");
        ((Button) input.findViewById(R.id.stream_open)).performClick();
        idle();
        Intent started = shadowOf(input).getNextStartedActivity();
        assertEquals(CMPlayer.class.getName(), started.getComponent().getClassName());
        Setting.Default_PlayMode_Soft = false;
    }

    // A queued download shows in the notification and the list, and finishes.
    @Test
    public void downloadServiceDownloadsAQueuedFile() throws Exception {
        byte[] body = new byte[20000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DownloadLib.downloadPath = new File(app.getExternalFilesDir(null), "dl").getPath() + "/";
        DownloadData data = new DownloadData();
        data.fileName = "v.mp4";
        data.format = "mp4";
        data.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra(DownloadService.msg_download_data, data)
                .putExtra(DownloadService.msg_download_key, DownloadService.msg_start_download);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(1, service.downloadList.size());
        DownloadData queued = service.downloadList.get(0);
        for (int i = 0; i < 50 && queued.finished_size < body.length; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(body.length, queued.finished_size);
        assertEquals(body.length, new File(queued.savePath).length());
    }

    // Two videos chosen from the library play at once.
    @Test
    public void multipleWindowPlaysEachChosenVideo() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "multi");
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        for (String name : new String[] {"1.mp4", "2.mp4"}) {
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.filefullpath = video(dir, name).getPath();
            item.fileName = name;
            MediaLibrary.mediaHashMap.put(item.filefullpath, item);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(item.filefullpath),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MediaLibrary.seliMediaList(app);
        MultipleWindowListActivity chooser = Robolectric.buildActivity(MultipleWindowListActivity.class).setup().get();
        android.widget.ListView existed = chooser.findViewById(R.id.multiple_existed_list);
        for (int i = 0; i < 2; i++) {
            existed.performItemClick(existed.getAdapter().getView(i, null, existed), i, i);
        }
        chooser.findViewById(R.id.multiple_strat_play).performClick();
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(2, open.getStringArrayExtra(MultipleWindowActivity.multiple_video_paths_key).length);

        MultipleWindowActivity multi = Robolectric.buildActivity(MultipleWindowActivity.class, open).setup().get();
        java.lang.reflect.Field f = MultipleWindowActivity.class.getDeclaredField("videoViewArray");
        f.setAccessible(true);
        // each window's surface comes from the window system as it is added; the next starts once one plays
        for (com.talrolio.android.nil.multiplewindow.MoboVideoView view : (com.talrolio.android.nil.multiplewindow.MoboVideoView[]) f.get(multi)) {
            for (android.view.SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(view.getHolder());
            }
            idle();
            assertTrue(view.isPlaying());
        }
    }

    // The user guide pages, opened from the settings' help row, page to the last and leave by
    // "enter" or "skip"; the boot receiver replays the saved list.
    @Test
    public void userHelpOpensOnItsFirstPageAndPagesToTheLast() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        click(setting, setting.findPreference("setting_key_help"));
        Intent open = shadowOf(setting).getNextStartedActivity();
        for (boolean byEnter : new boolean[] {true, false}) {
            UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class, open).setup().get();
            assertNotNull(help.findViewById(R.id.slide_layout));
            Button skip = help.findViewById(R.id.guide_skip);
            android.view.View enter = help.findViewById(R.id.guide_enter);
            assertEquals(android.view.View.GONE, enter.getVisibility());
            skip.performClick();
            skip.performClick();
            assertEquals(app.getString(R.string.guide_entrance), skip.getText().toString());
            assertEquals(android.view.View.VISIBLE, enter.getVisibility());
            assertFalse(help.isFinishing());
            (byEnter ? enter : skip).performClick();
            assertTrue(help.isFinishing());
        }
    }

    // The main screen that the receiver starts plays the whole saved list, from its first video.
    @Test
    public void bootReceiverStartsTheSavedBootListOnlyWhenThereIsOne() {
        BootReceiver receiver = new BootReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());

        ArrayList<String> list = new ArrayList<String>();
        list.add("/sdcard/a.mp4");
        list.add("/sdcard/b.mp4");
        new DataSaveLib(app, "", "boot_play_list").saveData(list);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(list, started.getSerializableExtra("boot_list"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertOlderPlayer(play);
        assertEquals("/sdcard/a.mp4", play.getStringExtra("EXT_FILE_PATH"));
        ArrayList<MediaLibrary.MediaItem> played = (ArrayList<MediaLibrary.MediaItem>) play.getSerializableExtra("EXT_LOCAL_PLAY_LIST");
        assertEquals("/sdcard/b.mp4", played.get(1).filefullpath);
    }

    // A folder hidden on the scan screen's folder tab is skipped by the scan it starts; the others are scanned.
    @Test
    public void scanScreenScansTheChosenFoldersButNotAHiddenOne() throws Exception {
        File movies = new File(app.getExternalFilesDir(null), "movies");
        File a = video(movies, "a.mp4");
        video(movies, "notes.txt");
        File hidden = new File(app.getExternalFilesDir(null), "private");
        video(hidden, "b.mp4");
        MediaLibrary.mediaPath.put(movies.getPath(), true);
        MediaLibrary.mediaPath.put(hidden.getPath(), true);
        MediaLibrary.seliFilelist(app);
        ScanFileFragmentctivity scan = Robolectric.buildActivity(ScanFileFragmentctivity.class).setup().get();
        android.view.View folders = scan.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.talrolio.android.nil.fragment.ScanFileDisplayFragment).findFirst().get().getView();
        android.widget.ListView list = folders.findViewById(R.id.ListView01);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (org.robolectric.shadows.ShadowView.innerText(row).contains(hidden.getPath())) {
                list.performItemClick(row, i, i);
            }
        }
        folders.findViewById(R.id.hide).performClick();
        scan.findViewById(R.id.scan_ok).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ThumbCreateActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(ThumbCreateActivity.class, next).setup();
        for (int i = 0; i < 50 && MediaLibrary.Is_Run; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(java.util.Collections.singleton(a.getPath()), MediaLibrary.readMediaMapInfo(app).keySet());
        assertEquals(Boolean.FALSE, MediaLibrary.readFilePathList(app).get(hidden.getPath()));
    }

    // An m3u list in the play-list folder holding the videos, each in the library, in a scanned folder.
    private File m3uOf(String name, File... videos) throws Exception {
        File m3u = new File(PlayListActivity.getRootPath(app), name);
        m3u.getParentFile().mkdirs();
        m3u.createNewFile();
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        for (File f : videos) {
            assertTrue(com.talrolio.android.nil.entrance.PlayListManager.addFile2M3U(f.getPath(), m3u.getPath()));
            MediaLibrary.mediaPath.put(f.getParent(), true);
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.filefullpath = f.getPath();
            MediaLibrary.mediaHashMap.put(f.getPath(), item);
        }
        return m3u;
    }

    // An m3u list is shown, opened, and its video played.
    @Test
    public void playListOpensAnM3uAndPlaysItsVideo() throws Exception {
        File m3u = m3uOf("fav.m3u", video(new File(app.getExternalFilesDir(null), "pl"), "b.mp4"));
        Setting.Default_PlayMode_Soft = true;
        Intent open = new Intent(app, PlayListActivity.class).putExtra(PlayListActivity.ACTION_NAME, 1);
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
        int row = -1;
        for (int i = 0; i < list.playlistAdapter.getCount(); i++) {
            if (m3u.getPath().equals(list.playlistAdapter.getItem(i).videlFullPath)) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        list.onItemClick(list.listview, list.playlistAdapter.getView(row, null, list.listview), row, row);
        android.view.View item = list.gridview.getAdapter().getView(0, null, list.gridview);
        list.gridview.performItemClick(item, 0, 0);
        idle();
        Intent started = shadowOf(list).getNextStartedActivity();
        Setting.Default_PlayMode_Soft = false;
        assertEquals(CMPlayer.class.getName(), started.getComponent().getClassName());
    }

    // The player asks a local list for its next file: the list's next video plays, and its times are kept under it.
    @Test
    public void playListPlaysTheNextVideoOfAnOpenedList() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "two");
        File first = video(dir, "a.mp4");
        File second = video(dir, "b.mp4");
        File m3u = m3uOf("two.m3u", first, second);
        Setting.Default_PlayMode_Soft = true;
        Intent open = new Intent(app, PlayListActivity.class).putExtra(PlayListActivity.ACTION_NAME, 2)
                .putExtra(PlayListActivity.ACTION_DATA, m3u.getPath());
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
        list.gridview.performItemClick(list.gridview.getAdapter().getView(0, null, list.gridview), 0, 0);
        assertEquals(first.getPath(), shadowOf(list).getNextStartedActivity().getStringExtra("EXT_FILE_PATH"));

        app.sendBroadcast(new Intent(PlayListActivity.PLAY_NEXT_ACTION).putExtra("result", android.app.Activity.RESULT_OK).putExtra("next", true));
        idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        Setting.Default_PlayMode_Soft = false;
        assertEquals(second.getPath(), next.getStringExtra("EXT_FILE_PATH"));
        app.sendBroadcast(new Intent(PlayListActivity.PLAY_NEXT_ACTION).putExtra("result", android.app.Activity.RESULT_OK)
                .putExtra("EXT_START_TIME", 30000L).putExtra("EXT_TOTAL_TIME", 90000L));
        idle();
        assertEquals(30000, MediaLibrary.readMediaTimeMap(app, m3u.getPath()).get(second.getPath()).startTime);
    }

    // A second play list, opened over the first, leaves the placeholder that the first one's rows show whole.
    @Test
    public void aSecondPlayListKeepsThePlaceholderTheFirstOneShows() throws Exception {
        File m3u = m3uOf("keep.m3u", video(new File(app.getExternalFilesDir(null), "pl"), "c.mp4"));
        Intent open = new Intent(app, PlayListActivity.class).putExtra(PlayListActivity.ACTION_NAME, 1);
        PlayListActivity first = Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
        for (int i = 0; i < first.playlistAdapter.getCount(); i++) {
            if (m3u.getPath().equals(first.playlistAdapter.getItem(i).videlFullPath)) {
                first.onItemClick(first.listview, first.playlistAdapter.getView(i, null, first.listview), i, i);
            }
        }
        android.view.View row = first.gridview.getAdapter().getView(0, null, first.gridview);
        android.widget.ImageView thumb = row.findViewById(R.id.image_thumb);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap();
        org.junit.Assert.assertSame(GridAdapter.normalBg, shown);

        Robolectric.buildActivity(PlayListActivity.class, open).setup();
        assertFalse(shown.isRecycled());
    }

    // Error path: nothing chosen plays nothing.
    @Test
    public void multipleWindowListWithNothingChosenPlaysNothing() {
        MultipleWindowListActivity chooser = Robolectric.buildActivity(MultipleWindowListActivity.class).setup().get();
        chooser.findViewById(R.id.multiple_strat_play).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals(app.getString(R.string.multiple_nothing_selected), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // The cut-stop notification's broadcast reaches the receiver.
    @Test
    public void clearCutVideoBroadcastReachesItsReceiver() {
        Intent clear = new Intent(com.talrolio.android.nil.lib.ClearCutVideoReceiver.CLEAR_CUT_VIDEO_ACTION).setPackage(app.getPackageName());
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(clear, 0).size());
    }

    // The library is searched by name, a match is played, and its details shown.
    @Test
    public void searchFindsTheLibraryVideoByNameAndPlaysIt() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "lib");
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        for (String name : new String[] {"holiday.mp4", "concert.mkv"}) {
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.filefullpath = video(dir, name).getPath();
            item.fileName = name;
            MediaLibrary.mediaHashMap.put(item.filefullpath, item);
        }
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("conc");
        android.widget.ListView results = search.findViewById(R.id.search_list);
        assertEquals(1, results.getAdapter().getCount());
        android.view.View row = results.getAdapter().getView(0, null, results);
        results.performItemClick(row, 0, 0);
        assertOlderPlayer(shadowOf(search).getNextStartedActivity());

        Intent info = new Intent(app, ActivityVideoInfo.class).putExtra("video_info", "concert.mkv 00:10");
        ActivityVideoInfo details = Robolectric.buildActivity(ActivityVideoInfo.class, info).setup().get();
        assertTrue(org.robolectric.shadows.ShadowView.innerText(details.getWindow().getDecorView()).contains("concert.mkv 00:10"));
    }

    // Error path: without a network the codec page offers no download.
    @Test
    public void pluginPageWithoutNetworkOffersNoDownload() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        com.talrolio.android.nil.entrance.PluginNotifyActivity plugin =
                Robolectric.buildActivity(com.talrolio.android.nil.entrance.PluginNotifyActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_net), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(plugin.findViewById(R.id.download_from_mobo).isEnabled());
    }

    // The background colour chosen is kept; cancelling brings the last one back.
    @Test
    public void colourPickerKeepsTheChosenColourAndCancelRestoresTheLastOne() {
        Global.backgroundColor = 0;
        Global.tempBgColor = 0;
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        click(setting, setting.findPreference("setting_key_background"));
        Intent open = shadowOf(setting).getNextStartedActivity();
        com.talrolio.android.nil.entrance.ActivityPicker picker =
                Robolectric.buildActivity(com.talrolio.android.nil.entrance.ActivityPicker.class, open).setup().get();
        ((android.widget.SeekBar) picker.findViewById(R.id.color_red)).setProgress(80);
        int chosen = Global.backgroundColor;
        assertTrue(chosen != 0);
        picker.findViewById(R.id.color_ensure).performClick();
        assertEquals("#" + Integer.toHexString(chosen), Setting.getByKey("background_keys_setting", ""));
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(com.talrolio.android.nil.entrance.ActivityPicker.class, open).setup().get();
        ((android.widget.SeekBar) picker.findViewById(R.id.color_blue)).setProgress(60);
        assertTrue(Global.backgroundColor != chosen);
        picker.findViewById(R.id.color_cancel).performClick();
        assertEquals(chosen, Global.backgroundColor);
    }

    // Without the codec library the welcome page hands on to the codec plugin page.
    @Test
    public void welcomeHandsOnToTheNextScreen() throws Exception {
        // an ARM device with NEON, whatever this host is; the host's values come back at the end
        java.lang.reflect.Field features = com.talrolio.android.nil.library.CPUInfo.class.getDeclaredField("features");
        features.setAccessible(true);
        boolean x86 = com.talrolio.android.nil.library.CPUInfo.isX86;
        Object hostFeatures = features.get(null);
        com.talrolio.android.nil.library.CPUInfo.isX86 = false;
        features.set(null, " neon ");
        try {
            com.talrolio.android.nil.entrance.WelcomeActivity welcome =
                    Robolectric.buildActivity(com.talrolio.android.nil.entrance.WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertEquals(com.talrolio.android.nil.entrance.PluginNotifyActivity.class.getName(), next.getComponent().getClassName());
            // the plugin page names the library it asks for
            com.talrolio.android.nil.entrance.PluginNotifyActivity plugin =
                    Robolectric.buildActivity(com.talrolio.android.nil.entrance.PluginNotifyActivity.class, next).setup().get();
            assertFalse(MainActivity.libName.isEmpty());
            assertTrue(((android.widget.TextView) plugin.findViewById(R.id.version_plugin_invalid)).getText().toString().contains(MainActivity.libName));
            assertTrue(((android.widget.TextView) plugin.findViewById(R.id.version_notify)).getText().toString().contains(MainActivity.libName));
        } finally {
            com.talrolio.android.nil.library.CPUInfo.isX86 = x86;
            features.set(null, hostFeatures);
        }
    }

    // A download removed from the list is dropped and its notification goes.
    @Test
    public void removingADownloadDropsItFromTheList() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadData data = new DownloadData();
        data.fileName = "x.mp4";
        data.downloadUrl = "http://127.0.0.1:1/x.mp4";
        service.downloadList.add(data);
        service.onStartCommand(new Intent(app, DownloadService.class)
                .putExtra(DownloadService.msg_download_data, data)
                .putExtra(DownloadService.msg_download_key, DownloadService.msg_remove_download), 0, 2);
        assertTrue(service.downloadList.isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    /** The scan screen on its browse tab, opened on the given folder; the tab's list. */
    private android.widget.ListView browse(File folder) {
        app.getSharedPreferences("file_path", 0).edit().putString("last_file_path", folder.getPath()).commit();
        ScanFileFragmentctivity scan = Robolectric.buildActivity(ScanFileFragmentctivity.class).setup().get();
        ((android.view.ViewGroup) scan.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        idle();
        for (androidx.fragment.app.Fragment f : scan.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talrolio.android.nil.fragment.ScanFileBrowseFragment) {
                return f.getView().findViewById(R.id.ListView01);
            }
        }
        throw new AssertionError("no browse tab");
    }

    // The player's result, broadcast as it closes, keeps its times under the file it played, not the folder browsed.
    @Test
    public void scanScreenKeepsThePlayersTimesUnderThePlayedFile() throws Exception {
        File folder = new File(app.getExternalFilesDir(null), "watched");
        File v = video(folder, "w.mp4");
        browse(folder);
        app.sendBroadcast(new Intent(ScanFileFragmentctivity.PLAY_NEXT_ACTION).putExtra("result", android.app.Activity.RESULT_OK)
                .putExtra("requestCode", CMPlayer.REQ_CODE_PLAYER).putExtra("video_path", v.getPath())
                .putExtra("EXT_START_TIME", 40000L).putExtra("EXT_TOTAL_TIME", 90000L));
        idle();
        HashMap<String, MediaLibrary.TimeItem> times = MediaLibrary.readMediaTimeMap(app);
        assertFalse(times.containsKey(folder.getPath()));
        assertEquals(40000, times.get(v.getPath()).startTime);
    }

    /** The host's media provider when the app may not read shared storage (Android 9 and older): it refuses every read. */
    public static class RefusingMediaStore extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            throw new SecurityException("Permission Denial: reading MediaProvider requires READ_EXTERNAL_STORAGE");
        }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    // A quick scan that stops on an error (the media store refuses the read) keeps the library it had.
    @Test
    public void olderScanThatStopsOnAnErrorKeepsTheLibrary() throws Exception {
        File a = video(new File(app.getExternalFilesDir(null), "kept"), "a.mp4");
        MediaLibrary.MediaItem known = new MediaLibrary.MediaItem();
        known.filefullpath = a.getPath();
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        MediaLibrary.mediaHashMap.put(a.getPath(), known);
        Robolectric.setupContentProvider(RefusingMediaStore.class, android.provider.MediaStore.AUTHORITY);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.talrolio.android.nil.lib.LocalVideoScanLib scan = new com.talrolio.android.nil.lib.LocalVideoScanLib(host, null,
                com.talrolio.android.nil.lib.LocalVideoScanLib.scan_type_quick);
        scan.start();
        scan.join(10000);
        assertEquals(java.util.Collections.singleton(a.getPath()), MediaLibrary.mediaHashMap.keySet());
    }

    /** A long press on the list's row of the given file. */
    private static void longPress(android.widget.ListView list, File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag().toString().startsWith(file.getPath() + ";")) {
                list.showContextMenuForChild(list.getChildAt(i));
                idle();
                return;
            }
        }
        throw new AssertionError("not listed: " + file);
    }

    // In the browse tab a folder is hidden behind a password, which the scan then skips, and shown again.
    @Test
    public void browseTabHidesAFolderThatTheScanSkipsAndShowsItAgain() throws Exception {
        File root = new File(app.getExternalFilesDir(null), "browse");
        File secret = new File(root, "secret");
        File v = video(secret, "s.mp4");
        MediaLibrary.MediaItem known = new MediaLibrary.MediaItem();
        known.filefullpath = v.getPath();
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        MediaLibrary.mediaHashMap.put(v.getPath(), known);
        MediaLibrary.seliMediaList(app);
        android.widget.ListView list = browse(root);

        // long press, "hide", a password: the folder's files leave the library and the scan passes it by
        longPress(list, secret);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.encrypt).performClick();
        android.app.Dialog password = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.encrypt_input)).setText("1234");
        password.findViewById(R.id.dialog_ok).performClick();
        assertFalse(MediaLibrary.mediaHashMap.containsKey(v.getPath()));
        MediaLibrary.mediaPath.clear();
        MediaLibrary.scanAll(root);
        assertFalse(MediaLibrary.mediaPath.containsKey(secret.getPath()));

        // again: now offered as "change password"; the old one and no new one shows the folder again
        longPress(list, secret);
        android.widget.TextView change = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.encrypt);
        assertEquals(app.getString(R.string.encrypt_reset_title), change.getText().toString());
        change.performClick();
        android.app.Dialog reset = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.input_1)).setText("1234");
        reset.findViewById(R.id.dialog_ok).performClick();
        MediaLibrary.scanAll(root);
        assertTrue(MediaLibrary.mediaPath.containsKey(secret.getPath()));
    }

    // A video's details, from the browse tab's long-press actions; a tap plays it.
    @Test
    public void browseTabShowsAVideosDetailsAndPlaysIt() throws Exception {
        File root = new File(app.getExternalFilesDir(null), "details");
        File v = video(root, "trip.mp4");
        MediaLibrary.MediaItem known = new MediaLibrary.MediaItem();
        known.filefullpath = v.getPath();
        known.fileName = "trip.mp4";
        known.fileSize = 3 * 1024 * 1024;
        known.videoFullTime = 95000;
        known.resolution = "1280x720";
        MediaLibrary.mediaHashMap = new HashMap<String, MediaLibrary.MediaItem>();
        MediaLibrary.mediaHashMap.put(v.getPath(), known);
        MediaLibrary.seliMediaList(app);
        android.widget.ListView list = browse(root);

        longPress(list, v);
        android.widget.PopupWindow actions = shadowOf(app).getLatestPopupWindow();
        android.view.ViewGroup row = (android.view.ViewGroup) actions.getContentView();
        android.view.View attribute = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (app.getString(R.string.action_attribute).equals(((android.widget.TextView) row.getChildAt(i)).getText().toString())) {
                attribute = row.getChildAt(i);
            }
        }
        attribute.performClick();
        Intent open = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        DetailDialogActivity details = Robolectric.buildActivity(DetailDialogActivity.class, open).setup().get();
        String shown = org.robolectric.shadows.ShadowView.innerText(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains(v.getPath()));
        assertTrue(shown, shown.contains(MainActivity.formatFileSize(known.fileSize)));
        assertTrue(shown, shown.contains(MainActivity.formatTime(known.videoFullTime)));
        assertTrue(shown, shown.contains("1280x720"));

        // a tap on the row plays it in the older player
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag().toString().startsWith(v.getPath() + ";")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertOlderPlayer(shadowOf((android.app.Activity) list.getContext()).getNextStartedActivityForResult().intent);
    }

    // A folder's videos are added to a new play list from the browse tab, which then opens.
    @Test
    public void browseTabAddsAFolderToANewPlayList() throws Exception {
        File root = new File(app.getExternalFilesDir(null), "add");
        File clips = new File(root, "clips");
        File v = video(clips, "c.mp4");
        android.widget.ListView list = browse(root);
        longPress(list, clips);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        add.findViewById(R.id.input_check).performClick();
        ((EditText) add.findViewById(R.id.list_add_input)).setText("fav");
        add.findViewById(R.id.dialog_ok).performClick();
        Intent open = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), open.getComponent().getClassName());
        String m3u = open.getStringExtra(PlayListActivity.ACTION_DATA);
        assertTrue(m3u, m3u.endsWith("fav.m3u"));
        assertEquals(java.util.Collections.singletonList(v.getPath()), com.talrolio.android.nil.entrance.PlayListManager.openM3U(m3u));
    }

    /** A long press on the file's row and a tap on the quick action of the given title; the dialog it shows. */
    private static android.app.Dialog quickAction(android.widget.ListView list, File file, int title) {
        longPress(list, file);
        android.view.ViewGroup row = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (list.getContext().getString(title).equals(((android.widget.TextView) row.getChildAt(i)).getText().toString())) {
                row.getChildAt(i).performClick();
            }
        }
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    // A list made from the browse tab's "add" is offered when the next video is added, and takes it.
    @Test
    public void browseTabAddsTheNextVideoToTheListMadeBefore() throws Exception {
        File root = new File(app.getExternalFilesDir(null), "lists");
        File alpha = video(root, "alpha.mp4");
        File beta = video(root, "beta.mp4");
        android.widget.ListView list = browse(root);
        android.app.Dialog add = quickAction(list, alpha, R.string.action_add);
        add.findViewById(R.id.input_check).performClick();
        ((EditText) add.findViewById(R.id.list_add_input)).setText("kfav");
        add.findViewById(R.id.dialog_ok).performClick();
        String kfav = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity().getStringExtra(PlayListActivity.ACTION_DATA);

        add = quickAction(list, beta, R.string.action_add);
        android.widget.ListView offered = add.findViewById(R.id.play_list);
        int row = -1;
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            android.view.View item = offered.getAdapter().getView(i, null, offered);
            if ("kfav.m3u".equals(((android.widget.TextView) item.findViewById(R.id.playlist_name)).getText().toString())) {
                row = i;
            }
        }
        assertTrue("kfav offered", row >= 0);
        offered.performItemClick(offered.getAdapter().getView(row, null, offered), row, row);
        add.findViewById(R.id.dialog_ok).performClick();
        assertEquals(java.util.Arrays.asList(alpha.getPath(), beta.getPath()), com.talrolio.android.nil.entrance.PlayListManager.openM3U(kfav));
    }
}
