package com.talrolio.android.nil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.multiplewindow.MultipleWindowListActivity;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Binds each ListItem to a media row (amedialist) or a file/folder row (afilelist), chosen by
 * isMedia, and keeps a path-keyed selection set.
 */
public class ListAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every adapter: calling setChangedListener on one instance
	 * replaces it for all.
	 */
	static ScanFileActivity.CheckChangedListener mCheckChangedListener = null;
	public AdapterView.OnItemClickListener listClick;
	String currentPath = "";
	Context context;
	/**
	 * Handles folder-row check boxes, whose tag is the path string. Checking adds the path to
	 * MediaLibrary.mediaPath unless it is encrypted, already present, or compareDirectory is true.
	 * Unchecking deletes it only if present.
	 */
	CompoundButton.OnCheckedChangeListener checklistener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getTag() != null) {
				// Fires before mediaPath changes, so the listener sees the state before this
				// check.
				if (mCheckChangedListener != null) {
					mCheckChangedListener.onChanged(isChecked);
				}
				String path = "" + buttonView.getTag().toString();
				if (isChecked) {
					if (MediaLibrary.mediaPath == null) {
						MediaLibrary.mediaPath = new HashMap<String, Boolean>();
					}
					if (!MediaLibrary.encryptMap.containsKey(path)
							&& !MediaLibrary.mediaPath.containsKey(path)) {
						if (MediaLibrary
								.compareDirectory(new File(path))) {
						} else {
							MediaLibrary.mediaPath.put(path, true);
						}
					}
				} else {
					if (MediaLibrary.mediaPath != null
							&& MediaLibrary.mediaPath.containsKey(path)) {
						MediaLibrary.delete(new File(path));
					}
				}
			}
		}
	};

	public void setCurrentPath(String path) {
		this.currentPath = path;
	}

	public void setChangedListener(ScanFileActivity.CheckChangedListener l) {
		mCheckChangedListener = l;
	}

	public ListAdapter(Context c) {
		context = c;
	}

	ArrayList<ListItem> list = new ArrayList<ListItem>();

	/**
	 * Copies the entries and keeps its own list. A null argument leaves it empty. Selection is
	 * cleared so stale paths do not survive a reload.
	 */
	public void setList(ArrayList<ListItem> l) {
		if (list != null) {
			list.clear();
		}
		if (l != null) {
			list.addAll(l);
		}
		selectedMaps.clear();
	}

	public String getCurrentPath() {
		// Uses the first item's pPath, which getView sets. Before any row is bound it is the
		// initial "".
		return list != null && list.size() > 0 ? list.get(0).pPath : null;
	}

	boolean needSelected = false;

	public void needSelected(boolean need) {
		needSelected = need;
	}

	HashMap<String, Object> selectedMaps = new HashMap<String, Object>();

	/**
	 * Returns a new list in HashMap order, which is unspecified.
	 */
	public ArrayList<String> getSelectedItems() {
		ArrayList<String> l = new ArrayList<String>();
		if (selectedMaps != null) {
			Set<String> ss = selectedMaps.keySet();
			Iterator<?> i = ss.iterator();
			while (i.hasNext()) {
				String path = (String) i.next();
				l.add(path);
			}
		}
		return l;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Always null and 0. Rows are found through getCurrentItem or the view tags instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void selectItem(String path) {
		// Only key presence matters; values are always null.
		selectedMaps.put(path, null);
	}

	int position = -1;

	public void setSelectPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

	public int getSelectPosition() {
		return position;
	}

	public ListItem getCurrentItem() {
		return position >= 0 && position < list.size() ? list.get(position)
				: null;
	}

	/**
	 * Positions past the end get an empty placeholder view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return position >= list.size() ? new View(context) : getView(
				list.get(position), context, position);
	}

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Runs before selectedMaps is updated, so getSelectedItems still returns the previous
			// selection here.
			if (mOnVideoCheckedListener != null) {
				mOnVideoCheckedListener.onChanged();
			}
			Object o = buttonView.getTag();
			if (o != null && o instanceof ListItem) {
				ListItem item = (ListItem) o;
				String path = item.path;
				if (isChecked) {
					selectedMaps.put(path, null);
				} else {
					selectedMaps.remove(path);
				}
			}
		}
	};
	/**
	 * Any message just redraws. It is created on the constructing thread's Looper.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	MultipleWindowListActivity.OnVideoCheckedListener mOnVideoCheckedListener = null;

	public View getView(ListItem listItem, Context context, final int position) {
		View mMainView = null;
		{
			// Always 0, so a new row is inflated on every call and convertView is never reused.
			int isVideo = 0;
			File f = new File(listItem.path);
			// Side effect: fills pPath, which getCurrentPath reads.
			listItem.pPath = f.getParent();
			if (listItem.isMedia) {
				if (isVideo == 0) {
					LayoutInflater inflater = LayoutInflater.from(context);
					mMainView = inflater.inflate(R.layout.amedialist, null);
				}
				FrameLayout videoImg = (FrameLayout) mMainView
						.findViewById(R.id.FrameLayout02);
				mMainView.setTag(listItem.path + ";" + listItem.type);
				long totaltime = 0, currentTime = 0;
				ImageView ivdefault = (ImageView) mMainView
						.findViewById(R.id.ImageView03);
				if (ivdefault != null) {
					int barHeight = 0;
					Drawable drawable1 = ivdefault.getDrawable();
					int width = (int) context.getResources().getDimension(
							R.dimen.video_list_thumbWidth);
					int height = (int) context.getResources().getDimension(
							R.dimen.video_list_thumbHeight);
					int playTimeWidth = (int) context.getResources()
							.getDimension(R.dimen.video_list_playtime_Width);
					if (drawable1 != null) {
						// Bar height follows the default image's height. Width is playTimeWidth
						// times the played fraction: 200 px with 30 of 120 gives 50 px.
						barHeight = drawable1.getIntrinsicHeight();
						ivdefault.setLayoutParams(new FrameLayout.LayoutParams(
								playTimeWidth, barHeight));
					}
					ImageView ivplaytime = (ImageView) mMainView
							.findViewById(R.id.ivplaytime);
					float present = 0;
					if (MediaLibrary.mediaPlayTimeMap != null
							&& MediaLibrary.mediaPlayTimeMap
									.containsKey(listItem.path)) {
						totaltime = MediaLibrary.mediaPlayTimeMap
								.get(listItem.path).totalTime;
						currentTime = MediaLibrary.mediaPlayTimeMap
								.get(listItem.path).startTime;
						present = (float) MediaLibrary.mediaPlayTimeMap
								.get(listItem.path).startTime
								/ (float) totaltime;
					}
					ivplaytime.setLayoutParams(new FrameLayout.LayoutParams(
							(int) (playTimeWidth * present), barHeight));
					TextView tvmname = (TextView) mMainView
							.findViewById(R.id.tvname);
					tvmname.setText(listItem.name);
					TextView tvinfo = (TextView) mMainView
							.findViewById(R.id.tvinfo);
					StringBuffer s = new StringBuffer();
					if (MediaLibrary.mediaHashMap != null
							&& MediaLibrary.mediaHashMap
									.containsKey(listItem.path)) {
						MediaLibrary.MediaItem item = MediaLibrary.mediaHashMap
								.get(listItem.path);
						s.append(MainActivity.formatTime(currentTime) + "/");
						if (totaltime != 0) {
							s.append(MainActivity.formatTime(totaltime) + "  ");
						} else {
							// Falls back to the library's full length when no play record exists.
							totaltime = item.videoFullTime;
							s.append(MainActivity.formatTime(totaltime) + "  ");
						}
						if (item.fileFormat != null) {
							s.append(MainActivity
									.formatFileSize(item.fileSize) + "  ");
						}
						if (item.resolution != null) {
							s.append(item.resolution);
						}
						// Second tag, keyed by the layout id: "soundTrack\nsubtitle\nhasSubTitle".
						mMainView
								.setTag(R.layout.amedialist,
										item.soundTrackSelectedIndex + "\n"
												+ item.subtitleSelectedIndex
												+ "\n" + item.hasSubTitle);
					} else {
						s.append(MainActivity.formatFileSize(f.length()));
						if (totaltime != 0) {
							s.append("  " + MainActivity.formatTime(totaltime));
						}
					}
					tvinfo.setText(s);
					ImageView imgthumb = (ImageView) mMainView
							.findViewById(R.id.image_thumb);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							width, height);
					imgthumb.setLayoutParams(layoutParams);
					Bitmap newbmp = null;
					boolean isMusic = false;
					if (listItem.path != null
							&& MediaLibrary.checkIsMusic(listItem.path)) {
						isMusic = true;
						videoImg.setVisibility(View.VISIBLE);
					} else {
						videoImg.setVisibility(View.VISIBLE);
					}
					if (Setting.createThumb) {
						newbmp = GridAdapter.getBitmapByPath(
								MediaLibrary.getThumbPath(listItem.path),
								isMusic, mHandler);
						// No thumbnail was found, so retry with the "/mnt" prefix toggled:
						// "/mnt/sdcard/a.mp4" becomes "/sdcard/a.mp4", and "/sdcard/a.mp4" becomes
						// "/mnt/sdcard/a.mp4".
						if (!isMusic && newbmp == GridAdapter.normalBg) {
							String path2;
							if (listItem.path.startsWith("/mnt")) {
								path2 = (listItem.path.replaceFirst("/mnt", ""));
							} else {
								path2 = ("/mnt" + listItem.path);
							}
							newbmp = GridAdapter.getBitmapByPath(
									MediaLibrary.getThumbPath(path2), isMusic,
									mHandler);
						}
						if (newbmp != null) {
							imgthumb.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							newbmp = MediaLibrary.getThumbPathFromLocal(
									listItem.path, context);
						}
						// Music always uses album art, replacing any thumbnail loaded above.
						if (isMusic) {
							newbmp = Global.createAlbumArt(listItem.path);
						}
						newbmp = Global
								.getRoundedCornerBitmap(
										newbmp,
										context.getResources()
												.getInteger(
														R.integer.video_list_corner));
					}
					// Placeholder whenever no bitmap was produced, including when createThumb is
					// off.
					if (newbmp == null) {
						if (isMusic) {
							newbmp = GridAdapter.musicBg;
						} else {
							newbmp = GridAdapter.normalBg;
						}
					}
					imgthumb.setImageBitmap(newbmp);
					CheckBox checkBox = (CheckBox) mMainView
							.findViewById(R.id.check_box_media);
					checkBox.setTag(listItem);
					checkBox.setFocusable(false);
					if (needSelected) {
						checkBox.setVisibility(View.VISIBLE);
						if (selectedMaps.containsKey(listItem.path)) {
							checkBox.setChecked(true);
						} else
							checkBox.setChecked(false);
						// Attached after setChecked, so restoring the state does not call back.
						checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
					} else {
						checkBox.setVisibility(View.GONE);
					}
				}
			} else {
				if (isVideo == 0) {
					LayoutInflater inflater = LayoutInflater.from(context);
					mMainView = inflater.inflate(R.layout.afilelist, null);
				}
				mMainView.setTag(listItem.path + ";" + listItem.type);
				TextView tvnName = (TextView) mMainView
						.findViewById(R.id.tvfname);
				tvnName.setText(listItem.name);
				TextView tvnsize = (TextView) mMainView
						.findViewById(R.id.tvfsize);
				ImageView ivIcon = (ImageView) mMainView
						.findViewById(R.id.imgvthumbnail);
				CheckBox mediaFileCheck = (CheckBox) mMainView
						.findViewById(R.id.media_file_check);
				ImageView encyptImg = (ImageView) mMainView
						.findViewById(R.id.file_encrypt);
				if (MediaLibrary.encryptMap.containsKey(listItem.path)) {
					encyptImg.setVisibility(View.VISIBLE);
					mediaFileCheck.setVisibility(View.INVISIBLE);
				} else {
					encyptImg.setVisibility(View.GONE);
					mediaFileCheck.setVisibility(View.VISIBLE);
				}
				mMainView.findViewById(R.id.llnormal).setTag(
						mMainView.getTag());
				mMainView.findViewById(R.id.llnormal).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// listClick must be set before rows are clicked. The parent is
								// passed as null and the id as 0.
								listClick.onItemClick(null, v, position, 0);
							}
						});
				mediaFileCheck.setTag(listItem.path);
				// Checked when the path or its directory is in the library and it is not
				// encrypted. A null mediaPath leaves the box unchecked.
				if (MediaLibrary.mediaPath != null
						&& (MediaLibrary.mediaPath
								.containsKey(listItem.path) || MediaLibrary
								.compareDirectory(new File(listItem.path)))
						&& !MediaLibrary.encryptMap.containsKey(listItem.path)) {
					mediaFileCheck.setChecked(true);
				} else {
					mediaFileCheck.setChecked(false);
				}
				// The listener is attached after setChecked, and each row is freshly inflated, so
				// binding never fires it.
				if (checklistener != null) {
					mediaFileCheck.setOnCheckedChangeListener(checklistener);
				}
				// Only type 1 rows get a check box. This overrides the visibility set by the
				// encryption check.
				if (listItem.type != 1) {
					mediaFileCheck.setVisibility(View.INVISIBLE);
				}
				// Types 3 and 4 show the file size. Others show the modification date (%tD,
				// MM/dd/yy).
				if (listItem.type == 3 || listItem.type == 4) {
					ivIcon.setBackgroundResource(R.drawable.file1png);
					tvnsize.setText(MainActivity.formatFileSize(f.length()));
				} else {
					tvnsize.setText(String.format("%tD", f.lastModified()));
				}
			}
		}
		return mMainView;
	}

	public static class ListItem {
		public ListItem(String n, String p, boolean b, int t) {
			this.name = n;
			this.path = p;
			this.isMedia = b;
			this.type = t;
		}

		int type;
		boolean isMedia;
		String name;
		String path;
		String pPath = "";
	}

	public void setOnVideoCheckedListener(
			MultipleWindowListActivity.OnVideoCheckedListener l) {
		mOnVideoCheckedListener = l;
	}
}
