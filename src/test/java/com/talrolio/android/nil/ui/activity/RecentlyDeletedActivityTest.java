package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A deleted video goes to recently deleted, is restored, or deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyDeletedActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    private void delete(LocalFolderAndVideoFragment local, String name) throws Exception {
        LocalMedia.select(local, name);
        local.getView().findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
    }

    private RecentlyDeletedActivity open(LocalFolderAndVideoFragment local) throws Exception {
        LocalMedia.tap(local, local.getString(R.string.recently_deleted_entry));
        Intent intent = shadowOf(local.getActivity()).getNextStartedActivity();
        RecentlyDeletedActivity screen = Robolectric.buildActivity(RecentlyDeletedActivity.class, intent).setup().get();
        LocalMedia.until(() -> !RecentlyDeletedRepository.getInstance(screen).getReadyRecords().isEmpty());
        LocalMedia.idle();
        screen.findViewById(R.id.recently_deleted_select_all).performClick();
        return screen;
    }

    @Test
    public void deletedVideoGoesToRecentlyDeletedThenIsRestoredOrPurged() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        File alps = LocalMedia.video("Movies/alps.mp4", 90);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        RecentlyDeletedRepository bin = RecentlyDeletedRepository.getInstance(RuntimeEnvironment.getApplication());
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());

        LocalMedia.tap(local, "Movies");
        delete(local, "beach");
        // the library drops the entry on its own thread
        LocalMedia.until(() -> bin.getReadyCount() == 1 && data.getDataFolder(beach.getParent()).getVideoList().size() == 1);
        assertFalse(beach.exists());

        // restore: the file and its library entry come back
        local.onBackPressed();
        RecentlyDeletedActivity screen = open(local);
        screen.findViewById(R.id.recently_deleted_restore).performClick();
        LocalMedia.until(() -> beach.exists() && bin.getReadyCount() == 0);
        assertEquals(2, data.getDataFolder(beach.getParent()).getVideoList().size());

        // delete for good, after a confirmation
        screen.finish();
        LocalMedia.tap(local, "Movies");
        delete(local, "alps");
        LocalMedia.until(() -> bin.getReadyCount() == 1);
        local.onBackPressed();
        screen = open(local);
        screen.findViewById(R.id.recently_deleted_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        LocalMedia.until(() -> bin.getReadyCount() == 0);
        assertFalse(alps.exists());
        assertTrue(beach.exists());
    }
}
