package com.talrolio.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.AiqiyiCategoryData;

import java.util.List;

/**
 * Adapter showing only category names. Each row view is the inflated TextView itself.
 */
public class CategoryAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<AiqiyiCategoryData> movieList = null;

	public ViewHolder holder;
	/**
	 * Static field: setColumns on one instance changes the value seen by all instances.
	 */
	public static int columns = 2;
	/** 高宽比例 */
	private double heightWidthScale = 0.0;

	public CategoryAdapter(Context context, List<AiqiyiCategoryData> list) {
		heightWidthScale = heightWidthScale;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;

	}


	public void addNewsItem(List<AiqiyiCategoryData> list) {
		for (int i = 0; i < list.size(); i++) {
			movieList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}

	

	public void setHeightWidthScale(double scale) {
		heightWidthScale = scale;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return movieList != null ? movieList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return (position >= 0 && position < movieList.size()) ? movieList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.category_item,
					null);
			holder = new ViewHolder();
			// The root of category_item must be a TextView, or this cast throws.
			holder.movie_d = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int width = (parent.getWidth() - mContext.getResources()
				.getDimensionPixelOffset(R.dimen.aiqiyi_margin) * 2)
				/ columns;
		int height = (int) (width * heightWidthScale);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		// Any exception while setting the name is ignored, and the view is returned as it was.
		try {
		    holder.movie_d.setText(movieList.get(position).categoryName);
		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView movie_d = null;

	}

	/**
	 * Clears the caller's list and always notifies.
	 */
	public void restore() {
		if (movieList.size() > 0) {
			movieList.clear();
		}
		notifyDataSetChanged();
	}

	public void setColumns(int column) {
		this.columns = column;
	}

}
