package com.talrolio.android.nil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolio.android.nil.lib.DownloadData;

import java.util.ArrayList;

/**
 * One page of the download screen: type 0 lists the downloads not finished (name, progress,
 * running or paused), type 1 the finished ones. Each row's tag is its DownloadData.
 */
public class DownloadContentAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<DownloadData> mList = new ArrayList<DownloadData>();

	public DownloadContentAdapter(Context context) {
		mContext = context;
	}

	static boolean isFinished(DownloadData data) {
		return data.size > 0 && data.finished_size >= data.size;
	}

	public void setData(ArrayList<DownloadData> list, int type) {
		mList.clear();
		if (list != null) {
			for (DownloadData data : list) {
				if (isFinished(data) == (type == 1)) {
					mList.add(data);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DownloadData getItem(int position) {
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
			row.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal));
			row.addView(new TextView(mContext));
		}
		DownloadData data = mList.get(position);
		((TextView) row.getChildAt(0)).setText(data.fileName);
		ProgressBar bar = (ProgressBar) row.getChildAt(1);
		int percent = data.size > 0 ? (int) (data.finished_size * 100 / data.size) : 0;
		bar.setProgress(percent);
		bar.setVisibility(isFinished(data) ? View.GONE : View.VISIBLE);
		((TextView) row.getChildAt(2)).setText(isFinished(data) ? "" : percent + "%" + (data.downloading ? "" : " ||"));
		row.setTag(data);
		return row;
	}
}
