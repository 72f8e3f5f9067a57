/*
 * Shows a row of live-channel tabs above a ViewPager of web pages, both built from a category list
 * fetched as JSON when the view is first created. CategoryTask fetches and parses the list off the
 * main thread, then on the main thread either builds tabs and pages through setChangelView or
 * shows the no-network view. The shared columnSelectIndex ties the chosen tab, the pager page and
 * the page that is resumed or paused together. Tab clicks, tab focus, page swipes and changeView
 * all update that index and keep the tab and the page in step.
 */
package com.talrolio.android.nil.ui.fragment;

import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.fragment.LiveFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.NetUtil;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Random;

public class BeautyLiveFragment extends BaseFragment {
    /**
     * Log tag shared by the fragment and its inner task.
     */
    protected static String TAG = "LiveActivity";
    ImageView live_back;
    LinearLayout mRadioGroup_content;
    protected ProgressBar loadingView;
    private CategoryTask mCategoryTask;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Category endpoint; doInBackground always fetches this constant rather than the URL passed to
     * execute.
     */
    public static final String liveUrl = "https://online.player.example:9003/openapi/web_json/lives/";
    private ViewPager mViewPager;
    View noNet;
    /**
     * Index of the one category to keep, or -1 when the argument is missing, which keeps every
     * category.
     */
    public int data_key;
    /**
     * Puts data_key in the arguments bundle so onCreate can read it back after the fragment is
     * recreated.
     */
    public static BeautyLiveFragment newInstance(int data_key) {
        BeautyLiveFragment fragInfo = new BeautyLiveFragment();
        Bundle b = new Bundle();
        b.putInt("data_key", data_key);
        fragInfo.setArguments(b);
        return fragInfo;
    }
    private ArrayList<LiveData> mCategoryList = new ArrayList<>();
    /**
     * Position of the current tab and page; tab listeners, the page listener, changeView,
     * resumeLive and pauseLive all read or write it.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set on the background thread and read on the main thread; false makes the fragment fetch
     * again when it becomes visible and lets onPostExecute show the no-network view.
     */
    boolean hasNetWork = true;

    /**
     * Passes the back key to the current page's onBackPressed, so a web page can consume it; with
     * no pages the host handles it.
     */
    public boolean handleBackKeyevent() {
        if (fragments.size() > 0) {
            return ((LiveFragment) fragments.get(columnSelectIndex)).onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key gives -1, so getCategoryList does not narrow the list.
            data_key = getArguments().getInt("data_key", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated view is cached, so inflating and the fetch happen once per fragment
        // instance even if the view is asked for again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beauty_live, container, false);
            noNet = rootView.findViewById(R.id.no_net_layout);

            mScreenWidth = Global.getWindowsWidth(activity);
            // Fixes each tab at a quarter of the window, e.g. 1080 px gives 270 px tabs with four
            // visible at once.
            mItemWidth = mScreenWidth / 4;
            initview(rootView);
            mCategoryTask = new CategoryTask();
            mCategoryTask.execute(liveUrl);
        }
        return rootView;
    }

    View rootView = null;

    public void initview(View view) {
        Log.i(TAG, " initview");
        loadingView = (ProgressBar) view.findViewById(R.id.movie_loading);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.column_scrollview);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        live_back = (ImageView) view.findViewById(R.id.live_back);
        // Kept hidden until categories load; setChangelView shows it, and tapping it finishes the
        // host activity.
        live_back.setVisibility(View.GONE);
        live_back.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == live_back) getActivity().finish();
        }
    };

    /**
     * 设置频道界面更改效果
     */
    private void setChangelView() {
        // Tabs must exist before the pages, and the click comes last so the pager and the
        // selection state match columnSelectIndex.
        live_back.setVisibility(View.VISIBLE);
        initTabColumn();
        initFragment();
        int count = mRadioGroup_content.getChildCount();
        // The first child of each tab row is the label, so clicking it runs the same listener a
        // user tap would.
        if (count > columnSelectIndex)
            ((LinearLayout) mRadioGroup_content.getChildAt(columnSelectIndex)).getChildAt(0).performClick();
    }

    /**
     * 初始化栏目
     */
    private void initTabColumn() {
        // Clearing first lets this run again after a later fetch without duplicate tabs.
        mRadioGroup_content.removeAllViews();
        int count = mCategoryList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.online_movie_category_item, null);
                TextView leftLabel = (TextView) layout.findViewById(R.id.movie_name);
                // Each label's view id is its tab position.
                leftLabel.setId(i);
                leftLabel.setText(mCategoryList.get(i).getLive_name());
                leftLabel.setTextColor(getResources().getColor(R.color.black));
                if (columnSelectIndex == i) {
                    leftLabel.setFocusable(true);
                    leftLabel.setSelected(true);
                }
                leftLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks every tab so exactly one label is selected, records that tab's
                        // index and moves the pager to it.
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            LinearLayout linearLayout = (LinearLayout) mRadioGroup_content.getChildAt(i);
                            TextView ll_tab = (TextView) linearLayout.getChildAt(0);
                            if (ll_tab != v) {
                                ll_tab.setSelected(false);
                                ll_tab.clearFocus();
                            } else {
                                columnSelectIndex = i;
                                ll_tab.requestFocus();
                                ll_tab.setSelected(true);
                                String type = mCategoryList.get(i).getLive_type();
                                if (type.equals("kugou")) {

                                } else if (type.equals("six_room")) {

                                }
                                mViewPager.setCurrentItem(i);
                            }
                        }
                    }
                });
                leftLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Same as the click handler but driven by focus, so moving focus across
                        // tabs with a key pad also switches pages, without clearing focus on the
                        // others.
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            LinearLayout linearLayout = (LinearLayout) mRadioGroup_content.getChildAt(i);
                            TextView ll_tab = (TextView) linearLayout.getChildAt(0);
                            if (ll_tab != v) {
                                ll_tab.setSelected(false);
                            } else {
                                columnSelectIndex = i;
                                ll_tab.setSelected(true);
                                String type = mCategoryList.get(i).getLive_type();
                                if (type.equals("kugou")) {

                                } else if (type.equals("six_room")) {

                                }
                                mViewPager.setCurrentItem(i);
                            }
                        }
                    }
                });
                // Adding at index i keeps child order equal to category order, which the tab
                // listeners and selectTab rely on.
                mRadioGroup_content.addView(layout, i, lp);
            }
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Scrolls so the tab's centre meets the screen centre, e.g. left 540, width 270, screen
        // 1080 gives 540 + 135 - 540 = 135.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            TextView ll_tab = (TextView) ((LinearLayout) checkView).getChildAt(0);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int newScrollX = left + width / 2 - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(newScrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            TextView ll_tab = (TextView) ((LinearLayout) checkView).getChildAt(0);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            ll_tab.setSelected(ischeck);
        }
        String type = mCategoryList.get(tab_postion).getLive_type();
        if (type.equals("kugou")) {

        } else if (type.equals("six_room")) {

        }
    }

    /**
     * 获得所有频道
     */
    private void initFragment() {
        // Rebuilds the page list from scratch, so it always matches the latest category list.
        fragments.clear();
        int count = mCategoryList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putInt("id", i);
            data.putSerializable("category", mCategoryList.get(i));
            // Only categories typed "web_view" produce a page, each loading that category's web
            // URL.
            if (mCategoryList.get(i).getType().equals("web_view")) {
                LiveFragment fragment = LiveFragment.getInstance(mCategoryList.get(i).getWeb_url());
                fragments.add(fragment);
            }
        }
        OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        // The listener is added each time the adapter is built.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recording the index here keeps swipes in step with resumeLive and pauseLive.
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
            try {
                // Resumes the selected page and pauses every other page by hand, so only one live
                // page runs at a time.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof LiveFragment) {
                        if (i == position) {
                            fragment.onResume();
                        } else {
                            fragment.onPause();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Going hidden pauses the current page; becoming visible first fetches again if the last
        // fetch found no network, then resumes.
        if (!getUserVisibleHint()) {
            pauseLive();
        } else {
            if (!hasNetWork) {
                mCategoryTask = new CategoryTask();
                mCategoryTask.execute(liveUrl);
            }
            resumeLive();
        }
    }

    public void resumeLive() {
        // On an empty page list, get throws IndexOutOfBoundsException, which is caught, so this is
        // harmless before loading finishes.
        try {
            Fragment fragment = fragments.get(columnSelectIndex);
            if (fragment instanceof LiveFragment)
                fragment.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseLive() {
        // Same guard as resumeLive.
        try {
            Fragment fragment = fragments.get(columnSelectIndex);
            if (fragment instanceof LiveFragment)
                fragment.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread; it replaces mCategoryList with the parsed list, narrows it to
     * one entry when data_key is in range, then adds user details to matching login URLs.
     */
    private void getCategoryList(String jsonString) {
        mCategoryList = GetJsonData.getLiveData(jsonString);
        // With data_key 2 and five categories, only the third entry stays in the list.
        if (mCategoryList != null && data_key >= 0 && data_key < mCategoryList.size()) {
            LiveData liveData = mCategoryList.get(data_key);
            mCategoryList.clear();
            mCategoryList.add(liveData);
        }
        for (LiveData liveData : mCategoryList) {
            if (liveData.getWeb_url() != null) {
                // Only URLs with this login prefix and an identify parameter get the user query
                // parameters.
                if (liveData.getWeb_url().startsWith("http://wx.game.idian.cn/cps/wechat/wap/centerLogin")
                        && liveData.getWeb_url().contains("identify=mobo")) {
                    UserInfoBean userInfoBean = GlobalUtils.getUserInfo(getActivity());
                    String appendString = "";
                    String id = null, uname = null, avatar = null;
                    if (userInfoBean != null) {
                        id = userInfoBean.id;
                        uname = userInfoBean.user_name;
                        avatar = userInfoBean.user_avatar_app;
                    }
                    // Without a stored id or name, a made-up id is built from epoch seconds plus a
                    // random 0–499, e.g. "1234567890" + "42" gives "123456789042", and the name
                    // adds "89042" from index 7 after the prefix.
                    if (id == null || uname == null) {
                        Random random = new Random();
                        id = System.currentTimeMillis()/1000 + "" + random.nextInt(500);
                        uname = "Mobo_" + id.substring(7);
                    }
                    // Every value is URL-encoded before it is appended to the existing query
                    // string.
                    appendString = "&authId=" + Uri.encode(id) + "&nickname=" + Uri.encode(uname);
                    // The avatar parameter is added only when the stored user info has one.
                    if (avatar != null) {
                        appendString += "&headimgurl=" + Uri.encode(avatar);
                    }
                    liveData.setWeb_url(liveData.getWeb_url() + appendString);
                }
            }
        }

    }

    ////////////网络请求/////////////
    public class CategoryTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
            // Shows the spinner and hides any earlier no-network view before each fetch.
            showLoad();
            noNet.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.i(TAG, "doInBackground(Params... params) called");
            // With no connection, the fetch is skipped and hasNetWork is set false.
            if (NetUtil.checkNet(activity)) {
                hasNetWork = true;
                String json = "";
                try {
                    json = new HttpPost().httpGet(liveUrl, 0);
                    getCategoryList(json);
                } catch (Exception e) {
                    // A failure while fetching or parsing counts as no network, so the list is
                    // fetched again when the fragment next becomes visible.
                    e.printStackTrace();
                    hasNetWork = false;
                }
            } else hasNetWork = false;
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i(TAG, "onPostExecute(Result result) called");
            hideLoad();
            // Builds the tabs and pages when any categories came back; with an empty list and a
            // working network, only the spinner is hidden.
            if (mCategoryList.size() > 0) setChangelView();
            else if (!hasNetWork) {
                Toast.makeText(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
                noNet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 循环自动切换栏目和界面
     */
    public void changeView() {
        // Needs at least two categories, since one or none leaves nothing to switch to.
        if (mCategoryList.size() > 0 && mCategoryList.size() != 1) {
            // Steps forward; on the last tab steps back one, so with three tabs at index 2 it
            // moves to 1.
            if (columnSelectIndex + 1 < mCategoryList.size()) {
                columnSelectIndex = columnSelectIndex + 1;
                mViewPager.setCurrentItem(columnSelectIndex);
                selectTab(columnSelectIndex);
            } else {
                if ((columnSelectIndex - 1) > -1 && (columnSelectIndex - 1) < mCategoryList.size()) {
                    columnSelectIndex = columnSelectIndex - 1;
                    mViewPager.setCurrentItem(columnSelectIndex);
                    selectTab(columnSelectIndex);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, " onDestroy");
        if (mCategoryTask != null) {
            // Cancels with interrupt so a fetch still running does not go on to touch views after
            // destruction.
            mCategoryTask.cancel(true);
        }
        super.onDestroy();
    }
}
