package com.talrolio.android.nil.online;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.adapter.OnlineFragmentPagerAdapter;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.fragment.AiqiyiFragment;
import com.talrolio.android.nil.online.fragment.LiveFragment;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.Global;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.NetUtil;

import java.util.ArrayList;

public class LiveActivity extends FragmentActivity {
    protected static String TAG = "LiveActivity";
    private CategoryTask mCategoryTask;
    private ImageView back, search;
    protected ProgressBar loadingView;
    private int curCategoryId = 0;
    private int curPage = 1;
    private int totalPage = 1;
    private int childrenCount = 0;
    private ArrayList<LiveData> mCategoryList = new ArrayList<LiveData>();
    public static final String liveUrl = "http://api.example:9002/openapi/web_json/lives/";
    LinearLayout mRadioGroup_content;
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private HorizontalScrollView mHorizontalScrollView;
    private View mLayout;
    private View mTopBarlayout;
    private String actionClass;

    RelativeLayout online_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        mScreenWidth = Global.getWindowsWidth(LiveActivity.this);
        // Each tab is a quarter of the screen wide, so four tabs fill one screen; a 1080 px screen
        // gives 270 px tabs.
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4

        initview();
        mCategoryTask = new CategoryTask();
        // doInBackground reads liveUrl directly, so the argument passed here is not what the
        // request uses.
        mCategoryTask.execute(liveUrl);
        mLayout = findViewById(R.id.layout);
        mTopBarlayout = findViewById(R.id.title_bar);
    }

    public void initview() {
        Log.i(TAG, " initview");
        online_layout = (RelativeLayout) findViewById(R.id.online_layout);
        online_layout.setBackgroundColor(getResources().getColor(R.color.white));

        loadingView = (ProgressBar) findViewById(R.id.movie_loading);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHorizontalScrollView  = (HorizontalScrollView) findViewById ( R.id.column_scrollview );
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);// 首页分类标签内容
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

    }

    @Override
    public void onBackPressed(){
        // fragments only holds pages for web_view categories and is empty until the task finishes,
        // so the index can run past it; back then falls through to the default.
        if (columnSelectIndex >= fragments.size()) {
            super.onBackPressed();
            return;
        }
        Fragment mFr = fragments.get ( columnSelectIndex );
        // The current LiveFragment gets the back key first; a true return means it handled the key
        // and the activity stays open.
        if( mFr instanceof LiveFragment && !((LiveFragment)mFr).onBackPressed() ) {
            super.onBackPressed ();
        }
    }
    /**
     * Tabs must exist before selectTab reads them, and the fragments must be in place before the
     * adapter is set.
     */
    private void setChangelView() {
        initTabColumn();// 初始化Live列标签
        initFragment();
        selectTab(columnSelectIndex);
    }

    /** 初始化顶部分类标签 */

    private void initTabColumn() {
        // Clearing first means a repeated call rebuilds the tab row instead of adding duplicates.
        mRadioGroup_content.removeAllViews();
        if (mCategoryList.size() > 0) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView columnTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.online_movie_category_item, null);
                columnTextView.setId(i);
                columnTextView.setText(mCategoryList.get(i).getLive_name());
                columnTextView.setTextColor(getResources().getColor(R.color.translucent_white));
                columnTextView.setFocusable(true);

                // Highlights the tab for the index kept from before the rebuild, which is 0 on
                // first load.
                if (columnSelectIndex == i) {

                    columnTextView.setSelected(true);
                    columnTextView.setTextColor(getResources().getColor(R.color.white));
                }
                columnTextView.setOnClickListener(new View.OnClickListener() {///所有的标签点击

                    public void onClick(View v) {
                        // The clicked view is found by identity, so its child index becomes the
                        // selected index and the page number.
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView tabView = (TextView) mRadioGroup_content.getChildAt(i);
                            if (tabView != v) {
                                tabView.setSelected(false);
                                tabView.setTextColor(getResources().getColor(R.color.translucent_white));
                            } else {

                                columnSelectIndex = i;
                                tabView.setSelected(true);
                                tabView.setTextColor(getResources().getColor(R.color.white));

                                String live_type = mCategoryList.get(i).getLive_type();
                                if (live_type.equals("kugou")) {
                                } else if (live_type.equals("six_room")) {
                                }
                                // This also fires onPageSelected when the page actually changes,
                                // which runs selectTab again.
                                mViewPager.setCurrentItem(i);
                            }

                        }
                    }
                });

                // Focus movement, such as from a D-pad, applies the same selection as a click.
                columnTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
                            TextView tabView = (TextView) mRadioGroup_content.getChildAt(j);
                            if (tabView != v) {
                                tabView.setSelected(false);
                                tabView.setTextColor(getResources().getColor(R.color.translucent_white));
                            } else {
                                columnSelectIndex = j;
                                tabView.setSelected(true);
                                tabView.setTextColor(getResources().getColor(R.color.white));
                                String live_type = mCategoryList.get(j).getLive_type();
                                if (live_type.equals("kugou")) {
                                } else if (live_type.equals("six_room")) {
                                }
                                mViewPager.setCurrentItem(j);
                            }

                        }
                    }
                });
                // Inserting at i keeps each child's index equal to its category index, which the
                // listeners rely on for mCategoryList.get().
                mRadioGroup_content.addView(columnTextView, i, params);
            }
        }
    }

    private void selectTab(int tab_postion) {
        for ( int i = 0; i < mRadioGroup_content.getChildCount(); i++)
        {
            TextView checkView = (TextView)mRadioGroup_content.getChildAt ( tab_postion);
            int width = checkView.getMeasuredWidth();
            int widthScreen = mScreenWidth;
            // Scrolls so the tab's centre lines up with the screen centre; a tab at left 810 and
            // width 270 on a 1080 screen gives 810 + 135 - 540 = 405.
            int left = checkView.getLeft()+width/2 - widthScreen/2 ;
            mHorizontalScrollView.smoothScrollTo ( left, 0 );
        }
        for ( int j = 0; j < mRadioGroup_content.getChildCount(); j++ )
        {
            TextView checkView = (TextView)mRadioGroup_content.getChildAt ( j );
            boolean ischeck;
            if ( j == tab_postion )
            {
                ischeck = true;
                checkView.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                ischeck = false;
                checkView.setTextColor(getResources().getColor(R.color.translucent_white));
            }
            checkView.setSelected(ischeck);
        }
        // tab_postion must be a valid index into mCategoryList, or this throws.
        String live_type = mCategoryList.get(tab_postion).getLive_type();
        if (live_type.equals("kugou")) {
        }
        else if (live_type.equals("six_room")) {
        }
    }






    /**
     * Builds one page per category whose type is web_view, so fragments can be shorter than
     * mCategoryList.
     */
    private void initFragment() {
        fragments.clear();// 清空
        for (int i = 0; i < mCategoryList.size(); i++) {
            {
                Bundle data = new Bundle();
                data.putInt("id", i);

                data.putSerializable("category", mCategoryList.get(i));
                LiveFragment culturalChannelFragment;
                if (mCategoryList.get(i).getType().equals("web_view")) {
                    culturalChannelFragment = LiveFragment.getInstance(mCategoryList.get(i).getWeb_url());
                    fragments.add(culturalChannelFragment);
                }


            }
        }
        OnlineFragmentPagerAdapter mAdapetr = new OnlineFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        /**
         * 判断第一栏数据是否是爱奇艺
         */
        if(fragments.size() > 0 && search != null){
            Fragment fragment = fragments.get ( 0 );
            if( fragment instanceof  AiqiyiFragment ) {
                search.setVisibility ( View.VISIBLE );
                search.setTag(((AiqiyiFragment)fragment).web_domain);
            }else{
                search.setVisibility ( View.GONE );
            }
        }

    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row, the search button and the stored index in step with swipes.
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
            Fragment mFr = fragments.get ( position );
            if( search != null && mFr instanceof AiqiyiFragment ) {
                search.setVisibility ( View.VISIBLE );
                search.setTag(((AiqiyiFragment)mFr).web_domain);
            }else if (search != null){
                search.setVisibility ( View.GONE );
            }

                // LiveFragments are paused and resumed by hand so only the visible page stays
                // active; a failure is printed so page switching goes on.
                try {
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
    };


    /**
     * Fetches the category list off the UI thread. The result reaches onPostExecute through
     * mCategoryList, not through the return value, which is always null.
     */
    public class CategoryTask extends AsyncTask<String, Integer, String> {
        /**
         * 这里的String参数对应AsyncTask中的第一个参数
         * 这里的String返回值对应AsyncTask的第三个参数
         * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
         * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
         */
        @Override
        protected String doInBackground(String... params) {
            Log.i(TAG, "doInBackground(Params... params) called");
            // Stays empty when the request throws, and the parser still receives it.
            String result = "";
            if (NetUtil.checkNet(LiveActivity.this)) {
                try {
                    HttpPost req = new HttpPost();
                    result = req.httpGet(liveUrl, 0);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                getCategoryList(result);
            }
            return null;

        }

        /**
         * 这里的Intege参数对应AsyncTask中的第二个参数
         * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
         * onProgressUpdate是在UI线程中执行，所有可以对UI空间进行操作
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        /**
         * 这里的Result参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
         * 在doInBackground方法执行结束之后在运行，并且运行在UI线程当中 可以对UI空间进行设置
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute(Result result) called");
            hideLoad();

            // With no categories, a toast appears only when there is no network; an empty result
            // while online shows nothing.
            if (mCategoryList.size() > 0) {
                setChangelView();
            } else if (!NetUtil.checkNet(LiveActivity.this)) {
                Toast.makeText(LiveActivity.this, R.string.no_net,
                        Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute() called");
            showLoad();
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    private void getCategoryList(String jsonStr) {
        // Replaces the list rather than appending to it.
        mCategoryList = GetJsonData.getLiveData(jsonStr);
    }

    protected void showLoad() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoad() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Moves to the next tab, or to the previous one when already on the last; with 3 categories,
     * index 2 goes to 1. A single category closes the activity.
     */
    public void changeView() {
        if (mCategoryList.size() > 0) {
            if (mCategoryList.size() == 1) {
                finish();
            } else {

                if (columnSelectIndex + 1 < (mCategoryList.size())) {
                    columnSelectIndex = columnSelectIndex + 1;
                    mViewPager.setCurrentItem(columnSelectIndex);
                    selectTab(columnSelectIndex);
                } else if ((columnSelectIndex - 1) > -1 && (columnSelectIndex - 1) < mCategoryList.size()) {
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
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no UI is
            // touched once the activity is gone.
            mCategoryTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.i(TAG, " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, " onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i(TAG, " onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, " onStop");
        super.onStop();
    }


    public void setMarginTop (int margin )
    {
        // The cast assumes the pager sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mViewPager.getLayoutParams();
        // The margin is the negated argument, so 48 gives -48 and extends the pager 48 px past its
        // parent's bottom edge.
        layoutParams.bottomMargin = -margin;
        mViewPager.setLayoutParams(layoutParams);
    }



}
