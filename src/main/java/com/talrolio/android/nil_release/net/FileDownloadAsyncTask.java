package com.talrolio.android.nil_release.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to a local file off the UI thread. savePath is either a folder (the file takes
 * the name at the end of the url) or the full path of the file. The listener hears the progress
 * (0 to 1) and, at the end, the local path (null when the download failed).
 */
public class FileDownloadAsyncTask extends AsyncTask<String, Float, String> {
	protected Context context;
	protected String url;
	protected String savePath;
	protected SimpleNetListener simpleNetListener;

	public interface SimpleNetListener {
		public abstract void onProgressUpdate(float rate);

		public abstract void onFinish(String path);
	}

	public FileDownloadAsyncTask(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public FileDownloadAsyncTask(Context context, String url, String savePath) {
		this(url, savePath);
		this.context = context;
	}

	public void setSimpleNetListener(SimpleNetListener simpleNetListener) {
		this.simpleNetListener = simpleNetListener;
	}

	/** The file the download goes to. */
	protected File getTargetFile() {
		File target = new File(savePath);
		if (target.isDirectory()) {
			String name = url;
			int query = name.indexOf('?');
			if (query >= 0) {
				name = name.substring(0, query);
			}
			name = name.substring(name.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = "download_" + System.currentTimeMillis();
			}
			target = new File(target, name);
		}
		return target;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		File target = getTargetFile();
		File tmp = new File(target.getPath() + ".tmp");
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					publishProgress((float) done / total);
				}
			}
			out.close();
			in.close();
			if (target.exists()) {
				target.delete();
			}
			if (!tmp.renameTo(target)) {
				return null;
			}
			return target.getPath();
		} catch (Exception e) {
			Log.e("FileDownloadAsyncTask", "download " + url + " " + e);
			tmp.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			// already closed or not closable; nothing more to do
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (simpleNetListener != null && values.length > 0) {
			simpleNetListener.onProgressUpdate(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (simpleNetListener != null) {
			simpleNetListener.onFinish(path);
		}
	}
}
