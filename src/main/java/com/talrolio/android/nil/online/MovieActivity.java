package com.talrolio.android.nil.online;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.RecommendData;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.online.fragment.ChannelXingyuefangVideos;
import com.talrolio.android.nil.online.fragment.Edu24oLEducation;
import com.talrolio.android.nil.online.fragment.KoolearnEducation;
import com.talrolio.android.nil.online.fragment.MovieFragment;
import com.talrolio.android.nil.online.fragment.WishTVMovieFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.MoviesItemService;
import com.talrolio.android.nil.online.util.NetUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MovieActivity extends FragmentActivity {

	protected static String TAG = " MovieActivity";
	public static final String recommendMovieUrl = "http://www.player.example/data/m_json/movie.json";
	public static final String recommendMovieUrl_new = "http://www.player.example/data/m_json/movie_new.json";
	
	private int curCategoryId = 0;
	private int curPage = 1;
	private int totalPage = 1;
	private int childrenCount = 0;

	private String pkName;
	private String pkClass;

	private String actionClass ;

	private ArrayList<RecommendData> mCategoryList = new ArrayList<RecommendData>();
	private CategoryTask mCategoryTask;
	private MoviesItemService mMoviesItemService;

	private ImageView back;
	private ImageView search;

	protected ProgressBar loadingView;

	private HorizontalScrollView mHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;// 用来放fragment
	private View mLayout;
	private View mTopBarlayout;
	private int columnSelectIndex = 0; // 当前选中的栏目
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 用来放fragment

	RelativeLayout online_layout;
	
	boolean isKuGouClick = false;
	boolean isMemeClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, " onCreate");
		Intent intent = getIntent();
		pkName = intent.getStringExtra("packName");
		pkClass = intent.getStringExtra("packClass");
		actionClass = intent.getStringExtra("actionClass");

		setContentView(R.layout.online_activity_main);
		mScreenWidth = Global.getWindowsWidth(this);
		// Each tab is a quarter of the screen width, so four tabs are visible at once; for
		// example, 1080 px gives 270 px tabs, and further tabs scroll sideways.
		mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
		mMoviesItemService = new MoviesItemService(this);
		initview();
		mCategoryTask = new CategoryTask();
		// The task always fetches recommendMovieUrl_new itself; doInBackground does not read the
		// URL passed here.
		mCategoryTask.execute(recommendMovieUrl_new);

		mLayout = findViewById(R.id.layout);
		mTopBarlayout = findViewById(R.id.title_bar);
	}

	

	public void initview() {
		Log.i(TAG, " initview");
		online_layout = (RelativeLayout) findViewById(R.id.online_layout);
		
		online_layout.setBackgroundColor(getResources().getColor(R.color.white));
		loadingView = (ProgressBar) findViewById(R.id.movie_loading);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		search = (ImageView) findViewById(R.id.search);
		// Search stays hidden until an AiqiyiFragment page becomes current, which also stores that
		// page's web_domain in the tag read on click.
		search.setVisibility(View.GONE);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_search = new Intent(MovieActivity.this, SearchActivity.class);
				intent_search.putExtra("web_domain", v.getTag().toString());
				startActivity(intent_search);
			}
		});

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.column_scrollview);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	protected void showLoad() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoad() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Loads the category list off the UI thread. It returns null; the outcome is handed over
	 * through mCategoryList, which onPostExecute reads.
	 */
	public class CategoryTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			showLoad();
		}

		@Override
		protected String doInBackground(String... arg0) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String jsonData = "";
			if (NetUtil.checkNet(MovieActivity.this)) {
				try {
					// Any fetch failure leaves jsonData empty, and the cached list is then used
					// below.
					jsonData = (new HttpPost()).httpGet(recommendMovieUrl_new, 0);
				} catch (Exception e) {
					e.printStackTrace();
					jsonData = "";
				}
				if (jsonData != null && jsonData.length() > 0) {
					getCategoryList(jsonData);
					// The old cache for this category is deleted before the fresh list is added, so
					// the offline branch reads only the latest list.
					mMoviesItemService.deleteAll(curCategoryId, 0);
					mMoviesItemService.add(mCategoryList, 0);
				} else {
					mCategoryList = mMoviesItemService.list(curCategoryId, totalPage, curPage, childrenCount, 0);
				}
			} else {
				// Offline, the list comes from the cache using the current paging fields, which
				// start as category 0, page 1 of 1.
				mCategoryList = mMoviesItemService.list(curCategoryId, totalPage, curPage, childrenCount, 0);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			hideLoad();
			// An empty list shows the no-network toast only when offline; an empty online response
			// shows nothing.
			if (mCategoryList.size() > 0) {
				setChangelView();
			} else {
				if (!NetUtil.checkNet(MovieActivity.this)) {
					Toast.makeText(MovieActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}

	}

	/**
	 * Tabs must exist before selectTab reads them by index, and the pager needs its adapter before
	 * a page is selected.
	 */
	private void setChangelView() {
		initTabColumn();
		initFragment();
		selectTab(columnSelectIndex);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Old tabs are removed first so that child index i always matches category index i, which
		// the listeners rely on.
		mRadioGroup_content.removeAllViews();
		int count = mCategoryList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				// The column is a plain TextView: the _new layout (online_movie_category_item is the live tabs' LinearLayout).
				TextView columnTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.online_movie_category_item_new, null);
				columnTextView.setId(i);
				columnTextView.setText(mCategoryList.get(i).getAppName());
				columnTextView.setTextColor(getResources().getColor(R.color.translucent_white));
				columnTextView.setFocusable(true);
				if (columnSelectIndex == i) {
					columnTextView.setSelected(true);
					columnTextView.setTextColor(getResources().getColor(R.color.white));
				}
				columnTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tab's index is found by scanning the children for the clicked view;
						// this inner i shadows the loop variable above.
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							TextView tabView = (TextView) mRadioGroup_content.getChildAt(i);
							if (tabView != v) {
								tabView.setSelected(false);
								tabView.setTextColor(getResources().getColor(R.color.translucent_white));
							} else {
								columnSelectIndex = i;
								tabView.setSelected(true);
								tabView.setTextColor(getResources().getColor(R.color.white));
								String type = mViewPager.getCurrentItem() == i ? mCategoryList.get(i).getType() : "";
								if (type.equals("kugou")) {
									countKugou(true);
								} else if (type.equals("memeShow")) {
									countMeme(true);
								}
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				// Focus changes run the same selection as a click, so moving focus onto a tab
				// selects it and turns the pager.
				columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							return;
						}
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							TextView tabView = (TextView) mRadioGroup_content.getChildAt(i);
							if (tabView != v) {
								tabView.setSelected(false);
								tabView.setTextColor(getResources().getColor(R.color.translucent_white));
							} else {
								columnSelectIndex = i;
								tabView.setSelected(true);
								tabView.setTextColor(getResources().getColor(R.color.white));
								String type = mViewPager.getCurrentItem() == i ? mCategoryList.get(i).getType() : "";
								if (type.equals("kugou")) {
									countKugou(true);
								} else if (type.equals("memeShow")) {
									countMeme(true);
								}
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				mRadioGroup_content.addView(columnTextView, i, params);
			}
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int position) {

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(position);
			int width = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// This scroll offset centers the tab on screen; for example, left 540, width 270 and
			// screen 1080 give 540 + 135 - 540 = 135.
			int x = l + width / 2 - mScreenWidth / 2;
			mHorizontalScrollView.smoothScrollTo(x, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == position) {
				ischeck = true;
				checkView.setTextColor(getResources().getColor(R.color.white));
			} else {
				ischeck = false;
				checkView.setTextColor(getResources().getColor(R.color.translucent_white));
			}
			checkView.setSelected(ischeck);
		}
		
		// A start event for kugou or memeShow is posted on every selection, including the first
		// one made by setChangelView.
		String type = mCategoryList.get(position).getType();
		if (type.equals("kugou")) {
			countKugou(true);
		} else if (type.equals("memeShow")) {
			countMeme(true);
		}
	}

	private void initFragment() {
		// Clearing first keeps a second load from appending to the previous pages.
		fragments.clear();// 清空
		for (int i = 0; i < mCategoryList.size(); i++) {
			Bundle data = new Bundle();
			// Only the movie page receives this bundle; the other pages get their values through
			// fields.
			data.putInt("id", i);
			data.putSerializable("category", mCategoryList.get(i));
			String type = mCategoryList.get(i).getType();
			if (type.equals("movie")) {
				MovieFragment newfragment = MovieFragment.getInstance();
				newfragment.pkName = pkName;
				newfragment.pkClass = pkClass;
				newfragment.setArguments(data);
				fragments.add(newfragment);
			} else if (type.equals("koolearn")) {
				KoolearnEducation newfragment = KoolearnEducation.getInstance();
				newfragment.pkName = pkName;
				newfragment.pkClass = pkClass;
				fragments.add(newfragment);
			} else if (type.equals("\u661f\u6708\u574a")) {
				ChannelXingyuefangVideos fragment = ChannelXingyuefangVideos.getInstance();
				fragment.pkClass = pkClass;
				fragments.add(fragment);
			} else if (type.equals("edu24ol")) {
				Edu24oLEducation newfragment = Edu24oLEducation.getInstance();
				newfragment.pkName = pkName;
				newfragment.pkClass = pkClass;
				fragments.add(newfragment);
			} else if (type.equals("kugou") || type.equals("memeShow")) {
				// an empty page keeps page and tab indices aligned
				fragments.add(new Fragment());
			} else if (type.equals("wishTV")) {
				WishTVMovieFragment newfragment = WishTVMovieFragment.getInstance();
				newfragment.pkClass = pkClass;
				fragments.add(newfragment);
			} else if (type.equals("mobo_online")) {
				AiqiyiFragment newfragment = AiqiyiFragment.getInstance(mCategoryList.get(i).web_domain);
				fragments.add(newfragment);
			} else {
				// an empty page keeps page and tab indices aligned
				fragments.add(new Fragment());
			}
		}
		OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		// Page 0 is shown without onPageSelected firing, so the search button is set up here for
		// the first page.
		if (fragments.size() > 0) {
		    Fragment fragment = fragments.get(0);
		    if(fragment instanceof AiqiyiFragment) {
    			search.setVisibility(View.VISIBLE);
    			search.setTag(((AiqiyiFragment)fragment).web_domain);
		    } else {
		        search.setVisibility(View.GONE);
		    }
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			columnSelectIndex = position;
			mViewPager.setCurrentItem(position);
			selectTab(position);
			Fragment fragment = fragments.get(position);
			if(fragment instanceof AiqiyiFragment) {
				search.setVisibility(View.VISIBLE);
				search.setTag(((AiqiyiFragment)fragment).web_domain);
			} else {
				search.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Replaces the list object outright; the caller caches and displays whatever this returns.
	 */
	private void getCategoryList(String jsonData) {

		mCategoryList = GetJsonData.getCategory(jsonData);
	}

	/**
	 * Posts the click count only on start, then reflectively calls actionStart(Context, String) on
	 * the class named by the "actionClass" extra. The call only works if that method is static,
	 * because the receiver is a plain Object. Any failure, including a null class name, is
	 * silently ignored.
	 */
	public void countKugou(boolean isStart) {
		if(isStart) {
			UmengCustomEventStatistics.postEvent(this, "KuGouClickCount");
		}
		String eventName = isStart?"start_kugou":"stop_kugou";
		try {
			Class actionClass = Class.forName(this.actionClass);
			Method method = actionClass.getMethod("actionStart", Context.class, String.class);
			Object actionObject = new Object();
			method.invoke(actionObject, this, eventName);
		} catch (Exception e) {
		}
	}

	/**
	 * Same reflective call as countKugou, with the meme event names.
	 */
	public void countMeme(boolean isStart) {
		if(isStart) {
			UmengCustomEventStatistics.postEvent(this, "MeMeClickCount");
		}
		String eventName = isStart?"start_meme":"stop_meme";
		try {
			Class actionClass = Class.forName(this.actionClass);
			Method method = actionClass.getMethod("actionStart", Context.class, String.class);
			Object actionObject = new Object();
			method.invoke(actionObject, this, eventName);
		} catch (Exception e) {
		}
	}

	public void startKugou() {
	}

	public void startMeme() {
	}

	/**
	 * With one category this closes the activity. Otherwise it moves to the next tab, or to the
	 * previous one from the last tab; for example, with 3 tabs, index 2 goes to 1.
	 */
	public void changeView() {
		if (mCategoryList.size() > 0) {
			if (mCategoryList.size() == 1) {
				this.finish();
				return;
			}
			if (columnSelectIndex + 1 < mCategoryList.size()) {
				columnSelectIndex++;
				mViewPager.setCurrentItem(columnSelectIndex);
				selectTab(columnSelectIndex);
			} else if (columnSelectIndex - 1 > -1 && columnSelectIndex - 1 < mCategoryList.size()) {
				columnSelectIndex--;
				mViewPager.setCurrentItem(columnSelectIndex);
				selectTab(columnSelectIndex);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		if (mCategoryTask != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the views are
			// not built after destruction.
			mCategoryTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.i(TAG, " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(TAG, " onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(TAG, " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i(TAG, " onStop");
		super.onStop();
		// Leaving the screen while the kugou tab is current sends the matching stop event;
		// columnSelectIndex must still be within the list.
		if (mCategoryList != null && mCategoryList.size() > 0) {
			String type = mCategoryList.get(columnSelectIndex).type;
			if (type.equals("kugou")) {
				countKugou(false);
			}
		}
	}
}
