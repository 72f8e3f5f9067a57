package com.talrolio.android.nil.online;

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

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.SearchMovieAdapter;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.entity.SearchKeywordsWraper;
import com.talrolio.android.nil.online.netinterface.AiqiyiMovieInterfaces;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.online.view.XCFlowLayout;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen. It shows suggested keywords first, then swaps to a paged result grid once a
 * search runs.
 */
public class SearchActivity extends BaseActivity   {
	
    List<String> data =new ArrayList<String>();
	EditText searchInput;
	Button search;
	
	private ArrayList<AiqiyiData> mMovies = new ArrayList<AiqiyiData>();
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView freshListView;
	private SearchMovieAdapter mMovieAdapter;
	/**
	 * 每页的容量
	 */
	public static final int pageSize = 24;
	/**
	 * 列表显示的列数
	 */
	public int gridColumns = 1;
	/**
	 * 是否为刷新,列表显示
	 */
	private boolean isRefresh = false;
	
	private int curPage =1;
	private boolean isLoading = false;
	private int requestSeq = 0;
	TextView total;
	View listLayout,searchwordsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_search);
		listLayout=findViewById(R.id.layoutList);
		searchwordsLayout=findViewById(R.id.layoutWords);
		total=(TextView)findViewById(R.id.total);
		// The results area stays hidden until the first search; search() shows it and removes the
		// keyword area.
		listLayout.setVisibility(View.INVISIBLE);
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		searchInput=(EditText) findViewById(R.id.editText1);
		search=(Button)findViewById(R.id.button1);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				search();
			}
		});
		initUI();
		getSearchKeyData();
	}
	/**
	 * This holds the last submitted query. loadData reads it, not the input box, so later pages
	 * keep the submitted query even if the text is edited.
	 */
	String keywords="";
	/**
	 * Input that is empty after trimming shows a tip and returns with both layouts unchanged.
	 */
	void search(){
		keywords=searchInput.getText().toString().trim();
		if(keywords.length()==0){
			Toast.makeText(SearchActivity.this, R.string.search_tips, Toast.LENGTH_LONG).show();
			return;
		}
		// peekDecorView can return null, and then the keyboard is left alone.
		View view = getWindow().peekDecorView();
		if (view != null) {            
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);           
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);       
          
        }
		listLayout.setVisibility(View.VISIBLE);
		searchwordsLayout.setVisibility(View.GONE);
		// The adapter gets the query before the refresh starts.
		mMovieAdapter.keyWords = keywords;
		// Starting the refresh runs the onRefresh listener below, and when a refresh is already
		// running the same reset is done here; either way page 1 replaces the old results.
		if (pullToRefreshGridView.isRefreshing()) {
			isRefresh = true;
			curPage = 1;
			loadData();
		} else {
			pullToRefreshGridView.setRefreshing(true);
		}
	}
	public void initUI(){
		this.pullToRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.movie_gridview);
		this.pullToRefreshGridView.setShowIndicator(false);
		this.pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.pullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		this.freshListView = this.pullToRefreshGridView.getRefreshableView();
		this.freshListView.setVerticalScrollBarEnabled(true);
		this.freshListView.setNumColumns(gridColumns);
		
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh( PullToRefreshBase<GridView> refreshView) {
				// 值定义为 true 来显示“下拉刷新”，并使标签可见
				pullToRefreshGridView.getLoadingLayoutProxy(true, false) .setPullLabel("下拉刷新");
				// 值定义为 true 来显示刷新时出现的“刷新中...”，并使标签可见
				pullToRefreshGridView.getLoadingLayoutProxy(true, false)  .setRefreshingLabel("刷新中...");
				// 值定义为 true 来显示松开时出现的“松开刷新”，并使标签可见
				pullToRefreshGridView.getLoadingLayoutProxy(true, false) .setReleaseLabel("松开刷新");
				
				// isRefresh makes onSuccess replace the list rather than append to it.
				isRefresh = true;
				curPage = 1;
				loadData();
			}
		});
		pullToRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() { 
				// The page number advances before the request, and the results are appended. It
				// does nothing while an earlier load has not returned.
				if (isLoading) {
					return;
				}
				isRefresh = false;
				curPage++;
				loadData();
			}
		});
		if(null==mMovieAdapter){
			// 1.3363636363636364 is the fallback when the intent carries no "heightWidthScale"
			// extra.
			mMovieAdapter = new SearchMovieAdapter(this, mMovies, getIntent().getDoubleExtra("heightWidthScale",1.3363636363636364));
			mMovieAdapter.setColumns(gridColumns);
		}
		pullToRefreshGridView.setAdapter(mMovieAdapter);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				// The position indexes mMovies directly, because the adapter was built on this
				// same list.
				AiqiyiData aiqiyiData = mMovies.get(position);
				Intent intent = new Intent(SearchActivity.this, Html5PlayActivity.class);
				intent.putExtra("albumName", aiqiyiData.title);
				intent.putExtra("html5PlayUrl", aiqiyiData.h5playerurl);
				SearchActivity.this.startActivity(intent);
			}
		});
 }
	void loadData(){
		   final int seq = ++requestSeq;
		   isLoading = true;
		   AiqiyiMovieInterfaces.getSearchVideos(getIntent().getStringExtra("web_domain"),keywords, pageSize+"", curPage+"", new OnJsonSuccessReturnListener() {
						@Override
						public void onSuccess(Object result) {
							if (seq != requestSeq) {
								return;
							}
							isLoading = false;
							AiqiyiDataWraper wraper=(AiqiyiDataWraper)result;
							// Shows the server's total result count, not how many items are
							// loaded.
							total.setText(""+wraper.results_sum);
							if (isRefresh) {
								mMovies.clear();
								
							}
							mMovies.addAll(wraper.data);
							mMovieAdapter.notifyDataSetChanged();
							// The refresh indicator is stopped on both success and network
							// failure.
							pullToRefreshGridView.onRefreshComplete();
						}
						@Override
						public void onNetworkFail(Throwable throwable, String responseMsg) {
							super.onNetworkFail(throwable, responseMsg);
							if (seq != requestSeq) {
								return;
							}
							isLoading = false;
							if (!isRefresh)
								curPage--;
							pullToRefreshGridView.onRefreshComplete();
						}
					});
   }
	
	/**
	 * Loads keyword suggestions and adds one clickable label per keyword to the flow layout.
	 * Existing labels are not removed, and only onCreate calls this.
	 */
	void getSearchKeyData(){
		   AiqiyiMovieInterfaces.getSearchKeys(getIntent().getStringExtra("web_domain"), new OnJsonSuccessReturnListener() {
						@Override
						public void onSuccess(Object result) {
							SearchKeywordsWraper wraper=(SearchKeywordsWraper)result;
							data.clear();
							data.addAll(wraper.data);
							
							  int margin =getResources().getDimensionPixelOffset(R.dimen.search_margin);
	  						  int mb_bottom =getResources().getDimensionPixelOffset(R.dimen.search_m_b);
	  						  XCFlowLayout flowLayout= (XCFlowLayout) findViewById(R.id.flowlayout);
	  						  // One params object is shared by all labels: side margins on both
	  						  // sides, no top margin, and a bottom gap.
	  						  ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
	  									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  							lp.leftMargin = margin;
	  							lp.rightMargin = margin;
	  							lp.topMargin = 0;
	  							lp.bottomMargin = mb_bottom;
	  							LayoutInflater inflater =LayoutInflater.from(SearchActivity.this);
	  							  for(int i=0;i<data.size();i++){
	  								  TextView v=(TextView) inflater.inflate(R.layout.search_item,null);
	  								v.setText(data.get(i));
	  								v.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View keywordView) {
											// A tapped keyword goes into the input and follows the
											// same path as the search button.
											searchInput.setText(((TextView)keywordView).getText());
											search();
										}
									});
	  								  flowLayout.addView(v, lp);
	  							  }
						}
						@Override
						public void onNetworkFail(Throwable throwable, String responseMsg) {
							super.onNetworkFail(throwable, responseMsg);
						}
					});
 }
}
