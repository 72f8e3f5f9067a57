package com.talrolio.recommend.netinterface;

import android.os.AsyncTask;

import com.talrolio.recommend.entity.ChannelXingyuefangWraper;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.recommend.util.Md5Util;
import com.google.gson.Gson;

public class ChannelXingyuefangInterfaces {
	public static boolean DEBUG = true;

	public static final String GET_HEADER_URL = "http://star.kugou.com/open/api/getVideoList.php";
	public static final String PARTNERID = "YOUR_PARTNER_ID";
	public static final String PARTNERKEY = "YOUR_PARTNER_KEY";

	public static XingyuefangTask xingyuefangTask;

	static OnJsonSuccessReturnListener onJsonSuccessReturnListener;

	/**
	 * valid is MD5(PARTNERID + time + MD5(PARTNERKEY)). It must use the same seconds value that is
	 * sent as time in the URL.
	 */
	public static String generateValid(long time) {
		return Md5Util.getMD5(PARTNERID + time + Md5Util.getMD5(PARTNERKEY));
	}

	public static void getVideos(int pageNum, int pageCount, OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
		// Whole seconds, so 12345678 ms becomes 12345.
		long time = System.currentTimeMillis() / 1000;
		// Each task keeps the listener it was started with, so a later call does not redirect the
		// callback of a task still running.
		ChannelXingyuefangInterfaces.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
		String url = GET_HEADER_URL + "?partnerId=" + PARTNERID + "&time=" + time + "&valid=" + generateValid(time)
				+ "&page=" + pageNum + "&pagesize=" + pageCount;

		xingyuefangTask = new XingyuefangTask();
		xingyuefangTask.listener = onJsonSuccessReturnListener;
		xingyuefangTask.execute(url);
	}

	public static class XingyuefangTask extends AsyncTask<String, Integer, String> {
		Gson jsonPraser;
		OnJsonSuccessReturnListener listener;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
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
				Object objDeserialized = jsonPraser.fromJson(result, ChannelXingyuefangWraper.class);
				if (objDeserialized == null) {
					listener.onNetworkFail(null, "");
					return;
				}
				listener.onSuccess(objDeserialized);
			} catch (Exception e) {
				// Parse and listener exceptions become onNetworkFail(null, "") without logging.
				listener.onNetworkFail(null, "");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
