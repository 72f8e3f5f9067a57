package com.talrolio.android.nil.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.online_teaching.ui.OnlineTeachingFragment;
import com.talrolio.android.nil.sec.ui.fragment.StreamingFragment;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.moboplayer_release.R;
import com.google.android.material.tabs.TabLayout;
import com.umeng.cconfig.UMRemoteConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NetFragment_new#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NetFragment_new extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    Fragment liveGame;
    Fragment livePrize;
    Fragment onlineTeachingFragment;
    Fragment streamingFragment;
    Fragment liveSixRoom;
    Fragment onlineFragment;


    MyViewPagerAdapter myViewPagerAdapter;

    LinearLayout rootLayout;

    TabLayout net_tab_layout;
    ViewPager net_view_pager;

    EditText search_edittext;
    ImageView search_icon;

    ArrayList<String> titleList = new ArrayList<>();
    ArrayList<Fragment> fragmentList = new ArrayList<>();


    /**
     * Kept public and argument-free so the framework can recreate the fragment; values travel
     * through the arguments Bundle instead.
     */
    public NetFragment_new() {
        // Required empty public constructor
    }


    public static NetFragment_new newInstance(String param1, String param2) {
        NetFragment_new fragment = new NetFragment_new();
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

        mPageName = "网络";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootLayout == null) {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_net_fragment_new, container, false);

            net_tab_layout = (TabLayout) rootLayout.findViewById(R.id.net_tab_layout);
            net_view_pager = (ViewPager) rootLayout.findViewById(R.id.net_view_pager);
            search_icon = (ImageView) rootLayout.findViewById(R.id.search_icon);

            // The adapter holds the same fragmentList instance that initData clears and refills.
            myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList);
            net_view_pager.setAdapter(myViewPagerAdapter);

            net_tab_layout.setupWithViewPager(net_view_pager);

            search_edittext = (EditText) rootLayout.findViewById(R.id.search_edittext);

            search_edittext.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Both key down and key up arrive for one press; acting only on ACTION_UP runs
                    // the search once per press.
                    if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        searchFromWeb();
                        return true;
                    }
                    return false;
                }
            });


            search_icon.setOnClickListener(onClickListener);
            rootLayout.findViewById(R.id.search_img).setOnClickListener(onClickListener);
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tabs are rebuilt each time the page becomes visible; before onCreateView the views are
        // null and this step is skipped.
        if (isVisibleToUser) {
            if (net_tab_layout != null) {
                net_tab_layout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
                net_tab_layout.setTabTextColors(SkinManager.getInstance().getColor(R.color.black), SkinManager.getInstance().getColor(R.color.main_color));

                initData();
            }
        }
    }

    /**
     * Tab order follows the order of the adds below. Cached fragment instances are reused, so only
     * the lists are rebuilt.
     */
    void initData() {
        titleList.clear();
        fragmentList.clear();

        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            String uniCode = UMRemoteConfig.getInstance().getConfigValue("is_show_online_aggregation");
            // Only the exact value "1" shows the tab; null or any other value hides it.
            if (uniCode != null && uniCode.equals("1")) {
                try {
                    // 正常线上
                    if (onlineFragment == null) {
                        // Loaded by name; if the class or a method is missing, the catch skips the
                        // tab and both lists stay the same length.
                        Class clazz = Class.forName("com.talrolio.android.nil.ui.fragment.OnlineVideoFragmentNew");

                        Object ins = clazz.newInstance();
                        Method newInstanceMethod = clazz.getMethod("newInstance");
                        onlineFragment = (Fragment) newInstanceMethod.invoke(ins);

                        // Lets the loaded page rename its tab later through onDataLoadedListener.
                        Method m = clazz.getMethod("setOnDataLoadedListener", new Class[]{OnDataLoadedListener.class});
                        m.invoke(onlineFragment, onDataLoadedListener);
                    }

                    fragmentList.add(onlineFragment);
                    titleList.add(getString(R.string.m_online_video));
                } catch (Exception e) {

                }
            }
        }

        if (GlobalUtils.isShowOnlineSchool(getActivity())) {
            if (onlineTeachingFragment == null) {
                onlineTeachingFragment = OnlineTeachingFragment.newInstance(null, null);
            }
            fragmentList.add(onlineTeachingFragment);
            titleList.add(getString(R.string.ot_title));
        }
        // This tab is always added, so fragmentList has at least one entry before the insert at a
        // configured index.
        if (streamingFragment == null) {
            streamingFragment = StreamingFragment.newInstance(null, null);
        }
        fragmentList.add(streamingFragment);
        titleList.add(getString(R.string.streaming_title));

        if ((PlayerInfo.getPlayerInfo(getActivity()).isUniversal() || PlayerInfo.getPlayerInfo(getActivity()).isX86() || PlayerInfo.getPlayerInfo(getActivity()).isUniversalForZhiCheLian()) && GlobalUtils.isShowLive(getActivity())) {
            String uniCode = UMRemoteConfig.getInstance().getConfigValue("is_show_live_game");
            if (uniCode != null && uniCode.equals("1")) {
                try {
                    if (liveGame == null) {
                        Class clazz = Class.forName("com.talrolio.android.nil.ui.fragment.BeautyLiveFragment");

                        Object ins = clazz.newInstance();
                        Method newInstanceMethod = clazz.getMethod("newInstance",int.class);
                        // The same class backs three tabs, built with arguments 1, 2 and 0, and
                        // each instance has its own cached field.
                        liveGame = (Fragment) newInstanceMethod.invoke(ins,1);
                    }
                    fragmentList.add(liveGame);
                    titleList.add(getString(R.string.net_title_live_game));
                } catch (Exception e) {

                }
            }
            uniCode = UMRemoteConfig.getInstance().getConfigValue("is_show_prize_claw");
            if (uniCode != null && uniCode.equals("1")) {
                try {
                    if (livePrize == null) {
                        Class clazz = Class.forName("com.talrolio.android.nil.ui.fragment.BeautyLiveFragment");

                        Object ins = clazz.newInstance();
                        Method newInstanceMethod = clazz.getMethod("newInstance",int.class);
                        livePrize = (Fragment) newInstanceMethod.invoke(ins,2);
                    }
                    fragmentList.add(livePrize);
                    titleList.add(getString(R.string.net_title_prize_claw));
                } catch (Exception e) {

                }
            }
        }

        // 6房间
        if ((PlayerInfo.getPlayerInfo(getActivity()).isUniversal() || PlayerInfo.getPlayerInfo(getActivity()).isX86() || PlayerInfo.getPlayerInfo(getActivity()).isUniversalForZhiCheLian()) && GlobalUtils.isShowLive(getActivity())) {
            String uniCode = UMRemoteConfig.getInstance().getConfigValue("is_show_live");
            if (uniCode != null && uniCode.equals("1")) {
                try {
                    // 6房间位置
                    String key = "six_room_index";
                    int roomIndex = 1;
                    String oValue = UMRemoteConfig.getInstance().getConfigValue(key);
                    if (oValue != null && !"".equals(oValue)) {
                        roomIndex = GlobalUtils.parseInt(oValue);
                    }

                    // An index past the end falls back to 1. With three tabs, a value of 5 becomes
                    // 1 and the tab goes second. With one tab, 1 equals the size and the tab is
                    // appended.
                    if (roomIndex >= fragmentList.size()) {
                        roomIndex = 1;
                    }

                    if (liveSixRoom == null) {
                        Class clazz = Class.forName("com.talrolio.android.nil.ui.fragment.BeautyLiveFragment");

                        Object ins = clazz.newInstance();
                        Method newInstanceMethod = clazz.getMethod("newInstance",int.class);
                        liveSixRoom = (Fragment) newInstanceMethod.invoke(ins,0);

                    }
                    // Both lists are inserted at the same index so each title stays paired with
                    // its page. A negative index makes add throw, and the catch skips the tab.
                    fragmentList.add(roomIndex, liveSixRoom);
                    titleList.add(roomIndex, getString(R.string.net_title_live_girl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The array is sized to titleList, so toArray fills it in place.
        String[] titles = new String[titleList.size()];
        // onCreateView normally creates the adapter already, so the else branch is the usual path.
        if (myViewPagerAdapter == null) {
            myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList, titleList.toArray(titles), titleList);
            net_view_pager.setAdapter(myViewPagerAdapter);
        }else {
            myViewPagerAdapter.setData(fragmentList, titleList.toArray(titles), titleList);
        }

        // The tags keep the default title; a name the online page reported goes back on its tab.
        if (onlineTitle != null) {
            onDataLoadedListener.onDataLoad(onlineTitle);
        }
        resizeTabLayout();
    }


    /**
     * 通过反射将TabLayout各选项卡宽度调整为文字宽度加两侧边距
     */
    void resizeTabLayout() {

        // Posted so it runs after layout, when the tab text views have a real width.
        net_tab_layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the non-public fields slidingTabIndicator and textView of the material TabLayout. If either is
                    // absent, the exception is caught and the tabs keep their default size.
                    Field mTabStrip = net_tab_layout.getClass().getDeclaredField("slidingTabIndicator");
                    mTabStrip.setAccessible(true);
                    LinearLayout mTabStripValue = (LinearLayout) mTabStrip.get(net_tab_layout);

                    int margin = GlobalUtils.dip2px(getContext(), 10);

                    for (int i = 0; i < mTabStripValue.getChildCount(); i++) {
                        View childAt = mTabStripValue.getChildAt(i);

                        //获取TabView中的文字
                        Field mTextView = childAt.getClass().getDeclaredField("textView");
                        mTextView.setAccessible(true);
                        TextView tv = (TextView) mTextView.get(childAt);

                        childAt.setPadding(margin, 0, margin, 0);

                        //获取文字宽度
                        int textWidth = tv.getWidth();
                        if (textWidth == 0) { // 若获取不了，再次测量
                            // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the
                            // text's natural width.
                            tv.measure(0, 0);
                            textWidth = tv.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) childAt.getLayoutParams();

                        // With a 10dp margin at density 3, about 30px goes on each side, so 120px
                        // of text gives a 180px tab.
                        layoutParams.width = textWidth + margin * 2;
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;

                        childAt.setLayoutParams(layoutParams);

                        childAt.invalidate();
                    }

                } catch (NoSuchFieldException e) {

                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The icon and the search image both start the same search.
            if (view.getId() == R.id.search_img || view == search_icon) {
                searchFromWeb();
            }
        }
    };

    void searchFromWeb() {
        if (search_edittext.getText() != null) {
            search_edittext.getText().toString();

            try {
                // Started by class name; if that class is missing, the catch leaves the tap with
                // no effect.
                Intent it = new Intent(getActivity(), Class.forName("com.talrolio.android.nil.online.Html5PlayActivity"));
                it.putExtra("html5PlayUrl", "https://www.baidu.com/");
                startActivity(it);
            } catch (Exception e) {
            }
        }
    }

    String onlineTitle = null;

    OnDataLoadedListener onDataLoadedListener = new OnDataLoadedListener() {
        @Override
        public void onDataLoad(String pageName) {
            // 数据加载完成
            onlineTitle = pageName;
            // Finds the tab by its default title string and renames every tab that matches it.
            for (int i = 0; i < titleList.size(); i++) {
                if (titleList.get(i).equals(getString(R.string.m_online_video))) {
                    net_tab_layout.getTabAt(i).setText(pageName);
                }
            }
        }
    };

}
