package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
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
import java.util.List;

/** Search local videos by name; the play history lists the newest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndHistoryTest {
    private File beach, alps;
    private LocalFolderAndVideoFragment local;

    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        beach = LocalMedia.video("Movies/beach.mp4", 30);
        alps = LocalMedia.video("Movies/alps.mp4", 90);
        LocalMedia.video("Movies/bear.mp4", 20);
        local = LocalMedia.openLocalTab();
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((DataVideo) adapter.getItem(i)).fileName);
        return names;
    }

    @Test
    public void searchFindsVideosByNameAndPlaysThePickedOne() {
        local.getParentFragment().getView().findViewById(R.id.search).performClick();
        Intent intent = shadowOf(local.getActivity()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        search.search_edit.setText("bea");
        assertEquals(2, search.search_result_listview.getAdapter().getCount());
        search.search_edit.setText("beac");
        assertEquals(List.of("beach"), names(search.search_result_listview.getAdapter()));

        search.search_result_listview.performItemClick(null, 0, 0);
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(beach.getAbsolutePath(), player.getStringExtra("KEY_VIDEO_PATH"));
    }

    @Test
    public void historyListsPlayedVideosNewestFirst() {
        // the player records each video it plays
        DataGlobalSetting setting = LocalDataManager.getInstance(RuntimeEnvironment.getApplication()).getDataGlobalSetting();
        setting.setLastPlayedVideoPath(beach.getAbsolutePath());
        setting.setLastPlayedVideoPath(alps.getAbsolutePath());
        setting.setLastPlayedVideoPath(beach.getAbsolutePath());

        MainActivity main = (MainActivity) local.getActivity();
        main.findViewById(R.id.main_drawer_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LocalHistoryActivity history = Robolectric.buildActivity(LocalHistoryActivity.class, intent).setup().get();
        assertEquals(List.of("beach", "alps"), names(history.history_list.getAdapter()));

        history.history_list.performItemClick(null, 1, 1);
        Intent player = shadowOf(history).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
    }
}
