package com.talrolio.android.nil.documentsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.documentsmodule.model.DocumentModule;
import com.talrolio.android.nil.documentsmodule.util.FileUtil;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.ui.adapter.LocalFolderAndVideoAdapter;
import com.talrolio.moboplayer_release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Documents: found on shared storage, shown by kind, opened, renamed, deleted; PDF preview. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private Application app;
    private File docs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetHost(app);
        docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
    }

    /** Idles the main thread until the condition holds (the app's loads run on worker threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A fresh install on a device with shared storage mounted. */
    public static void resetHost(Application app) throws Exception {
        standin.server.StandInServer.start();
        for (Field single : new Field[]{MoboPreferences.class.getDeclaredField("instance"),
                com.talrolio.android.nil.sec.data.lib.LocalDataManager.class.getDeclaredField("mLocalDataManager")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it resolved for the last test's storage folders
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Starts the main screen, turns to the Local tab's play-list page and taps the entry with that
     * path, once its count reads as given.
     */
    public static Intent openFromPlayList(String path, String info) throws InterruptedException {
        Activity main = Robolectric.buildActivity(com.talrolio.android.nil.ui.activity.MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.play_list_m3u_list);
        int[] at = {-1};
        java.util.function.BooleanSupplier found = () -> {
            at[0] = -1;
            LocalFolderAndVideoAdapter adapter = (LocalFolderAndVideoAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                DataFileBrowser item = (DataFileBrowser) adapter.getItem(i);
                if (item != null && item.dataPlaylist != null && path.equals(item.dataPlaylist.path)
                        && info.equals(item.dataPlaylist.info)) at[0] = i;
            }
            return at[0] >= 0;
        };
        waitFor(found);
        // the other entries' counts arrive from background threads and may reorder the list: the entry is
        // looked up again once the list is laid out, just before the tap
        do {
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(found);
            list.scrollToPosition(at[0]);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        } while (!found.getAsBoolean() || list.findViewHolderForAdapterPosition(at[0]) == null);
        list.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the item of the popup menu that shows now. */
    public static void clickMenuItem(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        @SuppressWarnings("unchecked")
        List<View> roots = (List<View>) global.getClass().getMethod("getWindowViews").invoke(global);
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView list = find(roots.get(r), ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                    list.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no menu shows that item");
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private File write(String name, long modified) throws IOException {
        File f = new File(docs, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        f.setLastModified(modified);
        return f;
    }

    /** A real PDF of blank 200x300 pages, written out object by object with its cross-reference table. */
    static File writePdf(File f, int pages) throws IOException {
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(pdf.toString().getBytes("US-ASCII"));
        }
        return f;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            out.add(((TextView) h.itemView.findViewById(R.id.doc_item_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void thePlayListOpensTheDocumentsByKindAndTheirActionsWork() throws Exception {
        write("report.doc", 1_000_000L);
        write("sheet.xlsx", 2_000_000L);
        write("slides.pptx", 3_000_000L);
        write("notes.txt", 4_000_000L);
        write("photo.jpg", 5_000_000L);

        Intent intent = openFromPlayList("/documents", "4 " + app.getString(R.string.document_unit));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity docsScreen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rv = docsScreen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // all kinds, oldest first; the picture is no document
        assertEquals(Arrays.asList("report.doc", "sheet.xlsx", "slides.pptx", "notes.txt"), names(rv));

        ViewGroup kinds = docsScreen.findViewById(R.id.ll_file_type_container);
        kinds.getChildAt(2).performClick(); // XLS
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sheet.xlsx"), names(rv));
        kinds.getChildAt(5).performClick(); // other
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("notes.txt"), names(rv));

        // a tap opens the file through the host's chooser with a FileProvider address
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(docsScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("notes.txt"));

        // long press selects; rename through the dialog
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, docsScreen.findViewById(R.id.image_bottom_bar).getVisibility());
        docsScreen.findViewById(R.id.rename_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edit)).setText("todo.md");
        rename.findViewById(R.id.dialog_rename_ok).performClick();
        waitFor(() -> new File(docs, "todo.md").exists() && rv.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(docs, "notes.txt").exists());
        assertEquals(Arrays.asList("todo.md"), names(rv));

        // delete, confirmed
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        docsScreen.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
        waitFor(() -> !new File(docs, "todo.md").exists() && rv.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, docsScreen.findViewById(R.id.image_bottom_bar).getVisibility());
    }

    @Test
    public void theMenuSortsAndShowsAGridWhereASelectionIsSharedAndShowsProperties() throws Exception {
        write("a.doc", 1_000_000L);
        write("b.pdf", 2_000_000L);
        MainActivity docsScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = docsScreen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        settle();
        assertEquals(Arrays.asList("a.doc", "b.pdf"), names(rv));

        View menu = docsScreen.findViewById(R.id.title_bar).findViewById(R.id.menu);
        menu.performClick();
        clickMenuItem(R.id.action_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.sort_by_name_desc).performClick();
        sort.findViewById(R.id.dialog_sort_ok).performClick();
        settle();
        assertEquals(Arrays.asList("b.pdf", "a.doc"), names(rv));
        menu.performClick();
        clickMenuItem(R.id.action_fav);
        ShadowDialog.getLatestDialog().findViewById(R.id.grid_style).performClick();
        settle();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.doc_item_name) != null);

        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        docsScreen.findViewById(R.id.attribute_btn).performClick();
        AlertDialog props = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(props).getMessage().toString().contains("b.pdf"));

        settle();
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // a tap adds to a selection
        // two selected: rename and properties are hidden
        assertEquals(View.GONE, docsScreen.findViewById(R.id.rename_btn).getVisibility());
        assertEquals(View.GONE, docsScreen.findViewById(R.id.attribute_btn).getVisibility());
        docsScreen.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(docsScreen).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void withoutAllFilesAccessTheScreenAsksForItAndScansOnceGiven() throws Exception {
        write("a.doc", 1_000L);
        android.app.AppOpsManager ops = app.getSystemService(android.app.AppOpsManager.class);
        int uid = android.os.Process.myUid();
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        MainActivity docsScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(docsScreen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        shadowOf(docsScreen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.enable_permissions), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(docsScreen).receiveResult(ask, Activity.RESULT_OK, null);
        RecyclerView rv = docsScreen.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void kindsAndSortOrderFollowTheExtensionAndTheChosenField() throws Exception {
        File big = write("Zeta.PDF", 3_000L);
        File small = write("alpha.docx", 2_000L);
        File odd = write("data.bin", 1_000L);
        try (FileOutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[500]);
        }
        assertTrue(FileUtil.isPDFFile(big));
        assertTrue(FileUtil.isDOCFile(small));
        assertFalse(FileUtil.isAllFile(odd));
        assertFalse(FileUtil.isAllFile(new File(docs, "noextension")));

        DataSort byName = new DataSort();
        byName.sortTypeIndex = 1;
        byName.isSortDesc = false;
        assertEquals(Arrays.asList(small, big), FileUtil.sortFileList(Arrays.asList(big, small), byName));
        DataSort bySizeDesc = new DataSort();
        bySizeDesc.sortTypeIndex = 3;
        bySizeDesc.isSortDesc = true;
        assertEquals(Arrays.asList(big, small), FileUtil.sortFileList(Arrays.asList(small, big), bySizeDesc));
        // hidden folders and Android/ are not searched
        new File(docs.getParentFile(), ".hidden").mkdirs();
        write("../.hidden/secret.doc", 1L);
        assertEquals(2, FileUtil.getAllDocumentFilesCount(app));
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void thePdfPreviewShowsThePagesOfTheChosenDocument() throws Exception {
        File book = writePdf(new File(docs, "book.pdf"), 3);
        File leaflet = writePdf(new File(docs, "leaflet.pdf"), 1);
        int pdf = DocumentModule.DocKind.PDF.ordinal();
        Intent intent = new Intent(app, DocumentPreviewActivity.class)
                .putStringArrayListExtra(DocumentPreviewActivity.EXTRA_URIS, new ArrayList<>(Arrays.asList(
                        android.net.Uri.fromFile(book).toString(), android.net.Uri.fromFile(leaflet).toString())))
                .putIntegerArrayListExtra(DocumentPreviewActivity.EXTRA_DOC_KIND, new ArrayList<>(Arrays.asList(pdf, pdf)))
                .putExtra(DocumentPreviewActivity.EXTRA_INDEX, 7);
        DocumentPreviewActivity preview = Robolectric.buildActivity(DocumentPreviewActivity.class, intent).setup().get();
        settle();
        // an index past the end shows the last document
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.tvIndicator)).getText().toString());
        assertEquals("leaflet.pdf", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        androidx.viewpager2.widget.ViewPager2 pager = preview.findViewById(R.id.vpDocs);
        pager.setCurrentItem(0, false);
        settle();
        assertEquals("1 / 2", ((TextView) preview.findViewById(R.id.tvIndicator)).getText().toString());
        RecyclerView docsList = (RecyclerView) pager.getChildAt(0);
        RecyclerView pages = docsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.doc_page_list);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertTrue(((android.widget.ImageView) pages.getChildAt(0).findViewById(R.id.pdf_page_image)).getDrawable() != null);
    }
}
