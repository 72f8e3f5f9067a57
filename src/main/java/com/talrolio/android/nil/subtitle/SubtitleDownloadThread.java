/*
 * A worker thread that downloads a gzip-compressed subtitle from a URL, decompresses it into a
 * file, and reports the file's path to the listener. The constructor picks the save folder and
 * file name. run refuses targets outside that folder, reuses an existing file without downloading,
 * and otherwise streams and decompresses the body. A partly written file is deleted on failure,
 * and errors pass the target path to onError.
 */
package com.talrolio.android.nil.subtitle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class SubtitleDownloadThread extends Thread {
	public static final int msg_download_finished = 111;
	public static final int msg_download_failed = 112;
	String downloadUrl = null;
	String subtitleSavePath = null;
	String subtitlePath = null;
	String fileName = null;
	OpenSubtitleListener mOpenSubtitleListener = null;

	public SubtitleDownloadThread(String downloadUrl, String moviePath, String subtitleName) {
		this.downloadUrl = downloadUrl;
		// A path without a slash or a streaming URL saves into /sdcard/.mobo/subtitle/. A local
		// path saves beside the movie, so "/sdcard/Movies/a.mkv" gives "/sdcard/Movies".
		if ( moviePath == null || !moviePath.contains("/") ) {
			subtitleSavePath = "/sdcard/.mobo/subtitle/";
			new File(subtitleSavePath).mkdirs();
		} else if ( this.isStreaming(moviePath) ) {
			subtitleSavePath = "/sdcard/.mobo/subtitle/";
			File f = new File(subtitleSavePath);
			if ( f != null ) {
				if ( !f.exists() ) {
					f.mkdirs();
				}
			}
		} else {
			subtitleSavePath = moviePath.substring(0, moviePath.lastIndexOf("/"));
		}
		if ( subtitleName != null ) {
			fileName = subtitleName;
		} else {
			// String.hashCode can be negative, which gives a name such as "-123.srt".
			fileName = downloadUrl.hashCode() + ".srt";
		}
		// A caller-supplied name containing separators or ".." can resolve outside
		// subtitleSavePath, and run rejects that case through isInSaveFolder.
		this.subtitlePath = subtitleSavePath + File.separator + fileName;
	}

	boolean isStreaming(String videoPath) {
		return videoPath != null && (videoPath.startsWith("http://") || videoPath.startsWith("https://") || videoPath.startsWith("rtsp://") || videoPath.startsWith("mms://"));
	}

	public void setOpenSubtitleListener(OpenSubtitleListener listener) {
		this.mOpenSubtitleListener = listener;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
	 * separator keeps "/a/sub" from accepting "/a/subX/f.srt".
	 */
	private boolean isInSaveFolder(File target) throws IOException {
		String base = new File(subtitleSavePath + File.separator).getCanonicalPath();
		if ( !base.endsWith(File.separator) ) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	@Override
	public void run() {

		File file = null;
		FileOutputStream fos = null;
		InputStream is = null;
		GZIPInputStream GZIPis = null;
		HttpURLConnection connection = null;
		try {
			file = new File(subtitlePath);
			if ( !isInSaveFolder(file) ) {
				if ( mOpenSubtitleListener != null ) {
					mOpenSubtitleListener.onError(subtitlePath);
				}
				return;
			}
			// An existing file counts as done and is reported exactly as a fresh download would
			// be.
			if ( file != null && file.exists() ) {
				if ( mOpenSubtitleListener != null ) {
					mOpenSubtitleListener.onDecompressFinished(subtitlePath);
				}
			} else {
				URL url = new URL(downloadUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("Connection", "Close");
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				connection.connect();
				is = connection.getInputStream();
				if ( is != null ) {
					// GZIPInputStream reads the gzip header here, so a body that is not gzip
					// throws before any file is created.
					GZIPis = new GZIPInputStream(is);
					fos = new FileOutputStream(file);
					int length = 0;
					byte[] bytes = new byte[5000];
					while ( (length = GZIPis.read(bytes)) > 0 ) {
						fos.write(bytes, 0, length);
					}
					fos.flush();
					fos.close();
					// The file is complete; only a file still being written is deleted on error.
					fos = null;
				}
				is.close();
				if ( mOpenSubtitleListener != null ) {
					mOpenSubtitleListener.onDecompressFinished(subtitlePath);
				}
			}
		} catch ( Exception e ) {
			// fos is non-null only while the file is being written, so a finished or never-created
			// file is left alone.
			if ( fos != null ) {
				try { fos.close(); } catch ( Exception ignored ) {}
				file.delete();
			}
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError(subtitlePath);
			}
		} finally {
			// Closing the GZIP stream also closes the connection stream it wraps, so only one of
			// the two needs closing.
			try { if ( GZIPis != null ) GZIPis.close(); else if ( is != null ) is.close(); } catch ( Exception ignored ) {}
			if ( connection != null ) connection.disconnect();
		}
	}
}
