package com.talrolio.android.nil.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter that looks up fragments by a tag taken from tagList when one exists for the
 * position. Constructors and setData copy the given lists into the adapter's own lists.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	FragmentManager fm;
	public MyViewPagerAdapter(FragmentManager fm,List<Fragment> mFragments) {
		super(fm);
		this.fm = fm;
		this.mFragments.addAll(mFragments);
	}
	public MyViewPagerAdapter(FragmentManager fm,List<Fragment> mFragments,List<String> tagList) {
		super(fm);
		this.fm = fm;
		this.mFragments.addAll(mFragments);
		this.tagList.addAll(tagList);
	}
	public MyViewPagerAdapter(FragmentManager fm,List<Fragment> mFragments,String[] tabTitles) {
		super(fm);
		this.fm = fm;
		this.mFragments.addAll(mFragments);
		this.tabTitles = tabTitles;
	}
	public MyViewPagerAdapter(FragmentManager fm,List<Fragment> mFragments,String[] tabTitles,List<String> tagList) {
		super(fm);
		this.fm = fm;
		this.mFragments.addAll(mFragments);
		this.tabTitles = tabTitles;
		this.tagList.addAll(tagList);
	}
	public void setData(List<Fragment> mFragments,String[] tabTitles,List<String> tagList){
		this.mFragments.clear();
		this.mFragments.addAll(mFragments);
		this.tabTitles = tabTitles;
		this.tagList.clear();
		this.tagList.addAll(tagList);
		mDataReplaced = true;
		notifyDataSetChanged();
		mDataReplaced = false;
	}
	boolean mDataReplaced = false;
	@Override
	public int getItemPosition(Object object) {
		// A page kept by setData moves to its new index; a page setData dropped is destroyed.
		int index = mFragments.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
	public void setTitles(String[] titles){
		this.tabTitles = titles;
		notifyDataSetChanged();
	}
	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
	
	public static final int page_index_online = 2;
	public static final int page_index_live = 3;
	boolean needShowLive = false;
	public void setNeedShowLive(boolean needShowLive) {
		this.needShowLive = needShowLive;
	}
	public void cleanAll(){
	}
	FragmentTransaction mCurTransaction;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
            mCurTransaction = fm.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
		String name ;
		// Without a tag for this position, the name is the container id followed by the item id.
		// For example, id 42 and position 3 give "423".
		if(this.tagList!=null&&this.tagList.size()>position){
			name = this.tagList.get(position);
		}else{
			name = "" + container.getId() + itemId;
		}
        Fragment fragment = fm.findFragmentByTag(name);
        // An existing fragment under that tag is reattached, so getItem is only used for fragments
        // the manager does not hold yet.
        if (fragment != null) {
        	mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment,
                    name);
        }
        // Only the primary page gets its menu and user-visible hint. New or reattached pages start
        // hidden.
        if (fragment != mCurrentPrimaryItem) {
        	fragment.setMenuVisibility(false);
        	fragment.setUserVisibleHint(false);
        }

        return fragment;
		
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
	            mCurTransaction = fm.beginTransaction();
	        }
	        // Detaches rather than removes, so the fragment stays in the manager and is found
	        // again by its tag. Fragments dropped by setData are removed instead.
	        if (mDataReplaced && !mFragments.contains(object)) {
	        	mCurTransaction.remove((Fragment)object);
	        } else {
	        	mCurTransaction.detach((Fragment)object);
	        }
	}
	Fragment mCurrentPrimaryItem = null;
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
            	mCurrentPrimaryItem.setMenuVisibility(false);
            	mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
            	fragment.setMenuVisibility(true);
            	fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }
	@Override
    public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			
            try {
            	// Commits even after state was saved, so a late page change does not throw. The
            	// field is cleared before the pending transactions run, so a failure there leaves
            	// no committed transaction to reuse. Exceptions are printed and swallowed.
            	mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                fm.executePendingTransactions();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }
    }
	List<String> tagList = new ArrayList<String>();
	
	
	String[] tabTitles = null;
	@Override
	public CharSequence getPageTitle(int position) {
		// tabTitles must have an entry for every position once it is set.
		if(tabTitles!=null)
			return tabTitles[position];
		return "";
	}

}
