package com.talrolio.android.nil.online.netinterface;

import android.os.AsyncTask;

import com.talrolio.android.nil.online.entity.WishTVMovieWraper;
import com.talrolio.android.nil.online.util.HttpPost;
import com.google.gson.Gson;

/**
 * Partner user and key are sent as plain query parameters on each request.
 */
public class WishTVMovieInterfaces {
	public final static String GET_HEADER_URL = "http://www.wishtv.cn/index.php/PartnerJson/getMovies";
	public final static String USER = "YOUR_PARTNER_USER";
	public final static String KEY = "YOUR_PARTNER_KEY";
	public static WishTVMovieTask mWishTVMovieTask;
	/**
	 * Static and replaced on each getVideos call. A task still running reports to the newest
	 * listener.
	 */
	static OnJsonSuccessReturnListener onJsonSuccessReturnListener;

	public static void getVideos(int page, int row,
			OnJsonSuccessReturnListener onJsonSuccessReturnListeners) {
		WishTVMovieInterfaces.onJsonSuccessReturnListener = onJsonSuccessReturnListeners;
		// For example, page 2 with row 28 ends in "&page=2&row=28".
		String url = GET_HEADER_URL + "?user=" + USER + "&key=" + KEY
				+ "&page=" + page + "&row=" + row;
		mWishTVMovieTask = new WishTVMovieTask();
		mWishTVMovieTask.execute(url);
	}

	public static class WishTVMovieTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;

		@Override
		protected String doInBackground(String... urls) {
			String jsonStr = null;
			try {
				jsonStr = new HttpPost().httpGet(urls[0], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				onJsonSuccessReturnListener.onNetworkFail(null, "");
				return;
			}
			try {

				if (jsonPraser == null) {
					jsonPraser = new Gson();
				}
				Object object = jsonPraser.fromJson(result,
						WishTVMovieWraper.class);
				// An exception thrown by onSuccess is also caught and reported as onNetworkFail.
				onJsonSuccessReturnListener.onSuccess(object);
			} catch (Exception e) {
				onJsonSuccessReturnListener.onNetworkFail(null, "");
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
