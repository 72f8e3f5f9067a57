package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaFolderAdapter extends BaseAdapter {
	Context context;
	public CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<>();
	private boolean isEditMode = false;
	int lastClickedIndex = -1;
	int nativeAdIndex = -1;
	DataAdListResponse.native_ad nativeAd;
	
	public MediaFolderAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Checks only the row at index and unchecks all the others. The ad slot is never checked.
	 */
	public void initChecked(int index){
		for(int i=0;i<folderList.size();i++){
			if(i == index && i != nativeAdIndex)
				folderList.get(i).setChecked(true);
			else if(i != nativeAdIndex)
				folderList.get(i).setChecked(false);
		}
	}
	
	/**
	 * Always 0 outside edit mode, even if folders are still flagged as checked.
	 */
	public int getCheckedCount(){
		int checkedCount = 0;
		if(isEditMode){
			for(int i=0;i<folderList.size();i++){
				DataFolder folderInfo = folderList.get(i);
				if(i != nativeAdIndex && folderInfo.isChecked()){
					checkedCount++;
				}
			}
		}
		return checkedCount;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * Returns -1 for a null or empty path, or for no match. In that case lastClickedIndex keeps
	 * its previous value.
	 */
	public int setCheckedPath(String folderPath){
		if(folderPath != null && !"".equals(folderPath)){
			for(int i=0;i<folderList.size();i++){
				if(folderPath.equals(folderList.get(i).getFolderPath())){
					lastClickedIndex = i;
					this.notifyDataSetChanged();
					return lastClickedIndex;
				}
			}
		}
		return -1;
	}
	
	public void checkAll(){
		for(int i=0;i<folderList.size();i++)
			if(i != nativeAdIndex)
				folderList.get(i).setChecked(true);
		this.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the list: insertFolder (if any) goes first, hidden folders are dropped, then the
	 * stored native ad slot is inserted again, because clear() removed it.
	 */
	public void setData(CopyOnWriteArrayList<DataFolder> data, DataFolder insertFolder, DataFolder removeFolder){
		folderList.clear();
		if(insertFolder != null){
			folderList.add(insertFolder);
		}
		for(DataFolder folderInfo : data){
			if(!folderInfo.isHiden())
				folderList.add(folderInfo);
		}
		insertNativeAd(nativeAd);
		this.notifyDataSetChanged();
	}
	
	/**
	 * The ad slot is made by adding a second reference to an existing folder, so positions after
	 * nativeAdIndex shift by one. An index past the end duplicates the last folder and is clamped
	 * to the new last position. With a null ad or an empty list nothing is inserted.
	 */
	public void insertNativeAd(DataAdListResponse.native_ad native_ad){
		nativeAd = native_ad;
		nativeAdIndex = -1;
		if(native_ad != null && folderList.size() > 0){
			nativeAdIndex = native_ad.list_index;
			if(nativeAdIndex >= folderList.size()){
				folderList.add(folderList.get(folderList.size()-1));
				if(nativeAdIndex >= folderList.size()){
					nativeAdIndex = folderList.size()-1;
				}
			}else{
				folderList.add(nativeAdIndex, folderList.get(nativeAdIndex));
			}
		}
	}
	
	public ArrayList<DataFolder> getSelectList(){
		ArrayList<DataFolder> tempData = new ArrayList<DataFolder>();
		for(int i=0;i<folderList.size();i++){
			DataFolder folderInfo = folderList.get(i);
			if(i != nativeAdIndex && folderInfo.isChecked())
				tempData.add(folderInfo);
		}
		return tempData;
	}
	
	public void removeAll(){
		folderList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	@Override
	public Object getItem(int position) {
		return folderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// An ImageView convertView is never reused. A row is inflated instead, so getTag() always
		// holds a ViewHolder.
		if ((convertView == null) || (convertView instanceof ImageView)) {
			convertView = View.inflate(context, R.layout.media_folder_list_item,
					null);
			holder = new ViewHolder();
			holder.folderName = (TextView) convertView
					.findViewById(R.id.media_folder_name);
			holder.folderDetail = (TextView) convertView
					.findViewById(R.id.media_folder_detail);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.media_folder_new_tag = (ImageView) convertView.findViewById(R.id.media_folder_new_tag);
			holder.media_file_thumb1 = (ImageView) convertView.findViewById(R.id.media_file_thumb1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataFolder folderInfo = folderList.get(position);
		holder.folderName.setText(folderInfo.getFolderName());
		String detail = "";
		// getVideoNum() counts video and audio together. For example, 5 total and 2 audio shows
		// "3<video_unit>  2<audio_unit>".
		int videoNum = folderInfo.getVideoNum() - folderInfo.getAudioNum();
		if (videoNum > 0)
			detail = videoNum
					+ context.getResources().getString(R.string.video_unit);
		// This is true only when getAudioNum() > 0. The two spaces separate the parts only when a
		// video count was written.
		if (folderInfo.getVideoNum() > videoNum) {
			if (!detail.equals(""))
				detail += "  ";
			detail += folderInfo.getAudioNum()
					+ context.getResources().getString(R.string.audio_unit);
		}
		holder.folderDetail.setText(detail);
		holder.dataFolder = folderInfo;
		boolean isVideoDataFolder = LocalDataManager.getInstance(context).isDataFolderOfAll(folderInfo);
		// A folder for which isDataFolderOfAll() is true never shows a checkbox, even in edit
		// mode.
		if(isEditMode() && !isVideoDataFolder){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(folderInfo.isChecked());
			if(folderInfo.isChecked()){
				holder.itemLayout.setBackgroundResource(R.drawable.list_bg_card_s);
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.list_bg_card_n);
			}
		}else{
			holder.itemLayout.setBackgroundResource(R.drawable.list_bg_card);
			holder.checkBox.setVisibility(View.GONE);
			if(isVideoDataFolder){
				holder.checkBox.setChecked(false);
			}
		}
		// The last clicked row is highlighted whether or not edit mode is on.
		if(lastClickedIndex == position){
			holder.media_file_thumb1.setBackgroundResource(R.drawable.list_icon_folder_s);
			holder.folderName.setTextColor(context.getResources().getColor(R.color.main_color));
			holder.folderDetail.setTextColor(context.getResources().getColor(R.color.local_folder_info_color));
		}else{
			holder.media_file_thumb1.setBackgroundResource(R.drawable.list_icon_folder_n);
			holder.folderDetail.setTextColor(context.getResources().getColor(R.color.folder_count_color));
			if(folderInfo.isAllPlayFinished()){
				holder.folderName.setTextColor(context.getResources().getColor(R.color.player_dialog_text_color));
			}else{
				holder.folderName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		
		if(folderInfo.hasNew()){
			holder.media_folder_new_tag.setVisibility(View.VISIBLE);
		}else{
			holder.media_folder_new_tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {

		public TextView folderName;
		public TextView folderDetail;
		public CheckBox checkBox;
		public LinearLayout itemLayout;
		public DataFolder dataFolder;
		public ImageView media_folder_new_tag;
		public ImageView media_file_thumb1;
	}
}
