package com.talrolio.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.AiqiyiData;
import com.talrolio.recommend.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Grid adapter over AiqiyiData items. It holds the caller's list itself, so addNewsItem and
 * restore change that same list.
 */
public class AiqiyiMovieAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<AiqiyiData> movieList = null;
	private View header = null;
	private DisplayImageOptions imageDisplayOptions;

	private String pkName;
	private String pkClass;

	private int mWidth;
	private int curCategoryId = 0;
	public ViewHolder holder;
	/**
	 * Static field: setColumns on any instance changes the cell width for every instance of this
	 * adapter.
	 */
	public static int columns = 2;
	private View mConvertView = null;
	/** 高宽比例 */
	private double heightWidthScale = 0.0;

	public AiqiyiMovieAdapter(Context context, List<AiqiyiData> list,
			double heightWidthScale) {
		this.heightWidthScale = heightWidthScale;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
		ImageDisplayOptions.init(context);
		imageDisplayOptions = displayImageOptions();
	}

	/**
	 * The default poster is shown for an empty URI, while loading and on failure. RGB_565 uses 2
	 * bytes per pixel instead of 4, and images fade in over 300 ms.
	 */
	static DisplayImageOptions displayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
				.showImageOnFail(R.drawable.aiqiyi_movie_default)
				.showImageOnLoading(R.drawable.aiqiyi_movie_default)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void addNewsItem(List<AiqiyiData> list) {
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

		// New views are inflated only when there is nothing to recycle; recycled views bring their
		// holder back through the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.aiqiyi_movie_gird_item, null);
			holder = new ViewHolder();
			holder.move_preview = (ImageView) convertView
					.findViewById(R.id.move_preview);
			holder.movie_name = (TextView) convertView
					.findViewById(R.id.movie_name);
			holder.movie_d = (TextView) convertView
					.findViewById(R.id.movie_descri);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cell width is the parent width minus two margins, divided by columns. For example, (1080
		// - 2*20) / 2 = 520, and the height is (int)(520 * 1.336...) = 694. A parent not yet laid
		// out has width 0, which gives a 0x0 poster.
		int width = (parent.getWidth() - mContext.getResources()
				.getDimensionPixelOffset(R.dimen.aiqiyi_margin) * 2)
				/ columns;
		int height = (int) (width * heightWidthScale);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		holder.move_preview.setLayoutParams(layoutParams);
		// Any exception while binding a row is ignored, and the view is returned as it was.
		try {
			holder.movie_name.setText(movieList.get(position).title);
			holder.movie_d.setText(movieList.get(position).subtitle);

			ImageLoader.getInstance().displayImage(
					movieList.get(position).thumbs_image, holder.move_preview,
					imageDisplayOptions);

		} catch (Exception e) {
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView move_preview = null;
		private TextView movie_name = null;
		private TextView movie_d = null;

	}

	/**
	 * Clears the shared list and always notifies, even when the list was already empty.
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
