package com.talrolio.recommend.netinterface;

import android.os.AsyncTask;

import com.talrolio.recommend.entity.Education;
import com.talrolio.recommend.util.KoolearnEducationPullParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class KoolearnEducationInterfaces {
	public static final String GET_HEADER_URL = "http://www.koolearn.com/taobao/FullItem.xml";

	public static KoolearnEducationTask educationTask;

	static KoolearnEducationFetchListener koolearnEducationFetchListener;

	/**
	 * This list is shared by all tasks. Each successful parse replaces it, and a failed parse
	 * leaves the previous list in place.
	 */
	static List<Education> educationList = new ArrayList<Education>();

	/**
	 * pageNum and pageCount are ignored, because the whole feed is fetched at once.
	 */
	public static void getEducations(int pageNum, int pageCount,
			KoolearnEducationFetchListener koolearnEducationFetchListener) {
		KoolearnEducationInterfaces.koolearnEducationFetchListener = koolearnEducationFetchListener;
		String url = GET_HEADER_URL;
		educationTask = new KoolearnEducationTask();
		educationTask.listener = koolearnEducationFetchListener;
		educationTask.execute(url);
	}

	public static class KoolearnEducationTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;

		KoolearnEducationFetchListener listener;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Stores into the static list directly, so result is always null.
				educationList = KoolearnEducationPullParser.parse(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// error is always null, so a failed fetch delivers the old list. Exceptions thrown
				// by the listener are swallowed.
				listener.onEducationssFetch(null, educationList);
			} catch (Exception e) {
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
