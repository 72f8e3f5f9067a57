package com.talrolio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lists the entries of MediaLibrary.mediaPath whose value is false (hidden) and lets the user pick
 * ones to unhide.
 */
public class CancelHideDialogCreateLib {
	Context mContext=null;
	/**
	 * 隐藏的媒体path,用于显示已经隐藏的视频列表
	 */
	ArrayList<String> hideMediaPath=new ArrayList<String>();
	/**
	 * Paths picked for unhiding, all mapped to true. The all-video entry is stored under the key
	 * "ALLVIDEO", not under its shown label.
	 */
	HashMap<String, Boolean> selectMediaPath=new HashMap<String, Boolean>();
	ListView listView=null;
	SortAdapter mSortAdapter=null;
	Dialog dialog=null;
	Button dialog_ok,dialog_cancel;
	Handler handler;
	public CancelHideDialogCreateLib(Activity act,Handler hd) {
		mContext=act;
		handler=hd;
	}
	public CancelHideDialogCreateLib(Context con,Handler hd)
	{
		mContext=con;
		handler=hd;
	}
	
	public void showDialog(){//已隐藏文件转换成隐藏的listview
		hideMediaPath.clear();
		// An empty or null map is reloaded from storage before use.
		if(MediaLibrary.mediaPath==null||MediaLibrary.mediaPath.size()==0){
			MediaLibrary.mediaPath=MediaLibrary.readFilePathList(mContext);
		}
		if(MediaLibrary.mediaPath!=null&&MediaLibrary.mediaPath.size()>0){
			Set<Map.Entry<String, Boolean>> set= MediaLibrary.mediaPath.entrySet();
			Iterator<Map.Entry<String, Boolean>> iter = set.iterator();
			while(iter.hasNext()){
				Map.Entry<String, Boolean> entry=iter.next();
				String tempPath=entry.getKey();
				if(tempPath!=null){
					// A false value marks a hidden entry. The "ALLVIDEO" key is shown as the
					// localized all_video text. Null keys are skipped.
					if(!entry.getValue()){//放已经隐藏的列表
						if(tempPath.equals("ALLVIDEO")){
							hideMediaPath.add(mContext.getResources().getString(R.string.all_video));
						}
						else{
							hideMediaPath.add(tempPath);
						}
					}
				}
			}
		}
		// With nothing hidden, no dialog is built, and dialog stays null.
		if(hideMediaPath==null||hideMediaPath.size()==0) return;
		LinearLayout layout1=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.dialog_sort, null);
		TextView dialog_title=(TextView)layout1.findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.cancel_hide);
		listView=(ListView)layout1.findViewById(R.id.sort_item_list);
		mSortAdapter=new SortAdapter();
		listView.setAdapter(mSortAdapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		dialog_ok=(Button)layout1.findViewById(R.id.dialog_ok);
		// OK is visible only while at least one entry is picked.
		if(selectMediaPath!=null&&selectMediaPath.size()>0){
			dialog_ok.setVisibility(View.VISIBLE);
		}
		else{
			dialog_ok.setVisibility(View.GONE);
		}
		dialog_cancel=(Button)layout1.findViewById(R.id.dialog_cancel);
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectMediaPath!=null&&selectMediaPath.size()>0){
					if(MediaLibrary.mediaPath!=null){
						// Picking only the all-video entry unhides every hidden folder as well.
						// For example, hidden {ALLVIDEO, /a, /b} with only all-video picked sets
						// all three to true. Any other pick changes just the picked keys.
						if(selectMediaPath.size()==1&&selectMediaPath.containsKey("ALLVIDEO")){
							for(int i=0;i<hideMediaPath.size();i++){
								if(!hideMediaPath.get(i).equals(mContext.getResources().getString(R.string.all_video)))
									MediaLibrary.mediaPath.put(hideMediaPath.get(i), true);
							}
						}
						MediaLibrary.mediaPath.putAll(selectMediaPath);
						MediaLibrary.seliFilelist(mContext);
					}
				}
				if(handler!=null){
					Message msg=new Message();
					// The handler receives what=31 whether or not anything was unhidden.
					msg.what=31;
					handler.sendMessage(msg);
				}
				dismissDialog();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		dialog=new Dialog(mContext, R.style.NoShadowDialogTheme);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout1);
		Window window=dialog.getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.width=Global.dialogWidth;
		window.setAttributes(lp);
		dialog.show();
	}
	/**
	 * Needs a prior showDialog that built the dialog. After an early return, dialog is null.
	 */
	public void dismissDialog(){
		if(dialog.isShowing())
			dialog.dismiss();
	}
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//判断开启或关闭
			if(view.getTag()!=null)
			{
				// The tag is the shown text set in getView. The all_video label maps back to the
				// "ALLVIDEO" key. Each tap toggles the entry in or out.
				String path=""+view.getTag().toString();
				if(path.equals(mContext.getResources().getString(R.string.all_video))){
					path="ALLVIDEO";
				}
				if(!selectMediaPath.containsKey(path)){
					selectMediaPath.put(path, true);
				}
				else {
					selectMediaPath.remove(path);
				}
				if(mSortAdapter!=null)
					mSortAdapter.notifyDataSetChanged();
				if(selectMediaPath!=null&&selectMediaPath.size()>0){
					dialog_ok.setVisibility(View.VISIBLE);
				}
				else{
					dialog_ok.setVisibility(View.GONE);
				}
			}
		}
	};
	class SortAdapter extends BaseAdapter{
		int index=0;
		int topP,leftP;
		float textsize;
		public SortAdapter() {
			// Text size tiers: below 720 px wide gives 17, 720 to 1080 gives 21, above 1080 gives
			// 25.
			if (Global.screenWidth < 720) {
				textsize = 17;
			} else if (Global.screenWidth <= 1080) {
				textsize = 21;
			} else if (Global.screenWidth > 1080) {
				textsize = 25;
			}
			leftP=(int)mContext.getResources().getDimension(R.dimen.soft_list_padding_left);
			topP=(int)mContext.getResources().getDimension(R.dimen.soft_list_padding_top);
		}
		public void setSelected(int in)
		{
			index=in;
		}
		@Override
		public int getCount() {
			return hideMediaPath.size();//列表隐藏的media数量
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View layout=null;
			// Rows are recycled, so every view below is reset on each call.
			if(convertView==null){
				layout=LayoutInflater.from(mContext).inflate(R.layout.dialog_playlist_item, null);
			}
			else layout=convertView;
			ImageView check=(ImageView)layout.findViewById(R.id.check);
			check.setVisibility(View.GONE);
			CheckBox check_hide=(CheckBox)layout.findViewById(R.id.check_hide);
			check_hide.setVisibility(View.VISIBLE);
			TextView playlist_name=(TextView)layout.findViewById(R.id.playlist_name);
			playlist_name.setText(hideMediaPath.get(pos));
			check_hide.setFocusable(false);
			check_hide.setClickable(false);
			String folderPath=hideMediaPath.get(pos);
			layout.setTag(folderPath);
			// The all-video row is matched through the "ALLVIDEO" key because its shown text
			// differs from the stored key.
			if(selectMediaPath!=null&&(selectMediaPath.containsKey(folderPath)||(folderPath.equals(mContext.getResources().getString(R.string.all_video))&&selectMediaPath.containsKey("ALLVIDEO"))))
			{
				check_hide.setChecked(true);
			}
			else {
				check_hide.setChecked(false);
			}
			return layout;
		}
		
	}
	/**
	 * Sets or clears the selection from the box state rather than toggling it. It uses the same
	 * "ALLVIDEO" mapping as onItemClick.
	 */
	CompoundButton.OnCheckedChangeListener checklistener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView.getTag()!=null)
			{
				String path=""+buttonView.getTag().toString();
				if(path.equals(mContext.getResources().getString(R.string.all_video))){
					path="ALLVIDEO";
				}
				if(isChecked){//打开
					if(!selectMediaPath.containsKey(path)){
						selectMediaPath.put(path, true);
					}
				}
				else {//关闭
					if(selectMediaPath.containsKey(path)){
						selectMediaPath.remove(path);
					}
				}
				if(selectMediaPath!=null&&selectMediaPath.size()>0){
					dialog_ok.setVisibility(View.VISIBLE);
				}
				else{
					dialog_ok.setVisibility(View.GONE);
				}
			}
		}
	};
	public static final int msg_cancel_hide=301;
}
