package com.talrolio.android.nil.sec.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

//文件浏览界面的页面切换（已扫描/已隐藏）
public class FileBrowserPageAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    ArrayList<String> mTitleList = new ArrayList<String>();

    /**
     * The adapter copies the given lists; titles are matched to the fragments by position.
     */
    public FileBrowserPageAdapter(FragmentManager fm, ArrayList<Fragment> list, ArrayList<String> titles) {
        super(fm);
        fragmentList.addAll(list);
        mTitleList.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
