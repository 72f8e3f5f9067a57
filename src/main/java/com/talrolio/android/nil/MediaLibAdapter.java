package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for the media library folder list. Rows are kept unique by path, and getItem and
 * getItemId carry no data, so callers read rows through getCurrnetItem.
 */
public class MediaLibAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	static Context context = null;
	ArrayList<MediaLibItem> dataList = new ArrayList<MediaLibItem>();
	
	int selectedIndex=0;
	
	MyComparator mMyComparator = null;
	TextView tv1, tv2 , tv3 , tv4;
	ImageView arrowImg;
	int position = -1;
	String detail="";
	
	public MediaLibAdapter(Context con) {
		context = con;
		mMyComparator = new MyComparator();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list leaves the current rows in place. Otherwise the rows are replaced, and when two
	 * items share a path, only the first is kept.
	 */
	public void setData(ArrayList<MediaLibItem> tempList) {
		if (tempList != null) {
			dataList.clear();
			ArrayList<MediaLibItem> list = new ArrayList<MediaLibItem>();
			list.addAll(tempList);
			for (int i = 0; i < list.size(); i++) {
				if (!hasContained(list.get(i)))
					dataList.add(list.get(i));
			}
		}
	}

	/**
	 * 检测是否已包含此队列，路径相等则表示包括
	 * 
	 * @param tempItem
	 * @return
	 */
	boolean hasContained(MediaLibItem tempItem) {
		// An item with a null path never counts as contained, so every such item is added.
		if (tempItem == null || tempItem.path == null) {
			return false;
		}
		String tmpTitle = tempItem.path;
		MediaLibItem item;
		String title;
		for (int i = 0; i < dataList.size(); i++) {
			item = dataList.get(i);
			// Appending "" turns a stored null path into the text "null", so the equals call never
			// sees null.
			title = item.path + "";
			if (tmpTitle.equals(title))
				return true;
		}
		return false;
	}

	/**
	 * 检测是否有数据
	 * 
	 * @return
	 */
	public boolean hasData() {
		return !(dataList == null || dataList.size() == 0);
	}
	public void setSelectIndex(int index){
		selectedIndex=index;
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
	
	/**
	 * Changing the selection redraws every row.
	 */
	public void setSelectPosition(int position){
		this.position=position;
		notifyDataSetChanged();
	}
	public int getSelectPosition(){
		return position;
	}
	/**
	 * Returns null when nothing is selected (position -1) or when the position is outside the
	 * current rows.
	 */
	public MediaLibItem getCurrnetItem(){
		if (position >= 0 && position < dataList.size()) {
			return dataList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.media_dir_adapter, null);
		if (index < dataList.size() && dataList != null) {
			tv1 = (TextView) convertView.findViewById(R.id.media_file_tv1);
			tv2 = (TextView) convertView.findViewById(R.id.media_file_tv2);
			tv3 = (TextView) convertView.findViewById(R.id.media_file_tv3);
			tv4 = (TextView) convertView.findViewById(R.id.media_file_tv4);
			MediaLibItem tempItem = dataList.get(index);
			// The row tag is the folder path followed by ";1".
			convertView.setTag(tempItem.path+";1");
			tv1.setText(tempItem.name + "");
			tv2.setText(tempItem.path + "");
			detail="";
			// Video count is all counted children minus audio. For example, 7 children with 3
			// audio gives 4 videos.
			int videoCount = tempItem.childrenCount - tempItem.musicCount;
			// Chinese locales take the unit text from resources with no plural form. Other locales
			// get English text with singular and plural, such as "2 videos  1 audio".
			if (Locale.getDefault().getLanguage().contains("zh")) {
				if (videoCount <= 0) {
				} else {
					detail = videoCount
							+ context.getResources().getString(
									R.string.video_unit);
				}
				if (tempItem.musicCount <= 0) {
				} else {
					if (!detail.equals("")) {
						detail += "  "
								+ tempItem.musicCount
								+ context.getResources().getString(
										R.string.audio_unit);
					} else {
						detail = tempItem.musicCount
								+ context.getResources().getString(
										R.string.audio_unit);
					}

				}
			} else {
				if (videoCount <= 0) {
				} else {
					if (videoCount > 1)
						detail = videoCount + " videos";
					else
						detail=videoCount+" video";
				}
				if (tempItem.musicCount <= 0) {
				} else {
					// The two-space separator is added only when a video part comes before the
					// audio part.
					if (!detail.equals("")) {
						detail += "  ";
					}
					if (tempItem.musicCount > 1) {
						detail += tempItem.musicCount + " audios";

					} else {
						detail += tempItem.musicCount + " audio";

					}
				}
			}
			tv3.setText(detail);
			tv4.setText(tempItem.types + "");

		}
		return convertView;
	};

	/**
	 * 队列数据类
	 * 
	 */
	public static class MediaLibItem {
		String path="";
		String name="";
		String totalDuration="";
		String totalSize="";
		String types="";
		HashSet<String> typeList = new HashSet<String>();
		ArrayList<Bitmap> thumbList = new ArrayList<Bitmap>();
		int musicCount;
		int childrenCount;
		boolean hasInited = false;
		boolean isAllVideo = false;
		public static final String ALLVIDEO = "ALLVIDEO";



		/**
		 * The path must contain "/". The name is the text after the last "/", and it is set before
		 * the directory checks, so a folder that is missing or unreadable still gets a name and
		 * path but no counts.
		 */
		public void init(String path) {
			if (path == null || "".equals(path) || !path.contains("/")) {
				return;
			}
			name=path.substring(path.lastIndexOf("/")+1);
			this.path=path;
			File file = new File(path);
			if(!file.exists() || !file.isDirectory()){
				return;
			}
			File[] tempFiles = file.listFiles();
			if (tempFiles == null)
				return;
			typeList.clear();
			thumbList.clear();
			musicCount=0;
			childrenCount=0;
			long duration=0,size=0;
			types="";
		 	if (MediaLibrary.mediaHashMap != null) {
				Set<String> keySets = MediaLibrary.mediaHashMap
						.keySet();
				Iterator<String> iterator = keySets.iterator();
				if (iterator != null) {
					try {
						String childPath;
						MediaLibrary.MediaItem mediaItem;
						HashMap<String, String> existedMediaMap = new HashMap<String, String>();
						String fileInfo = null;
						while (iterator.hasNext()) {
							childPath = iterator.next();
							// A folder under /mnt also collects entries stored without the /mnt
							// prefix, and the reverse. For example, /mnt/sdcard/Movies matches
							// /sdcard/Movies/a.mp4.
							if (path.startsWith("/mnt")) {
								if (!childPath.startsWith(path + File.separator)
										&& !childPath
												.startsWith(path.replace("/mnt",
														"")
														+ File.separator)) {
									continue;
								}
							} else {
								if (!childPath.startsWith(path + File.separator)
										&& !childPath.startsWith("/mnt" + path
												+ File.separator)) {
									continue;
								}
							}
							mediaItem = MediaLibrary.mediaHashMap
									.get(childPath);
							
							//判断媒体文件是否真实存在
							if (mediaItem == null
									|| !new File(childPath).exists()) {
								// Removing through the iterator keeps the loop valid. This also
								// drops the stale entry from the shared MediaLibrary.mediaHashMap.
								iterator.remove();
								continue;
							}
							// The key joins size, file name and modification time, so a copy
							// reached by another path is counted once.
							fileInfo = mediaItem.fileSize
									+ mediaItem.fileName
									+ mediaItem.lastModifyTime;

							// 相同大小、文件名称、上次修改时间的文件可能为同一媒体文件，忽略重复的文件(可能为软连接)
							if (existedMediaMap.containsKey(fileInfo)) {
								continue;
							}
							existedMediaMap.put(fileInfo, null);
							if (childPath.contains(".")) {
								typeList.add(childPath.substring(childPath
										.lastIndexOf(".") + 1));
							}
							++childrenCount;
							if (MediaLibrary.checkIsMusic(childPath)) {
								++musicCount;
							}
								if (mediaItem != null) {
									size += mediaItem.fileSize;
									duration += mediaItem.videoFullTime;
								}
						}
						// The totals are set only when the whole scan finishes without an
						// exception.
						totalDuration=MainActivity.formatTime(duration);
						totalSize=MainActivity.formatFileSize(size);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(typeList.size()>0){
						Object[] tempList=typeList.toArray();
						// Each type is followed by a comma, for example "mp4,mkv,". The order
						// follows HashSet iteration and is not fixed.
						for(int i=0;i<tempList.length;i++)
							types+=tempList[i]+",";
							
					}
				}}
		}
	}
	/**
	 * Orders items by name, ignoring case. A null item compares equal to anything.
	 */
	public static class MyComparator implements Comparator<MediaLibItem>{
		@Override
		public int compare(MediaLibItem object1, MediaLibItem object2) {
			int c=0;
			if(object1!=null&&object2!=null){
				String name1="";
				String name2="";
				name1=object1.name+"";
				name2=object2.name+"";
				c = name1.compareToIgnoreCase(name2);	
			}

			return c;
		}
	}
}
