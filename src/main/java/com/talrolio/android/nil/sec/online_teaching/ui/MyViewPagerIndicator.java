package com.talrolio.android.nil.sec.online_teaching.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class MyViewPagerIndicator extends LinearLayout {

    // ----------属性----------
    Activity activity;
    int indicatorWidth = 0;
    int indicatorHeight = 0;

    // 子view
    View[] childrenViews = null;

    public MyViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public MyViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(HORIZONTAL);
        // Sizes come from screen height. For a 1920 px screen, width is 96, height is 96/5 = 19
        // and each side margin is 96*2/5 = 38 px.
        indicatorWidth = GlobalUtils.screenHeight / 20;
        indicatorHeight = indicatorWidth / 5;
    }

    // 初始化指示点个数
    public void initIndicator(int num) {
        // Old dots are removed first, so calling this again rebuilds the row rather than adding to
        // it.
        removeAllViews();
        if (num > 0) {
            childrenViews = new View[num];
            for (int i = 0; i < num; i++) {
                childrenViews[i] = new View(getContext());
                childrenViews[i].setBackgroundColor(getResources().getColor(
                        R.color.white));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        indicatorWidth, indicatorHeight);
                params.leftMargin = indicatorWidth * 2 / 5;
                params.rightMargin = indicatorWidth * 2 / 5;
                addView(childrenViews[i], params);
            }
        }
    }

    // 选择指示点
    public void select(int position) {
        for (int i = 0; i < childrenViews.length; i++) {
            View childrenView = childrenViews[i];
            if (i == position) {
                childrenView.setBackgroundColor(getResources().getColor(
                        R.color.main_color));
                // Passes activity as set by setActivity; it is null until that call.
                GlobalUtils.dynamicAddImageViewToActivity(activity,
                        childrenView, "background", R.color.main_color);
            } else {
                childrenView.setBackgroundColor(getResources().getColor(
                        R.color.white));
            }
        }
    }

}
