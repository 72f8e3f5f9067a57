package com.talrolio.android.nil.entrance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The codec packages offered for download (name and date), one checked (checkIndex). Each row's
 * tag is the package's url.
 */
public class DownloadListAdapter extends BaseAdapter {

	public static class DownloadUrlItem {
		public String fileName;
		public String url;
		public String pubDate;
	}

	private final Context mContext;
	private ArrayList<DownloadUrlItem> mList = new ArrayList<DownloadUrlItem>();
	public int checkIndex = 0;

	public DownloadListAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<DownloadUrlItem> list) {
		mList = list != null ? list : new ArrayList<DownloadUrlItem>();
	}

	public void setDataByIndex(int index, DownloadUrlItem item) {
		if (index >= 0 && index < mList.size()) {
			mList.set(index, item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DownloadUrlItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
		DownloadUrlItem item = mList.get(position);
		row.setText(item.fileName + (item.pubDate != null ? "  " + item.pubDate : ""));
		row.setChecked(position == checkIndex);
		row.setTag(item.url);
		return row;
	}
}
