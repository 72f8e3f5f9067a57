package com.talrolio.android.nil.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.fragment.ChannelXingyuefangVideos;
import com.talrolio.android.nil.online.fragment.KoolearnEducation;
import com.talrolio.android.nil.online.fragment.MovieFragment;
import com.talrolio.android.nil.online.fragment.WishTVMovieFragment;
import com.talrolio.android.nil.online.netinterface.WishTVMovieInterfaces;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.server.NetRoutes;

/**
 * The partner tabs (movies, courses, star videos, WishTV) list their items and open them; and the
 * in-app browser, which those items open: it asks before loading on mobile data and hands a video link to the player.
 * MovieActivity, their host, is opened by nothing in the app: it starts from its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTabsTest {
    @Before
    public void setUp() throws Exception {
        NetTab.freshInstall();
    }

    static MovieActivity openPartnerTabs() throws Exception {
        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)).setup().get();
        NetTab.until(() -> movies.mRadioGroup_content.getChildCount() == 4);
        return movies;
    }

    /** The page of the given type, once its list has the given number of rows. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> PullToRefreshAdapterViewBase<? extends AbsListView> list(MovieActivity movies, Class<F> type, int rows) throws Exception {
        NetTab.until(() -> movies.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        F page = (F) movies.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        PullToRefreshAdapterViewBase<? extends AbsListView> list = page.getView().findViewById(
                type == MovieFragment.class || type == WishTVMovieFragment.class ? R.id.movie_gridview : R.id.mobo_channel_videos_list);
        NetTab.until(() -> list.getRefreshableView().getAdapter() != null && rows(list) == rows);
        return list;
    }

    /** The rows a list shows, without the pull-to-refresh header. */
    static int rows(PullToRefreshAdapterViewBase<? extends AbsListView> list) {
        AbsListView view = list.getRefreshableView();
        return view.getAdapter().getCount() - (view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount() : 0);
    }

    /** Row i as the list binds it. */
    static View row(PullToRefreshAdapterViewBase<? extends AbsListView> list, int i) {
        NetTab.layout(list);
        AbsListView view = list.getRefreshableView();
        int header = view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount() : 0;
        return view.getAdapter().getView(header + i, null, view);
    }

    static Intent started(MovieActivity movies, Class<?> cls) {
        Intent it = shadowOf(movies).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    @Test
    public void partnerTabsListTheirItemsAndOpenThemAndTheBrowserHandsAVideoLinkToThePlayer() throws Exception {
        MovieActivity movies = openPartnerTabs();
        assertEquals("Movies", ((TextView) movies.mRadioGroup_content.getChildAt(0)).getText().toString());

        // movies: a grid of the category's first page; an item opens its page in the in-app browser
        PullToRefreshAdapterViewBase<? extends AbsListView> grid = list(movies, MovieFragment.class, 20);
        row(grid, 0).performClick();
        Intent browse = started(movies, MoboOnLineVideoActivity.class);
        assertEquals(NetRoutes.page("movie/1.html"), browse.getDataString());
        assertEquals("Movie 1", browse.getStringExtra("movieName"));

        // courses: the free lesson opens in the browser
        movies.mRadioGroup_content.getChildAt(1).performClick();
        PullToRefreshAdapterViewBase<? extends AbsListView> courses = list(movies, KoolearnEducation.class, 2);
        row(courses, 0).findViewById(R.id.education_play_free).performClick();
        assertEquals(NetRoutes.page("free/english.mp4"), started(movies, MoboOnLineVideoActivity.class).getDataString());

        // star videos: the HD button plays in the player
        movies.mRadioGroup_content.getChildAt(2).performClick();
        PullToRefreshAdapterViewBase<? extends AbsListView> stars = list(movies, ChannelXingyuefangVideos.class, 2);
        row(stars, 1).findViewById(R.id.channel_play_hd_bottom).performClick();
        assertEquals(NetRoutes.page("star/singer-b-hd.mp4"), started(movies, ActivityPlayerNormal.class).getStringExtra("KEY_VIDEO_PATH"));

        // WishTV: a movie opens in the browser
        movies.mRadioGroup_content.getChildAt(3).performClick();
        PullToRefreshAdapterViewBase<? extends AbsListView> wish = list(movies, WishTVMovieFragment.class, 2);
        row(wish, 1).performClick();
        assertEquals(NetRoutes.page("wish/2.html"), started(movies, MoboOnLineVideoActivity.class).getDataString());

        // the browser, on mobile data (the device's network here), asks first; once allowed it loads the page
        MoboOnLineVideoActivity browser = Robolectric.buildActivity(MoboOnLineVideoActivity.class, browse).setup().get();
        WebView web = browser.findViewById(R.id.mobowebview);
        assertNull(shadowOf(web).getLastLoadedUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NetTab.idle();
        assertEquals(NetRoutes.page("movie/1.html"), shadowOf(web).getLastLoadedUrl());
        // a video link on the page goes to the player, cut after its extension
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, NetRoutes.page("v/clip.mp4?t=5")));
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivityPlayerNormal.class.getName(), play.getComponent().getClassName());
        assertEquals(NetRoutes.page("v/clip.mp4"), play.getStringExtra("KEY_VIDEO_PATH"));
    }

    @Test
    public void pagingStopsAtTheLastPageOrAnEmptyPage() throws Exception {
        MovieActivity movies = openPartnerTabs();
        // movies: the category's totalPage is the end
        PullToRefreshAdapterViewBase<? extends AbsListView> grid = list(movies, MovieFragment.class, 20);
        NetTab.scrollToEnd(grid);
        NetTab.until(() -> grid.getRefreshableView().getAdapter().getCount() == NetRoutes.MOVIES);
        NetTab.scrollToEnd(grid);
        NetTab.until(() -> "\u6570\u636e\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NetRoutes.MOVIES, grid.getRefreshableView().getAdapter().getCount());
        assertEquals(2, NetTab.requests("/data/m_json/movie_list_1.json") + NetTab.requests("/data/m_json/movie_list_2.json"));

        // star videos: an empty page is the end; later scrolls ask for that page again and add nothing
        movies.mRadioGroup_content.getChildAt(2).performClick();
        PullToRefreshAdapterViewBase<? extends AbsListView> stars = list(movies, ChannelXingyuefangVideos.class, 2);
        ChannelXingyuefangVideos page = (ChannelXingyuefangVideos) movies.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChannelXingyuefangVideos).findFirst().get();
        NetTab.scrollToEnd(stars);
        NetTab.until(() -> page.pageEnd);
        NetTab.scrollToEnd(stars);
        NetTab.until(() -> NetTab.requests("/open/api/getVideoList.php") == 3);
        NetTab.idle();
        assertEquals(2, page.pageNum);
        assertEquals(2, rows(stars));
    }

    @Test
    public void aWishTvPageThatFailedIsAskedForAgain() throws Exception {
        MovieActivity movies = openPartnerTabs();
        movies.mRadioGroup_content.getChildAt(3).performClick();
        PullToRefreshAdapterViewBase<? extends AbsListView> wish = list(movies, WishTVMovieFragment.class, 2);
        WishTVMovieFragment page = (WishTVMovieFragment) movies.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WishTVMovieFragment).findFirst().get();
        // page 2 answers an error once: the next scroll asks for page 2 again, which is the end
        NetRoutes.failingWishPages.add(2);
        NetTab.scrollToEnd(wish);
        NetTab.until(() -> NetRoutes.failingWishPages.isEmpty() && WishTVMovieInterfaces.mWishTVMovieTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(1, page.pageNum);
        NetTab.scrollToEnd(wish);
        NetTab.until(() -> page.pageEnd);
        assertEquals(2, page.pageNum);
        assertEquals(2, rows(wish));
    }

    static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
    }

    static MoboOnLineVideoActivity browse(String url) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MoboOnLineVideoActivity.class).setData(Uri.parse(url));
        MoboOnLineVideoActivity browser = Robolectric.buildActivity(MoboOnLineVideoActivity.class, it).setup().get();
        NetTab.idle();
        return browser;
    }

    @Test
    public void theBrowserLoadsOnWifiAsksOnMobileDataAndClosesWhenDeclinedOrOffline() throws Exception {
        String url = NetRoutes.page("movie/1.html");
        network(true, false);
        MoboOnLineVideoActivity onWifi = browse(url);
        assertEquals(url, shadowOf((WebView) onWifi.findViewById(R.id.mobowebview)).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        network(false, true);
        MoboOnLineVideoActivity onMobile = browse(url);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(onMobile.getString(R.string.network_changed), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        NetTab.idle();
        assertTrue(onMobile.isFinishing());
        assertNull(shadowOf((WebView) onMobile.findViewById(R.id.mobowebview)).getLastLoadedUrl());

        network(false, false);
        MoboOnLineVideoActivity offline = browse(url);
        assertTrue(offline.isFinishing());
        assertEquals(offline.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }
}
