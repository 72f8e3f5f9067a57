package com.taldatec.ui;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Each page is a prebuilt View. Title i labels view i, so both lists must stay the same length and
 * order.
 */
public class TvViewPagerAdapter extends PagerAdapter {

    ArrayList<String> titleList = new ArrayList<>();
    ArrayList< ? extends View> listViewArrayList = new ArrayList<>();
    Context context;

    public TvViewPagerAdapter(Context context, ArrayList<String> titleList, ArrayList<? extends View> listViewArrayList) {
        this.context = context;
        this.titleList = titleList;
        this.listViewArrayList = listViewArrayList;
    }

    public void setData(ArrayList<String> titleList, ArrayList<? extends View> listViewArrayList) {
        this.titleList = titleList;
        this.listViewArrayList = listViewArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null view list yields zero pages.
        return listViewArrayList != null ? listViewArrayList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = listViewArrayList != null ? listViewArrayList.indexOf(object) : -1;
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the View itself as the page key, so an identity check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listViewArrayList.get(position));
        return listViewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view handed back by the pager, which stays valid after setData
        // replaces the view list.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
