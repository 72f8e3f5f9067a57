package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.PlayListAdapter.ItemInfo;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.library.MediaChecker;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.android.nil.library.MediaLibrary.TimeItem;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PlayListActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	public static final String PLAY_NEXT_ACTION="PLAY_NEXT_ACTION";
	LinearLayout bgLayout;
	int orientation;
	/**
	 * These values also serve as the action extras 1 and 2.
	 */
	public static int REFLAH_PLAYLIST_M3U_CONSTANT=1;//play list中只显示m3u文件
	public static int REFLAH_PLAYLIST_VIDEO_CONSTANT=2;//显示播放列表中的视频文件
	public static String ACTION_NAME="action_name";
	public static String ACTION_DATA="action_data";
	public static String ACTION_SOURCE="action_source";
	public static String ACTION_START_PLAY="action_start_play";
	int column=4;
	ProgressDialog dialog=null;
	static String params="";
	static EditText input=null;
	PlayListAdapter playlistAdapter=null;
	ArrayList<String> pathList=null;
	ArrayList<String> vedioList=null;
	ArrayList<ItemInfo> arraylist=null;
	ArrayList<MediaItem> medialist=null;
	public static String addFilePath="";
	
	TextView tv_path=null;//路径
	ListView listview=null;//文件列表
	GridView gridview=null;
	ImageView im_play=null;//是否开启列表播放
	ImageView iviewBack = null;
	
	LinearLayout layout_2=null;
	
	Dialog forldeDialog = null;
	
	
	private static final int MESSAGE_ID_READ_FINISHED=1;				
	private static final int MESSAGE_ID_SHOW_DIALOG=2;			
	private static final int DIALOG_ID_DOWNLOADING=3;
	
	int action;
	
	boolean isFromM3UList;
	
	GridAdapter gridAdapter;
	
	final int FLAG_CREATE_NEW=1;//新建播放列表菜单项的id
	EditText fileNameInput = null;
	Dialog renameDialog = null;
	Dialog deleteDialog = null;
	
	/**
	 * Runs on the main thread. Messages 3 and 4 must carry the file path as a String in msg.obj,
	 * or the cast throws.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case MESSAGE_ID_READ_FINISHED:
					// currentPlayPath was set in onItemClick before the download thread started.
					tv_path.setText(currentPlayPath.substring(currentPlayPath.lastIndexOf("/")+1));
					im_play.setVisibility(View.GONE);
					refalshList(REFLAH_PLAYLIST_M3U_CONSTANT);
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					
					break;
					
				case MESSAGE_ID_SHOW_DIALOG:
					showDialogs(DIALOG_ID_DOWNLOADING);
					break;
				case 3:
					//创建长按文件列表的删除窗口
					String path = (String) msg.obj;
					createDelDialog(path);
					break;
					
				case 4:
					//创建长按文件列表的重命名窗口
					path = (String) msg.obj;
					createRenameDialog(path);
					break;

			}
			super.handleMessage(msg);
		}	
	};
	
	String playVideoPath=null;
	int playVideoIndex=0;
	String currentPlayPath=null;
	String currentM3uPath=null;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Global.setBackground(bgLayout, newConfig.orientation);
		orientation=newConfig.orientation;
		initColumn(orientation);
	}
	protected void showDialogs(int id) {
		switch(id)
		{
			// Matches DIALOG_ID_DOWNLOADING.
			case DIALOG_ID_DOWNLOADING:
				dialog=new ProgressDialog(this);
				dialog.setTitle(R.string.app_name);
				dialog.setMessage(getString(R.string.loading));
				dialog.show();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered in onCreate before any early return, so this unregister
		// always has a matching registration.
		unregisterReceiver(receiver);
	}
	
	@Override//当打开了别的Activity之后就改变isVisible的值
	public void onStop() {
		super.onStop();
		// isVisible gates the PLAY_NEXT_ACTION receiver, so it acts only while this screen is in
		// front.
		isVisible=false;
	}
	
	@Override//当关掉上面的Activity回来的时候就设置这个值
	public void onRestart() {
		super.onRestart();
		isVisible=true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVisible=true;
		IntentFilter filter=new IntentFilter();
		filter.addAction(PLAY_NEXT_ACTION);
		this.registerReceiver(receiver, filter);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		setContentView(R.layout.playlist);
		
		tv_path=(TextView) findViewById(R.id.tv_path);
		listview=(ListView)findViewById(R.id.ListView01);
		gridview=(GridView)findViewById(R.id.ListView02);
		im_play=(ImageView) findViewById(R.id.im_play);
		im_play.setOnClickListener(this);
		
		iviewBack = (ImageView)findViewById(R.id.iviewBack);
		iviewBack.setOnClickListener(this);
		
		layout_2=(LinearLayout) findViewById(R.id.play_list_layout);
		// A value of 0 is treated as no custom color.
		if (Global.backgroundColor == 0) {
			layout_2.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
		}else {
			layout_2.setBackgroundColor(Global.backgroundColor);
		}
		
		bgLayout=(LinearLayout)findViewById(R.id.play_list_bg_layout);
		Global.setBackground(bgLayout, getResources().getConfiguration().orientation);
		

		playlistAdapter=new PlayListAdapter(this,0,handler);
		listview.setAdapter(playlistAdapter);
		listview.setDivider(null);
		listview.setDividerHeight(0);
		
		// Starts with no data; refalshList supplies the media list later.
		gridAdapter = new GridAdapter(this, null, null, 3);
		gridview.setAdapter(gridAdapter);
		orientation=getResources().getConfiguration().orientation;
		initColumn(orientation);
		
		action=getIntent().getIntExtra(ACTION_NAME, -1);
		String path=getIntent().getStringExtra(ACTION_DATA);
		isFromM3UList=getIntent().getBooleanExtra(ACTION_SOURCE, false);
		boolean startPlayDirectory=getIntent().getBooleanExtra(ACTION_START_PLAY, false);
		
		// Without an action extra the screen stays empty and no item listeners are set.
		if(action<0) return;
		if (MainActivity.getStorageCardRemainingSize()<0) {
			Toast.makeText(this, getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
			return;
		}
		//读取播放索引
		MediaLibrary.readPlayIndexMap(this);
		// Action 1 shows the m3u list and action 2 opens the m3u at path. refalshList(action)
		// relies on these matching the REFLAH constants.
		if(action==REFLAH_PLAYLIST_M3U_CONSTANT)
		{
			initListData(null, false);
		}else if(action==REFLAH_PLAYLIST_VIDEO_CONSTANT)
		{
			if(path==null) return;
			initListData(path, true);
			if(startPlayDirectory&&medialist!=null&&medialist.size()>0)
			{
				String tempPath=medialist.get(0).filefullpath;
				playVideoPath=tempPath;
				// An empty m3u path is passed because startPlay refuses a null one.
				startPlay(tempPath, "", 0, null);
			}
		}
		refalshList(action);
		
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag=view.getTag();
				if(tag!=null){
					String path=tag.toString();
					if(path!=null){	
						// For other tags the quick action keeps using the previously stored
						// currentM3uPath.
						if (path.endsWith(".m3u") || path.endsWith(".m3u8")) {
							currentM3uPath=path;
						}
						//显示长按后出来的窗口：重命名和删除选项
						showForldeItemQuickAction();
					}
				}
				return true;
			}

		});
		
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag() == null)
					return;
				String tag=view.getTag().toString();
				if (tag == null)
					return;
				// The tag is split on ";" and its first field is the media key or the path itself.
				String[] info = tag.split(";");
				Global.currentIndex = -1;

				 if(MediaLibrary.mediaHashMap!=null&&MediaLibrary.mediaHashMap.containsKey(info[0]))
				 {
					 MediaItem playitem = MediaLibrary.mediaHashMap.get(info[0]);
					 currentPlayPath=playitem.filefullpath;
				 }else{
					 currentPlayPath=info[0];
				 }

				 playVideoPath=currentPlayPath;
				 playVideoIndex=position;
				
				startPlay(playVideoPath, currentPlayPath, position, medialist);
				
				
			}
		});
		
		gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on a grid item deletes that entry from the current m3u.
				String pathtag=view.getTag().toString();
				createDelDialog(pathtag);
				return true;
			}
		
		});
	}
	/**
	 * Reuses the media file layout: play_all becomes Delete, delete becomes Rename, and add and
	 * hide are hidden. Both actions target currentM3uPath.
	 */
	private void showForldeItemQuickAction() {
		forldeDialog = new Dialog(this,R.style.NoShadowDialogTheme);
		LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_mediafile_list, null);
        TextView title = (TextView)deleteLayout.findViewById(R.id.action_title_folder);
        title.setText(R.string.play_list);
        
		TextView del=(TextView) deleteLayout.findViewById(R.id.play_all);
		del.setText(R.string.del);
		
		TextView add=(TextView) deleteLayout.findViewById(R.id.add);
		add.setVisibility(View.GONE);
		
		TextView hide =(TextView) deleteLayout.findViewById(R.id.hide);
		hide.setVisibility(View.GONE);
		
		TextView rename=(TextView) deleteLayout.findViewById(R.id.delete);
		rename.setText(R.string.quick_item_title_rename);
		del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createDelDialog(currentM3uPath);
				forldeDialog.dismiss();
			}
		});
		rename.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createRenameDialog(currentM3uPath);
				forldeDialog.dismiss();
			}
		});

        forldeDialog.setContentView(deleteLayout);
        forldeDialog.setCanceledOnTouchOutside(true);
        Window window = forldeDialog.getWindow();       
        WindowManager.LayoutParams lp = window.getAttributes();    
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        forldeDialog.show();
	}
	/**
	 * 创建m3u文件的重命名对话框
	 * @param path
	 */
	private void createRenameDialog(final String path) {
		String fileName = path;
		fileNameInput = new EditText(PlayListActivity.this);
		if(path.contains("/")){
			fileName = path.substring(path.lastIndexOf("/")+1);
		}
		if(fileName.contains(".")){//把后缀去除，在编辑框里只给出名字
			fileName = fileName.substring(0,fileName.lastIndexOf("."));
		}
		renameDialog = new Dialog(this,R.style.NoShadowDialogTheme);
        LinearLayout renameLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        fileNameInput = (EditText) renameLayout.findViewById(R.id.rename_input);
        fileNameInput.setText(""+fileName);
        Button renameOk = (Button)renameLayout.findViewById(R.id.rename_ok);
        Button renameCancel = (Button)renameLayout.findViewById(R.id.rename_cancel);
        
        renameOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Editable mEditable = fileNameInput.getText();
				// Empty names or names containing "/" are refused, and the dialog stays open.
				if (mEditable == null ||"".equals(mEditable.toString())
													|| mEditable.toString().contains("/")) {

					Toast.makeText(getApplicationContext(), R.string.format_filename, Toast.LENGTH_SHORT).show();
					
				} else {
					if (mEditable == null) {
						
					}else {
						File file = new File(path);
						if (!file.exists()) {
							Toast.makeText(PlayListActivity.this, getString(R.string.file_rename_failed), Toast.LENGTH_LONG).show();
						}else {
							String content = mEditable.toString();
							
							content =content+".m3u";
							if(content ==null ||"".equals(content)){
							}else{
								// An existing target name is refused before renameM3U is tried.
								if(PlayListManager.isM3Uexist(content, PlayListActivity.this)){
									Toast.makeText(PlayListActivity.this, getResources().getString(R.string.file_exited), Toast.LENGTH_SHORT).show();
								}else  if(PlayListManager.renameM3U(path,content,PlayListActivity.this)){
									Toast.makeText(PlayListActivity.this, getResources().getString(R.string.file_rename_success), Toast.LENGTH_SHORT).show();
									initListData(null, false);
									refalshList(REFLAH_PLAYLIST_M3U_CONSTANT);
								}else  {
									Toast.makeText(PlayListActivity.this, getResources().getString(R.string.file_rename_failed), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					renameDialog.dismiss();
				}
			}
		});
        renameCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				renameDialog.dismiss();
			}
		});
        
        renameDialog.setContentView(renameLayout);
        renameDialog.setCanceledOnTouchOutside(true);
        Window window = renameDialog.getWindow();       
        WindowManager.LayoutParams lp = window.getAttributes();    
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        renameDialog.show();
	}
	
	/**
	 * 创建m3u文件的删除对话框
	 * @param path
	 */
	private void createDelDialog(final String path) {
		String fileName = path;
		if(path.contains("/")){
			fileName = path.substring(path.lastIndexOf("/")+1);
		}
		deleteDialog = new Dialog(this,R.style.NoShadowDialogTheme);
        LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView del_tip = (TextView)deleteLayout.findViewById(R.id.dialog_del_tip);
        if (path.endsWith(".m3u")) {
			del_tip.setText(R.string.del_folder_tips);
		}else {
			del_tip.setText(R.string.del_file_tip);
		}
        TextView delete_name = (TextView)deleteLayout.findViewById(R.id.delete_name);
        delete_name.setText(fileName);
        Button deleteOk = (Button)deleteLayout.findViewById(R.id.delete_ok);
        Button deleteCancel = (Button)deleteLayout.findViewById(R.id.delete_cancel);
        
        deleteOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(path.endsWith(".m3u")){
					if(PlayListManager.deleteM3U(path)){
						Toast.makeText(PlayListActivity.this, getResources().getString(R.string.del_success), Toast.LENGTH_SHORT).show();
						initListData(null, false);
						refalshList(REFLAH_PLAYLIST_M3U_CONSTANT);
					}else{
						
						Toast.makeText(PlayListActivity.this, getResources().getString(R.string.del_failure), Toast.LENGTH_SHORT).show();
					}
				}else{
					// The entry's saved play time is removed along with the entry.
					HashMap<String, TimeItem> hp = MediaLibrary.readMediaTimeMap(PlayListActivity.this,currentM3uPath);
					if(hp != null && hp.containsKey(path)){
						hp.remove(path);
						MediaLibrary.seliMediaList(PlayListActivity.this, hp, currentM3uPath);
					}
					
					if(PlayListManager.delFromM3U(path,currentM3uPath)){
						
						Toast.makeText(PlayListActivity.this, getResources().getString(R.string.del_success), Toast.LENGTH_SHORT).show();
						initListData(currentM3uPath, true);
						refalshList(REFLAH_PLAYLIST_VIDEO_CONSTANT);
					}else{
						
						Toast.makeText(PlayListActivity.this, getResources().getString(R.string.del_failure), Toast.LENGTH_SHORT).show();
					}
				}
				deleteDialog.dismiss();
			}
		});
        deleteCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
	        
        deleteDialog.setContentView(deleteLayout);
        deleteDialog.setCanceledOnTouchOutside(true);
        Window window = deleteDialog.getWindow();       
        WindowManager.LayoutParams lp = window.getAttributes();    
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
        deleteDialog.show();
        
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, FLAG_CREATE_NEW, 0, R.string.new_play_list);//新建m3u文件
		return true;
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case FLAG_CREATE_NEW:
				newListDialog();
				break;
		}
		
		return true;
	}
	public void newListDialog() {
			// Showing a dialog on a finishing activity fails, so nothing is shown then.
			if (this.isFinishing()) {
				return;
			}
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);  
			alert.setTitle(R.string.inputfilename);  
			// Set an EditText view to get user input   
			input = new EditText(this);  
			alert.setView(input);  
			
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
			  Editable value = input.getText(); 
			  // A "/" would turn the name into a path, so it is refused.
			  if(value == null ||value.toString().equals("")||value.toString().contains("/")){
				  Toast.makeText(getApplicationContext(), R.string.format_filename, Toast.LENGTH_SHORT).show();
			  }else{
					PlayListManager.createM3U(value.toString(),addFilePath,getApplicationContext());
					initListData(null, false);
					refalshList(REFLAH_PLAYLIST_M3U_CONSTANT);
			  }
			  }  

			});  
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
			  
			  }  
			});  
			  alert.show();       
		}
	
	/**
	 * VIDEO binds medialist to the grid. M3U rebuilds the list rows from pathList, shows the name
	 * after the last "/" and skips null entries. A null pathList leaves the list unchanged.
	 */
	private void refalshList(int type)
	{
		if(type==REFLAH_PLAYLIST_VIDEO_CONSTANT){
			gridAdapter.setList(medialist);
			gridAdapter.notifyDataSetInvalidated();
		}else if(type==REFLAH_PLAYLIST_M3U_CONSTANT){
			if(pathList==null)
			{
				return;
			}
			
			if(arraylist==null) arraylist=new ArrayList<PlayListAdapter.ItemInfo>();
			else{
				arraylist.clear();
			}
			
			for(String s:pathList)
			{
				if(s!=null){
					ItemInfo item=new ItemInfo(s.substring(s.lastIndexOf("/")+1), s, null, MainActivity.formatFileSize(new File(s).length()), type,false);
					arraylist.add(item);
				}
			}
			playlistAdapter.setList(arraylist);
			playlistAdapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * 
	 * @param path 当路径类型是m3u的时候，此参数为m3u的绝对路径
	 * @param isM3UPath
	 */
	private void initListData(String path,boolean isM3UPath)
	{
			if(isM3UPath)//在m3u typelist 中依次点击+next show list
		    {
				listview.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				tv_path.setText(path.substring(path.lastIndexOf("/")+1));
				im_play.setVisibility(View.GONE);
				
				vedioList=PlayListManager.openM3U(path);
				isFromM3UList=true;
				currentM3uPath = path;//当前比的路径value 赋值
				
				medialist=videoFileInfliter();
			}else//在playListActivity里依次点击 +next show m3u list
			{
				isFromM3UList=false;
				listview.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);
				tv_path.setText(getResources().getString(R.string.playlist));
				im_play.setVisibility(View.GONE);
				if(pathList!=null) pathList.clear();
				pathList=getSystemPlayList(this);
			}

	}
	
	/**
	 * 过滤文件所在的目录是否被扫描
	 * @param list
	 * @return
	 */
	private ArrayList<MediaItem> videoFileInfliter() {
		ArrayList<MediaItem> list = new ArrayList<MediaItem>();
		if(vedioList == null || vedioList.size() == 0)return list;
		for(int i=0;i<vedioList.size();i++){
			String path = vedioList.get(i);
			if(path == null || "".equals(path))continue;
			MediaItem item = null;
			if (MediaLibrary.mediaHashMap == null) {
				MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
			}
			if (MediaLibrary.mediaHashMap != null) {
				item=MediaLibrary.mediaHashMap.get(path);
			}
			
			String absPath = path;
			if(path.contains("/")){
				// Parent folder of the entry, e.g. "/sdcard/Movies/a.mp4" gives "/sdcard/Movies".
				// It is used only when the item has no scan folder list.
				absPath = path.substring(0,path.lastIndexOf("/"));
			}
			if(MediaLibrary.mediaPath == null){
				MediaLibrary.mediaPath = MediaLibrary.readFilePathList(this);
			}
			if(item!= null && !"".equals(item) && MediaLibrary.mediaPath != null
					&& !isExisted(list,item)){
				//只添加所在目录在MediaLibrary.mediaPath中被标记为扫描的文件
				
				HashMap<String, String> scanPathList=item.scanFolderPathList;
				if(scanPathList!=null&&scanPathList.size()>0)
				{
					Iterator<Entry<String, String>> iter1 = scanPathList.entrySet().iterator();
					while (iter1.hasNext()) { 
					    Map.Entry<String, String> entry1 = iter1.next(); 
					    String absPath1 = entry1.getKey();
					    // containsKey is checked first so get() is never unboxed for an absent
					    // key.
					    if(MediaLibrary.mediaPath.containsKey(absPath1) && MediaLibrary.mediaPath.get(absPath1)){
					    	list.add(item);
					    	break;
					    }
					}
				}else{
					if(MediaLibrary.mediaPath.containsKey(absPath) && MediaLibrary.mediaPath.get(absPath)){
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Linear scan by filefullpath, so filtering n entries costs up to n² comparisons.
	 */
	private boolean isExisted(ArrayList<MediaItem> list,MediaItem target){
		boolean found = false;
		if(list.size() == 0)return found;
		for(int i=0;i<list.size();i++){
			MediaItem temp = list.get(i);
			if(temp.filefullpath.equals(target.filefullpath)){
				found = true;
				return found;
			}
		}
		return found;
	}
	
	/**
	 * 获取播放列表的方法：本地文件夹中的m3u文件
	 *  
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getSystemPlayList(Context context)
	{
		ArrayList<String> pathList=new ArrayList<String>();
		
		String path=getRootPath(context);
		if(path!=null)
		{
			
			File f=new File(path);
			if(f.exists()){
				File[] flist=f.listFiles();
				if (flist == null) {
					return null;
				}
				for(File child:flist)
				{
					//不管是视频文件，还是字幕等，只要不是以m3u结尾的文件，一概放过
					if(child.isFile()&&child.getName().endsWith(".m3u"))
					{
						pathList.add(child.getPath());
					}
	
				}
			}
			if (pathList.size() == 0 && context.getClass() != PlayListActivity.class) {
				PlayListManager.createM3U("default", "", context);
				pathList.add(getRootPath(context) +File.separator+ "default.m3u");//默认列表
			}
		}
	
		return pathList;
	}
	
	/**
	 * 得到m3u文件存放的根路径
	 * @param context
	 * @return
	 */
	public static String getRootPath(Context context)
	{
		String path=null;
		// A negative remaining size is treated as no storage card.
		if (MainActivity.getStorageCardRemainingSize()<0) {
			Toast.makeText(context, context.getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
			return path;
		}
			path= PlaylistActivity.getRootPath(context);
		return path;
	}

	/**
	 * Resumes the stored index for currentPlayPath, reset to 0 when out of range, e.g. a stored 7
	 * with 5 entries starts at 0.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_play) {
				if(pathList==null||arraylist==null||pathList.size()==0){
					Toast.makeText(this, getResources().getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show();
					return;
				}
				if(MediaLibrary.playIndexRecord==null) playVideoIndex=0;
				else if(MediaLibrary.playIndexRecord.containsKey(currentPlayPath))
				{
					playVideoIndex=MediaLibrary.playIndexRecord.get(currentPlayPath);
				}
				else playVideoIndex=0;
				
				if(playVideoIndex<0||playVideoIndex>=pathList.size()) playVideoIndex=0;
				
				startPlay(pathList.get(playVideoIndex), currentPlayPath, 0, null);
		} else if (id == R.id.iviewBack) {
				// Back from inside an m3u returns to the m3u list; from the list it closes the
				// screen.
				if(isFromM3UList){//如果是从m3u list里进来的，则返回的时候依然是在m3u list里
					initListData(null, false);
					refalshList(REFLAH_PLAYLIST_M3U_CONSTANT);
				}else{
					finish();
				}
		}
	}

	/**
	 * Remote m3u files, whose path starts with "http" (including "https"), are fetched on a
	 * background thread. Local ones are opened directly, and any other path is played.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag=view.getTag();
		if(tag==null) return;
		String path=tag.toString();
		if(path==null) return;
		currentPlayPath=path;
		if(path.endsWith(".m3u") || path.endsWith(".m3u8"))
		{
			currentM3uPath=path;
			if(path.startsWith("http"))
			{
				Message msg=new Message();
				msg.what=MESSAGE_ID_SHOW_DIALOG;
				// The progress dialog appears when the handler processes this message, after the
				// thread has been started.
				handler.sendMessage(msg);
				new GetDataThread(path).start();
			}else
			{
				initListData(path, true);
				refalshList(REFLAH_PLAYLIST_VIDEO_CONSTANT);
			}
			
		}else{//点击具体的item之后开启新的activity进行播放
			
			playVideoPath=path;
			playVideoIndex=position;
			startPlay(path, currentPlayPath, position, medialist);
			
		}
	}
	
	boolean isVisible=false;
	 /**
	  * Handles PLAY_NEXT_ACTION only while this activity is visible and only with RESULT_OK. It
	  * saves the finished file's position under currentM3uPath and the play index under
	  * currentPlayPath, then optionally schedules the next entry.
	  */
	 private BroadcastReceiver receiver=new BroadcastReceiver() {
    	@Override
		public void onReceive(Context context, Intent intent) {
    		if(isVisible)//判断是否在前台运行
    		{
    			if(intent!=null)
    			{
    				String action=intent.getAction();
    				int result=intent.getIntExtra("result", Activity.RESULT_CANCELED);
    				int requestCode=intent.getIntExtra("requestCode", 9515);
    				/**
    				 * 处理播放下一个的功能
    				 */
    				if(PLAY_NEXT_ACTION.equals(action)&&result==Activity.RESULT_OK)//播放下一个视频文件（next）
    				{
    					
    					boolean hardDecodeFailed=intent.getBooleanExtra("hard_decode_failed", false);
    					// After a hardware decode failure the same file is restarted in CMPlayer
    					// from time 0.
    					if(hardDecodeFailed)
    					{
    						String path=intent.getStringExtra("file_name");
    						CMPlayer.startPlayer(PlayListActivity.this, 0, path, "", 0, null);
    					}
    					
    					
    					HashMap<String, TimeItem> playTimeHp=MediaLibrary.readMediaTimeMap(PlayListActivity.this,currentM3uPath);
    					// A missing time map is replaced by an empty one so this first record is
    					// still saved.
    					if(playTimeHp==null) playTimeHp=new HashMap<String, TimeItem>();
    					TimeItem titem=new TimeItem();
    					titem.startTime=intent.getLongExtra("EXT_START_TIME", 0);
    					titem.totalTime=intent.getLongExtra("EXT_TOTAL_TIME", 0);
    					playTimeHp.put(playVideoPath, titem);
    					MediaLibrary.seliMediaList(PlayListActivity.this, playTimeHp,currentM3uPath);
    					
    					if(MediaLibrary.playIndexRecord==null) MediaLibrary.playIndexRecord=new HashMap<String, Integer>();
    					
    					MediaLibrary.playIndexRecord.put(currentPlayPath, playVideoIndex);
    					MediaLibrary.seliPlayIndex(PlayListActivity.this);
    					
    					refalshList(PlayListActivity.REFLAH_PLAYLIST_VIDEO_CONSTANT);
    					
    					// The videos being played: a local m3u's grid (medialist), else a network
    					// m3u's entries (pathList).
    					final ArrayList<String> playPaths=new ArrayList<String>();
    					if(isFromM3UList){
    						if(medialist!=null) for(MediaItem item:medialist) playPaths.add(item.filefullpath);
    					}else if(pathList!=null) playPaths.addAll(pathList);
    					
    					//重新播放视频
    					TimerTask task=new TimerTask() {
							
							@Override
							public void run() {
								// Runs on the main thread through the handler, 500 ms after
								// scheduling.
								playVideoPath=playPaths.get(playVideoIndex);
								startPlay(playVideoPath, currentPlayPath, 0, null);
							}
						};
						

    					boolean next=intent.getBooleanExtra("next", false);
    					if(next)//next
    					{
    						playVideoIndex+=1;
    						// Stops without scheduling when the finished file is not in playPaths
    						// or the index passes the end, e.g. 3 entries and index 2 becomes 3.
    						if(!playPaths.contains(playVideoPath)) return;
    						if(playVideoIndex>=playPaths.size()) return;
    						handler.postDelayed(task, 500);
    					}
    					
    				
    				}
    			}
    		}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("mytag", "MainActivity OnResult");
	}
	/**
	 * Replaces pathList off the main thread, then posts MESSAGE_ID_READ_FINISHED so the UI work
	 * happens on the main thread.
	 */
	private class GetDataThread extends Thread
	{
		public GetDataThread(String path)
		{
			tpath=path;
		}
		String tpath;
		@Override
		public void run() {
			
			// content is null on any network failure, and splitString then yields an empty list.
			String content=readNetM3U(tpath);
			pathList=splitString(content);
			
			
			Message msg=new Message();
			msg.what=MESSAGE_ID_READ_FINISHED;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 把m3u链接下的文件转成字符串形式
	 * @param url
	 * @return
	 */
	private String readNetM3U(String url) {

		if (url == null) {
			return null;
		}	
		String result = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 500);
			HttpConnectionParams.setSoTimeout(httpParams, 500);

			
			HttpGet httpget = new HttpGet(url);
			httpget.setParams(httpParams);
			httpget.addHeader("CLIENT-NAME", "Android");

			HttpResponse mResponse = null;
			try {
				mResponse = new DefaultHttpClient(httpParams).execute(httpget);
				if (mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return null;
				}
			} catch (ClientProtocolException e1) {
				Log.e("hx", "exception1", e1);
				return null;
			} catch (NoHttpResponseException e3) {
				// This path keeps going with mResponse null, and the resulting exception ends in
				// the outer catch with a null result.
				Log.e("hx", "exception3", e3);
			} catch (Exception e2) {
				Log.e("hx", "exception2", e2);
				return null;
			}

			HttpEntity mEntity = mResponse.getEntity();
			try {
				result =EntityUtils.toString(mEntity);
			} catch (IOException e3) {
				Log.e("hx", "exception3", e3);
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		
		
	} catch (Exception e) {
		Log.e("hx", "exception4", e);
		result = null;
	}
		return result;
	}
	
	
	/**
	 * 把读到的m3u文件解析成pathlist形式
	 * @param content
	 * @return
	 */
	private ArrayList<String> splitString(String content){
		ArrayList<String> al = new ArrayList<String>();
		if(content != null){
			String[] lines = content.split("\n");
			if(lines == null || lines.length == 0)return al;
			
			for(String s:lines)
			{
				if(s!=null&&!s.startsWith("#"))
				{
					al.add(s);
				}
			}
		}
		return al;
	}
	
	/**
	 * Resumes from the saved start time only if more than 5000 of playback remains: start 57000 of
	 * total 60000 leaves 3000, so playback starts at 0. Returns without playing if either path is
	 * null or filePath is a directory.
	 */
	private void startPlay(String filePath,String m3upath,int index,ArrayList<MediaItem> list)
	{
		if(filePath==null||m3upath==null) return;
		File f=new File(filePath);
		if(f.isDirectory()) return;
		
		long startTime=0;
		// Play times are looked up under currentM3uPath, not the m3upath argument.
		HashMap<String,TimeItem> hptime = MediaLibrary.readMediaTimeMap(this,currentM3uPath);
		if(hptime!=null&&hptime.containsKey(filePath))
		{
			if(hptime.get(filePath).totalTime-hptime.get(filePath).startTime>5000)
			{
				startTime=hptime.get(filePath).startTime;
			}
		}
		
		MediaItem tempItem=null;
		if(MediaLibrary.mediaHashMap!=null&&MediaLibrary.mediaHashMap.containsKey(filePath))
		{
			tempItem=MediaLibrary.mediaHashMap.get(filePath);
		}
		
		//判断使用软件解码or硬件解码
		if(Setting.Default_PlayMode_Soft)//使用软解码
		{
			CMPlayer.startPlayer(this, startTime, filePath, "", index, list);
		}else{//硬件解码
			// In hardware mode, a file known to the media library is played from its library
			// filefullpath with that item's player choice, so a renamed file keeps the decoder it
			// used before.
			if(tempItem!=null)//查找到视频本身使用的解码方式
			{
				//这段代码主要是为了 解决文件改名之后找不到解码方式而导致默认采用软件解码进行播放，使这种文件播放的时候采用他原本的解码播放
				if(MediaChecker.isUsedSystemPlayer(tempItem))
				{
					SystemPlayer.startPlayer(this, startTime, tempItem.filefullpath, index, list);
				}else
				{
					CMPlayer.startPlayer(this, startTime, tempItem.filefullpath, "", index, list);
				}
			}else
			{
				if(MediaChecker.isUsedSystemPlayer(filePath))
				{
					SystemPlayer.startPlayer(this, startTime, filePath, index, list);
				}else
				{
					CMPlayer.startPlayer(this, startTime, filePath, "", index, list);
				}
			}
		}
	}
	
	/**
	 * Returns null for a missing file and an empty list for an empty directory or a non-directory.
	 */
	private ArrayList<String> getPlayList(File file)
	{
		
		ArrayList<String> temp=new ArrayList<String>();
		if(file != null &&file.exists())
		{
			String path=file.getAbsolutePath();
			String[] subFiles=file.list();
			if(subFiles==null||subFiles.length==0) return temp;
			for(int i=0;i<subFiles.length;i++)
			{
				temp.add(path+File.separator+subFiles[i]);
			}
		}else
		{
			temp=null;
		}
		return temp;
	}
	
	
	/**
	 * 把视频文件的所有信息缓存起来
	 */
	HashMap<String,TimeItem> timemap=null;
	FileOutputStream fos=null;
	ObjectOutputStream oos = null;
	HashMap<String, TimeItem> hm_cache =new HashMap<String, TimeItem>();
	/**
	 * Serialises hm_cache into f/listcache. A null name or map writes nothing.
	 */
	public void writerCache(String listcache, File f){
		if(listcache == null){
			return ;
		}
		if(hm_cache == null){
			return;
		}
		File file = new File(f.getAbsolutePath() + File.separator + listcache);
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(hm_cache);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(oos!=null)
			{
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(fos!=null)
			{
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	FileInputStream fis = null;
	ObjectInputStream ois = null;
	/**
	 * 读取缓存中播放播放记录的文件
	 */
	@SuppressWarnings("unchecked")
	public void readCache(File file){
		if(!file.exists()){
		}else{
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				hm_cache = (HashMap<String, TimeItem>) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}   catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis!=null) fis.close();
					if(ois!=null) ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Back, menu and the up and down keys are reported handled; other keys get default handling.
	 * Back closes the screen even inside an m3u.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu opens the rename/delete actions for the selected list row or the delete dialog
			// for the selected grid item.
			if (listview.hasFocus() && arraylist != null && arraylist.size() > 0 
											&& listview.getSelectedItemPosition() >= 0
											&& listview.getSelectedItemPosition()<arraylist.size()) {
				int index = listview.getSelectedItemPosition();
				ItemInfo item = arraylist.get(index);
				String path = null;
				path = item.videlFullPath;
				if (path != null) {
					if (path.endsWith(".m3u") || path.endsWith(".m3u8")) {
						currentM3uPath=path;
					}
					showForldeItemQuickAction();
				}
			}  
			else if (gridview.hasFocus() && medialist != null && medialist.size() > 0 
											&& gridview.getSelectedItemPosition() >= 0
											&& gridview.getSelectedItemPosition()<medialist.size()) {
				int index = gridview.getSelectedItemPosition();
				MediaItem item = medialist.get(index);
				String path = null;
				path = item.filefullpath;
				if (path != null) {
					createDelDialog(path);
				}
			} 
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (iviewBack.hasFocus()) {
				if (isFromM3UList) {
					gridview.setFocusable(true);
					gridview.requestFocus();
					gridview.setSelection(0);
				}else {
					listview.setFocusable(true);
					listview.requestFocus();
					listview.setSelection(0);
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (listview.hasFocus()) {
				if (listview.getSelectedItemPosition() == 0) {
					iviewBack.requestFocus();
				}
			}else if (gridview.hasFocus()) {
				// Grid row is position divided by columns, e.g. position 2 with 3 columns is row
				// 0, which moves focus up to the back button.
				if (gridview.getSelectedItemPosition()/column == 0) {
					iviewBack.requestFocus();
				}
			}
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
    /**
     * List mode uses 1 column, tablets 4, landscape 3 and portrait 2. Any other orientation keeps
     * the previous count.
     */
    private void initColumn(int orientation) {
        if (MainActivity.isListShow) {
            column=1;
            gridAdapter.setMode(true, false);
        }else {
        	 if (Global.isPad(this)) {
       			column =4;
       		}else if (orientation== Configuration.ORIENTATION_LANDSCAPE) {
       			column =3;
       		}else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
       			column =2;
       		}
            gridAdapter.setMode(false, false);
        }
        if(gridview!=null)gridview.setNumColumns(column);
        if (gridAdapter != null) {
        	gridAdapter.setColumns(column);
            gridAdapter.notifyDataSetChanged();
        }
    }

}
