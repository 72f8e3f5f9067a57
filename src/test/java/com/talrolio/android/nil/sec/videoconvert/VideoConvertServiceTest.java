package com.talrolio.android.nil.sec.videoconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Converting a video, started through the service's own start (nothing in the app opens it). The
 * remux runs on MediaExtractor/MediaMuxer, which have no Robolectric shadow: the test runs the
 * service up to that seam, where the conversion ends as failed and leaves no target behind.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConvertServiceTest {

    @Test
    public void aConversionRunsOneAtATimeAndAFailedOneLeavesNoTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getFilesDir(), "in.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[1024]);
        }
        File target = new File(app.getFilesDir(), "out.mkv");
        List<VideoConvertService.State> states = new ArrayList<>();
        VideoConvertService.Listener listener = states::add;
        VideoConvertService.addListener(listener);
        try {
            assertTrue(VideoConvertService.start(app, Uri.fromFile(source), Uri.fromFile(target), "matroska", 0, "in.mp4"));
            assertTrue(VideoConvertService.getState().running);
            // a second one is refused while the first runs
            assertFalse(VideoConvertService.start(app, Uri.fromFile(source), Uri.fromFile(target), "mp4", 0, "in.mp4"));

            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals(VideoConvertService.class.getName(), intent.getComponent().getClassName());
            assertEquals(null, shadowOf(app).getNextStartedService());
            Robolectric.buildService(VideoConvertService.class, intent).create().startCommand(0, 1);
            // the end state reaches the listener through the main looper once the service's thread posts it
            for (int i = 0; i < 1000 && (states.isEmpty() || states.get(states.size() - 1).running); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            VideoConvertService.State last = states.get(states.size() - 1);
            assertFalse(last.running);
            assertTrue(last.message, last.message.startsWith("Video convert failed"));
            assertFalse(target.exists());
        } finally {
            VideoConvertService.removeListener(listener);
        }
    }
}
