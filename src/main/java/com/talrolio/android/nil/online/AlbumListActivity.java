package com.talrolio.android.nil.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.AiqiyiMovieAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * Paged grid of AiqiyiData items. It reads the intent extras "title", "webdomain", "categoryID"
 * and "heightWidthScale".
 */
public class AlbumListActivity extends BaseActivity {
    private AiqiyiMovieAdapter mMovieAdapter;
    private ArrayList<AiqiyiData> mMovies = new ArrayList<>();
    public static final int pageSize = 24;
    public int gridColumns = 3;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView freshListView;
    private boolean isRefresh = false;
    private boolean isLoading = false;
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        initUI();
        // Showing the refresh state after 500 ms fires onRefresh. The first page is therefore
        // loaded through the same path as a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshGridView.setRefreshing(true);
            }
        }, 500);
    }

    public void initUI() {
        pullToRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.movie_gridview);
        pullToRefreshGridView.setShowIndicator(false);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
        freshListView = pullToRefreshGridView.getRefreshableView();
        freshListView.setVerticalScrollBarEnabled(true);
        freshListView.setNumColumns(gridColumns);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
                // A refresh restarts at page 1 and marks the next result to replace the list
                // rather than extend it.
                isRefresh = true;
                curPage = 1;
                loadData();
            }
        });

        pullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each time the last item becomes visible, the next page is requested and
                // appended, unless a load is already pending. curPage advances before the
                // request and steps back if it fails.
                if (isLoading)
                    return;
                isRefresh = false;
                curPage++;
                loadData();
            }
        });

        if (mMovieAdapter == null) {
            // This default applies only when the caller passes no heightWidthScale.
            mMovieAdapter = new AiqiyiMovieAdapter(this, mMovies, getIntent().getDoubleExtra("heightWidthScale", 1.3363636363636364));
            mMovieAdapter.setColumns(gridColumns);
        }
        pullToRefreshGridView.setAdapter(mMovieAdapter);

        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mMovies directly, because the adapter is built on the same
                // list.
                AiqiyiData data = mMovies.get(position);
                Intent intent = new Intent(AlbumListActivity.this, Html5PlayActivity.class);
                intent.putExtra("albumName", data.title);
                intent.putExtra("html5PlayUrl", data.h5playerurl);

                AlbumListActivity.this.startActivity(intent);

            }
        });
        findViewById(R.id.header_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumListActivity.this, SearchActivity.class);
                // The domain is passed on under the key "web_domain", while this activity reads it
                // as "webdomain".
                intent.putExtra("web_domain", AlbumListActivity.this.getIntent().getStringExtra("webdomain"));
                AlbumListActivity.this.startActivity(intent);
            }
        });

    }

    void loadData() {
        // pageSize and curPage are sent as strings, with pages counted from 1.
        isLoading = true;
        final boolean refresh = isRefresh;
        final int page = curPage;
        AiqiyiMovieInterfaces.getAVideos(getIntent().getStringExtra("webdomain"), getIntent().getStringExtra("categoryID"), pageSize+"", curPage + "", new OnJsonSuccessReturnListener() {
            @Override
            public void onSuccess(Object result) {
                AiqiyiDataWraper dataWraper = (AiqiyiDataWraper) result;
                // The old items are cleared only when the response arrives, so they stay visible
                // during the load.
                isLoading = false;
                if (refresh)
                    mMovies.clear();
                mMovies.addAll(dataWraper.data);
                mMovieAdapter.notifyDataSetChanged();
                pullToRefreshGridView.onRefreshComplete();
            }

            @Override
            public void onNetworkFail(Throwable throwable, String errorMsg) {
                super.onNetworkFail(throwable, errorMsg);
                // On failure the spinner stops and the list is left unchanged.
                isLoading = false;
                if (!refresh && page == curPage)
                    curPage--;
                pullToRefreshGridView.onRefreshComplete();

            }
        });
    }
}
