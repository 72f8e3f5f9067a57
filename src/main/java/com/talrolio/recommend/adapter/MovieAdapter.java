package com.talrolio.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.recommend.MoboOnLineVideoActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.RecommendData;
import com.talrolio.recommend.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of recommendation items. A tap opens MoboOnLineVideoActivity with the item's next-level URL
 * as data.
 */
public class MovieAdapter extends BaseAdapter {

	/**
	 * Default height/width ratio of about 1.4286, so a cell 140 px wide gets a poster 200 px tall.
	 */
	public static final double heightWidthScaleDefault = (200.0 / 140);

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<RecommendData> movieList = null;
	private View header = null;
	private DisplayImageOptions imageDisplayOptions;

	private String pkName;
	private String pkClass;

	private int mWidth;
	private int curCategoryId = 0;
	public ViewHolder holder;
	/**
	 * Static field: setColumns on one instance changes the width for every MovieAdapter.
	 */
	public static int columns = 2;
	private View mConvertView = null;
	/** 高宽比例 */
	private double heightWidthScale = heightWidthScaleDefault;

	public MovieAdapter(Context context, List<RecommendData> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
		ImageDisplayOptions.init(context);
		// Uses the shared display options from ImageDisplayOptions, which is initialised with this
		// context first.
		imageDisplayOptions = ImageDisplayOptions.displayImageOptions();
	}

	public void addNewsItem(List<RecommendData> list) {
		for (int i = 0; i < list.size(); i++) {
			movieList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}

	public void setComponent(String className, String pckName) {
		pkName = pckName;
		pkClass = className;
	}

	public void setHeightWidthScale(double scale) {
		heightWidthScale = scale;
	}

	@Override
	public int getCount() {
		return movieList != null ? movieList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (position >= 0 && position < movieList.size()) ? movieList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.online_movie_list_item, null);
			holder = new ViewHolder();
			holder.move_preview = (ImageView) convertView
					.findViewById(R.id.move_preview);
			holder.movie_name = (TextView) convertView
					.findViewById(R.id.movie_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fixed 10 px gap between columns. For example, with a parent of 1080 and 2 columns:
		// (1080 - 10) / 2 = 535 wide and (int)(535 * 1.4286) = 764 tall.
		int width = (parent.getWidth() - (columns - 1) * 10) / columns;
		int height = (int) (width * heightWidthScale);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		holder.move_preview.setLayoutParams(layoutParams);
		try {
			// Rows whose app name is an empty string are cleared of text, image and click listener
			// in this call.
			if (movieList.size() > 0
					&& !"".equals(movieList.get(position).getAppName())) {
				holder.movie_name.setText(movieList.get(position).getAppName());
				ImageLoader.getInstance().displayImage(
						movieList.get(position).getAppImgUrl(),
						holder.move_preview, imageDisplayOptions);
				// The listener is set again on every bind, capturing this position, and reads the
				// list at click time.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(movieList.get(position)
								.getNextLevelUrl());
						Intent dintent = new Intent(mContext,
								MoboOnLineVideoActivity.class);
						dintent.setData(uri);
						// pkName and pkClass are null unless setComponent was called first.
						dintent.putExtra("packName", pkName);
						dintent.putExtra("packClass", pkClass);
						dintent.putExtra("movieName", movieList
								.get(position).getAppName());
						// Every item opened from this adapter is sent with type "6".
						dintent.putExtra("movieType", "6");
						mContext.startActivity(dintent);
					}
				});
			} else {
				holder.movie_name.setText("");
				ImageLoader.getInstance().cancelDisplayTask(holder.move_preview);
				holder.move_preview.setImageDrawable(null);
				convertView.setOnClickListener(null);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView move_preview = null;
		private TextView movie_name = null;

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
