package com.talrolio.android.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.HttpPost;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the top popup menu: the items of R.array.top_menu, a refresh entry, an optional
 * cancel-hide entry and, in a Chinese locale, one recommended title fetched from the server.
 */
public class TopMenuViewLib {
	
	ArrayList<String> data = new ArrayList<String>();
	Activity mActivity = null;
	OnPopwindowSelectedListener mOnPopwindowSelectedListener;
	
	Drawable drawable_2 = null;
	
	int widthMax = 0;
	
	boolean hasHide = false;
	
	//从服务器得到推荐的视频
	public static String titleUrl = "http://titles.example:8222/get_title";
	//推荐的视频标题(中文)
	String recomTitle = "";
	
	 /**
	  * Bound to the looper of the thread that constructs this object, so the list is changed on
	  * that thread and not on mThread.
	  */
	 Handler mHandler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
				
	        	if(msg.what==0)//handle notify message
				{
	        		//如果中文，把推荐的名字放置列表的最后
	        		if(Locale.getDefault().getLanguage().contains("zh") && recomTitle!=null && !recomTitle.equals("") && !recomTitle.contains("null")){
	        			// This runs after the constructor has returned, so the title always ends
	        			// up after every item the constructor added.
	        			data.add(recomTitle.trim());
	        		}
	        		// The adapter exists only after showDialog, so a title that arrives earlier is
	        		// simply shown when the menu is first opened.
	        		if(adapter!=null){
	    				adapter.notifyDataSetChanged();
	    				}
					}		        	 
	         };
	    };
	    
	 PopupWindow popWindow = null;
	
	public TopMenuViewLib(Activity act){
		this.mActivity = act;
		if(data!=null && data.size()>0){
			data.clear();
		}
		
		// Must be set before the loops below, which use its length as an insertion index.
		arrays = mActivity.getResources().getStringArray(R.array.top_menu);
		//获取推荐的视频
		new mThread().start();		
		
		for(int i=0;i<arrays.length;i++){
			data.add(arrays[i]);
		}
		//用于刷新media list
		data.add(1, mActivity.getResources().getString(R.string.action_title_refrush));		
		
		// Reloads the stored path list only when nothing is in memory yet.
		if(MediaLibrary.mediaPath==null || MediaLibrary.mediaPath.size()==0){
			MediaLibrary.mediaPath = MediaLibrary.readFilePathList(act);
		}
		// A path mapped to false makes the cancel-hide entry appear. With 4 array items the list
		// is [a0, refresh, a1, a2, a3], and adding at index 4 gives [a0, refresh, a1, a2, cancel,
		// a3].
		if(MediaLibrary.mediaPath!=null && MediaLibrary.mediaPath.size()>0 && MediaLibrary.mediaPath.containsValue(false)){
			hasHide = true;
			data.add(arrays.length, mActivity.getResources().getString(R.string.mobo_top_menu_cancel_hide));
		}
	}
	
	MenuAdapter adapter;
	/**
	 * Does nothing if the activity is finishing or there is no anchor view. Each call builds a new
	 * list, adapter and popup.
	 */
	public void showDialog(View root,final OnPopwindowSelectedListener popListener){
		if(mActivity.isFinishing())
			return;
		
		if(root==null)
			return;
		
		mOnPopwindowSelectedListener = popListener;
		
		LinearLayout layout = new LinearLayout(mActivity);
		ListView listView = new ListView(mActivity);
		listView.setSelector(R.drawable.top_menu_selector);
		listView.setDivider(null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.menu_bg));
		layout.addView(listView,  params);
		int padding = mActivity.getResources().getDimensionPixelOffset(R.dimen.padding_medium);
		layout.setPadding(0, padding, 0, padding);
		
		mActivity.getResources().getStringArray(R.array.top_menu);
		
		adapter = new MenuAdapter();
		listView.setAdapter(adapter);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The row's tag holds its title text.
				popListener.selectItem(view.getTag().toString(), popWindow);
			}
			
		});
		
		// This local shadows the field of the same name.
		int widthMax = mActivity.getResources().getDimensionPixelOffset(R.dimen.top_menu_width);
		
		//设置窗口
		popWindow = new PopupWindow(layout,widthMax,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Without a background, the popup will not close on outside touches or the back key on
		// older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//用这个Api确定位置
		popWindow.showAsDropDown(root, 0, 0);
	}

	public void dismiss(){
		if(popWindow!=null && popWindow.isShowing())
			popWindow.dismiss();
	}
	String[] arrays;
	class MenuAdapter extends BaseAdapter{
		
		LayoutInflater inflater = null;
		
		public MenuAdapter(){
			inflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			return data!=null ? data.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Inflates a new row on every call. convertView is not reused.
			LinearLayout home = (LinearLayout) inflater.inflate(R.layout.menu_top_adapter, null);
			TextView textView = (TextView)home.findViewById(R.id.menu_title);
			textView.setText(data.get(position));
			// The row stays in the list but its text is hidden when nothing is hidden.
			if(data.get(position).equals(mActivity.getResources().getString(R.string.cancel_hide)) && !hasHide){
				textView.setVisibility(View.GONE);
			}else{
				home.setTag(data.get(position));
			}
			return home;
		}
		
	}
	
	public interface OnPopwindowSelectedListener{
		public void selectItem(String title, PopupWindow popWindow);
	}
	
	/**
	 * Fetches the title off the UI thread. On any exception nothing is sent, so no title is added.
	 */
	private class mThread extends Thread{
	public void run() {
		try {				
				//获取推荐的视频
				HttpPost httPost = new HttpPost();
				String httpResult = httPost.httpGet(titleUrl);
				recomTitle = httpResult;
				
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	}	
}
