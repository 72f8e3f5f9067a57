package com.talrolio.android.nil.online.netinterface;

import android.os.AsyncTask;

import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.util.KoolearnEducationPullParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the whole XML feed. pageNum and pageSize do not change the request.
 */
public class KoolearnEducationInterfaces {

	public final static String GET_HEADER_URL = "http://www.koolearn.com/taobao/FullItem.xml";
	public static KoolearnEducationTask educationTask;
	static KoolearnEducationFetchListener koolearnEducationFetchListener;
	/**
	 * Static and shared. Each successful parse replaces it; if parsing throws, the previous call's
	 * list is delivered.
	 */
	static List<Education> educationList = new ArrayList<Education>();

	public static void getEducations(int pageNum, int pageSize,
			KoolearnEducationFetchListener koolearnEducationFetchListeners) {
		// Each task reports to the listener it was started with.
		KoolearnEducationInterfaces.koolearnEducationFetchListener = koolearnEducationFetchListeners;
		String url = GET_HEADER_URL;
		educationTask = new KoolearnEducationTask();
		educationTask.listener = koolearnEducationFetchListeners;
		educationTask.execute(url);
	}

	public static class KoolearnEducationTask extends
			AsyncTask<String, Integer, String> {
		Gson jsonPraser;
		KoolearnEducationFetchListener listener;

		@Override
		protected String doInBackground(String... urls) {
			String jsonStr = null;
			try {
				educationList = KoolearnEducationPullParser
						.parse(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always null. Results travel through educationList.
			return jsonStr;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void onPostExecute(String result) {
			try {
				// The first argument is always null.
				listener.onEducationssFetch(null, educationList);

			} catch (Exception e) {
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
}
