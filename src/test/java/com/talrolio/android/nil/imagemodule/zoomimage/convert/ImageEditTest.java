package com.talrolio.android.nil.imagemodule.zoomimage.convert;

import static com.talrolio.android.nil.documentsmodule.DocumentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The image edits from their own entries, run on the gallery screen: compress, convert, watermark, mosaic. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {
    private Application app;
    private FakeMediaStore media;
    private MainActivity host;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DocumentsTest.resetHost(app);
        media = FakeMediaStore.install();
        photo = media.addImage("photo.jpg", 320, 240, 0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private FileInfoImg info(Uri uri) {
        File f = media.fileOf(uri);
        return new FileInfoImg(uri, f.getName(), f.length(), f.lastModified(), 320, 240);
    }

    private static Dialog dialogWith(int viewId) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tapWhenEnabled(Dialog dialog, int id) throws InterruptedException {
        View button = dialog.findViewById(id);
        waitFor(button::isEnabled);
        button.performClick();
    }

    /** Converts once the dialog has found the source's format (it shows the target row then). */
    private static void convertWhenDetected() throws InterruptedException {
        Dialog dialog = dialogWith(R.id.dialog_convert_confirm);
        waitFor(() -> dialog.findViewById(R.id.dialog_convert_target_row).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.dialog_convert_confirm).performClick();
    }

    private static byte[] head(File f) throws Exception {
        byte[] b = new byte[4];
        try (FileInputStream in = new FileInputStream(f)) {
            in.read(b);
        }
        return b;
    }

    @Test
    public void aJpegIsCompressedToHalfItsSizeAsANewImage() throws Exception {
        long before = media.fileOf(photo).length();
        List<ImagePipeline.Result> out = new ArrayList<>();
        DialogImageCompress.showIfCompressible(host, info(photo), out::add);
        Dialog dialog = dialogWith(R.id.dialog_compress_confirm);
        dialog.findViewById(R.id.dialog_compress_ratio_50).performClick();
        tapWhenEnabled(dialog, R.id.dialog_compress_confirm);
        waitFor(() -> !out.isEmpty());
        ImagePipeline.Result r = out.get(0);
        assertTrue(r.error, r.success);
        File saved = media.fileOf(r.uri);
        assertTrue(media.isPublished(r.uri));
        assertEquals(r.size, saved.length());
        assertTrue(saved.length() <= before / 2);
        assertEquals(before, media.fileOf(photo).length()); // the source stays
        assertEquals(0xFF, head(saved)[0] & 0xFF); // a JPEG
    }

    @Test
    public void aMaxDimensionScalesTheCopyDown() throws Exception {
        Uri big = media.addImage("big.jpg", 1000, 500, 0);
        List<ImagePipeline.Result> out = new ArrayList<>();
        DialogImageCompress.showIfCompressible(host, info(big), out::add);
        Dialog dialog = dialogWith(R.id.dialog_compress_confirm);
        dialog.findViewById(R.id.dialog_compress_max_dimension_value).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0); // 800px
        tapWhenEnabled(dialog, R.id.dialog_compress_confirm);
        waitFor(() -> !out.isEmpty());
        assertTrue(out.get(0).error, out.get(0).success);
        assertTrue(out.get(0).downscaled);
        assertEquals(800, out.get(0).width);
        assertEquals(400, BitmapFactory.decodeFile(media.fileOf(out.get(0).uri).getPath()).getHeight());
    }

    @Test
    public void anUnreachableTargetOffersTheSmallestReachableSize() throws Exception {
        List<ImagePipeline.Result> out = new ArrayList<>();
        DialogImageCompress.showIfCompressible(host, info(photo), out::add);
        Dialog dialog = dialogWith(R.id.dialog_compress_confirm);
        waitFor(() -> dialog.findViewById(R.id.dialog_compress_ratio_equiv).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.dialog_compress_custom).performClick();
        EditText kb = dialog.findViewById(R.id.dialog_compress_target_input);
        kb.setText("1");
        tapWhenEnabled(dialog, R.id.dialog_compress_confirm);
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long suggested = Long.parseLong(kb.getText().toString());
        assertTrue(suggested > 1);
        assertTrue(out.isEmpty());
        tapWhenEnabled(dialog, R.id.dialog_compress_confirm);
        waitFor(() -> !out.isEmpty());
        assertTrue(out.get(0).size <= suggested * 1024);
    }

    @Test
    public void aPngCannotBeCompressedAndSaysSo() throws Exception {
        Uri png = media.addImage("flat.png", 40, 30, 0xFF00AA00);
        DialogImageCompress.showIfCompressible(host, info(png), r -> { });
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.image_compress_png_unsupported), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aJpegIsConvertedToPngAndBack() throws Exception {
        List<ImagePipeline.Result> out = new ArrayList<>();
        DialogImageConvert convert = new DialogImageConvert(host, info(photo));
        convert.setOnConvertedListener(out::add);
        convert.showDialog();
        convertWhenDetected();
        waitFor(() -> !out.isEmpty());
        ImagePipeline.Result png = out.get(0);
        assertTrue(png.error, png.success);
        assertTrue(png.displayName.endsWith(".png"));
        assertEquals(0x89, head(media.fileOf(png.uri))[0] & 0xFF);
        assertEquals(320, png.width);

        DialogImageConvert back = new DialogImageConvert(host, info(png.uri));
        back.setOnConvertedListener(out::add);
        back.showDialog();
        convertWhenDetected();
        waitFor(() -> out.size() == 2);
        assertTrue(out.get(1).displayName.endsWith(".jpg"));
        assertEquals(0xFF, head(media.fileOf(out.get(1).uri))[0] & 0xFF);
    }

    private List<ImagePipeline.Result> startWatermark(Uri source) {
        List<ImagePipeline.Result> out = Collections.synchronizedList(new ArrayList<>());
        WatermarkTask.start(host, Collections.singletonList(source), null, null, null, true, (ok, failCount, deletable) -> out.addAll(ok));
        return out;
    }

    @Test
    public void aTextWatermarkIsDrawnIntoACopy() throws Exception {
        Uri flat = media.addImage("flat.jpg", 320, 240, 0xFF808080);
        List<ImagePipeline.Result> out = startWatermark(flat);
        Dialog dialog = dialogWith(R.id.dialog_watermark_ok);
        EditText input = dialog.findViewById(R.id.dialog_watermark_input);
        input.setText("   ");
        dialog.findViewById(R.id.dialog_watermark_ok).performClick();
        assertEquals(app.getString(R.string.image_watermark_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("mine");
        dialog.findViewById(R.id.dialog_watermark_ok).performClick();
        waitFor(() -> !out.isEmpty());
        ImagePipeline.Result r = out.get(0);
        assertTrue(r.error, r.success);
        assertFalse(dialog.isShowing());
        assertChanged(flat, r);
        assertEquals("mine", WatermarkTask.lastSpec(app).text);
    }

    @Test
    public void aBatchGetsTheLastWatermarkTextOrTheOneGiven() throws Exception {
        Uri second = media.addImage("second.jpg", 160, 120, 0xFF808080);
        List<ImagePipeline.Result> out = Collections.synchronizedList(new ArrayList<>());
        WatermarkTask.startBatch(host, java.util.Arrays.asList(photo, second), "batch", (ok, failCount, deletable) -> out.addAll(ok));
        Dialog dialog = dialogWith(R.id.dialog_watermark_ok);
        assertEquals("batch", ((EditText) dialog.findViewById(R.id.dialog_watermark_input)).getText().toString());
        dialog.findViewById(R.id.dialog_watermark_ok).performClick();
        waitFor(() -> out.size() == 2);
        assertTrue(out.get(0).success && out.get(1).success);
        assertEquals("batch", WatermarkTask.lastSpec(app).text);
    }

    @Test
    public void aRegionIsBlurredOrMosaickedIntoACopy() throws Exception {
        int[][] modes = {{R.id.dialog_watermark_mode_blur, R.string.image_blur_suffix},
                {R.id.dialog_watermark_mode_mosaic, R.string.image_blur_mosaic_suffix}};
        for (int[] mode : modes) {
            List<ImagePipeline.Result> out = startWatermark(photo);
            Dialog dialog = dialogWith(R.id.dialog_watermark_ok);
            dialog.findViewById(mode[0]).performClick();
            dialog.findViewById(R.id.dialog_watermark_ok).performClick(); // no region yet
            assertEquals(app.getString(R.string.image_blur_empty), ShadowToast.getTextOfLatestToast());
            View region = dialog.findViewById(R.id.dialog_watermark_blur_view);
            waitFor(() -> region.getWidth() > 0);
            drag(region, region.getWidth() * 0.2f, region.getHeight() * 0.2f, region.getWidth() * 0.8f, region.getHeight() * 0.8f);
            dialog.findViewById(R.id.dialog_watermark_ok).performClick();
            waitFor(() -> !out.isEmpty());
            assertTrue(out.get(0).error, out.get(0).success);
            assertTrue(out.get(0).displayName.contains(app.getString(mode[1])));
            assertChanged(photo, out.get(0));
        }
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The copy has the source's size and other pixels; the source is kept. */
    private void assertChanged(Uri original, ImagePipeline.Result r) {
        Bitmap source = BitmapFactory.decodeFile(media.fileOf(original).getPath());
        Bitmap copy = BitmapFactory.decodeFile(media.fileOf(r.uri).getPath());
        assertNotEquals(original, r.uri);
        assertTrue(media.isPublished(r.uri));
        assertEquals(source.getWidth(), copy.getWidth());
        assertEquals(source.getHeight(), copy.getHeight());
        int differing = 0;
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                if (Math.abs((source.getPixel(x, y) & 0xFF) - (copy.getPixel(x, y) & 0xFF)) > 24) differing++;
            }
        }
        assertTrue("pixels changed: " + differing, differing > 200);
    }
}
