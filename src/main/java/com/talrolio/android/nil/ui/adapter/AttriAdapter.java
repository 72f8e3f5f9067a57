package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataAttri;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

/**
 * Lists media stream attributes, one row per DataAttri, each shown as up to six title/content
 * pairs.
 */
public class AttriAdapter extends MoboBaseAdapter<DataAttri>{

	public AttriAdapter(Context con) {
		super(con);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataAttri attri = (DataAttri) getItem(position);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_attri, null);
			// The holder is kept on the view so recycled rows skip the lookups below.
			convertView.setTag(holder);
			
			holder.attri_adp_title = (TextView) convertView.findViewById(R.id.attri_adp_title);
			
			holder.attri_adp_item_title_1 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_1);
			holder.attri_adp_item_content_1 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_1);
			holder.attri_adp_item_title_2 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_2);
			holder.attri_adp_item_content_2 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_2);
			holder.attri_adp_item_title_3 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_3);
			holder.attri_adp_item_content_3 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_3);
			holder.attri_adp_item_title_4 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_4);
			holder.attri_adp_item_content_4 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_4);
			holder.attri_adp_item_title_5 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_5);
			holder.attri_adp_item_content_5 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_5);
			holder.attri_adp_item_title_6 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_6);
			holder.attri_adp_item_content_6 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_6);
			
			holder.attri_adp_item_layout_1 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_1);
			holder.attri_adp_item_layout_2 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_2);
			holder.attri_adp_item_layout_3 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_3);
			holder.attri_adp_item_layout_4 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_4);
			holder.attri_adp_item_layout_5 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_5);
			holder.attri_adp_item_layout_6 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_6);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Streams are numbered from 1, so position 0 shows "#1".
		holder.attri_adp_title.setText(mContext.getString(R.string.dialog_attri_stream) + " #" + (position+1));
		// Pair 2 always holds the codec and pair 1 the type name; the titles of pairs 1 and 2 are
		// never set here and come from the layout.
		holder.attri_adp_item_content_2.setText(attri.codecName);
		
		// 1: video, 2: audio, 3: subtitle
		if (attri.type == DataAttri.type_video) {
			// Video uses four pairs: type, codec, resolution and bitrate.
			holder.attri_adp_item_layout_5.setVisibility(View.GONE);
			holder.attri_adp_item_layout_6.setVisibility(View.GONE);
			
			holder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_v));
			// Titles 3 and 4 are set for every type because the same views are reused across
			// stream types.
			holder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_v_resolution));
			holder.attri_adp_item_content_3.setText(attri.resolution);
			holder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_v_bitrate));
			holder.attri_adp_item_content_4.setText(attri.bitrate);
		} else if (attri.type == DataAttri.type_audio) {
			holder.attri_adp_item_layout_5.setVisibility(View.VISIBLE);
			holder.attri_adp_item_layout_6.setVisibility(View.VISIBLE);
			
			holder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_a));
			holder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_a_sample_rate));
			holder.attri_adp_item_content_3.setText(attri.sampleRate);
			holder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_a_channels));
			holder.attri_adp_item_content_4.setText(attri.channels);

			// Only audio fills pairs 5 and 6, with the title and the language.
			holder.attri_adp_item_title_5.setText(mContext.getString(R.string.dialog_attri_a_title));
			holder.attri_adp_item_content_5.setText(attri.title);
			holder.attri_adp_item_title_6.setText(mContext.getString(R.string.dialog_attri_a_language));
			holder.attri_adp_item_content_6.setText(attri.language);
		} else if (attri.type == DataAttri.type_subtitle) {
			holder.attri_adp_item_layout_5.setVisibility(View.GONE);
			holder.attri_adp_item_layout_6.setVisibility(View.GONE);
			
			holder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_s));
			// Subtitles reuse the audio title and language labels, placed in pairs 3 and 4.
			holder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_a_title));
			holder.attri_adp_item_content_3.setText(attri.title);
			
			holder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_a_language));
			holder.attri_adp_item_content_4.setText(attri.language);

		}
		
		return convertView;
	}
	
	/**
	 * One field per view of the row layout, looked up once in getView.
	 */
	class ViewHolder {
		TextView attri_adp_title;
		
		LinearLayout attri_adp_item_layout_1;
		TextView attri_adp_item_title_1,attri_adp_item_content_1;
		LinearLayout attri_adp_item_layout_2;
		TextView attri_adp_item_title_2,attri_adp_item_content_2;
		LinearLayout attri_adp_item_layout_3;
		TextView attri_adp_item_title_3,attri_adp_item_content_3;
		LinearLayout attri_adp_item_layout_4;
		TextView attri_adp_item_title_4,attri_adp_item_content_4;
		LinearLayout attri_adp_item_layout_5;
		TextView attri_adp_item_title_5,attri_adp_item_content_5;
		LinearLayout attri_adp_item_layout_6;
		TextView attri_adp_item_title_6,attri_adp_item_content_6;
		
	}
}
