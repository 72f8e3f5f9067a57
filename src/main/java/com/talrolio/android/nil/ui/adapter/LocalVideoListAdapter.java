package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.ScanAndLoadLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists local videos in list or grid style, with multi-select and an optional native ad that takes
 * over one row.
 */
public class LocalVideoListAdapter extends MoboBaseAdapter<DataVideo>{
	
	public static final int LIST_STYLE_LIST = 0;
	public static final int LIST_STYLE_GRID = 1;
	
	int listStyle = LIST_STYLE_LIST;
	boolean isCheckState = false;
	int lastClickedIndex = -1;
	int numColumns = 2;
	int gridItemWidth = 0;
	/**
	 * Keyed by filefullpath rather than position, so rows with the same path share one checked
	 * state. A missing key means unchecked.
	 */
	private HashMap<String, Boolean> checkStatusMap = new HashMap<String, Boolean>();
	
	OnCheckedChangedListener onCheckedChangedListener;
	
    public LocalVideoListAdapter(Context c){
    	super(c);
    }
    
    public void setListType(int listStyle){
    	this.listStyle = listStyle;
    }
    
    private void checkIndexOf(int position, boolean checked){
    	// The ad row shares its filefullpath with the real video next to it, so checking it would
    	// also flip that video's state.
    	if (position==nativeAdIndex) {
			return;
		}
    	checkStatusMap.put(((DataVideo)getItem(position)).filefullpath, checked);
    	notifyDataSetChanged();
    }
    
    public void exchangeCheckStateOf(int position){
    	if (position==nativeAdIndex) {
			return;
		}
    	if (position>=0 && position<dataList.size()) {
    		DataVideo data = (DataVideo)getItem(position);
        	String key = data.filefullpath;
        	boolean isChecked = false;
        	if(checkStatusMap.containsKey(key)){
        		isChecked = checkStatusMap.get(key);
        	}
        	checkIndexOf(position, !isChecked);
        	notifyDataSetChanged();
		}
    }
    
    public void checkAll(boolean isCheckAll){
    	checkStatusMap.clear();
    	for (int i = 0; i < dataList.size(); i++) {
    		if (i==nativeAdIndex) {
    			continue;
    		}
    		DataVideo dataVideo = (DataVideo)getItem(i);
    		checkStatusMap.put(dataVideo.filefullpath, isCheckAll);
		}
    	notifyDataSetChanged();
    }
    
    /**
     * Leaving check mode stores false for every path, so re-entering it starts with nothing
     * checked.
     */
    public void setCheckState(boolean checkState){
    	isCheckState = checkState;
    	if (!isCheckState) {
    		checkAll(false);
		}
    	notifyDataSetChanged();
    }
    
    public boolean isCheckState(){
    	return isCheckState;
    }
    
    /**
     * Returns the row index of path and highlights that row in list style, or -1 for a null or
     * empty path or no match.
     */
    public int setCheckedPath(String path){
    	if (path==null || "".equals(path)) {
			return -1;
		}
    	for (int i = 0; i < dataList.size(); i++) {
    		DataVideo data = dataList.get(i);
    		if (path.equals(data.filefullpath)) {
    			// The first match may be the ad row, a duplicate; skipping it lets the loop reach
    			// the real row right after it.
    			if (i!=nativeAdIndex) {
    				lastClickedIndex = i;
            		notifyDataSetChanged();
    				return lastClickedIndex;
				}
			}
		}
    	return -1;
    }
    
    /**
     * Counts map entries, not rows, so a path shared by two rows counts once. Entries for paths no
     * longer in dataList keep counting until checkAll clears the map.
     */
    public int getCheckedCount(){
    	int count = 0;
    	Iterator iterator = checkStatusMap.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String) iterator.next();
    		boolean checked = checkStatusMap.get(key);
    		if (checked) {
				count++;
			}
    	}
    	return count;
    }
    
    public ArrayList<DataVideo> getCheckedList(){
    	ArrayList<DataVideo> checkList = new ArrayList<DataVideo>();
    	ArrayList<DataVideo> list = new ArrayList<DataVideo>();
    	list.addAll(dataList);
    	for (int i = 0; i < list.size(); i++) {
    		if (nativeAd!=null && i==nativeAdIndex) {
    			continue;
    		}
    		DataVideo dataVideo = list.get(i);
    		if (checkStatusMap.containsKey(dataVideo.filefullpath)) {
    			if (checkStatusMap.get(dataVideo.filefullpath)) {
    				checkList.add(dataVideo);
				}
			}
		}
    	return checkList;
    }
    
    public ArrayList<DataVideo> getUncheckedList(){
    	ArrayList<DataVideo> uncheckList = new ArrayList<DataVideo>();
    	ArrayList<DataVideo> list = new ArrayList<DataVideo>();
    	list.addAll(dataList);
    	for (int i = 0; i < list.size(); i++) {
    		if (nativeAd!=null && i==nativeAdIndex) {
    			continue;
    		}
    		DataVideo dataVideo = list.get(i);
    		if (checkStatusMap.containsKey(dataVideo.filefullpath)) {
    			if (checkStatusMap.get(dataVideo.filefullpath)) {
    				continue;
				}
			}
    		uncheckList.add(dataVideo);
		}
    	return uncheckList;
    }
    
    public void setNumColumns(int count){
    	numColumns = count;
    }

    public void setGridMetrics(int spanCount, int itemWidth){
    	numColumns = spanCount;
    	gridItemWidth = itemWidth;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l){
    	onCheckedChangedListener = l;
    }
    
    public static class ViewHolder{
    	View adp_lvl_layout;
    	ImageView adp_lvl_video_divider;
    	RelativeLayout adp_lvl_thumbnail_layout;
    	ImageView adp_lvl_thumbnail;
    	ImageView adp_lvl_progress;
    	ImageView adp_lvl_progress_bg;
    	CheckBox adp_lvl_video_checkbox;
    	TextView adp_lvl_video_name;
    	TextView adp_lvl_video_info;
    	ImageView adp_lvl_tag_new;
    	ImageView adp_lvl_video_ad_image;
    	/**
    	 * The style this view was inflated with, compared against the adapter's style to decide on
    	 * re-inflating.
    	 */
    	int listStyle = LIST_STYLE_LIST;
		public boolean isAd = false;
		public DataAdListResponse.native_ad nativeAd;
    }

	CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Writes are keyed by the path tag set in getView. A checkbox without a tag only
			// notifies the listener.
			Object tag = buttonView.getTag();
			if (tag!=null) {
				String path = tag.toString();
				checkStatusMap.put(path, isChecked);
			}
			if (onCheckedChangedListener!=null) {
				onCheckedChangedListener.onCheckedChanged();
			}
		}
		
	};
	
	@Override
	public void addData(ArrayList<DataVideo> list) {
		dataList.addAll(list);
		// Inserts the ad row only if it has not been inserted yet.
		if (nativeAd!=null && nativeAdIndex<0) {
			insertNativeAd(nativeAd);
		}
		notifyDataSetChanged();
	}
    
	int nativeAdIndex = -1;
	DataAdListResponse.native_ad nativeAd;
	public void insertNativeAd(DataAdListResponse.native_ad native_ad){
		nativeAd = native_ad;
		nativeAdIndex = -1;
		if (nativeAd!=null) {
			// With an empty list nothing is inserted and nativeAdIndex stays -1.
			if (dataList.size()>0) {
				nativeAdIndex = nativeAd.list_index;
				if (nativeAdIndex<dataList.size()) {
					// The ad takes over a row by duplicating the video already at that index, so
					// the real item moves down one. With 5 videos and list_index 2, the list grows
					// to 6, row 2 shows the ad and the old row 2 video sits at row 3.
					dataList.add(nativeAdIndex, dataList.get(nativeAdIndex));
				}else {
					DataVideo lastData = dataList.get(dataList.size()-1);
					dataList.add(lastData);
					if (nativeAdIndex>=dataList.size()) {
						nativeAdIndex = dataList.size()-1;
					}
				}
			}
		}
	}
	
	public int getNativeAdIndex(){
		if (nativeAd==null) {
			return -1;
		}
		return nativeAdIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataVideo dataVideo = (DataVideo)getItem(position);
		View baseLayout = convertView;
		// A reflection failure is ignored and leaves an empty white frame for this row.
		if (dataVideo.isAd) {
			FrameLayout framelayout = new FrameLayout(mContext);
			try {
				// the ad view comes from an optional extra module, loaded by reflection
				Class cls1 = Class.forName("com.talrolio.android.nil.extra.TvListAdExtra");
				Constructor<?> constructor = cls1.getDeclaredConstructor(Context.class);
				Object extraObject = constructor.newInstance(mContext);
				
				Method method = cls1.getMethod("showAd", new Class[]{ViewGroup.class});
				method.invoke(extraObject, framelayout);

			} catch (Exception e) {
				
			}
			framelayout.setBackgroundColor(Color.WHITE);
			baseLayout = framelayout;
			
			return baseLayout;
		}
		ViewHolder holder = null;
		if (convertView!=null) {
			holder = (ViewHolder) convertView.getTag();
		}
    	// Ad rows are bare FrameLayouts without a ViewHolder, and a holder inflated for the other
    	// style has the wrong layout, so both force a fresh inflate.
    	if ((convertView==null) || (convertView instanceof FrameLayout) || (holder!=null && holder.listStyle!=listStyle)) {
			int layoutId = listStyle==LIST_STYLE_LIST?R.layout.adp_local_video_list:R.layout.adp_local_video_grid;
            LayoutInflater inflater=LayoutInflater.from(mContext);
            convertView = inflater.inflate(layoutId, parent, false); 
            holder=new ViewHolder();
            holder.adp_lvl_layout = convertView.findViewById(R.id.adp_lvl_layout);
            if (listStyle==LIST_STYLE_LIST) {
            	holder.adp_lvl_video_divider = (ImageView) convertView.findViewById(R.id.adp_lvl_video_divider);
            	// The last row uses list_bg and has no divider. The background and divider are set
            	// again further down, because recycled views can change position.
            	if (position==dataList.size()-1) {
        			holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
        			holder.adp_lvl_video_divider.setVisibility(View.GONE);
        		}else{
        			holder.adp_lvl_layout.setBackgroundResource(R.color.white);
        			holder.adp_lvl_video_divider.setVisibility(View.VISIBLE);
        		}
			}
    		holder.adp_lvl_thumbnail_layout = (RelativeLayout) convertView.findViewById(R.id.adp_lvl_thumbnail_layout);
    		holder.adp_lvl_thumbnail  = (ImageView) convertView.findViewById(R.id.adp_lvl_thumbnail);
    		holder.adp_lvl_progress = (ImageView)  convertView.findViewById(R.id.adp_lvl_progress);
    		holder.adp_lvl_progress_bg = (ImageView)  convertView.findViewById(R.id.adp_lvl_progress_bg);
    		holder.adp_lvl_video_checkbox = (CheckBox)  convertView.findViewById(listStyle==LIST_STYLE_LIST?R.id.adp_lvl_video_checkbox:R.id.fb_adp_select);
    		holder.adp_lvl_video_name = (TextView) convertView.findViewById(listStyle==LIST_STYLE_LIST?R.id.adp_lvl_video_name:R.id.fb_adp_file_name);
    		holder.adp_lvl_video_info = (TextView) convertView.findViewById(listStyle==LIST_STYLE_LIST?R.id.adp_lvl_video_info:R.id.fb_adp_file_info);
    		holder.adp_lvl_tag_new  = (ImageView) convertView.findViewById(R.id.adp_lvl_tag_new);
    		holder.adp_lvl_video_ad_image = (ImageView) convertView.findViewById(R.id.adp_lvl_video_ad_image);
    		
    		convertView.setTag(holder);
    		holder.listStyle = listStyle;
		}
    	if (listStyle==LIST_STYLE_LIST) {
    		holder.adp_lvl_video_divider.setVisibility(position==dataList.size()-1?View.GONE:View.VISIBLE);
    	}
    	
    	if (nativeAd!=null && position==nativeAdIndex) {
			holder.adp_lvl_video_ad_image.setVisibility(View.VISIBLE);
			if (!holder.isAd || holder.nativeAd!=nativeAd) {
				NetMediaLoadAsyncTask loadAsyncTask = new NetMediaLoadAsyncTask(holder.adp_lvl_video_ad_image);
				loadAsyncTask.setAdImageLoadListener(adImageLoadListener);
				loadAsyncTask.setAdId(nativeAd.id);
				loadAsyncTask.execute(nativeAd.media_url, nativeAd.hash_media);
			}
			holder.isAd = true;
			holder.nativeAd = nativeAd;
			holder.adp_lvl_thumbnail_layout.setVisibility(View.GONE);
			holder.adp_lvl_video_name.setVisibility(View.GONE);
			holder.adp_lvl_video_info.setVisibility(View.GONE);
		}else {
			holder.adp_lvl_video_ad_image.setVisibility(View.GONE);
			holder.isAd = false;
			holder.adp_lvl_thumbnail_layout.setVisibility(View.VISIBLE);
			holder.adp_lvl_video_name.setVisibility(View.VISIBLE);
			holder.adp_lvl_video_info.setVisibility(View.VISIBLE);
		}
    	
    	if (listStyle==LIST_STYLE_GRID && LocalDataManager.getInstance(mContext).getSetting().isScrollingDisplayVideoName()) {
    		// A marquee only scrolls while the view is selected.
    		holder.adp_lvl_video_name.setSelected(true);
    		holder.adp_lvl_video_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    		holder.adp_lvl_video_name.setMarqueeRepeatLimit(6);
			
		}else {
			Log.d("listStyle:", String.valueOf(listStyle));
			holder.adp_lvl_video_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		}
	    	
    	holder.adp_lvl_thumbnail.setTag(dataVideo.filefullpath);
    	
    	// The tag must be set before setChecked below. Otherwise a recycled checkbox would report
    	// the state change under the previous row's path.
    	holder.adp_lvl_video_checkbox.setTag(dataVideo.filefullpath);
    	holder.adp_lvl_video_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    	
    	int progressWidth = 0;
    	if(listStyle==LIST_STYLE_LIST){
    		progressWidth = GlobalUtils.dip2px(mContext, 99);
    	}else{
    		progressWidth = gridItemWidth;
    		if (progressWidth <= 0) {
    			int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.local_grid_horizontal_spacing);
    			int availWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
    			if (availWidth <= 0) {
    				availWidth = mContext.getResources().getDisplayMetrics().widthPixels;
				}
    			// Needs numColumns of at least 1. For example, a width of 1080 px, spacing of 16
    			// and 3 columns gives (1080 - 32) / 3 = 349 px.
    			progressWidth = (availWidth - spacing * (numColumns - 1)) / numColumns;
    		}
    	}
    	// A zero width falls back to the thumbnail background's intrinsic width.
    	if (progressWidth == 0) {
			Drawable drawable =holder.adp_lvl_thumbnail.getBackground();
			if (drawable!=null) {
				progressWidth = drawable.getIntrinsicWidth();
			}
		}
    	int leftProgressWidth = 0;
    	if(dataVideo.videoFullTime>0){
    		// The played part of the bar scales with the last end time over the full time, which
    		// must use the same unit. For example, 300 px with 30 of 120 gives 75 px. A full time
    		// of 0 leaves the bar empty.
    		leftProgressWidth = (int) ((progressWidth*dataVideo.getLastEndTime())/dataVideo.videoFullTime);
    	}
    	
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(leftProgressWidth, GlobalUtils.dip2px(mContext, 3));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.adp_lvl_progress.setLayoutParams(layoutParams);
		
    	String path = dataVideo.filefullpath;
    	// Encrypted entries are resolved to their real path for the type check and thumbnail. A
    	// null result keeps the stored path.
    	if(LocalDecodeModelLib.getInstance(mContext).isEncryptType(path)){
    		String newPath = LocalDataManager.getInstance(mContext).getRealPathOfEncryptPath(path);
    		if (newPath!=null) {
				path = newPath;
			}
    	}
    	String videoInfo = "";
    	if (LocalDecodeModelLib.checkIsMusic(path)) {
    		videoInfo = GlobalUtils.playtime2Display(dataVideo.videoFullTime*1000)+"  "+GlobalUtils.formatFileSize(dataVideo.fileSize);
    		holder.adp_lvl_thumbnail.setBackgroundResource(R.drawable.set_icon_music);
    		holder.adp_lvl_thumbnail.setImageBitmap(null);
    		if (LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()) {
    			Bitmap bmp = Global.getRoundedCornerScaledBitmap(path, GlobalUtils.media_path_list_img_width, GlobalUtils.media_path_list_img_height);
    			if (bmp!=null) {
    				holder.adp_lvl_thumbnail.setBackgroundResource(0);
    				holder.adp_lvl_thumbnail.setImageBitmap(bmp);
    			}else{
    				holder.adp_lvl_thumbnail.setImageBitmap(null);
    			}
			}
		}else if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(path)) {
			if (dataVideo.resolution!=null) {
				videoInfo = GlobalUtils.playtime2Display(dataVideo.videoFullTime*1000) +" "+dataVideo.resolution+" "+GlobalUtils.formatFileSize(dataVideo.fileSize);
				}else {
				videoInfo = GlobalUtils.playtime2Display(dataVideo.videoFullTime*1000)+"  "+GlobalUtils.formatFileSize(dataVideo.fileSize);
			}
			holder.adp_lvl_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
    		if (LocalDataManager.getInstance(mContext).getSetting().isCreate_thumbnail()) {
        		Bitmap bm = Global.roundedCornerimagesMap.get(MediaLibrary.getThumbPath(path));
        		// On a cache miss the placeholder icon stays until the background load fills the
        		// view. A failed start leaves the placeholder.
        		if (bm!=null) {
        			holder.adp_lvl_thumbnail.setImageBitmap(bm);
            		holder.adp_lvl_thumbnail.setBackgroundResource(0);
				}else {
					holder.adp_lvl_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
					holder.adp_lvl_thumbnail.setImageBitmap(null);
					
					ScanAndLoadLib scanAndLoadLib = new ScanAndLoadLib(null, mContext, holder.adp_lvl_thumbnail, ScanAndLoadLib.type_of_rounded_corner);
					try {
						scanAndLoadLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataVideo.getMediaItem());
					} catch (Exception e) {
						
					}
				}
			}else {
				holder.adp_lvl_thumbnail.setBackgroundResource(R.drawable.set_icon_video);
				holder.adp_lvl_thumbnail.setImageBitmap(null);
			}
		}
    	if (listStyle==LIST_STYLE_GRID) {
			holder.adp_lvl_video_name.setTextColor(Color.WHITE);
			holder.adp_lvl_video_info.setTextColor(Color.WHITE);
		}else {
	    	// The highlight from setCheckedPath only applies in list style.
	    	if (lastClickedIndex==position) {
				holder.adp_lvl_video_name.setTextColor(mContext.getResources().getColor(R.color.main_color));
				holder.adp_lvl_video_info.setTextColor(mContext.getResources().getColor(R.color.local_folder_info_color));
			}else {
				holder.adp_lvl_video_info.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				if (dataVideo.isPlayFinished()) {
					holder.adp_lvl_video_name.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
				}else {
					holder.adp_lvl_video_name.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
		}
    	if(LocalDecodeModelLib.getInstance(mContext).isEncryptType(dataVideo.fileName)){
        	boolean isShowFormat = LocalDataManager.getInstance(mContext).getSetting().isShowFormatName();
    		holder.adp_lvl_video_name.setText(LocalDataManager.getInstance(mContext).getEncryptDisplayName(dataVideo, isShowFormat));
    	}else if(LocalDataManager.getInstance(mContext).getSetting().isShowFormatName() && dataVideo.filefullpath!=null 
				 && dataVideo.filefullpath.contains(".")){
    		// Appends the extension taken from the full path. For example, "clip" with
    		// "/a/clip.mp4" shows "clip.mp4".
    		holder.adp_lvl_video_name.setText(dataVideo.fileName+dataVideo.filefullpath.substring(dataVideo.filefullpath.lastIndexOf(".")));
		}else{
    		holder.adp_lvl_video_name.setText(dataVideo.fileName);
    	}
		holder.adp_lvl_video_info.setText(videoInfo);
    	
    	if (isCheckState) {
    		boolean isChecked = false;
        	if(checkStatusMap.containsKey(dataVideo.filefullpath)){
        		isChecked = checkStatusMap.get(dataVideo.filefullpath);
        	}
        	holder.adp_lvl_video_checkbox.setVisibility(View.VISIBLE);
        	holder.adp_lvl_video_checkbox.setChecked(isChecked);
        	// Keeps the checkbox from taking focus away from the row.
        	holder.adp_lvl_video_checkbox.setFocusable(false);
        	if (listStyle==LIST_STYLE_LIST) {
            	if (isChecked) {
        			holder.adp_lvl_layout.setBackgroundResource(R.color.setting_item_select);
        		}else {
        			// An unchecked last row restores list_bg, matching the rest of the list.
        			if (position==dataList.size()-1) {
        				holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
        			}else{
        				holder.adp_lvl_layout.setBackgroundResource(R.color.white);
        			}
        		}
			}else {
				if (isChecked) {
					holder.adp_lvl_layout.setBackgroundResource(R.drawable.btn_rectangle_green);
				}else{
					holder.adp_lvl_layout.setBackgroundResource(R.color.transparent);
				}
			}
		}else{
			if (listStyle==LIST_STYLE_LIST) {
				if (position==dataList.size()-1) {
					holder.adp_lvl_layout.setBackgroundResource(R.drawable.list_bg);
				}else{
					holder.adp_lvl_layout.setBackgroundResource(R.color.white);
				}
			}else {
				holder.adp_lvl_layout.setBackgroundResource(R.color.transparent);
			}
			holder.adp_lvl_video_checkbox.setFocusable(false);
			holder.adp_lvl_video_checkbox.setVisibility(View.GONE);
		}
    	
    	if(dataVideo.isNew()){
    		holder.adp_lvl_tag_new.setVisibility(View.VISIBLE);
    	}else{
    		holder.adp_lvl_tag_new.setVisibility(View.GONE);
    	}
    	
    	return convertView;
    	
	}
	
	public interface OnCheckedChangedListener{
		public void onCheckedChanged();
	}
	
	NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
		
		@Override
		public void onLoad(int ad_id) {
			LocalDataLib.getInstance(mContext).addAdDisplayOrClickData(String.valueOf(ad_id), 2);
		}
	};
}
