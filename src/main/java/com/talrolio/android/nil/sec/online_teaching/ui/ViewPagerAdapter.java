package com.talrolio.android.nil.sec.online_teaching.ui;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplied views are the page objects themselves; isViewFromObject depends on instantiateItem
 * returning that same view.
 */
public class ViewPagerAdapter extends PagerAdapter {
    List<View> viewLists = new ArrayList<View>();

    /**
     * The list is kept by reference.
     */
    public void setViews(List<View> views){
        this.viewLists = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = viewLists.get(position);
        // A view can have only one parent; addView on a view that is still attached throws
        // IllegalStateException.
        ViewGroup vp = (ViewGroup) v.getParent();
        if (vp!=null){
            vp.removeView(v);
        }

        (( ViewPager) container).addView(v, 0);
        return viewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
