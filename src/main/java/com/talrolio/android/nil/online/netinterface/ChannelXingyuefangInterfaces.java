package com.talrolio.android.nil.online.netinterface;

import android.os.AsyncTask;

import com.talrolio.android.nil.online.entity.ChannelXingyuefangWraper;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.Md5Util;
import com.google.gson.Gson;

/**
 * Signed paged requests. valid is MD5(partner id + time in seconds + MD5(partner key)).
 */
public class ChannelXingyuefangInterfaces {
	public static boolean DEBUG = true;
	public final static  String GET_HEADER_URL = "http://star.kugou.com/open/api/getVideoList.php";
    public static XingyuefangTask xingyuefangTask;
    static OnJsonSuccessReturnListener onJsonSuccessReturnListener;
    public static final String PARTNERID = "YOUR_PARTNER_ID";
    public static final String PARTNERKEY = "YOUR_PARTNER_KEY";
	/**
	 * nowTime must be the same value sent as the time parameter, so the signature can be
	 * recomputed from the request.
	 */
	public static String generateValid(long nowTime) {
		String valid = null;
		valid = Md5Util.getMD5(PARTNERID + nowTime
				+ Md5Util.getMD5(PARTNERKEY));
		return valid;
	}
    public static void getVideos(int page,int pageSize, OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
    	// Unix seconds, not milliseconds.
    	long nowTime = System.currentTimeMillis() / 1000;
    	// Each task keeps the listener it was started with, so a later call does not redirect the
    	// callback of a task still running.
    	ChannelXingyuefangInterfaces.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
    	String url = GET_HEADER_URL+"?partnerId=" + PARTNERID +"&time="+nowTime+"&valid="+generateValid(nowTime)+"&page="+page+"&pagesize="+pageSize;
        xingyuefangTask = new XingyuefangTask();
        xingyuefangTask.listener = onJsonSuccessReturnListener;
        xingyuefangTask.execute(url);
    }

    public static class XingyuefangTask extends AsyncTask<String, Integer, String> {
        Gson jsonPraser;
        OnJsonSuccessReturnListener listener;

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

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        protected void onPostExecute(String result) {
            try {

                if (jsonPraser == null) {
                    jsonPraser = new Gson();
                }
                Object object = jsonPraser.fromJson(result, ChannelXingyuefangWraper.class);
                if (object == null) {
                    listener.onNetworkFail(null, "");
                    return;
                }
                // A failure in parsing or in onSuccess is reported through onNetworkFail.
                listener.onSuccess(object);
            } catch (Exception e) {
            	listener.onNetworkFail(null, "");
            	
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
