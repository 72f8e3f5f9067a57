package com.talrolio.android.nil.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The download screen over the running download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    // Job 5: an unfinished download shows on the downloading page, not on the finished one.
    @Test
    public void downloadActivityListsTheQueuedDownload() {
        DownloadData data = new DownloadData();
        data.fileName = "w.mp4";
        data.size = 100;
        data.finished_size = 40;
        ArrayList<DownloadData> saved = new ArrayList<DownloadData>();
        saved.add(data);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.downloadList = saved;
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, screen.downloadingAdapter.getCount());
        assertEquals(0, screen.downloadedAdapter.getCount());
    }
}
