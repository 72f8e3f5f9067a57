package com.talrolio.android.nil.sec.ui.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

//界面切换界面
public class BtTaskPagerAdapter extends PagerAdapter {
    /**
     * The adapter copies the given lists, so later changes the caller makes to them do not reach
     * the pager.
     */
    ArrayList<View> viewsList = new ArrayList<View>();
    ArrayList<String> mTitleList = new ArrayList<String>();

    /**
     * Pages are built views, not created here. mData needs at least as many titles as list has
     * views, or getPageTitle goes out of range.
     */
    public BtTaskPagerAdapter(ArrayList<View> list, ArrayList<String> mData) {
        viewsList.addAll(list);
        mTitleList.addAll(mData);
    }

    @Override
    public int getCount() {
        if (viewsList != null) {
            return viewsList.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewsList.get(position));
    }

    /**
     * Returns the page view itself as the key, which is why isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewsList.get(position));
        return viewsList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
