package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Add videos to a .m3u playlist, open it, play it, remove an item, delete the list. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    private static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
    }

    private static int row(ListView m3us, String name) {
        for (int i = 0; i < m3us.getAdapter().getCount(); i++) {
            if (name.equals(((DataPlaylist) m3us.getAdapter().getView(i, null, m3us).getTag()).name)) return i;
        }
        throw new AssertionError("no list " + name);
    }

    @Test
    public void videosAddedToAPlaylistArePlayedRemovedAndTheListDeleted() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        File alps = LocalMedia.video("Movies/alps.mp4", 90);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.tap(local, "Movies");
        LocalMedia.select(local, "alps");
        LocalMedia.tap(local, "beach");
        local.getView().findViewById(R.id.playlist_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((CheckBox) add.findViewById(R.id.dialog_add_checkbox_new)).setChecked(true);
        ((EditText) add.findViewById(R.id.dialog_add_edit)).setText("trip");
        add.findViewById(R.id.dialog_add_ok).performClick();
        File m3u = new File(PlaylistActivity.getRootPath(local.getActivity()), "trip.m3u");
        assertEquals(2, PlayListManager.openM3U(m3u.getPath()).size());

        PlaylistActivity lists = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        ListView m3us = lists.findViewById(R.id.play_list_m3u_list);
        int trip = row(m3us, "trip.m3u");
        m3us.performItemClick(m3us.getAdapter().getView(trip, null, m3us), trip, trip);
        ListView videos = lists.findViewById(R.id.play_list_vodeo_list);
        assertEquals(2, videos.getAdapter().getCount());

        videos.performItemClick(null, 1, 1);
        Intent player = shadowOf(lists).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
        List<String> played = player.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST");
        assertEquals(2, played.size());

        longPress(videos, 0);
        assertEquals(1, PlayListManager.openM3U(m3u.getPath()).size());
        assertEquals(1, videos.getAdapter().getCount());

        lists.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int count = m3us.getAdapter().getCount();
        longPress(m3us, row(m3us, "trip.m3u"));
        assertFalse(m3u.exists());
        assertEquals(count - 1, m3us.getAdapter().getCount());
    }
}
