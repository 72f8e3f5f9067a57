package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.fragment.ScannedFragment;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Scanned folders are hidden, restored and added; storage is browsed to pick a file. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFileBrowserTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    private static void confirm(Fragment page) {
        page.getView().findViewById(R.id.fb_scanned_hide).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
    }

    @Test
    public void aScannedFolderIsHiddenRestoredAndANewOneAdded() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        File old = LocalMedia.video("Download/Old/Clips/old.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        LocalMedia.menu(local, R.string.local_menu_item_file_browser);
        Intent intent = shadowOf(local.getActivity()).getNextStartedActivity();
        ActivityFileBrowser browser = Robolectric.buildActivity(ActivityFileBrowser.class, intent).setup().get();

        ScannedFragment scanned = (ScannedFragment) browser.fragmentList.get(0);
        scanned.selectAll();
        confirm(scanned);
        assertTrue(data.checkIsHidden(beach.getParent()));

        ScannedFragment hidden = (ScannedFragment) browser.fragmentList.get(1);
        hidden.refresh();
        hidden.selectAll();
        confirm(hidden);
        assertFalse(data.checkIsHidden(beach.getParent()));

        // add a folder that the quick scan does not reach
        browser.showAllFragment();
        LocalMedia.idle();
        RecyclerView all = browser.allFileFragment.getView().findViewById(R.id.fb_all_list);
        LocalMedia.row(all, "Download").performClick();
        LocalMedia.row(all, "Old").performClick();
        ((CheckBox) LocalMedia.row(all, "Clips").findViewById(R.id.fb_adp_select)).performClick();
        assertNotNull(data.getDataFolder(old.getParent()));
    }

    @Test
    public void storageIsBrowsedToPickAFile() throws Exception {
        File subtitle = new File(LocalMedia.video("Movies/beach.mp4", 30).getParent(), "beach.srt");
        subtitle.createNewFile();
        // opened as the player's subtitle dialog opens it, at the video's folder
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySDCardFileBrowser.class)
                .putExtra("OPEN_PATH_DATA_KEY", subtitle.getParent() + "/beach.mp4").putExtra("OPEN_TYPE_DATA_KEY", 0);
        ActivityController<ActivitySDCardFileBrowser> controller = Robolectric.buildActivity(ActivitySDCardFileBrowser.class, intent).setup();
        RecyclerView files = controller.get().findViewById(R.id.fb_all_list);
        LocalMedia.row(files, "beach.srt").performClick();
        assertTrue(controller.get().isFinishing());
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertTrue(result.getExtras().toString(), result.getExtras().toString().contains(subtitle.getAbsolutePath()));
    }
}
