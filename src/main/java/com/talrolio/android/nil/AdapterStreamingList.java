package com.talrolio.android.nil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.util.ArrayList;

/**
 * History list rows. The adapter holds its own copy of the addresses, so callers must call setData
 * and then notifyDataSetChanged after changing theirs.
 */
public class AdapterStreamingList extends BaseAdapter{
	ArrayList<String> urlList;
	LayoutInflater li = null;
	Context context;
	
	public AdapterStreamingList(ArrayList<String> tempList,Context con) {
		urlList = new ArrayList<String>();
		if(tempList!=null && tempList.size()>0) urlList.addAll(tempList);
		context = con;
		li = LayoutInflater.from(con);
	}
	
	/**
	 * A null list leaves the current rows unchanged.
	 */
	public void setData(ArrayList<String> tempList){
		if(tempList != null){
			urlList.clear();
			urlList.addAll(tempList);
		}
	}

	public int getCount() {
		return urlList.size();
	}

	/**
	 * Always null; the activity reads the address from the row's tag instead.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null){
			convertView = li.inflate(R.layout.adapter_history_list, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.history_url);
		tv.setText(urlList.get(position));
		// The keyed tag holds the position. The plain tag holds the address that the activity's
		// click listeners read.
		convertView.setTag(R.id.history_list, position);
		convertView.setTag(urlList.get(position));
		return convertView;
	}

}
