package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrolio.android.nil.ListAdapter.ListItem;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.MediaLibrary.MediaItem;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Search screen: typing filters library or scan results by file name, and the search button
 * rescans external storage.
 */
public class ActivitySearch extends BaseActivity {

	ListAdapter mListAdapter = null;

	ProgressBar loading = null;

	ArrayList<ListItem> mDataList = new ArrayList<ListItem>();

	/**
	 * Set as a side effect of getStorageCardRemainingSize and null before its first call.
	 */
	public static String Root_Path = null;

	ImageView back = null;

	Animation entranceAnim;
	
	RelativeLayout searchLayout,searchBgLayout ;
	LinearLayout searchHeadLayout;

	EditText searchContent;
	ImageView searchStart;
	ListView searchList;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Global.setBackground(searchBgLayout,newConfig.orientation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MediaLibrary.mediaHashMap == null) {
			finish();
		}
		setContentView(R.layout.layout_search);
		searchContent = (EditText) findViewById(R.id.search_input);
		searchStart = (ImageView) findViewById(R.id.search_start);
		searchList = (ListView) findViewById(R.id.search_list);
		searchHeadLayout = (LinearLayout) findViewById(R.id.search_headlayout);
		loading = (ProgressBar) findViewById(R.id.loading);
		searchStart.setOnClickListener(mOnClickListener);
		searchList.setFastScrollEnabled(true);
		searchList.setOnCreateContextMenuListener(mOnCreateContextMenuListener);

		searchContent.addTextChangedListener(mTextWatcher);

		mListAdapter = new ListAdapter(this);
		// The empty query matches every library entry, so the full library shows first.
		mListAdapter.setList(getDataList(""));
		searchList.setAdapter(mListAdapter);
		searchList.setOnItemClickListener(mOnItemClickListener);
		
		
		searchLayout = (RelativeLayout) this.findViewById(R.id.search_bg);
		// Zero means no custom color was chosen, so the resource color is used.
		if (Global.backgroundColor == 0) {
			searchLayout.setBackgroundColor(getResources()
					.getColor(R.color.mobo_bg_color));
		} else {
			searchLayout.setBackgroundColor(Global.backgroundColor);
		}
		
		searchBgLayout = (RelativeLayout)findViewById(R.id.search_bg_layout);
		Global.setBackground(searchBgLayout,getResources().getConfiguration().orientation);
		
		entranceAnim = new AlphaAnimation(0.0f, 1.0f);
		entranceAnim.setDuration(700);
		searchHeadLayout.startAnimation(entranceAnim);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Builds rows from library keys containing '/'. The name kept includes the leading slash, e.g.
	 * "/sdcard/a.mp4" gives "/a.mp4", so "/" matches every entry. Matching is case-sensitive and a
	 * null query counts as empty, which matches all.
	 */
	private ArrayList<ListItem> getDataList(String content) {
		ArrayList<ListItem> mList = new ArrayList<ListItem>();
		if (MediaLibrary.mediaHashMap != null) {
			if (content == null) {
				content = "";
			}
			Set<String> keySet = MediaLibrary.mediaHashMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					String tempPath = iterator.next();
					if (tempPath != null && !"".equals(tempPath)
							&& tempPath.contains("/")) {
						String fileName = tempPath.substring(tempPath
								.lastIndexOf("/"));
						if (fileName.contains(content) || "".equals(fileName)) {
							MediaItem temp = MediaLibrary.mediaHashMap
									.get(tempPath);
							ListItem item = new ListItem(temp.fileName,
									temp.filefullpath, true, 2);
							mList.add(item);
						}
					}
				}
			}
		}
		return mList;
	}

	View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Only the part of the row tag before the first ';' is passed on as video_info.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info != null) {
				View view = info.targetView;
				if (view != null) {
					Object obj = view.getTag();
					if (obj != null) {
						String content = obj.toString();
						String videoInfo = content;
						if (content.contains(";")) {
							videoInfo = content.substring(0,
									content.indexOf(";"));
						}
						Intent intent = new Intent(ActivitySearch.this,
								ActivityVideoInfo.class);
						intent.putExtra("video_info", videoInfo);
						startActivity(intent);
					}
				}
			}
		}

	};

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = searchContent.getText();
			String content = "";
			if (editable != null) {
				content = editable.toString();
			}
			// With no scan results, the library is filtered again; otherwise the last scan result
			// is. The whole current text is used, not only the changed range.
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			synchronized (mDataList) {
				if (mDataList == null || mDataList.size() == 0) {
					tempList = getDataList(content);
					mListAdapter.setList(tempList);
					mListAdapter.notifyDataSetChanged();
					return;
				}
				for (int i = 0; i < mDataList.size(); i++) {
					ListItem tempItem = mDataList.get(i);
					String fileName = tempItem.name;
					if (fileName != null && fileName.contains(content)) {
						tempList.add(tempItem);
					}
				}
			}
			mListAdapter.setList(tempList);
			mListAdapter.notifyDataSetChanged();
		}

	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg1.getTag() != null) {
				// The tag is split at ';' and the path is the first field; a tag without ';'
				// yields the whole string.
				String[] info = arg1.getTag().toString().split(";");
				// The index is reset before the play list is rebuilt around this path.
				Global.currentIndex = -1;
				Global.initVideoList(info[0], ActivitySearch.this);
				// Paths known to the library play as their MediaItem; others play by bare path.
				if (MediaLibrary.mediaHashMap != null
						&& MediaLibrary.mediaHashMap.containsKey(info[0])) {
					MediaItem playitem = MediaLibrary.mediaHashMap
							.get(info[0]);
					MainActivity.startPlay(playitem, ActivitySearch.this, 0, null);
				} else {
					MainActivity.startPlay(info[0], ActivitySearch.this, "");
				}
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Editable mEditable = searchContent.getText();
			String content = "";
			if (mEditable != null) {
				content = mEditable.toString();
			}
			getLocalList(content);
		}
	};

	private void getLocalList(final String content) {
		// A negative result means no mounted storage, so no scan is started.
		if (getStorageCardRemainingSize() < 0) {
			Toast.makeText(this, getString(R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
		} else {
			if (Root_Path != null) {
				File file = new File(Root_Path);
				if (file != null && file.exists() && file.isDirectory()) {
					// The list is cleared before the worker starts and is shown only when
					// REFRUSH_LIST reaches the handler.
					synchronized (mDataList) { mDataList.clear(); }
					loading.setVisibility(View.VISIBLE);
					new Thread() {
						public void run() {
							getList(file, content);
							mHandler.sendEmptyMessage(REFRUSH_LIST);
						};
					}.start();
				}
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRUSH_LIST:
				loading.setVisibility(View.GONE);
				synchronized (mDataList) {
					mListAdapter.setList(new ArrayList<ListItem>(mDataList));
				}
				mListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Depth-first walk that skips, without descending, any directory listed in encryptMap or
	 * passing hasBeenEncypted. Media files whose name contains the query are appended to
	 * mDataList; an empty query adds every media file.
	 */
	private void getList(File file, String content) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			String filePath = file.getPath();
			if (!MediaLibrary.encryptMap.containsKey(filePath)
					&& !MediaLibrary.hasBeenEncypted(filePath)) {
				File[] childrenFiles = file.listFiles();
				if (childrenFiles == null || childrenFiles.length <= 0) {
					return;
				}
				for (int i = 0; i < childrenFiles.length; i++) {
					getList(childrenFiles[i], content);
				}
				return;
			}
		} else if (file.isFile()) {
			if (MediaLibrary.checkIsMedia(file)) {
				String fileName = file.getName();
				if (fileName != null && fileName.contains(content)) {
					ListItem listItem = new ListItem(fileName, file.getPath(),
							true, 2);
					synchronized (mDataList) { mDataList.add(listItem); }
				}
			}
			return;
		}

	}

	/**
	 * Returns 1 when storage is mounted read-write or read-only, -1 otherwise. Root_Path is set on
	 * every call, whatever the state.
	 */
	public static int getStorageCardRemainingSize() {
		String status = Environment.getExternalStorageState();
		Root_Path = Environment.getExternalStorageDirectory().getPath();
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				|| status.equals(Environment.MEDIA_MOUNTED)) {
			return 1;
		}
		if (status.equals(Environment.MEDIA_REMOVED)) {
			return -1;
		}
		return -1;
	}

	public static final int REFRUSH_LIST = 1;

}
