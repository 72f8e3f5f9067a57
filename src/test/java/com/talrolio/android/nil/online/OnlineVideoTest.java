package com.talrolio.android.nil.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.ui.fragment.NetFragment_new;
import com.talrolio.android.nil.ui.fragment.OnlineVideoFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.NetRoutes;

/** Online video from the Net tab: categories, a paged album list, keyword search and the H5 player. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {
    @Before
    public void setUp() throws Exception {
        NetTab.freshInstall();
    }

    static OnlineVideoFragmentNew onlinePage(NetFragment_new net) {
        return (OnlineVideoFragmentNew) net.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnlineVideoFragmentNew).findFirst().get();
    }

    /** The first category's page once its home feed has filled the category tiles. */
    static AiqiyiFragment homePage(OnlineVideoFragmentNew online) throws Exception {
        NetTab.until(() -> online.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AiqiyiFragment && "iqiyi".equals(((AiqiyiFragment) f).web_domain) && f.getView() != null
                        && "Comedy".contentEquals(((TextView) f.getView().findViewById(R.id.c1title)).getText())));
        return (AiqiyiFragment) online.getChildFragmentManager().getFragments().stream()
                .filter(f -> "iqiyi".equals(((AiqiyiFragment) f).web_domain)).findFirst().get();
    }

    static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((com.talrolio.android.nil.online.entity.AiqiyiData) grid.getAdapter().getItem(i)).title);
        return out;
    }

    @Test
    public void categoriesAPagedAlbumListKeywordSearchAndTheH5Player() throws Exception {
        OnlineVideoFragmentNew online = onlinePage(NetTab.open());
        TabLayout categories = online.getView().findViewById(R.id.online_tab);
        NetTab.until(() -> categories.getTabCount() == 2);
        assertEquals("Series", categories.getTabAt(1).getText().toString());
        AiqiyiFragment home = homePage(online);

        // a category tile opens its album list: 24 a page, the next page at the end, none past the last
        home.getView().findViewById(R.id.c1layout).performClick();
        AlbumListActivity albums = NetTab.next(home.getActivity(), AlbumListActivity.class);
        assertEquals("Comedy", ((TextView) albums.findViewById(R.id.title)).getText().toString());
        PullToRefreshGridView grid = albums.findViewById(R.id.movie_gridview);
        NetTab.until(() -> grid.getRefreshableView().getAdapter().getCount() == 24);
        NetTab.scrollToEnd(grid);
        NetTab.until(() -> grid.getRefreshableView().getAdapter().getCount() == NetRoutes.ALBUMS);
        NetTab.scrollToEnd(grid);
        NetTab.until(() -> NetTab.requests("/openapi/iqiyi/album/") == 3);
        NetTab.idle();
        assertEquals(NetRoutes.ALBUMS, grid.getRefreshableView().getAdapter().getCount());
        assertEquals("Ocean 1", titles(grid.getRefreshableView()).get(0));

        // an album plays in the H5 player
        grid.getRefreshableView().performItemClick(null, 1, 1);
        Html5PlayActivity player = NetTab.next(albums, Html5PlayActivity.class);
        assertEquals(NetRoutes.page("h5/space-1.html"), shadowOf((android.webkit.WebView) player.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Space 1", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // search: the suggested keywords, then a keyword's results
        albums.findViewById(R.id.header_search).performClick();
        SearchActivity search = NetTab.next(albums, SearchActivity.class);
        ViewGroup words = search.findViewById(R.id.flowlayout);
        NetTab.until(() -> words.getChildCount() == 2);
        words.getChildAt(1).performClick();
        PullToRefreshGridView results = search.findViewById(R.id.movie_gridview);
        NetTab.until(() -> results.getRefreshableView().getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutList).getVisibility());
        assertEquals("1", ((TextView) search.findViewById(R.id.total)).getText().toString());
        assertEquals("[Space]", titles(results.getRefreshableView()).toString());
    }

    @Test
    public void anEmptySearchAsksForAKeywordAndAnUnmatchedOneFindsNothing() throws Exception {
        SearchActivity search = NetTab.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("web_domain", "iqiyi"));
        ((EditText) search.findViewById(R.id.editText1)).setText("   ");
        search.findViewById(R.id.button1).performClick();
        assertEquals(search.getString(R.string.search_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.layoutList).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutWords).getVisibility());
        NetTab.idle();
        assertEquals(0, NetTab.requests("/openapi/iqiyi/search/"));

        ((EditText) search.findViewById(R.id.editText1)).setText("volcano");
        search.findViewById(R.id.button1).performClick();
        TextView total = search.findViewById(R.id.total);
        NetTab.until(() -> "0".contentEquals(total.getText()));
        assertEquals(0, ((PullToRefreshGridView) search.findViewById(R.id.movie_gridview)).getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void offlineTheOnlinePageSaysSoAndRetriesWhenShownAgainAndAFailedFeedEndsTheRefresh() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NetFragment_new net = NetTab.open();
        OnlineVideoFragmentNew online = onlinePage(net);
        View noNet = online.getView().findViewById(R.id.no_net_layout);
        NetTab.until(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(online.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertEquals(0, NetTab.requests("/openapi/dynamic_web_code/"));

        // back online: the page asks again when it is shown again
        shadowOf(cm).setActiveNetworkInfo(network);
        TabLayout tabs = net.getView().findViewById(R.id.net_tab_layout);
        tabs.getTabAt(2).view.performClick();
        tabs.getTabAt(0).view.performClick();
        TabLayout categories = online.getView().findViewById(R.id.online_tab);
        NetTab.until(() -> categories.getTabCount() == 2);
        assertEquals(View.GONE, noNet.getVisibility());

        // an album feed that fails (a domain the server does not serve) ends the refresh with an empty list
        AlbumListActivity albums = NetTab.start(new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class)
                .putExtra("title", "Gone").putExtra("webdomain", "gone").putExtra("categoryID", "1"));
        PullToRefreshGridView grid = albums.findViewById(R.id.movie_gridview);
        NetTab.until(() -> NetTab.requests("/openapi/gone/album/") == 1 && !grid.isRefreshing());
        assertEquals(0, grid.getRefreshableView().getAdapter().getCount());
    }
}
