package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.fragment.LiveFragment;
import com.talrolio.recommend.live.OnlineLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.LiveRoutes;
import standin.server.StandInServer;

/**
 * Live pages and the live category list. BeautyLiveActivity is opened only by the
 * orphan sec.ui.fragment.NetFragment, and OnlineLiveActivity only by a branch of BeautyShowActivity
 * that nothing enables (isFromStart is never set false), so both start from their Intents.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePagesTest extends MeTabTestBase {

    static String tab(LinearLayout tabs, int i) {
        return ((TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    @Test
    public void livePagesShowAsTabsEachInItsWebPage() {
        BeautyLiveActivity live = Robolectric.buildActivity(BeautyLiveActivity.class).setup().get();
        LinearLayout tabs = live.findViewById(R.id.mRadioGroup_content);
        await(() -> tabs.getChildCount() == 2);
        // only the web pages are listed
        assertEquals("Show", tab(tabs, 0));
        assertEquals("Games", tab(tabs, 1));
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_back).getVisibility());

        ((LinearLayout) tabs.getChildAt(1)).getChildAt(0).performClick();
        ViewPager pager = live.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());
        settle();
        LiveFragment games = (LiveFragment) live.beautyLiveFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> ((LiveFragment) f).weburl.endsWith("/live/page/games")).findFirst().get();
        WebView web = games.getView().findViewById(R.id.webView1);
        assertEquals(StandInServer.start() + "/live/page/games", shadowOf(web).getLastLoadedUrl());

        // the games tile opens its page alone; back leaves the page
        Intent one = new Intent(app, BeautyLiveActivity.class).putExtra("data_key", 1);
        BeautyLiveActivity games2 = Robolectric.buildActivity(BeautyLiveActivity.class, one).setup().get();
        LinearLayout tabs2 = games2.findViewById(R.id.mRadioGroup_content);
        await(() -> tabs2.getChildCount() == 1);
        assertEquals("Games", tab(tabs2, 0));
        games2.findViewById(R.id.live_back).performClick();
        assertTrue(games2.isFinishing());
    }

    @Test
    public void noLivePagesLeaveTheTabsEmpty() {
        LiveRoutes.livePages.clear();
        BeautyLiveActivity live = Robolectric.buildActivity(BeautyLiveActivity.class).setup().get();
        await(() -> live.findViewById(R.id.movie_loading).getVisibility() == View.GONE);
        assertEquals(0, ((LinearLayout) live.findViewById(R.id.mRadioGroup_content)).getChildCount());
        assertEquals(View.GONE, live.findViewById(R.id.live_back).getVisibility());
    }

    @Test
    public void liveCategoriesHandOnToTheLiveAppOrShowTheWebPage() {
        Intent intent = new Intent(app, OnlineLiveActivity.class)
                .putExtra("packName", app.getPackageName())
                .putExtra("packClass", app.getPackageName() + ".OnLineVideoUrlClicked")
                .putExtra("actionClass", "com.talrolio.android.nil.net.MoboNetUtil");
        OnlineLiveActivity kugou = Robolectric.buildActivity(OnlineLiveActivity.class, intent).setup().get();
        await(kugou::isFinishing);
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/update/online_live.json")));

        // no category of the live app: the categories show as tabs
        LiveRoutes.onlineLive.clear();
        LiveRoutes.onlineLive.add(new String[]{"Dance", "memeShow"});
        OnlineLiveActivity other = Robolectric.buildActivity(OnlineLiveActivity.class, intent).setup().get();
        await(() -> other.findViewById(R.id.movie_loading).getVisibility() == View.GONE);
        assertTrue(!other.isFinishing());
        LinearLayout tabs = other.findViewById(R.id.mRadioGroup_content);
        assertEquals(1, tabs.getChildCount());
        assertEquals("Dance", ((TextView) tabs.getChildAt(0)).getText().toString());
        // no category: the fallback web page shows
        LiveRoutes.onlineLive.clear();
        OnlineLiveActivity none = Robolectric.buildActivity(OnlineLiveActivity.class, intent).setup().get();
        await(() -> none.findViewById(R.id.webview).getVisibility() == View.VISIBLE);
        assertTrue(!none.isFinishing());
    }
}
