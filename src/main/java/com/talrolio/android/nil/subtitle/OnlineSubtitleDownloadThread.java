package com.talrolio.android.nil.subtitle;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.sec.utils.ZmApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * Downloads one subtitle to savePath and reports to the handler: what 2 with the list of subtitle
 * paths, what 3 with failedType in arg1. The msg_download_* constants are not these codes.
 */
public class OnlineSubtitleDownloadThread extends AsyncTask<String, Integer, String> {

	String subtitlePath = null;
	String downloadUrl = null;
	String downloadName = null;
	Handler downloadHandler = null;

	/**
	 * Static and replaced by each new task, so only the latest task's results are collected. A
	 * list already handed to a handler stays untouched.
	 */
	public static ArrayList<OnlineSubtitleData> mDownSubtitleList = new ArrayList<>();
	File zipFile;
	String subtitleSavePath;
	String subtitleZipPath;

	OnlineSubtitleDownloadListener mOnlineSubtitleDownloadListener = null;

	/**
	 * Shared by all tasks and not reset by the constructor. Set to 2 for non-subtitle input, 1 on
	 * an extraction error, 0 on a failed download or write.
	 */
	public static int failedType = 0;

	public static final int msg_download_finished = 111;
	public static final int msg_download_failed = 112;

	public OnlineSubtitleDownloadThread(String downloadUrl, String savePath, Handler downloadHandler) {
		this.downloadUrl = downloadUrl;
		this.downloadHandler = downloadHandler;
		mDownSubtitleList = new ArrayList<>();
		this.subtitleSavePath = savePath;
		Log.d("ZmApi", "downloadUrl:" + downloadUrl + " savePath:" + savePath);
		// mkdirs creates savePath itself as a directory. The delete below removes that empty leaf
		// again, leaving the parent directories for the downloaded file.
		File subtitleFile = new File(savePath);
		if (!subtitleFile.exists()){
			subtitleFile.mkdirs();
		}
		// The last path segment is the name sent with the request, and its extension decides the
		// handling after download.
		this.downloadName = savePath;
		if (this.downloadName.contains("/")) {
			this.downloadName = this.downloadName.substring(this.downloadName.lastIndexOf("/") + 1);
		}
		this.subtitleZipPath = subtitleSavePath;
		this.zipFile = new File(subtitleZipPath);
		if (this.zipFile.exists()) {
			this.zipFile.delete();
		}
	}

	@SuppressWarnings("resource")
	private void unZipFiles(File zipFile, String desDirectory) {
		File desFile = new File(desDirectory);
		if (!desFile.exists()) {
			desFile.mkdirs();
		}
		try {
			ZipFile zipFilez = new ZipFile(zipFile, "UTF-8");
			Enumeration<ZipEntry> en = zipFilez.getEntries();
			while (en.hasMoreElements()) {
				ZipEntry ze = en.nextElement();
				String subFileName = ze.getName();
				InputStream in = zipFilez.getInputStream(ze);
				if (subFileName.contains("\\")) {
					subFileName = subFileName.substring(subFileName.lastIndexOf("\\") + 1);
				}
				if (subFileName.contains("/")) {
					subFileName = subFileName.substring(subFileName.lastIndexOf("/") + 1);
				}

				if (subFileName.contains(":")) {
					subFileName = subFileName.replace(":", ".");
				}
				String decryptPath = desDirectory + subFileName;

				File decryptFile = new File(decryptPath);
				if (!decryptFile.exists()) {
					File parentFile = decryptFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					decryptFile.createNewFile();
				}
				OutputStream out = new FileOutputStream(decryptFile);
				byte[] buffer = new byte[1024 * 1024];
				int len = in.read(buffer);
				while (len != -1) {
					out.write(buffer, 0, len);
					len = in.read(buffer);
				}
				out.close();
				in.close();
				if (SubtitleLib.checkIsSubtitle(subFileName)) {
					OnlineSubtitleData downSubtitleData = new OnlineSubtitleData();
					downSubtitleData.savePath = decryptPath;
					mDownSubtitleList.add(downSubtitleData);
				} else {
					failedType = 2;
				}
			}
			zipFilez.close();
			if (zipFile.exists()) {
				zipFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failedType = 1;
		}
	}

	private void addSubtitleFiles(File subtitleFile, String desDirectory) {
		try {
			// A missing file adds nothing and leaves failedType unchanged.
			if (subtitleFile != null && subtitleFile.exists()) {
				if (SubtitleLib.checkIsSubtitle(desDirectory)) {
					OnlineSubtitleData downSubtitleData = new OnlineSubtitleData();
					downSubtitleData.savePath = desDirectory;
					mDownSubtitleList.add(downSubtitleData);
				} else {
					failedType = 2;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			ZmApi api = new ZmApi();

			byte[] data = api.reqDownload(this.downloadUrl, this.downloadName);
			if (data != null) {
				Log.d("ZmApi", String.valueOf(data.length));
				try (FileOutputStream fileOutputStream = new FileOutputStream(subtitleZipPath)) {
					int totalBytes = data.length;
					int bytesWritten = 0;

					// Written in 1 KB chunks so progress can be reported: 2500 bytes report 40, 81
					// and 100. 100 * bytesWritten stays within int only below about 21 MB.
					for (int i = 0; i < data.length; i += 1024) {
						int bytesToWrite = Math.min(1024, data.length - i);
						fileOutputStream.write(data, i, bytesToWrite);

						// Update the bytesWritten variable
						bytesWritten += bytesToWrite;

						// onProgress is called on the background thread, not the UI thread.
						if (null != mOnlineSubtitleDownloadListener) {
							int progress = 100 * bytesWritten / totalBytes;
							mOnlineSubtitleDownloadListener.onProgress(progress);
						}
					}
				} catch (IOException e) {
					Log.d("ZmApi", "Failed to write data to file.");
					e.printStackTrace();
					failedType = 0;
				}
			} else {
				// No data: report a download failure (0), not an earlier task's failedType.
				failedType = 0;
				return null;
			}
			// Text after the last "."; with no "." the whole name is used.
			String extensonSafeFileName = this.downloadName.substring(this.downloadName.lastIndexOf(".") + 1);
			Log.d("ZmApi", "Download complete." + extensonSafeFileName.toLowerCase());
			if (extensonSafeFileName.toLowerCase().equals("rar")){
				File rarFile = new File(subtitleZipPath);
				// Extracts next to the downloaded file.
				OnlineSubtitleDownloadThread.unRarFiles(rarFile, rarFile.getParent());
				Log.d("ZmApi", "Unzip complete.");
			} 
			else if (SubtitleLib.checkIsSubtitle(extensonSafeFileName.toLowerCase())) {
				addSubtitleFiles(zipFile, subtitleZipPath);
			} 
			else {
				failedType = 2;
			}

		} catch (Exception e) {
			// A failed request (reqDownload throws on a non-200 reply) is reported as a download failure.
			failedType = 0;
			Log.d("ZmApi", "Failed to download subtitle." + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread. msg.obj is the static list itself.
		if (null != downloadHandler) {
			if (null != mDownSubtitleList && mDownSubtitleList.size() > 0) {

				Message msg = new Message();
				msg.what = 2;
				msg.obj = mDownSubtitleList;
				downloadHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = failedType;
				downloadHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Extracts every item of the archive into desDirectory. No format is given, so it is detected
	 * from the content.
	 */
	public static int unRarFiles(File rarFile, String desDirectory) {
		if (!desDirectory.endsWith("/")) {
			desDirectory = desDirectory + "/";
		}
		File desFile = new File(desDirectory);
		if (!desFile.exists()) {
			desFile.mkdirs();
		}

		RandomAccessFile randomAccessFile = null;
		IInArchive inArchive = null;
		try {
			randomAccessFile = new RandomAccessFile(rarFile.toString(), "r");

			inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(randomAccessFile));

			int itemCount = inArchive.getNumberOfItems();
			int[] indexes = new int[itemCount];
			for (int i = 0; i < itemCount; i++) {
				indexes[i] = i;
			}

			AtomicInteger fileCount = new AtomicInteger(0);
			ExtractCallback extractCallback = new ExtractCallback(inArchive, desFile.getAbsolutePath() + "/");
			// false extracts for real rather than in test mode.
			inArchive.extract(indexes, false, extractCallback);

			return fileCount.get();
		} catch (Exception e) {
			Log.e("Main", "unRarFiles: " + e.getMessage());
		} finally {
			if (inArchive != null) {
				try {
					inArchive.close();
				} catch (Exception e) {
					Log.e("Main", "unRarFiles: " + e.getMessage());
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					Log.e("Main", "unRarFiles: " + e.getMessage());
				}
			}
		}

		return 0;
	}

	/**
	 * True as soon as one character in U+4E00–U+9FA5 occurs.
	 */
	public static boolean existZH(String str) {
		String regex = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		while (m.find()) {
			return true;
		}
		return false;
	}

	public void setListener(OnlineSubtitleDownloadListener listener) {
		this.mOnlineSubtitleDownloadListener = listener;
	}

	public interface OnlineSubtitleDownloadListener {
		void onProgress(int progress);
	}

	/**
	 * Builds <external storage>/.mobo/subtitle/<downloadName> and leaves an empty file there.
	 * mkdir creates one level at a time, so .mobo must be made first. Returns false when the file
	 * cannot be created.
	 */
	public boolean createSubtitleSavePath() {
		this.subtitleSavePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo";
		File rootFile = new File(this.subtitleSavePath);
		if (!rootFile.exists()) {
			rootFile.mkdir();
		}
		this.subtitleSavePath = this.subtitleSavePath + File.separator + "subtitle";
		File subtitleFile = new File(this.subtitleSavePath);
		if (!subtitleFile.exists()) {
			subtitleFile.mkdir();
		}
		this.subtitleZipPath = this.subtitleSavePath + File.separator + this.downloadName;
		this.zipFile = new File(this.subtitleZipPath);
		if (this.zipFile.exists()) {
			this.zipFile.delete();
		}
		try {
			if (!this.zipFile.exists()) {
				this.zipFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return this.zipFile.exists();
	}
}
