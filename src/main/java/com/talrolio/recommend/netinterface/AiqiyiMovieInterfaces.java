package com.talrolio.recommend.netinterface;

import android.os.AsyncTask;
import android.util.Log;

import com.talrolio.recommend.entity.AiqiyiDataWraper;
import com.talrolio.recommend.entity.AiqiyiHomePageWraper;
import com.talrolio.recommend.entity.SearchKeywordsWraper;
import com.talrolio.recommend.util.HttpPost;
import com.google.gson.Gson;

public class AiqiyiMovieInterfaces {
	public static final String GET_HEADER_URL = "http://expand.video.iqiyi.com/api/album/list.json?apiKey=YOUR_API_KEY&categoryId=";
	public static final String BASEURL = "http://api.example:9002/openapi/";

	/**
	 * Always adds categoryId, and adds pageSize and pageNo only when they are non-null. Values go
	 * in as given, without URL encoding, so baseUrl must already end in "?". For example, "b/?"
	 * with "5", "20" and null gives "b/?categoryId=5&pageSize=20".
	 */
	static String getUrl(String baseUrl, String categoryId, String pageSize, String pageNo) {
		StringBuffer url = new StringBuffer(baseUrl);
		url.append("categoryId=" + categoryId);
		if (pageSize != null)
			url.append("&pageSize=" + pageSize);

		if (pageNo != null)
			url.append("&pageNo=" + pageNo);
		return url.toString();
	}

	/**
	 * Holds only the most recently started task. Each call replaces it, and earlier tasks keep
	 * running and still call their own listener.
	 */
	public static AiqiyiMovieTask maiqiyiMovieTask;

	public static void getVideos(String categoryId, String pageSize, String pageNo,
			OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		// Leaves jsonClass at its default, AiqiyiHomePageWraper.
		maiqiyiMovieTask.execute(getUrl(BASEURL, categoryId, pageSize, pageNo));
	}

	public static void getSearchVideos(String webDomain, String keywords, String pageSize, String pageNo,
			OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
		maiqiyiMovieTask.execute(getSearchUrl(BASEURL + webDomain + "/search/?", keywords, pageSize, pageNo));
	}

	public static void getSearchKeys(String webDomain, OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		maiqiyiMovieTask.jsonClass = SearchKeywordsWraper.class;
		maiqiyiMovieTask.execute(BASEURL + webDomain + "/searchkey/");
	}

	static String getSearchUrl(String baseUrl, String keywords, String pageSize, String pageNo) {
		StringBuffer url = new StringBuffer(baseUrl);
		url.append("keyWords=" + keywords);
		if (pageSize != null)
			url.append("&pageSize=" + pageSize);

		if (pageNo != null)
			url.append("&pageNo=" + pageNo);
		return url.toString();
	}

	public static void getAVideos(String webDomain, String categoryId, String pageSize, String pageNo,
			OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		// Only an empty categoryId switches the path from "album" to "hots". A null categoryId
		// keeps "album".
		String type = "album";
		if ("".equals(categoryId))
			type = "hots";
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
		maiqiyiMovieTask.execute(getUrl(BASEURL + webDomain + "/" + type + "/?", categoryId, pageSize, pageNo));
	}

	public static void getHotVideos(String webDomain, String categoryId, String pageSize, String pageNo,
			OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
		maiqiyiMovieTask.execute(getUrl(BASEURL + webDomain + "/hots/?", categoryId, pageSize, pageNo));
	}

	public static void getHomeVideos(String webDomain, OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		maiqiyiMovieTask = new AiqiyiMovieTask();
		maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		maiqiyiMovieTask.execute(BASEURL + webDomain + "/homepage/");
	}

	public static class AiqiyiMovieTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;
		public OnJsonSuccessReturnListener onJsonSuccessReturnListener;
		/**
		 * Default parse target. The search, list and hot-list calls set this to another class
		 * before execute.
		 */
		public Class jsonClass = AiqiyiHomePageWraper.class;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost httPost = new HttpPost();
				result = httPost.httpGet(params[0], 0);
				Log.w("url:", params[0]);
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
			// Any exception from logging, parsing or the listener's onSuccess is reported as
			// onNetworkFail(null, "").
			try {
				Log.w("result:", result);
				if (jsonPraser == null)
					jsonPraser = new Gson();
				Object objDeserialized = jsonPraser.fromJson(result, jsonClass);
				onJsonSuccessReturnListener.onSuccess(objDeserialized);
			} catch (Exception e) {
				onJsonSuccessReturnListener.onNetworkFail(null, "");
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
