/*
 * Keeps a saved list of download entries, runs one DownloadLib thread per URL and shows one
 * notification per file name. Commands and reports arrive through onStart as an Intent with a
 * DownloadData extra and an int code: 1 to 4 for start, stop, refresh and remove, or a DownloadLib
 * report code. setData applies the code to the list entry with the same file name and saves the
 * list through DataSaveLib. Running jobs are keyed by URL text, notifications by file name hash. A
 * static reference lets callers reach the live instance and give it a Handler that is passed on to
 * every job.
 */
package com.talrolio.android.nil.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadService extends Service {

	public static final String msg_download_data = "msg_download_data";
	public static final String msg_download_key = "msg_download_key";
	public static final String msg_install_apk_after_downloaded = "msg_install_apk_after_downloaded";
	public static final int msg_start_download = 1;
	public static final int msg_stop_download = 2;
	public static final int msg_refresh_data = 3;
	public static final int msg_remove_download = 4;

	/**
	 * Set in onCreate and cleared in onDestroy, so getService returns null while no instance
	 * exists.
	 */
	private static DownloadService downloadService = null;
	/**
	 * Read again from every Intent that has data, with a default of true, so an Intent without the
	 * extra turns automatic install back on.
	 */
	private boolean installApkAutomatic = true;
	/**
	 * Keyed by the file name text, whose hashCode is also the notification id.
	 */
	HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();
	/**
	 * Keyed by the URL text; startDownload replaces an entry for the same URL and stopDownload
	 * removes it.
	 */
	HashMap<String, DownloadLib> downloadLibList = new HashMap<String, DownloadLib>();

	NotificationManager manager = null;

	Handler mHandler = null;

	public ArrayList<DownloadData> downloadList = new ArrayList<DownloadData>();

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can't be bound; it is driven only through startService
		// Intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		downloadService = this;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		readData();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			installApkAutomatic = intent.getBooleanExtra(msg_install_apk_after_downloaded, true);
			// With no code, the default is stop, which skips creating a notification.
			int msg = intent.getIntExtra(msg_download_key, msg_stop_download);

			if (msg_refresh_data == msg) {
				readData();
			} else {
				DownloadData data = (DownloadData) intent.getSerializableExtra(msg_download_data);
				if (data != null) {
					// A null file name becomes the key "null".
					String fileName = "" + data.fileName;
					if (msg != msg_stop_download && msg != msg_remove_download) {
						if (notificationMap.containsKey(fileName)) {
							Notification notification = notificationMap.get(fileName);
							refreshNotification(notification, data, msg);
						} else {
							// A new notification is made only when the size is unknown or the file
							// is unfinished; an existing one is refreshed, which for a finished
							// report switches it to the finished layout.
							if (data.size == 0 || data.finished_size < data.size) {
								Notification notification = getNotification(data);
								notificationMap.put(fileName, notification);
								manager.notify(fileName.hashCode(), notification);
							}
						}
					}

					// 保存这个数据
					if (msg != DownloadLib.msg_download_progress_refresh) {
						// Progress reports only update the notification; every other code goes
						// through setData, which saves the list.
						setData(data, msg);
						// 下载完成后看是否需要安装
						if (msg == DownloadLib.msg_download_finished) {
							// 如果是apk文件，则安装，下载完成后，安装apk
							if (data.savePath.endsWith("apk") && installApkAutomatic) {
								// Opens the APK through a FileProvider URI with the authority
								// package name plus ".fileprovider", granting read access and a
								// new task because the caller is a service.
								Intent intent_install_apk = new Intent(Intent.ACTION_VIEW);
								intent_install_apk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent_install_apk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent_install_apk.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(data.savePath)),
										"application/vnd.android.package-archive");
								startActivity(intent_install_apk);
							}
							Toast.makeText(this, String.format(getString(R.string.mbo_download_finished), data.fileName), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removes every notification, then writes the current list so that readData in the next
		// onCreate restores it.
		manager.cancelAll();
		downloadService = null;
		saveData();
	}

	public static DownloadService getService() {
		return downloadService;
	}

	/**
	 * 设置handler，用于回调下载的进度
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		// Passes the Handler to each job already in the map, so jobs started earlier report to it
		// from now on.
		Iterator<String> iterator = downloadLibList.keySet().iterator();
		while (iterator.hasNext()) {
			String str = iterator.next();
			DownloadLib tempDownloadLib = downloadLibList.get(str);
			if (tempDownloadLib != null) {
				tempDownloadLib.setHandler(mHandler);
			}
		}
	}

	private Notification getNotification(DownloadData data) {
		// The progress bar runs to 100 and starts at 0; if the tap Intent can't be built, the
		// exception is swallowed and the notification has no content intent.
		Notification notification = new Notification(R.drawable.download_ing_icon, "MoboPlayer", System.currentTimeMillis());
		// 指定最新的通知视图
		notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_download_notification);
		notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + data.fileName);
		notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0, false);
		// 指定单击后的Intent
		try {
			Intent notificationIntent = new Intent(this, DownloadActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
		} catch (Exception e) {
		}

		return notification;
	}

	private void removeNotification(DownloadData data) {
		if (data != null && data.fileName != null) {
			// Uses the same file name hashCode as the notify calls, so it cancels that file's
			// notification.
			manager.cancel(data.fileName.hashCode());
		}
	}

	private void refreshNotification(Notification notification, DownloadData data, int msg) {
		int progress = 0;
		if (data.size > 0) {
			// For example, 7500 of 10000 bytes gives 75; an unknown size leaves 0.
			progress = (int) (data.finished_size * 100 / data.size);
		}
		notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + data.fileName);
		// run() is called directly, not start(), so the update happens on the calling thread
		// before this method returns.
		new NotifiyThread(notification, data, progress).run();
	}

	class NotifiyThread extends Thread {
		String name = null;
		int progress = 0;
		DownloadData data = null;
		Notification notification;

		public NotifiyThread(Notification notification, DownloadData data, int progress) {
			this.notification = notification;
			this.name = data.fileName;
			this.progress = progress;
			this.data = data;
		}

		public void run() {
			// Below 100 the progress layout is rebuilt each time and turns indeterminate when the
			// size is not positive; at 100 the finished layout is used.
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_download_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + name);
				notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, progress, data.size <= 0);
			} else {
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_download_finished_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, String.format(getString(R.string.mbo_download_finished),
						name));
				try {
					Intent notificationIntent = new Intent(DownloadService.this, DownloadActivity.class);
					// Intent equality compares actions, so a per-call action keeps the same
					// request code 0 from reusing an earlier PendingIntent whose immutable extras
					// hold another save path.
					notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
					Bundle bundle = new Bundle();
					bundle.putString(msg_download_data, data.savePath);
					notificationIntent.putExtras(bundle);
					PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					// Removes the notification once the user taps it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 把Notification传递给NotificationManager
			try {
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {
			}
		}
	};

	void saveData() {
		// saveData and readData use the same DataSaveLib file name, so each restores what the
		// other wrote.
		DataSaveLib mDataSaveLib = new DataSaveLib(this, "", "recommend_download_data.tmp");
		mDataSaveLib.saveData(downloadList);
	}

	void readData() {
		DataSaveLib mDataSaveLib = new DataSaveLib(this, "", "recommend_download_data.tmp");
		// A null result, such as when nothing has been saved yet, is replaced by an empty list.
		downloadList = (ArrayList<DownloadData>) mDataSaveLib.getData();
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadData>();
		}
	}

	/**
	 * 保存这个数据
	 * 
	 * @param data
	 */
	void setData(DownloadData data, int msg) {
		// Entries are matched by file name, and only the first match is handled, because that
		// branch saves and returns.
		if (data == null || data.fileName == null) {
			return;
		}
		if (downloadList != null) {
			if (downloadList.size() != 0) {
				for (int i = 0; i < downloadList.size(); i++) {
					DownloadData tempData = downloadList.get(i);
					if (tempData.fileName != null) {
						if (data.fileName.equals(tempData.fileName)) {
							// 开始下载
							if (msg == msg_start_download) {
								// A match counts as complete if either the stored or the incoming
								// data has a positive size and finished_size at or above it.
								if ((tempData.size > 0 && tempData.finished_size >= tempData.size)
										|| (data.size > 0 && data.finished_size >= data.size)) {// 已经下载完成
									// 去掉通知中的数据
									removeNotification(data);
									// The "already downloaded" toast is skipped for entries with a
									// save path and the format "apk".
									if (!(data.savePath != null && data.format.equals("apk"))) {
										// 提示已经下载
										Toast.makeText(this, getString(R.string.mbo_was_downloaded), Toast.LENGTH_LONG).show();
									}
								} else if (isDownloading(tempData)) {// 正在下载
									// 去掉通知中的数据
									removeNotification(data);
									// 提示正在下载
									Toast.makeText(this, getString(R.string.mbo_is_downloading), Toast.LENGTH_LONG).show();
								} else {
									// Restarts the stored entry rather than the incoming one; the
									// DownloadLib constructor then works out the resume offset
									// from the file on disk.
									startDownload(tempData);
								}
							} else if (msg == msg_stop_download || msg == msg_remove_download) {
								// 停止
								stopDownload(tempData, msg);
							} else {
								// DownloadLib report codes (1111 and up) land here and replace the
								// stored entry with the latest state.
								downloadList.set(i, data);
							}

							// 删除下载
							if (msg == msg_remove_download) {
								// After removal, the caller Handler gets what = 11 so it can
								// refresh its view.
								downloadList.remove(tempData);
								if (mHandler != null) {
									Message message = new Message();
									message.what = 11;
									mHandler.sendMessage(message);
								}
							}
							saveData();
							return;
						}
					}
				}

				// A file name not yet in a non-empty list is always appended, but started only for
				// a start code when it is not already downloading.
				if (msg == msg_start_download) {
					if (!data.downloading) {
						startDownload(data);
					}
				}
				downloadList.add(data);
			} else {
				// With an empty list, only a start command adds an entry; reports are dropped.
				if (msg == msg_start_download) {
					if (!data.downloading) {
						downloadList.add(data);
						startDownload(data);
					}
				}
			}
		}

		saveData();
	}

	void startDownload(DownloadData data) {
		// The job takes the current Handler at construction; setHandler later updates jobs that
		// are in the map.
		DownloadLib tempDownloadLib = new DownloadLib(this, mHandler, data);
		tempDownloadLib.start();
		downloadLibList.put("" + data.downloadUrl, tempDownloadLib);
	}

	void stopDownload(DownloadData data, int flag) {
		String key = "" + data.downloadUrl;
		// A running job only gets its stop flag set and reports the stop itself; with no job, the
		// caller is told directly with the given code and the data.
		if (downloadLibList.containsKey(key)) {
			DownloadLib tempDownloadLib = downloadLibList.get(key);
			tempDownloadLib.stopDownload();
			downloadLibList.remove(key);
		} else {
			data.downloading = false;
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = flag;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
		// 去掉通知中的数据
		removeNotification(data);
	}

	public boolean isDownloading(DownloadData data) {
		if (data != null) {
			// Null data counts as downloading; a URL with no job, or one whose thread has ended,
			// counts as not downloading.
			return downloadLibList.containsKey("" + data.downloadUrl) ? downloadLibList.get("" + data.downloadUrl).isDownloading() : false;
		} else {
			return true;
		}
	}
}
