package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.news.data.DataNews;
import com.talrolio.android.nil.sec.news.ui.NewsDetailActivity;
import com.talrolio.android.nil.sec.news.ui.NewsHomeFragment;
import com.talrolio.android.nil.sec.news.ui.NewsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * News. Nothing in the app shows the news home (NewsHomeFragment is called by nothing), so the
 * test puts it in a plain host screen, as a tab would.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends CommunityTestBase {

    @Test
    public void categoriesTheListOfOneAndAnArticle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsHomeFragment home = NewsHomeFragment.newInstance(null, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.setUserVisibleHint(true);

        // the categories, as tabs
        TabLayout tabs = home.getView().findViewById(R.id.home_tab);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("Technology", tabs.getTabAt(0).getText().toString());
        assertEquals("Travel", tabs.getTabAt(2).getText().toString());

        // the first category's list
        ViewPager pager = home.getView().findViewById(R.id.home_content_pager);
        await(() -> page(home, pager, 0) != null && page(home, pager, 0).getAdapter() != null
                && page(home, pager, 0).getAdapter().getItemCount() == 2);
        RecyclerView list = page(home, pager, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("A faster home network", ((TextView) row.findViewById(R.id.news_title)).getText().toString());

        // an article
        row.performClick();
        Intent open = started(host, NewsDetailActivity.class);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("A faster home network", ((TextView) detail.findViewById(R.id.header_title)).getText().toString());
        WebView web = detail.findViewById(R.id.news_detail_web);
        assertEquals(StandInServer.start() + "/bd/news/article?category=Technology&id=technology2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aDownloadFromTheArticleGoesToTheInstallerOnlyWhenItIsAPackage() {
        String base = StandInServer.start();
        StandInServer.route("bd/news/app.apk", (b, q) -> new byte[]{1, 2, 3});
        java.io.File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // as on a phone, Download lies inside the shared storage that the app's file provider serves
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        DataNews news = new DataNews();
        news.title = "An article";
        news.clk_url = base + "/bd/news/article?category=Travel&id=travel1";
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("data", news)).setup().get();
        DownloadListener download = shadowOf((WebView) detail.findViewById(R.id.news_detail_web)).getDownloadListener();

        // a page, then a package: downloads run one after the other
        download.onDownloadStart(news.clk_url, "", "", "text/html", 0);
        download.onDownloadStart(base + "/bd/news/app.apk", "", "", "application/vnd.android.package-archive", 3);
        Intent[] install = new Intent[1];
        await(() -> install[0] != null || (install[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("app.apk", install[0].getData().getLastPathSegment());
    }

    /** The list of the pager's page at a position, once the pager has made it. */
    static RecyclerView page(Fragment home, ViewPager pager, int position) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment && f.getView() != null
                    && f.getArguments() != null && pager.getAdapter() != null
                    && String.valueOf(pager.getAdapter().getPageTitle(position)).equals(f.getArguments().getString("param1"))) {
                return f.getView().findViewById(R.id.news_list);
            }
        }
        return null;
    }
}
