package com.talrolio.android.nil.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.entity.AiqiyiCategoryData;

import java.util.List;

/**
 * Text-only adapter that shows one category name per cell.
 */
public class CategoryAdapter extends BaseAdapter  {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AiqiyiCategoryData> movieList;
	
	private double heightWidthScale =0;
	/**
	 * 列表显示的列数
	 */
	public static int columns=2;
	public ViewHolder holder;
	public CategoryAdapter(Context context,List<AiqiyiCategoryData> list) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		movieList = list;
	}

	/**
	 * 添加新闻列表项
	 * @param list
	 */
	public void addNewsItem(List<AiqiyiCategoryData> list) {
		for (int i = 0; i < list.size(); i++) {
			movieList.add(list.get(i));
		}
		this.notifyDataSetChanged();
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
			convertView=mLayoutInflater.inflate(R.layout.category_item, null);
			holder=new ViewHolder();
			// The inflated root itself is the TextView, so the layout root must be a TextView or
			// this cast throws.
			holder.movie_d = (TextView) convertView;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		int w = parent.getWidth()-mContext.getResources().getDimensionPixelOffset(R.dimen.aiqiyi_margin)*2;
		int h =(int) (heightWidthScale*(w/columns));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w/columns, h);
		// On any exception a recycled cell keeps its previous name.
		try {
			holder.movie_d.setText(movieList.get(position).categoryName);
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
	 * columns is static, so this changes every CategoryAdapter.
	 */
	public void setColumns(int columns) {
		CategoryAdapter.columns = columns;
	}


	public class ViewHolder {
		private TextView movie_d = null;
	}
}
