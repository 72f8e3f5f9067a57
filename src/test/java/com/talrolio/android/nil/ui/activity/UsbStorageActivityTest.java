package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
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
import java.util.Arrays;

/** Issue 4, job 5: a USB volume given as a document tree is scanned and its videos listed. */
@RunWith(RobolectricTestRunner.class)
public class UsbStorageActivityTest {
    static final String AUTHORITY = "com.android.externalstorage.documents";

    /** The host's external-storage documents provider, holding a USB stick 1234-5678: Films/{a.mp4, b.mkv, notes.txt}. */
    public static class UsbStick extends ContentProvider {
        private static final String[] FILES = {"1234-5678:", "1234-5678:Films", "1234-5678:Films/a.mp4", "1234-5678:Films/b.mkv", "1234-5678:Films/notes.txt"};

        private static void row(MatrixCursor c, String id) {
            String name = id.substring(id.lastIndexOf(id.contains("/") ? '/' : ':') + 1);
            boolean dir = !name.contains(".");
            Object[] values = {id, name, dir ? Document.MIME_TYPE_DIR : "video/mp4", dir ? 0 : 4096, 1L};
            String[] columns = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
            MatrixCursor.RowBuilder b = c.newRow();
            for (int i = 0; i < columns.length; i++) b.add(columns[i], values[i]);
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            String doc = DocumentsContract.getDocumentId(uri);
            if (!uri.getPath().endsWith("/children")) {
                if (Arrays.asList(FILES).contains(doc)) row(c, doc);
                return c;
            }
            for (String id : FILES) {
                String rest = id.startsWith(doc) ? id.substring(doc.length()) : "";
                if (rest.length() > 0 && rest.replaceFirst("^/", "").indexOf('/') < 0) row(c, id);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        Robolectric.setupContentProvider(UsbStick.class, AUTHORITY);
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
