package com.talrolio.android.nil.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.CMPlayer;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.SystemPlayer;
import com.talrolio.android.nil.adapter.DownloadContentAdapter;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class DownloadActivity extends BaseActivity {
	RelativeLayout download_bg;
	TextView downloading_btn,downloaded_btn,download_notify;
	ArrayList<DownloadData> downloadList = new ArrayList<DownloadData>();
	ListView downloadingListView;
	Timer mTimer = null;
	ImageView back = null;
	ListView downloadedListView = null;
	ViewPager download_pager_list;
	int pageIndex = 0;
	
	boolean isDownload = false;
	boolean hasStarted = false;
	String[] indicatorTitleArray;
	
	DownloadContentAdapter downloadingAdapter,downloadedAdapter;
	DownloadData data = null;
	
	/**
	 * Receives service updates. With a DownloadData payload, 1111 refreshes the downloading page,
	 * 1112 refreshes both pages and 1113 shows a failure toast. Without one, 11 refreshes both
	 * pages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj  instanceof DownloadData) {
				DownloadService service = DownloadService.getService();
				if (service != null) {
					// Re-points downloadList at the service's own list, so both pages show the
					// live list rather than a copy.
					downloadList = service.downloadList;
				}
				switch (msg.what) {
				case DownloadLib.msg_download_progress_refresh:
					downloadingAdapter.setData(downloadList, 0);
					downloadingAdapter.notifyDataSetChanged();
					break;
				case DownloadLib.msg_download_finished:
					downloadingAdapter.setData(downloadList, 0);
					downloadingAdapter.notifyDataSetChanged();
					downloadedAdapter.setData(downloadList, 1);
					downloadedAdapter.notifyDataSetChanged();
					break;
				case DownloadLib.msg_download_failed:
					Toast.makeText(DownloadActivity.this, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}else{
				DownloadService service = DownloadService.getService();
				if (service != null) {
					downloadList = service.downloadList;
				}
				switch (msg.what) {
				case 11:
					downloadingAdapter.setData(downloadList, 0);
					downloadingAdapter.notifyDataSetChanged();
					downloadedAdapter.setData(downloadList, 1);
					downloadedAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_download);
		
		DownloadService service = DownloadService.getService();
		if (service == null) {
			startService(-1, null);
			// poll until the service is up, then hand it the handler
			mTimer = new Timer();
			// First check runs at once, then every 200 ms; once the service exists, both the task
			// and the timer stop.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					DownloadService service = DownloadService.getService();
					if (service != null) {
						service.setHandler(mHandler);
						this.cancel();
						mTimer.cancel();
					}
				}
			}, 0, 200);
		}
        
		// Must run before the pager builds its pages, which read downloadList.
		readData();
		
		download_bg = (RelativeLayout) findViewById(R.id.download_bg);
		// A backgroundColor of 0 means none was chosen, so the default resource colour is used.
		if (Global.backgroundColor == 0) {
			download_bg.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
		}else {
			download_bg.setBackgroundColor(Global.backgroundColor);
		}
		
		// These lists are built in code and become the two pager pages in instantiateItem.
		downloadingListView = new ListView(DownloadActivity.this);
		downloadedListView = new ListView(DownloadActivity.this);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);
		downloading_btn = (TextView) findViewById(R.id.downloading_tap);
		downloaded_btn = (TextView) findViewById(R.id.downloaded_tap);
		download_pager_list = (ViewPager) findViewById(R.id.download_pager_list);
		download_notify = (TextView) findViewById(R.id.download_notify);
		
		downloadingListView.setCacheColorHint(0);
		downloadingListView.setSelector(R.color.transparent);
		downloadedListView.setCacheColorHint(0);
		downloadedListView.setSelector(R.color.transparent);
		
		downloadingAdapter = new DownloadContentAdapter(DownloadActivity.this);
		downloadedAdapter = new DownloadContentAdapter(DownloadActivity.this);
		
		download_pager_list.setAdapter(mPagerAdapter);
		download_pager_list.setCurrentItem(0);
		download_pager_list.setOnPageChangeListener(mOnPageChangeListener);
		
        downloading_btn.setOnClickListener(mOnClickListener);
		downloaded_btn.setOnClickListener(mOnClickListener);
		
		downloadingListView.setAdapter(downloadingAdapter);
		downloadedListView.setAdapter(downloadedAdapter);
		downloadingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = view.getTag();
				// A tap toggles the item: idle sends start (1), active sends stop (2).
				if (obj != null && obj instanceof DownloadData) {
					DownloadData data = (DownloadData) obj;
					if (!data.downloading) {
						startService(DownloadService.msg_start_download,data);
					}else{
						startService(DownloadService.msg_stop_download,data);
					}
					downloadingAdapter.notifyDataSetChanged();
				}
			}
		});
		downloadingListView.setOnItemLongClickListener(mOnItemLongClickListener);
		downloadedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object obj = view.getTag();
				if (obj != null && obj instanceof DownloadData) {
					DownloadData data = (DownloadData) obj;
					// Only complete items open: size must be known (greater than 0) and reached. A
					// path ending in "apk" goes to the installer; anything else goes to the
					// player.
					if (data.size > 0 && data.finished_size >= data.size) {
						if (data.savePath != null) {
							if (data.savePath.endsWith("apk")) {
								installApkOf(data.savePath);
							}else{
								startPlayer(data.savePath);
							}
						}
					}
				}
			}
		});
		downloadedListView.setOnItemLongClickListener(mOnItemLongClickListener);

		// Launched with a file path under this key, the activity opens that file and closes. The
		// same key carries a DownloadData object when sent to the service.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String filePath = bundle.getString("msg_download_data");
			if (filePath != null) {	
				if (filePath.endsWith("apk")) {
					installApkOf(filePath);
				}else{
					startPlayer(filePath);
				}
				finish();
			}
		}
	}
	/**
	 * The first call builds the item and starts it (key 1); later calls alternate stop (2) and
	 * start (1) on the same item.
	 */
	void download(){
		if (!hasStarted) {
			hasStarted = true;
			Intent intent = new Intent(DownloadActivity.this,DownloadService.class);
			data = new DownloadData();
			String filename = "明朝那些事儿.txt";
			data.fileName = "明朝那些事儿.txt";
			if (filename.contains(".")) {
				// Format is everything after the first dot, e.g. "a.b.txt" gives "b.txt".
				data.format = filename.substring(filename.indexOf(".")+1);
			}else{
				data.format = "";
			}
			try {
				// If encoding fails, downloadUrl stays null.
				data.downloadUrl = "http://downloads.example/movieUpdate/data/demo/" + URLEncoder.encode("明朝那些事儿.txt", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("msg_download_data", data);
			intent.putExtra("msg_download_key", DownloadService.msg_start_download);
			startService(intent);
			isDownload = true;
		}else{
			Intent intent = new Intent(DownloadActivity.this,DownloadService.class);
			if (isDownload) {
				intent.putExtra("msg_download_data", data);
				intent.putExtra("msg_download_key", DownloadService.msg_stop_download);
				startService(intent);
				isDownload = false;
			}else{
				intent.putExtra("msg_download_data", data);
				intent.putExtra("msg_download_key", DownloadService.msg_start_download);
				startService(intent);
				isDownload = true;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		DownloadService service = DownloadService.getService();
		if (service != null && service.mHandler == mHandler) {
			service.setHandler(null);
		}
		mHandler.removeCallbacksAndMessages(null);
		// Persists the list on destroy so a later readData can restore it without the service.
		saveData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Player result: when hardware decoding failed, the same file is reopened with CMPlayer.
		if (requestCode == 9515 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				
				boolean hardDecodeFailed = data.getBooleanExtra("hard_decode_failed",false);
				if (hardDecodeFailed) {
					String fileName = data.getStringExtra("file_name");
					CMPlayer.startPlayer(DownloadActivity.this, 0, fileName, "", 0,null);
				}
			}
		}
	}
	void saveData() {
		DataSaveLib mDataSaveLib = new DataSaveLib(this, "","recommend_download_data.tmp");
		mDataSaveLib.saveData(downloadList);
	}

	/**
	 * With a running service, use its live list and ask it which unfinished items are active.
	 * Otherwise load the saved list and mark unfinished items idle, since nothing is downloading
	 * them.
	 */
	void readData() {
		DownloadService service = DownloadService.getService();
		if (service != null) {
			downloadList = service.downloadList;
			if (downloadList != null) {
				for (int i=0;i<downloadList.size();i++) {
					DownloadData tempData = downloadList.get(i);
					try {
						File file = new File(tempData.savePath);
						if (file.exists()) {
							// Progress is taken from the file on disk. A null savePath makes new
							// File throw, which is swallowed, leaving finished_size unchanged.
							tempData.finished_size = file.length();
						}
					} catch (Exception e) {
					}
					// A size of 0 counts as unfinished, since completion needs a known size.
					if (tempData.size == 0 || tempData.finished_size < tempData.size) {
						tempData.downloading = service.isDownloading(tempData);
					}
				}
			}
		}else{
			DataSaveLib mDataSaveLib = new DataSaveLib(this, "","recommend_download_data.tmp");
			downloadList = (ArrayList<DownloadData>)mDataSaveLib.getData();
			if (downloadList != null) {
				for (int i=0;i<downloadList.size();i++) {
					DownloadData tempData = downloadList.get(i);
					try {
						File file = new File(tempData.savePath);
						if (file.exists()) {
							tempData.finished_size = file.length();
						}
					} catch (Exception e) {
					}
					if (tempData.size == 0 || tempData.finished_size < tempData.size) {
						tempData.downloading = false;
					}
				}
			}
		}
		// Keeps downloadList non-null for the adapters and the clear methods.
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadData>();
		}
		// Registers for progress messages from an already running service.
		if (service != null) {
			service.setHandler(mHandler);
		}
	}

	void clearFinished() {
		if (downloadList.size() > 0) {
			// Sends a delete (4) for each finished item. Removal itself is left to the service.
			for (int i = downloadList.size()-1;i >=0;i--) {
				DownloadData tempData = downloadList.get(i);
				if (tempData.size > 0 && tempData.finished_size >= tempData.size) {
					startService(DownloadService.msg_remove_download, downloadList.get(i));
				}
			}
			saveData();
		}
	}

	void clearAll() {
		if (downloadList.size() > 0) {
			for (int i = 0; i < downloadList.size(); i++) {
				startService(DownloadService.msg_remove_download, downloadList.get(i));
			}
			saveData();
		}
	}

	/**
	 * Replaces the first entry with the same fileName, or appends. Null data, a null fileName or a
	 * null list leave the list unchanged.
	 */
	void setData(DownloadData data) {
		if (data == null || data.fileName == null || downloadList == null) {
			return;
		}
		if (downloadList.size() == 0) {
			downloadList.add(data);
		} else {
			for (int i = 0; i < downloadList.size(); i++) {
				DownloadData tempData = downloadList.get(i);
				if (tempData.fileName != null && data.fileName.equals(tempData.fileName)) {
					downloadList.set(i, data);
					return;
				}
			}
			downloadList.add(data);
		}
	}
	void startPlayer(String path) {
		boolean exited = checkExisted(path);

		if (exited) {
			SystemPlayer.startPlayer(DownloadActivity.this, 0,path,0,null);
		}else{
			Toast.makeText(DownloadActivity.this, getString(R.string.file_not_exited), Toast.LENGTH_LONG).show();
		}
	}

	// flag: 1 start, 2 stop, 4 delete, -1 only starts the service
	void startService(int flag, DownloadData data) {
		Intent intent = new Intent(DownloadActivity.this,DownloadService.class);
		intent.putExtra("msg_download_data", data);
		intent.putExtra("msg_download_key", flag);
		startService(intent);
	}
	/**
	 * Returns false for a missing file and for a null path, whose NullPointerException is caught.
	 */
	boolean checkExisted(String path) {
		boolean exited = false;
		try {
			File file = new File(path);
			exited = file.exists();
		} catch (Exception e) {
		}
		return exited;
	}
	Dialog deleteDialog = null;
	private void showDeleteDialog(final DownloadData tempData) {
		deleteDialog = new Dialog(this, R.style.NoShadowDialogTheme);
		LinearLayout deleteLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
		TextView delete_name = (TextView)deleteLayout.findViewById(R.id.delete_name);
		delete_name.setText(tempData.fileName);
		Button deleteOk = (Button)deleteLayout.findViewById(R.id.delete_ok);
		Button deleteCancel = (Button)deleteLayout.findViewById(R.id.delete_cancel);
		deleteOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startService(DownloadService.msg_remove_download, tempData);
				deleteDialog.dismiss();
			}
		});
		deleteCancel.setOnClickListener(new View.OnClickListener() {
			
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
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = view.getTag();
			if (obj != null && obj instanceof DownloadData) {
				showDeleteDialog((DownloadData)obj);
			}
			// Returning true reports the long click as consumed.
			return true;
		}
	};
	void installApkOf(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The package-archive MIME type routes the file to the system installer.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.downloading_tap) {
				pageIndex = 0;
				resetButton();
				downloading_btn.setBackgroundResource(R.color.download_tab_focus);
				downloading_btn.setTextColor(getResources().getColor(R.color.download_tab_text));
				download_pager_list.setCurrentItem(pageIndex);
			}else if (v.getId() == R.id.downloaded_tap) {
				pageIndex = 1;
				resetButton();
				downloaded_btn.setBackgroundResource(R.color.download_tab_focus);
				downloaded_btn.setTextColor(getResources().getColor(R.color.download_tab_text));
				download_pager_list.setCurrentItem(pageIndex);
			}else if(v.getId() == R.id.back){
				finish();
			}
		}
	};
	PagerAdapter mPagerAdapter = new PagerAdapter(){

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild both pages on every notifyDataSetChanged.
			return POSITION_NONE;
		}
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if(position == 0){
				// The first page also highlights its tab, because the initial page 0 is not
				// reported through onPageSelected.
				downloading_btn.setBackgroundResource(R.color.download_tab_focus);
				downloading_btn.setTextColor(getResources().getColor(R.color.download_tab_text));
				// Mode 0 feeds the downloading page; mode 1 below feeds the downloaded page.
				downloadingAdapter.setData(downloadList, 0);
				container.addView(downloadingListView);
				view = downloadingListView;
			}else if(position == 1){
				downloadedAdapter.setData(downloadList, 1);
				container.addView(downloadedListView);
				view = downloadedListView;
			}
			return view;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return indicatorTitleArray[position];
		}
	};
	
	@SuppressLint("ResourceAsColor")
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps pageIndex in step with swipes as well as tab taps.
			pageIndex = position;
			switch (position) {
			case 0:
				resetButton();
				downloading_btn.setBackgroundResource(R.color.download_tab_focus);
				downloading_btn.setTextColor(getResources().getColor(R.color.download_tab_text));
				break;
			case 1:
				resetButton();
				downloaded_btn.setBackgroundResource(R.color.download_tab_focus);
				downloaded_btn.setTextColor(getResources().getColor(R.color.download_tab_text));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Clears both tabs to the unfocused look; callers then highlight the selected one.
	 */
	public void resetButton() {
		downloading_btn.setTextColor(Color.WHITE);
		downloaded_btn.setTextColor(Color.WHITE);
		
		downloading_btn.setBackgroundResource(R.color.download_tab_unfocus);
		downloaded_btn.setBackgroundResource(R.color.download_tab_unfocus);
	}
}
