package com.talrolio.android.nil.imagemodule.zoomimage.crop;

import static com.talrolio.android.nil.documentsmodule.DocumentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.talrolio.android.nil.documentsmodule.DocumentsTest;
import com.talrolio.android.nil.imagemodule.zoomimage.FakeMediaStore;
import com.talrolio.android.nil.imagemodule.zoomimage.MainActivity;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.moboplayer_release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cropping an image to a ratio, turned a quarter, saved as a new image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private Application app;
    private FakeMediaStore media;
    private MainActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DocumentsTest.resetHost(app);
        media = FakeMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FileInfoImg info(Uri uri) {
        File f = media.fileOf(uri);
        return new FileInfoImg(uri, f.getName(), f.length(), f.lastModified(), 0, 0);
    }

    @Test
    public void aSquareCropTurnedAQuarterIsSavedAndHandedBack() throws Exception {
        Uri photo = media.addImage("wide.jpg", 400, 200, 0xFF4477AA);
        CropActivity.startIfCroppable(host, info(photo));
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor(() -> crop.findViewById(R.id.crop_loading).getVisibility() != View.VISIBLE);

        crop.findViewById(R.id.crop_ratio_1_1).performClick();
        crop.findViewById(R.id.crop_rotate).performClick();
        waitFor(() -> crop.findViewById(R.id.crop_save).isEnabled());
        crop.findViewById(R.id.crop_save).performClick();
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        CropActivity.Outcome outcome = CropActivity.parseResult(CropActivity.REQUEST_CODE, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(outcome.result.success);
        assertEquals(photo.toString(), outcome.sourceUri);
        assertFalse(outcome.deleteOriginal);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.fileOf(outcome.result.uri).getPath(), o);
        assertEquals(o.outWidth, o.outHeight);
        assertEquals(outcome.result.width, o.outWidth);
        assertTrue(media.fileOf(photo).exists());
        // another request's result, or a cancel, is not a crop
        assertNull(CropActivity.parseResult(1, Activity.RESULT_OK, shadowOf(crop).getResultIntent()));
        assertNull(CropActivity.parseResult(CropActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void anUnreadableOrUnchangedImageIsNotCropped() throws Exception {
        Uri gone = media.addImage("gone.jpg", 40, 40, 0xFF000000);
        File file = media.fileOf(gone);
        Uri kept = media.addImage("kept.png", 40, 40, 0xFF00FF00);
        file.delete();
        CropActivity.startIfCroppable(host, info(kept));
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        CropActivity.startIfCroppable(host, new FileInfoImg(gone, "gone.jpg", 0, 0, 0, 0));
        waitFor(() -> app.getString(R.string.image_convert_unreadable).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).peekNextStartedActivityForResult());

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor(() -> crop.findViewById(R.id.crop_save).isEnabled());
        crop.findViewById(R.id.crop_save).performClick();
        assertEquals(app.getString(R.string.image_crop_nothing_changed), ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
    }
}
