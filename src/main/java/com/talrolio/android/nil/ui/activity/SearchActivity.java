package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches the already loaded local folders by file name and opens the picked video in the player.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,CleanableEditText.TextWatcherCallBack,AdapterView.OnItemClickListener {
	CleanableEditText search_edit;
	LocalVideoListAdapter localVideoListAdapter;
	ArrayList<DataVideo> videoArrayList = new ArrayList<DataVideo>();
	LocalDataManager localDataManager;

	CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<DataFolder>();

	ImageView back;//返回按钮
	ListView search_result_listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		localDataManager = LocalDataManager.getInstance(this);
		folderList = localDataManager.getFolderList();
		// Without a folder list there is nothing to search, so the screen closes at once.
		if(folderList == null){
			finish();
		}
	}

	void initViews(){
		this.setContentView(R.layout.activity_search);
		findViewById(R.id.title).setVisibility(View.GONE);
		
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu1).setVisibility(View.GONE);
		
		search_edit = (CleanableEditText)findViewById(R.id.search_edit);
		back = (ImageView)findViewById(R.id.back);
		search_result_listview = (ListView)findViewById(R.id.search_result_listview);
		
		back.setOnClickListener(this);
		search_edit.setCallBack(this);
		
		back.setVisibility(View.VISIBLE);
		search_edit.setVisibility(View.VISIBLE);
		
		
		localVideoListAdapter = new LocalVideoListAdapter(this);
		search_result_listview.setAdapter(localVideoListAdapter);
		search_result_listview.setOnItemClickListener(this);
		
	}

	/**
	 * Hides the soft keyboard for the given field's window.
	 */
	public static void closeKeybord(EditText mEditText, Context mContext)
    {
       InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

	@Override
	public void onClick(View v) {
		closeKeybord(search_edit, this);
		finish();
	}

	@Override
	public void handleMoreTextChanged(String charSequence) {
		videoArrayList.clear();
		if(charSequence!=null&&!"".equals(charSequence)){
			for(DataFolder dataFolder:folderList){
				for(DataVideo dataVideo:dataFolder.getVideoList()){
					// Case-sensitive substring match on the file name only.
					if(dataVideo.fileName.contains(charSequence)){
						videoArrayList.add(dataVideo);
					}
					
				}
			}
		}
		// The same list instance is handed over each time, cleared and refilled above.
		localVideoListAdapter.setData(videoArrayList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this,ActivityPlayerNormal.class);
		intent.putExtra("KEY_VIDEO_PATH", 
				((DataVideo)localVideoListAdapter.getItem(position)).filefullpath);
		startActivity(intent);
	}
}
