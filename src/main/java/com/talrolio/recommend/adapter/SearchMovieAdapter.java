package com.talrolio.recommend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.AiqiyiData;
import com.talrolio.recommend.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Grid adapter for search results. Each title has the current keyword shown in colour.
 */
public class SearchMovieAdapter extends BaseAdapter {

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
	 * Static field: setColumns on any instance changes the value for every SearchMovieAdapter.
	 */
	public static int columns = 2;
	private View mConvertView = null;
	/** 高宽比例 */
	private double heightWidthScale = 0.0;
	/**
	 * Set by SearchActivity before each search; null turns highlighting off.
	 */
	public String keyWords = null;

	public SearchMovieAdapter(Context context, List<AiqiyiData> list,
			double heightWidthScale) {
		this.heightWidthScale = heightWidthScale;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
		ImageDisplayOptions.init(context);
		imageDisplayOptions = displayImageOptions();
	}

	/**
	 * The default poster covers empty, loading and failed images. RGB_565 halves memory per pixel
	 * compared with ARGB_8888.
	 */
	static DisplayImageOptions displayImageOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
				.showImageOnFail(R.drawable.aiqiyi_movie_default).showImageOnLoading(R.drawable.aiqiyi_movie_default)
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).bitmapConfig(Bitmap.Config.RGB_565).build();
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
			convertView = mLayoutInflater.inflate(R.layout.search_list_item,
					null);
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
		// Any exception while binding is ignored, and the view is returned as it was. A null
		// title is bound as empty text.
		try {
			String	t = movieList.get(position).title != null ? movieList.get(position).title : "";
			if (keyWords!=null) {
				// Case-sensitive: every exact match is wrapped. For example, title "ABAB" with
				// keyword "B" becomes A<font…>B</font>A<font…>B</font>.
				t = t.replace(keyWords, "<font size=\"3\" color=\"#FD6569\">"+TextUtils.htmlEncode(keyWords)+"</font>");
			}
			// The whole title is parsed as HTML, so markup already in a title is interpreted as
			// well.
			holder.movie_name.setText(Html.fromHtml(t));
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
