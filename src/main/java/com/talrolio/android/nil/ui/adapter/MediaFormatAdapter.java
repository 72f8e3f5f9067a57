package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.DataMediaFormatSort;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists each media format with its hard, soft or closed decode mode, sorted by name.
 */
public class MediaFormatAdapter extends MoboBaseAdapter<MediaFormatAdapter.DataMediaFormat> {

	public MediaFormatAdapter (Context context){
		super(context);
	}
	public void setMediaFormatMap(HashMap<String,Integer> decodeMap){
		// HashMap order is unspecified, so the list is filled first and sorted afterwards.
		dataList.clear();
		Iterator<String> iter = decodeMap.keySet().iterator();
		while(iter.hasNext()){
			String formatName = iter.next();
			DataMediaFormat dataMF = new DataMediaFormat();
			dataMF.formatName = formatName;
			int decode = decodeMap.get(formatName);
			// A decode value outside the three known modes leaves statusText null and status at
			// its default.
			if(decode==LocalDecodeModelLib.decode_mode_hard){
				dataMF.statusText = mContext.getString(R.string.setting_mf_type_hard);
				dataMF.status = 0;
			}else if(decode==LocalDecodeModelLib.decode_mode_soft){
				dataMF.statusText = mContext.getString(R.string.setting_mf_type_soft);
				dataMF.status = 1;
			}else if(decode==LocalDecodeModelLib.decode_mode_closed){
				dataMF.statusText = mContext.getString(R.string.setting_mf_type_close);
				dataMF.status = 2;
			}
			dataList.add(dataMF);
		}
		new DataMediaFormatSort().sortByName(dataList);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataMediaFormat data = (DataMediaFormat)getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_media_format, null);
		}
		TextView mf_name = (TextView) convertView.findViewById(R.id.mf_name);
		TextView mf_status = (TextView) convertView.findViewById(R.id.mf_status);
		mf_name.setText(data.formatName);
		mf_status.setText(data.statusText);
		
		return convertView;
	}
	public static class DataMediaFormat{
		public String formatName;
		public String statusText;
		public int status = LocalDecodeModelLib.decode_mode_hard;// 0 硬解 1 软解 2 禁用
	}

}
