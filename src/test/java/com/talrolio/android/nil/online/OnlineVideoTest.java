package com.talrolio.android.nil.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.NetRoutes;
import standin.server.StandInServer;

/** Issue 8, job 2: online video from the Net tab: categories, a paged album list, keyword search and the H5 player. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {
    @Before
    public void setUp() throws Exception {
        NetTab.freshInstall();
    }

    static OnlineVideoFragmentNew onlinePage(NetFragment_new net) {
        return (OnlineVideoFragmentNew) net.getParentFragmentManager().getFragments().stream()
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
}
