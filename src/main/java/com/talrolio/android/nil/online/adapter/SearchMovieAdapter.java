package com.talrolio.android.nil.online.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.online.entity.AiqiyiData;
import com.talrolio.android.nil.online.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class SearchMovieAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<AiqiyiData> movieList;
	
	private View header = null;
	public ViewHolder holder;
	private int curCategoryId = 0;
	public static int columns = 2;
	private View mConvertView=null;
	private int mWidth;
	public String keyWords=null;
	
	private String pkName;
	private String pkClass;
	private double heightWidthScale;
	private DisplayImageOptions imageDisplayOptions;
	

	public void addNewsItem(List<AiqiyiData> newBlogItems){
		for(int i=0;i<newBlogItems.size();i++){
			movieList.add(newBlogItems.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	public void setComponent(String pkClass,String pkName){
		this.pkName=pkName;
		this.pkClass=pkClass;
	}
	
	/**
	 * The same default drawable is shown for an empty URI, a failed load and while loading.
	 * RGB_565 drops alpha, using 2 bytes per pixel instead of 4.
	 */
	static DisplayImageOptions displayImageOptions(){
		return new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.aiqiyi_movie_default)
		.showImageOnFail(R.drawable.aiqiyi_movie_default)
		.showImageOnLoading(R.drawable.aiqiyi_movie_default)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public SearchMovieAdapter(Context context, List<AiqiyiData> movieList,double heightWidthScale) {
    	this.heightWidthScale=heightWidthScale;
    	mContext = context;
    	mLayoutInflater = LayoutInflater.from(mContext);
       	// The list is kept by reference, so addNewsItem and restore change the caller's list.
       	this.movieList=movieList;
       	ImageDisplayOptions.init(context);
       	imageDisplayOptions=displayImageOptions();
    }
	
	public void setHeightWidthScale(double heightWidthScale){
		this.heightWidthScale=heightWidthScale;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		if(movieList!=null){
    		return movieList.size();
    	}
    	return 0;
	}

	@Override
	public Object getItem(int position) {
		if(position>=0&&position<movieList.size()){
			return movieList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated and looked up only once. Recycled views get their ViewHolder back from
		// the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.search_list_item,null);
			holder = new ViewHolder();
			holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
			holder.movie_name=(TextView)convertView.findViewById(R.id.movie_name);
			holder.movie_d=(TextView)convertView.findViewById(R.id.movie_descri);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			try{
				String text=movieList.get(position).title!=null?movieList.get(position).title:"";
				// highlight the search keyword in the title
				if(keyWords!=null){
					// String.replace is literal and case-sensitive and wraps every occurrence.
					// This runs before Html.fromHtml, so the font tag becomes colored text rather
					// than showing as markup.
					text=text.replace(keyWords,"<font size=\"3\" color=\"#FD6569\">"+TextUtils.htmlEncode(keyWords)+"</font>");
				}
				Spanned sp=Html.fromHtml(text);
				holder.movie_name.setText(sp);
				holder.movie_d.setText(movieList.get(position).subtitle);
				ImageLoader.getInstance().displayImage(movieList.get(position).thumbs_image, holder.move_preview, imageDisplayOptions);
			}catch(Exception e){
				
			}
         return convertView;
	}

	public class ViewHolder{
		private ImageView move_preview=null;
		private TextView movie_name=null;
		private TextView movie_d=null;
	}
	
	public void restore(){
		if(movieList.size()>0){
			movieList.clear();
		}
		this.notifyDataSetChanged();
	}

	public void setColumns(int column){
		// columns is static, so setting it here changes it for every adapter instance.
		columns=column;
	}
	
}
