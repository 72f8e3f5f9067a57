package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.moboplayer_release.R;

public class StreamingHistoryAdapter extends MoboBaseAdapter<DataStreamingHistory> {
    private boolean isSearchHistory = false;//搜索时候是不显示分割线的，历史记录显示分割线

    public StreamingHistoryAdapter(Context context) {
        super(context);
        isSearchHistory = false;
    }

    /**
     * Takes no effect until rows are next bound, because this call does not refresh the list.
     */
    public void setSearchHistory(boolean searchHistory) {
        isSearchHistory = searchHistory;
    }

    /**
     * Recycles convertView. The tag holds the row's DataStreamingHistory for whoever handles
     * clicks.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_streaming_history, null);
        DataStreamingHistory streaming = (DataStreamingHistory) getItem(position);
        convertView.setTag(streaming);
        TextView add = (TextView) convertView.findViewById(R.id.adp_streaming_address);
        add.setText(streaming.getUrl());
        ImageView adp_streaming_diviver = (ImageView) convertView.findViewById(R.id.adp_streaming_diviver);
        // The divider is hidden only in search mode.
        adp_streaming_diviver.setVisibility(isSearchHistory ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
