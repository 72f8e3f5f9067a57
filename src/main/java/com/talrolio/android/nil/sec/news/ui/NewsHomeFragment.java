package com.talrolio.android.nil.sec.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.news.data.DataCategory;
import com.talrolio.android.nil.sec.news.util.ApiService;
import com.talrolio.android.nil.sec.news.util.NetworkUtils;
import com.talrolio.android.nil.sec.news.util.ParamsUtil;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.moboplayer_release.R;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of the news section: a tab strip over a pager, with one NewsListFragment per
 * category fetched from the server.
 */
public class NewsHomeFragment extends BaseFragment {

    public String mPageName = "首页--新闻";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TabLayout tabLayout;
    ViewPager home_content_pager;
    MyViewPagerAdapter myViewPagerAdapter;
    RelativeLayout layout_3 = null;
    TextView error_msg;
    String[] tabTitleArray = new String[]{};

    ArrayList<Fragment> newsListFragmentList = new ArrayList<>();

    ApiService apiService = null;

    public NewsHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsHomeFragment.
     */
    public static NewsHomeFragment newInstance(String param1, String param2) {
        NewsHomeFragment fragment = new NewsHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated root is kept in a field, so the layout is built and categories are
        // requested once per fragment instance. Later calls return the same view.
        if (layout_3 == null) {
            layout_3 = (RelativeLayout) inflater.inflate(
                    R.layout.fragment_news_home, container, false);

            tabLayout = (TabLayout) layout_3.findViewById(R.id.home_tab);
            home_content_pager = (ViewPager) layout_3.findViewById(R.id.home_content_pager);
            // Tabs are linked to the pager before any page exists. Pages and titles arrive when
            // the adapter is set after the category request.
            tabLayout.setupWithViewPager(home_content_pager);
            error_msg = layout_3.findViewById(R.id.error_msg);

            tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
            tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.black),SkinManager.getInstance().getColor(R.color.main_color));
            getCategoryList();
        }

        return layout_3;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Forward the hint to every child list so each can start its first load when the news
            // tab is shown.
            if (newsListFragmentList != null && newsListFragmentList.size() > 0) {
                for (Fragment fragment : newsListFragmentList) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }

            //友盟统计-资讯tab
            UmengCustomEventStatistics.postEvent(getActivity(), "action_news_entrance_click");

            if (isVisibleToUser) {//切换图标颜色

                // tabLayout is null until onCreateView has run. Colors are reapplied so a skin
                // change made while this tab was hidden shows on return.
                if (tabLayout != null) {
                    tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
                    tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.black), SkinManager.getInstance().getColor(R.color.main_color));
                }
            }
        }
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread. A null or empty
     * list keeps the current pages. An error shows its message only while no page exists, so a
     * failure never covers loaded pages.
     */
    void getCategoryList() {

        apiService = NetworkUtils.getInstance().getService(ApiService.class, ApiService.HOST,true);
        apiService.getCategoryList(ParamsUtil.getCategoryParams(getActivity())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DataCategory>>() {
            @Override
            public void accept(List<DataCategory> list) throws Exception {
                error_msg.setVisibility(View.GONE);
                if (list != null && list.size() > 0) {
                    tabLayout.removeAllTabs();
                    // Titles keep server order. For example, 3 categories fill indexes 0..2, and
                    // the adapter uses them as page titles.
                    tabTitleArray = new String[list.size()];
                    for (DataCategory category : list) {
                        tabTitleArray[list.indexOf(category)] = category.title;
                        TabLayout.Tab t1 = tabLayout.newTab();
                        t1.setText(category.title);
                        tabLayout.addTab(t1);

                        // The category title becomes param1, which the list fragment sends as its
                        // "category" request parameter.
                        NewsListFragment newsListFragment = NewsListFragment.newInstance(category.title, null);
                        newsListFragmentList.add(newsListFragment);
                    }

                    myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), newsListFragmentList, tabTitleArray);
                    home_content_pager.setAdapter(myViewPagerAdapter);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                throwable.printStackTrace();
                if (newsListFragmentList.size() == 0) {//初始化就失败
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setText(throwable.getMessage());
                }
            }
        });

    }
}
