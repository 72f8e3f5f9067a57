package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * @class 文件浏览界面
 */
public class FileListActivity extends BaseActivity {
	static String ROOT_PATH = "/sdcard";

	private static final String KEY_LAST_PATH = "KEY_LAST_PATH";
	private static final String KEY_LAST_PLAYED_PATH = "KEY_LAST_PLAYED_PATH";
	/** 菜单-从头播放 */
	static final int MENU_ID_PLAY_WITH_BEGIN = Menu.FIRST;
	/** menu-删除文件 */
	static final int MENU_ID_DELETE_FILE = Menu.FIRST + 1;
	/** menu-继续播放 */
	static final int MENU_ID_PLAY_LAST_FILE = Menu.FIRST + 2;
	/** menu-退出 */
	static final int MENU_ID_EXIT = Menu.FIRST + 3;
	/** menu-关于 */
	static final int MENU_ID_ABOUT = Menu.FIRST + 4;
	/** menu-about us */
	static final int MENU_ID_ABOUT_US = Menu.FIRST + 5;
	/** menu-安全播放模式 */
	static final int MENU_ID_PLAY_SAFE_MODE = Menu.FIRST + 6;
	/** menu-清空所有播放信息 */
	static final int MENU_ID_CLEAR_ALL_PLAYED_HISTORY = Menu.FIRST + 7;
	/** menu-激活 */
	static final int MENU_ID_ACTIVE = Menu.FIRST + 8;
	/** menu-设置 */
	static final int MENU_ID_SETTING = Menu.FIRST + 9;
	private static final String PLAYER_LIST_FILE = "player.ser";
	public static final int WAIT_DIALOG_KEY = 1;
	public static Drawable rpng;
	/** 保存注册信息 */
	public static boolean mReged = false;
	private static final int MSG_SHOW_PROGRESS_DIALOG = 0x0;
	private static final int MSG_DISMASS_PROGRESS_DIALOG = 0x1;
	public static final int MSG_SHOW_NET_DIALOG = 2;
	/** 清除播放记录 */
	public static final int MSG_ID_CLEAR_HISTORY = 3;
	private File mCurrentDirectory = new File(ROOT_PATH);
	/** 显示的媒体文件列表 */
	String[] fileEndings = { "avi", "mp3", "rmvb", "dat", "rm", "3gp", "wmv", "mp4", "mov", "mkv", "flv", "3gpp",
			"mpg", "mlv", "mpeg", "m2v", "vob", "tp", "ts", "asf", "ra", "ram", "hlv", "ogg", };
	/** listView显示列表 */
	ListView listView;
	/**Adapter */
	ExpBaseAdapter adapter;
	boolean checked;
	static HashMap<String, PlayFileInfo> mPlayFileHashMap;
	String mKey;
	SharedPreferences mSharedPreferences;
	String mImei;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_PROGRESS_DIALOG:
				showDialogs(WAIT_DIALOG_KEY);
				break;
			case MSG_DISMASS_PROGRESS_DIALOG:
				// The dialog may never have been shown, so it is checked before dismissing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
	ProgressDialog dialog = null;

	/**
	 * 按扩展名判断是否为可播放的文件
	 * @param in_fileName 文件名
	 * @return TRUE 可以播放的文件
	 */
	private boolean matchType(String in_fileName) {

		// With no dot, lastIndexOf gives -1, so the whole name is compared; a file named "mp4"
		// therefore matches.
		String fileEnd = in_fileName.substring(in_fileName.lastIndexOf(".") + 1);
		Log.v("tag", fileEnd);
		for (int i = 0; i < fileEndings.length; i++)
			if (fileEnd.equalsIgnoreCase(fileEndings[i]))
				return true;
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Positions gathered from player results are written to player.ser when the activity is
		// destroyed.
		saveHashMap(this);
	}

	/**
	 * Instances are written to player.ser with Java serialization. Changing the fields can make
	 * older files unreadable; initHashMap then starts with an empty map.
	 */
	public static class PlayFileInfo implements Serializable {
		/** 当前时间 */
		long mCurrentTime;
		/** 总时间 */
		long mDurationTime;
	}

	public static class FileData {
		/** 文件名 */
		public String name;
		public static final int PATH_TYPE_FILE = 0;
		public static final int PATH_TYPE_DIR = 1;
		/** path of this file */
		public String fullPath;
		public int type;
		/** unit:byte */
		public long fileSize;

		public String getDisplayName() {
			return name == null ? "" : trimExtension(name);
		}

		public String getExtName() {
			return name == null ? "" : getExtension(name, "");
		}

		/**
		 * Returns defExt when there is no dot or the dot is last. For example, "a.b.mkv" gives
		 * "mkv" and "a." gives defExt.
		 */
		private static String getExtension(String filename, String defExt) {
			if (filename != null && filename.length() > 0) {
				int dot = filename.lastIndexOf('.');
				if (dot > -1 && dot < (filename.length() - 1)) {
					return filename.substring(dot + 1);
				}
			}
			return defExt;
		}

		/**
		 * Cuts at the last dot. For example, "movie.mp4" gives "movie", ".hidden" gives "" and
		 * "a." gives "a".
		 */
		private static String trimExtension(String filename) {
			if (filename != null && filename.length() > 0) {
				int dot = filename.lastIndexOf('.');
				if (dot > -1 && dot < filename.length()) {
					return filename.substring(0, dot);
				}
			}
			return filename;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if (view == listView) {
			try {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				@SuppressWarnings("unused")
				View targetView = info.targetView;
				int position = info.position;

				if (adapter.getItemType(position) == FileData.PATH_TYPE_FILE) {
					menu.setHeaderTitle(getResources().getString(R.string.app_name));
					menu.add(0, MENU_ID_PLAY_WITH_BEGIN, 1, this.getResources().getString(R.string.play_again));
					menu.add(0, MENU_ID_DELETE_FILE, 1, this.getResources().getString(R.string.delete_file));
					// The label offers the mode other than the current default, and the handler
					// below passes the inverted flag.
					if (Setting.bSystemPlayerDefault)
						menu.add(0, MENU_ID_PLAY_SAFE_MODE, 2, this.getResources().getString(R.string.play_normal_mode));
					else
						menu.add(0, MENU_ID_PLAY_SAFE_MODE, 2, this.getResources().getString(R.string.play_sys_mode));
				}
			} catch (ClassCastException e) {
				Log.e("tag", "bad menuInfo", e);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if (item.getItemId() == MENU_ID_PLAY_WITH_BEGIN) {
				FileData fileData = adapter.getItem(info.position);
				// starWithLast is false here, so playback starts at 0 whatever is saved.
				openPlayFile(fileData.fullPath, false, Setting.bSystemPlayerDefault);
			} else if (MENU_ID_DELETE_FILE == item.getItemId()) {
				Toast.makeText(this, "I AM NOT A FILE MANAGER!", Toast.LENGTH_LONG).show();
			} else if (MENU_ID_PLAY_SAFE_MODE == item.getItemId()) {
				FileData fileData = adapter.getItem(info.position);
				// This resumes from the saved position, using the player opposite to the default.
				openPlayFile(fileData.fullPath, true, !Setting.bSystemPlayerDefault);
			}
			return true;
		} catch (ClassCastException e) {
			Log.e("tag", "bad menuInfo", e);
		}
		return false;
	}

	/**
	 * 响应控制键的事件 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks up one directory until the path string equals ROOT_PATH exactly; at the
			// root it closes the activity.
			if (!mCurrentDirectory.getPath().equals(ROOT_PATH)) {
				mCurrentDirectory = mCurrentDirectory.getParentFile();
				listFile(mCurrentDirectory);
				return true;
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	public String getIMEI() {
		return "12345";
	}

	public void userCheck() {
		final String imei = getIMEI();
		SharedPreferences shareRegister = getSharedPreferences(MainPlayer.SHAREDP_REGISTER_NAME, MODE_PRIVATE);

		final Editor regiterEditor = shareRegister.edit();

		String strKey = shareRegister.getString(MainPlayer.SHAREDP_REGISTER_KEYNAME, null);
		this.mKey = null;
		if (strKey != null) {
			// A stored key that does not match the current IMEI is treated as absent, so the
			// activation dialog appears again.
			if (!EncodeString.checkIMEI(imei, strKey)) {
				strKey = null;
			} else {
				mReged = true;
			}
			this.mKey = strKey;
		}

		if (strKey == null) {

			AlertDialog.Builder dialogActive = new AlertDialog.Builder(this);
			dialogActive.setTitle(getResources().getString(R.string.dialog_message));

			LayoutInflater factory = LayoutInflater.from(this);
			final View registerView = factory.inflate(R.layout.dialog_register, null);
			((TextView) registerView.findViewById(R.id.tvIMEI)).setText(getResources().getString(R.string.phone_imei)
					+ imei);
			dialogActive.setView(registerView);
			dialogActive.setNeutralButton(getResources().getString(R.string.buy),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Uri buyUri = Uri.parse(Register.URL_FOR_BUY + "?phoneImei=" + imei);
							Intent buyIntent = new Intent(Intent.ACTION_VIEW, buyUri);
							startActivity(buyIntent);
						}
					});
			dialogActive.setPositiveButton(getResources().getString(R.string.active),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String registerCodeWeb = Register.registerOnServer(imei);
							// A null reply is taken as a network failure and nothing is stored.
							if (registerCodeWeb == null) {
								showNetDialog(FileListActivity.this);
							}

							else if (EncodeString.checkIMEI(imei, registerCodeWeb)) {
								// The key is kept only after it passes the same IMEI check used at
								// startup.
								regiterEditor.putString(MainPlayer.SHAREDP_REGISTER_KEYNAME, registerCodeWeb);
								regiterEditor.commit();
								Toast.makeText(
										FileListActivity.this,
										FileListActivity.this.getResources().getString(R.string.active_success),
										Toast.LENGTH_SHORT).show();
								FileListActivity.this.finish();
							} else {
								Toast.makeText(FileListActivity.this,
										getResources().getString(R.string.active_failure), Toast.LENGTH_SHORT).show();

							}
						}
					});

			dialogActive.setNegativeButton(getResources().getString(R.string.back),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			dialogActive.show();
		}
	}

	/**
	 * @fn onCreate  - Activity创建函数
	 * @param savedInstanceState  保持状态
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("MoboPlayer");
		listView = new ListView(this);
		setContentView(listView);
		initHashMap();
		mSharedPreferences = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		adapter = new ExpBaseAdapter(this);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@SuppressWarnings("rawtypes")
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The id is used as an index into the items, which works because getItemId returns
				// the position.
				if (adapter.getItemType((int) id) == FileData.PATH_TYPE_DIR) {
					String itemName = adapter.getItem((int) id).name;
					String mPath;
					if (itemName.equals("..")) {
						mPath = mCurrentDirectory.getParent();
					} else {
						mPath = mCurrentDirectory.getPath() + "/" + itemName + "/";
					}
					// java.io.File drops the trailing separator added above, so getPath() can
					// still equal ROOT_PATH exactly when climbing back.
					mCurrentDirectory = new File(mPath);
					listFile(mCurrentDirectory);

				} else {
					onFileSelected(adapter.getItem((int) id));
				}
			}
		};
		String lastPath = getLastFilePath();
		if (lastPath != null) {
			File tempDir = new File(lastPath);
			// The saved directory is restored only if it still exists and is a directory;
			// otherwise browsing starts at ROOT_PATH.
			if (tempDir.exists() && tempDir.isDirectory()) {
				mCurrentDirectory = tempDir;
			}
		}

		listView.setOnItemClickListener(itemClickListener);
		getFileName();
		userCheck();
	}

	/**
	 * @fn showDialogs
	 * @param id - 显示Dialog的标识
	 */
	protected void showDialogs(int id) {
		switch (id) {
		case WAIT_DIALOG_KEY:
			dialog = new ProgressDialog(this);
			dialog.setTitle(getResources().getString(R.string.dialog_message));
			dialog.setMessage(this.getResources().getString(R.string.waiting));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			break;
		default:
			break;
		}
	}

	private void getFileName() {
		/**
		 * 检查序列号
		 */
		String[] list = new String[0];
		String deviceid = "";
		checked = true;
		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && list[i].equals(deviceid)) {
				checked = true;
			}
		}
		new Date();
		if (!checked) {
			gotoNext();
		}
		InputStream imageStream = null;
		try {
			imageStream = getAssets().open("r.png");
			rpng = Drawable.createFromStream(imageStream, "r.png");
			// The stream is rewound after the drawable has consumed it, so the MD5 is taken from
			// the start of the same asset.
			imageStream.reset();
		} catch (IOException e) {

		}
		String md5 = FileUtils.getInputStreamMD5(imageStream);
		try {
			imageStream.close();
		} catch (IOException e) {

		}
		checkCode(md5);
	}

	/**
	 * 校验资源图片的MD5末尾，不符时关闭界面
	 */
	void checkCode(String md5) {
		int code = 0;
		try {
			// These are the last six characters of the digest. Integer.valueOf throws on any hex
			// letter, and the catch below handles that.
			String md5Tail = md5.substring(md5.length() - 6, md5.length());
			code = Integer.valueOf(md5Tail);
		} catch (Exception e) {

		}

		// Only the bits above the low 8 are compared, so passing codes are 0xb8000 to 0xb80ff
		// (753664 to 753919). A null or short md5, or a tail that is not a decimal number, leaves
		// code at 0, which fails and finishes the activity.
		if ((code >> 8) != 0x0b80) {
			finish();
		}
	}

	/**
	 * 转去下一个页路径
	 */
	private void gotoNext() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example"));
		startActivity(intent);
		this.finish();
	}

	private void listFile(File aDirectory) {

		adapter.clearItems();
		// parent directory
		if (!aDirectory.getPath().equals(ROOT_PATH)) {
			FileData fd = new FileData();
			fd.name = "..";
			fd.type = FileData.PATH_TYPE_DIR;
			adapter.addItem(fd);
		}

		File files[];
		// list() returns null for an unreadable path or a non-directory, and then only the ".."
		// row is shown.
		if (aDirectory.list() != null) {
			files = FileUtils.dirListByName(aDirectory);
			for (File f : files) {
				// A file counts as hidden if either the system flag is set or the name starts with
				// a dot.
				if (Setting.bShowHideFile || (!f.isHidden() && !f.getName().startsWith("."))) {
					// Directories carry only a name; navigation builds their path from
					// mCurrentDirectory.
					if (f.isDirectory()) {
						FileData fd = new FileData();
						fd.name = f.getName();
						fd.type = FileData.PATH_TYPE_DIR;
						adapter.addItem(fd);
					} else {
						FileData fd = new FileData();
						fd.name = f.getName();
						fd.type = FileData.PATH_TYPE_FILE;
						fd.fileSize = f.length();
						fd.fullPath = f.getAbsolutePath();
						// In media-only mode non-matching files are dropped, but directories are
						// always listed.
						if (Setting.bOnlyShowMediaFile) {
							if (fd.name != null && matchType(fd.name))
								adapter.addItem(fd);
						} else {
							adapter.addItem(fd);
						}

					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		listView.postInvalidate();
		listView.scrollBy(0, 0);

	}

	/**
	 * 检查扩展名是否为媒体扩展名.
	 * 
	 * @param checkItsEnd
	 * @return
	 */
	private boolean checkMediaExt(String checkItsEnd) {
		boolean found = false;
		// The list entries are all lower case, so lower-casing here makes the match
		// case-insensitive. An empty extension never matches.
		String ext = checkItsEnd.toLowerCase();
		for (String aEnd : fileEndings) {
			if (ext.equals(aEnd)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * A null path does nothing, for example when no file has been played yet. The saved position
	 * is used only when starWithLast is set and a record exists for this exact path.
	 */
	private void openPlayFile(String fullPath, boolean starWithLast, boolean useSystemPlayer) {
		if (fullPath != null) {
			PlayFileInfo pfi = mPlayFileHashMap.get(fullPath);
			long beginTime = 0;
			if (pfi != null && starWithLast) {
				beginTime = pfi.mCurrentTime;
			}
			boolean needCheckSys = useSystemPlayer;
			// When the system player is requested but refuses the file, only a toast is shown and
			// the file is not played.
			if (useSystemPlayer) {
				if (SystemPlayer.checkPlayerSystemMode(fullPath)) {
					SystemPlayer.startPlayer(this, beginTime, fullPath, 0, null);
				} else {
					Toast.makeText(this, getResources().getString(R.string.toast_msg_nosupport), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (needCheckSys && SystemPlayer.checkPlayerSystemMode(fullPath)) {
				SystemPlayer.startPlayer(this, beginTime, fullPath, 0, null);
			} else {
				CMPlayer.startPlayer(this, beginTime, fullPath, "", 0, null);
			}
		}
	}

	/**
	 * 
	 * 播放一个媒体文件，而不是一个目录.
	 */

	protected void onFileSelected(FileData in_fileData) {
		openPlayFile(in_fileData.fullPath, true, Setting.bSystemPlayerDefault);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("EXT_FILE_PATH");
			long currTime = data.getLongExtra("EXT_START_TIME", 0);
			long durationTime = data.getLongExtra("EXT_TOTAL_TIME", 0);
			if (path != null && (currTime != 0 || durationTime != 0)) {
				// Playback stopped within 5 * 1000 units of the end is stored as position 0, so
				// the next resume starts over. For example, current 116000 and total 120000 give
				// 121000 > 120000, so 0 is stored.
				if (currTime + 5 * 1000 > durationTime) {// 快结束了，下次以前面开始播放
					currTime = 0;
				}

				PlayFileInfo playFileInfo = new PlayFileInfo();
				playFileInfo.mCurrentTime = currTime;
				playFileInfo.mDurationTime = durationTime;
				mPlayFileHashMap.put(path, playFileInfo);
				Log.d("tag", "!!!!!get player info!!!! current=" + currTime + ",durationTime=" + durationTime);
			}

			// This runs whenever a result comes back, even when no position was recorded above.
			saveLastPlayedFilePath(path);
			refrashListView();
		}
	}

	@Override
	protected void onRestart() {
		mImei = getIMEI();
		super.onRestart();

		if (Setting.bclearHistory) {
		}

	}

	/**
	 * 刷新列表显示状态
	 */
	private void refrashListView() {

		ExpBaseAdapter sAdapter = (ExpBaseAdapter) listView.getAdapter();
		sAdapter.notifyDataSetChanged();
		listView.invalidate();
	}

	/**
	 * 创建菜单
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 * @param menu
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Clearing on each preparation keeps items from piling up across openings.
		menu.clear();
		if (getLastPlayedFilePath() != null) {
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 菜单的选项事件
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every non-null item is reported as handled, including ids not listed in the switch.
		final boolean superResult = true;
		if (item == null) {
			return !superResult;
		} else {
			switch (item.getItemId()) {
			case MENU_ID_PLAY_LAST_FILE:
				openPlayFile(getLastPlayedFilePath(), true, Setting.bSystemPlayerDefault);
				break;
			case MENU_ID_ACTIVE: {
				userCheck();
			}
				break;
			case MENU_ID_EXIT: {
				this.finish();
			}
				break;
			case MENU_ID_SETTING:
				startActivity(new Intent(this, Setting.class));
				break;
			default:
				break;

			}

			return superResult;
		}
	}

	/**
	 * Any failure, including the missing file on first run, leaves a fresh empty map, so
	 * mPlayFileHashMap is never null after this.
	 */
	@SuppressWarnings("unchecked")
	void initHashMap() {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = openFileInput(PLAYER_LIST_FILE);
			ois = new ObjectInputStream(fis);
			mPlayFileHashMap = (HashMap<String, PlayFileInfo>) ois.readObject();
		} catch (Throwable e) {
			Log.e("tag", "", e);
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				Log.e("tag", "", e);
			}
		}
		if (mPlayFileHashMap == null) {
			mPlayFileHashMap = new HashMap<String, PlayFileInfo>();
		}
	}

	/**
	 * 保存hashMap
	 */
	@SuppressWarnings("unused")
	public static void saveHashMap(Activity activity) {
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			fos = activity.openFileOutput(PLAYER_LIST_FILE, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mPlayFileHashMap);
			oos.close();
		} catch (Throwable e) {
			Log.e("tag", "", e);
		} finally {
			try {
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Log.e("tag", "", e);
			}
		}
	}

	public void showNetDialog(Context context) {
		AlertDialog.Builder dialogAboutNet = new AlertDialog.Builder(context);
		dialogAboutNet.setTitle(getResources().getString(R.string.dialog_message));
		dialogAboutNet.setMessage(getResources().getString(R.string.connect_net_failure));
		dialogAboutNet.setNeutralButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		dialogAboutNet.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This stores the directory that onCreate restores next time.
		saveLastPath();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first handler is installed and later instances keep it. It handles only the
		// show and dismiss progress messages.
		if (Register.handler == null) {
			Register.handler = handler;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so changes to settings or files appear after
		// returning.
		listFile(mCurrentDirectory);
	}

	/**
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		String suffix = null;
		if (size >= 1024) {
			suffix = "K";
			size /= 1024;
			if (size >= 1024) {
				suffix = "M";
				size /= 1024;
			}
		}
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	private void saveLastPlayedFilePath(String path) {
		Editor edit = mSharedPreferences.edit();
		edit.putString(KEY_LAST_PLAYED_PATH, path);
		edit.commit();
	}

	private String getLastPlayedFilePath() {
		return mSharedPreferences.getString(KEY_LAST_PLAYED_PATH, null);
	}

	private void saveLastPath() {
		Editor edit = mSharedPreferences.edit();
		edit.putString(KEY_LAST_PATH, mCurrentDirectory.getPath());
		edit.commit();
	}

	private String getLastFilePath() {
		return mSharedPreferences.getString(KEY_LAST_PATH, null);
	}

	private class ExpBaseAdapter extends BaseAdapter {

		LayoutInflater inflater = getLayoutInflater();

		private LinearLayout layout_more;

		private LinearLayout layout_2;
		private Context mContext;

		private Vector<FileData> mItems = new Vector<FileData>();

		public ExpBaseAdapter(Context context) {
			this.mContext = context;
		}

		public void addItem(FileData item) {
			this.mItems.add(item);
		}

		public FileData getItem(int position) {
			return mItems.elementAt(position);
		}

		@Override
		public int getCount() {
			return mReged ? mItems.size() : mItems.size() + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getItemType(int position) {
			return getItem(position).type;
		}

		public void clearItems() {
			mItems.clear();
		}

		/**
		 * 更新listViewItem上的显示内容.
		 * 
		 * @param layout
		 * @param item
		 */
		private void updateView(View layout, FileData item) {
			TextView tvFileName = (TextView) layout.findViewById(R.id.tvFileName);
			TextView tvTime = (TextView) layout.findViewById(R.id.tvTime);
			TextView tvExt = (TextView) layout.findViewById(R.id.tvExt);

			ImageView ivImg = (ImageView) layout.findViewById(R.id.ivImage);

			LinearLayout llFileInfo = (LinearLayout) layout.findViewById(R.id.llFileInfo);
			TextView tvFileSize = (TextView) layout.findViewById(R.id.tvFileSize);
			if (item.type == FileData.PATH_TYPE_DIR) {
				ivImg.setImageResource(R.drawable.file);
				tvExt.setVisibility(View.GONE);
				llFileInfo.setVisibility(View.GONE);
				tvFileName.setText(item.name);
			} else if (item.type == FileData.PATH_TYPE_FILE) {
				String fileExt = item.getExtName();
				if (!checkMediaExt(fileExt)) { // 不是媒体文件
					tvFileName.setText(item.name);
					tvExt.setVisibility(View.GONE);
					ivImg.setImageResource(R.drawable.file1png);
				} else { // 可播放的媒体文件
					ivImg.setImageResource(R.drawable.about);
					tvExt.setText(fileExt.toLowerCase());
					if (Setting.bshowFileExtension)// 是否显示文件扩展名
					{
						tvFileName.setText(item.name);
					} else { // 去掉文件象扩展名
						tvFileName.setText(item.getDisplayName());
					}
				}
				tvFileSize.setText(FileListActivity.formatSize(item.fileSize) + "B");
				PlayFileInfo pfi = mPlayFileHashMap.get(item.fullPath);
				if (pfi == null) {
					tvTime.setVisibility(View.GONE);
				} else if (pfi.mCurrentTime > 0 || pfi.mDurationTime > 0) {
					tvTime.setText(String.format("  [%s / %s]", CMPlayer.playtime2Display(pfi.mCurrentTime),
							CMPlayer.playtime2Display(pfi.mDurationTime)));
				}
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated each time, so no visibility state from an earlier row carries
			// over.
			View layout = inflater.inflate(R.layout.fileitem, null);
			if (position == mItems.size()) {

			}
			updateView(layout, getItem(position));
			return layout;
		}
	}
}
