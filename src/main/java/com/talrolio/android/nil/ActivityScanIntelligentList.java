package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dialog-sized list of the directories held as keys in MediaLibrary.mediaPath; each row's checkbox
 * decides whether its directory stays in that map when OK starts the scan.
 */
public class ActivityScanIntelligentList extends BaseActivity {

	ImageButton butClose = null;
	TextView notify = null;
	ListView mediaList = null;
	Button butScan, butCancel;
	ScanListAdapter scanListAdapter = null;
	/**
	 * Parallel to dataList by index; it starts all true because every row comes from a key of
	 * mediaPath.
	 */
	boolean[] checkedArray = null;
	ArrayList<String> dataList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_list_scan_intelligent);
		Window window = getWindow();
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_bar);
		// 获得布局宽高
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		ViewGroup.LayoutParams layout = this.getWindow().getAttributes();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {						
			layout.height = (int) (d.getHeight() * 0.9);
			layout.width = (int) (d.getWidth() * 0.9);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.height = (int) (d.getHeight() * 0.9);
			layout.width = (int) (d.getWidth() * 0.9);
		}
		butClose = (ImageButton) window.findViewById(R.id.but_close);
		butClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		notify = (TextView) findViewById(R.id.scan_list_title);
		mediaList = (ListView) findViewById(R.id.scan_list_view);
		butScan = (Button) findViewById(R.id.ok);
		butCancel = (Button) findViewById(R.id.cancel);
		butScan.setOnClickListener(clickListener);
		butCancel.setOnClickListener(clickListener);
		// The adapter copies the map's keys once, so unchecking a row removes it from the map but
		// keeps it in the list.
		scanListAdapter = new ScanListAdapter(this, MediaLibrary.mediaPath);
		mediaList.setAdapter(scanListAdapter);
		// A null or empty map gives an empty list, so scanning is disabled.
		if (MediaLibrary.mediaPath == null
				|| MediaLibrary.mediaPath.size() == 0) {
			notify.setText(getString(R.string.notify_media_directory_not_found));
			butScan.setEnabled(false);
		} else {
			notify.setText(getString(R.string.notify_media_directory_found));
		}

		mediaList.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			scanListAdapter.setItemState(arg2);
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		ViewGroup.LayoutParams layout = this.getWindow().getAttributes();
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {						
			layout.height = (int) (d.getHeight() * 0.9);
			layout.width = (int) (d.getWidth() * 0.9);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout.height = (int) (d.getHeight() * 0.9);
			layout.width = (int) (d.getWidth() * 0.9);
		}
		// Rotation swaps the display sides, so the 90% size is computed again and pushed to the
		// window; 1280x720 gives 1152x648.
		this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) layout);
	}
	
	android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ok) {
				// Without any selected directory, OK closes without RESULT_OK.
				if (MediaLibrary.mediaPath != null
						&& MediaLibrary.mediaPath.size() > 0) {
					MediaLibrary.seliFilelist(ActivityScanIntelligentList.this);
					setResult(RESULT_OK);
				}
				finish();
			} else if (id == R.id.cancel) {
				// Cancel empties the selection before seliFilelist, so that call sees no
				// directories.
				if (MediaLibrary.mediaPath != null) {
					MediaLibrary.mediaPath.clear();
				}
				MediaLibrary.seliFilelist(ActivityScanIntelligentList.this);
				finish();
			}
		}
	};

	class ScanListAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		Context mContext = null;

		/**
		 * Only the keys are copied and the Boolean values are ignored; row order follows HashMap
		 * iteration and is not fixed.
		 */
		public ScanListAdapter(Context con, HashMap<String, Boolean> map) {
			mContext = con;
			if (map != null && map.size() > 0) {
				Iterator<Map.Entry<String, Boolean>> iter = map.entrySet()
						.iterator();
				ArrayList<File> tempList = new ArrayList<File>();
				while (iter.hasNext()) {
					Map.Entry<String, Boolean> entry = iter.next();
					String key_path = entry.getKey();
					dataList.add(key_path);
				}
			}
			inflater = LayoutInflater.from(ActivityScanIntelligentList.this);
			checkedArray = new boolean[dataList.size()];
			for(int i=0;i<dataList.size();i++){
				checkedArray[i]=true;
			}
		}
		
		/**
		 * Toggles a row and adds or removes its path in the map. Out-of-range indexes are ignored,
		 * but the list is still refreshed.
		 */
		public void setItemState(int index){
			if(index<checkedArray.length){
				if(checkedArray[index]){
					checkedArray[index]=false;
					MediaLibrary.mediaPath.remove(dataList.get(index));
				}else{
					checkedArray[index]=true;
					MediaLibrary.mediaPath.put(dataList.get(index),true);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final int index = position;
			ViewObject mViewObject = null;
			if (convertView == null) {
				mViewObject = new ViewObject();
				convertView = inflater.inflate(
						R.layout.adapter_scan_list, null);
				mViewObject.path = (TextView) convertView
						.findViewById(R.id.scan_path);
				mViewObject.cb = (CheckBox) convertView
						.findViewById(R.id.scan_checkbox);
				mViewObject.title = (TextView) convertView
						.findViewById(R.id.scan_title);
				mViewObject.detail = (TextView) convertView
						.findViewById(R.id.scan_detail);
				mViewObject.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The path is read from the tag instead of a captured value, because a
						// recycled row view is rebound to other positions in getView.
						Object obj = buttonView.getTag();
						if(obj!=null){
							String path=obj.toString();
							int pos = dataList.indexOf(path);
							
							// A checked box whose path is already in the map does nothing, so
							// setChecked(true) during binding does not write to the map again.
							if (isChecked && !MediaLibrary.mediaPath.containsKey(path)) {
								checkedArray[pos]=true;
								MediaLibrary.mediaPath.put(path, true);
							}
							else if(!isChecked){
								MediaLibrary.mediaPath.remove(path);
								checkedArray[pos]=false;
							}
							
						}
						notifyDataSetChanged();
					}
				});
				// A focusable checkbox inside a row would take the touch focus and stop the
				// ListView item click from reaching onItemClick.
				mViewObject.cb.setFocusable(false);
				convertView.setTag(mViewObject);
			} else {
				mViewObject = (ViewObject) convertView.getTag();
			}
			String dirPath = ""
					+ dataList.get(position);
			mViewObject.cb.setTag(dirPath);
			// The map decides the box state and checkedArray is synced to it, so a recycled row
			// never keeps the previous row's check.
			if (MediaLibrary.mediaPath.containsKey(dirPath)) {
				mViewObject.cb.setChecked(true);
				checkedArray[position]=true;
			} else {
				mViewObject.cb.setChecked(false);
				checkedArray[position]=false;
			}
			
			
			File mediaFolder = new File(dataList.get(position));
			
			mViewObject.path.setText(dirPath);
			// Counts only direct children accepted by checkIsMedia; subfolders are not searched.
			int count = getMediaFileList(mediaFolder).size();
			float size = getMediaFileSize(getMediaFileList(mediaFolder));
			String formatStr = mContext.getResources().getString(
					R.string.media_file_count)
					+ count
					+ " "
					+ mContext.getResources().getString(
							R.string.media_file_sum_size)
					+ (int) size + "MB";
			mViewObject.detail.setText(formatStr);
			mViewObject.title.setText(mediaFolder.getName());
			return convertView;
		}

		class ViewObject {
			CheckBox cb;
			TextView title, detail;
			TextView path;
		}

	}

	public ArrayList<File> getMediaFileList(File mediaFolder) {
		File[] fileArray = mediaFolder.listFiles();
		ArrayList<File> fileList = new ArrayList<File>();
		if (fileArray != null) {
			for (int i = 0; i < fileArray.length; i++) {
				if (MediaLibrary.checkIsMedia(fileArray[i])) {
					fileList.add(fileArray[i]);
				}
			}
		}
		return fileList;
	}

	/**
	 * Sums sizes in MB. Integer division by 1024 runs first, e.g. 5,767,168 bytes gives 5632 and
	 * then 5.5; anything below 1 KB per file is dropped. Files that fail to open count as 0.
	 */
	public float getMediaFileSize(ArrayList<File> mediaFileList) {
		float sumSize = 0;
		for (int i = 0; i < mediaFileList.size(); i++) {
			try {
				FileInputStream fis = new FileInputStream(mediaFileList.get(i));
				sumSize += fis.available() / 1024 / 1024.0;
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sumSize;
	}

}
