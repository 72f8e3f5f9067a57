package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.ListView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A USB volume given as a document tree is scanned and its videos listed. */
@RunWith(RobolectricTestRunner.class)
public class UsbStorageActivityTest {
    static final String AUTHORITY = "com.android.externalstorage.documents";

    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        LocalMedia.Documents.files = new String[]{"1234-5678:", "1234-5678:Films", "1234-5678:Films/a.mp4", "1234-5678:Films/b.mkv", "1234-5678:Films/notes.txt"};
        Robolectric.setupContentProvider(LocalMedia.Documents.class, AUTHORITY);
    }

    private static void pick(UsbStorageActivity screen, String treeDocumentId) throws Exception {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalMedia.idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, treeDocumentId);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
    }

    @Test
    public void aGrantedUsbTreeIsScannedAndItsVideosPlay() throws Exception {
        Intent start = new Intent().setClassName("com.talrolio.android.nil", UsbStorageActivity.class.getName())
                .putExtra(UsbStorageActivity.EXTRA_REQUEST_GRANT, true);
        UsbStorageActivity screen = Robolectric.buildActivity(UsbStorageActivity.class, start).setup().get();
        LocalMedia.until(() -> ShadowAlertDialog.getLatestDialog() != null);

        // the internal storage is refused
        pick(screen, "primary:");
        LocalMedia.until(() -> screen.getString(R.string.usb_storage_grant_not_removable).equals(ShadowToast.getTextOfLatestToast()));

        ListView list = screen.findViewById(R.id.usb_list);
        screen.findViewById(R.id.usb_status_button).performClick();
        pick(screen, "1234-5678:");
        LocalMedia.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("KEY_VIDEO_LIST_INDEX", -1));
        ArrayList<DataVideo> videos = (ArrayList<DataVideo>) player.getSerializableExtra("KEY_VIDEO_ARRAYLIST");
        assertEquals("/storage/1234-5678/Films/b.mkv", videos.get(1).filefullpath);
    }
}
