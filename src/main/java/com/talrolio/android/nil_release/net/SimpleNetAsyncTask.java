package com.talrolio.android.nil_release.net;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs one request off the UI thread, chosen by type. Arguments given to execute() are ignored;
 * url and param come from the constructor. onPre and onFinish reach the listener on the UI thread.
 */
public class SimpleNetAsyncTask extends AsyncTask<String, Void, String> {
	public static final String get = "GET";
	public static final String post = "POST";
	public static final String post2 = "POST2";
	public static final String post3 = "POST3";
	public String type;
	public String url;
	public String param;

	public SimpleNetAsyncTask(String type, String url, String param) {
		this.type = type;
		this.url = url;
		this.param = param;
	}

	public interface SimpleNetListener {
		public abstract void onProgressUpdate(float progress);

		public abstract void onPre();

		public abstract void onFinish(String result);
	}

	public SimpleNetListener simpleNetListener;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i("HttpPostUtil", "onPreExecute");
		if (simpleNetListener != null) {
			simpleNetListener.onPre();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("HttpPostUtil", "doInBackground" + url + "\n " + param);
		// type must be non-null. Any value other than POST, POST2 or POST3, including GET, falls
		// through to a plain GET of url.
		if (type.equals(post)) {
			return NetUtil.getURLResponse(type, url, param);
		} else if (type.equals(post2)) {
			return NetUtil.doPost(url, param);
		} else if (type.equals(post3)) {
			return NetUtil.uploadFile(url, param,
					new NetUtil.UploadProgressListener() {

						@Override
						public void onProgressUpdate(float progress) {
							// The listener is checked on every update, so it may be set or cleared
							// while the upload runs.
							if (simpleNetListener != null) {
								simpleNetListener.onProgressUpdate(progress);
							}

						}
					});
		} else {
			return HttpPost.httpGet(url);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i("HttpPostUtil", "onPostExecute" + url + "\n " + param + "\n "
				+ result);
		if (simpleNetListener != null) {
			simpleNetListener.onFinish(result);
		}
	}

}
