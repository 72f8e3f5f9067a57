package com.taldatec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.talrolio.android.nil.sec.online_teaching.ImageDisplayOptions;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.taldatec.data.DataHomeContentBean;
import com.taldatec.data.DataHomeLoopBean;
import com.taldatec.utils.DataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

/**
 * 首页视图
 */
public class HomePageViewLib {


    View header_search;
    Activity activity;
    RelativeLayout rootView;
    ViewPager home_viewpager;
    HomeViewPagerAdapter homeViewPagerAdapter;
    TextView indicator_title;
    //首页内容 父布局
    LinearLayout home_list;
    ProgressBar loading;
    LinearLayout no_net_layout;
    LinearLayout indicator_container;


    int screenWidth = 0;
    int itemWidth = 0;
    int itemHeight = 0;


    DataHomeLoopBean dataHomeLoopBean;
    DataHomeContentBean dataHomeContentBean;
    int currentLoopIndex = 0;
    boolean isVisibleToUser = true;
    String mPageName = "首页";
    private String dvid;
    boolean loopImageAdState = false;//轮播图 广告控制
    boolean contentListAdState = false;//内容列表 广告控制
    ScrollView home_scrollview;
    TextView home_local;

    public HomePageViewLib(Activity activity, String dvid) {
        this.dvid = dvid;
        this.activity = activity;
        // Data is initialised only once; later instances reuse what DataManager already holds.
        if (!DataManager.getInstance(activity).hasDataInited()) {
            DataManager.getInstance(activity).initData(dvid);
        }
        ImageDisplayOptions.init(activity);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (header_search == v) {
                //搜索
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };


    public View onCreateView() {
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_home_page, null);
        header_search = rootView.findViewById(R.id.header_search);

        home_viewpager = (ViewPager) rootView.findViewById(R.id.home_viewpager);

        homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity());
        home_viewpager.setAdapter(homeViewPagerAdapter);
        indicator_title = (TextView) rootView.findViewById(R.id.indicator_title);
        indicator_container = (LinearLayout) rootView.findViewById(R.id.indicator_container);
        home_list = (LinearLayout) rootView.findViewById(R.id.home_list);
        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        no_net_layout = (LinearLayout) rootView.findViewById(R.id.no_net_layout);
        home_scrollview = (ScrollView) rootView.findViewById(R.id.home_scrollview);
        if (!Global.isNetworkAvailable(getActivity())) {
            no_net_layout.setVisibility(View.VISIBLE);
        }

        header_search.setOnClickListener(onClickListener);


        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;


        //设置viewpager宽高
        home_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
        home_viewpager.addOnPageChangeListener(onPageChangeListener);

        initData();
        return rootView;
    }

    public void onPause() {

        // This pairs with onPageStart in onResume, and both must use the same page name.
        MobclickAgent.onPageEnd(mPageName); //友盟统计 上报页面信息
        isVisibleToUser = false;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;

        // rootView is null until onCreateView has run; before that, only the flag is stored.
        if (isVisibleToUser && rootView != null) {
            if (Global.isNetworkAvailable(getActivity())) {
                no_net_layout.setVisibility(View.GONE);

                if (!DataManager.getInstance(getActivity()).hasDataInited()) {

                    // Fresco and ThinkoEnvironment are set up before the channel list is
                    // requested. Once the list arrives, views are built from the held data, or
                    // both requests are made again if either part is missing.
                    Fresco.initialize(getActivity().getApplicationContext());
                    ThinkoEnvironment.setUp(getActivity().getApplicationContext());
                    DataManager.getInstance(getActivity()).getChannenllist(getActivity(), new DataManager.OnTvListLoaded() {
                        @Override
                        public void onTvDataDownload() {
                            if (dataHomeLoopBean != null && dataHomeContentBean != null) {

                                // If either container is empty, the first build did not finish, so
                                // both are rebuilt.
                                if (home_viewpager.getChildCount() == 0 || home_list.getChildCount() == 0) {
                                    initLoopImageView(dataHomeLoopBean);
                                    initContent(dataHomeContentBean);
                                }
                            } else {
                                initData();
                            }
                        }
                    });
                } else {
                    if (dataHomeLoopBean != null && dataHomeContentBean != null) {

                        if (home_viewpager.getChildCount() == 0 || home_list.getChildCount() == 0) {
                            initLoopImageView(dataHomeLoopBean);
                            initContent(dataHomeContentBean);
                        } else {
                            // When both containers are already built, only the ad state is
                            // reapplied, so a change in VIP status shows up on return to this
                            // page.
                            refreshAdStateOfLoopImage();
                            refreshAdStateOfContentList();
                        }
                    } else {
                        initData();
                    }
                }
            } else {
                no_net_layout.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Fills both parts with fixed sample data: five carousel entries, the last of type "ad", and
     * three sections of six tiles each.
     */
    void initTestData() {
        dataHomeLoopBean = new DataHomeLoopBean();
        dataHomeLoopBean.data = new ArrayList<>();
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
                dataHomeLoop.link = "http://vendor.example";
            }


            dataHomeLoopBean.data.add(dataHomeLoop);
        }

        initLoopImageView(dataHomeLoopBean);

        dataHomeContentBean = new DataHomeContentBean();
        dataHomeContentBean.data = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DataHomeContentBean.DataHomeContent dataHomeContent = new DataHomeContentBean().new DataHomeContent();
            dataHomeContent.page_name = "test_" + i;
            dataHomeContent.page_list = new ArrayList<>();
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
            dataHomeContent.page_list = new ArrayList<>();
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

    /**
     * 刷新轮播图广告数据.
     */
    void refreshAdStateOfLoopImage() {
        // dataHomeLoopBean itself must be non-null here; every caller checks it or has just
        // assigned it. VIP users, or an empty carousel, take the else branch, which removes ads
        // and redraws the list.
        if (!GlobalUtils.isVip(getActivity()) && dataHomeLoopBean.data != null && dataHomeLoopBean.data.size() > 0) {//----------------------------广告开放--------------------------
            DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
            if (dataAdListResponse != null && dataAdListResponse.data != null && dataAdListResponse.data.ad_image_carousel != null) {
                // Existing ads are stripped first so that a repeated refresh replaces them instead
                // of stacking duplicates in the carousel.
                removeAdData();
                for (int i = 0; i < dataAdListResponse.data.ad_image_carousel.size(); i++) {
                    DataAdListResponse.home_loop_ad homeLoopAd = dataAdListResponse.data.ad_image_carousel.get(i);
                    DataHomeLoopBean.DataHomeLoop dataHomeLoop = new DataHomeLoopBean().new DataHomeLoop();
                    dataHomeLoop.isNativeAd = true;
                    dataHomeLoop.title = homeLoopAd.title;
                    dataHomeLoop.home_loop_ad = homeLoopAd;
                    if (AdUtils.checkIsMoboAd(homeLoopAd)) {
                        dataHomeLoop.adType = AdConstant.AdType.AD_TYPE_MOBO;
                    } else {
                        if ("ad_of_tengxun".equals(homeLoopAd.sdk_type)) {
                            dataHomeLoop.adType = AdConstant.AdType.AD_TYPE_GDT;
                        }
                    }
                    // banner_location is 1-based, so a value of 3 inserts the ad at index 2. It
                    // must lie between 1 and the current list size plus one; ads outside that
                    // range are skipped. Ads are inserted in response order, so each insert shifts
                    // the entries after it.
                    if (homeLoopAd.banner_location < 1 || homeLoopAd.banner_location > dataHomeLoopBean.data.size() + 1) {
                        continue;
                    }
                    dataHomeLoopBean.data.add(homeLoopAd.banner_location - 1, dataHomeLoop);
                }
            }
        } else {
            loopImageAdState = false;
            removeAdData();
        }
        initLoopImageView(dataHomeLoopBean);//刷新轮播图
    }

    /**
     * 移除轮播图中的广告数据.
     */
    void removeAdData() {
        if (dataHomeLoopBean.data != null && dataHomeLoopBean.data.size() > 0) {
            // The loop walks backwards so that removing an entry does not shift the ones still to
            // be checked.
            for (int i = dataHomeLoopBean.data.size() - 1; i >= 0; i--) {
                if (dataHomeLoopBean.data.get(i).isNativeAd) {
                    dataHomeLoopBean.data.remove(i);
                }
            }
        }
    }

    /**
     * 刷新内容列表广告数据.
     */
    void refreshAdStateOfContentList() {
        if (!GlobalUtils.isVip(getActivity()) && dataHomeContentBean != null && dataHomeContentBean.data != null && dataHomeContentBean.data.size() > 0) {//----------------------------广告开放--------------------------
            String homepage_content_ad = OnlineConfigAgent.getInstance().getConfigParams(getActivity(), "homepage_content_ad");
            // contentListAdState stops a second set of ads from going into sections that already
            // have them. initData clears it because freshly parsed sections carry none. Ads are
            // added only when the online config value is exactly "1".
            if (!contentListAdState && homepage_content_ad != null && homepage_content_ad.equals("1")) {
                contentListAdState = true;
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
                        // This uses the same backward walk as removeAdData, so removals do not
                        // skip entries.
                        for (int j = dataHomeContent.page_list.size() - 1; j >= 0; j--) {
                            DataHomeContentBean.DataHomeContentTv dataHomeContentTv = dataHomeContent.page_list.get(j);
                            if (dataHomeContentTv.isAd) {
                                dataHomeContent.page_list.remove(j);
                            }
                        }
                    }
                }
            }
        }
        initContent(dataHomeContentBean);//刷新内容列表

    }

    /**
     * 内容列表，添加广告.
     *
     * @param dataHomeContent :内容列表.
     */
    void addAdData(DataHomeContentBean.DataHomeContent dataHomeContent) {
        if (dataHomeContent.page_list != null && dataHomeContent.page_list.size() > 0) {
            // The interval of 8 is even, so each ad follows a complete two-tile row in
            // getHomeContentLayout. With an odd interval, the tile after an ad would be added to
            // the ad's own row.
            int adInterval = 8;
            int adTotalCount = 3;
            int adCount = 0;
            int index = 0;
            for (int j = 0; j < dataHomeContent.page_list.size(); j++) {
                // index counts loop passes, not original entries, and j skips the entry pushed
                // behind each new ad, so an ad lands after every 8 original entries. For example,
                // 20 entries become 22, with ads before original entries 8 and 16. A section needs
                // at least 9 entries to get any ad, and an ad is never placed last.
                if (index++ % adInterval == 0 && j > 0) {
                    if (adCount < adTotalCount) {

                        DataHomeContentBean.DataHomeContentTv dataHomeContentTv = new DataHomeContentBean().new DataHomeContentTv();
                        dataHomeContentTv.isAd = true;

                        if (adCount == 0) {

                            dataHomeContentTv.adType = 1;

                        } else if (adCount == 1) {//添加cube广告

                            if (GlobalUtils.isShowAdinCubeAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else if (GlobalUtils.isShowKedaxunfeiAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else {
                                // Returning ends the whole method. When the second or third ad has
                                // no enabled source, no later ads are added to this section
                                // either.
                                return;
                            }
                        } else if (adCount == 2) {
                            if (GlobalUtils.isShowKedaxunfeiAd(getActivity())) {
                                dataHomeContentTv.adType = 1;
                            } else {
                                return;
                            }
                        }

                        dataHomeContent.page_list.add(j, dataHomeContentTv);
                        j++;
                        adCount++;
                    }

                }
            }
        }


    }

    /**
     * The two requests run independently and may finish in either order; only the content request
     * hides the progress bar. Gson returns null for an empty body, which leaves the field null, so
     * the next visibility change requests the data again.
     */
    void initData() {
        MoboNetUtil.tv_getLoopImage(getActivity(), new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        // A parse exception leaves the previous value in place, because the
                        // assignment never happens.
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
            public void onProgressUpdate(float progressValue) {

            }
        });

        MoboNetUtil.tv_getTvContentList(getActivity(), "", dvid, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {

                if (result != null) {
                    try {
                        dataHomeContentBean = new Gson().fromJson(result, DataHomeContentBean.class);
                        if (dataHomeContentBean != null) {
                            contentListAdState = false;
                            refreshAdStateOfContentList();
                        }
                    } catch (Exception e) {

                    }

                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(float progressValue) {

            }
        });

    }

    /**
     * 更新 轮播数据.
     */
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
                            for (DataHomeLoopBean.DataHomeLoop dataHomeLoop : tmpData.data) {
                                // A single entry with a null or empty guide discards the whole
                                // response. The current carousel stays and only the flag is set.
                                if (dataHomeLoop.tv_live_guide__live_guide == null || "".equals(dataHomeLoop.tv_live_guide__live_guide)) {
                                    hasProgramEndTimeChanged = true;//节目的结束时间有变化
                                    return;
                                }
                            }
                            dataHomeLoopBean = tmpData;
                            refreshAdStateOfLoopImage();//刷新轮播图数据
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgressUpdate(float progressValue) {

            }
        });
    }

    /**
     * 刷新内容列表.
     */
    void refreshContentListOf(final DataHomeContentBean.DataHomeContent dataHomeContent) {
        loading.setVisibility(View.VISIBLE);
        MoboNetUtil.tv_getTvContentList(getActivity(), dataHomeContent.page_name, dvid, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onFinish(String result) {
                // The spinner is hidden before parsing so that a failed or empty response still
                // removes it.
                loading.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        DataHomeContentBean tmpData = new Gson().fromJson(result, DataHomeContentBean.class);
                        if (tmpData.data != null && tmpData.data.size() > 0) {
                            int dataIndex = -1;

                            // Only the first returned section is used. It replaces the section
                            // with the same page_name, and that section's existing view is rebuilt
                            // in place.
                            DataHomeContentBean.DataHomeContent firstContent = tmpData.data.get(0);
                            int viewCount = 0;
                            int viewIndex = -1;
                            for (int i = 0; i < dataHomeContentBean.data.size(); i++) {
                                DataHomeContentBean.DataHomeContent tmpContent = dataHomeContentBean.data.get(i);
                                boolean shown = tmpContent.page_list != null && tmpContent.page_list.size() > 0 && tmpContent.page_name != null;
                                if (firstContent.page_name.equals(tmpContent.page_name)) {
                                    dataIndex = i;
                                    if (shown) {
                                        viewIndex = viewCount;
                                    }

                                    // On this path, ads depend only on VIP status, not on the
                                    // online config or contentListAdState.
                                    if (!GlobalUtils.isVip(getActivity())) {//----------------------------广告开放--------------------------
                                        addAdData(firstContent);//添加广告
                                    }

                                    dataHomeContentBean.data.set(dataIndex, firstContent);
                                    break;
                                }
                                if (shown) {
                                    viewCount++;
                                }
                            }
                            //刷新数据
                            getHomeContentLayout(firstContent, (LinearLayout) home_list.getChildAt(viewIndex));
                        }
                    } catch (Exception e) {

                    }

                }

            }

            @Override
            public void onProgressUpdate(float progressValue) {

            }
        });
    }


    public void onResume() {
        MobclickAgent.onPageStart(mPageName); //统计页面
        isVisibleToUser = true;
    }

    public void onDestroy() {
        // Cancelling the timer stops any further page-advance messages from being scheduled.
        stopTimer();
        isVisibleToUser = false;
    }

    public void selectToPlay(final ChannelList.DataBean dataBean) {

        // On mobile data, playback waits for the user's confirmation unless they chose never to
        // see this tip again.
        if (GlobalNetUtils.isMobileEnable(getActivity()) && !LocalDataManager.getInstance(getActivity()).
                getDataGlobalSetting().isNeverShowNetworkTip()) {
            final DialogNetworkTip dialogNetworkTip = new DialogNetworkTip(getActivity());
            dialogNetworkTip.setMessage(getActivity().getString(R.string.network_tip));
            dialogNetworkTip.setCheckBoxVisible(true);
            dialogNetworkTip.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
                    // Only action 1 saves the checkbox state and starts playback; other actions do
                    // nothing here.
                    if (actionId == 1) {
                        Object object = data.get("is_select");
                        if (object != null) {
                            boolean neverShow = GlobalUtils.parseBoolean(object.toString());
                            LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().setNeverShowNetworkTip(neverShow);
                        }
                        if (dataBean != null) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            // The channel is handed over through a static field rather than the
                            // Intent, so it must be set before startActivity.
                            VideoActivity.currentDataBean = dataBean;
                            getActivity().startActivity(i);
                        }
                    }
                }
            });
            dialogNetworkTip.showDialog();
        } else {
            if (dataBean != null) {
                Intent i = new Intent(getActivity(), VideoActivity.class);
                VideoActivity.currentDataBean = dataBean;
                getActivity().startActivity(i);
            }
        }

    }

    void initLoopImageView(DataHomeLoopBean dataHomeLoopBean) {
        if (dataHomeLoopBean == null || dataHomeLoopBean.data == null) {
            return;
        }

        ArrayList<View> viewList = new ArrayList<>();
        indicator_container.removeAllViews();
        int length = dataHomeLoopBean.data.size();
        // Entries past the sixth get neither a page nor an indicator dot.
        if (length > 6) {//最多显示6个轮播
            length = 6;
        }
        for (int i = 0; i < length; i++) {
            final DataHomeLoopBean.DataHomeLoop dataHomeLoop = dataHomeLoopBean.data.get(i);

            // Native ad entries get an empty layout tagged with their data; no image or click
            // handler is attached here.
            if (dataHomeLoop.isNativeAd) {
                LinearLayout adLayout = new LinearLayout(getActivity());
                viewList.add(adLayout);
                adLayout.setTag(dataHomeLoop);
            } else {
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setTag(dataHomeLoop);
                if (dataHomeLoop.image != null) {
                    ImageLoader.getInstance().displayImage(dataHomeLoop.image, image,
                            new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                                    .showImageForEmptyUri(R.drawable.homepage_banner_pic_n1)
                                    .showImageOnFail(R.drawable.homepage_banner_pic_n1)
                                    .showImageOnLoading(R.drawable.homepage_banner_pic_n1)
                                    .resetViewBeforeLoading(false).cacheInMemory(true)
                                    .cacheOnDisc(true)
                                    .displayer(new FadeInBitmapDisplayer(300))
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build());
                } else {
                    // Without an image URL, one of two placeholders is picked by the parity of the
                    // clock.
                    image.setBackgroundResource(System.currentTimeMillis() % 2 == 0 ? R.drawable.homepage_banner_pic_n : R.drawable
                            .homepage_banner_pic_n1);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && v.getTag() instanceof DataHomeLoopBean.DataHomeLoop) {
                            DataHomeLoopBean.DataHomeLoop dataHomeLoop = (DataHomeLoopBean.DataHomeLoop) v.getTag();
                            if (dataHomeLoop.type != null) {
                                if (dataHomeLoop.type.equals("live")) {
                                    ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getTvDataOf(dataHomeLoop);
                                    selectToPlay(dataBean);
                                } else if (dataHomeLoop.type.equals("ad")) {//点击广告

                                    try {
                                        // A null or empty link is ignored. The browser activity is
                                        // looked up by name, and if it is missing the click only
                                        // prints the stack trace.
                                        if (dataHomeLoop.link != null && !"".equals(dataHomeLoop.link)) {
                                            Intent intent = new Intent(getActivity(), Class.forName(
                                                    "com.talrolio.android.nil.ui.activity.BrowserActivity"));
                                            intent.putExtra("url", dataHomeLoop.link);
                                            getActivity().startActivity(intent);
                                        }
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                });
                viewList.add(image);

            }

            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(com.taldatec.utils.Global.dip2px(getActivity(), 6), com.taldatec.utils.Global.dip2px(getActivity(), 6));
            layoutParams.leftMargin = 7;
            // Only the first entry's dot starts green and only its title is shown, matching the
            // pager's first page.
            if (dataHomeLoopBean.data.indexOf(dataHomeLoop) == 0) {
                view.setBackgroundResource(R.drawable.shape_circular_green);
                indicator_title.setText(dataHomeLoop.title);

            } else {
                view.setBackgroundResource(R.drawable.shape_circular_white);
            }
            indicator_container.addView(view, layoutParams);
        }
        // A new adapter is set on every rebuild so the pager drops the pages of the previous list.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity());
        home_viewpager.setAdapter(homeViewPagerAdapter);
        homeViewPagerAdapter.setViews(viewList);
        homeViewPagerAdapter.setDataList(dataHomeLoopBean.data);
        startTimer();
    }

    void initContent(DataHomeContentBean dataHomeContentBean) {
        if (dataHomeContentBean != null && dataHomeContentBean.data != null) {

            // The layout is two columns with three 7 dp gaps (3.5 dp twice). If dip2px(7) gives 21
            // on a 1080 px wide screen, itemWidth = (1080 - 63) / 2 = 508 and itemHeight = 508 * 9
            // / 16 = 285, using integer division. screenWidth is set in onCreateView, so this must
            // run after it.
            itemWidth = (screenWidth - com.taldatec.utils.Global.dip2px(getActivity(), 3.5f * 2) * 3) / 2;
            itemHeight = itemWidth * 9 / 16;

            home_list.removeAllViews();
            for (DataHomeContentBean.DataHomeContent dataHomeContent : dataHomeContentBean.data) {
                // Sections without entries or without a name are left out of home_list.
                if (dataHomeContent.page_list != null && dataHomeContent.page_list.size() > 0 && dataHomeContent.page_name != null) {
                    LinearLayout home_content_item_layout = null;
                    home_content_item_layout = getHomeContentLayout(dataHomeContent, home_content_item_layout);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                            .LayoutParams.WRAP_CONTENT);
                    // Every section except the first gets a 10 dp gap above it.
                    if (dataHomeContentBean.data.indexOf(dataHomeContent) != 0) {
                        layoutParams.topMargin = com.taldatec.utils.Global.dip2px(getActivity(), 10);
                    }
                    layoutParams.weight = 1;
                    home_list.addView(home_content_item_layout, layoutParams);
                }

            }
        }
        loading.setVisibility(View.GONE);
    }

    LinearLayout getHomeContentLayout(DataHomeContentBean.DataHomeContent dataHomeContent, LinearLayout home_content_item_layout) {
        // A null argument inflates a fresh section view. Passing an existing one rebuilds it in
        // place, which the refresh path relies on.
        if (home_content_item_layout == null) {
            home_content_item_layout = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.home_content_item_layout, null);
        }
        ImageView labelView = (ImageView) home_content_item_layout.findViewById(R.id.content_label);
        TextView content_title = (TextView) home_content_item_layout.findViewById(R.id.content_title);
        LinearLayout content_layout = (LinearLayout) home_content_item_layout.findViewById(R.id.content_layout);
        LinearLayout content_refresh_layout = (LinearLayout) home_content_item_layout.findViewById(R.id.content_refresh_layout);
        // The tag is reset on every build, so the refresh button always refers to the section
        // object now shown, including one swapped in by refreshContentListOf.
        content_refresh_layout.setTag(dataHomeContent);
        // The layout is cleared first so that a rebuild replaces the old tiles instead of
        // appending to them.
        content_layout.removeAllViews();

        LinearLayout contentLineLayout = null;
        content_title.setText(dataHomeContent.page_name);
        int index = 0;
        for (int i = 0; i < dataHomeContent.page_list.size(); i++) {
            DataHomeContentBean.DataHomeContentTv dataHomeContentTv = dataHomeContent.page_list.get(i);
            // An ad gets its own full-width vertical row, which becomes the current row. index is
            // not advanced, so tile pairing continues across the ad.
            if (dataHomeContentTv.isAd) {
                contentLineLayout = new LinearLayout(getActivity());
                contentLineLayout.setOrientation(LinearLayout.VERTICAL);
                contentLineLayout.setPadding(com.taldatec.utils.Global.dip2px(getActivity(), 10), 0, com.taldatec.utils.Global.dip2px(getActivity(), 10), 0);
                content_layout.addView(contentLineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT));

                if (dataHomeContentTv.adType == 1) {
                    // The ad view is loaded by class name through reflection. If the class, the
                    // (Context, String) constructor or showAd(ViewGroup) is absent, the exception
                    // is swallowed and the row stays empty.
                    try {
                        @SuppressWarnings("rawtypes") final Class tvListAdExtraLib = Class.forName("com.talrolio.android.nil.extra" +
                                ".TvListAdExtra");
                        Constructor constructor = tvListAdExtraLib.getDeclaredConstructor(new Class[]{Context.class, String.class});
                        Object tvListAdExtratLibObject = constructor.newInstance(getActivity(), "YOUR_AD_PLACEMENT_ID");
                        final Method initAd = tvListAdExtraLib.getMethod("showAd", ViewGroup.class);
                        contentLineLayout.setTag("home_content_list");
                        initAd.invoke(tvListAdExtratLibObject, contentLineLayout);
                    } catch (Exception e) {
                    }
                }

            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                // index counts only non-ad tiles. Even ones open a new centred row and odd ones
                // join it with a 6 dp left margin, giving two tiles per row.
                if (index++ % 2 != 0) {//every two in a line,then make a new line
                    layoutParams.leftMargin = com.taldatec.utils.Global.dip2px(getActivity(), 6);
                } else {
                    contentLineLayout = new LinearLayout(getActivity());
                    contentLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    contentLineLayout.setPadding(0, com.taldatec.utils.Global.dip2px(getActivity(), 10), 0, 0);
                    content_layout.addView(contentLineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                            .LayoutParams.WRAP_CONTENT));
                }
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = com.taldatec.utils.Global.dip2px(getActivity(), 10);
                LinearLayout itemLayout = getTvItemLayout(dataHomeContentTv);
                contentLineLayout.addView(itemLayout, layoutParams);
            }
        }


        //刷新
        content_refresh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof DataHomeContentBean.DataHomeContent) {
                    DataHomeContentBean.DataHomeContent clickedContent = (DataHomeContentBean.DataHomeContent) v.getTag();
                    refreshContentListOf(clickedContent);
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
        tv_title.setText(String.format(getActivity().getString(R.string.tv_item_playing_title), dataHomeContentTv.live_guide));//设置当前播放
        String nextProgramTitle = DataManager.getInstance(getActivity()).getNextTvProgramTitleOf(dataHomeContentTv);
        if (nextProgramTitle != null) {
            tv_program_title.setText(String.format(getActivity().getString(R.string.tv_item_upcoming_title), nextProgramTitle));//设置下一个节目
        } else {
            tv_program_title.setText(dataHomeContentTv.live_name);
        }

        if (dataHomeContentTv.tv_image != null && !"".equals(dataHomeContentTv.tv_image)) {
            tv_img.setImageURI(dataHomeContentTv.tv_image);
        } else {
            tv_img.setImageResource(System.currentTimeMillis() % 2 == 0 ? R.drawable.homepage_list_pic_n : R.drawable.homepage_list_pic_n1);
        }
        tv_img.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        itemLayout.setTag(dataHomeContentTv);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof DataHomeContentBean.DataHomeContentTv) {
                    DataHomeContentBean.DataHomeContentTv dataHomeContentTv = (DataHomeContentBean.DataHomeContentTv) v.getTag();
                    ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getTvDataOf(dataHomeContentTv);
                    selectToPlay(dataBean);
                }
            }
        });
        return itemLayout;
    }

    final int msg_refresh_loop = 111;

    Timer loopTimer = null;
    /**
     * Handler() binds to the looper of the thread that constructs this object. The TimerTask runs
     * on the Timer's own thread and only posts a message, so setCurrentItem runs on the
     * constructing thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_refresh_loop:
                    currentLoopIndex++;
                    // After the last page, the carousel goes back to page 0.
                    if (currentLoopIndex >= homeViewPagerAdapter.getCount()) {
                        currentLoopIndex = 0;
                    }
                    home_viewpager.setCurrentItem(currentLoopIndex);
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentLoopIndex = position;
            // position indexes dataHomeLoopBean.data directly. This holds because pages are built
            // from the first entries of that list, in order.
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

    void startTimer() {
        // Only one timer runs at a time, and each rebuild of the carousel restarts the 5 s cycle.
        if (loopTimer != null) {
            stopTimer();
        }
        loopTimer = new Timer();
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msg_refresh_loop);
            }
        }, 1000, 5000);
    }

    void stopTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
        }
        loopTimer = null;
    }

    long lastUpdateTime = 0;

    boolean hasProgramEndTimeChanged = false;

    Activity getActivity() {
        return activity;
    }
}
