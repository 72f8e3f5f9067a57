package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;
import com.talrolio.android.nil.ui.fragment.LocalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Private files behind a password: set it, move a video in, open, search, move it out. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFilesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LocalMedia.freshInstall();
        // a signed-in member, as the sign-in and membership screens leave it
        UserInfoBean user = new UserInfoBean();
        user.id = "7";
        user.login_state = "1";
        user.is_associator = true;
        GlobalUtils.setUserInfo(app, user);
    }

    private static void password(String first, String second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_edittext_1)).setText(first);
        if (second != null) ((EditText) dialog.findViewById(R.id.password_edittext_2)).setText(second);
        dialog.findViewById(R.id.ok).performClick();
        LocalMedia.idle();
    }

    @Test
    public void aVideoMovedIntoPrivateFilesOpensOnlyWithItsPassword() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalMedia.video("Movies/alps.mp4", 90);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalDataManager data = LocalDataManager.getInstance(app);
        LocalMedia.tap(local, "Movies");
        LocalMedia.select(local, "beach");
        local.getView().findViewById(R.id.encrypt_btn).performClick();
        password("2468", "2468");
        LocalMedia.until(() -> !beach.exists());
        assertEquals(1, data.getDataEncrypt().content.size());

        // the private folder, from the play-list page, opens with the password only
        LocalFragment tab = (LocalFragment) local.getParentFragment();
        ((ViewPager) tab.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        LocalMedia.idle();
        RecyclerView lists = tab.getView().findViewById(R.id.play_list_m3u_list);
        LocalMedia.row(lists, app.getString(R.string.play_list_private_document)).performClick();
        password("1111", null);
        assertEquals(app.getString(R.string.encrypt_input_dialog_wrong_password), ShadowToast.getTextOfLatestToast());
        password("2468", null);
        Intent open;
        do {
            open = shadowOf(local.getActivity()).getNextStartedActivity();
        } while (!LocalVideoListActivity.class.getName().equals(open.getComponent().getClassName()));
        ActivityController<LocalVideoListActivity> controller = Robolectric.buildActivity(LocalVideoListActivity.class, open).setup();
        LocalVideoListActivity folder = controller.get();
        assertEquals(1, folder.localList.getAdapter().getCount());
        DataVideo hidden = (DataVideo) folder.localList.getAdapter().getItem(0);

        // search inside, started by the private folder's screen
        ActivityController<EncryptSearchActivity> search = Robolectric.buildActivity(EncryptSearchActivity.class);
        shadowOf(search.get()).setCallingActivity(new ComponentName(app, LocalVideoListActivity.class));
        EncryptSearchActivity searching = search.setup().get();
        ((EditText) searching.findViewById(R.id.search_edit)).setText("BEA");
        assertEquals(1, ((android.widget.ListView) searching.findViewById(R.id.search_result_listview)).getAdapter().getCount());

        // move it out
        folder.localList.getOnItemLongClickListener().onItemLongClick(folder.localList, null, 0, 0);
        folder.findViewById(R.id.decrypt_btn).performClick();
        LocalMedia.idle();
        assertTrue(beach.exists());
        assertTrue(data.getDataEncrypt().content.isEmpty());
    }
}
