package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The play-list page's built-in lists open and show their items. */
@RunWith(RobolectricTestRunner.class)
public class PlayListFragmentTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    private static String next(PlayListFragment page) {
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void builtInListsOpenTheirItemsAndModules() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalMedia.video("Music/song.mp3", 200);
        LocalFragment tab = (LocalFragment) LocalMedia.openLocalTab().getParentFragment();
        tab.view_pager.setCurrentItem(1);
        LocalMedia.idle();
        PlayListFragment page = tab.playListFragment;

        // all videos: its list opens in place, a tap plays it
        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.play_list_all_video)).performClick();
        LocalMedia.row(page.play_list_m3u_list, "beach").performClick();
        Intent player = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(beach.getAbsolutePath(), ActivityPlayerBase.sPendingPathList.get(player.getIntExtra("KEY_VIDEO_LIST_INDEX", -1)));
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK);
        LocalMedia.idle();

        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.play_list_all_audio)).performClick();
        LocalMedia.row(page.play_list_m3u_list, "song").performClick();
        assertTrue(ActivityPlayerBase.sPendingPathList.get(0).endsWith("song.mp3"));
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK);
        LocalMedia.idle();
        shadowOf(page.getActivity()).getNextStartedActivity();

        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.all_image)).performClick();
        assertEquals(com.talrolio.android.nil.imagemodule.zoomimage.MainActivity.class.getName(), next(page));
        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.all_document)).performClick();
        assertEquals(com.talrolio.android.nil.documentsmodule.MainActivity.class.getName(), next(page));

        // private files ask a signed-out user to sign in first
        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.play_list_private_document)).performClick();
        assertEquals(page.getString(R.string.encrypt_login_dialog_msg),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_message)).getText().toString());
    }

    // A reload builds its lists on its own thread; the page's lists, which the main thread reads, change only on the main thread.
    @Test
    public void reloadHandsItsListsToTheMainThread() throws Exception {
        LocalMedia.video("Movies/beach.mp4", 30);
        LocalFragment tab = (LocalFragment) LocalMedia.openLocalTab().getParentFragment();
        tab.view_pager.setCurrentItem(1);
        LocalMedia.idle();
        PlayListFragment page = tab.playListFragment;
        java.util.ArrayList<com.talrolio.android.nil.sec.data.DataPlaylist> shown = page.m3uList;
        int entries = shown.size();

        File trip = new File(PlayListFragment.getRootPath(page.getActivity()) + "/app_playList/trip.m3u");
        trip.getParentFile().mkdirs();
        trip.createNewFile();
        page.loadData();
        java.lang.reflect.Field f = PlayListFragment.class.getDeclaredField("loadDataThread");
        f.setAccessible(true);
        ((Thread) f.get(page)).join(10000);
        assertSame(shown, page.m3uList);
        assertEquals(entries, shown.size());

        LocalMedia.idle();
        LocalMedia.row(page.play_list_m3u_list, "trip");
    }
}
