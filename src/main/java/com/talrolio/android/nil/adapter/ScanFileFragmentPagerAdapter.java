package com.talrolio.android.nil.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The two pages of the scan screen: the scanned folders and the folder browser.
 */
public class ScanFileFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public ScanFileFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT); // the pages load their lists when shown (setUserVisibleHint)
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
