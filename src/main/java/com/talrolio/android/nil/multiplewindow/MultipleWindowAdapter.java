package com.talrolio.android.nil.multiplewindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lists folder entries and caches each folder's list by parent path. This keeps isSelected flags
 * across navigation and lets getSelected gather them all.
 */
public class MultipleWindowAdapter extends BaseAdapter {

	HashMap<String, ArrayList<FileData>> fileMap = new HashMap<String, ArrayList<FileData>>();
	ArrayList<FileData> currentList = new ArrayList<FileData>();
	LayoutInflater inflater = null;
	MultipleWindowListActivity.OnVideoCheckedListener mOnVideoCheckedListener = null;

	public MultipleWindowAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A cached list for parentPath wins over childrenList. A null or empty parentPath skips the
	 * lookup, so the previous list stays current unless it is null. currentList is never left
	 * null.
	 */
	public void setData(String parentPath,ArrayList<FileData> childrenList) {
		if(parentPath != null && !"".equals(parentPath)){
			currentList = fileMap.get(parentPath);
		}
		if(currentList == null){
			currentList = childrenList;
			if(childrenList != null){
				fileMap.put(parentPath, childrenList);
			}
		}
		if(currentList == null){
			currentList = new ArrayList<FileData>();
		}
	}
	
	/**
	 * Collects selected entries from every cached folder. The order follows HashMap iteration, not
	 * browsing order.
	 */
	public ArrayList<FileData> getSelected(){
		ArrayList<FileData> resultList = new ArrayList<FileData>();
		ArrayList<FileData> tempList = new ArrayList<FileData>();
		Iterator<String> iterator = fileMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			tempList = fileMap.get(key);
			for (int i = 0; i < tempList.size(); i++) {
				FileData tempData = tempList.get(i);
				if(tempData.isSelected){
					resultList.add(tempData);
				}
			}
		}
		return resultList;
	}
	
	public void setOnVideoCheckedListener(MultipleWindowListActivity.OnVideoCheckedListener listener){
		mOnVideoCheckedListener = listener;
	}

	@Override
	public int getCount() {
		return currentList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated on every call and convertView is not reused, so the tag and listener
		// are set anew each time.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.multiple_window_adapter, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.multiple_image_view);
		TextView name = (TextView) layout.findViewById(R.id.multiple_name);
		TextView lastModify = (TextView) layout
				.findViewById(R.id.multiple_last_modify);
		CheckBox checked = (CheckBox) layout.findViewById(R.id.multiple_check);
		FileData fileData = currentList.get(position);
		checked.setVisibility(View.GONE);
		// file types: 0 folder, 1 video, 2 back entry
		if (fileData.fileType == 0) {
			imageView.setBackgroundResource(R.drawable.file);
			lastModify.setText(fileData.lastModify);
		} else if (fileData.fileType == 1) {
			imageView.setBackgroundResource(R.drawable.mobo_video_default);
			lastModify.setText(fileData.fileSize);
			checked.setVisibility(View.VISIBLE);
		} else if (fileData.fileType == 2) {
			imageView.setBackgroundResource(R.drawable.file1png);
			lastModify.setText(fileData.lastModify);
		}
		name.setText(fileData.fileName);
		checked.setFocusable(false);
		// setChecked runs before the listener is attached, so binding a row never fires
		// onCheckedChanged.
		checked.setChecked(fileData.isSelected);
		// The tag holds the row position, which maps the checkbox back into currentList.
		checked.setTag(position);
		checked.setOnCheckedChangeListener(mOnCheckedChangeListener);
		layout.setTag(fileData);
		return layout;
	}

	CheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The listener is told before isSelected is updated, so it still sees the previous
			// selection.
			if(mOnVideoCheckedListener != null){
				mOnVideoCheckedListener.onChanged();
			}
			Object obj = buttonView.getTag();
			if (null != obj && obj instanceof Integer) {
				int index = Integer.parseInt(obj.toString());
				// Positions beyond the current list are ignored.
				if (index < currentList.size()) {
					currentList.get(index).isSelected = isChecked;
				}
			}
		}
	};
	
}
