package com.talrolio.android.nil.multiplewindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.ListAdapter;
import com.talrolio.android.nil.MyComparator;
import com.talrolio.android.nil.PagesView;
import com.talrolio.android.nil.Setting;
import com.talrolio.android.nil.entrance.OnScreenChangedListener;
import com.talrolio.android.nil.entrance.ScrollLayout;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MultipleWindowListActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout relative_prev = null;
	LinearLayout linear_prev = null;
	Button btnParent;
	File currentParent;
	File[] currentFiles;
	TextView tvpath;
	TextView tv_quit = null;
	ImageView layoutBg = null;
	RelativeLayout mainLayout = null;
	LinearLayout headerLayout = null;
	ImageView returnBut = null;
	TextView playBut = null;
	ListView lvFiles;
	ArrayList<Integer> array_index = new ArrayList<Integer>();
	Animation aiBottomToolbarShow = null;
	Animation aiBottomToolbarHide;
	MultipleWindowAdapter mMultipleWindowAdapter = null;
	ScrollLayout mScrollLayout = null;
	ListView existedList = null;
	TextView noMediaNotiryText = null;
	ListAdapter mListAdapter = null;
	PagesView mPagesView = null;
	int screenIndex = 0;
	DisplayMetrics dm = null;
	public static int SUBTITLE_FILE_PATH = 0;
	int fromFlag = -1;
	boolean needShow = true;
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	final int dialog_notify = 1;
	Dialog notifyDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromFlag = this.getIntent().getIntExtra("from_activity", -1);
		// The setting defaults to true. A stored value that is not a Boolean keeps needShow at
		// true.
		Object obj = Setting.getByKey("show_multiple_hardware_decoder_notify", true);
		if (obj != null && obj instanceof Boolean) {
			needShow = Boolean.parseBoolean(obj.toString());
		}
		if (needShow) {
			createnotifyDialog();
		}
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multiple_file_browser);
		lvFiles = (ListView) findViewById(R.id.files);
		// A transparent cache hint lets the layout background show through while the list scrolls.
		lvFiles.setCacheColorHint(0x00000000);
		tvpath = (TextView) findViewById(R.id.tvpath);
		relative_prev = (RelativeLayout) findViewById(R.id.relative_prev);
		linear_prev = (LinearLayout) findViewById(R.id.linear_prev);
		btnParent = (Button) findViewById(R.id.btnParent);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		layoutBg = (ImageView) findViewById(R.id.filelist_bg_image_view);
		mainLayout = (RelativeLayout) findViewById(R.id.filelist_bg);
		// A backgroundColor of 0 is treated as unset, and the theme resource color is used
		// instead.
		if (Global.backgroundColor == 0) {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
		} else {
			mainLayout.setBackgroundColor(Global.backgroundColor);
		}
		mainLayout.setOnTouchListener(mOnTouchListener);
		returnBut = (ImageView) findViewById(R.id.multiple_return);
		playBut = (TextView) findViewById(R.id.multiple_strat_play);
		returnBut.setOnClickListener(this);
		playBut.setOnClickListener(this);
		headerLayout = (LinearLayout) findViewById(R.id.scan_header_layout);
		lvFiles.setOnScrollListener(mOnScrollListener);
		timer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The comparison uses the value before the increment, so the hide message goes out
				// on the seventh run after a reset. The counter then restarts at 0.
				if (flags++ > 5) {
					mHandler.sendEmptyMessage(0);
					flags = 0;
				}
			}
		};
		mMultipleWindowAdapter = new MultipleWindowAdapter(this);
		lvFiles.setAdapter(mMultipleWindowAdapter);
		mMultipleWindowAdapter.setOnVideoCheckedListener(mOnVideoCheckedListener);
		// When /sdcard is missing, currentParent and currentFiles stay null and the browser list
		// stays empty.
		File root = new File(File.separator + "sdcard/");
		if (root.exists()) {
			currentParent = root;
			File[] rootFiles = root.listFiles();
			if (rootFiles != null) {
				currentFiles = findSubtileFiles(rootFiles);
				inflateListView(currentFiles, 0);
			}
		}
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes currentFiles directly. This holds because inflateListView
				// builds the adapter rows in the same order.
				if (currentFiles[position].isFile()) {
					linear_prev.setVisibility(View.GONE);
					tv_quit.setVisibility(View.GONE);
					Object obj = view.getTag();
					if (obj != null && obj instanceof FileData) {
						FileData tempData = (FileData) obj;
						// Toggles selection on the FileData that the adapter stores as the row
						// tag. Rows without that tag are ignored.
						tempData.isSelected = !tempData.isSelected;
						mMultipleWindowAdapter.notifyDataSetChanged();
					}
				} else {
					File[] files = currentFiles[position].listFiles();
					// listFiles() returns null for a directory that cannot be read. In that case
					// nothing is pushed onto array_index and the view stays put, so pushes and
					// pops stay paired.
					if (files != null) {
						array_index.add(position);
						linear_prev.setVisibility(View.GONE);
						tv_quit.setVisibility(View.GONE);
						currentParent = currentFiles[position];
						currentFiles = findSubtileFiles(files);
						inflateListView(currentFiles, 0);
					}
				}
			}
		});
		btnParent.setVisibility(View.GONE);
		relative_prev.setOnClickListener(this);
		btnParent.setOnClickListener(this);
		// Slides the header in from one of its own heights above its place.
		this.aiBottomToolbarShow = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
		this.aiBottomToolbarShow.setDuration(300);
		this.aiBottomToolbarShow.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				MultipleWindowListActivity.this.headerLayout.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		// Slides the header down by its own height. It is set GONE only in onAnimationEnd, so it
		// stays drawn while it moves.
		this.aiBottomToolbarHide = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);

		this.aiBottomToolbarHide.setDuration(300);
		this.aiBottomToolbarHide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				MultipleWindowListActivity.this.headerLayout.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScrollLayout = (com.talrolio.android.nil.entrance.ScrollLayout) findViewById(R.id.multiple_scroll_layout);
		existedList = (ListView) findViewById(R.id.multiple_existed_list);
		noMediaNotiryText = (TextView) findViewById(R.id.multiple_no_media);
		mPagesView = (PagesView) findViewById(R.id.pagging_1);
		mListAdapter = new ListAdapter(this);
		mListAdapter.needSelected(true);
		mListAdapter.setOnVideoCheckedListener(mOnVideoCheckedListener);
		existedList.setCacheColorHint(0x00000000);
		existedList.setAdapter(mListAdapter);
		existedList.setOnScrollListener(mOnScrollListener);
		existedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox temp = (CheckBox) view.findViewById(R.id.check_box_media);
				if (temp.isChecked()) {
					temp.setChecked(false);
				} else {
					temp.setChecked(true);
				}
			}

		});
		mScrollLayout.setOnScreenChangedListener(new MyOnScreenChangedListener(mScrollLayout.getChildCount()));
		mScrollLayout.setToScreen(0);
		ArrayList<ListAdapter.ListItem> dataList = getDataList("");
		Collections.sort(dataList, new MyComparator());
		mListAdapter.setList(dataList);
		if (dataList == null || dataList.size() == 0) {
			existedList.setVisibility(View.GONE);
			noMediaNotiryText.setVisibility(View.VISIBLE);

		} else {
			existedList.setVisibility(View.VISIBLE);
			noMediaNotiryText.setVisibility(View.GONE);
		}
		noMediaNotiryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty-library text jumps to the file browser screen.
				mScrollLayout.setToScreen(1);
			}
		});
	}

	private void createnotifyDialog() {
		notifyDialog = new Dialog(this, R.style.NoShadowDialogTheme);
		LinearLayout notifyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_multiple_tip, null);
		LinearLayout check_not_show_layout = (LinearLayout) notifyLayout.findViewById(R.id.check_not_show_layout);
		final CheckBox checkBox = (CheckBox) notifyLayout.findViewById(R.id.check_not_show);
		// The box shows "don't show again", the inverse of needShow. It is neither clickable nor
		// focusable, so only the row toggles it, which keeps box and setting in step.
		checkBox.setChecked(!needShow);
		checkBox.setFocusable(false);
		checkBox.setClickable(false);

		check_not_show_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needShow = !needShow;
				checkBox.setChecked(!needShow);
				// The choice is saved on every toggle, not when the dialog closes.
				Setting.saveSetting(MultipleWindowListActivity.this, "show_multiple_hardware_decoder_notify", needShow);
			}
		});
		Button dialog_ok = (Button) notifyLayout.findViewById(R.id.dialog_ok);
		Button dialog_cancel = (Button) notifyLayout.findViewById(R.id.dialog_cancel);
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyDialog.dismiss();

			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining the notice leaves the screen entirely.
				finish();
				notifyDialog.dismiss();
			}
		});

		notifyDialog.setContentView(notifyLayout);
		notifyDialog.setCanceledOnTouchOutside(true);
		Window window = notifyDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);
		notifyDialog.show();

	}

	public void showDialogs(int id) {
		switch (id) {

		case dialog_notify:// 多窗口模式提示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			LinearLayout layout = new LinearLayout(this);
			TextView tv = new TextView(this);
			tv.setText(getText(R.string.multiple_prompt_message));
			tv.setTextColor(Color.WHITE);
			tv.setShadowLayer(1, 1, 1, Color.BLACK);
			CheckBox checkBox = new CheckBox(this);
			checkBox.setChecked(false);
			checkBox.setText(getString(R.string.do_not_show_again));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					com.talrolio.android.nil.Setting.saveSetting(MultipleWindowListActivity.this, "show_multiple_hardware_decoder_notify", isChecked);
				}
			});
			layout.addView(tv);
			layout.addView(checkBox);
			layout.setOrientation(LinearLayout.VERTICAL);
			builder.setView(layout);
			builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// Dismissing with Back also closes the activity, the same as Cancel.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
			builder.show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling the timer stops further scheduled runs before the handler reference is
			// dropped.
			timer.cancel();
		}
		if (notifyDialog != null && notifyDialog.isShowing()) {
			notifyDialog.dismiss();
		}
		mHandler = null;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (headerLayout.getVisibility() == View.VISIBLE) {
					headerLayout.startAnimation(aiBottomToolbarHide);

				}
			} else {
				if (headerLayout.getVisibility() == View.GONE) {
					// The header is made visible before the slide-in starts, so it is drawn while
					// it moves.
					headerLayout.setVisibility(View.VISIBLE);
					headerLayout.startAnimation(aiBottomToolbarShow);
				} else {
					// Resetting the counter while the header is already shown restarts the idle
					// count before it hides.
					flags = 0;
				}
			}
		}
	};
	int flags = 0;
	Timer timer = null;

	void exchangeButtonVisibile() {
		if (headerLayout.getVisibility() == View.GONE) {
			mHandler.sendEmptyMessage(1);

		} else {
			flags = 0;

		}
	}

	/*
	 * 子目录结构赋值
	 */
	private void inflateListView(File[] files, int index) {
		ArrayList<FileData> currentList = new ArrayList<FileData>();

		String parentPath = null;
		for (int i = 0; i < files.length; i++) {
			FileData tempData = new FileData();
			File tempFile = files[i];
			tempData.fileName = tempFile.getName();
			tempData.filePath = tempFile.getAbsolutePath();
			tempData.isSelected = false;
			// %tD formats epoch millis as month/day/two-digit year, e.g. 03/07/21.
			tempData.lastModify = String.format("%tD", tempFile.lastModified());
			// fileType is 0 for a directory, 1 for a media file and 2 for anything else. Only
			// files get a size.
			if (tempFile.isDirectory()) {
				tempData.fileType = 0;
			} else {
				tempData.fileSize = formatFileSize(files[i].length());
				if (MediaLibrary.checkIsMedia(files[i])) {
					tempData.fileType = 1;
				} else {
					tempData.fileType = 2;
				}
			}
			currentList.add(tempData);
		}
		try {
			// The canonical path resolves links. If it fails, the path label keeps its old text
			// and the adapter gets a null parent path.
			parentPath = currentParent.getCanonicalPath();
			tvpath.setText(parentPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMultipleWindowAdapter.setData(parentPath, currentList);// 绑定子目录集合
		// Setting the adapter again resets the list to the top, so setSelection must come after it
		// to restore the saved row.
		lvFiles.setAdapter(mMultipleWindowAdapter);// 刷新列表
		lvFiles.setSelection(index);
	}

	public File[] findSubtileFiles(File[] files) {
		ArrayList<File> temList = new ArrayList<File>();
		for (int i = 0; i < files.length; i++) {
			temList.add(files[i]);
		}
		// Sorts a copy, so the order of the passed array is left unchanged.
		Collections.sort(temList, new FileComparator());
		File[] resArray = new File[temList.size()];
		for (int i = 0; i < temList.size(); i++) {
			resArray[i] = temList.get(i);
		}
		return resArray;
	}

	// 目录排在文件之前，媒体文件优先，其余按名称排序
	class FileComparator implements Comparator<File> {

		public int compare(File file1, File file2) {
			if (file1 != null && file2 != null) {
				if (file1.isDirectory()) {
					if (file2.isFile()) {
						return -1;
					}
				} else {
					if (file2.isDirectory()) {
						return 1;
					}
					if (MediaLibrary.checkIsMedia(file1)) {
						if (!MediaLibrary.checkIsMedia(file2)) {
							return -1;
						}
					} else if (MediaLibrary.checkIsMedia(file2)) {
						return 1;
					}
				}
				String name1 = file1.getName();
				String name2 = file2.getName();
				return name1.compareToIgnoreCase(name2);
			}
			return 0;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always walks up the browser and is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			returnPreviousPath();

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (!existedList.isFocused()) {
				returnBut.clearFocus();
				playBut.clearFocus();
				existedList.setFocusable(true);
				existedList.requestFocus();
				existedList.setItemsCanFocus(true);
				existedList.setSelection(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (!returnBut.isFocused()) {
				returnBut.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (!returnBut.isFocused()) {
				returnBut.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (!playBut.isFocused()) {
				playBut.requestFocus();
			}
		} else {

			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.relative_prev || id == R.id.btnParent) {
			finish();
		} else if (id == R.id.multiple_return) {
			returnPreviousPath();
		} else if (id == R.id.multiple_strat_play) {
			String[] pathArray = null;
			// On the browser screen, checked files are collected. On any other screen, the library
			// list selections are used.
			if (screenIndex == 1) {
				ArrayList<FileData> tempList = mMultipleWindowAdapter.getSelected();
				pathArray = new String[tempList.size()];
				for (int i = 0; i < tempList.size(); i++) {
					pathArray[i] = tempList.get(i).filePath;
				}
			} else {
				ArrayList<String> selectList = mListAdapter.getSelectedItems();
				pathArray = new String[selectList.size()];
				for (int i = 0; i < selectList.size(); i++) {
					pathArray[i] = selectList.get(i);
				}
			}
			// With nothing selected, only a toast is shown and no playback starts.
			if (pathArray.length == 0) {
				Toast.makeText(this, getString(R.string.multiple_nothing_selected), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, MultipleWindowActivity.class);
			intent.putExtra("multiple_video_paths_key", pathArray);
			startActivity(intent);
		}

	}

	/*
	 * 回溯父目录
	 */
	void returnPreviousPath() {
		try {
			/*
			 * 判断存储上不为最顶端目录，如果为顶端，则退出程序
			 */
			if (screenIndex == 0) {
				finish();
			}
			// The filesystem root "/" is the stop point. From /sdcard/Movies the browser moves to
			// /sdcard and pops the row position saved when Movies was opened.
			if (!currentParent.getCanonicalPath().equals(File.separator)) {
				File parentDir = currentParent.getParentFile();
				File[] parentFiles = parentDir == null ? null : parentDir.listFiles();
				// An unreadable parent counts as the top: the screen closes, as at "/".
				if (parentFiles == null) {
					finish();
					return;
				}
				currentFiles = findSubtileFiles(parentFiles);
				currentParent = parentDir;
				int index = 0;
				// array_index holds one row position per level descended. When it is empty, as
				// after starting at /sdcard and going up, the parent list opens at row 0.
				if (array_index != null && array_index.size() > 0) {
					index = array_index.get(array_index.size() - 1);
					array_index.remove(array_index.size() - 1);
				}
				inflateListView(currentFiles, index);
				if (currentParent.getCanonicalPath().equals(File.separator)) {
					linear_prev.setVisibility(View.GONE);
					tv_quit.setVisibility(View.GONE);
				}
			} else {
				linear_prev.setVisibility(View.GONE);
				tv_quit.setVisibility(View.GONE);
				finish();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 转换文件大小,以1024为基数
	 * 
	 * @param fileSize
	 */
	public String formatFileSize(long fileSize) {
		// Sizes are truncated, not rounded: 1536 gives "1KB" and 5,242,880 gives "5MB". A negative
		// size falls through as the bare number with no unit.
		String showSize = String.valueOf(fileSize);
		if (fileSize >= 0 && fileSize < 1024) {
			showSize = showSize + "B";
		} else if (fileSize >= 1024 && fileSize < 1024 * 1024) {
			showSize = Long.toString(fileSize / 1024) + "KB";
		} else if (fileSize >= 1024 * 1024) {
			showSize = Long.toString(fileSize / (1024 * 1024)) + "MB";
		}
		return showSize;
	}

	public class MyOnScreenChangedListener implements OnScreenChangedListener {
		boolean firstLoad = true;
		int widthUnit = 0;
		int count = 0;
		int width = 0;
		int viewTop = 0;
		int viewBottom = 0;
		int viewLeft = 0;

		public MyOnScreenChangedListener(int count) {
			this.count = count;
			this.width = dm.widthPixels;
			if (count != 0) {
				// Each screen gets an equal slice of the width, e.g. 1080 px with 2 screens gives
				// 540. With 0 screens widthUnit stays 0.
				this.widthUnit = width / count;
			}
			mPagesView.setSize(mPagesView.getHeight(), width);
			mPagesView.setPageCount(count);
		}

		@Override
		public void onMove(int action, float distance) {
			// viewLeft of 0 is taken to mean the indicator has not been placed yet.
			if (viewLeft == 0) {
				viewLeft = widthUnit / 2;
			}
			if (width != 0) {
				// Scales the finger movement by 1/count, so dragging a full screen width moves the
				// indicator one slice.
				distance = widthUnit * distance / width;
			}
			// The compound assignment truncates the float distance to an int.
			viewLeft += distance;
			// Keeps the indicator between the middle of the first slice and the middle of the last
			// slice, both offset by 10.
			if (viewLeft < widthUnit / 2 - 10) {
				viewLeft = widthUnit / 2 - 10;
			} else if (viewLeft > width - widthUnit / 2 - 10) {
				viewLeft = width - widthUnit / 2 - 10;
			}
			mPagesView.refrushView(viewLeft, 0);
		}

		@Override
		public void onDown() {

		}

		@Override
		public void onUp(int whichScreen) {
			// Snaps to the middle of the chosen slice: with 540 px slices, screen 1 gives 540 +
			// 270 - 10 = 800.
			viewLeft = widthUnit * whichScreen + widthUnit / 2 - 10;
			mPagesView.refrushView(viewLeft, 0);
		}

		@Override
		public void screenChanged(int whichScreen) {
			if (screenIndex != whichScreen || firstLoad) {
				// screenIndex decides what the play button collects and what Back does: 1 is the
				// file browser, 0 is the library list.
				screenIndex = whichScreen;
				if (firstLoad) {
					firstLoad = false;
				}
			}
		}

	}

	private ArrayList<ListAdapter.ListItem> getDataList(String content) {
		ArrayList<ListAdapter.ListItem> mList = new ArrayList<ListAdapter.ListItem>();
		// Replaces the shared MediaLibrary.mediaHashMap with a fresh read as a side effect.
		MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
		if (MediaLibrary.mediaHashMap != null) {
			if (content == null) {
				content = "";
			}
			Set<String> keySet = MediaLibrary.mediaHashMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					String tempPath = iterator.next();
					if (tempPath != null && !"".equals(tempPath) && tempPath.contains("/")) {
						// The name keeps its leading slash: "/a/b.mp4" gives "/b.mp4". With an
						// empty filter every entry matches, since contains("") is true.
						String fileName = tempPath.substring(tempPath.lastIndexOf("/"));
						if (fileName.contains(content) || "".equals(fileName)) {
							MediaLibrary.MediaItem temp = MediaLibrary.mediaHashMap.get(tempPath);
							ListAdapter.ListItem item = new ListAdapter.ListItem(temp.fileName, temp.filefullpath, true, 2);
							mList.add(item);
						}
					}
				}
			}
		}
		return mList;
	}

	public interface OnVideoCheckedListener {
		void onChanged();
	}

	OnVideoCheckedListener mOnVideoCheckedListener = new OnVideoCheckedListener() {

		@Override
		public void onChanged() {
		}
	};
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets touches continue to the views below.
			return false;
		}

	};
}
