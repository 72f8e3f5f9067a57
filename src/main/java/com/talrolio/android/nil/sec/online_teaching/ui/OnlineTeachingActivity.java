package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class OnlineTeachingActivity extends BaseAppCompatActivity {
    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    // 标签
    TextView ot_tab_1;
    TextView ot_tab_2;
    TextView ot_tab_3;
    TextView ot_tab_4;
    // 标签指示器
    ImageView ot_tab_indicator_1;
    ImageView ot_tab_indicator_2;
    ImageView ot_tab_indicator_3;
    ImageView ot_tab_indicator_4;
    // 内容
    ViewPager ot_content_layout;
    // 数据适配器
    MyViewPagerAdapter myViewPagerAdapter;
    // 标签名数组
    TextView[] tab_title_array;
    // 标签指示器数组
    ImageView[] tab_indicator_array;

    // fragment
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_online_teaching);
        initViews();
    }

    void initViews() {
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(onClickListener);
        ot_tab_1 = (TextView) findViewById(R.id.ot_tab_1);
        ot_tab_2 = (TextView) findViewById(R.id.ot_tab_2);
        ot_tab_3 = (TextView) findViewById(R.id.ot_tab_3);
        ot_tab_4 = (TextView) findViewById(R.id.ot_tab_4);
        ot_tab_indicator_1 = (ImageView) findViewById(R.id.ot_tab_indicator_1);
        ot_tab_indicator_2 = (ImageView) findViewById(R.id.ot_tab_indicator_2);
        ot_tab_indicator_3 = (ImageView) findViewById(R.id.ot_tab_indicator_3);
        ot_tab_indicator_4 = (ImageView) findViewById(R.id.ot_tab_indicator_4);
        // 添加监听器
        ot_tab_1.setOnClickListener(onClickListener);
        ot_tab_2.setOnClickListener(onClickListener);
        ot_tab_3.setOnClickListener(onClickListener);
        ot_tab_4.setOnClickListener(onClickListener);

        // The array order must match fragmentList and the pager positions 0..3, since
        // onPageSelected indexes both by position.
        tab_title_array = new TextView[]{ot_tab_1, ot_tab_2, ot_tab_3, ot_tab_4};
        tab_indicator_array = new ImageView[]{ot_tab_indicator_1,
                ot_tab_indicator_2, ot_tab_indicator_3, ot_tab_indicator_4};
        RecommendFragment recommendFragment = RecommendFragment.newInstance(
                null, null);
        CategoryFragment categoryFragment = CategoryFragment.newInstance(null,
                null);
        GreatTeachingFragment greatTeachingFragment = GreatTeachingFragment
                .newInstance(null, null);
        FragmentMy myFragment = FragmentMy.newInstance(null, null);
        // Add order sets page order: recommend 0, category 1, great teaching 2, my 3. The tab
        // click handler relies on it.
        fragmentList.add(recommendFragment);
        fragmentList.add(categoryFragment);
        fragmentList.add(greatTeachingFragment);
        fragmentList.add(myFragment);
        ot_content_layout = (ViewPager) findViewById(R.id.ot_content_layout);
        myViewPagerAdapter = new MyViewPagerAdapter(
                getSupportFragmentManager(), fragmentList);
        ot_content_layout.setAdapter(myViewPagerAdapter);
        // Titles and indicators are updated only here when the page changes; page 0's first state
        // comes from the layout.
        ot_content_layout.setOnPageChangeListener(onPageChangeListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button shares this listener with the tabs and must return before the
            // indicators are touched.
            if (v.getId() == R.id.header_back) {
                finish();
                return;
            }
            // 隐藏所有指示器
            ot_tab_indicator_1.setVisibility(View.INVISIBLE);
            ot_tab_indicator_2.setVisibility(View.INVISIBLE);
            ot_tab_indicator_3.setVisibility(View.INVISIBLE);
            ot_tab_indicator_4.setVisibility(View.INVISIBLE);
            // setCurrentItem also runs onPageSelected when the page changes. That recolors the
            // titles and sets the indicators again.
            if (v == ot_tab_1) {
                ot_content_layout.setCurrentItem(0);
                ot_tab_indicator_1.setVisibility(View.VISIBLE);
            } else if (v == ot_tab_2) {
                ot_content_layout.setCurrentItem(1);
                ot_tab_indicator_2.setVisibility(View.VISIBLE);
            } else if (v == ot_tab_3) {
                ot_content_layout.setCurrentItem(2);
                ot_tab_indicator_3.setVisibility(View.VISIBLE);
            } else if (v == ot_tab_4) {
                ot_content_layout.setCurrentItem(3);
                ot_tab_indicator_4.setVisibility(View.VISIBLE);
            }
        }
    };

    // 内容页滑动监听器
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the selected title is handed to dynamicInitSkinItem with main_color; the others
            // are set to black directly.
            for (int i = 0; i < tab_title_array.length; i++) {
                TextView textView = tab_title_array[i];
                if (position == i) {
                    textView.setTextColor(getResources().getColor(
                            R.color.main_color));
                    DynamicAttr dynamicAttr = new DynamicAttr("textColor",
                            R.color.main_color);
                    dynamicInitSkinItem(textView, dynamicAttr);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            }
            for (int i = 0; i < tab_indicator_array.length; i++) {
                ImageView imageView = tab_indicator_array[i];
                if (position == i) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
