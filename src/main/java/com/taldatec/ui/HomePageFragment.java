package com.taldatec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.AdConstant;
import com.talrolio.android.nil.sec.mobo_business.ad.AdUtils;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.taldatec.data.DataHomeContentBean;
import com.taldatec.data.DataHomeLoopBean;
import com.taldatec.utils.DataManager;
import com.taldatec.utils.NetManager;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.R;
import com.selnofen.sdk.VideoActivity;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    View header_search;

    ViewPager home_viewpager;
    TextView indicator_title;
    LinearLayout indicator_container, home_list;
    TextView home_local;
    ProgressBar loading;
    LinearLayout no_net_layout;
    ScrollView home_scrollview;

    private String mParam1;
    private String mParam2;
    HomeViewPagerAdapter homeViewPagerAdapter;
    DataHomeLoopBean dataHomeLoopBean;
    DataHomeContentBean dataHomeContentBean;

    public HomePageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomePageFragment.
     */
    public static HomePageFragment newInstance(String param1, String param2) {
        HomePageFragment fragment = new HomePageFragment();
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
        // Channel data is initialized once per DataManager instance, keyed by the first argument.
        if (!DataManager.getInstance(getActivity()).hasDataInited()) {
            DataManager.getInstance(getActivity()).initData(mParam1);
        }
    }

    RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_home_page, container, false);
        header_search = rootLayout.findViewById(R.id.header_search);
        home_viewpager = (ViewPager) rootLayout.findViewById(R.id.home_viewpager);
        homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity());
        home_viewpager.setAdapter(homeViewPagerAdapter);
        indicator_title = (TextView) rootLayout.findViewById(R.id.indicator_title);
        indicator_container = (LinearLayout) rootLayout.findViewById(R.id.indicator_container);
        home_list = (LinearLayout) rootLayout.findViewById(R.id.home_list);
        loading = (ProgressBar) rootLayout.findViewById(R.id.loading);
        no_net_layout = (LinearLayout) rootLayout.findViewById(R.id.no_net_layout);
        home_scrollview = (ScrollView) rootLayout.findViewById(R.id.home_scrollview);

        if (!Global.isNetworkAvailable(getActivity())) {
            no_net_layout.setVisibility(View.VISIBLE);
        }
        header_search.setOnClickListener(onClickListener);

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）

        // The banner is kept at 16:9 across the full width. Example: 1080px gives a height of
        // 607px.
        home_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        home_viewpager.addOnPageChangeListener(onPageChangeListener);
        initData();

        return rootLayout;
    }

    String mPageName = "首页";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);

        isVisibleToUser = false;
    }

    boolean isVisibleToUser = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // This can be called before onCreateView. Views are touched only once rootLayout exists
        // and the page is visible.
        if (!isVisibleToUser || rootLayout == null) {
            return;
        }
        if (Global.isNetworkAvailable(getActivity())) {
            no_net_layout.setVisibility(View.GONE);
        } else {
            no_net_layout.setVisibility(View.VISIBLE);
            return;
        }
        // On the first visible pass without channel data, the image pipeline and player
        // environment are set up. The channel list is loaded first, and the home views are built
        // in its callback.
        if (!DataManager.getInstance(getActivity()).hasDataInited()) {
            Fresco.initialize(getActivity().getApplicationContext());
            ThinkoEnvironment.setUp(getActivity().getApplicationContext());
            DataManager.getInstance(getActivity()).getChannenllist(getActivity(), new DataManager.OnTvListLoaded() {
                @Override
                public void onTvDataDownload() {
                    if (dataHomeLoopBean != null && dataHomeContentBean != null) {
                        // Views are rebuilt only when either container is empty. Otherwise only
                        // the ad state is refreshed.
                        if (home_viewpager.getChildCount() == 0 || home_list.getChildCount() == 0) {
                            initLoopImageView(dataHomeLoopBean);
                            initContent(dataHomeContentBean);
                        }
                    } else {
                        initData();
                    }
                }
            });
            return;
        }
        if (dataHomeLoopBean != null && dataHomeContentBean != null) {
            if (home_viewpager.getChildCount() == 0 || home_list.getChildCount() == 0) {
                initLoopImageView(dataHomeLoopBean);
                initContent(dataHomeContentBean);
            } else {
                // 视图已存在时只刷新广告状态
                refreshAdStateOfLoopImage();
                refreshAdStateOfContentList();
            }
        } else {
            initData();
        }

    }

    /**
     * 轮播图数据
     */
    void initTestData() {
        dataHomeLoopBean = new DataHomeLoopBean();
        dataHomeLoopBean.data = new ArrayList<DataHomeLoopBean.DataHomeLoop>();
        for (int i = 0; i < 5; i++) {
            DataHomeLoopBean.DataHomeLoop dataHomeLoop = new DataHomeLoopBean().new DataHomeLoop();
            dataHomeLoop.type = "live";
            dataHomeLoop.image = "http://s2.starschinalive.com/thumb/41/thumb@320_180.jpg";
            dataHomeLoop.title = "欢迎收看今日说法";
            dataHomeLoop.tv_live_guide__live_guide = "CCTV1";
            dataHomeLoop.tv_live_guide__live_name = "今日说法";
            dataHomeLoop.tv_live_guide__startTime = "2018-02-02 04:29:00";
            dataHomeLoop.tv_live_guide__endTime = "2018-02-02 04:57:00";
            if (i == 4) {
                dataHomeLoop.type = "ad";
                dataHomeLoop.link = "http://player.example";
            }
            dataHomeLoopBean.data.add(dataHomeLoop);
        }
        initLoopImageView(dataHomeLoopBean);
        // 直播内容列表测试数据
        dataHomeContentBean = new DataHomeContentBean();
        dataHomeContentBean.data = new ArrayList<DataHomeContentBean.DataHomeContent>();
        for (int i = 0; i < 3; i++) {
            DataHomeContentBean.DataHomeContent dataHomeContent = new DataHomeContentBean().new DataHomeContent();
            dataHomeContent.page_name = "test_" + i;
            dataHomeContent.page_list = new ArrayList<DataHomeContentBean.DataHomeContentTv>();
            for (int j = 0; j < 6; j++) {
                DataHomeContentBean.DataHomeContentTv dataHomeContentTv = new DataHomeContentBean().new DataHomeContentTv();
                dataHomeContentTv.live_name = "今日说法";
                dataHomeContentTv.tv_image = "http://s2.starschinalive.com/thumb/41/thumb@240_180.jpg";
                dataHomeContentTv.live_guide = "CCTV1";
                dataHomeContentTv.startTime = "2018-02-02 04:29:00";
                dataHomeContentTv.endTime = "2018-02-02 04:57:00";
                dataHomeContent.page_list.add(dataHomeContentTv);
            }
            dataHomeContentBean.data.add(dataHomeContent);
        }
        initContent(dataHomeContentBean);
        loading.setVisibility(View.GONE);
    }

    DataHomeContentBean initChangeListDataTest() {
        DataHomeContentBean dataHomeContentBean = new DataHomeContentBean();
        for (int i = 0; i < 3; i++) {
            DataHomeContentBean.DataHomeContent dataHomeContent = new DataHomeContentBean().new DataHomeContent();
            dataHomeContent.page_name = "test_" + i;
            dataHomeContent.page_list = new ArrayList<DataHomeContentBean.DataHomeContentTv>();
            for (int j = 0; j < 6; j++) {
                DataHomeContentBean.DataHomeContentTv dataHomeContentTv = new DataHomeContentBean().new DataHomeContentTv();
                dataHomeContentTv.live_name = "我要上春晚";
                dataHomeContentTv.tv_image = "http://s2.starschinalive.com/thumb/48/thumb@240_180.jpg";
                dataHomeContentTv.live_guide = "CCTV1";
                dataHomeContentTv.startTime = "2018-02-04 09:10:00";
                dataHomeContentTv.endTime = "2018-02-04 10:17:00";
                dataHomeContent.page_list.add(dataHomeContentTv);
            }
            dataHomeContentBean.data.add(dataHomeContent);
        }
        return dataHomeContentBean;
    }

    int screenWidth = 0;
    int itemWidth = 0;
    int itemHeight = 0;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (header_search == v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    boolean loopImageAdState = false;
    boolean contentListAdState = false;

    void refreshAdStateOfLoopImage() {
        // Callers must make sure dataHomeLoopBean is non-null, because only its data list is
        // checked here. VIP users, or an empty list, take the else branch, which strips all ads.
        if (!GlobalUtils.isVip(getActivity()) && dataHomeLoopBean.data != null && dataHomeLoopBean.data.size() > 0) {
            DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
            if (dataAdListResponse != null && dataAdListResponse.data != null && dataAdListResponse.data.ad_image_carousel != null) {
                // 轮播图广告逻辑
                removeAdData();
                // 对原生广告进行位置放置
                for (int i = 0; i < dataAdListResponse.data.ad_image_carousel.size(); i++) {
                    DataAdListResponse.home_loop_ad home_loop_ad = dataAdListResponse.data.ad_image_carousel.get(i);
                    DataHomeLoopBean.DataHomeLoop dataHomeLoop = new DataHomeLoopBean().new DataHomeLoop();
                    dataHomeLoop.isNativeAd = true;
                    dataHomeLoop.title = home_loop_ad.title;
                    dataHomeLoop.home_loop_ad = home_loop_ad;
                    if (AdUtils.checkIsMoboAd(home_loop_ad)) {
                        dataHomeLoop.adType = AdConstant.AdType.AD_TYPE_MOBO;
                    } else {
                        if ("ad_of_tengxun".equals(home_loop_ad.sdk_type)) {
                            // 腾讯
                            dataHomeLoop.adType = AdConstant.AdType.AD_TYPE_GDT;
                        }
                    }
                    // banner_location is 1-based, and each ad is inserted in list order, so
                    // earlier ads shift the slots of later ones. Ads whose location is 0 or
                    // greater than the current size plus one are skipped.
                    if (home_loop_ad.banner_location < 1 || home_loop_ad.banner_location > dataHomeLoopBean.data.size() + 1) {
                        continue;
                    }
                    dataHomeLoopBean.data.add(home_loop_ad.banner_location - 1, dataHomeLoop);
                }
            }
        } else {
            loopImageAdState = false;
            removeAdData();
        }
        initLoopImageView(dataHomeLoopBean);
    }

    void removeAdData() {
        if (dataHomeLoopBean.data != null && dataHomeLoopBean.data.size() > 0) {
            // The loop runs backwards so that removals do not skip the element after a removed
            // one.
            for (int i = dataHomeLoopBean.data.size() - 1; i >= 0; i--) {
                DataHomeLoopBean.DataHomeLoop dataHomeLoop = dataHomeLoopBean.data.get(i);
                if (dataHomeLoop.isNativeAd) {
                    dataHomeLoopBean.data.remove(i);
                }
            }
        }
    }

    void refreshAdStateOfContentList() {
        if (!GlobalUtils.isVip(getActivity()) && dataHomeContentBean != null && dataHomeContentBean.data != null && dataHomeContentBean.data.size() > 0) {
            // 广告逻辑
            String homepage_content_ad = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "homepage_content_ad");
            // contentListAdState keeps ads from being added twice to the same list. Ads are added
            // only when the online config value is exactly "1".
            if (!contentListAdState && homepage_content_ad != null && homepage_content_ad.equals("1")) {
                // 列表广告开启
                contentListAdState = true;
                // 列表内文内容广告添加
                for (int i = 0; i < dataHomeContentBean.data.size(); i++) {
                    DataHomeContentBean.DataHomeContent dataHomeContent = dataHomeContentBean.data.get(i);
                    addAdData(dataHomeContent);
                }
            }
        } else {
            contentListAdState = false;

            if (dataHomeContentBean != null && dataHomeContentBean.data != null && dataHomeContentBean.data.size() > 0) {
                for (int i = 0; i < dataHomeContentBean.data.size(); i++) {
                    DataHomeContentBean.DataHomeContent dataHomeContent = dataHomeContentBean.data.get(i);
                    if (dataHomeContent.page_list != null && dataHomeContent.page_list.size() > 0) {
                        // The loop runs backwards so that remove(j) does not shift the next, still
                        // unchecked item into slot j.
                        for (int j = dataHomeContent.page_list.size() - 1; j >= 0; j--) {
                            DataHomeContentBean.DataHomeContentTv dataHomeContentTv = dataHomeContent.page_list.get(j);
                            if (dataHomeContentTv.isAd) {
                                // 广告项，这里进行广告取消操作
                                dataHomeContent.page_list.remove(j);
                            }
                        }
                    }
                }
            }
        }
        initContent(dataHomeContentBean);
    }

    // 每隔4项插入一条广告，最多3条
    void addAdData(DataHomeContentBean.DataHomeContent dataHomeContent) {
        if (dataHomeContent.page_list != null && dataHomeContent.page_list.size() > 0) {
            int i = 0, j = 0;
            int k = 0;
            for (i = 0, j = 0; j < dataHomeContent.page_list.size(); i++, j++) {
                // i counts only the original items, while j indexes the list as it grows with
                // inserted ads. An ad therefore goes in front of every fourth original item, never
                // at the head. Example: 12 items get ads in front of original items 4 and 8, for
                // 14 entries in all.
                if (i % 4 == 0 && j > 0) {
                    if (k < 3) {
                        DataHomeContentBean.DataHomeContentTv dataHomeContentTv = new DataHomeContentBean().new DataHomeContentTv();
                        dataHomeContentTv.isAd = true;
                        if (k == 0) {
                            dataHomeContentTv.adType = 1;
                        } else if (k == 1) {
                            if (GlobalUtils.isShowAdinCubeAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else if (GlobalUtils.isShowKedaxunfeiAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else {
                                // This break leaves the whole loop, so when the second or third ad
                                // is not allowed, no later ad is added to this page either.
                                break;
                            }
                        } else if (k == 2) {
                            if (GlobalUtils.isShowKedaxunfeiAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else {
                                break;
                            }
                        }
                        dataHomeContent.page_list.add(j, dataHomeContentTv);
                        k++;
                        j++;// 跳过刚插入的广告项
                    }
                }
            }
        }
    }

    void initData() {
        MoboNetUtil.tv_getLoopImage(getActivity(), new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        // If parsing fails, the exception is swallowed before the assignment, so
                        // the previous bean stays in place.
                        dataHomeLoopBean = new Gson().fromJson(result, DataHomeLoopBean.class);
                        if (dataHomeLoopBean != null) {
                            loopImageAdState = false;
                            refreshAdStateOfLoopImage();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onProgressUpdate(float progress) {

            }
        });
        MoboNetUtil.tv_getTvContentList(getActivity(), "", mParam1, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        dataHomeContentBean = new Gson().fromJson(result, DataHomeContentBean.class);
                        if (dataHomeContentBean != null) {
                            // Freshly parsed content has no ad items, so the flag is cleared to
                            // let refreshAdStateOfContentList insert them again.
                            contentListAdState = false;
                            refreshAdStateOfContentList();
                        }
                    } catch (Exception e) {
                    }
                }
                // Only the content request hides the spinner. The carousel request may still be
                // pending at that point.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(float progress) {

            }
        });
    }

    int currentLoopIndex = 0;
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentLoopIndex = position;
            indicator_title.setText(dataHomeLoopBean.data.get(position).title);
            for (int i = 0; i < indicator_container.getChildCount(); i++) {
                View view = indicator_container.getChildAt(i);
                if (i == position) {
                    view.setBackgroundResource(R.drawable.shape_circular_green);
                    GlobalUtils.dynamicAddImageViewToActivity(getActivity(), view, "background", R.drawable.shape_circular_green);
                } else {
                    view.setBackgroundResource(R.drawable.shape_circular_white);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    void updateLoopImages() {
        MoboNetUtil.tv_updateLoopImages(getActivity(), new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        DataHomeLoopBean tmpData = new Gson().fromJson(result, DataHomeLoopBean.class);
                        if (tmpData != null && tmpData.data != null && tmpData.data.size() > 0) {
                            // 有轮播项缺少频道信息时，标记为下次定时检查时重新获取
                            for (DataHomeLoopBean.DataHomeLoop dataHomeLoop : tmpData.data) {
                                // If any slide lacks channel guide data, the whole response is
                                // dropped and the current slides are kept. The flag makes the
                                // timer try again on a later tick, once the 10-second gate allows
                                // it.
                                if (dataHomeLoop.tv_live_guide__live_guide == null || "".equals(dataHomeLoop.tv_live_guide__live_guide)) {
                                    hasProgramEndTimeChanged = true;

                                    return;
                                }
                            }
                            dataHomeLoopBean = tmpData;
                            refreshAdStateOfLoopImage();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgressUpdate(float progress) {

            }
        });
    }

    void refreshContentListOf(final DataHomeContentBean.DataHomeContent dataHomeContent) {
        loading.setVisibility(View.VISIBLE);
        MoboNetUtil.tv_getTvContentList(getActivity(), dataHomeContent.page_name, mParam1, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                loading.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        DataHomeContentBean tmpData = new Gson().fromJson(result, DataHomeContentBean.class);
                        if (tmpData.data != null && tmpData.data.size() > 0) {
                            // The response is scoped to one page_name, so only its first page is
                            // used. It replaces the page with the same name in
                            // dataHomeContentBean. Ads are added for non-VIP users without
                            // checking the online config flag.
                            int dataIndex = -1;
                            DataHomeContentBean.DataHomeContent dataHomeContent = tmpData.data.get(0);
                            int viewCount = 0;
                            int viewIndex = -1;
                            for (int i = 0; i < dataHomeContentBean.data.size(); i++) {
                                DataHomeContentBean.DataHomeContent tmpContent = dataHomeContentBean.data.get(i);
                                boolean shown = tmpContent.page_list != null && tmpContent.page_list.size() > 0 && tmpContent.page_name != null;
                                if (dataHomeContent.page_name.equals(tmpContent.page_name)) {
                                    dataIndex = i;
                                    if (shown) {
                                        viewIndex = viewCount;
                                    }
                                    if (!GlobalUtils.isVip(getActivity())) {
                                        addAdData(dataHomeContent);
                                    }
                                    dataHomeContentBean.data.set(dataIndex, dataHomeContent);
                                    break;
                                }
                                if (shown) {
                                    viewCount++;
                                }
                            }
                            // This rebuilds the page in place, taking the home_list child at its
                            // view index, which counts only the pages initContent added a view
                            // for (pages with an empty list or no name are skipped there).
                            getHomeContentLayout(dataHomeContent, (LinearLayout) home_list.getChildAt(viewIndex));
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onProgressUpdate(float progress) {

            }
        });
    }

    void initLoopImageView(DataHomeLoopBean dataHomeLoopBean) {
        if (dataHomeLoopBean == null || dataHomeLoopBean.data == null) {
            return;
        }
        ArrayList<View> viewList = new ArrayList<>();
        indicator_container.removeAllViews();
        int length = dataHomeLoopBean.data.size();
        // At most 6 slides and 6 dots are built. onPageSelected relies on page positions matching
        // the first entries of data.
        if (length > 6) {
            length = 6;
        }
        for (int i = 0; i < length; i++) {
            DataHomeLoopBean.DataHomeLoop dataHomeLoop = dataHomeLoopBean.data.get(i);
            // A native ad slide is an empty layout tagged with its item. No click listener is set
            // here.
            if (dataHomeLoop.isNativeAd) {
                // 渲染原生广告视图
                LinearLayout layout = new LinearLayout(getActivity());
                viewList.add(layout);
                layout.setTag(dataHomeLoop);
            } else {
                SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
                if (dataHomeLoop.image == null || "".equals(dataHomeLoop.image)) {
                    // With no image, a placeholder is chosen by the clock's parity, so either one
                    // may show.
                    imageView.setActualImageResource(System.currentTimeMillis() % 2 == 0 ? R.drawable.homepage_banner_pic_n : R.drawable.homepage_banner_pic_n1);
                } else {
                    imageView.setImageURI(dataHomeLoop.image);
                }
                imageView.setTag(dataHomeLoop);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the slide item, so the click uses the data bound when the
                        // view was built.
                        if (v.getTag() != null && (v.getTag() instanceof DataHomeLoopBean.DataHomeLoop)) {
                            DataHomeLoopBean.DataHomeLoop dataHomeLoop = (DataHomeLoopBean.DataHomeLoop) v.getTag();

                            if (dataHomeLoop.type != null) {
                                // A "live" slide plays its channel. An "ad" slide opens its link
                                // in the browser activity only when the link is non-empty. Other
                                // types do nothing.
                                if (dataHomeLoop.type.equals("live")) {
                                    ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getTvDataOf(dataHomeLoop);
                                    selectToPlay(dataBean);
                                } else if (dataHomeLoop.type.equals("ad")) {
                                    try {
                                        if (dataHomeLoop.link != null && !"".equals(dataHomeLoop.link)) {
                                            Intent intent = new Intent(getActivity(), Class.forName("com.talrolio.android.nil.ui.activity.BrowserActivity"));
                                            intent.putExtra("url", dataHomeLoop.link);
                                            startActivity(intent);
                                        }
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
                viewList.add(imageView);
            }
            // indicator_container
            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(com.taldatec.utils.Global.dip2px(getActivity(), 6), com.taldatec.utils.Global.dip2px(getActivity(), 6));
            // This margin is in raw pixels, while the dot size is in dp.
            layoutParams.leftMargin = 7;
            // Only the first slide's dot starts green, and its title is shown first.
            if (dataHomeLoopBean.data.indexOf(dataHomeLoop) == 0) {
                view.setBackgroundResource(R.drawable.shape_circular_green);
                indicator_title.setText(dataHomeLoop.title);
            } else {
                view.setBackgroundResource(R.drawable.shape_circular_white);
            }
            indicator_container.addView(view, layoutParams);
        }
        // A new adapter is set each time, which shows page 0 again. startTimer then restarts the
        // auto-scroll.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity());
        home_viewpager.setAdapter(homeViewPagerAdapter);
        homeViewPagerAdapter.setViews(viewList);
        startTimer();
    }

    final int msg_refresh_loop = 111;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and handleMessage
     * runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_refresh_loop:
                    currentLoopIndex++;
                    // The carousel wraps back to the first page after the last one. The adapter
                    // count is at most 6.
                    if (currentLoopIndex >= homeViewPagerAdapter.getCount()) {
                        currentLoopIndex = 0;
                    }
                    home_viewpager.setCurrentItem(currentLoopIndex);
                    break;
            }
        }
    };

    void initContent(DataHomeContentBean dataHomeContentBean) {
        if (dataHomeContentBean == null || dataHomeContentBean.data == null) {
            loading.setVisibility(View.GONE);
            return;
        }

        // Three 7dp gaps (left, middle, right) are shared by two tiles per row. Example: a 1080px
        // screen at density 3 gives (1080 - 63) / 2 = 508px wide and 508 * 9 / 16 = 285px high.
        // getTvItemLayout reads these values, so they must be set before any tile is built.
        itemWidth = (screenWidth - com.taldatec.utils.Global.dip2px(getActivity(), 7) * 3) / 2;
        itemHeight = itemWidth * 9 / 16;

        home_list.removeAllViews();
        for (DataHomeContentBean.DataHomeContent dataHomeContent : dataHomeContentBean.data) {
            if (dataHomeContent.page_list != null && dataHomeContent.page_list.size() > 0 && dataHomeContent.page_name != null) {
                LinearLayout home_content_item_layout = null;

                home_content_item_layout = getHomeContentLayout(dataHomeContent, home_content_item_layout);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (dataHomeContentBean.data.indexOf(dataHomeContent) != 0) {
                    layoutParams.topMargin = com.taldatec.utils.Global.dip2px(getActivity(), 10);
                }
                layoutParams.weight = 1;
                home_list.addView(home_content_item_layout, layoutParams);
            }
        }
        loading.setVisibility(View.GONE);
    }

    LinearLayout getHomeContentLayout(DataHomeContentBean.DataHomeContent dataHomeContent, LinearLayout home_content_item_layout) {
        if (home_content_item_layout == null) {
            // Passing null inflates a new item layout. Passing an existing one reuses it, and its
            // tiles are cleared below.
            home_content_item_layout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.home_content_item_layout, null);
        }
        ImageView img = (ImageView) home_content_item_layout.findViewById(R.id.content_label);


        TextView content_title = (TextView) home_content_item_layout.findViewById(R.id.content_title);

        LinearLayout content_layout = (LinearLayout) home_content_item_layout.findViewById(R.id.content_layout);
        LinearLayout content_refresh_layout = (LinearLayout) home_content_item_layout.findViewById(R.id.content_refresh_layout);
        // The tag lets the refresh button find the page it belongs to when clicked.
        content_refresh_layout.setTag(dataHomeContent);
        content_layout.removeAllViews();

        LinearLayout contentLineLayout = null;
        content_title.setText(dataHomeContent.page_name);

        // 非广告项的序号，每两项一行
        int index = 0;
        for (int i = 0; i < dataHomeContent.page_list.size(); i++) {
            final DataHomeContentBean.DataHomeContentTv dataHomeContentTv = dataHomeContent.page_list.get(i);

            // An ad gets its own full-width vertical row and replaces contentLineLayout. Because
            // index is not reset, this only works if ads land after an even number of tiles.
            // Otherwise the next odd tile would be added into the ad row. addAdData keeps to this
            // by inserting after multiples of four.
            if (dataHomeContentTv.isAd) {
                contentLineLayout = new LinearLayout(getActivity());
                contentLineLayout.setOrientation(LinearLayout.VERTICAL);
                contentLineLayout.setPadding(com.taldatec.utils.Global.dip2px(getActivity(), 10), 0, com.taldatec.utils.Global.dip2px(getActivity(), 10), 0);
                content_layout.addView(contentLineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));//原生广告数据形式写入
                if (dataHomeContentTv.adType == 1) {
                    try {
                        // The ad view is loaded by reflection, so the class may be absent. Any
                        // failure is swallowed and leaves an empty ad row. Only adType 1 tries to
                        // load an ad.
                        Class<?> classTvListAdExtraLib = Class.forName("com.talrolio.android.nil.extra.TvListAdExtra");
                        Constructor<?> constructor = classTvListAdExtraLib.getDeclaredConstructor(Context.class, String.class);
                        Object tvListAdExtraLib = constructor.newInstance(getActivity(), "YOUR_AD_PLACEMENT_ID");
                        Method initAd = classTvListAdExtraLib.getMethod("showAd", ViewGroup.class);
                        contentLineLayout.setTag("home_content_list");
                        initAd.invoke(tvListAdExtraLib, contentLineLayout);
                    } catch (Exception e) {
                    }
                }
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // An even index starts a new two-tile row, and an odd index joins the current row
                // with a 6dp gap on its left.
                if (index++ % 2 != 0) {
                    layoutParams.leftMargin = com.taldatec.utils.Global.dip2px(getActivity(), 6);
                } else {
                    contentLineLayout = new LinearLayout(getActivity());
                    contentLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    contentLineLayout.setPadding(0, com.taldatec.utils.Global.dip2px(getActivity(), 10), 0, 0);
                    content_layout.addView(contentLineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = com.taldatec.utils.Global.dip2px(getActivity(), 10);

                LinearLayout itemLayout = getTvItemLayout(dataHomeContentTv);
                contentLineLayout.addView(itemLayout, layoutParams);
            }

        }
        content_refresh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && (v.getTag() instanceof DataHomeContentBean.DataHomeContent)) {
                    DataHomeContentBean.DataHomeContent dataHomeContent = (DataHomeContentBean.DataHomeContent) v.getTag();
                    refreshContentListOf(dataHomeContent);
                }
            }
        });
        return home_content_item_layout;
    }

    LinearLayout getTvItemLayout(DataHomeContentBean.DataHomeContentTv dataHomeContentTv) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_content_tv_item_layout, null);
        SimpleDraweeView tv_img = (SimpleDraweeView) itemLayout.findViewById(R.id.tv_img);
        TextView tv_title = (TextView) itemLayout.findViewById(R.id.tv_title);
        TextView tv_program_title = (TextView) itemLayout.findViewById(R.id.tv_program_title);

        tv_title.setText(String.format(getString(R.string.tv_item_playing_title), dataHomeContentTv.live_guide));
        // The upcoming program title is preferred, and the current live_name is the fallback.
        String nextProgramTitle = DataManager.getInstance(getActivity()).getNextTvProgramTitleOf(dataHomeContentTv);
        if (nextProgramTitle != null) {
            tv_program_title.setText(String.format(getString(R.string.tv_item_upcoming_title), nextProgramTitle));
        } else {
            tv_program_title.setText(dataHomeContentTv.live_name);
        }
        if (dataHomeContentTv.tv_image == null || "".equals(dataHomeContentTv.tv_image)) {
            tv_img.setImageResource(System.currentTimeMillis() % 2 == 0 ? R.drawable.homepage_list_pic_n : R.drawable.homepage_list_pic_n1);
        } else {
            tv_img.setImageURI(dataHomeContentTv.tv_image);
        }
        tv_img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        itemLayout.setTag(dataHomeContentTv);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && (v.getTag() instanceof DataHomeContentBean.DataHomeContentTv)) {
                    DataHomeContentBean.DataHomeContentTv dataHomeContentTv = (DataHomeContentBean.DataHomeContentTv) v.getTag();
                    ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getTvDataOf(dataHomeContentTv);
                    selectToPlay(dataBean);
                }
            }
        });
        return itemLayout;
    }


    boolean hasProgramEndTimeChanged = false;
    Timer loopTimer = null;
    long lastUpdateTime = 0;

    void startTimer() {
        // Any running timer is cancelled first, so repeated initLoopImageView calls leave only one
        // timer.
        if (loopTimer != null) {
            stopTimer();
        }
        loopTimer = new Timer();
        // The task runs on the timer thread. It only posts a message for the page flip, which
        // happens on the handler's thread. The slide scan here reads dataHomeLoopBean off the main
        // thread. The first run comes after 1 s, then every 5 s.
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msg_refresh_loop);
                if (dataHomeLoopBean != null && dataHomeLoopBean.data != null && dataHomeLoopBean.data.size() > 0) {
                    for (int i = 0; i < dataHomeLoopBean.data.size(); i++) {
                        DataHomeLoopBean.DataHomeLoop dataHomeLoop = dataHomeLoopBean.data.get(i);
                        if (dataHomeLoop.is_realtime_update && dataHomeLoop.tv_live_guide__endTime != null) {
                            long endTime = NetManager.getInstance(getActivity()).getTime(dataHomeLoop.tv_live_guide__endTime);
                            long currentTime = System.currentTimeMillis();
                            if (currentTime > endTime || hasProgramEndTimeChanged) {// 节目已结束或上次数据不完整时，重新获取轮播图
                                // A finished program stays "finished" on every 5-second tick until
                                // new data arrives. Without this 10-second gate, each tick would
                                // fire another update request.
                                if ((currentTime - lastUpdateTime) > 10 * 1000) {// 每个10秒钟更新一次，避免因计时器调用次数太多而更新太过频繁，导致重复更新
                                    hasProgramEndTimeChanged = false;
                                    lastUpdateTime = currentTime;
                                    updateLoopImages();
                                    // At most one update request is made per tick, however many
                                    // slides have ended.
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        }, 1000, 5 * 1000);
    }

    void stopTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
        }
        loopTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

        isVisibleToUser = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here. Otherwise it would keep posting flips and update requests
        // after the fragment is gone.
        stopTimer();

        isVisibleToUser = false;
    }

    public void selectToPlay(final ChannelList.DataBean dataBean) {
        // On mobile data, unless the tip was turned off, a confirmation dialog comes first.
        // Playback then starts only on actionId 1. A null dataBean starts nothing on either path.
        if (GlobalNetUtils.isMobileEnable(getActivity()) && !LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().isNeverShowNetworkTip()) {
            final DialogNetworkTip dialogNetworkTip = new DialogNetworkTip(getActivity());
            dialogNetworkTip.setMessage(getString(R.string.network_tip));
            dialogNetworkTip.setCheckBoxVisible(true);
            dialogNetworkTip.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
                    if (actionId == 1) {
                        Object object = data.get("is_select");
                        if (object != null) {
                            boolean neverShow = GlobalUtils.parseBoolean(object.toString());
                            // The checkbox choice is saved before playback, so it takes effect
                            // even if dataBean is null.
                            LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().setNeverShowNetworkTip(neverShow);
                        }

                        if (dataBean != null) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            // The channel is handed over through this static field, not through
                            // the intent.
                            VideoActivity.currentDataBean = dataBean;
                            startActivity(i);
                        }
                    }
                }
            });
            dialogNetworkTip.showDialog();
            return;
        }
        if (dataBean != null) {
            Intent i = new Intent(getActivity(), VideoActivity.class);
            VideoActivity.currentDataBean = dataBean;
            startActivity(i);
        }
    }

}
