/*
 * Shows a directory browser over device storage in which the user opens folders, plays media files
 * and picks entries into the static selection map MediaLibrary.mediaPath, with the running count
 * shown in a label. onCreate registers a playback broadcast receiver, restores the last browsed
 * folder, reloads the library maps from storage and snapshots the selection into originalList.
 * Leaving compares the live selection with that snapshot: a changed selection is saved with
 * MediaLibrary.seliFilelist and ThumbCreateActivity is started for a result, while cancelling puts
 * the snapshot back. Folders listed in MediaLibrary.encryptMap ask for a password before they
 * open, and their password can be set, changed or cleared from the folder dialog. The current
 * folder and the last long-pressed row are kept in Current_Path and pathkey, and the dialogs and
 * listeners read them when clicked.
 */
package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.FileBrowseAdapter.DirName;
import com.talrolio.android.nil.ListAdapter.ListItem;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.android.nil.library.MediaLibrary.TimeItem;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.PlayListDialogCreateLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ScanFileActivity extends BaseActivity implements OnItemClickListener,OnCreateContextMenuListener{
	
	/**
	 * Filled in onCreate after vanished paths are pruned; checkMediaLibrary compares the live
	 * selection against it and resetMediaData copies it back on cancel.
	 */
	HashMap<String, Boolean> originalList = new HashMap<String, Boolean>();//保存原始进入扫描界面的媒体文件列表
	/**
	 * Suffix added to a video path to name its thumbnail file: initListData hides names ending in
	 * it unless hidden files are shown, and the context-menu delete removes path plus this suffix.
	 */
	public static String Video_Thumb_Suffixes=".ppng";
	/**
	 * Path part of the tag of the last long-pressed row, set in onCreateContextMenu; every
	 * quick-action and folder-dialog handler reads it when clicked, not when the dialog was built.
	 */
	String pathkey ="";
	/**
	 * Path part of the row tag, set in onContextItemSelected and read by its delete confirmation.
	 */
	String path = "";
	QuickActionWindow mQuickActionWindow=null;
	Dialog forldeDialog=null;
	private static final int MENU_BACK = 1,MENU_CANCEL=2,MENU_OK=3;
	/**
	 * Handles PLAY_NEXT_ACTION broadcasts sent when a player returns, but only while isVisible is
	 * true.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			if(isVisible&&data!=null){
				String action = data.getAction();
				// A missing "result" extra reads as 0, which is Activity.RESULT_CANCELED, so
				// nothing happens; a missing "requestCode" reads as 9515, which the next test
				// accepts.
				int resultCode = data.getIntExtra("result", 0);
				int requestCode = data.getIntExtra("requestCode", 9515);
				if((requestCode==CMPlayer.REQ_CODE_PLAYER||requestCode==9515)&&resultCode==Activity.RESULT_OK&&PLAY_NEXT_ACTION.equals(action)){
					TimeItem titem = new TimeItem();
					boolean hardDecodeFailed = data.getBooleanExtra("hard_decode_failed",false);
					// The same file is restarted in CMPlayer from position 0.
					if(hardDecodeFailed){//硬解失败，则进行软解
						String fileName = data.getStringExtra("file_name");
						CMPlayer.startPlayer(ScanFileActivity.this, 0L, fileName, "", 0,null);
					}
					
					boolean next = data.getBooleanExtra("next", false);
					
					// Advances only when the list holds at least two entries and currentIndex lies
					// in 1..size-1; for example size 3 with index 2 plays entry 2, while index 0
					// is skipped.
					if(next&&Global.teleplayList.size()>1&&Global.currentIndex>0&&Global.currentIndex<Global.teleplayList.size()){
						String paths = Global.teleplayList.get(Global.currentIndex);
						if (paths == null)
							return;
						// A known library entry is played as its MediaItem; an unknown path is
						// played as a bare path with an empty param.
						if (MediaLibrary.mediaHashMap != null&& MediaLibrary.mediaHashMap.containsKey(paths)) {
							MediaItem tempItem = MediaLibrary.mediaHashMap
									.get(paths);
							if (tempItem == null)
								return;
							MainActivity.startPlay(tempItem, ScanFileActivity.this, 0,null);
						} else {
							MainActivity.startPlay(paths, ScanFileActivity.this,"");
						}
					}
					
					
					// The start and total times reported by the player are stored under
					// Current_Path in the time map, which is first reloaded from storage and so
					// replaces the in-memory copy; it is then saved, and the parent folder is
					// relisted so the new progress shows.
					titem.startTime = data.getLongExtra("EXT_START_TIME", 0);
					titem.totalTime = data.getLongExtra("EXT_TOTAL_TIME", 0);
					
					MediaLibrary.mediaPlayTimeMap = MediaLibrary.readMediaTimeMap(ScanFileActivity.this);
					if (MediaLibrary.mediaPlayTimeMap == null)
						MediaLibrary.mediaPlayTimeMap = new HashMap<String, TimeItem>();
					if (Current_Path != null) {
						MediaLibrary.mediaPlayTimeMap.put(Current_Path, titem);
						MediaLibrary.seliMediaTimeList(ScanFileActivity.this);
						File file = new File(Current_Path);
						if (file != null && file.exists())
							changeFileList(file.getParent(),false);
					}
					
				}
			}
			
		}
		
	};
	/**
	 * Set true in onCreate and onRestart and false in onStop.
	 */
	boolean isVisible = false;
	String rootPath = "/";
	/**
	 * Dialog id handled by showDialogs.
	 */
	public static final int FLAG_REFRUSH_MEDIA = 0;
	/**
	 * Request code for ThumbCreateActivity, checked in onActivityResult.
	 */
	public static final int REQUEST_CODE_CREATE_THUMB = 3;
	TextView tv_currentpath = null;
	TextView tvFileCount = null;
	ListView lv = null;
	ArrayList<String> fileName = null;
	ArrayList<FileBrowseAdapter.DirName> allFileName = null;
	ListAdapter fileAdapter = null;
	RelativeLayout bgLayout = null;
	SharedPreferences mSharedPreferences = null;

	ImageView quit = null;
	RelativeLayout headerLayout = null;
	LinearLayout touchView =null;

	Animation aiBottomToolbarShow = null;
	Animation aiBottomToolbarHide = null;
	public static final String PLAY_NEXT_ACTION = "PLAY_NEXT_ACTION";
	Button ok ;

	SharedPreferences.Editor edit = null;

	/**
	 * Maps a parent folder to the list position of the subfolder opened from it, so going back
	 * scrolls to where the user was; opening row 7 of /sdcard stores "/sdcard"->7, and
	 * changeList("/sdcard") then selects 7.
	 */
	HashMap<String, Integer> pathLocationMap = new HashMap<String, Integer>();


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	

	/**
	 * The back key walks up one folder per ACTION_DOWN. At the top it asks about a changed
	 * selection, and otherwise it finishes with RESULT_CANCELED; every other key event passes to
	 * super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK&&action==KeyEvent.ACTION_DOWN) {// 后退键到上层目录
			if (Current_Path != null) {
				File f = new File(Current_Path);
				String parentPath = f.getParent();
				// getParent is null only at the filesystem root, so the climb ends there.
				if (parentPath != null){
					changeFileList(parentPath,false);
					return true;
				}
				// At the root, a changed selection shows the save-or-discard dialog and the key is
				// consumed.
				if(checkMediaLibrary()){
					showDialogs(FLAG_REFRUSH_MEDIA);
					return true;
				}
				setResult(Activity.RESULT_CANCELED);
				this.finish();
				return super.dispatchKeyEvent(event);
			}
			setResult(Activity.RESULT_CANCELED);
			this.finish();
			return super.dispatchKeyEvent(event);
		}
		
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Compares key sets only, with the Boolean values ignored: a size difference means changed,
	 * otherwise any key missing from the snapshot does. Original {a,b} against current {a,c} gives
	 * true, and a null mediaPath gives false.
	 */
	boolean checkMediaLibrary(){
		boolean changed = false;
		
		if(MediaLibrary.mediaPath!=null){
			if(MediaLibrary.mediaPath.size()==originalList.size()){
				for (Map.Entry<String, Boolean> entry : MediaLibrary.mediaPath.entrySet()) {
					String tempPath = entry.getKey();
					if(originalList.containsKey(tempPath)){
						continue;
					}else{
						changed = true;
						break;
					}
				}
			}else{
				changed = true;
			}
		}
		return changed;
	}
	/**
	 * Restores the selection inside the same map object, so code holding MediaLibrary.mediaPath
	 * sees the old entries again.
	 */
	private void resetMediaData(){
		if(MediaLibrary.mediaPath!=null){
			MediaLibrary.mediaPath.clear();
			MediaLibrary.mediaPath.putAll(originalList);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("ContextMenu");
		
		AdapterContextMenuInfo adView = (AdapterContextMenuInfo) menuInfo;
		View view = adView.targetView;
		int type =2;
		if(view.getTag()!=null){
			String tag = view.getTag().toString();
			String path = tag.substring(0,tag.indexOf(";"));
			pathkey=path;
			if(tag!=null&&tag.contains(";")){
				type = Global.parseInt(tag.substring(tag.indexOf(";")+1));//后面这个值就是type
			}
			if(type ==1){//文件夹
				showForldeItemQuickAction(view,path);
				return;
			}else if(type ==2){//是视频文件
				showMediaItemQuickAction(view);
				
			}
		}
		
		
	}
	/**
	 * OK saves the selection and starts thumbnail creation, whose result onActivityResult handles;
	 * Cancel restores the snapshot if the selection changed and finishes with RESULT_CANCELED.
	 */
	public void showDialogs(int id) {
		switch(id){
			case FLAG_REFRUSH_MEDIA:
				new AlertDialog.Builder(ScanFileActivity.this)
				.setTitle(R.string.dialog_message)
				.setMessage(R.string.refrush_media)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MediaLibrary.seliFilelist(ScanFileActivity.this);
	            		Intent intent = new Intent(ScanFileActivity.this,ThumbCreateActivity.class);
	            		startActivityForResult(intent,REQUEST_CODE_CREATE_THUMB);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						 if(checkMediaLibrary()){
		          			resetMediaData();
						 }
		  				setResult(Activity.RESULT_CANCELED);
		  				finish();
					}
				})
				.show();
				break;
		}
		
	}

	/**
	 * Item ids dispatched in onContextItemSelected.
	 */
	private static final int CONTEXT_MENUID_PLAY = 1;
	private static final int CONTEXT_MENUID_DELETE = 2;
	private static final int CONTEXT_MENUID_DETAIL = 3;
	private static final int CONTEXT_MENUID_SOFT_SOLUTIONCONTROL = 4;
	private static final int CONTEXT_MENUID_HARD_SOLUTIONCONTROL = 9;
	private static final int CONTEXT_MENUID_ADD_PLAYLIST = 12;
	private static final int CONTEXT_MENUID_LIST_ADDFILE_PLAYLIST = 13;
	private static final int CONTEXT_MENUID_ENCRYPTION=14;//加密解密
	private static final int CONTEXT_MENUID_CANCEL_ENCRYPTION=15;
	/**
	 * Folder dialog for a long-pressed folder: add to a playlist, set or reset the folder
	 * password, or close. The add action reads pathkey, while the encrypt actions use the path
	 * argument passed in.
	 */
	public void showForldeItemQuickAction(View v,final String path){
		forldeDialog = new Dialog(this, R.style.NoShadowDialogTheme);
		LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this)
				.inflate(R.layout.dialog_folder, null);
		
        TextView add = (TextView)deleteLayout.findViewById(R.id.add);
        add.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MainActivity.addFilePath = pathkey;
				PlayListDialogCreateLib mPlayListDialogCreateLib = new PlayListDialogCreateLib(ScanFileActivity.this,MainActivity.addFilePath);
				mPlayListDialogCreateLib.showDialog();
				forldeDialog.dismiss();
			}
        	
        });
        TextView encrypt = (TextView)deleteLayout.findViewById(R.id.encrypt);
        // For "/mnt" the encrypt row keeps its layout text and gets no click listener.
        if(!"/mnt".equals(pathkey)){
        
        // An already protected folder offers the change-password dialog; otherwise flag 1 opens
        // the set-password dialog.
        if(MediaLibrary.encryptMap.containsKey(path)){
        	encrypt.setText(R.string.encrypt_reset_title);
        	
	        encrypt.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					showResetEncryptDialog(path);
					forldeDialog.dismiss();
				}
	        	
	        });
        }else{
        	encrypt.setText(R.string.encrypt_title);
        	encrypt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					showEncryptDialog(path,1);
					forldeDialog.dismiss();
				}
	        	
	        });
        }
        
        }
        

        // Both buttons only dismiss the dialog.
        Button deleteOk = (Button)deleteLayout.findViewById(R.id.folder_ok);
        Button deleteCancel = (Button)deleteLayout.findViewById(R.id.folder_cancel);
        deleteOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				forldeDialog.dismiss();
			}
        	
        });
        deleteCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				forldeDialog.dismiss();
			}
        	
        });
        forldeDialog.setContentView(deleteLayout);
        forldeDialog.setCanceledOnTouchOutside(true);
        Window window = forldeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
		// The width from Global.dialogWidth is applied to the window before show.
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);
        forldeDialog.show();
	}
	 /**
	  * Builds a popup anchored to the pressed row's rectangle in window coordinates; a row at
	  * (0,240) sized 480x80 gives Rect(0,240,480,320).
	  */
	 public void showMediaItemQuickAction(View v){
			int[] xy = new int[2];
	        v.getLocationInWindow(xy);
	        Rect rect = new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1]
	                + v.getHeight());

	        mQuickActionWindow = new QuickActionWindow(this,
	                v, rect);
	        mQuickActionWindow.addItem(getResources().getDrawable(R.drawable.quick_replay),getResources().getDrawable(R.drawable.tv_button_selector),R.string.action_replay,new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Resets the stored start time to 0 before playing, so replay starts at the
					// beginning; the TimeItem is changed in place.
					if (MediaLibrary.mediaPlayTimeMap != null
							&& MediaLibrary.mediaPlayTimeMap.containsKey(pathkey)) {
						TimeItem titem = MediaLibrary.mediaPlayTimeMap.get(pathkey);
						titem.startTime = 0;
						MediaLibrary.mediaPlayTimeMap.put(pathkey, titem);
					}
					MainActivity.startPlay(pathkey, ScanFileActivity.this,"");
				}
	        });
	        mQuickActionWindow.addItem(getResources().getDrawable(R.drawable.quick_delete),getResources().getDrawable(R.drawable.tv_button_selector),R.string.action_delete,new OnClickListener(){

				@Override
				public void onClick(View v) {
					createDelDialog();
				}
	        	
	        });
	        mQuickActionWindow.addItem(getResources().getDrawable(R.drawable.quick_attribute),getResources().getDrawable(R.drawable.tv_button_selector),R.string.action_attribute,new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent dIntent = new Intent(ScanFileActivity.this,
							DetailDialogActivity.class);
					dIntent.putExtra("open_video", false);
					dIntent.putExtra("pathKey", pathkey);
					startActivity(dIntent);
				
				}
	        	
	        });
			// With Default_PlayMode_Soft set, this item is labelled with action_hard and launches
			// SystemPlayer; otherwise it is labelled with action_soft and launches CMPlayer.
			String title = "";
			if (Setting.Default_PlayMode_Soft)
				title = getResources().getString(R.string.action_hard);
			else
				title =getResources().getString(R.string.action_soft);
	        mQuickActionWindow.addItem(null,getResources().getDrawable(R.drawable.tv_button_selector),title,new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					File f = new File(pathkey);
					if (!f.exists()) {
						Toast.makeText(
								ScanFileActivity.this,
								getResources().getString(
										R.string.file_not_exist), Toast.LENGTH_SHORT).show();
						return;
					}
					long startTime = 0;
					// Resumes only when more than 5000 of playback remain; with total 60000, a
					// start of 30000 resumes at 30000, while 58000 leaves 2000 and starts at 0.
					if (MediaLibrary.mediaPlayTimeMap != null&& MediaLibrary.mediaPlayTimeMap.containsKey(pathkey)&& MediaLibrary.mediaPlayTimeMap.get(pathkey).totalTime
								- MediaLibrary.mediaPlayTimeMap.get(pathkey).startTime> 5000)
						startTime = MediaLibrary.mediaPlayTimeMap.get(pathkey).startTime;
					if (Setting.Default_PlayMode_Soft)
						SystemPlayer.startPlayer(ScanFileActivity.this, startTime,
								pathkey, 0,null);
					else
						CMPlayer.startPlayer(ScanFileActivity.this, startTime, pathkey,
								"", 0,null);
				}
	        	
	        });

	        mQuickActionWindow.addItem(getResources().getDrawable(R.drawable.quick_add),getResources().getDrawable(R.drawable.tv_button_selector),R.string.action_add,new OnClickListener(){
				@Override
				public void onClick(View v) {
					// PlayListDialogCreateLib receives the path both as an argument and through
					// the static MainActivity.addFilePath.
					MainActivity.addFilePath = pathkey;
					PlayListDialogCreateLib mPlayListDialogCreateLib = new PlayListDialogCreateLib(ScanFileActivity.this,MainActivity.addFilePath);
					mPlayListDialogCreateLib.showDialog();
				}
	        	
	        });
	        mQuickActionWindow.show();
	 }
	 Dialog deleteDialog = null;
	 /**
	  * The delete confirmation shows the library's file name, or else the text after the last
	  * slash, so "/sdcard/a/b.mp4" gives "b.mp4"; a path without a slash shows an empty name.
	  */
	 private void createDelDialog(){
			String fileName = "";
			MediaItem tempItem = MediaLibrary.mediaHashMap.get(pathkey);
			if (tempItem != null)
				fileName = tempItem.fileName;
			else
				if(pathkey.contains("/"))
					fileName = pathkey.substring(pathkey.lastIndexOf("/") + 1);
			
			deleteDialog = new Dialog(this, R.style.NoShadowDialogTheme);
			LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this)
					.inflate(R.layout.dialog_delete, null);
                TextView delete_name = (TextView)deleteLayout.findViewById(R.id.delete_name);
                delete_name.setText(fileName);
                Button deleteOk = (Button)deleteLayout.findViewById(R.id.delete_ok);
                Button deleteCancel = (Button)deleteLayout.findViewById(R.id.delete_cancel);
                deleteOk.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Removes the thumbnail first, then the file if it is a regular file, its
						// MediaStore row and its library entry. The media list is saved again only
						// when an entry was actually removed, and the parent folder is relisted in
						// both cases.
						if (MediaLibrary.mediaHashMap != null) {
							File delFile = new File(pathkey);
							String parentPath = delFile.getParent();
							File picfile = new File(MediaLibrary.getThumbPath(pathkey));
							if (picfile.exists() && picfile.isFile())
								picfile.delete();
							if (delFile.exists() && delFile.isFile()) {
								delFile.delete();
								deleteFromSystemDataBase(pathkey);
								Object o = MediaLibrary.mediaHashMap.remove(pathkey);
								if (o == null)
									changeFileList(parentPath,false);
								else {
									MediaLibrary.seliMediaList(ScanFileActivity.this);
									changeFileList(parentPath,false);
								}

							}
						deleteDialog.dismiss();
						}
					}
                	
                });
                deleteCancel.setOnClickListener(new OnClickListener(){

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
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterContextMenuInfo adView = (AdapterContextMenuInfo) item
				.getMenuInfo();
		View view = adView.targetView;
		path = "" + view.getTag().toString();
		
		if (path.contains(";"))
			path = path.substring(0, path.indexOf(";"));

		switch (item.getItemId()) {
			case CONTEXT_MENUID_PLAY:
				// As with replay, the saved start time is zeroed so play starts over.
				if (MediaLibrary.mediaPlayTimeMap != null&& MediaLibrary.mediaPlayTimeMap.containsKey(path)) {
					TimeItem titem = MediaLibrary.mediaPlayTimeMap.get(path);
					titem.startTime = 0;
					MediaLibrary.mediaPlayTimeMap.put(path, titem);
				}
				MainActivity.startPlay(path, this,"");
				break;
			case CONTEXT_MENUID_ADD_PLAYLIST:
			case CONTEXT_MENUID_LIST_ADDFILE_PLAYLIST:
				MainActivity.addFilePath = path;
				Dialog dialog = MainActivity.ShowSelectDialog(PlayListActivity.getSystemPlayList(this), this);
				dialog.show();
				break;
				
			case CONTEXT_MENUID_SOFT_SOLUTIONCONTROL:
			case CONTEXT_MENUID_HARD_SOLUTIONCONTROL:
				File f = new File(path);
				if (!f.exists()) {
					Toast.makeText(this,getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
					return false;
				}
				long startTime = 0;
				// Resumes when more than 5 remain, so total 100 with start 90 resumes at 90. SOFT
				// launches CMPlayer with param from the last clicked row, and HARD launches
				// SystemPlayer.
				if(MediaLibrary.mediaPlayTimeMap != null&&MediaLibrary.mediaPlayTimeMap.containsKey(path)
						&&MediaLibrary.mediaPlayTimeMap.get(path).totalTime- MediaLibrary.mediaPlayTimeMap.get(path).startTime> 5)
					startTime = MediaLibrary.mediaPlayTimeMap.get(path).startTime;
				if (item.getItemId() == CONTEXT_MENUID_SOFT_SOLUTIONCONTROL)
					CMPlayer.startPlayer(this, startTime, path,param, 0,null);
				else if(item.getItemId() == CONTEXT_MENUID_HARD_SOLUTIONCONTROL)
					SystemPlayer.startPlayer(this, startTime, path, 0,null);
				break;
			case CONTEXT_MENUID_DELETE:
				// Confirmation for deleting the file; the thumbnail is found as path plus
				// Video_Thumb_Suffixes.
				AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
				delDialog.setTitle(R.string.message);
				delDialog.setMessage(R.string.sure_cancel);
				delDialog.setPositiveButton(R.string.del, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						File delFile = new File(path);
						String parentPath = delFile.getParent();
						File picfile = new File(path+ Video_Thumb_Suffixes);
						if (picfile.exists() && picfile.isFile())
							picfile.delete();
						if (delFile.exists() && delFile.isFile()) {
							delFile.delete();
							deleteFromSystemDataBase(pathkey);
							Object o = MediaLibrary.mediaHashMap.remove(path);
							if (o == null)
								changeFileList(parentPath,false);
							else {
								MediaLibrary.seliMediaList(ScanFileActivity.this);
								changeFileList(parentPath,false);
							}

						}
					}
				});

				delDialog.setNegativeButton(getResources().getString(R.string.cancel), null);
				delDialog.show();
				break;
			case CONTEXT_MENUID_DETAIL:
				Intent dIntent = new Intent(this, DetailDialogActivity.class);
				dIntent.putExtra("pathKey", path);
				startActivity(dIntent);
				break;
				
			case CONTEXT_MENUID_ENCRYPTION:
				showEncryptDialog(path,1);
				break;
			case CONTEXT_MENUID_CANCEL_ENCRYPTION:
				showResetEncryptDialog(path);
				break;
			default:
				break;
		}
		return true;
	}
	/**
	 * Extra tag stored under R.layout.amedialist on the last clicked row, passed to the player.
	 */
	String param = "";
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 Log.v("mytag","ScanFileActivity OnResult");
		if(requestCode==REQUEST_CODE_CREATE_THUMB){
			if (resultCode != RESULT_OK) {// 用户取消
				
			} else {//用户确定
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		}else if(requestCode==CMPlayer.REQ_CODE_PLAYER){//播放器返回
			
		}else if(requestCode==9515){
			
		}

		
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Lets the receiver act again after onStop cleared the flag.
		isVisible = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter's current path is saved, falling back to Current_Path when it is empty;
		// onCreate reads it back as "last_file_path".
		String savePath = fileAdapter.getCurrentPath();
		if(savePath==null||"".equals(savePath)){
			savePath = Current_Path;
		}
		edit.putString("last_file_path", savePath);
		edit.commit();
		if (timer != null)
			timer.cancel();
		// Clearing mHandler stops CheckChangedListener from posting, and the receiver registered
		// in onCreate is unregistered.
		mHandler = null;
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		    menu.add(0, MENU_BACK, 0,R.string.previous_dir).setIcon(R.drawable.media_file_up);
		    menu.add(0, MENU_CANCEL, 0,R.string.cancel).setIcon(R.drawable.media_file_close);
		    menu.add(0, MENU_OK, 0,R.string.sure).setIcon(R.drawable.media_file_ok);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
             case MENU_BACK:
            	 if (Current_Path != null) {
         			File f = new File(Current_Path);
         			changeFileList(f.getParent(),false);
         			break;
         		}
            	 return false;
             case MENU_CANCEL:
            	 setResult(Activity.RESULT_CANCELED);
                 finish();
              break;
             case MENU_OK:
            	 MediaLibrary.seliFilelist(ScanFileActivity.this);
         		Intent intent = new Intent(ScanFileActivity.this,ThumbCreateActivity.class);
         		startActivityForResult(intent,REQUEST_CODE_CREATE_THUMB);
              break;
        }
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isVisible = true;
		// The receiver is registered first, so broadcasts that arrive while the UI is still being
		// built are already handled.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PLAY_NEXT_ACTION);
		registerReceiver(receiver, filter);

		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filebrowse);

		mSharedPreferences = getSharedPreferences("file_path", MODE_PRIVATE);
		edit = mSharedPreferences.edit();

		tv_currentpath = (TextView) findViewById(R.id.tv_currentpath);
		tvFileCount = (TextView) findViewById(R.id.tvfile);	
		tvFileCount.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showSelectedFileDialog();
			}
			
		});
		bgLayout = (RelativeLayout) findViewById(R.id.file_browser_layout);
		if (Global.backgroundColor == 0)
			bgLayout.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
		else
			bgLayout.setBackgroundColor(Global.backgroundColor);
		bgLayout.setOnTouchListener(mOnTouchListener);
		
		touchView = (LinearLayout)findViewById(R.id.touch_view);
		touchView.setOnTouchListener(mOnTouchListener);
		lv = (ListView) findViewById(R.id.ListView01);
		quit = (ImageView) findViewById(R.id.scan_quit);
		quit.setOnClickListener(listener);
		ok = (Button) findViewById(R.id.scan_ok);
		ok.setOnClickListener(listener);
		
		fileAdapter = new ListAdapter(this);
		fileAdapter.setChangedListener(new CheckChangedListener());
		
		
		// rootPath is the fallback when the saved folder is missing or no longer exists.
		rootPath = Environment.getExternalStorageDirectory().getPath();
		if(rootPath==null||"".equals(rootPath)){
			rootPath = "/";
		}
		// Starts from the folder saved in onDestroy, defaulting to MainActivity.Root_Path.
		Current_Path = mSharedPreferences.getString("last_file_path", MainActivity.Root_Path);
		if (Current_Path == null) {
			Current_Path = rootPath;
		}
		File lastFile = new File(Current_Path);
		if(lastFile==null||!lastFile.exists()){
			Current_Path = rootPath;
		}
		// This text is replaced by the real folder once changeList runs.
		tv_currentpath.setText(MainActivity.Root_Path);

		lv.setAdapter(fileAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnCreateContextMenuListener(this);
		lv.setFocusable(false);
		
		lv.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}});
		
		
		// Passing true means a protected starting folder asks for its password before it is
		// listed.
		changeFileList(Current_Path,true);
		// Replaces the static selection and media maps with the copies saved in storage.
		MediaLibrary.mediaPath = MediaLibrary.readFilePathList(this);
		MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
		
		if (MediaLibrary.mediaPath != null) {
			// drop selected paths whose files no longer exist
			Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				String key_path = entry.getKey();
				File file_key = new File(key_path);
				if (!file_key.exists())
					iter.remove();
			}
			// The snapshot is taken after pruning, so files that merely vanished do not count as a
			// user change.
			tvFileCount.setText(getResources().getString(R.string.select_filecount) + MediaLibrary.mediaPath.size());
			originalList.putAll(MediaLibrary.mediaPath);
		} else {
			tvFileCount.setText(getResources().getString(R.string.select_filecount) + 0);
		}
		
		// The show animation slides from one own height above into place over 300 ms; the hide
		// animation below slides down by one own height.
		aiBottomToolbarShow = new TranslateAnimation(
		  Animation.ABSOLUTE,0.0f,
		  Animation.ABSOLUTE,0.0f,
		  Animation.RELATIVE_TO_SELF,-1.0f,
		  Animation.RELATIVE_TO_SELF,0.0f);
		aiBottomToolbarShow.setDuration(300);
		aiBottomToolbarShow.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});

		aiBottomToolbarHide = new TranslateAnimation(
		  Animation.ABSOLUTE,0.0f,
		  Animation.ABSOLUTE,0.0f,
		  Animation.RELATIVE_TO_SELF,0.0f,
		  Animation.RELATIVE_TO_SELF,1.0f);
		aiBottomToolbarHide.setDuration(300);
		aiBottomToolbarHide.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}});
		
		// Each run of the task increments flags, and a run that finds it above 5 posts FLAG_SHOW
		// and resets it, so counting from 0 the seventh run posts.
		timer = new Timer();
		new TimerTask(){

			@Override
			public void run() {
				if (flags++ > 5) {
					mHandler.sendEmptyMessage(FLAG_SHOW);
					flags = 0;
				}
				
			}};

	}

	@Override
	public void onStop() {
		super.onStop();
		// From here on the receiver ignores broadcasts until onRestart.
		isVisible = false;
	}

	 /**
	  * Message codes for mHandler.
	  */
	 private final int  FLAG_SHOW = 0;
	 private final int  FLAG_SET = 1;
	 int flags = 0;
	Timer timer = null;
	/**
	 * Created with the activity, so its messages run on the UI thread; FLAG_SHOW plays the hide
	 * animation on a visible header, and FLAG_SET redraws the selection count.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FLAG_SHOW) {
				if(headerLayout.getVisibility()==View.VISIBLE){
					headerLayout.startAnimation(aiBottomToolbarHide);
					
				}
			}else if(msg.what==FLAG_SET) {
				if(MediaLibrary.mediaPath!=null)
					tvFileCount.setText(getResources().getString(R.string.select_filecount) + MediaLibrary.mediaPath.size());
			}
		}

	};
	/**
	 * Returning false lets every touch go on to normal handling.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	
	
	
	/**
	 * Lists only subdirectories, as DirName entries flagged true when their path is in the
	 * selection. A null input gives an empty list, while a missing path, a plain file or an
	 * unreadable folder gives null, so callers must handle both.
	 */
	public ArrayList<DirName> getFileDir(String filePath) {
		ArrayList<DirName> dirpathlist = new ArrayList<DirName>();

		if (filePath == null)
			return dirpathlist;
		File f = new File(filePath);

		if (!f.exists())
			dirpathlist = null;
		else if (f.isFile()) {
			dirpathlist = null;
		} else if (f.isDirectory()) {
			File[] file = f.listFiles();

			if (file == null)
				dirpathlist = null;
			else
				for (int i = 0; i < file.length; i++)
					if (file[i] == null)
						continue;
					else if (file[i].isDirectory()){
						if(MediaLibrary.mediaPath!=null&&MediaLibrary.mediaPath.containsKey(file[i].getPath()))
							dirpathlist.add(new DirName(file[i].getName(), file[i].getPath(),true));
						else
							dirpathlist.add(new DirName(file[i].getName(), file[i].getPath(),false));
					}
		}
		return dirpathlist;
	}

	/**
	 * Builds rows with type 1 for a folder, 2 for media, 3 for another file and 4 for a name
	 * ending in m3u, such as "a.m3u". Hidden or dot-prefixed names and thumbnails are dropped
	 * unless bShowHideFile is set, and bOnlyShowMediaFile keeps only folders and media files. A
	 * missing or unreadable path gives an empty list.
	 */
	public static ArrayList<ListItem> initListData(String path) {
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		if (path == null)
			return list;
		File f = new File(path);
		if (!f.exists())
			return list;
		File[] files = f.listFiles();
		if (files == null)
			return list;
		for (int i = 0; i < files.length; i++) {
			boolean isMedia = false;
			int fileType =-1;
			File child = files[i];
			// The thumbnail check lets generated thumbnails stay hidden beside their videos.
			if(!Setting.bShowHideFile&&(child.getName().startsWith(".")||child.isHidden()||child.getName().endsWith(Video_Thumb_Suffixes)))
				continue;
			if(Setting.bOnlyShowMediaFile){
				if(child!=null&&child.isFile()&&MediaLibrary.checkIsMedia(child)){
					isMedia = true;
					fileType=2;
				}else if(child!=null&&child.isDirectory()){
					isMedia = false;
					fileType=1;
				}else{
					
					continue;
				}
				
			}else{
				if(child!=null&&child.isFile()){
					if(MediaLibrary.checkIsMedia(child)){
						isMedia = true;
						fileType=2;
					}else{
						isMedia = false;
						if(child.getName().endsWith("m3u")){
							fileType=4;
						}else
							fileType=3;
					}
				}else if(child!=null&&child.isDirectory()){
					isMedia = false;
					fileType=1;
				}
				
			}
			ListItem item = new ListItem(child.getName(), child.getPath(),
					isMedia, fileType);
			list.add(item);
		}
		return list;
	}
	/**
	 * No folder is treated as a default folder.
	 */
	public boolean isDefaultDir(String path) {
		return false;
	}

	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * Shows the selected paths in map order as a read-only list, and shows nothing when mediaPath
	 * is null.
	 */
	private void showSelectedFileDialog() {
		if (MediaLibrary.mediaPath != null) {
			CharSequence[] s = new CharSequence[MediaLibrary.mediaPath.size()];
			Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath
					.entrySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				String path = entry.getKey();
				s[i] = path;
				i++;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setItems(s, null);
			dialog.setNegativeButton(getResources().getString(R.string.close),
					null);
			dialog.show();
		}
	}
	/**
	 * Decides whether a protected folder must ask first: only with the flag set does a folder in
	 * encryptMap open the password check (flag 0), which lists it on a match. Back navigation
	 * passes false, and a null path is ignored.
	 */
	private void changeFileList(String path,boolean showEncryptDialog){
		
		if(path!=null){
			if(MediaLibrary.encryptMap.containsKey(path)&&showEncryptDialog){
				showEncryptDialog(path, 0);
			}else{
				changeList(path);
			}
		}
			
	}
	
	
	/**
	 * Usually the folder being shown, but onItemClick stores the clicked row's path here, and the
	 * receiver uses it as the key of the file just played.
	 */
	String Current_Path = null;
	/**
	 * scan_quit restores a changed selection and finishes without setting a result. scan_ok moves
	 * on to thumbnail creation when the selection changed, or when entries are selected but the
	 * media map is null or empty; with 2 entries selected and an empty map it proceeds even if
	 * nothing changed. Otherwise it returns RESULT_CANCELED.
	 */
	View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.iv_nextdir) {
				String path = v.getTag().toString();
				changeFileList(path,false);
			} else if (id == R.id.scan_quit) {
				if(checkMediaLibrary()){
          			resetMediaData();
				}
				finish();
			} else if (id == R.id.scan_ok) {
				if(checkMediaLibrary()||(MediaLibrary.mediaPath!=null&&MediaLibrary.mediaPath.size()>0&&(MediaLibrary.mediaHashMap==null||MediaLibrary.mediaHashMap.size()==0))){
					MediaLibrary.seliFilelist(ScanFileActivity.this);
	          		Intent intent = new Intent(ScanFileActivity.this,ThumbCreateActivity.class);
	          		startActivityForResult(intent,REQUEST_CODE_CREATE_THUMB);
	          		
				}else{
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
			
		}};
		
		
		
		// when we click a item in ListView
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is "path;type", and a type that fails to parse becomes -1 and the click is
			// ignored. Type 1 records the position under the parent and opens the folder with the
			// password check. Type 2 resets currentIndex and builds the play-next list from this
			// file before playing it; type 3 does nothing, and any other type opens the path in
			// PlayListActivity.
			String tag = view.getTag().toString();
			param = (String)view.getTag(R.layout.amedialist);
			if (tag != null && !"".equals(tag) && tag.contains(";")) {
				String params[] = tag.split(";");
				Current_Path = params[0];
				int type = -1;
				try {
					type = Global.parseInt(params[1]);
				} catch (Exception ex) {
					type = -1;
				}
				if (type == -1)
					return;
				
				if (type == 1) { // click item is dir
					String parentPath = (new File(Current_Path)).getParent();
					if(parentPath!=null)
						pathLocationMap.put(parentPath, position);
					changeFileList(Current_Path,true);
					return;
				} else if (type == 2) {// click item is MediaFile
					Global.currentIndex = -1;
					Global.initVideoList(Current_Path,this);
					if(MediaLibrary.mediaHashMap!=null&&MediaLibrary.mediaHashMap.containsKey(Current_Path)){
						MediaItem playitem = MediaLibrary.mediaHashMap.get(Current_Path);
						MainActivity.startPlay(playitem, this, 0,null);
					}else{
						MainActivity.startPlay(Current_Path, this,param);
					}
				}else if(type==3){
					
				}else{
					Intent intent = new Intent(this,PlayListActivity.class);
					intent.putExtra(PlayListActivity.ACTION_NAME, PlayListActivity.REFLAH_PLAYLIST_VIDEO_CONSTANT);
					intent.putExtra(PlayListActivity.ACTION_DATA, Current_Path);
					startActivity(intent);
				}
			}

		}

		/**
		 * Lists and sorts the folder with MyComparator, shows its path, and scrolls to the
		 * position saved for it, or to 0 when none was saved.
		 */
		void changeList(String path){
			int index = 0;
			if(pathLocationMap.containsKey(path)){
				index = pathLocationMap.get(path);
				
			}
			Current_Path = path;

			ArrayList<ListItem> fileList = initListData(path);
			if (fileList == null)
				fileList =new ArrayList<ListItem>();
			if (fileList.size() > 0) {
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");//在比较之前启用合并排序
				Collections.sort(fileList, new MyComparator());
			}
			fileAdapter.setList(fileList);
			
			tv_currentpath.setText(Current_Path);
			// Setting the adapter again resets the list before setSelection applies the saved
			// index.
			lv.setAdapter(fileAdapter);
			lv.setSelection(index);
		
		}
		Dialog encryptDialog;
		/**
		 * Flag 1 sets or clears a password, and flag 0 checks one before opening the folder. Each
		 * password is stored under the path both with and without a leading "/mnt", so
		 * "/mnt/sdcard/x" is also kept as "/sdcard/x" and either form matches. With flag 1, an
		 * empty entry removes existing protection, or warns if there is none.
		 */
		void showEncryptDialog(final String filePath,final int flag){
			encryptDialog = new Dialog(this, R.style.NoShadowDialogTheme);
			LinearLayout encryptLayout = (LinearLayout)LayoutInflater.from(this)
					.inflate(R.layout.dialog_encrypt, null);
			
			final EditText input = (EditText)encryptLayout.findViewById(R.id.encrypt_input);
			
			Button encryptOk = (Button)encryptLayout.findViewById(R.id.dialog_ok);
			Button encryptCancel = (Button)encryptLayout.findViewById(R.id.dialog_cancel);
			encryptOk.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					Editable editable = input.getText();
					if(editable!=null){
						
						String content = editable.toString();
						if(flag==1){
							if(content==null||"".equals(content)){
								if(MediaLibrary.encryptMap.containsKey(filePath)){
									MediaLibrary.encryptMap.remove(filePath);
									if(filePath.startsWith("/mnt")){
										MediaLibrary.encryptMap.remove(filePath.replaceFirst("/mnt", ""));
									}else{
										MediaLibrary.encryptMap.remove("/mnt"+filePath);
									}
									MediaLibrary.writeEncryptMap(ScanFileActivity.this);
								}else{
									Toast.makeText(ScanFileActivity.this, R.string.encrypt_content_null, Toast.LENGTH_SHORT).show();
								}
							}else{
								MediaLibrary.encryptMap.put(filePath, content);
								if(filePath.startsWith("/mnt")){
									MediaLibrary.encryptMap.put(filePath.replaceFirst("/mnt", ""), content);
								}else{
									MediaLibrary.encryptMap.put("/mnt"+filePath, content);
								}
								// Called only after a new password is stored, before the map is
								// saved.
								MediaLibrary.encyptedFilter(filePath);
								MediaLibrary.writeEncryptMap(ScanFileActivity.this);
								
							}
						}else if(flag==0){
							if(content==null||"".equals(content)){
								Toast.makeText(ScanFileActivity.this, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
							}else{
								// Concatenating with "" turns a missing entry into the string
								// "null", which is then compared with the input.
								String password =""+ MediaLibrary.encryptMap.get(filePath);
								if(password.equals(content)){
									changeList(filePath);
								}else{
									Toast.makeText(ScanFileActivity.this, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
								}
							}
						}
						fileAdapter.notifyDataSetChanged();
					}
					
					
					// The dialog closes after any confirm, whether the password was right or
					// wrong.
					encryptDialog.dismiss();
				}
			});
			encryptCancel.setOnClickListener(new OnClickListener(){
	
				@Override
				public void onClick(View v) {
					encryptDialog.dismiss();
				}
			});
			encryptDialog.setContentView(encryptLayout);
			encryptDialog.setCanceledOnTouchOutside(true);
			Window window = encryptDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = Global.dialogWidth;
			window.setAttributes(lp);
			encryptDialog.show();
			
		}//end Dialog
		
Dialog resetEncryptDialog;
/**
 * Changing a password requires the old one to match the stored value. A non-empty new password
 * replaces it under both the "/mnt" and plain forms, an empty one removes protection from both,
 * and a wrong old password shows a toast and saves nothing.
 */
void showResetEncryptDialog(final String filePath){
	
	resetEncryptDialog = new Dialog(this, R.style.NoShadowDialogTheme);
	LinearLayout resetEncryptLayout = (LinearLayout)LayoutInflater.from(this)
			.inflate(R.layout.dialog_reencrypt, null);
	final EditText oldEditText = (EditText)resetEncryptLayout.findViewById(R.id.input_1);
	final EditText newEditText = (EditText)resetEncryptLayout.findViewById(R.id.input_2);
	Button resetOk = (Button)resetEncryptLayout.findViewById(R.id.dialog_ok);
	Button resetCancel = (Button)resetEncryptLayout.findViewById(R.id.dialog_cancel);
	resetOk.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			Editable oldText = oldEditText.getText();
			Editable newText = newEditText.getText();
			String password =""+ MediaLibrary.encryptMap.get(filePath);
			if(oldText==null||oldText.toString()==null||"".equals(oldText.toString())||!password.equals(oldText.toString())){
				Toast.makeText(ScanFileActivity.this, R.string.encrypt_wrong, Toast.LENGTH_SHORT).show();
				
			}else{
				if(newText!=null&&newText.toString()!=null&&!"".equals(newText.toString())){
					String passwords = ""+newText.toString();
					MediaLibrary.encryptMap.put(filePath, passwords);
					if(filePath.startsWith("/mnt")){
						MediaLibrary.encryptMap.put(filePath.replaceFirst("/mnt", ""), passwords);
					}else{
						MediaLibrary.encryptMap.put("/mnt"+filePath, passwords);
					}
				}else{
					
					MediaLibrary.encryptMap.remove(filePath);
					if(filePath.startsWith("/mnt")){
						MediaLibrary.encryptMap.remove(filePath.replaceFirst("/mnt", ""));
					}else{
						MediaLibrary.encryptMap.remove("/mnt"+filePath);
					}
					
				}
				MediaLibrary.writeEncryptMap(ScanFileActivity.this);
			}
			fileAdapter.notifyDataSetChanged();
			resetEncryptDialog.dismiss();
		}
	});
	resetCancel.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			resetEncryptDialog.dismiss();
		}
	});
	resetEncryptDialog.setContentView(resetEncryptLayout);
	resetEncryptDialog.setCanceledOnTouchOutside(true);
	Window window = resetEncryptDialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
	lp.width = Global.dialogWidth;
	window.setAttributes(lp);
	resetEncryptDialog.show();
	}//end Dialog
		
/**
 * Registered with the ListAdapter in onCreate; onChanged ignores its argument and posts FLAG_SET
 * so the count label is redrawn from mediaPath.size() on the UI thread, and after onDestroy nulls
 * mHandler it posts nothing.
 */
class CheckChangedListener{
	
	
	
	public CheckChangedListener(){
		
	}

	
	public void onChanged(boolean changed) {
		if(mHandler!=null){
			Message msg = new Message();
			msg.what=FLAG_SET;
			mHandler.sendMessage(msg);
		}
	}
	
}
/**
 * Deletes the MediaStore video rows whose DATA column equals the path exactly; the file itself is
 * deleted by the caller.
 */
void deleteFromSystemDataBase(String path){
	ContentResolver cr = getContentResolver();
	cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,MediaStore.Video.Media.DATA+"=?", new String[]{path});
}

}
