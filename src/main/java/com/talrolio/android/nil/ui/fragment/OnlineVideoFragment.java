package com.talrolio.android.nil.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.SearchActivity;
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

import java.util.ArrayList;

public class OnlineVideoFragment extends BaseFragment {

	protected static String TAG = " MovieActivity";
	public final static String recommendMovieUrl = "http://www.videoportal.example/data/m_json/movie.json";
	public final static String recommendMovieUrl_new = "http://www.videoportal.example/data/m_json/movie_new.json";
	private MoviesItemService mMoviesItemService;
	private int curCategoryId = 0;
	private int curPage = 1;
    private int totalPage = 1;
	private int childrenCount = 0;
	private ArrayList<RecommendData> mCategoryList  = new ArrayList<RecommendData>();

    private int columnSelectIndex = 0;
    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private LinearLayout search;
    private ViewPager mViewPager;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
	RelativeLayout online_layout ;
    private String pkName,pkClass,actionClass;
	View noNet;
    private CategoryTask mCategoryTask;
    protected boolean isVisible;
    protected ProgressBar loadingView;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// Tab index of each page, in page order.
	private ArrayList<Integer> pageTabs = new ArrayList<Integer>();

	public static OnlineVideoFragment newInstance(){
		OnlineVideoFragment instance = new OnlineVideoFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always true for instances from newInstance, which sets an empty Bundle. The fields then
		// stay null unless the caller adds these keys.
		if (getArguments() != null) {
			this.pkName = getArguments().getString("packName");
			this.pkClass = getArguments().getString("packClass");
			this.actionClass = getArguments().getString("actionClass");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_online_video, container, false);
		noNet = view.findViewById(R.id.no_net_layout);
        mScreenWidth = Global.getWindowsWidth(activity);
        // Sizes each tab to a quarter of the screen, so four tabs are visible at once. For
        // example, 1080 px gives 270 px tabs.
        mItemWidth = mScreenWidth / 4;
        // The service is created before the task starts because doInBackground uses it for both
        // the cache write and the offline read.
        mMoviesItemService = new MoviesItemService(activity);
		initview(view);
		mCategoryTask = new CategoryTask();
		mCategoryTask.execute(recommendMovieUrl_new);
		return view;
	}

	boolean hasNetWork = true;

	public void initview(View view) {
		Log.i(TAG, " initview");
		online_layout = (RelativeLayout) view.findViewById(R.id.online_layout);
		online_layout.setBackgroundColor(getResources().getColor(R.color.white));
		loadingView = (ProgressBar) view.findViewById(R.id.movie_loading);
		search = (LinearLayout) view.findViewById(R.id.search);
		search.setVisibility(View.GONE);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, SearchActivity.class);
				// The tag holds the web_domain of the AiqiyiFragment currently shown. Without it,
				// SearchActivity receives an empty domain.
				if(v.getTag() != null){
					it.putExtra("web_domain", v.getTag().toString());
				}else {
					it.putExtra("web_domain", "");
				}
				startActivity(it);
			}
		});
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.column_scrollview);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

	}



    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView() {
        // Order matters. Tabs must exist before selectTab reads its children, and the adapter must
        // be set before any setCurrentItem call.
        initTabColumn();
        initFragment();
        selectTab(columnSelectIndex);
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = mCategoryList.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            LayoutInflater mInflater = LayoutInflater.from(activity);
            TextView columnTextView = (TextView) mInflater.inflate(R.layout.online_movie_category_item_new, null);
            // The view id equals the category index, and the listeners below find the pressed tab
            // by its position in mRadioGroup_content.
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
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            localView.setTextColor(getResources().getColor(R.color.translucent_white));
                        } else {

                        	columnSelectIndex = i;
                        	localView.setSelected(true);
                        	localView.setTextColor(getResources().getColor(R.color.white));
							String type = mCategoryList.get(i).getType();
							if(type.equals("kugou")){
								countKugou(true);
							}else if (type.equals("memeShow")) {
								countMeme(true);
							}
                            int page = pageTabs.indexOf(i);
                            if (page >= 0) {
                                mViewPager.setCurrentItem(page);
                            }
                        }
                    }
                }
            });

            // Gaining focus does the same as a click, so moving focus across the tabs switches
            // pages and posts the kugou/meme counts.
            columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        return;
                    }
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            localView.setTextColor(getResources().getColor(R.color.translucent_white));
                        } else {

                        	columnSelectIndex = i;
                        	localView.setSelected(true);
                        	localView.setTextColor(getResources().getColor(R.color.white));
							String type = mCategoryList.get(i).getType();
							if(type.equals("kugou")){
								countKugou(true);
							}else if (type.equals("memeShow")) {
								countMeme(true);
							}
                            int page = pageTabs.indexOf(i);
                            if (page >= 0) {
                                mViewPager.setCurrentItem(page);
                            }
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i,params);
        }
    }


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab( int tab_postion) {
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
        	TextView
        	checkView = (TextView) mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scrolls so the tab's centre sits at the screen centre. For example, a 1080 px screen
            // with a 270 px tab at left 810 gives 810 + 135 - 540 = 405. The scroll view clamps
            // negative values to 0.
            int newScrollX = left + width / 2 - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(newScrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                ((TextView)checkView).setTextColor(getResources().getColor(R.color.white));
            } else {
                ischeck = false;
                ((TextView)checkView).setTextColor(getResources().getColor(R.color.translucent_white));
            }
            checkView.setSelected(ischeck);
        }
		// Runs on every selection, including the initial one from setChangelView, so opening on a
		// kugou or memeShow tab posts a count immediately.
		String type = mCategoryList.get(tab_postion).getType();
		if(type.equals("kugou")){
			countKugou(true);
		}else if (type.equals("memeShow")) {
			countMeme(true);
		}

    }


    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragments.clear();
        pageTabs.clear();
		// Pages are created only for the recognised types and never for "kugou", so the pager can
		// hold fewer pages than there are tabs. Tab indexes and page indexes then stop matching.
		int count = mCategoryList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putInt("id", i);
			data.putSerializable("category", mCategoryList.get(i));
			String type = mCategoryList.get(i).getType();
			if(type.equals("movie")){
				MovieFragment fragment = MovieFragment.getInstance();
				fragment.pkName = pkName;
				fragment.pkClass = pkClass;
				// Only the movie page receives the "id"/"category" bundle. The other pages get
				// just the package fields or, for mobo_online, the web domain.
				fragment.setArguments(data);
				fragments.add(fragment);
			}else if(type.equals("koolearn")){
				KoolearnEducation fragment = KoolearnEducation.getInstance();
				fragment.pkName = pkName;
				fragment.pkClass = pkClass;
				fragments.add(fragment);
			}else if(type.equals("星月坊")){
				ChannelXingyuefangVideos fragment = ChannelXingyuefangVideos.getInstance();
				fragment.pkClass = pkClass;
				fragments.add(fragment);
			}else if (type.equals("edu24ol")) {
				Edu24oLEducation fragment = Edu24oLEducation.getInstance();
				fragment.pkName = pkName;
				fragment.pkClass = pkClass;
				fragments.add(fragment);
			}else if(type.equals("kugou")){
				// kugou 类型不创建页面
			}else if(type.equals("wishTV")){
				WishTVMovieFragment fragment = WishTVMovieFragment.getInstance();
				fragment.pkClass = pkClass;
				fragments.add(fragment);
			}else if(type.equals("mobo_online")){
				AiqiyiFragment fragment = AiqiyiFragment.getInstance(mCategoryList.get(i).web_domain);
				fragments.add(fragment);
			}
			if (fragments.size() > pageTabs.size()) {
				pageTabs.add(i);
			}

		}
		OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.addOnPageChangeListener(pageListener);
		// The search bar follows the first page because the pager opens on page 0 and
		// onPageSelected does not fire for it.
		if(fragments.size() > 0 ){
			Fragment fragment = fragments.get(0);
			if (fragment instanceof  AiqiyiFragment) {
				search.setVisibility(View.VISIBLE);
				search.setTag(((AiqiyiFragment)fragment).web_domain);
			}else {
				search.setVisibility(View.GONE);
			}
		}
    }

    /**
     * ViewPage切换监听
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
        	// position is a page index; pageTabs maps it to its tab index.
        	columnSelectIndex = pageTabs.get(position);
        	mViewPager.setCurrentItem(position);
        	selectTab(columnSelectIndex);
			Fragment fragment = fragments.get(position);
			if (fragment instanceof  AiqiyiFragment) {
				((AiqiyiFragment)fragment).setPrentVisible(isVisible);
				search.setVisibility(View.VISIBLE);
				search.setTag(((AiqiyiFragment)fragment).web_domain);
			}else {
				search.setVisibility(View.GONE);
			}

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if (getUserVisibleHint()) {
    		isVisible = true;
    		// This retries only after a load that found no network, because hasNetWork stays true
    		// after a successful load.
    		if (!hasNetWork ) {
    			mCategoryTask = new CategoryTask();
    			mCategoryTask.execute(recommendMovieUrl_new);
    		}
    	}else {
    		isVisible = false;
    	}
    	// columnSelectIndex is a tab index; pageTabs gives its page, and a tab without a page is skipped.
    	try {
			int page = pageTabs.indexOf(columnSelectIndex);
			if (page >= 0) {
				Fragment fragment = fragments.get(page);
				if(fragment instanceof AiqiyiFragment){
					((AiqiyiFragment)fragment).setPrentVisible(isVisible, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CategoryTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			showLoad();
			noNet.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {

			Log.i(TAG, "doInBackground(Params... params) called");
			// hasNetWork is written on the background thread and read later in onPostExecute and
			// setUserVisibleHint.
			if (NetUtil.checkNet(activity)) {
				hasNetWork = true;
				String json = "";
				try {
					json = new HttpPost().httpGet(recommendMovieUrl_new, 0);
				} catch (Exception e) {
					e.printStackTrace();
					mCategoryList = mMoviesItemService.list(curCategoryId, totalPage,
							curPage, childrenCount, 0);
					return null;
				}

				getCategoryList(json);
				// The cache for curCategoryId is cleared and refilled with the list just parsed.
				// The cache is kept when the network check or the request fails.
				mMoviesItemService.deleteAll(curCategoryId, 0);
				mMoviesItemService.add(mCategoryList, 0);
			} else {
				hasNetWork = false;
				// The offline path reads the cached list, which onPostExecute then shows.
				mCategoryList = mMoviesItemService.list(curCategoryId, totalPage,
						curPage, childrenCount, 0);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {// 这里的result是异步任务线程的返回值
			Log.i(TAG, "onPostExecute(Result result) called");
			hideLoad();
			// When offline, a toast is shown with the cached list, or with the no-network view
			// when there is no cache. When online with an
			// empty list, the existing tabs and pages stay as they are.
			if (!hasNetWork) {
				Toast.makeText(activity, R.string.no_net,Toast.LENGTH_SHORT).show();
				if (mCategoryList.size() > 0) {
					setChangelView();
				} else {
					noNet.setVisibility(View.VISIBLE);
				}
				return;
			}
			if(mCategoryList.size() > 0){
				setChangelView();
			}
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}

	}

	/**
	 * Replaces the whole category list with whatever GetJsonData parses, so an empty response
	 * reaches this method and sets the list that is cached next.
	 */
	private void getCategoryList(String json) {
		mCategoryList = GetJsonData.getCategory(json);
	}

	protected void showLoad() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoad() {
		loadingView.setVisibility(View.GONE);
	}

	public  void countKugou(boolean action) {
		String method = "start_kugou";
		if (action) {
			UmengCustomEventStatistics.postEvent(activity, "KuGouClickCount");
		}else {
			method = "stop_kugou";
		}
		try {
			// actionClass comes only from the "packName"/"packClass"/"actionClass" arguments, and
			// newInstance sets none of them. Any failure here is swallowed, so the Umeng event
			// above is still posted: a missing class name, no static actionStart(Context, String),
			// or an exception inside it.
			Class<?> clazz = Class.forName(actionClass);
			// The receiver is a plain Object, so only a static actionStart can succeed.
			clazz
					.getMethod(
							"actionStart",
							Context.class,String.class).invoke(
									new Object(), activity,method);
		} catch (Exception e) {
		}
	}

	public  void countMeme(boolean action) {
		String method = "start_meme";
		if (action) {
			UmengCustomEventStatistics.postEvent(activity, "MeMeClickCount");
		}else {
			method = "stop_meme";
		}
		try {
			Class<?> clazz = Class.forName(actionClass);
			clazz
					.getMethod(
							"actionStart",
							Context.class,String.class).invoke(
									new Object(), activity,method);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		if (mCategoryTask != null) {
			// Passing true interrupts the background load. After cancel, onPostExecute is not
			// called, so it never touches views of a destroyed fragment.
			mCategoryTask.cancel(true);
		}
		super.onDestroy();

	}

}
