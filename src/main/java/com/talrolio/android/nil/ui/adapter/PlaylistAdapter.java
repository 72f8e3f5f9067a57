package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

public class PlaylistAdapter extends MoboBaseAdapter<DataPlaylist> {
	public PlaylistAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataPlaylist data = (DataPlaylist) getItem(position);
		if (convertView == null) {
			// Shares the folder row layout, so the name and detail views are MarqueeText here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_folder_list_item, null);
		}
		ImageView thumb = (ImageView) convertView.findViewById(R.id.media_file_thumb1);
		MarqueeText name = (MarqueeText) convertView.findViewById(R.id.media_folder_name);
		MarqueeText info = (MarqueeText) convertView.findViewById(R.id.media_folder_detail);

		thumb.setBackgroundResource(R.drawable.list_icon_play_list_n);

		String dataName = data.name;
		// Strips a trailing ".m3u", so "road.m3u" becomes "road". The match is case-sensitive, so
		// ".M3U" is kept.
		if (dataName!=null&&dataName.endsWith(".m3u")) {
			dataName = dataName.substring(0, dataName.lastIndexOf(".m3u"));
		}
		name.setText(dataName);
		info.setText(data.info);
		// The tag holds the playlist itself, not a view holder.
		convertView.setTag(data);
		return convertView;

	}

}
