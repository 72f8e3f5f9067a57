package com.belbelix.sdk.video.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The VAST ad screen: plays the ad model given in its Intent, with its buttons and close. */
@RunWith(RobolectricTestRunner.class)
public class VastActivityTest {
    private static final String AD = "http://127.0.0.1/ad.mp4";
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private VastActivity show(VastMediaModel media, boolean closable) {
        VastActivity.start(app, new VastModel(media, null, null), closable, new VastActivity.Callback() {
            @Override public void onClick() { events.add("click"); }
            @Override public void onCompleted() { events.add("completed"); }
            @Override public void onError() { events.add("error"); }
            @Override public void onClosed() { events.add("closed"); }
            @Override public void onStarted() { events.add("started"); }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VastActivity> c = Robolectric.buildActivity(VastActivity.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void playsTheAdThenOffersReplayAndClose() {
        VastActivity ad = show(new VastMediaModel(AD, null, "http://127.0.0.1/info"), false);
        assertEquals("[started]", events.toString());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.avo_video_vast_close).getVisibility());

        ad.findViewById(R.id.avo_video_vast_pause).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.avo_video_vast_play).getVisibility());
        ad.findViewById(R.id.avo_video_vast_play).performClick();
        ad.findViewById(R.id.avo_video_vast_info).performClick();
        assertEquals("http://127.0.0.1/info", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[started, started, click, completed]", events.toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.avo_video_vast_replay).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.avo_video_vast_close).getVisibility());

        ad.findViewById(R.id.avo_video_vast_close).performClick();
        assertTrue(ad.isFinishing());
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void anAdThatCannotBeShownClosesTheScreen() {
        VastActivity broken = show(new VastMediaModel("http://127.0.0.1/missing.mp4", null, null), true);
        assertTrue(broken.isFinishing());
        assertEquals("[error]", events.toString());

        assertTrue(show(new VastMediaModel(AD, "VPAID", null), true).isFinishing());
        assertEquals("[error]", events.toString());
    }

    @Test
    public void backReportsClosed() {
        VastActivity ad = show(new VastMediaModel(AD, null, null), true);
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals("[started, closed]", events.toString());
    }
}
