package com.talrolio.android.nil.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The download screen over the running download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    // An unfinished download shows on the downloading page, not on the finished one.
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

    // The online module's download screen, which nothing in the app opens: the host resolves its Intent and starts it.
    @Test
    public void theOnlineDownloadScreenStartsFromItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.talrolio.mobo.android.nil.online.Activity.DownloadActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        assertNotNull(Robolectric.buildActivity(com.talrolio.mobo.android.nil.online.Activity.DownloadActivity.class, intent)
                .setup().get().findViewById(android.R.id.content));
    }
}
