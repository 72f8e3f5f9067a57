package com.selnofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.taldatec.data.DataCategoryBean;
import com.taldatec.data.DataTvCollectRet;
import com.taldatec.data.DataTvListBean;
import com.taldatec.ui.HomePageViewLib;
import com.taldatec.ui.SearchActivity;
import com.taldatec.ui.TvCollectionViewLib;
import com.taldatec.ui.TvViewPagerAdapter;
import com.taldatec.utils.DataManager;
import com.taldatec.utils.NetManager;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tabbed live TV page. titleList, listViewList and dataCategoryBean.data share the same tab
 * positions, and adapterList holds one adapter per dataType 0 or 2 tab. adIdArray and
 * listNativeAdIdArray are indexed by tab position.
 */
public class LiveFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Static, so it is shared by every instance. It is written by onCreate from the arguments and
     * by refreshTvFragment.
     */
    public static boolean isVip=false;

    public static final int requestCodeLogin = 111;
    public static final int requestCodeSearch = 112;

    LinearLayout no_net_layout;
    TabLayout tv_tab;

    ViewPager tv_view_pager;
    TvViewPagerAdapter tvViewPagerAdapter;
    ProgressBar progressBar;
    RelativeLayout rootLayout = null;
    ImageView search;

    List<ChannelList.DataBean> allTvList = new ArrayList<>();
    HashMap<String, DataTvListBean> tvListMap = new HashMap<>();
    int currentPageIndex = 0;

    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<View> listViewList = new ArrayList<>();
    ArrayList<ListAdapter> adapterList = new ArrayList<>();
    HomePageViewLib homePageViewLib;
    TvCollectionViewLib tvCollectionViewLib;

    UserInfoBean mUserInfoBean;
    DataCategoryBean dataCategoryBean;
    ListAdapter currentAdapter;

    String mPageName = "电视台";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LiveFragment.
     */
    public static LiveFragment newInstance(String param1, Boolean param2) {
        // param1 is parsed as the integer id sent with the category and list requests, and param2
        // sets the static VIP flag.
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Written to the static flag, so the most recently created instance decides VIP for
            // all instances.
            isVip = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == search) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivityForResult(intent, requestCodeSearch);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_cibn_live, null);

        no_net_layout = (LinearLayout) rootLayout.findViewById(R.id.no_net_layout);
        search = (ImageView) rootLayout.findViewById(R.id.search);
        tv_tab = (TabLayout) rootLayout.findViewById(R.id.tv_tab);
        tv_view_pager = (ViewPager) rootLayout.findViewById(R.id.tv_view_pager);
        tv_tab.setupWithViewPager(tv_view_pager);

        tvViewPagerAdapter = new TvViewPagerAdapter(getActivity(), null, null);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress);

        tv_view_pager.setAdapter(tvViewPagerAdapter);
        tv_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // titleList is filled only when refreh_init_tabs is handled. Until then this guard
                // keeps the lookups below from indexing empty lists.
                if (titleList.size() > position) {
                    currentPageIndex = position;
                    DataCategoryBean.DataCategory dataCategory = dataCategoryBean.data.get(position);
                    if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_collection) {
                        if (tvCollectionViewLib.collection_list != null) {
                            currentListView = tvCollectionViewLib.collection_list;
                            // adIdArray has five entries, so positions past its end open no new
                            // ad.
                            if (position < adIdArray.length) {
                                initAd(adIdArray[position]);
                            }
                        }
                    } else if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_category) {
                        String category = titleList.get(position);
                        List<ChannelList.DataBean> dataList = getTvListOf(tvListMap.get(category));
                        // A null entry stored by a failed parse also lands here, so the category
                        // is requested again.
                        if (dataList == null || dataList.size() == 0) {
                            getTvListOf(category);
                        }
                        View currentView = listViewList.get(position);
                        if (currentView instanceof ListView) {
                            currentListView = (ListView) currentView;
                            if (position < adIdArray.length) {
                                initAd(adIdArray[position]);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        search.setOnClickListener(onClickListener);
        tv_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.main_color));
        tv_tab.setTabTextColors(SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.black)
                , SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.main_color));

        initData();
        return rootLayout;
    }

    void initData() {
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        tvCollectionViewLib = new TvCollectionViewLib(this);
        tvCollectionViewLib.setOnDataChangedListener(onDataChangedListener);
        tvCollectionViewLib.setOnCollectDataLoadListener(onCollectDataLoadListener);
        allTvList.clear();
        // Copies the channels DataManager already holds. getCategory then builds the tabs.
        if (DataManager.getInstance(getActivity()).getAllTvList() != null) {
            allTvList.addAll(DataManager.getInstance(getActivity()).getAllTvList());
        }
        getCategory();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        Log.e("demo", "LiveActivity.onResume");
        // Loads only when no channels are cached and the shared data has not been initialised. The
        // callback reruns initData, which requests the categories again.
        if (allTvList.size() == 0) {
            if (Global.isNetworkAvailable(getActivity())) {
                no_net_layout.setVisibility(View.GONE);
                if (!DataManager.getInstance(getActivity()).hasDataInited()) {
                    progressBar.setVisibility(View.VISIBLE);
                    DataManager.getInstance(getActivity()).getChannenllist(getActivity(), new DataManager.OnTvListLoaded() {
                        @Override
                        public void onTvDataDownload() {
                            progressBar.setVisibility(View.GONE);
                            initData();
                        }
                    });
                }
            } else {
                progressBar.setVisibility(View.GONE);
                no_net_layout.setVisibility(View.VISIBLE);
            }
        }
        // currentAdId is null until a tab has chosen an ad. initAd closes any open ad before
        // opening the new one.
        initAd(currentAdId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the initAd call in onResume.
        closeAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("demo", "onDestroy");
        ThinkoEnvironment.tearDown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeLogin) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            if (tvCollectionViewLib != null) {
                tvCollectionViewLib.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == requestCodeSearch) {
            if (data != null && data.hasExtra("data_changed")) {

                // Finds the current tab's adapter and checks it against adapterList before
                // redrawing.
                int adapterIndex = adapterIndexOf(tv_view_pager.getCurrentItem());
                if (adapterIndex < adapterList.size()
                        && adapterList.get(adapterIndex) != null) {
                    adapterList.get(adapterIndex).notifyDataSetChanged();
                }
                if (tvCollectionViewLib != null) {
                    tvCollectionViewLib.reloadData();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (homePageViewLib != null) {
            homePageViewLib.setUserVisibleHint(isVisibleToUser);
        }
        // rootLayout is null until onCreateView runs, and the visibility hint can arrive before
        // that. The views used below would not exist yet.
        if (isVisibleToUser && rootLayout != null) {
            if (adapterList != null) {
                for (int i = 0; i < adapterList.size(); i++) {
                    adapterList.get(i).setIsVisible(true);
                }
            }
            if (allTvList.size() == 0) {
                if (Global.isNetworkAvailable(getActivity())) {
                    no_net_layout.setVisibility(View.GONE);
                    if (!DataManager.getInstance(getActivity()).hasDataInited()
                            || (adapterList.size() > 1 && adapterList.get(1).getCount() == 0)) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The image library and the player environment are set up before the
                        // channel download that needs them. onDestroy tears the player environment
                        // down.
                        Fresco.initialize(getActivity().getApplicationContext());
                        ThinkoEnvironment.setUp(getActivity().getApplicationContext());
                        DataManager.getInstance(getActivity()).getChannenllist(getActivity(), new DataManager.OnTvListLoaded() {
                            @Override
                            public void onTvDataDownload() {
                                progressBar.setVisibility(View.GONE);
                                initData();
                            }
                        });
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    no_net_layout.setVisibility(View.VISIBLE);
                }
            } else {
                UserInfoBean tmpUserBean = GlobalUtils.getUserInfo(getActivity());
                tvCollectionViewLib.setUserVisibleHint(isVisibleToUser);
                if (tmpUserBean != null && tmpUserBean.token != null) {
                    // Reloads collections when the session token has changed since the last check,
                    // or when no token is present. The stored user is replaced only after the
                    // comparison.
                    if (mUserInfoBean == null || mUserInfoBean.token == null || !mUserInfoBean.token.equals(tmpUserBean.token)) {
                        tvCollectionViewLib.reloadData();
                    }
                } else {
                    tvCollectionViewLib.reloadData();
                }
                mUserInfoBean = tmpUserBean;
            }

            if (isVisibleToUser) {
                // Colours are read again on each show so that a skin change is picked up.
                tv_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.main_color));
                tv_tab.setTabTextColors(SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.black)
                        , SkinManager.getInstance().getColor(com.talrolio.moboplayer_release.R.color.main_color));
            }
        } else if (!isVisibleToUser && adapterList != null) {
            for (int i = 0; i < adapterList.size(); i++) {
                adapterList.get(i).setIsVisible(false);
            }
        }
    }

    ListAdapter.OnCollectClickedListener onCollectClickedListener = new ListAdapter.OnCollectClickedListener() {
        @Override
        public void onClick(final ChannelList.DataBean channel) {
            if (!hasLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, requestCodeLogin);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // 当收藏频道的时候，如果tv_liveSource__id为0的话，就得重新去获取tvId
                ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getDataBean(channel.tv_liveSource__id);
                if (dataBean == null || dataBean.tv_liveSource__id == 0) {
                    initTvId();
                }
                // 1 asks the server to collect the channel and 0 to remove it. The reply's
                // is_collect decides which local change is applied.
                int collectFlag = 0;
                if (!tvCollectionViewLib.isCollected(channel)) {
                    collectFlag = 1;
                }
                MoboNetUtil.tv_collect_tv(getActivity(), mUserInfoBean.id, "" + channel.tv_liveSource__id, mUserInfoBean.token, collectFlag, new SimpleNetAsyncTask.SimpleNetListener() {
                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onProgressUpdate(float progress) {

                    }

                    @Override
                    public void onFinish(String result) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            if (result != null) {
                                Gson gson = new Gson();
                                DataTvCollectRet dataTvCollectRet = gson.fromJson(result, DataTvCollectRet.class);
                                // Applies the change only when the reply has a positive tv_id and
                                // sso is 1. An sso of 0 means the session has expired: the stored
                                // user is cleared and login is opened. Parse errors are swallowed,
                                // and the progress bar has already been hidden.
                                if (dataTvCollectRet != null && dataTvCollectRet.tv_id > 0 && dataTvCollectRet.sso == 1) {
                                    ChannelList.DataBean dataBean = DataManager.getInstance(getActivity()).getDataBean(dataTvCollectRet.tv_id);
                                    if (dataBean != null) {
                                        if (dataTvCollectRet.is_collect == 1) {//收藏
                                            tvCollectionViewLib.addCollectData(dataBean);
                                        } else if (dataTvCollectRet.is_collect == 0) {//取消收藏
                                            tvCollectionViewLib.removeCollectData(dataBean);
                                        }
                                        // Every adapter gets the new collection list, but only the
                                        // adapters showing that channel redraw.
                                        for (ListAdapter listAdapter : adapterList) {
                                            listAdapter.setCollectedList(tvCollectionViewLib.getCollectionList());
                                            if (listAdapter.containsTv(dataTvCollectRet.tv_id)) {
                                                listAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else if (dataTvCollectRet.sso == 0) {
                                    Toast.makeText(getActivity(), getString(com.talrolio.moboplayer_release.R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(getActivity(), null);
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent, requestCodeLogin);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }//end if !hasLogin
        }
    };


    void getCategory() {
        // Falls back to 0 when mParam1 is null or not an integer. For example, "12" gives 12 and
        // "abc" gives 0.
        int dvid = 0;
        if (mParam1 != null) {
            try {
                dvid = Integer.parseInt(mParam1);
            } catch (Exception e) {

            }
        }
        MoboNetUtil.tv_getCategory(getActivity(), dvid, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        dataCategoryBean = gson.fromJson(result, DataCategoryBean.class);
                        if (dataCategoryBean != null && dataCategoryBean.data != null && dataCategoryBean.data.size() > 0) {
                            // Prepends a home tab with dataType 2, so every server category moves
                            // up one position. For example, server category 0 becomes tab 1. Every
                            // array indexed by tab position relies on this shift.
                            DataCategoryBean.DataCategory homePageCategory = new DataCategoryBean().new DataCategory();
                            homePageCategory.dataType = DataCategoryBean.DataCategory.type_tv_home_page;
                            homePageCategory.name = getString(R.string.m_home);
                            dataCategoryBean.data.add(0, homePageCategory);
                            Message msg = new Message();
                            msg.what = refreh_init_tabs;
                            handler.sendMessage(msg);
                            // Starts one list request per dataType 0 category only after
                            // refreh_init_tabs has been queued. Both messages go through the same
                            // handler queue, so the adapters exist before any refreh_tv_list
                            // message is handled.
                            for (DataCategoryBean.DataCategory dataCategory : dataCategoryBean.data) {
                                if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_category) {
                                    getTvListOf(dataCategory.name);
                                }
                            }
                            // Leaves the progress bar visible, because the per-category list
                            // requests hide it when they finish.
                            return;
                        }
                    } catch (Exception e) {

                    }
                }
                // Reached on a null result, a parse failure or an empty category list.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    void getTvListOf(final String category) {
        progressBar.setVisibility(View.VISIBLE);
        int dvid = 0;
        if (mParam1 != null) {
            try {
                dvid = Integer.parseInt(mParam1);
            } catch (Exception e) {

            }
        }
        MoboNetUtil.tv_getTvListOfCategory(getActivity(), dvid, category, new SimpleNetAsyncTask.SimpleNetListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        DataTvListBean tvListBean = gson.fromJson(result, DataTvListBean.class);
                        // Stores the parsed bean even when it is null, so onPageSelected sees no
                        // data and requests again.
                        tvListMap.put(category, tvListBean);
                        if (tvListBean != null) {
                            Message msg = new Message();
                            msg.obj = category;
                            msg.what = refreh_tv_list;
                            handler.sendMessage(msg);
                        }
                        DataManager.getInstance(getActivity()).setTvListMap(tvListMap);
                    } catch (Exception e) {

                    }
                }
                // Hidden when any one request finishes, even while other categories are still
                // loading.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Matches channels by title against allTvList. The result follows allTvList order, not server
     * order, and the first title match wins. It also writes the server id into the shared bean,
     * which initTvId relies on. Returns an empty list for a null bean or null data.
     */
    List<ChannelList.DataBean> getTvListOf(DataTvListBean tvListBean) {
        List<ChannelList.DataBean> tvList = new ArrayList<>();
        if (tvListBean == null || tvListBean.data == null) return tvList;
        for (ChannelList.DataBean dataBean : allTvList) {
            for (DataTvListBean.DataTvList dataTvList : tvListBean.data) {
                if (dataBean.getTitle().equals(dataTvList.tv_liveSource__TV_name)) {
                    dataBean.tv_liveSource__id = dataTvList.tv_liveSource__id;
                    tvList.add(dataBean);
                    break;
                }
            }
        }
        return tvList;
    }


    /**
     * On a mobile network the user is asked first, unless "never show" was saved. actionId 1 is
     * the confirm action, and the is_select value stores the checkbox choice.
     */
    public void selectToPlay(final ChannelList.DataBean dataBean) {
        if (GlobalNetUtils.isMobileEnable(getActivity())
                && !LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().isNeverShowNetworkTip()) {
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
                            LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().setNeverShowNetworkTip(neverShow);
                        }
                        if (dataBean != null) {
                            Intent i = new Intent(getActivity(), VideoActivity.class);
                            com.taldatec.utils.NetManager.getInstance(getActivity()).addTvClickData(dataBean.getTitle());
                            // The channel reaches the player through this static field, not
                            // through Intent extras.
                            VideoActivity.currentDataBean = dataBean;
                            startActivity(i);
                        }
                    }
                }
            });
            dialogNetworkTip.showDialog();
        } else {
            Intent i = new Intent(getActivity(), VideoActivity.class);
            com.taldatec.utils.NetManager.getInstance(getActivity()).addTvClickData(dataBean.getTitle());
            VideoActivity.currentDataBean = dataBean;
            startActivity(i);
        }
    }

    TvCollectionViewLib.OnDataChangedListener onDataChangedListener = new TvCollectionViewLib.OnDataChangedListener() {
        @Override
        public void onDataChanged(ChannelList.DataBean channel) {
            for (ListAdapter listAdapter : adapterList) {
                listAdapter.setCollectedList(tvCollectionViewLib.getCollectionList());
                if (listAdapter.containsTv(channel.tv_liveSource__id)) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * adapterList holds one adapter per dataType 0 or 2 tab, so a tab's adapter is found by
     * counting those tabs before its position.
     */
    private int adapterIndexOf(int tabPosition) {
        int adapterIndex = 0;
        for (int k = 0; k < tabPosition; k++) {
            int type = dataCategoryBean.data.get(k).dataType;
            if (type == DataCategoryBean.DataCategory.type_tv_category || type == DataCategoryBean.DataCategory.type_tv_home_page) {
                adapterIndex++;
            }
        }
        return adapterIndex;
    }

    TvCollectionViewLib.OnCollectDataLoadListener onCollectDataLoadListener = new TvCollectionViewLib.OnCollectDataLoadListener() {
        @Override
        public void onLoaded() {
            int adapterIndex = adapterIndexOf(tv_view_pager.getCurrentItem());
            if (adapterIndex < adapterList.size()
                    && adapterList.get(adapterIndex) != null) {
                adapterList.get(adapterIndex).notifyDataSetChanged();
            }
        }
    };

    final int refreh_init_tabs = 110;
    final int refreh_tv_list = 111;
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case refreh_init_tabs:
                    ArrayList<DataCategoryBean.DataCategory> categories = dataCategoryBean.data;
                    titleList.clear();
                    adapterList.clear();
                    listViewList.clear();
                    for (int i = 0; i < categories.size(); i++) {
                        DataCategoryBean.DataCategory dataCategory = categories.get(i);
                        titleList.add(dataCategory.name);
                        tv_tab.addTab(tv_tab.newTab().setText(dataCategory.name));
                        if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_category) {
                            ListView listView = new ListView(getActivity());
                            // listNativeAdIdArray is indexed by tab position and holds five ids.
                            ListAdapter listAdapter = i < listNativeAdIdArray.length
                                    ? new ListAdapter(getActivity(), listNativeAdIdArray[i])
                                    : new ListAdapter(getActivity());
                            // Ad tags are assigned by tab position, and positions after 2 get no
                            // tag.
                            if (i == 0) {
                                listAdapter.setAdTag(1);
                            } else if (i == 1) {
                                listAdapter.setAdTag(2);
                            } else if (i == 2) {
                                listAdapter.setAdTag(3);
                            }
                            listView.setDivider(null);
                            listView.setAdapter(listAdapter);
                            listAdapter.setIsShowCollect(true);
                            listAdapter.setOnCollectClicked(onCollectClickedListener);
                            listAdapter.setCollectedList(tvCollectionViewLib.getCollectionList());
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The channel comes from the row's view holder rather than
                                    // from the position. Rows without a holder tag start nothing.
                                    ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder) view.getTag();
                                    if (viewHolder != null) {
                                        selectToPlay(viewHolder.channel);
                                    }
                                }
                            });
                            adapterList.add(listAdapter);
                            listViewList.add(listView);
                        } else if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_collection) {//收藏列表
                            listViewList.add(tvCollectionViewLib.getView());
                        } else if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_home_page) {

                            homePageViewLib = new HomePageViewLib(getActivity(), LocalDataLib.getInstance(getActivity()).getD_v_id() + "");
                            listViewList.add(homePageViewLib.onCreateView());
                            // Adds a placeholder adapter for the home tab so that adapterList has
                            // an entry at position 0, as titleList and listViewList do. Collection
                            // tabs (dataType 1) add no adapter.
                            adapterList.add(new ListAdapter(getActivity()));
                        }
                    }
                    tv_view_pager.setAdapter(tvViewPagerAdapter);
                    tvViewPagerAdapter.setData(titleList, listViewList);
                    if (listViewList.size() > 0) {
                        // Walks from the last tab back to the first. Each initAd call closes the
                        // ad opened before it, so the ad left open is the one on the lowest-index
                        // list view.
                        for (int i = listViewList.size() - 1; i >= 0; i--) {
                            View currentView = listViewList.get(i);
                            if (currentView instanceof ListView) {
                                currentListView = (ListView) currentView;
                                if (i < adIdArray.length) {
                                    initAd(adIdArray[i]);
                                }
                            } else if (currentView instanceof RelativeLayout) {
                                // Among non-list pages, only a RelativeLayout at position 3 gets
                                // an ad, placed on the collection list.
                                if (i == 3) {
                                    if (tvCollectionViewLib != null) {
                                        currentListView = tvCollectionViewLib.collection_list;
                                        initAd(adIdArray[i]);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case refreh_tv_list:
                    Object object = msg.obj;
                    if (object != null) {
                        String category = object.toString();
                        if (category != null) {
                            int tabIndex = titleList.indexOf(category);
                            if (tabIndex < 0) {
                                break;
                            }
                            adapterList.get(adapterIndexOf(tabIndex)).setData(getTvListOf(tvListMap.get(category)));
                        }
                    }
                    break;
            }
        }
    };

    ListView currentListView, lastListView;
    Object tvActivityAdExtraLib;
    Method closeAd = null;
    String currentAdId = null;
    /**
     * Records adId as currentAdId even when no ad is opened, so onResume and refreshTvFragment can
     * reopen it later. Any ad already open is closed first. VIP users and a null currentListView
     * get no ad. The ad class is looked up by name at runtime, so if it is absent the exception is
     * caught and the page shows no ad.
     */
    void initAd(String adId) {
        currentAdId = adId;
        if (tvActivityAdExtraLib != null) {
            closeAd();
        }
        if (!isVip && currentListView != null) {
            try {
                Class<?> classTvActivityAdExtraLib = Class.forName("com.talrolio.android.nil.extra.TvActivityAdExtraLib");
                Constructor<?> constructor = classTvActivityAdExtraLib.getDeclaredConstructor(Context.class, String.class);
                tvActivityAdExtraLib = constructor.newInstance(getActivity(), adId);
                Method initAd = classTvActivityAdExtraLib.getMethod("initAd", ListView.class);
                initAd.invoke(tvActivityAdExtraLib, currentListView);
                closeAd = classTvActivityAdExtraLib.getMethod("closeAd", ListView.class);
                // Remembered so that closeAd detaches the ad from the list it was attached to,
                // even after currentListView changes.
                lastListView = currentListView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the instance and method from the last successful initAd. Before that it does nothing,
     * and errors are ignored.
     */
    void closeAd() {
        try {
            if (closeAd != null) {
                closeAd.invoke(tvActivityAdExtraLib, lastListView);
            }
        } catch (Exception e) {

        }
    }

    String[] adIdArray = new String[]{
            "YOUR_AD_ID_1",
            "YOUR_AD_ID_1",
            "YOUR_AD_ID_2",
            "YOUR_AD_ID_3",
            "YOUR_AD_ID_4",
    };
    String[] listNativeAdIdArray = new String[]{
            "YOUR_AD_ID_1",
            "YOUR_AD_ID_5",
            "YOUR_AD_ID_6",
            "YOUR_AD_ID_7",
            "YOUR_AD_ID_8",
    };

    /**
     * Adapters always receive the flag, but ads are only opened or closed when the stored flag
     * actually changes.
     */
    public void refreshTvFragment(Boolean isVip) {
        for (ListAdapter adapter : adapterList) {
            if (adapter != null) {
                adapter.setIsVip(isVip);
            }
        }
        if (LiveFragment.isVip != isVip) {
            LiveFragment.isVip = isVip;
            if (isVip) {
                closeAd();
            } else {
                initAd(currentAdId);
            }
        }
    }

    boolean hasLogin() {
        // Logged in means a stored user whose login_state is "1".
        return mUserInfoBean != null && mUserInfoBean.login_state.equals("1");
    }

    /**
     * Reruns title matching for each loaded list category only to refresh the ids written into
     * shared beans. The returned lists are discarded.
     */
    void initTvId() {
        for (DataCategoryBean.DataCategory dataCategory : dataCategoryBean.data) {
            if (dataCategory.dataType == DataCategoryBean.DataCategory.type_tv_category) {
                getTvListOf(tvListMap.get(dataCategory.name));
            }
        }
    }
}
