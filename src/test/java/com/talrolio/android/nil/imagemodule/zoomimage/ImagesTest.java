package com.talrolio.android.nil.imagemodule.zoomimage;

import static com.talrolio.android.nil.documentsmodule.DocumentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.drarilio.zoomimage.ZoomImageView;
import com.talrolio.android.nil.documentsmodule.DocumentsTest;
import com.talrolio.moboplayer_release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The gallery of the device's images and the full-screen preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private Application app;
    private FakeMediaStore media;
    private Uri older, newer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DocumentsTest.resetHost(app);
        media = FakeMediaStore.install();
        older = media.addImage("older.jpg", 64, 48, 0xFF336699);
        newer = media.addImage("newer.png", 48, 64, 0xFFCC6633);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private MainActivity gallery(Intent intent) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity gallery = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rv = gallery.findViewById(R.id.recycler);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        settle();
        return gallery;
    }

    private static View item(MainActivity gallery, int position) {
        RecyclerView rv = gallery.findViewById(R.id.recycler);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nameOf(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void thePlayListOpensTheGalleryWhereImagesAreRenamedDeletedAndShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = DocumentsTest.openFromPlayList("/bilibili_video", "2 " + app.getString(R.string.image_unit));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity gallery = gallery(intent);
        RecyclerView rv = gallery.findViewById(R.id.recycler);
        // newest first, as a grid until the list style is chosen
        assertEquals("newer.png", ((TextView) item(gallery, 0).findViewById(R.id.item_image_name)).getText().toString());
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        gallery.findViewById(R.id.title_bar).findViewById(R.id.menu).performClick();
        DocumentsTest.clickMenuItem(R.id.action_fav);
        ShadowDialog.getLatestDialog().findViewById(R.id.list_style).performClick();
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        ShadowDialog.getLatestDialog().dismiss();
        settle();

        // long press selects; rename the one selected
        item(gallery, 1).performLongClick();
        settle();
        View bar = gallery.findViewById(R.id.image_bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        gallery.findViewById(R.id.rename_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edit)).setText("renamed.jpg");
        rename.findViewById(R.id.dialog_rename_ok).performClick();
        settle();
        assertEquals("renamed.jpg", nameOf(older));
        assertEquals(View.GONE, bar.getVisibility());

        // select both: share them, then delete them
        item(gallery, 0).performLongClick();
        settle();
        item(gallery, 1).performClick();
        settle();
        assertEquals(View.GONE, gallery.findViewById(R.id.rename_btn).getVisibility());
        gallery.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        gallery.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
        settle();
        assertNull(nameOf(older));
        assertNull(nameOf(newer));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void oneSelectedImageShowsItsProperties() throws Exception {
        MainActivity gallery = gallery(new Intent(app, MainActivity.class));
        item(gallery, 0).performLongClick();
        settle();
        gallery.findViewById(R.id.attribute_btn).performClick();
        Dialog props = ShadowDialog.getLatestDialog();
        assertTrue(props.isShowing());
        assertEquals("newer.png", ((TextView) props.findViewById(R.id.dialog_attri_file_name)).getText().toString());
    }

    @Test
    public void withoutThePhotoPermissionNothingIsLoaded() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity gallery = Robolectric.buildActivity(MainActivity.class).setup().get();
        gallery.onRequestPermissionsResult(shadowOf(gallery).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{-1});
        settle();
        assertEquals(app.getString(R.string.photo_album_reject), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void theSlideDirectionChosenInTheMenuTurnsThePreviewPager() throws Exception {
        MainActivity gallery = gallery(new Intent(app, MainActivity.class));
        gallery.findViewById(R.id.title_bar).findViewById(R.id.menu).performClick();
        DocumentsTest.clickMenuItem(R.id.action_slide);
        item(gallery, 1).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        settle();
        ViewPager2 pager = preview.findViewById(R.id.pager);
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.getOrientation());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void thePreviewKeepsItsImagesWhenTheScreenTurns() throws Exception {
        MainActivity gallery = gallery(new Intent(app, MainActivity.class));
        item(gallery, 0).performClick();
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        preview.recreate();
        settle();
        assertFalse(preview.get().isFinishing());
        assertEquals(2, ((ViewPager2) preview.get().findViewById(R.id.pager)).getAdapter().getItemCount());
    }

    @Test
    public void anImageOpensFullScreenZoomsSwipesAndActsOnLongPress() throws Exception {
        MainActivity gallery = gallery(new Intent(app, MainActivity.class));
        item(gallery, 0).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager2 pager = preview.findViewById(R.id.pager);
        settle();
        assertEquals(2, pager.getAdapter().getItemCount());
        ZoomImageView zoom = page(pager, 0).findViewById(R.id.zoomImage);
        waitFor(() -> zoom.getDrawable() != null);
        float width = zoom.getDisplayRect().width();
        zoom.setScale(2.5f, false);
        assertEquals(2.5f, zoom.getScale(), 0.01f);
        assertEquals(width * 2.5f, zoom.getDisplayRect().width(), 1f);

        // swipe to the second image and back
        pager.setCurrentItem(1, false);
        settle();
        ZoomImageView second = page(pager, 1).findViewById(R.id.zoomImage);
        waitFor(() -> second.getDrawable() != null);
        assertEquals(64, second.getDrawable().getIntrinsicWidth());
        pager.setCurrentItem(0, false);
        settle();

        // long press shows the actions; delete this image and the other one is left
        page(pager, 0).findViewById(R.id.zoomImage).performLongClick();
        View bar = page(pager, 0).findViewById(R.id.image_bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick();
        settle();
        assertNull(nameOf(newer));
        assertEquals(1, pager.getAdapter().getItemCount());

        // and the one left is renamed from its own actions
        page(pager, 0).findViewById(R.id.zoomImage).performLongClick();
        page(pager, 0).findViewById(R.id.rename_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edit)).setText("kept.jpg");
        rename.findViewById(R.id.dialog_rename_ok).performClick();
        settle();
        assertEquals("kept.jpg", nameOf(older));
    }

    private static View page(ViewPager2 pager, int position) {
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }
}
