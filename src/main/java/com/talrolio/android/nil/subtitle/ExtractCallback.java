package com.talrolio.android.nil.subtitle;

import android.util.Log;

import com.talrolio.android.nil.lib.SubtitleLib;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解压rar等压缩包时逐项写出文件：只保留文件名（去掉压缩包内的目录），写到目标目录；
 * 解出的字幕文件加入 OnlineSubtitleDownloadThread.mDownSubtitleList
 */
public class ExtractCallback implements IArchiveExtractCallback {
	private final IInArchive inArchive;
	private final String desDirectory;
	private FileOutputStream out = null;
	private String currentPath = null;

	public ExtractCallback(IInArchive inArchive, String desDirectory) {
		this.inArchive = inArchive;
		this.desDirectory = desDirectory;
	}

	@Override
	public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
		closeCurrent();
		if (extractAskMode != ExtractAskMode.EXTRACT) {
			return null;
		}
		Object isFolder = inArchive.getProperty(index, PropID.IS_FOLDER);
		if (Boolean.TRUE.equals(isFolder)) {
			return null;
		}
		String name = String.valueOf(inArchive.getProperty(index, PropID.PATH));
		if (name.contains("\\")) {
			name = name.substring(name.lastIndexOf("\\") + 1);
		}
		if (name.contains("/")) {
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		if (name.contains(":")) {
			name = name.replace(":", ".");
		}
		currentPath = desDirectory + name;
		try {
			File file = new File(currentPath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
		} catch (IOException e) {
			throw new SevenZipException("cannot write " + currentPath, e);
		}
		return new ISequentialOutStream() {
			@Override
			public int write(byte[] data) throws SevenZipException {
				try {
					out.write(data);
				} catch (IOException e) {
					throw new SevenZipException(e);
				}
				return data.length;
			}
		};
	}

	@Override
	public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {
	}

	@Override
	public void setOperationResult(ExtractOperationResult result) throws SevenZipException {
		String path = currentPath;
		closeCurrent();
		if (path == null) {
			return;
		}
		if (result == ExtractOperationResult.OK) {
			if (SubtitleLib.checkIsSubtitle(path)) {
				OnlineSubtitleData data = new OnlineSubtitleData();
				data.savePath = path;
				OnlineSubtitleDownloadThread.mDownSubtitleList.add(data);
			} else {
				OnlineSubtitleDownloadThread.failedType = 2;
			}
		} else {
			Log.e("ExtractCallback", "extract failed: " + result + " " + path);
		}
	}

	private void closeCurrent() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
			out = null;
		}
		currentPath = null;
	}

	@Override
	public void setTotal(long total) throws SevenZipException {
	}

	@Override
	public void setCompleted(long complete) throws SevenZipException {
	}
}
