package com.talrolio.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.adapter.SearchMovieAdapter;
import com.talrolio.recommend.entity.AiqiyiData;
import com.talrolio.recommend.entity.AiqiyiDataWraper;
import com.talrolio.recommend.entity.SearchKeywordsWraper;
import com.talrolio.recommend.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.recommend.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.recommend.view.XCFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱奇艺点播搜索
 * 
 */
public class SearchActivity extends Activity {

	EditText editText;

	private GridView freshListView;
	private PullToRefreshGridView pullToRefreshGridView;
	private SearchMovieAdapter mMovieAdapter;

	/**
	 * Page size sent with every search request, as a string; page numbers start at 1.
	 */
	public static final int pageSize = 24;
	private boolean isRefresh = false;
	private int requestGeneration = 0;
	/**
	 * Reset to 1 on pull-to-refresh and raised by one each time the last grid item becomes
	 * visible.
	 */
	private int curPage = 1;
	public int gridColumns = 1;
	View searchwordsLayout, listLayout;
	List<String> data = new ArrayList<String>();
	Button search;
	TextView total;
	private ArrayList<AiqiyiData> mMovies = new ArrayList<AiqiyiData>();
	String keywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		listLayout = findViewById(R.id.layoutList);
		searchwordsLayout = findViewById(R.id.layoutWords);
		total = (TextView) findViewById(R.id.total);
		// The result list stays hidden until the first search; until then only the suggested
		// keywords show.
		listLayout.setVisibility(View.INVISIBLE);


		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText = (EditText) findViewById(R.id.editText1);

		search = (Button) findViewById(R.id.button1);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});

		initUI();
		getSearchKeyData();
	}

	/**
	 * An empty or blank query only shows a toast and leaves both layouts as they are. Otherwise
	 * the keyboard is hidden, the results replace the keyword panel, and a refresh starts that
	 * reloads page 1.
	 */
	void search() {
		keywords = editText.getText().toString().trim();
		if (keywords.length() == 0) {
			Toast.makeText(SearchActivity.this, R.string.search_tips,
					Toast.LENGTH_LONG).show();
		} else {
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}
			listLayout.setVisibility(View.VISIBLE);
			searchwordsLayout.setVisibility(View.GONE);
			
			// Must be set before the refresh starts, so that the first page of rows is drawn with
			// this keyword highlighted.
			mMovieAdapter.keyWords = keywords;
			// Starting the refresh from code runs the onRefresh listener below, which resets the
			// page and calls loadData. While a refresh is already running, the same reset is done
			// here.
			if (pullToRefreshGridView.isRefreshing()) {
				isRefresh = true;
				requestGeneration++;
				curPage = 1;
				loadData();
			} else {
				pullToRefreshGridView.setRefreshing(true);
			}
		}
	}

	/**
	 * 初始化UI
	 * 
	 */
	public void initUI() {
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.movie_gridview);
		pullToRefreshGridView.setShowIndicator(false);
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		freshListView = pullToRefreshGridView.getRefreshableView();
		freshListView.setVerticalScrollBarEnabled(true);
		freshListView.setNumColumns(gridColumns);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setPullLabel("下拉刷新");
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel("刷新中...");
						pullToRefreshGridView.getLoadingLayoutProxy(true, false)
								.setReleaseLabel("松开刷新");
						// The next response replaces the list instead of appending to it.
						isRefresh = true;
						requestGeneration++;
						curPage = 1;
						loadData();
					}
				});
		pullToRefreshGridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Appends the next page. curPage moves forward before the request and
						// moves back if that request fails.
						// No page is appended while page 1 is being reloaded.
						if (pullToRefreshGridView.isRefreshing())
							return;
						isRefresh = false;
						curPage++;
						loadData();
					}
				});

		// The adapter is built only once. The scale comes from the launching intent, with about
		// 1.336 used when the extra is absent.
		if (mMovieAdapter == null) {
			mMovieAdapter = new SearchMovieAdapter(SearchActivity.this,
					mMovies, getIntent().getDoubleExtra("heightWidthScale",
							1.3363636363636364));
			mMovieAdapter.setColumns(gridColumns);
		}

		pullToRefreshGridView.setAdapter(mMovieAdapter);

		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes mMovies directly.
				AiqiyiData data = mMovies.get(position);
				Intent intent = new Intent(SearchActivity.this,
						Html5PlayActivity.class);
				intent.putExtra("albumName", data.title);
				intent.putExtra("html5PlayUrl", data.h5playerurl);
				startActivity(intent);
			}
		});

	}

	/***
	 * 
	 * 获取数据
	 * 
	 * @return void
	 */
	void loadData() {
		// Reads keywords and curPage at call time, so both must be updated before this call.
		final boolean refresh = isRefresh;
		final int page = curPage;
		final int generation = requestGeneration;
		AiqiyiMovieInterfaces.getSearchVideos(
				getIntent().getStringExtra("web_domain"), keywords, pageSize
						+ "", curPage + "",
				new OnJsonSuccessReturnListener() {

					@Override
					public void onSuccess(Object objDeserialized) {
						if (generation != requestGeneration) {
							return;
						}
						AiqiyiDataWraper data = (AiqiyiDataWraper) objDeserialized;
						// Shows the server's total hit count, not the number of rows loaded so
						// far.
						total.setText(data.results_sum+"");
						if (refresh) {
							mMovies.clear();
						}
						mMovies.addAll(data.data);
						mMovieAdapter.notifyDataSetChanged();
						// The refresh indicator is completed on both success and network failure,
						// so it never keeps spinning.
						pullToRefreshGridView.onRefreshComplete();
					}

					@Override
					public void onNetworkFail(Throwable error, String content) {
						super.onNetworkFail(error, content);
						if (!refresh && generation == requestGeneration) {
							curPage = page - 1;
						}
						pullToRefreshGridView.onRefreshComplete();
					}

				});
	}

	/**
	 * Fills the flow layout with one clickable chip per suggested keyword. Tapping a chip puts its
	 * text in the search box and runs search().
	 */
	void getSearchKeyData() {
		AiqiyiMovieInterfaces.getSearchKeys(
				getIntent().getStringExtra("web_domain"),
				new OnJsonSuccessReturnListener() {

					@Override
					public void onSuccess(Object objDeserialized) {
						SearchKeywordsWraper result = (SearchKeywordsWraper) objDeserialized;
						data.clear();
						data.addAll(result.data);
						
						int margin = getResources().getDimensionPixelOffset(R.dimen.search_margin);
						int marginB = getResources().getDimensionPixelOffset(R.dimen.search_m_b);
						
						
						XCFlowLayout mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
						// One LayoutParams instance is shared by every chip, so all chips get the
						// same side and bottom margins and no top margin.
						ViewGroup.MarginLayoutParams lp 
						= new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT);


            lp.leftMargin = margin;  
            lp.rightMargin = margin;  
            lp.topMargin = 0;  
            lp.bottomMargin = marginB;  
						LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
						for (int i=0;i<data.size();i++) {
							// Inflated without a parent, so the chip's size and margins come only
							// from lp in addView.
							TextView v = (TextView)inflater.inflate(R.layout.search_item, null);
							v.setText(data.get(i));
							v.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The text goes into the box first because search() reads and
									// trims the query from the EditText.
									editText.setText(((TextView)v).getText());
									search();
								}
							});
							mFlowLayout.addView(v,lp);
						} 
						
					}

					@Override
					public void onNetworkFail(Throwable error, String content) {
						super.onNetworkFail(error, content);
					}

				});
	}

}
