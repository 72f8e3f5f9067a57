package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.sec.online_teaching.ImageDisplayOptions;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataLoopImageBean;
import com.talrolio.android.nil.sec.online_teaching.util.Constant;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GreatTeachingFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GreatTeachingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GreatTeachingFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    DisplayImageOptions imageDisplayOptions;

    PullToRefreshListView pullToRefreshListView;
    ExpandableListView ot_list_view;
    ListView ot_list;
    CourseAdapter courseAdapter;
    LinearLayout layout_online_school_recommend_header;

    ViewPager ot_view_pager;
    MyViewPagerIndicator ot_view_pager_indicator;
    LinearLayout ot_list_category_layout;
    LinearLayout ot_list_category_layout_1;
    LinearLayout ot_list_category_layout_2;
    LinearLayout ot_list_category_layout_3;
    ImageView ot_list_category_img_1;
    ImageView ot_list_category_img_2;
    ImageView ot_list_category_img_3;
    TextView ot_list_category_title_1;
    TextView ot_list_category_title_2;
    TextView ot_list_category_title_3;
    RelativeLayout ot_view_pager_layout;
    public  final static int type_best_seller = 1;
    public  final static int type_new = 2;
    public  final static int type_free = 3;

    /**
     * Best sellers is the tab shown first, matching the initial getBestSellerData call.
     */
    int currentType = type_best_seller;
    ArrayList<DataCourseBean.DataCourse> besetSellerList = new ArrayList<>();

    ArrayList<DataCourseBean.DataCourse> newList = new ArrayList<>();

    private GreatTeachingFragment.OnFragmentInteractionListener mListener;
    ViewPagerAdapter pagerAdapter;
    Timer timer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GreatTeachingFragment.
     */
    public static GreatTeachingFragment newInstance(String param1, String param2) {
        GreatTeachingFragment fragment = new  GreatTeachingFragment();
        Bundle args = new Bundle();
        // Values go into the arguments Bundle so they are still available when the framework
        // recreates the fragment.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public  GreatTeachingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ImageDisplayOptions.init(getActivity());
        imageDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default)
                .showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mPageName = "在线教育-精品";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_recommend, container, false);
        // The header is inflated with no parent, so layout attributes on its XML root are not
        // applied.
        layout_online_school_recommend_header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_recommend_header, null);
        pullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.ot_list);
        ot_list_view = (ExpandableListView) layout.findViewById(R.id.ot_list_view);
        ot_list = pullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter, and list positions count it as position 0.
        ot_list.addHeaderView(layout_online_school_recommend_header);
        courseAdapter = new CourseAdapter(getActivity());
        ot_list.setAdapter(courseAdapter);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        ot_list.setOnItemClickListener(onItemClickListener);
        ot_list.setDivider(null);
        ot_list_category_layout = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout);
        ot_list_category_layout.setVisibility(View.VISIBLE);
        ot_list_view.setVisibility(View.GONE);
        ot_list_category_layout_1 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_1);
        ot_list_category_layout_2 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_2);
        ot_list_category_layout_3 = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout_3);
        ot_list_category_img_1 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_1);
        ot_list_category_img_2 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_2);
        ot_list_category_img_3 = (ImageView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_img_3);
        ot_list_category_title_1 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_1);
        ot_list_category_title_2 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_2);
        ot_list_category_title_3 = (TextView) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_title_3);
        ot_view_pager_layout = (RelativeLayout) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_layout);
        ot_view_pager = (ViewPager) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager);
        ot_view_pager_indicator = (MyViewPagerIndicator) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_indicator);
        ot_view_pager_indicator.setActivity(getActivity());
        pagerAdapter = new ViewPagerAdapter();
        ot_view_pager.setAdapter(pagerAdapter);
        // The width is set from screenHeight, and the height is screenHeight * 444 / 1080 in
        // integer math. Example: screenHeight 1920 gives 1920 * 444 / 1080 = 789 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GlobalUtils.screenHeight, GlobalUtils.screenHeight * 444 / 1080);
        ot_view_pager_layout.setLayoutParams(params);
        ot_view_pager.setOnPageChangeListener(onPageChangeListener);
        ot_list_category_layout_1.setOnClickListener(onClickListener);
        ot_list_category_layout_2.setOnClickListener(onClickListener);
        ot_list_category_layout_3.setOnClickListener(onClickListener);
        fragment_me_loading = (ProgressBar) layout.findViewById(R.id.fragment_me_loading);
        // Only the first two category tabs stay visible, and the click listener handles only
        // layouts 1 and 2.
        ot_list_category_layout_3.setVisibility(View.GONE);
        getData();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel ticks so the handler no longer drives the pager after the fragment is
        // destroyed.
        cancelTimer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    ProgressBar fragment_me_loading;

    SimpleNetAsyncTask.SimpleNetListener bestSellerListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // One progress bar is shared by the loop-image, best-seller and "new" requests.
            // Whichever finishes first hides it, even when another request is still pending or the
            // result is null.
            fragment_me_loading.setVisibility(View.GONE);
            if (result != null) {
                try {
                    // Malformed JSON is swallowed by the catch. The previous cached list and
                    // adapter contents then stay as they were.
                    DataCourseBean bean = new Gson().fromJson(result, DataCourseBean.class);
                    if (bean != null && bean.data != null) {
                        // The response is cached whatever tab is selected, but it only reaches the
                        // adapter if best sellers is still the current tab. A late reply therefore
                        // cannot overwrite the "new" list on screen.
                        if (currentType == type_best_seller) {
                            courseAdapter.setData(bean.data);
                        }
                        // Clear-then-addAll replaces the cache with the latest response rather
                        // than appending to it.
                        besetSellerList.clear();
                        besetSellerList.addAll(bean.data);
                    }
                } catch (Exception e) {
                }
            }
        }
        @Override
        public void onProgressUpdate(float values) {

        }
    };

    void getData() {
        // Without a network, nothing is requested and both lists stay empty. A later tab tap
        // fetches again while its list is empty and the spinner is hidden.
        if (!Global.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        } else {
            fragment_me_loading.setVisibility(View.VISIBLE);
            // The loop images and the best-seller list are requested together and report to
            // separate listeners.
            MoboNetUtil.ot_getLoopImage(getActivity(), Constant.LoopImageType.loop_type_excellent, loopImageListener);
            getBestSellerData();
        }
    }


    void getBestSellerData() {
        fragment_me_loading.setVisibility(View.VISIBLE);
        MoboNetUtil.ot_getBestSeller(getActivity(), bestSellerListener);
    }

    void getDataOfNew() {
        fragment_me_loading.setVisibility(View.VISIBLE);
        MoboNetUtil.ot_getNewList(getActivity(), newListListener);
    }

    /* ** new        */
    SimpleNetAsyncTask.SimpleNetListener newListListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            fragment_me_loading.setVisibility(View.GONE);
            if (result != null) {
                try {
                    DataCourseBean bean = new Gson().fromJson(result, DataCourseBean.class);
                    if (bean != null && bean.data != null) {
                        // Same rule as the best-seller listener: the "new" list is always cached,
                        // but it is shown only while type_new is current.
                        if (currentType == type_new) {
                            courseAdapter.setData(bean.data);
                        }
                        newList.clear();
                        newList.addAll(bean.data);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onProgressUpdate(float values) {

        }
    };


    ///// 轮播列表

    SimpleNetAsyncTask.SimpleNetListener loopImageListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onFinish(String result) {
            fragment_me_loading.setVisibility(View.GONE);
            if (result != null) {
                try {
                    DataLoopImageBean bean = new Gson().fromJson(result, DataLoopImageBean.class);
                    if (bean != null && bean.data != null) {
                        initWheelItem(bean.data);
                    }
                } catch (Exception e) {
                }
            }

        }

        @Override
        public void onPre() {

        }
        @Override
        public void onProgressUpdate(float values) {

        }
    };

    /**
     * Builds one full-size, FIT_XY image page per loop item. Each page opens a course detail or a
     * browser page when tapped.
     */
    void initWheelItem(ArrayList<DataLoopImageBean.DataLoopImage> bean) {
        ArrayList<View> list = new ArrayList<>();
        for (DataLoopImageBean.DataLoopImage data : bean) {
            ImageView view = new ImageView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image loads asynchronously. The shared placeholder shows while it loads, on
            // failure, and for an empty URI.
            ImageLoader.getInstance().displayImage(data.image, view, imageDisplayOptions);
            list.add(view);
            // The tag carries the item, so the click handler reads the item from the tapped view
            // rather than from the loop variable.
            view.setTag(data);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataLoopImageBean.DataLoopImage dataLoopImage = (DataLoopImageBean.DataLoopImage) v.getTag();
                    if (dataLoopImage != null) {
                        // types 1 and 2 open the course detail, 3 and 4 open a web page
                        if (dataLoopImage.course_type == Constant.CoursePackageType.type_course_package || dataLoopImage.course_type == Constant.CoursePackageType.type_course) {
                            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                            // courseID takes precedence over seriesName. When both are null or
                            // empty, no activity starts.
                            if (dataLoopImage.courseID != null &&!"".equals(dataLoopImage.courseID)) {
                                intent.putExtra("data_key_course_id", dataLoopImage.courseID);
                            } else if (dataLoopImage.seriesName != null && !"".equals(dataLoopImage.seriesName)) {
                                intent.putExtra("data_key_serious_name", dataLoopImage.seriesName);
                            } else {
                                return;
                            }
                            intent.putExtra("data_key_course_type",dataLoopImage.course_type);
                            intent.putExtra("data_key_course_source_code",dataLoopImage.code);
                            startActivity(intent);
                        } else if (dataLoopImage.course_type == Constant.CoursePackageType.type_open_ad || dataLoopImage.course_type == Constant.CoursePackageType.type_open_h5_page) {
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("url", dataLoopImage.link);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        // The indicator is sized to the new item count and reset to the first dot before the pager
        // receives the views.
        ot_view_pager_indicator.initIndicator(list.size());
        ot_view_pager_indicator.select(0);
        pagerAdapter.setViews(list);
        // The timer starts, or restarts, only after the pager views are in place.
        startLoopTimer();
    }

    void startLoopTimer() {
        // Any running timer is dropped first, so repeated loop-image loads never leave two timers
        // advancing the pager at once.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread. It only posts a message, so
                // the ViewPager is changed on the Handler's thread, the thread that constructed
                // this fragment.
                handler.sendEmptyMessage(0);
            }
        }, 1000, 5000);
    }

    void cancelTimer() {
        // Does nothing when no timer is running, and afterwards leaves timer null so a new one can
        // be created.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bound is the adapter's item count. When there are no items, the tick does
            // nothing.
            int len = pagerAdapter.getCount();
            if (len > 0) {
                int index = ot_view_pager.getCurrentItem() + 1;
                // --len turns len into the last item index before the compare, so the current
                // item wraps back to 0 after the last one. Example: 3 items and current item 2
                // gives index 3 > 2, so the pager returns to 0.
                if (index > --len) {
                    index = 0;
                }
                ot_view_pager.setCurrentItem(index);
            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Both user swipes and timer ticks arrive here, so the indicator follows every page
            // change.
            ot_view_pager_indicator.select(arg0);
        }

    };

    void selectTag(int index) {
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener3 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header view, so positions are shifted by the header count before
            // indexing the adapter. A click on the header gives a negative index and is ignored.
            int index = position - ot_list.getHeaderViewsCount();
            if (index >= 0) {
                DataCourseBean.DataCourse data = (DataCourseBean.DataCourse) courseAdapter.getItem(index);
                if (data != null) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("data_key_course_data", data);
                    startActivity(intent);
                }
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == ot_list_category_layout_1) {
                // Set first, for the same reason as type_new in the second branch:
                // bestSellerListener shows data only when this type is current.
                currentType = type_best_seller;
                ot_list_category_layout_1.setBackgroundColor(getResources().getColor(R.color.white));
                ot_list_category_layout_2.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_layout_3.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_img_1.setBackgroundResource(R.drawable.school_fine_icon_hot_s);
                ot_list_category_img_2.setBackgroundResource(R.drawable.school_fine_icon_new_n);
                ot_list_category_img_3.setBackgroundResource(R.drawable.school_fine_icon_free_n);
                ot_list_category_title_1.setTextColor(getResources().getColor(R.color.main_color));
                ot_list_category_title_2.setTextColor(getResources().getColor(R.color.black));
                ot_list_category_title_3.setTextColor(getResources().getColor(R.color.black));
                GlobalUtils.dynamicAddImageViewToActivity(getActivity(),ot_list_category_title_1,"textColor",R.color.main_color);
                GlobalUtils.dynamicAddImageViewToActivity(getActivity(),ot_list_category_img_1,"background",R.drawable.school_fine_icon_hot_s);
                // A fetch starts only when nothing is cached and no request appears to be running.
                // Otherwise the cached list is shown, possibly empty; a pending reply fills it
                // later because currentType already matches.
                if (besetSellerList.size() == 0 && !fragment_me_loading.isShown()) {
                    getBestSellerData();
                } else {
                    courseAdapter.setData(besetSellerList);
                }
            } else if (view == ot_list_category_layout_2) {
                ot_list_category_layout_2.setBackgroundColor(getResources().getColor(R.color.white));
                ot_list_category_layout_1.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_layout_3.setBackgroundColor(getResources().getColor(R.color.file_browser_all_list_title_bg));
                ot_list_category_img_1.setBackgroundResource(R.drawable.school_fine_icon_hot_n);
                ot_list_category_img_2.setBackgroundResource(R.drawable.school_fine_icon_new_s);
                ot_list_category_img_3.setBackgroundResource(R.drawable.school_fine_icon_free_n);
                ot_list_category_title_1.setTextColor(getResources().getColor(R.color.black));
                ot_list_category_title_2.setTextColor(getResources().getColor(R.color.main_color));
                ot_list_category_title_3.setTextColor(getResources().getColor(R.color.black));
                GlobalUtils.dynamicAddImageViewToActivity(getActivity(),ot_list_category_title_2,"textColor",R.color.main_color);
                GlobalUtils.dynamicAddImageViewToActivity(getActivity(),ot_list_category_img_2,"background",R.drawable.school_fine_icon_new_s);
                // currentType must be set before the fetch or cache check. Otherwise
                // newListListener would cache the reply but never show it.
                currentType = type_new;
                if (newList.size() == 0 && !fragment_me_loading.isShown()) {
                    getDataOfNew();
                } else {
                    courseAdapter.setData(newList);
                }
            }
        }
    };


    public void onButtonPressed(Uri uri) {
        // There is no callback while mListener is null, which includes any time after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
