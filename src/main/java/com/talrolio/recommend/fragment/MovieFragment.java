package com.talrolio.recommend.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.talrolio.recommend.R;
import com.talrolio.recommend.adapter.MovieAdapter;
import com.talrolio.recommend.entity.RecommendData;
import com.talrolio.recommend.util.GetJsonData;
import com.talrolio.recommend.util.Global;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.recommend.util.MoviesItemService;
import com.talrolio.recommend.util.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * Grid of one category's items. Each page is cached through MoviesItemService, and page URLs come
 * from the category's next-level URL.
 */
public class MovieFragment extends Fragment {

    private static final String TAG = "MovieFragment";
    Activity activity;

    private int category_id;
    private RecommendData category;

    private View rootView;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView freshListView;
    private MovieAdapter mMovieAdapter;
    private ArrayList<RecommendData> mMovies = new ArrayList<RecommendData>();
    private LineMovieTask mLineMovieTask;
    private MoviesItemService mMoviesItemService;

    /**
     * 3 columns on phones, 4 when Global.isPad is true; the adapter gets the same count.
     */
    public int gridColumns = 3;

    public String pkName;
    public String pkClass;

    private boolean isRefresh = false;
    private int curPage = 1;

    public static MovieFragment getInstance() {
        MovieFragment f = new MovieFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, " onCreate");
        Bundle args = getArguments();
        // Without arguments category_id is 0 and category is null; then neither listener starts a
        // task and the grid stays empty.
        category_id = (args != null) ? args.getInt("id", 0) : 0;
        category = (args != null) ? (RecommendData) args.getSerializable("category") : null;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // Created here because it needs the Activity; onCreateView runs after onAttach, so the
        // task can use it.
        mMoviesItemService = new MoviesItemService(activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, " onCreateView");
        initUI(inflater, container);
        initData();

        return rootView;
    }

    public void initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.movie_fragment_layout, null);

        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.movie_gridview);
        // pull排序的item不启用
        pullToRefreshGridView.setShowIndicator(false);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
        freshListView = pullToRefreshGridView.getRefreshableView();
        freshListView.setVerticalScrollBarEnabled(true);

        if (Global.isPad(getActivity())) {
            gridColumns = 4;
        }
        freshListView.setNumColumns(gridColumns);

        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");
                pullToRefreshGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");

                // A pull goes back to page 1 and marks a refresh, so the task skips the cache
                // first and rewrites it.
                isRefresh = true;
                curPage = 1;
                if (category != null && !category.equals("")) {
                    if (mLineMovieTask != null && mLineMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
                        pullToRefreshGridView.onRefreshComplete();
                        mLineMovieTask.cancel(true);
                    }
                    mLineMovieTask = new LineMovieTask();
                    mLineMovieTask.execute(getNextLevelUrl(category.getNextLevelUrl(), curPage));
                }
            }
        });

        pullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // curPage grows on every reach of the end, even past totalPage. With totalPage 3,
                // the fourth reach runs nothing in the background, and mMovies still holds page 3,
                // so the "all loaded" toast shows.
                isRefresh = false;
                curPage++;
                if (category != null && !category.equals("")) {
                    if (mLineMovieTask != null && mLineMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
                        pullToRefreshGridView.onRefreshComplete();
                        mLineMovieTask.cancel(true);
                    }

                    mLineMovieTask = new LineMovieTask();
                    mLineMovieTask.execute(getNextLevelUrl(category.getNextLevelUrl(),
                            curPage));
                }
            }
        });

        if (mMovieAdapter == null) {
            mMovieAdapter = new MovieAdapter(activity, mMovies);
            mMovieAdapter.setColumns(gridColumns);
            mMovieAdapter.setComponent(pkClass, pkName);
            if (category != null && !category.equals("") && category.heightWidthScale > 0) {
                mMovieAdapter.setHeightWidthScale(category.heightWidthScale);
            }
        }
        pullToRefreshGridView.setAdapter(mMovieAdapter);
    }

    private void initData() {
        Log.i(TAG, " initData");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshGridView.setRefreshing(true);

            }
        }, 500);

    }

    private void getMovieList(String json,
                              int moviesType) {
        mMovies = GetJsonData.getMovie(json, moviesType);
    }

    // 根据页码生成对应的URL
    public String getNextLevelUrl(String url,
                                  int page) {

        // Replaces every "_1.json". For example, "list_1.json" with page 3 gives "list_3.json"; a
        // URL without "_1.json" comes back unchanged.
        String pageUrl = url.replace("_1.json", "_" + page + ".json");

        return pageUrl;
    }

    public class LineMovieTask extends AsyncTask<String, Integer, String> {
        //运行在UI线程中，在调用doInBackground()之前执行
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
        }

        //后台运行的方法，可以运行非UI线程，可以执行耗时的方法
        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, " doInBackground");
            String json = "";
            // Results are parsed and stored only if category_id is unchanged since the task began.
            int lastCategoryId = category_id;
            // category must be non-null here; both listeners start the task only when it is.
            if (curPage <= category.totalPage) {
                if (!isRefresh) {
                    // A normal load tries the cache first and goes to the network only when the
                    // cache has nothing. Page 1 clears the category cache before storing.
                    mMovies = mMoviesItemService.list(category_id, category.totalPage, curPage,
                            category.childrenCount, 1);
                    if (mMovies == null || mMovies.size() == 0) {
                        // 本地无缓存时从网络获取
                        if (NetUtil.checkNet(activity)) {
                            try {
                                HttpPost httPost = new HttpPost();
                                // On failure json stays "" and nothing is parsed or stored.
                                json = httPost.httpGet(params[0], 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (lastCategoryId == category_id && json != null && json.length() > 0) {
                                getMovieList(json, category_id);
                                if (curPage == 1) {
                                    mMoviesItemService.deleteAll(category_id, 1);
                                }
                                mMoviesItemService.add(mMovies, 1);
                            }
                        }
                    }
                } else {
                    if (NetUtil.checkNet(activity)) {
                        // Cleared on the background thread so later loads take the cache path
                        // again.
                        isRefresh = false;
                        try {
                            HttpPost httPost = new HttpPost();
                            json = httPost.httpGet(params[0], 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (json == null || json.length() == 0) {
                            // A failed request falls back to the cached page, as when offline.
                            mMovies = mMoviesItemService.list(category_id, category.totalPage, curPage,
                                    category.childrenCount, 1);
                        } else if (lastCategoryId == category_id) {
                            getMovieList(json, category_id);
                            // A refresh wipes the whole category cache and keeps only the freshly
                            // fetched page.
                            mMoviesItemService.deleteAll(category_id, 1);
                            mMoviesItemService.add(mMovies, 1);
                        }
                    } else {// 没有网络连接
                        // When offline, a refresh falls back to whatever is cached for this page.
                        mMovies = mMoviesItemService.list(category_id, category.totalPage, curPage,
                                category.childrenCount, 1);
                    }
                }
            }
            return null;
        }

        //运行在ui线程中，在调用publishProgress时触发，执行时间由系统控制
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        //运行在UI线程中，后台的计算结构传递个当前方法，可以利用返回数据来进行一些UI操作
        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called" + "数据");

            // Any empty result shows the "network not connected" toast, whatever the cause. Page 1
            // clears the adapter before adding, so a refresh replaces the grid.
            if (mMovies != null && mMovies.size() > 0) {
                if (curPage <= category.totalPage) {
                    if (curPage == 1) {
                        mMovieAdapter.restore();
                    }
                    mMovieAdapter.addNewsItem(mMovies);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "数据全部加载完毕", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "网络未连接", Toast.LENGTH_LONG).show();
            }
            pullToRefreshGridView.onRefreshComplete();

        }

        //任务被取消时调用
        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
            super.onCancelled();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
