package com.talrolio.android.nil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.FrameLayout;

import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.lib.OperationLog;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The older main screen. The older screens and both older players share its static settings and
 * helpers; the screen itself starts what the welcome screen or the boot receiver hands it.
 */
public class MainActivity extends BaseActivity {

	public static final int requestCode_getLib = 9601;
	public static final int requestCode_help = 9602;

	public static String Root_Path = Environment.getExternalStorageDirectory().getPath();
	public static String addFilePath = null;
	public static String currentplayPath = "";
	public static String libName = "";
	public static String content = "";
	public static String userId = "";
	public static boolean full_screen_play = false;
	public static boolean isListShow = true;
	public static boolean hasFloatAdClosed = false;
	public static Drawable[] imageBgs = null;
	public static OperationLog mOperationLog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		Intent intent = getIntent();
		// The welcome screen hands on the screens that the main screen starts.
		String className = intent.getStringExtra("start_class_name");
		if (className != null) {
			try {
				startActivity(new Intent(this, Class.forName(className)));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// After boot the saved list is played again, from its first video.
		ArrayList<String> bootList = (ArrayList<String>) intent.getSerializableExtra("boot_list");
		if (bootList != null && bootList.size() > 0) {
			ArrayList<MediaLibrary.MediaItem> list = new ArrayList<MediaLibrary.MediaItem>();
			for (String path : bootList) {
				MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
				item.filefullpath = path;
				item.name = new File(path).getName();
				list.add(item);
			}
			startPlay(list.get(0), this, 0, list);
		}
	}

	public void onMoreItemClick(String tag) {
		if (tag == null) {
			return;
		}
		try {
			startActivity(new Intent(this, Class.forName(tag)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Milliseconds as "HH:mm:ss". */
	public static String formatTime(long time) {
		long s = time / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Milliseconds as "mm:ss" under an hour, else "H:mm:ss". */
	public static String formatTime1(long time) {
		long s = time / 1000;
		if (s < 3600) {
			return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
		}
		return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	public static String formatFileSize(long size) {
		return GlobalUtils.formatFileSize(size);
	}

	/** Free bytes on the external storage; -1 when there is none to write to. */
	public static long getStorageCardRemainingSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return fs.getAvailableBytes();
	}

	public static Bitmap resetBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Plays one item of a list with the player the settings choose, from its saved position. */
	public static void startPlay(MediaLibrary.MediaItem item, Activity activity, int index,
			ArrayList<MediaLibrary.MediaItem> list) {
		if (item == null) {
			return;
		}
		currentplayPath = item.filefullpath;
		long startTime = getStartTime(item.filefullpath);
		if (Setting.Default_PlayMode_Soft) {
			CMPlayer.startPlayer(activity, startTime, item.filefullpath, "", index, list);
		} else {
			SystemPlayer.startPlayer(activity, startTime, item.filefullpath, index, list);
		}
	}

	public static void startPlay(String path, Activity activity, String param) {
		if (path == null) {
			return;
		}
		currentplayPath = path;
		long startTime = getStartTime(path);
		if (Setting.Default_PlayMode_Soft) {
			CMPlayer.startPlayer(activity, startTime, path, param, 0, null);
		} else {
			SystemPlayer.startPlayer(activity, startTime, path, 0, null);
		}
	}

	private static long getStartTime(String path) {
		if (MediaLibrary.mediaPlayTimeMap != null && MediaLibrary.mediaPlayTimeMap.containsKey(path)
				&& MediaLibrary.mediaPlayTimeMap.get(path).totalTime
						- MediaLibrary.mediaPlayTimeMap.get(path).startTime > 5000) {
			return MediaLibrary.mediaPlayTimeMap.get(path).startTime;
		}
		return 0;
	}

	/** A dialog to pick the play list that addFilePath is added to. */
	public static Dialog ShowSelectDialog(final ArrayList<String> lists, final Activity activity) {
		String[] names = new String[lists.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = new File(lists.get(i)).getName();
		}
		return new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PlayListManager.addFile2M3U(addFilePath, lists.get(which));
			}
		}).create();
	}
}
