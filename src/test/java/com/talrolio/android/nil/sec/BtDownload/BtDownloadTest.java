package com.talrolio.android.nil.sec.BtDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.BottomMenuActivity;
import com.talrolio.bt.BTManager;
import com.talrolio.moboplayer.android.nil.library.DataSaveLib;
import com.talrolio.moboplayer_release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * BT download. Nothing in the app opens the task list, so it is started from its
 * Intent; the host hands its service binding and every startService Intent to BtDownloadService.
 * The torrent engine is the stand-in: it reports each task's state and downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BtDownloadTest {
    private static final String MAGNET = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Big.Movie";
    private Application app;
    private BtDownloadService service;

    @Before
    public void setUp() throws Exception {
        app = LocalMedia.freshInstall();
        for (Field f : new Field[]{BtDataManager.class.getDeclaredField("btDataManager"), BTManager.class.getDeclaredField("btManager")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The task list with its service bound, as the host starts them. */
    private BtDownloadActivity openTaskList() {
        service = Robolectric.buildService(BtDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BtDownloadService.class), service.onBind(null));
        BtDownloadActivity list = Robolectric.buildActivity(BtDownloadActivity.class).setup().get();
        LocalMedia.idle();
        return list;
    }

    /** Hands the service the commands sent to it, as the host does, and lets the engine report. */
    private void deliver() {
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(command, 0, 1);
        }
        LocalMedia.idle();
    }

    private static View row(BtDownloadActivity list, int page) {
        ListView pageList = (ListView) ((androidx.viewpager.widget.ViewPager) list.findViewById(R.id.bt_task_pager)).getChildAt(page);
        assertEquals(1, pageList.getAdapter().getCount());
        return pageList.getAdapter().getView(0, null, pageList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's menu and the given item of the menu screen; its answer goes back to the list. */
    private void menu(BtDownloadActivity list, int item, String expectedLabel) {
        row(list, 0).findViewById(R.id.bt_menu).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class, request).setup().get();
        if (expectedLabel != null) {
            assertEquals(expectedLabel, ((TextView) menu.findViewById(R.id.bt_download_contral_text)).getText().toString());
        }
        menu.findViewById(item).performClick();
        assertTrue(menu.isFinishing());
        shadowOf(list).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        deliver();
    }

    private static Dialog addLink(BtDownloadActivity list, String link) {
        list.findViewById(R.id.bt_add_task).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_mu_edit)).setText(link);
        dialog.findViewById(R.id.dialog_mu_ok).performClick();
        return dialog;
    }

    @Test
    public void aMagnetLinkIsAddedPausedResumedPlayedAndDeleted() {
        BtDownloadActivity list = openTaskList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_empty).getVisibility());

        assertFalse(addLink(list, MAGNET).isShowing());
        deliver();
        View row = row(list, 0);
        assertEquals("Big.Movie", text(row, R.id.bt_download_name));
        assertEquals(list.getString(R.string.bt_download_status_downloading), text(row, R.id.bt_download_status));
        assertEquals(View.GONE, list.findViewById(R.id.bt_empty).getVisibility());
        File saved = new File(BtDataManager.getInstance(app).getBtData(MAGNET).savePath);
        assertTrue(saved.isDirectory());

        menu(list, R.id.bt_download_menu_pause, list.getString(R.string.bt_download_bottom_menu_title_pause));
        assertEquals(list.getString(R.string.bt_download_status_paused), text(row(list, 0), R.id.bt_download_status));

        menu(list, R.id.bt_download_menu_pause, list.getString(R.string.bt_download_bottom_menu_title_resume));
        assertEquals(list.getString(R.string.bt_download_status_downloading), text(row(list, 0), R.id.bt_download_status));

        // the stand-in engine fetches nothing: too little is there to play
        row(list, 0).findViewById(R.id.bt_play).performClick();
        assertEquals(list.getString(R.string.bt_play_too_small), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        menu(list, R.id.bt_download_menu_delete, null);
        assertEquals(0, BtDataManager.getInstance(app).getDownloadTaskCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_empty).getVisibility());
        assertFalse(BTManager.getInstance(app).isDownloadTaskCreated(MAGNET));
        assertTrue("files kept", saved.isDirectory());
    }

    @Test
    public void aLinkThatIsNotAMagnetOrIsEmptyIsRefused() {
        BtDownloadActivity list = openTaskList();
        Dialog dialog = addLink(list, " magnet:?xt=urn:btih:0123");
        assertEquals(list.getString(R.string.bt_invalid_url), ShadowToast.getTextOfLatestToast());
        addLink(list, "http://example.org/big.movie.torrent");
        assertEquals(list.getString(R.string.bt_invalid_url), ShadowToast.getTextOfLatestToast());
        addLink(list, "");
        assertEquals(list.getString(R.string.dialog_barrage_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            assertNull(sent.getStringExtra(BtDownloadService.data_key_command));
        }
        assertEquals(0, BtDataManager.getInstance(app).getDownloadTaskCount());
    }

    @Test
    public void withoutWifiRunningTasksPauseAndNewOnesAreRefused() {
        BtDownloadActivity list = openTaskList();
        addLink(list, MAGNET);
        deliver();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalMedia.idle();
        deliver();
        assertEquals(list.getString(R.string.bt_download_status_paused), text(row(list, 0), R.id.bt_download_status));

        String other = "magnet:?xt=urn:btih:fedcba9876543210fedcba9876543210fedcba98&dn=Other";
        addLink(list, other);
        deliver();
        assertEquals(list.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(BTManager.getInstance(app).isDownloadTaskCreated(other));
    }

    @Test
    public void tasksOfAnEarlierRunComeBackFinishedOnesPlay() throws Exception {
        File folder = new File(app.getExternalFilesDir(null), "Download/Old.Movie");
        assertTrue(folder.mkdirs());
        File movie = new File(folder, "old.movie.mp4");
        assertTrue(movie.createNewFile());
        ArrayList<BtData> stored = new ArrayList<>();
        stored.add(task("magnet:?xt=urn:btih:aaaa", folder.getPath(), "Old.Movie", BtTaskStatus.status_finished, 100f, 20L << 20));
        stored.add(task("magnet:?xt=urn:btih:bbbb", folder.getPath(), "Half.Movie", BtTaskStatus.status_startted, 50f, 10L << 20));
        stored.add(task("magnet:?xt=urn:btih:cccc", null, null, BtTaskStatus.status_added, 0f, 0));
        new DataSaveLib(app, "bt_task_data").saveData(stored);

        BtDownloadActivity list = openTaskList();
        // a task that was running is paused, one never parsed failed
        BtDataManager data = BtDataManager.getInstance(app);
        assertEquals(BtTaskStatus.status_paused, data.getBtData("magnet:?xt=urn:btih:bbbb").downloadStatus);
        assertEquals(BtTaskStatus.status_parse_failed, data.getBtData("magnet:?xt=urn:btih:cccc").downloadStatus);
        assertEquals(2, data.getDownloadingBtDataList().size());

        list.findViewById(R.id.bt_tab_finished).performClick();
        assertTrue(list.findViewById(R.id.bt_tab_finished).isSelected());
        View finished = row(list, 1);
        assertEquals("Old.Movie", text(finished, R.id.bt_download_name));
        assertEquals(View.GONE, finished.findViewById(R.id.bt_download_status).getVisibility());
        finished.findViewById(R.id.bt_play).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), play.getComponent().getClassName());
        assertEquals(movie.getAbsolutePath(), play.getStringExtra("KEY_VIDEO_PATH"));

        // deleting a task that the engine no longer holds keeps its files
        finished.findViewById(R.id.bt_menu).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class, request).setup().get();
        menu.findViewById(R.id.bt_download_menu_delete).performClick();
        shadowOf(list).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        deliver();
        assertNull(data.getBtData("magnet:?xt=urn:btih:aaaa"));
        assertTrue("files kept", movie.exists());
    }

    @Test
    public void aTorrentLinkOnTheResourcePageIsHandedToTheService() {
        NetworkResourceActivity page = Robolectric.buildActivity(NetworkResourceActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // an ordinary download is ignored
        shadowOf(web).getDownloadListener().onDownloadStart("http://example.org/a.zip", "", "", "application/zip", 1);
        assertNull(page.dialogMagnetUrl);
        String torrent = "http://example.org/big.movie.torrent";
        shadowOf(web).getDownloadListener().onDownloadStart(torrent, "", "", "application/x-bittorrent", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(torrent, ((EditText) dialog.findViewById(R.id.dialog_mu_edit)).getText().toString());
        dialog.findViewById(R.id.dialog_mu_ok).performClick();

        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(BtDownloadService.command_create_task, command.getStringExtra(BtDownloadService.data_key_command));
        assertEquals(torrent, ((BtData) command.getSerializableExtra(BtDownloadService.data_key_bt_data)).sourceUrl);
        assertTrue(page.isFinishing());
    }

    private static BtData task(String url, String savePath, String name, int status, float progress, long finished) {
        BtData d = new BtData();
        d.sourceUrl = url;
        d.savePath = savePath;
        d.fileName = name;
        d.downloadStatus = status;
        d.progress = progress;
        d.finishedSize = finished;
        return d;
    }
}
