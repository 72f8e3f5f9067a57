package com.talrolio.android.nil.online.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Grid adapter over the caller's list, held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
public class AiqiyiMovieAdapter extends BaseAdapter  {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AiqiyiData> movieList;
	private int mWidth;
	private View header = null;
	private int curCategoryId = 0;
	private View mConvertView = null;
	private double heightWidthScale;
	private DisplayImageOptions imageDisplayOptions;
	/**
	 * 列表显示的列数
	 */
	public static int columns=2;
	public ViewHolder holder;
	public AiqiyiMovieAdapter(Context context,List<AiqiyiData> list, double heightWidthScale) {
		this.heightWidthScale=heightWidthScale;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
		ImageDisplayOptions.init(context);
		imageDisplayOptions=displayImageOptions();
	}

   /**
    * The same placeholder is used while loading, on failure and for an empty URI. Images are
    * cached in memory and on disk and fade in over 300 ms. RGB_565 uses 2 bytes per pixel with no
    * alpha.
    */
   static DisplayImageOptions displayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
				.showImageOnFail(R.drawable.aiqiyi_movie_default)
				.showImageOnLoading(R.drawable.aiqiyi_movie_default)
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * 添加新闻列表项
	 * @param list
	 */
	public void addNewsItem(List<AiqiyiData> list) {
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
			convertView=mLayoutInflater.inflate(R.layout.aiqiyi_movie_gird_item, null);
			// The holder field only refers to the most recently bound row.
			holder=new ViewHolder();
			holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
			holder.movie_name = (TextView) convertView.findViewById(R.id.movie_name);
			holder.movie_d = (TextView) convertView.findViewById(R.id.movie_descri);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Width is the parent width minus a margin on each side; w/columns truncates. Example: 720
		// wide with a 20 margin gives 680, 2 columns give 340, and scale 1.5 gives 510 tall.
		int w = parent.getWidth()-mContext.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin)*2;
		int h =(int) (heightWidthScale*(w/columns));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w/columns, h);
		holder.move_preview.setLayoutParams(layoutParams);
		// On any exception the row keeps whatever a recycled view last showed.
		try {
			holder.movie_name.setText(movieList.get(position).title);
			holder.movie_d.setText(movieList.get(position).subtitle);
			ImageLoader.getInstance().displayImage(movieList.get(position).thumbs_image, holder.move_preview, imageDisplayOptions);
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
	 * columns is static, so this changes every instance.
	 */
	public void setColumns(int columns) {
		AiqiyiMovieAdapter.columns = columns;
	}


	public class ViewHolder {
		private ImageView move_preview = null;
		private TextView movie_name = null;
		private TextView movie_d = null;
	}
}
