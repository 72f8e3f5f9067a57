package com.talrolio.android.nil.online.adapter;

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

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.MoboOnLineVideoActivity;
import com.talrolio.android.nil.online.entity.RecommendData;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter over the caller's list of recommendations. A tap opens the item's next-level URL.
 */
public class MovieAdapter extends BaseAdapter  {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<RecommendData> movieList;
	private int mWidth;
	private View header = null;
	private int curCategoryId = 0;
	private View mConvertView = null;
	/**
	 * Used until setHeightWidthScale is called.
	 */
	public static final double heightWidthScaleDefault=1.4285714285714286;
	private double heightWidthScale=heightWidthScaleDefault;
	private DisplayImageOptions imageDisplayOptions;
	/**
	 * 列表显示的列数
	 */
	public static int columns=2;
	public ViewHolder holder;
	public MovieAdapter(Context context,List<RecommendData> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
		ImageDisplayOptions.init(context);
		imageDisplayOptions=ImageDisplayOptions.displayImageOptions();
	}

	/**
	 * 添加新闻列表项
	 * @param list
	 */
	public void addNewsItem(List<RecommendData> list) {
		for (int i = 0; i < list.size(); i++) {
			movieList.add(list.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	private String pkName;
	private String pkClass;
	public void setComponent(String pkClass, String pkName) {
		this.pkName = pkName;
		this.pkClass = pkClass;
	}
	
	public void setHeightWidthScale(double heightWidthScale) {
		this.heightWidthScale = heightWidthScale;
	}

	@Override
	public int getCount() {
		if (movieList != null) {
			return movieList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < movieList.size()) {
			return movieList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null==convertView){
			convertView=mLayoutInflater.inflate(R.layout.online_movie_list_item, null);
			holder=new ViewHolder();
			holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
			holder.movie_name = (TextView) convertView.findViewById(R.id.movie_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		int w = parent.getWidth();
		// A 10 px gap is left between columns. Example: 720 wide with 2 columns gives (720-10)/2 =
		// 355 wide, and with the default scale 355 × 1.4285714285714286 gives 507 tall.
		int h =(int) (heightWidthScale*((w-10*(columns-1))/columns));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((w-10*(columns-1))/columns, h);
		holder.move_preview.setLayoutParams(layoutParams);
		try {
			// An item whose name is "" is shown blank, with no image and no click listener.
			if (movieList.size() > 0&&!"".equals(movieList.get(position).getAppName())) {
				holder.movie_name.setText(movieList.get(position).getAppName());
				ImageLoader.getInstance().displayImage(movieList.get(position).getAppImgUrl(), holder.move_preview, imageDisplayOptions);
				// Each bind replaces the view's previous listener; position is captured at bind
				// time.
				convertView.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						// pkName and pkClass come from setComponent and stay null if it was never
						// called.
						Uri uri = Uri.parse(movieList.get(position).getNextLevelUrl());
						Intent intent = new Intent(mContext, MoboOnLineVideoActivity.class);
						intent.setData(uri);
						intent.putExtra("packName", pkName);
						intent.putExtra("packClass", pkClass);
						intent.putExtra("movieName", movieList.get(position).getAppName());
						intent.putExtra("movieType", "6");
						mContext.startActivity(intent);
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
	
	public void restore() {
		if (movieList.size() > 0) {
			movieList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * columns is static, so this changes every MovieAdapter.
	 */
	public void setColumns(int columns) {
		MovieAdapter.columns = columns;
	}


	public class ViewHolder {
		private ImageView move_preview = null;
		private TextView movie_name = null;
	}
}
