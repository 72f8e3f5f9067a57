package com.talrolio.android.nil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;
import com.talrolio.android.nil.ui.fragment.LocalFragment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Test support for the local library: a fresh install with mounted shared storage and video files on it. */
public final class LocalMedia {
    private static final String[][] SINGLETONS = {
            {"com.talrolio.android.nil.MoboPreferences", "instance"},
            {"com.talrolio.android.nil.sec.data.lib.LocalDataManager", "mLocalDataManager"},
            {"com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository", "instance"},
            {"com.talrolio.android.nil.sec.data.lib.usb.UsbVolumeRegistry", "instance"},
            {"com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib", "localDecodeModelLib"},
    };

    public static Application freshInstall() throws Exception {
        standin.server.StandInServer.start();
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // all-files access granted, as the Local tab asks for on Android 11 and above
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MoboPreferences.getInstance(app).setAgreePrivacyAgreement(true);
        return app;
    }

    /** Writes a video file of the given length (seconds) under shared storage and lets the framework read its duration. */
    public static File video(String relativePath, int seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relativePath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024 * 1024 + seconds]);
        }
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // and one that the device's MediaPlayer plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    /** Starts the main screen (Local tab) and waits for its first scan. */
    public static LocalFolderAndVideoFragment openLocalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalFragment tab = (LocalFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalFragment).findFirst().get();
        LocalFolderAndVideoFragment local = tab.localFolderAndVideoFragment;
        awaitScan(local);
        return local;
    }

    /** Opens the Local tab's "more" menu and picks the item with the given title. */
    public static void menu(LocalFolderAndVideoFragment local, int titleRes) {
        local.getParentFragment().getView().findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        String title = local.getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class, title) != null) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the row of the Local tab's list whose name is given. */
    public static void tap(LocalFolderAndVideoFragment local, String name) {
        row(local, name).performClick();
        idle();
    }

    /** Long-presses a row: the list enters its edit mode with that row checked. */
    public static void select(LocalFolderAndVideoFragment local, String name) {
        row(local, name).performLongClick();
        idle();
    }

    private static View row(LocalFolderAndVideoFragment local, String name) {
        return row((RecyclerView) local.getView().findViewById(R.id.local_list), name);
    }

    /** The row of a list that shows the given name (the list is laid out first). */
    public static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, TextView.class, name) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The first view of the given type in the tree (with the given text, for a TextView). */
    public static <T extends View> T find(View root, Class<T> type, String... text) {
        if (type.isInstance(root) && (text.length == 0 || text[0].contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void awaitScan(LocalFolderAndVideoFragment local) throws Exception {
        Field f = LocalFolderAndVideoFragment.class.getDeclaredField("scanThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(local);
        if (t != null) t.join(10000);
        idle();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Lets the main looper (without moving the clock) and the app's threads run until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The host's external-storage documents provider, serving the document ids in files (a name with a dot is a file). */
    public static class Documents extends ContentProvider {
        public static String[] files;

        private static void row(MatrixCursor c, String id) {
            String name = id.substring(id.lastIndexOf(id.contains("/") ? '/' : ':') + 1);
            boolean dir = !name.contains(".");
            Object[] values = {id, name, dir ? Document.MIME_TYPE_DIR : "video/mp4", dir ? 0 : 4 * 1024 * 1024, 1L};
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
                if (Arrays.asList(files).contains(doc)) row(c, doc);
                return c;
            }
            for (String id : files) {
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

}
