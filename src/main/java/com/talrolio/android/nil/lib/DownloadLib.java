/*
 * Downloads one file over HTTP on a worker thread into a folder on external storage, resuming from
 * a partial file when there is one. The constructor works out the save path and resume offset from
 * the DownloadData, and run streams the response into that file. Progress and outcome are reported
 * as Messages to an optional caller Handler and, except for a stop, as an Intent that starts
 * DownloadService with the updated data. The constructor and the worker thread both change the
 * shared DownloadData in place.
 */
package com.talrolio.android.nil.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadLib extends Thread {

	/**
	 * 下载的视频数值
	 */
	public static final int msg_download_progress_refresh = 1111;
	/**
	 * These codes go out as Message.what to the caller Handler and as the msg_download_key extra
	 * to DownloadService, where they sit apart from the service's own command codes 1 to 4.
	 */
	public static final int msg_download_finished = 1112;
	public static final int msg_download_failed = 1113;
	public static final int msg_download_no_enough_space = 1114;
	public static final int msg_download_stop_download = 1115;

	/**
	 * 下载的视频默认取下保存的路径
	 */
	public static String downloadPath = "/sdcard/mobo_video/";
	private String videoSavePath = null;
	/**
	 * 下载的视频路径
	 */
	String downloadUrl = null;

	/**
	 * 下载的视频文件
	 */
	File videoFile = null;

	long hasDownloadLength = 0;
	// 暂停下载

	volatile boolean stopFlag = false;

	// 用于回调给上层，下载情况
	Handler mHandler = null;
	// 下载的数据
	DownloadData mDownloadData = null;
	Context mContext = null;

	/**
	 * Becomes true once the response stream is open and is read by DownloadService.isDownloading.
	 */
	boolean isDownloading = false;

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, so the
	 * low-space toast raised on the worker thread is shown on that thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_download_no_enough_space:
				Toast.makeText(mContext, mContext.getString(R.string.mbo_no_enough_space), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	public DownloadLib(Context con, Handler handler, DownloadData downloadData) {
		mContext = con;
		mHandler = handler;
		mDownloadData = downloadData;

		if (mDownloadData == null) {
			mDownloadData = new DownloadData();
		}

		// Concatenating with an empty string always gives a non-null String, so the slash test
		// below decides whether the URL is accepted.
		downloadUrl = "" + mDownloadData.downloadUrl;
		File filePath = new File(downloadPath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		if (downloadUrl != null && downloadUrl.contains("/")) {
			// 下载的视频文件名
			String fileName = null;
			// Without an explicit name, the name comes from the last slash onward, slash included;
			// canonicalization later collapses the doubled separator this produces.
			if (mDownloadData.fileName != null) {
				fileName = mDownloadData.fileName;
			} else {
				// 只得到最后的视频文件名
				fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
			}

			String targetPath = downloadPath + fileName;
			// Canonical paths resolve "..", links and repeated separators, so a name such as
			// "../x" that would land outside downloadPath is reported as failed instead of being
			// written.
			if (isInsideFolder(filePath, new File(targetPath))) {
				videoSavePath = targetPath;
				mDownloadData.savePath = videoSavePath;

				videoFile = new File(videoSavePath);
				if (videoFile != null) {
					hasDownloadLength = videoFile.length();
					// Resume rule: with a size of 10000 and 4000 bytes on disk, finished_size
					// becomes 4000; a complete 10000-byte file, or an unknown size of 0, resets it
					// to 0.
					if (hasDownloadLength > 0 && mDownloadData.size > hasDownloadLength) {
						mDownloadData.finished_size = hasDownloadLength;
					}else{
						mDownloadData.finished_size=0;
					}
				}
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(msg_download_failed);
				}
			}
		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(msg_download_failed);
			}
		}
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling folder such as "mobo_video2" from matching
			// the "mobo_video" prefix; an IOException counts as outside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 设置handler，用于回调下载的进度
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		stopFlag = false;
		// Thread.start may run only once per instance and a second call throws
		// IllegalThreadStateException, so a restart needs a new DownloadLib.
		start();
	}

	/**
	 * 停止下载
	 */
	public void stopDownload() {
		stopFlag = true;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	private void sendMessage(int flag) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = mDownloadData;
			if (mDownloadData.size != 0) {
				// For example, 2500 of 10000 bytes gives 2500*100/10000 = 25, computed in long
				// before the int cast; an unknown size of 0 gives -1.
				msg.arg1 = (int) (mDownloadData.finished_size * 100 / mDownloadData.size);
			} else {
				msg.arg1 = -1;
			}
			mHandler.sendMessage(msg);
		}

		// A stop reaches only the caller Handler; every other flag also starts DownloadService,
		// which is how its notification and saved list get updated.
		if (flag != msg_download_stop_download) {
			Intent intent = new Intent(mContext, DownloadService.class);
			intent.putExtra(DownloadService.msg_download_data, mDownloadData);
			intent.putExtra(DownloadService.msg_download_key, flag);
			mContext.startService(intent);
		}
	}

	private long getSpaceOfSdcard() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Available blocks times block size of the external storage root; for example, 1000 blocks
		// of 4096 bytes give 4096000.
		return availableBlocks * blockSize;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream is = null;
		RandomAccessFile raf = null;
		try {
			URL url = new URL(downloadUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "NetFox");

			//得到上次下载的文件位置
			if (mDownloadData.finished_size > 0) {
				// Requests only the missing bytes, for example "bytes=4000-10000"; the file
				// position is later moved to the same offset.
				connection.setRequestProperty("RANGE", "bytes=" + mDownloadData.finished_size + "-" + mDownloadData.size);
			}
			
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestMethod("GET");
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			is = connection.getInputStream();

			// 判断这个文件大小是否有得到
			if (mDownloadData.size == 0) {
				// getContentLength gives -1 when the length is unknown; that value passes the
				// space check and is handled by getSizeFailed below.
				mDownloadData.size = connection.getContentLength();
			}

			// 判断剩余空间是否够用
			if (getSpaceOfSdcard() < mDownloadData.size) {
				mDownloadData.downloading = false;
				isDownloading = false;
				sendMessage(msg_download_no_enough_space);
				handler.sendEmptyMessage(msg_download_no_enough_space);
				return;
			}

			if (is != null) {
				isDownloading = true;
				mDownloadData.downloading = true;

				raf = new RandomAccessFile(videoFile, "rwd");
				if (mDownloadData.finished_size > 0) {
					raf.seek(mDownloadData.finished_size);
				}
				byte[] data = new byte[5000];
				int length = 0;
				int onlyflag = 0;
				boolean getSizeFailed = false;
				if (mDownloadData.size <= 0) {
					getSizeFailed = true;
				} else {
					getSizeFailed = false;
				}
				while (!stopFlag && (length = is.read(data)) > 0) {
					mDownloadData.finished_size += length;
					raf.write(data, 0, length);
					// 每11次刷新一次UI
					if (onlyflag++ % 11 == 1) {
						sendMessage(msg_download_progress_refresh);
					}
				}
				
				connection.disconnect();
				raf.close();
				mDownloadData.downloading = false;
				// When the length was unknown, the bytes received become the size, so a stream
				// that ends normally counts as finished.
				if (getSizeFailed) {
					mDownloadData.size = mDownloadData.finished_size;
				}
				// The order matters: a complete file is reported as finished even if a stop was
				// requested; an incomplete one counts as stopped if the flag is set, otherwise as
				// failed.
				if (mDownloadData.size > 0 && (mDownloadData.finished_size >= mDownloadData.size)) {
					sendMessage(msg_download_finished);
				} else if (stopFlag) {
					sendMessage(msg_download_stop_download);
				} else {
					sendMessage(msg_download_failed);
				}
			} else {
				mDownloadData.downloading = false;
				sendMessage(msg_download_failed);
			}
		} catch (Exception e) {
			// Any exception, including a bad URL or a 5000 ms timeout, ends as
			// msg_download_failed.
			mDownloadData.downloading = false;
			sendMessage(msg_download_failed);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ex) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Not reached after the low-space return, which clears the flag itself.
		isDownloading = false;
	}

}
