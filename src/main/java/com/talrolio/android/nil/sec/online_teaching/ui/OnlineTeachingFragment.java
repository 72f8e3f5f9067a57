package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.moboplayer_release.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 在线教育首页
 */
public class OnlineTeachingFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    LinearLayout rootView;
    TextView ot_tab_1,ot_tab_2,ot_tab_3,ot_tab_4;
    ImageView ot_tab_indicator_1,ot_tab_indicator_2,ot_tab_indicator_3,ot_tab_indicator_4;
    TextView[] tab_title_array;
    ImageView[] tab_indicator_array;

    TabLayout tabLayout;
    ViewPager ot_content_layout;
    ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
    String[] titleArray=new String[4];

    MyViewPagerAdapter myViewPagerAdapter;

    ImageView header_back;
    TextView header_title,header_right_title;

    public OnlineTeachingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OnlineTeachingFragment.
     */
    public static OnlineTeachingFragment newInstance(String param1, String param2) {
        OnlineTeachingFragment fragment = new OnlineTeachingFragment();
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

        mPageName = "在线教育-首页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once per instance and reused on later calls. Without
        // this check, the four pages would be added to fragmentList again each time the view is
        // recreated.
        if(rootView==null) {
            // Inflated without a parent, so the root's XML layout params are not applied. The same
            // view object is returned on every later call.
            rootView = (LinearLayout) inflater.inflate(R.layout.activity_online_teaching,null);
            View titleView = rootView.findViewById(R.id.title_bar);
            // The layout's own title bar is hidden when shown inside this fragment.
            titleView.setVisibility(View.GONE);

            ot_tab_1 = (TextView) rootView.findViewById(R.id.ot_tab_1);
            ot_tab_2 = (TextView) rootView.findViewById(R.id.ot_tab_2);
            ot_tab_3 = (TextView) rootView.findViewById(R.id.ot_tab_3);
            ot_tab_4 = (TextView) rootView.findViewById(R.id.ot_tab_4);
            ot_tab_indicator_1 = (ImageView) rootView.findViewById(R.id.ot_tab_indicator_1);
            ot_tab_indicator_2 = (ImageView) rootView.findViewById(R.id.ot_tab_indicator_2);
            ot_tab_indicator_3 = (ImageView) rootView.findViewById(R.id.ot_tab_indicator_3);
            ot_tab_indicator_4 = (ImageView) rootView.findViewById(R.id.ot_tab_indicator_4);

            ot_tab_1.setOnClickListener(onClickListener);
            ot_tab_2.setOnClickListener(onClickListener);
            ot_tab_3.setOnClickListener(onClickListener);
            ot_tab_4.setOnClickListener(onClickListener);

            // Index i in both arrays must match page position i of the ViewPager; onPageSelected
            // depends on this alignment.
            tab_title_array = new TextView[]{ot_tab_1, ot_tab_2, ot_tab_3, ot_tab_4};
            tab_indicator_array = new ImageView[]{ot_tab_indicator_1, ot_tab_indicator_2, ot_tab_indicator_3, ot_tab_indicator_4};
            tabLayout = (TabLayout) rootView.findViewById(R.id.ot_tab_layout);

            // Titles must stay in the same order as fragmentList, because the adapter pairs them
            // by index.
            titleArray = new String[]{getString(R.string.ot_main_tab1), getString(R.string.ot_main_tab2), getString(R.string.ot_main_tab3), getString(R.string.ot_main_tab4)};

            // Colors come from the current skin. setUserVisibleHint applies them again, so a skin
            // change takes effect the next time this fragment is shown.
            tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
            tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.black), SkinManager.getInstance().getColor(R.color.main_color));


            RecommendFragment recommendFragment = RecommendFragment.newInstance(null, null);
            CategoryFragment categoryFragment = CategoryFragment.newInstance(null, null);
            GreatTeachingFragment greatTeachingFragment = GreatTeachingFragment.newInstance(null, null);
            FragmentMy fragmentMy = FragmentMy.newInstance(null, null);
            // This order fixes the page positions: 0 recommend, 1 category, 2 great teaching, 3
            // my. The tab titles and the click handler use the same indices.
            fragmentList.add(recommendFragment);
            fragmentList.add(categoryFragment);
            fragmentList.add(greatTeachingFragment);
            fragmentList.add(fragmentMy);

            ot_content_layout = (ViewPager) rootView.findViewById(R.id.ot_content_layout);


            myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList, titleArray);
            ot_content_layout.setAdapter(myViewPagerAdapter);
            // This replaces any single listener set earlier. setupWithViewPager below registers
            // its own listener in addition, so both run.
            ot_content_layout.setOnPageChangeListener(onPageChangeListener);

            // Called after the adapter is set, so TabLayout builds its tabs from the adapter's
            // page titles.
            tabLayout.setupWithViewPager(ot_content_layout);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws and the fragment
        // cannot be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // tabLayout is null until onCreateView has run, so a hint arriving earlier only updates
        // the superclass state.
        if(isVisibleToUser){
            if(tabLayout!=null){
                tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
                tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.black),SkinManager.getInstance().getColor(R.color.main_color));
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.header_back){

            }else
            {
                // All four indicators are hidden first, then only the tapped tab's indicator is
                // shown again. A view that matches none of the four leaves all indicators hidden.
                ot_tab_indicator_1.setVisibility(View.INVISIBLE);
                ot_tab_indicator_2.setVisibility(View.INVISIBLE);
                ot_tab_indicator_3.setVisibility(View.INVISIBLE);
                ot_tab_indicator_4.setVisibility(View.INVISIBLE);
                if(view==ot_tab_1){
                    ot_content_layout.setCurrentItem(0);
                    ot_tab_indicator_1.setVisibility(View.VISIBLE);
                }else if(view==ot_tab_2){
                    ot_content_layout.setCurrentItem(1);
                    ot_tab_indicator_2.setVisibility(View.VISIBLE);
                }else if(view==ot_tab_3){
                    ot_content_layout.setCurrentItem(2);
                    ot_tab_indicator_3.setVisibility(View.VISIBLE);
                }else if(view==ot_tab_4){
                    ot_content_layout.setCurrentItem(3);
                    ot_tab_indicator_4.setVisibility(View.VISIBLE);
                }


            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the tab whose index equals the page position is highlighted. A position beyond
            // the array leaves every tab black.
            for(int i=0;i<tab_title_array.length;i++){
                TextView tv = tab_title_array[i];
                if(position==i){
                    tv.setTextColor(getResources().getColor(R.color.main_color));
                    // Only the selected tab is passed on, with the same color resource used for
                    // its text.
                    GlobalUtils.dynamicAddImageViewToActivity(getActivity(), tv, "textColor", R.color.main_color);
                }else{
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }

            for(int i=0;i<tab_indicator_array.length;i++){
                ImageView iv = tab_indicator_array[i];
                if(position==i){
                    iv.setVisibility(View.VISIBLE);
                }else{
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
