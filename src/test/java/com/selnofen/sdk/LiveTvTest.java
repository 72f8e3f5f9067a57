package com.selnofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.taldatec.data.TvClickCountBean;
import com.taldatec.ui.HomePageFragment;
import com.taldatec.utils.DataManager;
import com.taldatec.utils.NetManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.LiveRoutes;
import standin.server.StandInServer;

/**
 * Live TV. The channel list (LiveActivity) is opened only by the orphan
 * sec.ui.fragment.NetFragment, so it starts from its Intent; the rest follows from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.talrolio.android.nil.documentsmodule.DocumentsTest.resetHost(app);
        StandInServer.start();
        StandInServer.clear();
    }

    static void await(BooleanSupplier condition) {
        com.talrolio.android.nil.LocalMedia.await(condition);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void channelsShowTheirProgrammeAndOnePlaysWithItsGuide() {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView list = live.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, live.findViewById(R.id.progress).getVisibility());
        View first = row(list, 0);
        assertEquals("CCTV-1", text(first, R.id.tv_cnlname));
        assertEquals("正在播放:Evening News", text(first, R.id.cur_epg));
        assertEquals("正在播放:Happy Camp", text(row(list, 1), R.id.cur_epg));

        // a tap plays the channel: the player stand-in opens its address
        String url = LiveRoutes.playUrl(LiveRoutes.channels.get(0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.performItemClick(first, 0, 0);
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, play).setup();
        VideoActivity video = player.get();
        VideoView view = find((ViewGroup) video.findViewById(R.id.player), VideoView.class);
        await(() -> url.equals(shadowOf(view).getVideoURIString()));

        // the programme guide lists today's programmes; a past one is played back and counted
        ViewGroup guide = video.findViewById(R.id.epg_container);
        await(() -> find(guide, ListView.class) != null && find(guide, ListView.class).getAdapter() != null
                && find(guide, ListView.class).getAdapter().getCount() == 3);
        ListView programmes = find(guide, ListView.class);
        assertTrue(((TextView) row(programmes, 0)).getText().toString().endsWith("Morning Show"));
        assertTrue(((TextView) row(programmes, 2)).getText().toString().endsWith("Late Movie"));
        programmes.performItemClick(row(programmes, 0), 0, 0);
        assertEquals("Morning Show", DataManager.getInstance(video).getPlayingEpg().getTitle());
        // half a second after the start the programme on air is counted too; leaving posts the counts
        List<TvClickCountBean> clicks = clicks();
        await(() -> clicks.size() == 1 && clicks.get(0).guidelist.size() == 2);
        player.pause().stop().destroy();
        await(() -> LiveRoutes.hits.stream().anyMatch(h -> h.contains("CCTV-1") && h.contains("Morning Show")
                && h.contains("Evening News")));
    }

    @Test
    public void aFailedOrEmptyChannelListLeavesTheListEmpty() {
        LiveRoutes.channels.clear();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await(() -> StandInServer.requests.stream().anyMatch(r -> r.startsWith("/epg/current")));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = live.findViewById(R.id.list);
        await(() -> live.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());

        // the service is down: the spinner is hidden and the list stays empty
        System.setProperty(com.talrolio.android.nil.sec.utils.ServerOverride.PROPERTY, "http://127.0.0.1:1");
        LiveActivity down = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ProgressBar progress = down.findViewById(R.id.progress);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, ((ListView) down.findViewById(R.id.list)).getAdapter().getCount());
        StandInServer.start();
    }

    static Map<String, Object> section(String name, String programme) {
        return Map.of("page_name", name, "page_list", List.of(Map.of("live_guide", "Local", "live_name", programme)));
    }

    @Test
    public void aHomeSectionAfterOneWithoutANameRefreshesInPlace() {
        LiveRoutes.homePages.add(Map.of("page_list", List.of(Map.of("live_guide", "Local", "live_name", "Cartoons"))));
        LiveRoutes.homePages.add(section("News", "Evening News"));
        // the home page is hosted by nothing in the app: a plain activity hosts it, shown, then visible
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomePageFragment home = HomePageFragment.newInstance("0", null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        await(() -> home.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        home.setUserVisibleHint(true);
        LinearLayout sections = home.getView().findViewById(R.id.home_list);
        await(() -> sections.getChildCount() == 1);
        assertEquals("Evening News", text(sections, R.id.tv_program_title));

        // the section without a name is not shown; the named one's refresh shows its new programme
        LiveRoutes.homePages.set(1, section("News", "Late Movie"));
        sections.getChildAt(0).findViewById(R.id.content_refresh_layout).performClick();
        await(() -> "Late Movie".equals(text(sections, R.id.tv_program_title)));
        assertEquals(1, sections.getChildCount());
        host.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    List<TvClickCountBean> clicks() {
        try {
            java.lang.reflect.Field f = NetManager.class.getDeclaredField("tvClickCountBeanArrayList");
            f.setAccessible(true);
            return (List<TvClickCountBean>) f.get(NetManager.getInstance(app));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
