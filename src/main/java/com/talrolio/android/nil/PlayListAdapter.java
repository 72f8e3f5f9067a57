package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The play lists of PlayListActivity (m3u files and network lists): name and size per row; each
 * row's tag is the list's path, which the screen's click handlers read.
 */
public class PlayListAdapter extends BaseAdapter {

	public static class ItemInfo {
		public String name;
		public String videlFullPath;
		public Bitmap thumb;
		public String size;
		public int type;
		public boolean selected;

		public ItemInfo(String name, String videlFullPath, Bitmap thumb, String size, int type, boolean selected) {
			this.name = name;
			this.videlFullPath = videlFullPath;
			this.thumb = thumb;
			this.size = size;
			this.type = type;
			this.selected = selected;
		}
	}

	private final Context mContext;
	private final int mMode;
	private final Handler mHandler;
	private ArrayList<ItemInfo> mList = new ArrayList<ItemInfo>();

	public PlayListAdapter(Context context, int mode, Handler handler) {
		mContext = context;
		mMode = mode;
		mHandler = handler;
	}

	public void setList(ArrayList<ItemInfo> list) {
		mList = list != null ? list : new ArrayList<ItemInfo>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ItemInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(16, 12, 16, 12);
			row.addView(new TextView(mContext));
			row.addView(new TextView(mContext));
		}
		ItemInfo item = mList.get(position);
		((TextView) row.getChildAt(0)).setText(item.name);
		((TextView) row.getChildAt(1)).setText(item.size);
		row.setTag(item.videlFullPath);
		return row;
	}
}
