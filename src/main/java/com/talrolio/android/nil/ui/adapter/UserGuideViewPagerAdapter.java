package com.talrolio.android.nil.ui.adapter;

import android.view.View;

import com.talrolio.android.nil.online.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * The user guide's pages: the same pager over ready views as the online carousel's.
 */
public class UserGuideViewPagerAdapter extends ViewPagerAdapter {

	public UserGuideViewPagerAdapter(List<View> views) {
		super(views);
	}
}
