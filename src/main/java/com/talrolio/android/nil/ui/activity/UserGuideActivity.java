package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.UserGuideViewPagerAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * First-run guide pages. Skip, the back key, or swiping left on the last page all lead to
 * MainActivity, which is launched only once.
 */
public class UserGuideActivity extends BaseActivity {
    private static final int[] user_guide_img_ch = new int[]{};
    private static final int[] user_guide_img_en = new int[]{};

    ViewPager viewPager;
    UserGuideViewPagerAdapter viewPagerAdapter;
    List<View> views;
    TextView skip;

    int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_guide);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(mOnClickListener);
        GlobalUtils.initVariables(this);

        views = new ArrayList<View>();

        // Any language code containing "zh" gets the Chinese pages. Every other language gets the
        // English ones.
        if (!Locale.getDefault().getLanguage().contains("zh")) {
            initGuideImag(user_guide_img_en);
        } else {
            initGuideImag(user_guide_img_ch);
        }
        viewPagerAdapter = new UserGuideViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setOnTouchListener(onTouchListener);
    }

    void initGuideImag(int[] resIds) {
        // All images share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < resIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(resIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            views.add(imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startMain();
        }
        return false;
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            // On the last page the skip label changes to the open label. The last page is measured
            // by the Chinese array length for both languages.
            if (position == user_guide_img_ch.length - 1) {
                skip.setText(R.string.guide_open);
                skip.setTextColor(getResources().getColor(R.color.guide_open_color));
            } else {
                skip.setText(R.string.splash_skip);
                skip.setTextColor(getResources().getColor(R.color.player_subtitle_dialog_text_color));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        int lastX = 0;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the x position at touch down. On the last page, a move more than
                    // 100 px to the left of it counts as swiping past the end.
                    lastX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 向左滑动
                    if ((lastX - event.getX()) > 100
                            && pageIndex == user_guide_img_ch.length - 1) {
                        startMain();
                    }
                    break;
            }
            // Returning false lets the ViewPager still receive the touch and page normally.
            return false;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == skip) {
                startMain();
            }
        }
    };

    /**
     * Move events can call startMain many times during one swipe. This flag keeps MainActivity
     * from being started more than once.
     */
    boolean hasEnteredMain = false;

    //引导界面结束，进入主界面
    void startMain() {
        if (!hasEnteredMain) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
            hasEnteredMain = true;
        }
    }
}
