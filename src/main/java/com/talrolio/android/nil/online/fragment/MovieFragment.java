package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.MovieAdapter;
import com.talrolio.android.nil.online.entity.RecommendData;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.MoviesItemService;
import com.talrolio.android.nil.online.util.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * Paged grid for one category. Pages come from the network or the MoviesItemService cache, loaded
 * by LineMovieTask.
 */
public class MovieFragment extends Fragment {

	Activity activity;
	private GridView freshListView;
	private PullToRefreshGridView pullToRefreshGridView;
	private MovieAdapter mMovieAdapter;
	private LineMovieTask mLineMovieTask;
	private ArrayList<RecommendData> mMovies = new ArrayList<RecommendData>();
	private MoviesItemService mMoviesItemService;
	private View rootView;
	private boolean isRefresh = false;
	private int category_id;
	private int curPage = 1;
	private static final String TAG = "MovieFragment";
	public String pkClass, pkName;

	public static MovieFragment getInstance() {
		return new MovieFragment();
	}

	private RecommendData category;
	public int gridColumns = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, " onCreate");
		Bundle args = getArguments();
		// Without arguments, category_id is 0 and category is null. The refresh and scroll
		// listeners then never start a task.
		this.category_id = (args != null ? args.getInt("id", 0) : 0);
		this.category = (args != null ? (RecommendData) args
				.getSerializable("category") : null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		mMoviesItemService = new MoviesItemService(activity);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, " onCreateView");
		initUI(inflater, container);
		initData();
		return rootView;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		rootView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.movie_fragment_layout, null);
		pullToRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.movie_gridview);
		pullToRefreshGridView.setShowIndicator(false);
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		freshListView = pullToRefreshGridView.getRefreshableView();
		freshListView.setVerticalScrollBarEnabled(true);

		// The column count is fixed here, before the adapter is built, so setColumns below gets
		// it.
		if (Global.isPad(getActivity())) {
			gridColumns = 4;
			freshListView.setNumColumns(gridColumns);
		} else {
			freshListView.setNumColumns(gridColumns);
		}

		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						pullToRefreshGridView.getLoadingLayoutProxy(true,
								false).setPullLabel("下拉刷新");
						pullToRefreshGridView.getLoadingLayoutProxy(true,
								false).setRefreshingLabel("刷新中...");
						pullToRefreshGridView.getLoadingLayoutProxy(true,
								false).setReleaseLabel("松开刷新");
						// A refresh restarts at page 1, and isRefresh makes the task go to the
						// network rather than the cache first.
						isRefresh = true;
						curPage = 1;
						if (category != null && !category.equals("")) {
							// Both listeners share mLineMovieTask, so an unfinished load is
							// cancelled before a new one starts.
							if (mLineMovieTask != null
									&& mLineMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
								pullToRefreshGridView.onRefreshComplete();
								mLineMovieTask.cancel(true);
							}
							mLineMovieTask = new LineMovieTask();
							mLineMovieTask.execute(getNextLevelUrl(
									category.getNextLevelUrl(), curPage));
						}
					}

				});
		pullToRefreshGridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						isRefresh = false;
						// The page advances before the task checks it. With totalPage 3, scrolling
						// after page 3 asks for page 4. The task returns early, mMovies still
						// holds page 3, and onPostExecute shows the "all loaded" toast.
						curPage = curPage + 1;
						if (category != null && !category.equals("")) {
							if (mLineMovieTask != null
									&& mLineMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
								pullToRefreshGridView.onRefreshComplete();
								mLineMovieTask.cancel(true);
							}
							mLineMovieTask = new LineMovieTask();
							mLineMovieTask.execute(getNextLevelUrl(
									category.getNextLevelUrl(), curPage));
						}
					}
				});
		if (this.mMovieAdapter == null) {
			mMovieAdapter = new MovieAdapter(activity, mMovies);
			mMovieAdapter.setColumns(gridColumns);
			mMovieAdapter.setComponent(pkClass, pkName);

			// The scale is applied only when it is positive; otherwise the adapter keeps its
			// default.
			if (category != null && !category.equals("") && category.heightWidthScale > 0.0d) {
				mMovieAdapter.setHeightWidthScale(category.heightWidthScale);
			}
		}
		pullToRefreshGridView.setAdapter(mMovieAdapter);
	}

	private void initData() {// 加载movieList
		Log.i(TAG, " initData");
		// After 500 ms, setRefreshing(true) triggers onRefresh, so the first load is a page-1
		// network refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshGridView.setRefreshing(true);
			}
		}, 500);
	}

	private void getMovieList(String response, int childrenId) {
		// Replaces mMovies with the parsed page; the adapter receives it through addNewsItem.
		mMovies = GetJsonData.getMovie(response, childrenId);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public class LineMovieTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, " doInBackground");
			int childrenId = category_id;
			String response = "";
			String url = params[0];
			// Past the last page, mMovies is left untouched.
			if (curPage > category.totalPage)
				return null;
			// Scrolling reads the cache first and goes to the network only when the cache is
			// empty. A page-1 fetch clears the category's cached entries before adding.
			if (!isRefresh) {

				// get cached data
				mMovies = mMoviesItemService.list(category_id,
						category.totalPage, curPage, category.childrenCount,
						1);

				if (mMovies == null || mMovies.size() == 0) {

					if (NetUtil.checkNet(activity)) {
						try {
							// If the request throws, response stays "" and nothing is parsed or
							// stored.
							response = new HttpPost().httpGet(url, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (childrenId == category_id && response != null
								&& response.length() > 0) {
							getMovieList(response, category_id);
							if (curPage == 1)
								mMoviesItemService.deleteAll(category_id,
										1);
							mMoviesItemService.add(mMovies, 1);
						}
					}
				}
			} else {

				if (NetUtil.checkNet(activity)) {

					// Cleared only when the network is available. Offline, the flag stays set and
					// the cache is read instead.
					isRefresh = false;
					try {
						response = new HttpPost().httpGet(url, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (childrenId == category_id && response != null
							&& response.length() > 0) {
						getMovieList(response, category_id);
						// A refresh replaces every cached entry for this category with the fresh
						// page.
						mMoviesItemService
								.deleteAll(category_id, 1);
						mMoviesItemService.add(mMovies, 1);
					} else {
						mMovies = mMoviesItemService.list(category_id,
								category.totalPage, curPage,
								category.childrenCount, 1);
					}
				} else {// get cached data
					mMovies = mMoviesItemService.list(category_id,
							category.totalPage, curPage,
							category.childrenCount, 1);
				}
			}

			// The result is unused; the outcome is carried in mMovies.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called" + "数据");

			if (mMovies.size() > 0) {
				if (curPage <= category.totalPage) {
					// Page 1 clears the adapter before adding, and later pages are appended. An
					// empty result with the network up shows nothing.
					if (curPage == 1)
						mMovieAdapter.restore();
					mMovieAdapter.addNewsItem(mMovies);
				} else {
					Toast.makeText(activity.getApplicationContext(), "数据全部加载完毕",
							Toast.LENGTH_SHORT).show();
				}
			} else if (!NetUtil.checkNet(activity)) {
				Toast.makeText(activity.getApplicationContext(),
						R.string.no_net, Toast.LENGTH_SHORT).show();
			}

			// Runs on every outcome, so the pull indicator never stays spinning after a completed
			// task.
			pullToRefreshGridView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
			super.onCancelled();
		}

	}

	public String getNextLevelUrl(String nextLevelUrl, int curPage) {
		// Page N replaces "_1.json" with "_N.json": "list_1.json" with page 3 gives "list_3.json".
		// A URL without "_1.json" comes back unchanged.
		String url = nextLevelUrl.replace("_1.json", "_" + curPage + ".json");
		return url;
	}

}
