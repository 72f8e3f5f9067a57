package com.talrolio.recommend.netinterface;

import android.os.AsyncTask;

import com.talrolio.recommend.entity.WishTVMovieWraper;
import com.talrolio.recommend.util.HttpPost;
import com.google.gson.Gson;

public class WishTVMovieInterfaces {
	public static final String GET_HEADER_URL = "http://www.wishtv.cn/index.php/PartnerJson/getMovies";
	public static final String KEY = "YOUR_API_KEY";
	public static final String USER = "YOUR_USER";

	public static WishTVMovieTask mWishTVMovieTask;

	/**
	 * The listener is static and shared, so a later call redirects the callback of any task still
	 * running.
	 */
	static OnJsonSuccessReturnListener onJsonSuccessReturnListener;

	public static void getVideos(int pageNum, int pageCount,
			OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		WishTVMovieInterfaces.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		// pageNum and pageCount become page and row. For example, 2 and 20 give "&page=2&row=20".
		String url = GET_HEADER_URL + "?user=" + USER + "&key=" + KEY + "&page=" + pageNum + "&row=" + pageCount;

		mWishTVMovieTask = new WishTVMovieTask();
		mWishTVMovieTask.execute(url);
	}

	public static class WishTVMovieTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws.
			String result = null;
			try {
				HttpPost httPost = new HttpPost();
				result = httPost.httpGet(params[0], 0);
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
				if (jsonPraser == null)
					jsonPraser = new Gson();
				// A null result means the request failed, so it is reported as a network failure.
				if (result == null) {
					onJsonSuccessReturnListener.onNetworkFail(null, "");
					return;
				}
				Object objDeserialized = jsonPraser.fromJson(result, WishTVMovieWraper.class);
				onJsonSuccessReturnListener.onSuccess(objDeserialized);
			} catch (Exception e) {
				// This also catches exceptions thrown by the listener's onSuccess.
				onJsonSuccessReturnListener.onNetworkFail(null, "");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
