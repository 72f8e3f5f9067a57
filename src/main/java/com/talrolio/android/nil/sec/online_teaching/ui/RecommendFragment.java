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
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.sec.online_teaching.ImageDisplayOptions;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataLoopImageBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataRecommendCourseBean;
import com.talrolio.android.nil.sec.online_teaching.util.Constant;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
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
 * 在线教育 - 推荐
 */
public class RecommendFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    PullToRefreshListView pullToRefreshListView;
    ExpandableListView ot_list_view;
    LinearLayout ot_list_category_layout;
    MyExpandableListViewAdapter myExpandableListViewAdapter;
    ProgressBar fragment_me_loading;
    LinearLayout layout_online_school_recommend_header;


    RelativeLayout ot_view_pager_layout;
    MyViewPagerIndicator ot_view_pager_indicator;
    ViewPager ot_view_pager;
    ViewPagerAdapter pagerAdapter;
    Timer timer;
    UserInfoBean mUserInfoBean;

    DisplayImageOptions imageDisplayOptions;


    public RecommendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecommendFragment.
     */
    public static RecommendFragment newInstance(String param1, String param2) {
        RecommendFragment fragment = new RecommendFragment();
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

        ImageDisplayOptions.init(getActivity());
        // The same drawable is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of 4 and has no alpha. Images fade in over 300 ms.
        imageDisplayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
                .showImageOnFail(R.drawable.aiqiyi_movie_default)
                .showImageOnLoading(R.drawable.aiqiyi_movie_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The user is read only here, so getData keeps using this snapshot until the fragment is
        // created again.
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        mPageName = "在线教育-热门";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);

        // The header is inflated without a parent because the list adds it as a header view.
        layout_online_school_recommend_header = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_online_school_recommend_header,null);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ot_list);

        ot_list_view = (ExpandableListView)view.findViewById(R.id.ot_list_view);

        myExpandableListViewAdapter = new MyExpandableListViewAdapter(getActivity());
        // The header is added before setAdapter so that it is part of the list the adapter is
        // wrapped into.
        ot_list_view.addHeaderView(layout_online_school_recommend_header);
        ot_list_view.setAdapter(myExpandableListViewAdapter);
        ot_list_view.setDivider(null);
        ot_list_view.setChildDivider(null);


        ot_list_view.setOnChildClickListener(onChildClickListener);

        ot_list_category_layout = (LinearLayout) layout_online_school_recommend_header.findViewById(R.id.ot_list_category_layout);
        ot_list_category_layout.setVisibility(View.GONE);


        fragment_me_loading = (ProgressBar) view.findViewById(R.id.fragment_me_loading);

        // The pull-to-refresh list stays hidden; content is shown in ot_list_view.
        pullToRefreshListView.setVisibility(View.GONE);


        ot_view_pager_layout = (RelativeLayout) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_layout);
        ot_view_pager = (ViewPager) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager);
        ot_view_pager_indicator = (MyViewPagerIndicator) layout_online_school_recommend_header.findViewById(R.id.ot_view_pager_indicator);

        ot_view_pager_indicator.setActivity(getActivity());

        pagerAdapter=new ViewPagerAdapter();
        ot_view_pager.setAdapter(pagerAdapter);

        // Height is 444/1080 of the value, using integer division: 1080 gives 444, 1920 gives 789.
        LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(GlobalUtils.screenHeight,GlobalUtils.screenHeight*444/1080);
        ot_view_pager_layout.setLayoutParams(pagerLayoutParams);

        ot_view_pager.setOnPageChangeListener(onPageChangeListener);

        // Runs on every view creation, so recreating the view fetches both lists again.
        getData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the carousel ticks. Without this call, the timer thread would keep posting to the
        // handler after the fragment is gone.
        cancelTimer();

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    SimpleNetAsyncTask.SimpleNetListener hotListListener=new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // A null result leaves the list as it was. Parse errors below are only printed.
            if(result!=null){
                try {
                    DataRecommendCourseBean dataRecommendCourseBean = null;
                    Gson gson = new Gson();
                    dataRecommendCourseBean = gson.fromJson(result, DataRecommendCourseBean.class);
                    if(dataRecommendCourseBean!=null&&dataRecommendCourseBean.data!=null) {
                        myExpandableListViewAdapter.setData(dataRecommendCourseBean);

                        // After new data is set, every group is expanded, so each section shows
                        // its courses without a tap.
                        for(int i=0;i<dataRecommendCourseBean.data.size();i++){
                            ot_list_view.expandGroup(i);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(float rate) {

        }
    };

    SimpleNetAsyncTask.SimpleNetListener loopImageListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The spinner is hidden by the carousel response whether or not it succeeded. The hot
            // list may still be loading at that point.
            fragment_me_loading.setVisibility(View.GONE);
            if(result!=null){
                try {
                    DataLoopImageBean dataLoopImageBean = null;
                    Gson gson = new Gson();
                    dataLoopImageBean = gson.fromJson(result, DataLoopImageBean.class);

                    if(dataLoopImageBean!=null&&dataLoopImageBean.data!=null) {
                        initWheelItem(dataLoopImageBean.data);
                    }
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        }

        @Override
        public void onProgressUpdate(float rate) {

        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ot_view_pager_indicator.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };


    void getData() {
        // When offline, a toast is shown and no request is made. Nothing here retries later.
        if(!Global.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(),getString(R.string.no_net),Toast.LENGTH_SHORT).show();
            return;
        }
        fragment_me_loading.setVisibility(View.VISIBLE);


        String uid = "";


        // Without a user id, the hot list is still requested, with uid left empty.
        if(mUserInfoBean!=null&&mUserInfoBean.id!=null){
            uid = mUserInfoBean.id;
        }

        // Both requests start together, and their callbacks may arrive in either order.
        MoboNetUtil.ot_getHotList(getActivity(),uid, hotListListener);

        MoboNetUtil.ot_getLoopImage(getActivity(),Constant.LoopImageType.loop_type_hot,loopImageListener);

    }


    /**
     * One full-size image view is built per entry, and its entry is stored as the view's tag for
     * the click handler. An empty list still resets the indicator and starts the timer; the
     * handler's count check then does nothing.
     */
    void initWheelItem(ArrayList<DataLoopImageBean.DataLoopImage> dataArray){
        ArrayList<View> viewArray=new ArrayList<View>();
        for(int i=0;i<dataArray.size();i++){
            DataLoopImageBean.DataLoopImage dataLoopImage = dataArray.get(i);
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(dataLoopImage.image,imageView,imageDisplayOptions);

            viewArray.add(imageView);

            imageView.setTag(dataLoopImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataLoopImageBean.DataLoopImage dataLoopImage = (DataLoopImageBean.DataLoopImage) view.getTag();
                    if(dataLoopImage!=null){
                        // Types 1 and 2 open course detail, preferring courseID over seriesName.
                        // Types 3 and 4 open the link in the browser. Any other type does nothing.
                        switch (dataLoopImage.course_type){
                            case Constant.CoursePackageType.type_course_package:{
                                Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
                                if(dataLoopImage.courseID!=null&&!"".equals(dataLoopImage.courseID)){
                                    intent.putExtra("data_key_course_id",dataLoopImage.courseID);
                                }else if(dataLoopImage.seriesName!=null&&!"".equals(dataLoopImage.seriesName)){
                                    intent.putExtra("data_key_serious_name",dataLoopImage.seriesName);
                                }else{
                                    // With neither id nor series name, this break leaves the
                                    // switch and no activity is started.
                                    break;
                                }
                                intent.putExtra("data_key_course_type",dataLoopImage.course_type);
                                intent.putExtra("data_key_course_source_code",dataLoopImage.code);
                                startActivity(intent);
                            }

                                break;
                            case Constant.CoursePackageType.type_course:{
                                Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
                                if(dataLoopImage.courseID!=null&&!"".equals(dataLoopImage.courseID)){
                                    intent.putExtra("data_key_course_id",dataLoopImage.courseID);
                                }else if(dataLoopImage.seriesName!=null&&!"".equals(dataLoopImage.seriesName)){
                                    intent.putExtra("data_key_serious_name",dataLoopImage.seriesName);
                                }else{
                                    break;
                                }
                                intent.putExtra("data_key_course_type",dataLoopImage.course_type);
                                intent.putExtra("data_key_course_source_code",dataLoopImage.code);
                                startActivity(intent);
                            }

                                break;
                            case Constant.CoursePackageType.type_open_ad:{
                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                intent.putExtra("url", dataLoopImage.link);
                                startActivity(intent);
                            }
                                break;
                            case Constant.CoursePackageType.type_open_h5_page:{
                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                intent.putExtra("url", dataLoopImage.link);
                                startActivity(intent);
                            }
                                break;
                        }
                    }

                }
            });
        }


        ot_view_pager_indicator.initIndicator(viewArray.size());
        ot_view_pager_indicator.select(0);

        pagerAdapter.setViews(viewArray);

        // Each load restarts the carousel, replacing any running timer.
        startLoopTimer();
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so timer
     * ticks are handled there rather than on the timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int count = pagerAdapter.getCount();
            // The next index wraps to 0 when it passes the last item. For example, count 3 and
            // current 2 gives 3, which wraps to 0.
            if (count > 0) {
                int position = ot_view_pager.getCurrentItem() + 1;
                position = position > count - 1 ? 0 : position;
                ot_view_pager.setCurrentItem(position);
            }
        }
    };

    /**
     * The earlier timer is cancelled first so only one runs. The first tick comes after 1 s, then
     * one every 5 s.
     */
    void startLoopTimer(){
        cancelTimer();
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        },1000,5000);
    }

    void cancelTimer(){
        if(timer!=null){
            timer.cancel();
            // Cleared so that cancelTimer can be called again safely and startLoopTimer can create
            // a new timer.
            timer=null;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    };

    ExpandableListView.OnChildClickListener onChildClickListener=new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            // The adapter's getChild result is cast to DataCourse; a null child opens nothing.
            DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) myExpandableListViewAdapter.getChild(i,i1);

            if(dataCourse!=null){
                Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
                // This putExtra overload compiles only because DataCourse is Serializable or
                // Parcelable.
                intent.putExtra("data_key_course_data",dataCourse);
                startActivity(intent);
            }
            // Returning false leaves the click unconsumed, so the list's default handling still
            // runs.
            return false;
        }
    };
}
