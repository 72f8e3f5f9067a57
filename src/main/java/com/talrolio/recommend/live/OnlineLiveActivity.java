package com.talrolio.recommend.live;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.R;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.OnlineLiveData;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.NetUtil;
import com.kugou.fanxing.core.FanxingManager;
import com.kugou.fanxing.core.common.base.BaseActivity;
import com.kugou.fanxing.modul.mainframe.ui.n;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Live channel screen. It loads a category list from a JSON URL in the background, then hands off
 * to another screen or, when no category hands off, shows the categories as tabs; it falls back to
 * a web page when no categories arrive.
 */
public class OnlineLiveActivity extends BaseActivity {
	protected static String TAG = " OnlineLiveActivity";
	private ImageView back;
	private String pkName, pkClass, actionClass;
	WebView webview;
	LinearLayout title_bar;
	RelativeLayout online_layout;
	private ImageView top_line;
	LinearLayout column_layout;
	protected ProgressBar loadingView;

	LinearLayout mRadioGroup_content;
	private HorizontalScrollView mHorizontalScrollView;
	private ViewPager mViewPager;

	private ArrayList<OnlineLiveData> mCategoryList = new ArrayList<OnlineLiveData>();

	private CategoryTask mCategoryTask;

	public static final String onlineLiveCategoryUrl = "http://player.example/update/online_live.json";

	private int columnSelectIndex = 0;

	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Keeps the tab row in step when the user swipes between pages.
	 */
	public androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			columnSelectIndex = position;
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, " onCreate");
		Intent intent = getIntent();
		pkName = intent.getStringExtra("packName");
		pkClass = intent.getStringExtra("packClass");
		// actionClass names the class whose static actionStart(Context, String) receives the
		// statistics calls. If it is absent, the reflective call fails and is skipped silently.
		actionClass = intent.getStringExtra("actionClass");

		setContentView(R.layout.live_activity_layout);

		mScreenWidth = Global.getWindowsWidth(this);
		// Three tabs fit across the screen by default, e.g. 1080 px gives 360 px tabs.
		// onPostExecute widens them when fewer than three categories come back.
		mItemWidth = mScreenWidth / 3;

		initview();
		mCategoryTask = new CategoryTask();
		// onPreExecute runs on the main thread first and touches the views, so initview must
		// already have run.
		mCategoryTask.execute(new String[] { onlineLiveCategoryUrl });

	}

	public void initview() {
		Log.i(TAG, " initview");

		online_layout = (RelativeLayout) findViewById(R.id.online_layout);
		online_layout.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		top_line = (ImageView) findViewById(R.id.top_line);
		column_layout = (LinearLayout) findViewById(R.id.column_layout);
		loadingView = (ProgressBar) findViewById(R.id.movie_loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.column_scrollview);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		webview = (WebView) findViewById(R.id.webview);
	}

	/**
	 * Counts the start, opens the manager's main UI and closes this screen.
	 */
	private void setChangelView() {
		countKugou(true);
		FanxingManager.goMainUi(OnlineLiveActivity.this);
		finish();
	}

	/**
	 * Each tab's id and child index equal its category index. The click handler relies on that
	 * order to map a view back to mCategoryList.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		if (mCategoryList.size() > 0) {
			for (int i = 0; i < mCategoryList.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

				TextView columnTextView = (TextView) LayoutInflater.from(
						OnlineLiveActivity.this).inflate(
						R.layout.live_category_item, null);

				columnTextView.setId(i);
				columnTextView.setText(mCategoryList.get(i).liveName);
				columnTextView.setTextColor(getResources().getColor(
						R.color.live_grey));
				if (columnSelectIndex == i) {
					columnTextView.setSelected(true);
					columnTextView.setTextColor(getResources().getColor(
							R.color.mobo_yellow));
				}
				columnTextView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

							TextView tabView = (TextView) mRadioGroup_content
									.getChildAt(i);
							if (tabView != v) {
								tabView.setSelected(false);
								tabView.setTextColor(getResources().getColor(
										R.color.live_grey));
							} else {
								// i is the child index of the clicked view, which equals the
								// category index.
								String type = mCategoryList.get(i).type;
								if (type.equals("kugou")) {
									countKugou(true);
								} else if (type.equals("memeShow")) {
									countMeme(true);
								}
								columnSelectIndex = i;
								tabView.setSelected(true);
								tabView.setTextColor(getResources().getColor(
										R.color.mobo_yellow));
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
				mRadioGroup_content.addView(columnTextView, i, params);
			}

		}

	}

	private void selectTab(int tab_postion) {

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView checkView = (TextView) mRadioGroup_content
					.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centres the tab on screen. For example, left 720, width 360 and screen 1080 give 720
			// + 180 - 540 = 360.
			int x = left + width / 2 - mScreenWidth / 2;
			mHorizontalScrollView.smoothScrollTo(x, 0);
		}

		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				checkView.setTextColor(getResources().getColor(
						R.color.mobo_yellow));
			} else {
				ischeck = false;
				checkView.setTextColor(getResources().getColor(
						R.color.live_grey));
			}
			checkView.setSelected(ischeck);
		}

		// A start is counted only for the two tracked types; other types are not counted.
		String type = mCategoryList.get(tab_postion).type;
		if (type.equals("kugou")) {
			countKugou(true);
		} else if (type.equals("memeShow")) {
			countMeme(true);
		}
	}

	private void initFragment() {
		fragments.clear();

		// Pages exist only for categories of the checked type. A page position therefore equals a
		// category index only when every category has that type.
		for (int i = 0; i < mCategoryList.size(); i++) {
			Bundle data = new Bundle();
			data.putInt("id", i);
			data.putSerializable("category", mCategoryList.get(i));

			if (mCategoryList.get(i).type.equals("kugou")) {
				n beauty = new n();
				fragments.add(beauty);
			}
		}
		OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	private void getCategoryList(String result) {
		mCategoryList = GetJsonData.getOnlineLiveCategory(result);
	}

	public class CategoryTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			showLoad();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String result = "";
			// Without a network nothing is fetched. onPostExecute then sees an empty list and
			// shows the offline toast.
			if (NetUtil.checkNet(OnlineLiveActivity.this)) {
				try {
					HttpPost post = new HttpPost();
					result = post.httpGet(
							OnlineLiveActivity.onlineLiveCategoryUrl, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even when the request threw; result then still holds its initial value.
				getCategoryList(result);
			}

			// The outcome is carried in mCategoryList, not in the return value, so onPostExecute
			// ignores its parameter.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			if (mCategoryList.size() > 0) {

				hideLoad();

				// Reached only with at least one category, so there is no division by zero. For
				// example, 2 categories on 1080 px give 540 px tabs.
				if (mCategoryList.size() < 3) {
					mItemWidth = mScreenWidth / mCategoryList.size();
				}

				for (int i = 0; i < mCategoryList.size(); i++) {
					OnlineLiveData mOnlineLiveData = mCategoryList.get(i);
					// Any category of this type hands off and finishes the activity.
					if (mOnlineLiveData.type.equals("kugou")) {
						setChangelView();
						return;
					}
				}
				// None hands off: the tab row and the pager are set up from the categories.
				initTabColumn();
				initFragment();
			} else {

				// Network is present but no categories arrived, so the remote-config web page is
				// shown instead.
				if (NetUtil.checkNet(OnlineLiveActivity.this)) {
					loadUrl();
				} else {
					hideLoad();
					Toast.makeText(getApplicationContext(), "网络未连接",
							Toast.LENGTH_LONG).show();
				}
			}

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	void loadUrl() {

		webview.setVisibility(View.VISIBLE);
		String url;
		Locale current = getResources().getConfiguration().locale;
		// Chinese locales use one config key; all others use the _en key.
		if (current.getLanguage().endsWith("zh")) {
			url = MobclickAgent.getConfigParams(OnlineLiveActivity.this,
					"beauty_show_overdue");
		} else {
			url = MobclickAgent.getConfigParams(OnlineLiveActivity.this,
					"beauty_show_overdue_en");
		}
		webview.loadUrl(url);
	}

	protected void showLoad() {
		title_bar.setVisibility(View.GONE);
		top_line.setVisibility(View.GONE);
		column_layout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the web view, so a fallback page disappears once the tabs are shown.
	 */
	protected void hideLoad() {
		title_bar.setVisibility(View.VISIBLE);
		top_line.setVisibility(View.VISIBLE);
		column_layout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		webview.setVisibility(View.GONE);
	}

	public void countKugou(boolean isStart) {
		String actionKey = "start_kugou";
		// When isStart is true, an analytics event is also logged. When false, only the key
		// switches to the stop action.
		if (isStart) {
			MobclickAgent.onEvent(this, "KuGouClickCount");
		} else {
			actionKey = "stop_kugou";
		}
		try {
			// 添加统计：反射调用统计类的静态方法actionStart
			Method actionStart = Class.forName(actionClass).getMethod("actionStart",
					Context.class, String.class);
			// The receiver is ignored for a static method. Any failure, including a null
			// actionClass, is swallowed, so statistics never interrupt the screen.
			actionStart.invoke(new Object(), this, actionKey);
		} catch (Exception e) {
		}
	}

	public void countMeme(boolean isStart) {
		String actionKey = "start_meme";
		if (isStart) {
			MobclickAgent.onEvent(this, "MeMeClickCount");
		} else {
			actionKey = "stop_meme";
		}
		try {
			// 添加统计：反射调用统计类的静态方法actionStart
			Method actionStart = Class.forName(actionClass).getMethod("actionStart",
					Context.class, String.class);
			// Same reflective call as countKugou, with the same silent failure.
			actionStart.invoke(new Object(), this, actionKey);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		// Cancelling keeps onPostExecute from running against a destroyed activity; onCancelled
		// runs instead.
		if (mCategoryTask != null) {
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

		if (mCategoryList != null && mCategoryList.size() > 0) {
			mCategoryList.get(columnSelectIndex).type.equals("kugou");
		}

		super.onStop();
	}

}
