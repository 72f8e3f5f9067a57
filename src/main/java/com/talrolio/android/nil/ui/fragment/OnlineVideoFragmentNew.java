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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.SearchActivity;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.DataCategory;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.MoviesItemService;
import com.talrolio.android.nil.online.util.NetUtil;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OnlineVideoFragmentNew extends BaseFragment {

    protected static String TAG = " MovieActivity";

    private String pkName;
    private String pkClass;
    private String actionClass;

    // 服务器接口
    public static final String recommendMovieUrl_new = MoboNetUtil.onlineVideoAggregation;


    // ----------------- 视图相关
    RelativeLayout online_layout;
    protected ProgressBar loadingView;
    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    LinearLayout column_layout;

    private int curCategoryId = 0; // 当前展示的类型id
    private int curPage = 1; //当前展示的页码
    private int totalPage = 1;  // 总页码
    // 当前展示数据项
    private int childrenCount = 0;
    // -------------------分类相关
    private ArrayList<DataCategory.DataCategoryItem> mCategoryList = new ArrayList<DataCategory.DataCategoryItem>();

    private int columnSelectIndex = 0;  // 当前列的索引
    private int mScreenWidth = 0;   // 屏幕宽度
    private int mItemWidth = 0; // 单个条目宽度

    private DataCategory dataCategory;
    private MoviesItemService mMoviesItemService;
    private CategoryTask mCategoryTask;
    ImageView header_search;

    private LinearLayout search;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    OnDataLoadedListener onDataLoadedListener;

    public static OnlineVideoFragmentNew newInstance() {
        OnlineVideoFragmentNew fg = new OnlineVideoFragmentNew();
        Bundle bundle = new Bundle();
        fg.setArguments(bundle);
        return fg;
    }

    TabLayout online_tab;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets a Bundle, but it is empty, so these fields stay null unless the
        // caller adds the keys.
        if (getArguments() != null) {
            pkName = getArguments().getString("packName");
            pkClass = getArguments().getString("packClass");
            actionClass = getArguments().getString("actionClass");
        }
    }

    boolean hasNetWork = true;
    View rootView = null;
    View noNet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and then reused, so the category request
        // runs once per fragment instance and not on every view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_video, container, false);
            noNet = rootView.findViewById(R.id.no_net_layout);
            header_search = (ImageView) rootView.findViewById(R.id.header_search);
            mScreenWidth = Global.getWindowsWidth(activity);
            // Each column gets a quarter of the screen width, e.g. 1080 px gives 270 px columns,
            // so four columns fit across the screen.
            mItemWidth = mScreenWidth / 4;
            mMoviesItemService = new MoviesItemService(activity);
            initview(rootView);
            mCategoryTask = new CategoryTask();
            mCategoryTask.execute(recommendMovieUrl_new);
        }
        return rootView;
    }


    /**
     * @Description: 布局控件
     */
    public void initview(View view) {
        Log.i(TAG, " initview");
        online_layout = view.findViewById(R.id.online_layout);
        online_layout.setBackgroundColor(getResources().getColor(R.color.white));
        loadingView = (ProgressBar) view.findViewById(R.id.movie_loading);
        column_layout = (LinearLayout) view.findViewById(R.id.column_layout);
        search = (LinearLayout) view.findViewById(R.id.search);
        search.setVisibility(View.GONE);
        search.setOnClickListener(onClickListener);
        header_search.setOnClickListener(onClickListener);
        header_search.setVisibility(View.GONE);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.column_scrollview);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        online_tab = view.findViewById(R.id.online_tab);
        online_tab.setupWithViewPager(mViewPager);
        online_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
        online_tab.setTabTextColors(SkinManager.getInstance().getColor(R.color.black),SkinManager.getInstance().getColor(R.color.main_color));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == search || v == header_search) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // The tag carries the web_domain of the selected page. Without a tag, an empty
                // string is passed as the extra.
                if (v.getTag() != null) {
                    intent.putExtra("web_domain", v.getTag().toString());
                } else {
                    intent.putExtra("web_domain", "");
                }
                startActivity(intent);
            }
        }
    };

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;

    }

    /**
     * @Description: oncreate后切换数据
     */
    private void setChangelView() {
        initTabLayout();
        initFragment();
        // With a listener and exactly one category, the column bar is hidden and that category's
        // name goes to the listener. Without a listener the bar stays visible even for one
        // category.
        if (onDataLoadedListener != null && mCategoryList.size() == 1) {//数据只有1个不显示栏目
            column_layout.setVisibility(View.GONE);
            onDataLoadedListener.onDataLoad(mCategoryList.get(0).name);
        } else {
            column_layout.setVisibility(View.VISIBLE);
        }

    }

    void initTabLayout() {
        // Tabs are removed first so that loading the categories again does not add them twice.
        online_tab.removeAllTabs();
        if (mCategoryList != null && mCategoryList.size() > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                online_tab.addTab(online_tab.newTab().setText(mCategoryList.get(i).name));
            }
        }
    }

    /**
     * @Description: 初始化栏目
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        if (mCategoryList != null && mCategoryList.size() > 0) {
            int count = mCategoryList.size();
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                View localView = LayoutInflater.from(activity).inflate(
                        R.layout.online_movie_category_item_new, null);
                final TextView columnTextView = (TextView) localView;
                // The view id equals the category index, and the column at columnSelectIndex
                // starts highlighted.
                columnTextView.setId(i);
                columnTextView.setText(mCategoryList.get(i).name);
                columnTextView.setTextColor(getResources().getColor(R.color.black));
                columnTextView.setFocusable(true);

                if (columnSelectIndex == i) {
                    columnTextView.setSelected(true);
                    columnTextView.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
                }


                columnTextView.setOnClickListener(new MyOnClickListener(i));
                // Focus changes do the same selection as a click, so moving focus across the
                // columns switches the page too.
                columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean isfocus) {
                        for (int p = 0; p < mRadioGroup_content
                                .getChildCount(); p++) {
                            TextView localView = (TextView) mRadioGroup_content
                                    .getChildAt(p);
                            if (localView != view) {
                                localView.setSelected(false);
                                localView.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                columnSelectIndex = p;
                                localView.setSelected(true);
                                localView.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));

                                String category = mCategoryList.get(p).code;//将item.code赋值给category
                                if (category.equals("kugou")) {
                                    countKugou(true);
                                } else if (category.equals("memeShow")) {
                                    countMeme(true);
                                }

                                mViewPager.setCurrentItem(p);
                            }
                        }
                    }
                });
                mRadioGroup_content.addView(columnTextView, i, params);
            }
        }
    }

    /**
     * Handles a click on a category column. The clicked view is found by identity among the
     * columns, so its position in the row is the index used for the list and the pager.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                TextView localView = (TextView) mRadioGroup_content
                        .getChildAt(i);
                if (localView != v) {
                    localView.setSelected(false);
                    localView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    columnSelectIndex = i;
                    localView.setSelected(true);
                    localView.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));

                    String category = mCategoryList.get(i).code;
                    if (category.equals("kugou")) {
                        countKugou(true);
                    } else if (category.equals("memeShow")) {
                        countMeme(true);
                    }

                    mViewPager.setCurrentItem(i);
                }
            }
        }

    }

    /**
     * 分类栏定位
     *
     * @param position
     */
    private void selectTab(int position) {
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(position);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the column on screen, e.g. left 540, width 270, screen 1080 gives 540 + 135
            // - 540 = 135.
            int newScrollX = left + width / 2 - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(newScrollX, 0);
        }
        // 设置字体颜色高亮
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck = false;
            if (j == position) {
                ischeck = true;
                checkView.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
            } else {
                ischeck = false;
                checkView.setTextColor(SkinManager.getInstance().getColor(R.color.black));
            }
            checkView.setSelected(ischeck);
        }

        // position must be a valid index in mCategoryList, because get throws otherwise.
        String category = mCategoryList.get(position).code;
        if (category.equals("kugou")) {
            countKugou(true);
        } else if (category.equals("memeShow")) {
            countMeme(true);
        }
    }

    private void initFragment() {
        // Cleared first so that building again replaces the pages instead of adding to them.
        fragments.clear();
        // 根据分类item生成相应fragment，传入的参数是item.code
        if (mCategoryList!= null) {
            String[] titles = new String[mCategoryList.size()];
            for (int i = 0; i < mCategoryList.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", i);
                bundle.putSerializable("category", mCategoryList.get(i));
                AiqiyiFragment fg = AiqiyiFragment.getInstance(mCategoryList.get(i).code);
                fragments.add(fg);
                titles[i] = mCategoryList.get(i).name;
            }
            OnlineFragmentPagerAdapter onlineFragmentPagerAdapter = new OnlineFragmentPagerAdapter(getChildFragmentManager(), fragments);
            // Because the tab bar was bound with setupWithViewPager, the tabs come from these
            // titles once the adapter is set.
            onlineFragmentPagerAdapter.setTitles(titles);
            mViewPager.setAdapter(onlineFragmentPagerAdapter);
            mViewPager.addOnPageChangeListener(pageListener);
            // The pager opens on page 0 and onPageSelected does not fire for it, so the first
            // page's web_domain is placed on the search tag here.
            if (fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof AiqiyiFragment) {
                    header_search.setVisibility(View.VISIBLE);
                    search.setTag(((AiqiyiFragment) fragment).web_domain);
                    header_search.setTag(((AiqiyiFragment) fragment).web_domain);
                } else {
                    header_search.setVisibility(View.GONE);

                }
            }
        }


    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeping columnSelectIndex in step with the pager lets setUserVisibleHint reach the
            // right page fragment.
            columnSelectIndex = index;
            mViewPager.setCurrentItem(index);
            Fragment fragmemt = fragments.get(index);
            if (fragmemt instanceof AiqiyiFragment) {
                ((AiqiyiFragment) fragmemt).setPrentVisible(isVisible);
                // The search view's tag becomes the web_domain of the page now shown, so search
                // opens for that page's domain.
                search.setTag(((AiqiyiFragment) fragmemt).web_domain);
                header_search.setTag(((AiqiyiFragment) fragmemt).web_domain);
            }

        }
    };


    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (isVisibleToUser) {
                if (online_tab != null) {
                    online_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
                    online_tab.setTabTextColors(SkinManager.getInstance().getColor(R.color.black),SkinManager.getInstance().getColor(R.color.main_color));

                }
            }
            isVisible = true;
            // hasNetWork is false only after a load found no connection, so becoming visible again
            // retries the category request.
            if (!hasNetWork) {
                mCategoryTask = new CategoryTask();
                mCategoryTask.execute(recommendMovieUrl_new);
            }
        } else {
            isVisible = false;
        }
        try {
            // columnSelectIndex follows the selected page, so visibility goes to the page on
            // screen. Any failure here is caught so the visibility change itself still completes.
            if (fragments.size() > 0) {
                Fragment fragmemt = fragments.get(columnSelectIndex);
                if (fragmemt instanceof AiqiyiFragment) {
                    ((AiqiyiFragment) fragmemt).setPrentVisible(isVisible, true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:解析分类数据json
     */
    private void getCategoryList(String s) {
        Gson gson = new Gson();
        DataCategory dataCategory = gson.fromJson(s, DataCategory.class);
        // A response that parses to nothing, or has no data, leaves the previous list in place.
        // This runs on the background thread, and a parse exception reaches the catch in
        // doInBackground.
        if (dataCategory != null && dataCategory.data != null) {
            mCategoryList = dataCategory.data;
        }
    }

    /**
     * @Description: 分类栏目线程
     */
    public class CategoryTask extends AsyncTask<String, Integer, String> {

        /**
         * UI--任务执行之前
         */
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
            showLoad();
            noNet.setVisibility(View.GONE);
        }

        /**
         * 后台任务--任务执行之时被调用
         */
        @Override
        protected String doInBackground(String... urls) {
            Log.i(TAG, "doInBackground(Params... params) called");

            // hasNetWork records only the connectivity check, so a request that fails while
            // connected shows neither the offline layout nor any tabs.
            boolean netWorkCheck = NetUtil.checkNet(activity);
            if (netWorkCheck) {
                hasNetWork = true;
                try {
                    String result = null;
                    HttpPost post = new HttpPost();
                    result = post.httpGet(recommendMovieUrl_new, 0);
                    getCategoryList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hasNetWork = false;
            }
            // The result is delivered through mCategoryList and hasNetWork, not through this
            // return value.
            return null;

        }

        /**
         * UI--更新进度
         */
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        /**
         * UI--后台任务执行完毕自动执行，接收返回值
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");
            hideLoad();
            // When offline, the offline layout and a toast are shown and hasNetWork is left false,
            // so the next visible call retries.
            if (!hasNetWork) {
                Toast.makeText(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
                noNet.setVisibility(View.VISIBLE);
                return;
            }
            // An empty or never-filled list leaves the tabs and pages as they were.
            if (mCategoryList != null && mCategoryList.size() > 0) {
                setChangelView();
            }
        }

        /**
         * UI-取消时被调用
         */
        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }

    }

    /**
     * Description:加载进度条显示
     */
    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Description:加载进度条关闭
     */
    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }

    public void countKugou(boolean isStart) {
        if (isStart) {
            UmengCustomEventStatistics.postEvent(activity, "KuGouClickCount");
        }
        try {

            String action = "";
            if (isStart) {
                action = "start_kugou";
            } else {
                action = "stop_kugou";
            }
            // actionClass comes only from the "actionClass" argument, and newInstance passes an
            // empty Bundle. If it is missing or the lookup fails, the exception is swallowed and
            // only the statistics event above is posted.
            Class clazz = Class.forName(actionClass);
            Object receiver = new Object();
            Method mtd;

            // The target is looked up by name with a (Context, String) signature. Any failure is
            // swallowed so that switching columns goes on.
            mtd = clazz.getMethod("actionStart", Context.class, String.class);
            mtd.invoke(receiver, activity, action);
        } catch (Exception e) {

        }
    }

    public void countMeme(boolean isStart) {
        if (isStart) {
            UmengCustomEventStatistics.postEvent(activity, "MeMeClickCount");
        }
        try {

            String action = "";
            if (isStart) {
                action = "start_meme";
            } else {
                action = "stop_meme";
            }
            Class clazz = Class.forName(actionClass);
            Object receiver = new Object();
            Method mtd;

            mtd = clazz.getMethod("actionStart", Context.class, String.class);
            mtd.invoke(receiver, activity, action);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");
        // A cancelled AsyncTask does not run onPostExecute, so the views are not touched after the
        // fragment is destroyed.
        if (mCategoryTask != null) {
            mCategoryTask.cancel(true);
        }
        super.onDestroy();
    }


}
