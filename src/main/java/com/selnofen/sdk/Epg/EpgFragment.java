package com.selnofen.sdk.Epg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnofen.sdk.utils.DateUtils;
import com.selnofen.types.DChannel;

/**
 * The programme guide under the player: four day tabs (three days ago … today) over the chosen
 * day's programme list.
 */
public class EpgFragment extends Fragment {

	private int mContainerId;
	private DChannel mChannel;
	private boolean mIsReview;
	private int mPage = 3;
	private LinearLayout mTabs;

	/**
	 * @param multiple whole days between the playing programme and today; -1 for today
	 */
	public static EpgFragment newInstance(DChannel channel, boolean isReview, int multiple) {
		EpgFragment f = new EpgFragment();
		Bundle b = new Bundle();
		b.putSerializable("channel", channel);
		b.putBoolean("isReview", isReview);
		b.putInt("multiple", multiple);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		mChannel = (DChannel) b.getSerializable("channel");
		mIsReview = b.getBoolean("isReview");
		int multiple = b.getInt("multiple", -1);
		mPage = multiple < 0 ? 3 : Math.max(0, 2 - multiple);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mTabs = new LinearLayout(getActivity());
		mTabs.setOrientation(LinearLayout.HORIZONTAL);
		String[] labels = {DateUtils.getFormerlyTimeString(3), DateUtils.getFormerlyTimeString(2),
				"\u6628\u5929", "\u4eca\u5929"};
		for (int i = 0; i < labels.length; i++) {
			final int page = i;
			TextView tab = new TextView(getActivity());
			tab.setText(labels[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(page);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(mTabs);
		FrameLayout content = new FrameLayout(getActivity());
		mContainerId = View.generateViewId();
		content.setId(mContainerId);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showPage(mPage);
	}

	private void showPage(int page) {
		mPage = page;
		changeTag();
		getChildFragmentManager().beginTransaction()
				.replace(mContainerId, EpgDetailFragment.newInstance(mChannel, 3 - page, page, 0, -1, mIsReview, false))
				.commitAllowingStateLoss();
	}

	/** Marks the tab of the shown day. */
	public void changeTag() {
		if (mTabs == null) {
			return;
		}
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setSelected(i == mPage);
			tab.setTextColor(i == mPage ? Color.YELLOW : Color.GRAY);
		}
	}
}
