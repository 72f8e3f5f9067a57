package com.selnofen.sdk.Epg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnofen.sdk.SimpleEvent;
import com.selnofen.types.DChannel;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The programmes of one channel on one day. A tap on a programme posts SimpleEvent 1000 (play it
 * back). On today's page the current programme is posted as 1001 and the one after it as 1009.
 */
public class EpgDetailFragment extends Fragment implements IEpgView {

	private DChannel mChannel;
	private int mDayIndex;
	private long mPlayingId;
	private boolean mIsReview;
	private ListView mListView;
	private final List<EpgEntity> mEpgs = new ArrayList<EpgEntity>();
	private boolean mLoaded;

	/**
	 * @param dayIndex days before today
	 * @param position the page's row in the date list
	 * @param mils the playing position (ms)
	 * @param id the id of the playing programme, or -1
	 */
	public static EpgDetailFragment newInstance(DChannel channel, int dayIndex, int position, long mils,
			long id, boolean isReview, boolean inMenu) {
		EpgDetailFragment f = new EpgDetailFragment();
		Bundle b = new Bundle();
		b.putSerializable("channel", channel);
		b.putInt("dayIndex", dayIndex);
		b.putInt("position", position);
		b.putLong("mils", mils);
		b.putLong("id", id);
		b.putBoolean("isReview", isReview);
		b.putBoolean("inMenu", inMenu);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		mChannel = (DChannel) b.getSerializable("channel");
		mDayIndex = b.getInt("dayIndex");
		mPlayingId = b.getLong("id", -1);
		mIsReview = b.getBoolean("isReview");
		mListView = new ListView(getActivity());
		mLoaded = false;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < mEpgs.size()) {
					EventBus.getDefault().post(new SimpleEvent(1000, mEpgs.get(position)));
				}
			}
		});
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mLoaded && mChannel != null) {
			mLoaded = true;
			new EpgPresenter(getActivity(), this, mChannel).getEpgList(mDayIndex);
		}
	}

	@Override
	public void showEpg(List<EpgEntity> res) {
		if (getActivity() == null || mListView == null) {
			return;
		}
		mEpgs.clear();
		mEpgs.addAll(res);
		SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
		List<String> rows = new ArrayList<String>();
		long now = System.currentTimeMillis();
		int current = -1;
		for (int i = 0; i < mEpgs.size(); i++) {
			EpgEntity e = mEpgs.get(i);
			rows.add(f.format(e.getStartTime()) + "  " + e.getTitle());
			if (e.getStartTime() <= now && now < e.getEndTime()) {
				current = i;
			}
		}
		final int playing = current;
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				EpgEntity e = mEpgs.get(position);
				boolean marked = mPlayingId >= 0 ? e.getId() == mPlayingId : position == playing;
				v.setTextColor(marked ? Color.YELLOW : Color.WHITE);
				return v;
			}
		});
		if (current >= 0) {
			mListView.setSelection(current);
			if (mDayIndex == 0) {
				EpgEntity e = mEpgs.get(current);
				EventBus.getDefault().post(new SimpleEvent(1001, e));
				EventBus.getDefault().post(new SimpleEvent(1009, e.getNext()));
			}
		}
	}

	@Override
	public void showErrorHint(String message) {
	}
}
