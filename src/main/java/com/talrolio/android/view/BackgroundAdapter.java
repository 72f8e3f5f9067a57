package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talrolio.android.nil.MainActivity;

/**
 * The background pictures (MainActivity.imageBgs) as swatches of a gallery; the selected one is
 * framed.
 */
public class BackgroundAdapter extends BaseAdapter {
	Context mContext;
	int selectIndex = 0;

	public BackgroundAdapter(Context context) {
		mContext = context;
	}

	public void setSelected(int position) {
		selectIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return MainActivity.imageBgs == null ? 0 : MainActivity.imageBgs.length;
	}

	@Override
	public Object getItem(int position) {
		return MainActivity.imageBgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageDrawable(MainActivity.imageBgs[position]);
		int pad = position == selectIndex ? 4 : 0;
		image.setPadding(pad, pad, pad, pad);
		image.setBackgroundColor(position == selectIndex ? Color.YELLOW : Color.TRANSPARENT);
		return image;
	}
}
