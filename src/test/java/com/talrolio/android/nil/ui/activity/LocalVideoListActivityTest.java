package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Open a folder, tap a video, the player starts with it and its list. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoListActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    @Test
    public void tappingAVideoOfAFolderStartsThePlayerWithItsList() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalMedia.video("Movies/alps.mp4", 90);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();

        // in the Local tab: the folder opens in place, a video goes to the player with its folder
        LocalMedia.tap(local, "Movies");
        LocalMedia.tap(local, "beach");
        Intent player = shadowOf(local.getActivity()).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(beach.getAbsolutePath(), player.getStringExtra("KEY_VIDEO_PATH"));
        assertEquals(beach.getParent(), player.getStringExtra("KEY_VIDEO_SOURCE_FOLDER_PATH"));

        // the folder screen, opened as the play list page opens a folder
        DataFolder folder = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getDataFolder(beach.getParent());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalVideoListActivity.class).putExtra("KEY_DATA_FOLDER", folder);
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, open).setup().get();
        GridView grid = list.localList;
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        player = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(Arrays.asList(beach.getParent()), player.getStringArrayListExtra("KEY_VIDEO_FOLDER_LIST"));
        assertEquals(1, player.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
    }
}
