package com.talrolio.android.nil.gfan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.recommend.lib.RecommendLib;

import java.util.ArrayList;

/**
 * Lists the apps of one Gfan topic page by page and opens an app's download url when its row or
 * button is tapped.
 */
public class GfanGameCenter extends Activity {
	ListView gameList = null;
	GfanGameCenterAdapter mAdapter = null;
	ProgressBar loading = null;
	LinearLayout footerLayout = null;
	
	ArrayList<GfanAppData> dataList = new ArrayList<GfanAppData>();

	GfanAppCategoryData mGfanAppCategoryData = new GfanAppCategoryData();
	
	/**
	 * Page size; onCreate raises it according to screen height.
	 */
	int gfanAppCount = 10;
	
	/**
	 * Topic id sent with every page load; it has to match the id stored in addTopicToCategory.
	 */
	int id = 984;
	
	/**
	 * True while a topic page load is running.
	 */
	boolean topicLoading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gfan_game_center_layout);
		
		gameList = (ListView) findViewById(R.id.game_center_list_view);
		loading = (ProgressBar) findViewById(R.id.loading);
		// The spinner starts hidden; it shows while a load is running.
		loading.setVisibility(View.GONE);
		
		gameList.setCacheColorHint(0);
		
		gameList.setOnScrollListener(mOnScrollListener);
		gameList.setOnItemClickListener(mOnItemClickListener);
		
		mAdapter = new GfanGameCenterAdapter(this, null);
		mAdapter.setOnClickListener(mOnClickListener);
		footerLayout = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(
						R.layout.recommend_foot_view,
						null);
		footerLayout.setVisibility(View.GONE);
		gameList.setFooterDividersEnabled(false);
		gameList.addFooterView(footerLayout);

		gameList.setAdapter(mAdapter);
		
		// Heights up to 540 keep 10 per page; 541 to 720 get 30; above 720 get 40.
		if(Global.screenHeight>540 && Global.screenHeight<=720){
			gfanAppCount = 30;
		}else if(Global.screenHeight>720){
			gfanAppCount = 40;
		}
		
		addTopicToCategory();
		downloadTopic(id);
	}
	
	/**
	 * 		add topic id to Gfan category
	 */
	void addTopicToCategory(){
		mGfanAppCategoryData.mGfanTopic = new GfanTopic();
		mGfanAppCategoryData.category_name = "推荐游戏";
		mGfanAppCategoryData.mGfanTopic.name = "推荐游戏";
		mGfanAppCategoryData.category_id = 984;
		mGfanAppCategoryData.mGfanTopic.id = 984;
	}
	
	/**
	 * Loads the next page of apps of the given topic, unless a load is running.
	 * @param id
	 */
	void downloadTopic(int id){
		// Blocks overlapping page loads; the flag is cleared when a page arrives.
		if (!topicLoading) {
			topicLoading = true;
			loading.setVisibility(View.VISIBLE);
			// The offset is the number of apps already loaded, so each call fetches the next page.
			// Example: with 30 loaded and a page size of 30, the next request starts at 30.
			Xml_GetProductOfTopic tempData = new Xml_GetProductOfTopic(
					gfanAppCount,
					dataList.size(), id,1);
			new Thread(new MoboHttpDownloadLib(
					MoboHttpDownloadLib.action_get_app_list_of_topic_url, tempData,
					this, gfanHandler)).start();
		}
	}
	
	/**
	 * Created with the activity, so messages run on the main thread and may touch views. what 2
	 * carries list results, with arg1 naming the request (5 download url, 6 topic page); 2222 only
	 * redraws the list.
	 */
	Handler gfanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Object objData = msg.obj;
			if(objData !=null){
				switch(msg.what){
				case 2:{
					switch(msg.arg1){
					case MoboHttpDownloadLib.action_get_download_url:{
						ArrayList<GfanAppDownloadData> dataList = (ArrayList<GfanAppDownloadData>)objData;
						if(!topicLoading){
							loading.setVisibility(View.GONE);
						}
						// Only the first download entry is used; an empty list opens nothing.
						if(dataList.size()>0){
							GfanAppDownloadData tempData = dataList.get(0);
							Intent intent = new Intent(Intent.ACTION_VIEW);
				            // String.valueOf turns a null url into the text "null" instead of
				            // throwing.
				            intent.setData(Uri.parse(String.valueOf(tempData.url)));
				            try{
				            	startActivity(intent);
				            }catch(ActivityNotFoundException e){
				            }
						}
					}
					break;
					
					case MoboHttpDownloadLib.action_get_app_list_of_topic_url:{
						ArrayList<GfanAppData> dataList = (ArrayList<GfanAppData>)objData;
						addMoreApp(dataList);
					}
					break;
					}
				}
				break;
				
				case 2222:{
					mAdapter.notifyDataSetChanged();
				}
				break;
				}
			}
		}
	};
	
	/**
	 * Appends loaded apps to the list and starts loading their icons.
	 * @param list
	 */
	void addMoreApp(ArrayList<GfanAppData> list){
		if(list!=null){
			for(int i=0;i<list.size();i++){
				// Icon downloads are started for the new apps before they are added to the list.
				RecommendLib.downloadImage(list.get(i).ldpi_icon_url,gfanHandler,false);
			}
			dataList.addAll(list);
			// dataList itself is passed, so the adapter shares this list rather than holding a
			// copy.
			mAdapter.setData(dataList);
			topicLoading = false;
			loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests the download url of the given app.
	 * @param appData
	 */
	void downloadDownloadUrl(GfanAppData appData){
		if(appData !=null){
			loading.setVisibility(View.VISIBLE);
			Xml_GetDetail_DownloadUrlById tempData = new Xml_GetDetail_DownloadUrlById(
					appData.p_id,appData.source_type);
			new Thread(new MoboHttpDownloadLib(
					MoboHttpDownloadLib.action_get_download_url, tempData,
					this, gfanHandler)).start();
		}
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// Rows and download buttons carry their GfanAppData as tag; anything without one, such
			// as the footer, is ignored.
			Object objData = view.getTag();
			if(objData!=null && (objData instanceof GfanAppData)){
				downloadDownloadUrl((GfanAppData) objData);
			}
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object objData = v.getTag();
			if(objData!=null && (objData instanceof GfanAppData)){
				downloadDownloadUrl((GfanAppData) objData);
			}
		}
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		int lastIndex = 0;//最后一个可见Item的Index
		int totalCount = 0;//Item总数
		int firstVisibleIndex = 0;//第一个可见的Item的Index
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastIndex = firstVisibleItem + visibleItemCount;
			totalCount = totalItemCount;
			firstVisibleIndex = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastIndex equals totalCount only when the last item is visible, so the next page
			// loads once scrolling stops at the end. Any other state removes the footer.
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					&& (totalCount == lastIndex)) {
				downloadTopic(id);
				if (gameList.getFooterViewsCount() == 0)
					gameList.addFooterView(footerLayout);
			} else {
				if (gameList.getFooterViewsCount() > 0)
					gameList.removeFooterView(footerLayout);
			}
					
			
		}
		
	};
}
