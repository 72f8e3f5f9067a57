package com.talrolio.android.nil.online.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the online tabs: one fragment a category; titles, when set, name the tabs.
 */
public class OnlineFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;
	private String[] titles;

	public OnlineFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null && position < titles.length) {
			return titles[position];
		}
		return super.getPageTitle(position);
	}
}
