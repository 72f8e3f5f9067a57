package com.talrolio.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.recommend.entity.RecommendData;
import com.talrolio.recommend.fragment.AiqiyiFragment;
import com.talrolio.recommend.fragment.ChannelXingyuefangVideos;
import com.talrolio.recommend.fragment.Edu24oLEducation;
import com.talrolio.recommend.fragment.KoolearnEducation;
import com.talrolio.recommend.fragment.MovieFragment;
import com.talrolio.recommend.fragment.WishTVMovieFragment;
import com.talrolio.recommend.util.GetJsonData;
import com.talrolio.recommend.util.Global;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.recommend.util.MoviesItemService;
import com.talrolio.recommend.util.NetUtil;
import com.kugou.fanxing.core.FanxingManager;
import com.kugou.fanxing.core.common.base.BaseActivity;
import com.kugou.fanxing.modul.mainframe.ui.n;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MovieActivity extends BaseActivity implements Animator.AnimatorListener {
	protected static String TAG = " MovieActivity";
	public static final String recommendMovieUrl_new = "http://www.videoapp.example/recommend/data/m_json/movie_new.json";
	public static final String recommendMovieUrl = "http://www.videoapp.example/recommend/data/m_json/movie.json";
	RelativeLayout online_layout;
	private HorizontalScrollView mHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;

	private int curCategoryId = 0;
	private int curPage = 1; // 当前页
	private int totalPage = 1; // 总页数
	private int childrenCount = 0;
	private ArrayList<RecommendData> mCategoryList = new ArrayList<RecommendData>();
	private ImageView back, search;
	private CategoryTask mCategoryTask;
	protected ProgressBar loadingView;
	private int columnSelectIndex = 0;
	private View mLayout;
	private View mTopBarlayout;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private MoviesItemService mMoviesItemService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, " onCreate");
		Intent intent = getIntent();
		pkName = intent.getStringExtra("packName");
		pkClass = intent.getStringExtra("packClass");
		actionClass = intent.getStringExtra("actionClass");
		setContentView(R.layout.online_activity_main);
		mScreenWidth = Global.getWindowsWidth(this);
		// Tabs are a quarter of the screen wide, so four fit at once. Example: a width of 1080
		// gives 270.
		mItemWidth = mScreenWidth / 4;
		mMoviesItemService = new MoviesItemService(this);
		initview();
		mCategoryTask = new CategoryTask();
		mCategoryTask.execute(recommendMovieUrl_new);
		mLayout = findViewById(R.id.layout);
		mTopBarlayout = findViewById(R.id.title_bar);
	}

	public void initview() {
		Log.i(TAG, " initview");
		online_layout = (RelativeLayout) findViewById(R.id.online_layout);
		online_layout.setBackgroundColor(getResources().getColor(
				R.color.white));
		loadingView = (ProgressBar) findViewById(R.id.movie_loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MovieActivity.this.finish();
			}
		});
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MovieActivity.this,
						SearchActivity.class);
				// The tag holds the web_domain of the current page. It is set in initFragment or
				// onPageSelected whenever the button is made visible.
				intent.putExtra("web_domain", v.getTag().toString());
				startActivity(intent);
			}
		});
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.column_scrollview);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	/**
	 * Tabs must exist before selectTab, because selectTab reads the tab views.
	 */
	private void setChangelView() {
		initTabColumn();
		initFragment();
		selectTab(columnSelectIndex);
	}

	private void initTabColumn() {
		// Cleared first so that rebuilding the tabs does not append to the old ones.
		mRadioGroup_content.removeAllViews();
		if (mCategoryList.size() > 0) {
			for (int i = 0; i < mCategoryList.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
				TextView columnTextView = (TextView) LayoutInflater.from(this)
						.inflate(R.layout.online_movie_category_item, null);
				// View ids equal list positions. Each child is added at index i, so child index,
				// tab id and category index agree.
				columnTextView.setId(i);
				columnTextView.setText(mCategoryList.get(i).getAppName());
				columnTextView.setTextColor(getResources().getColor(
						R.color.translucent_white));
				columnTextView.setFocusable(true);
				if (columnSelectIndex == i) {
					columnTextView.setSelected(true);
					columnTextView
							.setTextColor(getResources().getColor(R.color.white));
				}
				columnTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							TextView tabView = (TextView) mRadioGroup_content
									.getChildAt(i);
							if (tabView != v) {
								tabView.setSelected(false);
								tabView.setTextColor(getResources().getColor(
										R.color.translucent_white));
							} else {
								// The tab is identified by its child index. That index is also its
								// category and page position.
								columnSelectIndex = i;
								tabView.setSelected(true);
								tabView.setTextColor(getResources().getColor(
										R.color.white));
								String type = mCategoryList.get(i).getType();
								if (type.equals("kugou"))
									countKugou(true);
								else if (type.equals("memeShow"))
									countMeme(true);
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
							TextView tabView = (TextView) mRadioGroup_content
									.getChildAt(i);
							if (tabView != v) {
								tabView.setSelected(false);
								tabView.setTextColor(getResources().getColor(
										R.color.translucent_white));
							} else {
								columnSelectIndex = i;
								tabView.setSelected(true);
								tabView.setTextColor(getResources().getColor(
										R.color.white));
								String type = mCategoryList.get(i).getType();
								if (type.equals("kugou"))
									countKugou(true);
								else if (type.equals("memeShow"))
									countMeme(true);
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
	private void selectTab(int tab_postion) {
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView checkView = (TextView) mRadioGroup_content
					.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scrolls so the tab's centre sits at the screen centre. Example: screen 1080, tab
			// width 270, left 1350 gives x = 135 + 1350 - 540 = 945.
			int x = width / 2 + left - (mScreenWidth / 2);
			mHorizontalScrollView.smoothScrollTo(x, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				checkView.setTextColor(getResources().getColor(R.color.white));
			} else {
				ischeck = false;
				checkView.setTextColor(getResources().getColor(
						R.color.translucent_white));
			}
			checkView.setSelected(ischeck);
		}
		// tab_postion must be a valid index into mCategoryList. Every call path passes a tab index
		// taken from that list.
		String type = mCategoryList.get(tab_postion).getType();
		if (type.equals("kugou"))
			countKugou(true);
		else if (type.equals("memeShow"))
			countMeme(true);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int postion) {
			// The index is stored before selectTab, so onStop and changeView see the page the user
			// is on.
			columnSelectIndex = postion;
			mViewPager.setCurrentItem(postion);
			selectTab(postion);
			Fragment f = fragments.get(postion);
			if (f instanceof AiqiyiFragment) {
				search.setVisibility(View.VISIBLE);
				search.setTag(((AiqiyiFragment) f).web_domain);
			} else {
				search.setVisibility(View.GONE);
			}
		}
	};
	private boolean mIsTitleHide = false;
	private boolean mIsAnim = false;
	private float lastX = 0;
	private float lastY = 0;
	private boolean isDown = false;
	private boolean isUp = false;

	/**
	 * 初始化Fragment
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private void initFragment() {
		fragments.clear();
		// Page i lines up with tab i only while every category type matches one of these branches.
		// Only the "movie" page receives the data bundle.
		for (int i = 0; i < mCategoryList.size(); i++) {
			Bundle data = new Bundle();
			// "id" is the list position, and "category" is the entry itself.
			data.putInt("id", i);
			data.putSerializable("category", mCategoryList.get(i));
			String type = mCategoryList.get(i).getType();
			if (type.equals("movie")) {
				MovieFragment moviefragment = MovieFragment.getInstance();
				moviefragment.pkName = pkName;
				moviefragment.pkClass = pkClass;
				moviefragment.setArguments(data);
				fragments.add(moviefragment);
			} else if (type.equals("koolearn")) {
				KoolearnEducation mKoolearnEducation = KoolearnEducation
						.getInstance();
				mKoolearnEducation.pkName = pkName;
				mKoolearnEducation.pkClass = pkClass;
				fragments.add(mKoolearnEducation);
			} else if (type.equals("星月坊")) {
				ChannelXingyuefangVideos mChannelXingyuefangVideos = ChannelXingyuefangVideos
						.getInstance();
				mChannelXingyuefangVideos.pkClass = pkClass;
				fragments.add(mChannelXingyuefangVideos);
			} else if (type.equals("edu24ol")) {
				Edu24oLEducation mEdu24oLEducation = Edu24oLEducation
						.getInstance();
				mEdu24oLEducation.pkName = pkName;
				mEdu24oLEducation.pkClass = pkClass;
				fragments.add(mEdu24oLEducation);
			} else if (type.equals("kugou")) {
				// The "kugou" type gets a fresh instance each time. The other types come from
				// their getInstance.
				fragments.add(new n());
			} else if (type.equals("wishTV")) {
				WishTVMovieFragment mWishTVMovieFragment = WishTVMovieFragment
						.getInstance();
				mWishTVMovieFragment.pkClass = pkClass;
				fragments.add(mWishTVMovieFragment);
			} else if (type.equals("mobo_online")) {
				AiqiyiFragment aiqiyiFragment = AiqiyiFragment
						.getInstance(mCategoryList.get(i).web_domain);
				fragments.add(aiqiyiFragment);
			} else if (type.equals("memeShow")) {
				// an empty page keeps page and tab indices aligned
				fragments.add(new Fragment());
			}
		}
		OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		// The page-change listener does not run for the initial page, so the search button state
		// for page 0 is set here.
		if (fragments.size() > 0) {
			Fragment f = fragments.get(0);
			if (f instanceof AiqiyiFragment) {
				search.setVisibility(View.VISIBLE);
				search.setTag(((AiqiyiFragment) f).web_domain);
			} else {
				search.setVisibility(View.GONE);
			}
		}
	}

	private void getCategoryList(String result) {
		mCategoryList = GetJsonData.getCategory(result);
	}

	/**
	 * 分类信息异步加载
	 * 
	 */
	public class CategoryTask extends
			AsyncTask<String, Integer, String> {

		/** 工作线程执行前调用，用来做一些准备工作 **/
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			showLoad();
		}

		/** 将要在工作线程中执行的工作都放在这个方法中 **/
		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String result = "";
			// With a network connection a non-empty fetched list replaces the cached copy for
			// category 0. Otherwise the list is read back from the cache.
			if (NetUtil.checkNet(MovieActivity.this)) {
				try {
					String httpResult = new HttpPost().httpGet(
							recommendMovieUrl_new, 0);
					result = httpResult;
				} catch (Exception e) {
					e.printStackTrace();
				}
				getCategoryList(result);
				if (mCategoryList.size() > 0) {
					mMoviesItemService.deleteAll(curCategoryId, 0);
					mMoviesItemService.add(mCategoryList, 0);
				} else {
					mCategoryList = mMoviesItemService.list(
							curCategoryId, totalPage, curPage, childrenCount, 0);
				}
			} else {
				mCategoryList = mMoviesItemService.list(
						curCategoryId, totalPage, curPage, childrenCount, 0);
			}
			// The result is carried in mCategoryList rather than the return value. onPostExecute
			// reads it on the UI thread.
			return null;
		}

		/**
		 * 在调用publishProgress时调用 此方法在ui线程中执行，可以对UI空间进行设置
		 **/
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		/**
		 * doInBackground(Params... params)
		 * 方法执行后的返回值会传递至此，在ui线程中执行，可以对ui空间进行设置
		 **/
		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			hideLoad();
			// Entries of a type without a page are dropped so tabs and pages stay aligned.
			for (int i = mCategoryList.size() - 1; i >= 0; i--) {
				if (!isKnownType(mCategoryList.get(i).getType()))
					mCategoryList.remove(i);
			}
			// An empty list builds no tabs or pages and only shows the toast.
			if (mCategoryList.size() > 0) {
				setChangelView();
			} else {
				Toast.makeText(getApplicationContext(), "网络未连接",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 此方法在ui线程中执行
		 **/
		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	private static boolean isKnownType(String type) {
		return type.equals("movie") || type.equals("koolearn")
				|| type.equals("星月坊") || type.equals("edu24ol")
				|| type.equals("kugou") || type.equals("wishTV")
				|| type.equals("mobo_online") || type.equals("memeShow");
	}

	protected void showLoad() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoad() {
		loadingView.setVisibility(View.GONE);
	}

	private String actionClass, pkName, pkClass;

	/**
	 * flag true logs the click event and sends "start_kugou". flag false sends "stop_kugou" only.
	 */
	public void countKugou(boolean flag) {
		String actionKey = "start_kugou";
		if (flag)
			MobclickAgent.onEvent(this, "KuGouClickCount");
		else
			actionKey = "stop_kugou";
		try {
			// actionClass comes from the "actionClass" extra. Any failure is swallowed, including
			// a missing extra or a missing method. The stat call is then skipped silently.
			Class<?> clz = Class.forName(actionClass);
			Method actionStart = clz.getMethod("actionStart",
					new Class[] { Context.class, String.class });
			// The receiver is ignored only for a static method. actionStart must be a static
			// (Context, String) method on actionClass.
			actionStart.invoke(new Object(), this, actionKey);
		} catch (Exception ex) {
		}
	}

	public void countMeme(boolean flag) {
		String actionKey = "start_meme";
		if (flag)
			MobclickAgent.onEvent(this, "MeMeClickCount");
		else
			actionKey = "stop_meme";
		try {
			Class<?> clz = Class.forName(actionClass);
			Method actionStart = clz.getMethod("actionStart",
					new Class[] { Context.class, String.class });
			actionStart.invoke(new Object(), this, actionKey);
		} catch (Exception ex) {
		}
	}

	boolean isKuGouClick = false;
	boolean isMemeClick = false;

	public void startKugou() {
		isKuGouClick = true;
		MobclickAgent.onEvent(this, "KuGouClickCount");
		try {
			Class<?> clz = Class.forName(actionClass);
			Method actionStart = clz.getMethod("actionStart",
					new Class[] { Context.class, String.class });
			actionStart.invoke(new Object(), this, "start_kugou");
		} catch (Exception ex) {
		}
		FanxingManager.goMainUi(this);
	}

	public void startMeme() {
	}

	/**
	 * With a single category the screen closes. Otherwise it moves to the next tab, or to the
	 * previous one when already on the last.
	 */
	public void changeView() {
		if (mCategoryList.size() > 0) {
			if (mCategoryList.size() == 1) {
				finish();
			} else {
				if ((columnSelectIndex + 1) < mCategoryList.size()) {
					columnSelectIndex = columnSelectIndex + 1;
					mViewPager.setCurrentItem(columnSelectIndex);
					selectTab(columnSelectIndex);
				} else {
					if ((columnSelectIndex - 1) > -1
							&& (columnSelectIndex - 1) < mCategoryList.size()) {
						columnSelectIndex = columnSelectIndex - 1;
						mViewPager.setCurrentItem(columnSelectIndex);
						selectTab(columnSelectIndex);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		if (mCategoryTask != null) {
			// After cancel, onPostExecute is not called, so a finished activity's views are not
			// touched.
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
		if (mCategoryList != null && mCategoryList.size() > 0)
			if (mCategoryList.get(columnSelectIndex).type.equals("kugou"))
				countKugou(false);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		dispathTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Watches every touch before the views get it and always returns false. A mostly vertical drag
	 * of more than 8 px in X-less-than-8 terms hides or shows the title bar. Example: a move of
	 * dX=3, dY=12 upward while the bar is shown starts the hide animation.
	 */
	private boolean dispathTouchEvent(MotionEvent event) {
		if (!mIsAnim) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				float dY = Math.abs(y - lastY);
				float dX = Math.abs(x - lastX);
				boolean down = y > lastY;
				lastY = y;
				lastX = x;
				// isUp fires only while the bar is shown and the finger moves up. isDown fires
				// only while the bar is hidden and the finger moves down. So at most one of them
				// is true.
				isUp = dX < 8 && dY > 8 && !mIsTitleHide && !down;
				isDown = dX < 8 && dY > 8 && mIsTitleHide && down;
				if (isUp) {
					ObjectAnimator anima = ObjectAnimator.ofFloat(mLayout,
							"translationY",
							new float[] { 0, -mTopBarlayout.getHeight() });
					anima.setInterpolator(new AccelerateDecelerateInterpolator());
					anima.setDuration(200);
					anima.start();
					// Only this animator carries the listener, so onAnimationEnd runs once per
					// hide or show. That call clears mIsAnim.
					anima.addListener(this);
					ObjectAnimator animo = ObjectAnimator.ofFloat(mViewPager,
							"translationY",
							new float[] { 0, -mTopBarlayout.getHeight() });
					animo.setInterpolator(new AccelerateDecelerateInterpolator());
					animo.setDuration(200);
					animo.start();
					// Passes the bar height, so the pager's bottom margin becomes minus that
					// height while it is shifted up by the same amount.
					setMarginTop(mTopBarlayout.getHeight());
				} else {
					// neither a hide nor a show gesture: leave the title state unchanged
					if (!isDown)
						break;
					ObjectAnimator anima = ObjectAnimator.ofFloat(mLayout,
							"translationY",
							new float[] { -mTopBarlayout.getHeight(), 0 });
					anima.setDuration(200);
					anima.setInterpolator(new AccelerateDecelerateInterpolator());
					anima.start();
					anima.addListener(this);
					ObjectAnimator animo = ObjectAnimator.ofFloat(mViewPager,
							"translationY",
							new float[] { -mTopBarlayout.getHeight(), 0 });
					animo.setDuration(200);
					animo.setInterpolator(new AccelerateDecelerateInterpolator());
					animo.start();
				}
				// Reached only after one of the two animations started. mIsAnim then blocks
				// further gesture handling until onAnimationEnd.
				mIsTitleHide = !mIsTitleHide;
				mIsAnim = true;
				break;
			}
		}
		return false;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// isDown is not rewritten while mIsAnim is true, so it still names the gesture that
		// started this animation. The margin is reset only after a show.
		if (isDown) {
			setMarginTop(0);
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}

	/**
	 * Writes bottomMargin, not a top margin, set to the negative of the argument. 0 restores the
	 * layout.
	 */
	public void setMarginTop(int margin) {
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mViewPager
				.getLayoutParams();
		layoutParam.bottomMargin = -margin;
		mViewPager.setLayoutParams(layoutParam);
	}
}
