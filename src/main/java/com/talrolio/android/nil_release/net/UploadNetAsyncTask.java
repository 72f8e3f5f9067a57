package com.talrolio.android.nil_release.net;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Uploads the file at path to url. type and param are stored but never read by the request, and
 * arguments to execute() are ignored.
 */
public class UploadNetAsyncTask extends AsyncTask<String, Void, String> {
	public static final String get = "GET";
	public static final String post = "POST";
	public String type;
	public String url;
	public String param;
	public String path;

	public UploadNetAsyncTask(String type, String url, String param,
			String path) {
		this.type = type;
		this.url = url;
		this.param = param;
		this.path = path;
	}

	public interface UploadNetListener {
		public abstract void onPre();

		public abstract void onFinish(String result);
	}

	public UploadNetListener uploadNetListener;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (uploadNetListener != null) {
			uploadNetListener.onPre();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return NetUtil.getUploadResponse(url, path);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The full server reply is logged along with url and path.
		Log.i("UploadNetAsyncTask", url + "\n" + path + "\n" + result);
		if (uploadNetListener != null) {
			uploadNetListener.onFinish(result);
		}
	}

}
