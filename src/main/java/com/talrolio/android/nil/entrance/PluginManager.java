package com.talrolio.android.nil.entrance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.talrolio.android.nil.library.NativeLibrary;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Gets the codec plugin: the list of packages (an XML of item elements with name, url and
 * pubdate), the download of one package with its progress, and the unpacking of a package into
 * the app's library folder. Each job runs on its own thread, started by the constructor, and
 * reports to the handler with PluginNotifyActivity's codes (2 list, 3 progress, 4 finished) or,
 * for an unpacking alone, code 2.
 */
public class PluginManager {
	public static boolean flagDownloading = false;

	public static boolean checkOutNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** Where unpacked codec libraries go. */
	public static File getLibraryDir(Context context) {
		File dir = new File(context.getFilesDir(), "library");
		dir.mkdirs();
		return dir;
	}

	/** Unpacks the package's .so files into the library folder; false when none could be had. */
	public static boolean unzip(Context context, File file) {
		boolean found = false;
		try {
			ZipFile zip = new ZipFile(file);
			try {
				java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					String name = new File(entry.getName()).getName();
					if (entry.isDirectory() || !name.endsWith(".so")) {
						continue;
					}
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(new File(getLibraryDir(context), name));
					try {
						copy(in, out, null);
					} finally {
						out.close();
						in.close();
					}
					found = true;
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return false;
		}
		return found;
	}

	interface Progress {
		void onProgress(long done);
	}

	static void copy(InputStream in, OutputStream out, Progress progress) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			done += n;
			if (progress != null) {
				progress.onProgress(done);
			}
		}
	}

	public static class DownloadThread extends Thread {

		public static class DownloadUnit {
			public long fileSize;
			public long hasDownload;
		}

		private final Context mContext;
		private final Handler mHandler;
		private final int mFlag;
		private boolean mReDownload;
		private String mUrl;
		private File mFile;

		/** flag PluginNotifyActivity.FLAG_DOWNLOAD_LIST_PAGE reads the list at url; FLAG_DOWNLOAD_PROGRESS_PAGE downloads it. */
		public DownloadThread(Context context, boolean reDownload, String url, int flag, Handler handler) {
			mContext = context;
			mReDownload = reDownload;
			mUrl = url;
			mFlag = flag;
			mHandler = handler;
			start();
		}

		/** Unpacks a package already on the device. */
		public DownloadThread(Context context, File file, int flag, Handler handler) {
			mContext = context;
			mFile = file;
			mFlag = flag;
			mHandler = handler;
			start();
		}

		private void send(int what, Object obj) {
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, what, obj));
			}
		}

		@Override
		public void run() {
			if (mFile != null) {
				unzip(mContext, mFile);
				send(2, null);
			} else if (mFlag == PluginNotifyActivity.FLAG_DOWNLOAD_LIST_PAGE) {
				send(PluginNotifyActivity.FLAG_GETTING_FINISH, readList(mUrl));
			} else {
				send(PluginNotifyActivity.FLAG_DOWNLOAD_FINISH, download());
				flagDownloading = false;
			}
		}

		private ArrayList<DownloadListAdapter.DownloadUrlItem> readList(String url) {
			ArrayList<DownloadListAdapter.DownloadUrlItem> list = new ArrayList<DownloadListAdapter.DownloadUrlItem>();
			String xml = com.talrolio.android.nil_release.net.HttpPost.httpGet(url);
			if (xml == null) {
				return list;
			}
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new StringReader(xml));
				DownloadListAdapter.DownloadUrlItem item = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					String tag = parser.getName();
					if ("item".equals(tag)) {
						item = new DownloadListAdapter.DownloadUrlItem();
						list.add(item);
					} else if (item != null && "name".equals(tag)) {
						item.fileName = parser.nextText();
					} else if (item != null && "url".equals(tag)) {
						item.url = parser.nextText();
					} else if (item != null && "pubdate".equals(tag)) {
						item.pubDate = parser.nextText();
					}
				}
			} catch (Exception e) {
			}
			return list;
		}

		/** Downloads (resuming unless reDownload) into the library folder, then unpacks. */
		private boolean download() {
			File file = new File(getLibraryDir(mContext), NativeLibrary.getNativeFFmpegLibFileName().replace(".so", ".zip"));
			try {
				if (mReDownload) {
					file.delete();
				}
				long resume = file.exists() ? file.length() : 0;
				HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (resume > 0) {
					conn.setRequestProperty("Range", "bytes=" + resume + "-");
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						resume = 0;
					}
				}
				final long start = resume;
				final DownloadUnit unit = new DownloadUnit();
				unit.fileSize = start + conn.getContentLength();
				InputStream in = conn.getInputStream();
				final RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.setLength(start);
				raf.seek(start);
				OutputStream out = new OutputStream() {
					@Override
					public void write(int b) throws IOException {
						raf.write(b);
					}

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						raf.write(b, off, len);
					}
				};
				try {
					copy(in, out, new Progress() {
						@Override
						public void onProgress(long done) {
							if (!flagDownloading) {
								throw new IllegalStateException("stopped");
							}
							unit.hasDownload = start + done;
							DownloadUnit copy = new DownloadUnit();
							copy.fileSize = unit.fileSize;
							copy.hasDownload = unit.hasDownload;
							send(PluginNotifyActivity.FLAG_UPDATE_PROGRESS, copy);
						}
					});
				} finally {
					raf.close();
					in.close();
					conn.disconnect();
				}
				return unzip(mContext, file);
			} catch (Exception e) {
				return false;
			}
		}
	}
}
