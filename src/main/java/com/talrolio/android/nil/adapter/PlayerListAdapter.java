/*
 * Feeds a list view one single-line text row per media item, showing its name or, lacking one, its
 * full path; setList swaps the backing list, setSelectIndex moves the yellow highlight and
 * triggers a redraw, and getView reads both as each row is drawn.
 */
package com.talrolio.android.nil.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;

import java.util.ArrayList;

/** The player's play list: one name a row, the playing one highlighted. */
public class PlayerListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<MediaLibrary.MediaItem> list = new ArrayList<MediaLibrary.MediaItem>();
	/**
	 * Starts at 0, so the first row shows highlighted until an index is set.
	 */
	int selectIndex = 0;

	public PlayerListAdapter(Context context) {
		mContext = context;
	}

	public void setList(ArrayList<MediaLibrary.MediaItem> list) {
		// A null list becomes empty, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<MediaLibrary.MediaItem>() : list;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		if (convertView == null) {
			// Turns 10 dp into pixels, e.g. density 2.0 gives 20 px.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setSingleLine(true);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		MediaLibrary.MediaItem item = list.get(position);
		// A null or empty name falls back to the full path.
		row.setText(item.name != null && item.name.length() > 0 ? item.name : item.filefullpath);
		row.setTextColor(position == selectIndex ? Color.YELLOW : Color.WHITE);
		return row;
	}
}
