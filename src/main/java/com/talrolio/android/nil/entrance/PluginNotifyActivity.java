/*
 * Runs a two-page flow for getting a native decoder plugin: page 0 (the list page) offers download
 * sources and page 1 (the progress page) downloads the chosen package. On the list page, Next
 * saves the chosen item to the "file_info" preferences and relaunches this same activity with
 * activity_id 1, reDownload and apkUrl extras. The progress page then starts a
 * PluginManager.DownloadThread that reports back through the handler. The preferences record
 * (pub_date, file_name, download_url, file_size, download_progress) is what lets a later visit
 * offer "continue download". That record is written by saveInfo from onStop, from Next and when a
 * download finishes.
 */
package com.talrolio.android.nil.entrance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil.entrance.DownloadListAdapter.DownloadUrlItem;
import com.talrolio.android.nil.library.CPUInfo;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;

public class PluginNotifyActivity extends BaseActivity {

	LinearLayout contentLayout1;
	LinearLayout contentLayout2;

	TextView versionNotify;

	TextView versionPluginInvalid;

	TextView versionSize;

	TextView versionHasDownload;

	Button downFromMarket;

	Button downFromMobo;

	ListView downloadUrlList;

	Button butPrevious;

	Button butNext;

	/**
	 * 下载进度条
	 */
	ProgressBar progressBar = null;

	/**
	 * Spinner that the market-free download button shows while the source list is fetched; the
	 * FLAG_GETTING_FINISH case hides it again.
	 */
	ProgressBar loading = null;
	/**
	 * 离线安装
	 */
	TextView installOffline = null;
	/**
	 * 对进度条进行设置的参数
	 */
	long downloadSize;
	/**
	 * Latest byte counts taken from a DownloadUnit in FLAG_UPDATE_PROGRESS; onStop persists them
	 * so a later resume knows how far the download got.
	 */
	long downloadCurrent;
	/**
	 * Copied from the progress bar in onCreate and used as the scale when converting bytes into
	 * bar progress.
	 */
	int max;

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;

	/***
	 * 0 显示下载列表页，1 显示下载进度页并开始下载
	 */
	private int pageFlag = 0;
	/**
	 * Position of the list entry that matches the saved download record, or -1 when none matched;
	 * setButton compares the user's selection against it.
	 */
	public int lastIndex = -1;
	boolean unzipSuccess = false;
	/**
	 * Together with pubDate, these identify the saved download record; all three must match a list
	 * entry for it to be offered as a resume.
	 */
	String fileName;
	String downloadUrl;
	String pubDate;
	long fileSize;
	long progress;

	int index;
	DownloadListAdapter adapter = null;
	/**
	 * Values of the "activity_id" extra; onCreate picks which layout to show from it.
	 */
	public static final int FLAG_DOWNLOAD_LIST_PAGE = 0;
	public static final int FLAG_DOWNLOAD_PROGRESS_PAGE = 1;
	/**
	 * Message codes for the handler; FLAG_GETTING_INFO and FLAG_OFFLINE_INSTALL_DIALOG also serve
	 * as dialog ids in onCreateDialog.
	 */
	static final int FLAG_GETTING_INFO = 0;
	static final int FLAG_NO_NET = 1;
	static final int FLAG_GETTING_FINISH = 2;
	static final int FLAG_UPDATE_PROGRESS = 3;
	static final int FLAG_DOWNLOAD_FINISH = 4;
	static final int FLAG_UNZIP = 5;
	static final int FLAG_OFFLINE_INSTALL_DIALOG = 6;

	ArrayList<DownloadListAdapter.DownloadUrlItem> urlList = new ArrayList<DownloadListAdapter.DownloadUrlItem>();

	/**
	 * Created during activity construction, so it runs on the main thread and may touch views;
	 * codes other than those in the switch are ignored.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FLAG_GETTING_FINISH:
				loading.setVisibility(View.GONE);
				try {
					// Replaces the whole list with the one the download thread delivered; a null
					// obj falls into the else branch below.
					urlList = (ArrayList<DownloadListAdapter.DownloadUrlItem>) msg.obj;
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				}
				if (urlList != null && (urlList.size() > 0)) {
					downFromMarket.setVisibility(View.GONE);
					downFromMobo.setVisibility(View.GONE);
					installOffline.setVisibility(View.GONE);
					butNext.setVisibility(View.VISIBLE);
					butNext.setEnabled(true);
					versionPluginInvalid.setVisibility(View.VISIBLE);
					if (adapter == null) {
						adapter = new DownloadListAdapter(
								PluginNotifyActivity.this);
						downloadUrlList.setAdapter(adapter);
					}
					adapter.setData(urlList);
					adapter.notifyDataSetChanged();
					
					// If several entries match the saved record, the last one wins, since the loop
					// keeps overwriting checkIndex and lastIndex.
					if((fileName != null && !"".equals(fileName)) && (downloadUrl != null && !"".equals(downloadUrl))){//当存在下载记录时，对设置下载按钮为"继续下载"及列表所选项进行设置
						for(int i = 0; i < urlList.size(); i++){
							DownloadListAdapter.DownloadUrlItem mDownloadUrlItem = urlList.get(i);
							String mFileName = mDownloadUrlItem.fileName;
							String mDownloadUrl = mDownloadUrlItem.url;
							String mPubdate = mDownloadUrlItem.pubDate;
							if((mFileName != null && mFileName.equals(fileName)) && (mDownloadUrl != null && mDownloadUrl.equals(downloadUrl)) && (mPubdate != null && mPubdate.equals(pubDate))){
								adapter.checkIndex = i;
								lastIndex = i;
								adapter.setDataByIndex(i, mDownloadUrlItem);
								butNext.setText(R.string.continue_download);
								reDownload = false;
							}
						}
					}
				} else {
					Toast.makeText(PluginNotifyActivity.this,
							R.string.download_failed, Toast.LENGTH_LONG).show();
					butNext.setVisibility(View.VISIBLE);
					butNext.setEnabled(false);
				}
				break;

			case FLAG_UPDATE_PROGRESS:
				// Exact class check, so a null obj would throw here and a subclass of DownloadUnit
				// would be ignored.
				if (msg.obj.getClass() == PluginManager.DownloadThread.DownloadUnit.class) {
					PluginManager.DownloadThread.DownloadUnit unit = (PluginManager.DownloadThread.DownloadUnit) msg.obj;
					downloadSize = unit.fileSize;
					downloadCurrent = unit.hasDownload;

					// Example: max 100, downloadCurrent 512, downloadSize 2048 gives 100*512/2048
					// = 25. A zero size or a count past the size leaves the bar unchanged.
					if (downloadSize != 0 && downloadSize >= downloadCurrent) {
						progressBar.setProgress((int) (max * downloadCurrent
								/ downloadSize));
					}
					String hasDo = getResources().getString(
							R.string.has_download);
					// Same ratio as a percentage, e.g. 512*100/2048 = 25%; a zero size shows 0%
					// instead of dividing by zero.
					versionHasDownload.setText(getResources().getString(
							R.string.has_download)
							+ (downloadSize == 0 ? 0 : downloadCurrent
							* 100
							/ downloadSize) + "%");
					versionSize.setText(getResources().getString(
							R.string.file_size)
							+ MainActivity.formatFileSize(downloadSize));
				}
				break;
			case FLAG_DOWNLOAD_FINISH:
				// Stays false when obj is null or not a Boolean, because the failed cast or
				// unboxing is caught; that is treated as a failed unpack.
				boolean temp = false;
				try {
					temp = (Boolean) msg.obj;
				} catch (Exception ex) {
				}
				// Clears the saved record and zeroes its sizes, so the finished file is never
				// offered as "continue download" again.
				pubDate = "";
				fileName = "";
				downloadUrl = "";
				saveInfo(0l, 0l);
				if (temp) {
					unzipSuccess = true;
					butNext.setVisibility(View.VISIBLE);
					butNext.setEnabled(true);
				} else {
					Toast.makeText(PluginNotifyActivity.this,
							R.string.uncompressing_failed, Toast.LENGTH_LONG)
							.show();
					// On failure, goes back to a fresh list page so the user can pick a source
					// again.
					Intent intent = new Intent(PluginNotifyActivity.this,
							PluginNotifyActivity.class);
					intent.putExtra("activity_id", FLAG_DOWNLOAD_LIST_PAGE);
					// Hands this activity's result target to the new instance, so a RESULT_OK set
					// later by the progress page still reaches the original caller.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();

				}
				break;
			case FLAG_UNZIP:
				try {
					Toast
							.makeText(PluginNotifyActivity.this,
									R.string.uncompressing, Toast.LENGTH_LONG)
							.show();
				} catch (Exception ex) {
				}
				break;
			}
		};
	};
	/**
	 * True means download from scratch; becomes false when the selected entry is the saved one,
	 * and travels to the progress page as an extra.
	 */
	boolean reDownload = true;
	String apkUrl = "";
	String info1 = "";
	String info2 = "";
	String info3 = "";
	String dialogInfo = "";
	String versionInfo = "";
	String msg = "";
	/**
	 * HTML fragments passed into the dialog text format; the anchor is the one the dialog's
	 * WebViewClient intercepts.
	 */
	String font1 = "<font color=\"#FFFFFF\">";
	String font2 = "</font>";
	String href1 = "<a href=\"http://emailToVendor\">";
	String href2 = "</a>";
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	/**
	 * Used in place of the regular sources when CPUInfo.isX86 is set.
	 */
	String x86Url = "market://details?id=com.talrolio.android.nil.x86";
	String x86UrlFromMobo = "http://www.vendor.example/apk/player_x86.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reloads the last saved download record; with no record every string is "" and the resume
		// match in the handler cannot succeed.
		sp = getSharedPreferences("file_info", Context.MODE_PRIVATE);
		edit = sp.edit();
		pubDate = sp.getString("pub_date", "");
		fileName = sp.getString("file_name", "");
		downloadUrl = sp.getString("download_url", "");
		fileSize = sp.getLong("file_size", 0);
		progress = sp.getLong("download_progress", 0);
		index = sp.getInt("index", 0);
		Intent intent = getIntent();
		if (intent != null) {
			pageFlag = intent.getIntExtra("activity_id", 0);
			reDownload = intent.getBooleanExtra("reDownload", true);// 是否重新下载
			// When the extra is absent, the concatenation yields the text "null" rather than a
			// null reference.
			apkUrl = "" + intent.getStringExtra("apkUrl");
		}
		setContentView(R.layout.version_notify_layout);
		contentLayout1 = (LinearLayout) findViewById(R.id.version_content_layout1);
		contentLayout2 = (LinearLayout) findViewById(R.id.version_content_layout2);
		versionNotify = (TextView) findViewById(R.id.version_notify);
		versionPluginInvalid = (TextView) findViewById(R.id.version_plugin_invalid);
		versionHasDownload = (TextView) findViewById(R.id.version_has_download);
		versionSize = (TextView) findViewById(R.id.version_size);
		downloadUrlList = (ListView) findViewById(R.id.version_download_list);
		butPrevious = (Button) findViewById(R.id.version_previous_step);
		butNext = (Button) findViewById(R.id.version_next_step);
		progressBar = (ProgressBar) findViewById(R.id.version_download_progress);
		loading = (ProgressBar) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		max = progressBar.getMax();
		butPrevious.setOnClickListener(clickListener);
		butNext.setOnClickListener(clickListener);
		butNext.setVisibility(View.INVISIBLE);
		butNext.setEnabled(false);
		downFromMarket = (Button) findViewById(R.id.download_from_market);
		// The market button is offered only when the store app is installed; otherwise it is
		// hidden.
		if (checkMarket()) {
			downFromMarket.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String marketUrl = "market://details?id=com.talrolio.android.nil."
							+ MainActivity.libName + ".gp";
					if (CPUInfo.isX86) {
						marketUrl = x86Url;
					}
					openUrl(marketUrl);
				}
			});
		} else {
			downFromMarket.setVisibility(View.GONE);
		}
		downFromMobo = (Button) findViewById(R.id.download_from_mobo);
		downFromMobo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On non-x86 devices the source list is fetched in-app, flagged as a list-page
				// request and reporting to this handler; x86 devices get a direct link instead.
				if (!CPUInfo.isX86) {
					loading.setVisibility(View.VISIBLE);
					new PluginManager.DownloadThread(PluginNotifyActivity.this,
							reDownload,
							"http://www.vendor.example/decode/v2/DownloadLink.xml",
							PluginNotifyActivity.FLAG_DOWNLOAD_LIST_PAGE,
							handler);
				} else {
					openUrl(x86UrlFromMobo);
				}
			}
		});
		// Only one of the two content layouts is visible; the progress page also relabels Next as
		// OK.
		if (pageFlag == FLAG_DOWNLOAD_LIST_PAGE) {
			contentLayout1.setVisibility(View.VISIBLE);
			contentLayout2.setVisibility(View.GONE);
		} else {
			butNext.setText(R.string.ok);
			contentLayout2.setVisibility(View.VISIBLE);
			contentLayout1.setVisibility(View.GONE);
		}
		// Built here, so the handler's adapter==null branch only runs if this is skipped.
		adapter = new DownloadListAdapter(PluginNotifyActivity.this);
		downloadUrlList.setAdapter(adapter);
		downloadUrlList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// setButton must run first so reDownload reflects the new selection; the row's tag
				// carries the package URL.
				setButton(position);
				adapter.checkIndex = position;
				apkUrl = "" + view.getTag().toString();
				adapter.notifyDataSetChanged();
			}
		});
		String soName = NativeLibrary.getNativeFFmpegLibFileName();
		dialogInfo = getResources().getString(R.string.plugin_dialog_info)
				+ "<br>"
				+ getResources().getString(R.string.plugin_dialog_info2)
				+ "<br>"
				+ getResources().getString(R.string.plugin_dialog_info3)
				+ "<br>"
				+ getResources().getString(R.string.plugin_dialog_info4);
		// Example: a library named x.so is shown as x.apk; the other two arguments wrap the
		// contact link in white font.
		dialogInfo = String.format(dialogInfo, soName.replace(".so", ".apk"),
				font1 + href1, href2 + font2);
		info1 = " &nbsp;&nbsp;&nbsp;&nbsp; "
				+ getResources().getString(R.string.plugin_page_info);
		if (checkMarket()) {
			info2 = "&nbsp;&nbsp;&nbsp;&nbsp;"
					+ getResources().getString(R.string.plugin_page_info2);
		} else {
			info2 = "&nbsp;&nbsp;&nbsp;&nbsp;"
					+ getResources().getString(R.string.plugin_page_info3);
		}
		info3 = "&nbsp;&nbsp;&nbsp;&nbsp;"
				+ getResources().getString(R.string.plugin_page_info4);
		// Fills the device model and library name into the text shown after a source list arrives.
		info3 = String.format(info3, Build.MODEL, MainActivity.libName);
		if (!CPUInfo.isX86) {
			versionInfo = String.format(
					this.getString(R.string.plugin_page_info_version),
					"" + MainActivity.libName);
		} else {
			versionInfo = getString(R.string.plugin_page_version_notify);
		}
		String notify = this.getString(R.string.problem);
		msg = "  " + info1 + "<br><br>" + info2
				+ "<br><br><font color=\"red\">" + versionInfo + "<br><br>"
				+ notify + "<br></font>";
		versionNotify.setText(Html.fromHtml(msg));
		versionPluginInvalid.setText(Html.fromHtml(info3));
		versionPluginInvalid.setVisibility(View.GONE);
		installOffline = (TextView) findViewById(R.id.install_offline);
		installOffline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(FLAG_OFFLINE_INSTALL_DIALOG);
			}
		});
		// Without a network, every button that would download or move forward is disabled and no
		// download starts.
		if (!PluginManager.checkOutNet(this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_LONG).show();
			butNext.setEnabled(false);
			downFromMarket.setEnabled(false);
			downFromMobo.setEnabled(false);
		} else {
			// Passes the literal true and the apkUrl extra; flagDownloading is set before the
			// thread is built.
			if (pageFlag != FLAG_DOWNLOAD_LIST_PAGE) {// 如果通过intent传过来的id为1，则开始直接下载
				PluginManager.flagDownloading = true;
				new PluginManager.DownloadThread(PluginNotifyActivity.this,
						true, apkUrl,
						PluginNotifyActivity.FLAG_DOWNLOAD_PROGRESS_PAGE,
						handler);
			}
		}
	}

	/**
	 * Finishes the activity only when the view intent starts; if startActivity throws, a no-market
	 * toast is shown and the page stays.
	 */
	void openUrl(String marketUrl) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
			startActivity(intent);
			Toast.makeText(this, R.string.codec_toast, Toast.LENGTH_LONG).show();
			finish();
		} catch (Exception ex) {
			Toast.makeText(this, R.string.no_market, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True only if the package manager knows the store package; any lookup failure, such as it not
	 * being installed, yields false.
	 */
	boolean checkMarket() {
		boolean flag = false;
		try {
			getPackageManager().getPackageInfo("com.android.vending", 0);
			flag = true;
		} catch (Exception ex) {

		}
		return flag;
	}
	
	/**
	 * 如果选中的项是最后一次下载的条目， 则此时应为"继续下载"键; 否则是"下载"键。
	 * 
	 * @param index
	 *            选中项在列表中的位置
	 */
	public void setButton(int index) {
		// Example: with lastIndex 2, choosing row 2 shows "continue download" and keeps partial
		// data; any other row shows "download" and restarts.
		if (index == lastIndex) {
			butNext.setText(R.string.continue_download);
			reDownload = false;
		} else {
			butNext.setText(R.string.download);
			reDownload = true;
		}
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.version_previous_step) {
				finish();
			} else if (i == R.id.version_next_step) {
				// An out-of-range checkIndex throws inside the try and is swallowed, so the
				// previous record and apkUrl are kept.
				if (pageFlag == FLAG_DOWNLOAD_LIST_PAGE) {
					Intent intent = new Intent(PluginNotifyActivity.this,
							PluginNotifyActivity.class);

					try {
						DownloadUrlItem temp = urlList.get(adapter.checkIndex);
						apkUrl = temp.url;
						pubDate = temp.pubDate;
						fileName = temp.fileName;
						downloadUrl = temp.url;
					} catch (Exception ex) {
					}
					// Zero sizes record which item was chosen before any bytes arrive; onStop
					// later stores the real counters.
					saveInfo(0l, 0l);
					intent.putExtra("activity_id", FLAG_DOWNLOAD_PROGRESS_PAGE);
					intent.putExtra("reDownload", reDownload);// 是否重新下载
					intent.putExtra("apkUrl", apkUrl);
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
				} else {
					// Progress page: reports success to whoever started the flow, reached through
					// the forwarded result.
					setResult(RESULT_OK);
				}
				finish();
			}
		}
	};
	
	/**
	 * Runs whenever the activity leaves the screen, not only on exit; on the progress page it
	 * clears the global downloading flag and saves the counters for resuming.
	 */
	public void onStop() {
		super.onStop();
		if (pageFlag == FLAG_DOWNLOAD_PROGRESS_PAGE) {
			PluginManager.flagDownloading = false;
			saveInfo(downloadSize, downloadCurrent);
		}
	}
	
	/**
	 * Legacy showDialog callback; FLAG_GETTING_INFO has no showDialog call in this class, and
	 * unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case FLAG_GETTING_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(
					R.string.getting_url_list));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			return progressDialog;

		// show() displays the dialog immediately and returns it for the framework to manage.
		case FLAG_OFFLINE_INSTALL_DIALOG:
			return new AlertDialog.Builder(PluginNotifyActivity.this)
					.setMessage(R.string.message)
					.setView(getDialogView())
					.setNegativeButton(R.string.ok,
							null).show();
		}
		return null;
	}
	
	LinearLayout dialogView = null;

	/**
	 * Builds the WebView once and reuses it; the HTML body is dialogInfo formatted in onCreate.
	 */
	private View getDialogView() {
		if (dialogView == null) {

			dialogView = new LinearLayout(this);
			WebView wv = new WebView(this);
			wv.loadDataWithBaseURL("", dialogInfo, mimeType, encoding, null);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Only the contact anchor (with the slash WebView appends) opens a mail
					// chooser; returning true for every URL keeps the WebView from navigating
					// anywhere.
					if (url != null && !"".equals(url)
							&& url.equalsIgnoreCase("http://emailToVendor/")) {
						String[] mailto = { "support@vendor.example" };
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL, mailto);
						intent.putExtra(Intent.EXTRA_TEXT, "");
						intent.putExtra(Intent.EXTRA_SUBJECT, "get ffmpeg library " + MainActivity.libName);
						startActivity(Intent.createChooser(intent, "Email"));
					}
					return true;
				}
			});
			dialogView.addView(wv);
		}
		return dialogView;
	}
	
	/**
	 * The "" prefix stores null fields as the text "null"; commit writes synchronously, so the
	 * record is on disk before the next page reads it.
	 */
	void saveInfo(long size, long hasDownload) {
		edit.putString("pub_date", "" + pubDate);
		edit.putString("file_name", "" + fileName);
		edit.putString("download_url", "" + downloadUrl);
		edit.putLong("file_size", size);
		edit.putLong("download_progress", hasDownload);
		edit.commit();
	}

}
