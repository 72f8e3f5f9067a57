package com.talrolio.android.nil.gfan;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.recommend.lib.RecommendData;

import java.util.ArrayList;

/**
 * Rows for a list of GfanAppData; each row and its download button carry the item as tag, so the
 * click handlers can find the app.
 */
public class GfanGameCenterAdapter extends BaseAdapter {
	ArrayList<GfanAppData> appDataList = new ArrayList<GfanAppData>();

	Context mContext = null;
	LayoutInflater inflater = null;
	
	View.OnClickListener mOnClickListener = null;

	public GfanGameCenterAdapter(Context con,ArrayList<GfanAppData> list) {
		super();
		mContext = con;
		inflater = LayoutInflater.from(con);
		
		// A null list becomes an empty one, so getCount and getView never see null.
		this.appDataList = list;
		if(this.appDataList == null)
			this.appDataList = new ArrayList<GfanAppData>();
	}
	
	/**
	 * Keeps the given list itself, not a copy, then redraws.
	 */
	public void setData(ArrayList<GfanAppData> list) {
		this.appDataList = list;
		if(this.appDataList == null)
			this.appDataList = new ArrayList<GfanAppData>();
		
		notifyDataSetChanged();
	}
	public void setOnClickListener(View.OnClickListener listener){
		//add listener of download button
		mOnClickListener = listener;
	}
	@Override
	public int getCount() {
		return appDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		layout = (RelativeLayout) inflater
				.inflate(
						R.layout.gfan_game_center_item_layout,
						null);
		
		GfanAppData tempData = appDataList.get(position);
		
		ImageView appImage = (ImageView) layout
				.findViewById(R.id.gfan_game_image);
		TextView name = (TextView) layout
				.findViewById(R.id.gfan_game_name);
		
		TextView author = (TextView) layout
				.findViewById(R.id.gfan_game_author);
		
		Button download = (Button) layout.findViewById(R.id.gfan_game_download);
		download.setTag(tempData);
		download.setOnClickListener(mOnClickListener);
		
		layout.setTag(tempData);
		
		// String.valueOf shows a null name or author as "null" instead of throwing.
		name.setText(String.valueOf(tempData.name));
		
		author.setText(String.valueOf(tempData.author_name));
		// The icon comes only from the cache path of its url; when it is absent, the row keeps the
		// layout's default image.
		Bitmap appBitmap = Global.getBitmap(
				RecommendData.getImagePathByUrl(tempData.ldpi_icon_url));
		if(appBitmap!=null){
			appImage.setImageBitmap(appBitmap);
			appImage.setBackgroundResource(0);
		}
		return layout;
	}

}
