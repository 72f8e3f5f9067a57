package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySDCardFileExplorer extends BaseActivity implements
		View.OnClickListener {

	public static int SUBTITLE_FILE_PATH = 0;
	ListView lvFiles;
	TextView tvpath;
	File currentParent;
	File[] currentFiles;
	Button btnParent = null;
	RelativeLayout relative_prev = null;
	LinearLayout linear_prev = null;
	TextView tv_quit = null;
	ImageView layoutBg = null;
	RelativeLayout mainLayout =null;
	RelativeLayout headerLayout = null;
	Button returnBut =null;  
	Button closeBut =null; 

	// 进入各级目录时所点击的列表位置，返回上级时用于恢复选中项
	ArrayList<Integer> array_index = new ArrayList<Integer>();
	Animation aiBottomToolbarHide, aiBottomToolbarShow;
	int fromFlag = -1;
	int flags = 0;
	Timer timer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromFlag = getIntent().getIntExtra("from_activity", -1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browser);
		lvFiles = (ListView) findViewById(R.id.files);
		// A transparent hint keeps the background visible while the list scrolls.
		lvFiles.setCacheColorHint(0);
		tvpath = (TextView) findViewById(R.id.tvpath);
		relative_prev = (RelativeLayout) findViewById(R.id.relative_prev);
		linear_prev = (LinearLayout) findViewById(R.id.linear_prev);
		btnParent = (Button) findViewById(R.id.btnParent);
		tv_quit = (TextView) findViewById(R.id.tv_quit);

		layoutBg = (ImageView) findViewById(R.id.filelist_bg_image_view);
		mainLayout = (RelativeLayout) findViewById(R.id.filelist_bg);
		mainLayout.setOnTouchListener(mOnTouchListener); 
		returnBut = (Button) findViewById(R.id.local_subtitle_return);  
		closeBut = (Button) findViewById(R.id.local_subtitle_quit); 
		
		returnBut.setOnClickListener(this);
		closeBut.setOnClickListener(this);
		
		headerLayout = (RelativeLayout) findViewById(R.id.scan_header_layout);
		// Hidden until the first touch or scroll.
		headerLayout.setVisibility(View.GONE);

		lvFiles.setOnScrollListener(new AbsListView.OnScrollListener() { 
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) { 
	            	// A scroll shows a hidden header; while it is shown, scrolling only restarts
	            	// the idle count.
	            	if(headerLayout.getVisibility() == View.GONE){
	            		mHandler.sendEmptyMessage(1);
	            	}else{
	            		synchronized (ActivitySDCardFileExplorer.this) { flags = 0 ; }
	            	}
	            } 

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) { 
	            }
	    });
		
		timer = new Timer();  
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// Runs once a second on the timer thread; flags counts idle ticks and is reset to
				// 0 by touches and scrolls while the header is shown. On the seventh tick without
				// a reset (flags reaching 6), message 0 hides the header.
				synchronized (ActivitySDCardFileExplorer.this) {
					if(flags++ > 5){
						Handler h = mHandler;
						if (h != null) {
							h.sendEmptyMessage(0);
						}
						flags = 0;
					}
				}
			}
		};
		timer.schedule(tt, 0,1000);
		Global.setBackground(mainLayout, this.getResources().getConfiguration().orientation);
		final String rootStr = File.separator;
		File root = new File(rootStr);
		File[] rootFiles = root.listFiles();
		if (root.exists() && rootFiles != null) {
			currentParent = root;
			// listFiles() can give null, which findSubtileFiles does not accept.
			currentFiles = findSubtileFiles(rootFiles);
			inflateListView(currentFiles, 0);
		}

		// 如果用户选中文件作一些处理如果选中文件夹进入下一级目录
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				if(currentFiles[position].isFile()){
					linear_prev.setVisibility(View.VISIBLE);
					tv_quit.setVisibility(View.GONE);
					Intent intent = null;
					// fromFlag 0 answers with a SystemPlayer intent, any other value with a
					// CMPlayer intent; only the extras and the result code carry data.
					if(fromFlag == 0){	// 播放器来自系统本身的播放器
						intent= new Intent(ActivitySDCardFileExplorer.this, SystemPlayer.class);
					}else{	// 播放器来自于CMPlayer
						intent= new Intent(ActivitySDCardFileExplorer.this, CMPlayer.class);
					}
					Bundle bundle=new Bundle();
					// A chosen file returns its absolute path under result code
					// SUBTITLE_FILE_PATH; the quit paths send an empty string instead.
					bundle.putString("subtitlePath", currentFiles[position].getAbsolutePath());
					intent.putExtras(bundle);
					setResult(SUBTITLE_FILE_PATH, intent);
					finish();
				}else{
					File[] tem = currentFiles[position].listFiles();
					// listFiles() gives null for an unreadable directory; the click is then
					// ignored and nothing is pushed onto array_index.
					if (tem != null) {
						array_index.add(position);
						linear_prev.setVisibility(View.VISIBLE);
						tv_quit.setVisibility(View.GONE);
						currentParent = currentFiles[position];
						currentFiles = findSubtileFiles(tem);
						inflateListView(currentFiles, 0);
					}
				}
			}
		});

		btnParent.setOnClickListener(this);
		relative_prev.setOnClickListener(this);

		aiBottomToolbarShow = new TranslateAnimation(Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
		aiBottomToolbarShow.setDuration(300);
		aiBottomToolbarShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				headerLayout.setVisibility(View.VISIBLE); 
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		// Slides down by its own height; the header is set GONE only when the animation ends.
		aiBottomToolbarHide = new TranslateAnimation(Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f); 
		aiBottomToolbarHide.setDuration(300);
		aiBottomToolbarHide.setAnimationListener(new Animation.AnimationListener() { 
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) { 
				headerLayout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// The timer is cancelled before mHandler is cleared, since a pending tick would use
		// mHandler.
		mHandler = null;
	}

	Handler mHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){ 
				if(headerLayout.getVisibility() == View.VISIBLE )
					headerLayout.startAnimation(aiBottomToolbarHide); 
			}else{
				if(headerLayout.getVisibility() == View.GONE){ 
					// Made visible before the animation starts so the slide-in is drawn; it moves
					// from one header height above down to its place.
					headerLayout.setVisibility(View.VISIBLE); 
					headerLayout.startAnimation(aiBottomToolbarShow); 
				}else{
					synchronized (ActivitySDCardFileExplorer.this) { flags = 0 ; }
				}
			}
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() { 
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(headerLayout.getVisibility() == View.GONE){
        		mHandler.sendEmptyMessage(1);
        	}else{
        		synchronized (ActivitySDCardFileExplorer.this) { flags = 0; }
        	}
			// Returning false leaves the touch to go on to other handlers.
			return false;
		}
	};

	private void inflateListView(File[] files, int index) {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			if (files[i].isDirectory())
				listItem.put("icon", R.drawable.file);
			else
				listItem.put("icon", R.drawable.file);

			listItem.put("filename", files[i].getName());
			File f = new File(files[i].getAbsolutePath());
			long modTime = f.lastModified();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			listItem.put("modify", format.format(new Date(modTime)));
			listItems.add(listItem);
		}
		SimpleAdapter adapter = new SimpleAdapter(
				ActivitySDCardFileExplorer.this, listItems,
				R.layout.list_item, new String[] { "filename", "icon",
						"modify" }, new int[] { R.id.file_name, R.id.icon,
						R.id.file_modify });
		lvFiles.setAdapter(adapter);
		// index is a row in the new list; 0 scrolls to the top.
		lvFiles.setSelection(index);
		try {
			tvpath.setText(currentParent.getCanonicalPath()); 
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	/**
	 * files must not be null. Keeps directories and files ending in .srt, .smi, .ssa or .ass
	 * (case-sensitive), sorted by name ignoring case, with directories and files mixed.
	 */
	public File[] findSubtileFiles(File[] files) {
		ArrayList<File> temList = new ArrayList<File>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				if (files[i].getName().endsWith(".srt")//文件是否是已srt或smi或ssa或ass结尾的
						|| files[i].getName().endsWith(".smi")
						|| files[i].getName().endsWith(".ssa")
						|| files[i].getName().endsWith(".ass")) {
					temList.add(files[i]);
				}
			}else if(files[i].isDirectory()){
				temList.add(files[i]);
			}
		}
		Collections.sort(temList, new FileComparator());
		File[] resArray = new File[temList.size()];
		for (int i = 0; i < temList.size(); i++) {
			resArray[i] = temList.get(i);
		}
		return resArray;
	}

	class FileComparator implements Comparator<File> {
		@Override
		public int compare(File object1, File object2) {
			// Either name null leaves them equal (0).
			int result = 0;
			if (object1 != null && object2 != null) {
				final String name1 = object1.getName();
				final String name2 = object2.getName();
				result = name1.compareToIgnoreCase(name2);
			}
			return result;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnPreviousPath();
			// Back is always consumed and treated as going up one directory.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) { 
		if (v.getId() == R.id.relative_prev||v.getId() == R.id.local_subtitle_return||v.getId() == R.id.btnParent) {
			returnPreviousPath();
		}else if( v.getId() == R.id.local_subtitle_quit ){
			Intent intent = null;
			if(fromFlag == 0){ // 播放器来自系统本身的播放器
				intent= new Intent(ActivitySDCardFileExplorer.this, SystemPlayer.class);
			}else{ // 播放器来自于CMPlayer
				intent= new Intent(ActivitySDCardFileExplorer.this, CMPlayer.class);
			}
			Bundle bundle=new Bundle();
			bundle.putString("subtitlePath", "");
			intent.putExtras(bundle);
			setResult(SUBTITLE_FILE_PATH, intent);
			finish();
		}
	}

	void returnPreviousPath(){
		try {
			// At the root this finishes the activity, but execution still falls through to the
			// path check, which at the root only sets the same visibilities again.
			if (linear_prev.getVisibility() == View.GONE
					&& tv_quit.getVisibility() == View.VISIBLE) {
				Intent intent = null;
				if(fromFlag == 0){ // 播放器来自系统本身的播放器
					intent= new Intent(ActivitySDCardFileExplorer.this, SystemPlayer.class);
				}else{ // 播放器来自于CMPlayer
					intent= new Intent(ActivitySDCardFileExplorer.this, CMPlayer.class);
				}
				Bundle bundle=new Bundle();
				bundle.putString("subtitlePath", "");
				intent.putExtras(bundle);
				setResult(SUBTITLE_FILE_PATH, intent);
				finish();
			}

			// getCanonicalPath() may throw IOException and getParentFile() may give null; the catch
			// below swallows these and leaves the view as it was.
			if (!currentParent.getCanonicalPath().equals(File.separator)) {
				currentParent = currentParent.getParentFile();
				// An unreadable parent is shown as an empty list so the screen follows currentParent.
				File[] parentFiles = currentParent.listFiles();
				currentFiles = findSubtileFiles(parentFiles == null ? new File[0] : parentFiles);
				int index = 0;
				if (array_index != null && array_index.size() > 0) {
					index = array_index.get(array_index.size() - 1);
					array_index.remove(array_index.size() - 1);
				}
				inflateListView(currentFiles, index);
				// Once back at the root the "previous" bar is hidden and the quit label shown, so
				// the next back press leaves the activity.
				if (currentParent.getCanonicalPath().equals(File.separator)) {
					linear_prev.setVisibility(View.GONE);
					tv_quit.setVisibility(View.VISIBLE);
				}
			} else {
				linear_prev.setVisibility(View.GONE);
				tv_quit.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

		} 
	}
}
