package com.talrolio.android.nil.sec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A stream URL is played and kept in the history; an empty or malformed one is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStreamingTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void play(ActivityStreaming screen, String url) {
        screen.streaming_input.setText(url);
        screen.streaming_play.performClick();
    }

    @Test
    public void aStreamUrlIsPlayedAndKeptWhileBadOnesAreRefused() throws Exception {
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.menu(local, R.string.streaming_title);
        Intent intent = shadowOf(local.getActivity()).getNextStartedActivity();
        ActivityStreaming screen = Robolectric.buildActivity(ActivityStreaming.class, intent).setup().get();

        play(screen, "");
        play(screen, "not a url");
        assertEquals(screen.getString(R.string.streaming_invalid_url), ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the host's permission request, no player
        }

        String url = "http://127.0.0.1:8080/live/stream.m3u8";
        play(screen, url);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), player.getComponent().getClassName());
        assertEquals(url, player.getStringExtra("KEY_VIDEO_PATH"));

        // the history is kept for the next visit
        ActivityStreaming again = Robolectric.buildActivity(ActivityStreaming.class, intent).setup().get();
        assertEquals(1, again.streaming_history_list.getAdapter().getCount());
        assertEquals(url, ((DataStreamingHistory) again.streaming_history_list.getAdapter().getItem(0)).getUrl());

        // a long press deletes the entry, for the next visit too
        again.streaming_history_list.getOnItemLongClickListener().onItemLongClick(again.streaming_history_list, null, 0, 0);
        assertEquals(0, Robolectric.buildActivity(ActivityStreaming.class, intent).setup().get()
                .streaming_history_list.getAdapter().getCount());
    }
}
