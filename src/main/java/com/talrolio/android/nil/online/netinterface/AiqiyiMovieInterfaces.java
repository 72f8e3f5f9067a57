package com.talrolio.android.nil.online.netinterface;

import android.os.AsyncTask;
import android.util.Log;

import com.talrolio.android.nil.online.entity.AiqiyiDataWraper;
import com.talrolio.android.nil.online.entity.AiqiyiHomePageWraper;
import com.talrolio.android.nil.online.entity.SearchKeywordsWraper;
import com.talrolio.android.nil.online.util.HttpPost;
import com.google.gson.Gson;

/**
 * Builds request URLs and runs each one in its own AsyncTask. maiqiyiMovieTask holds only the most
 * recently started task.
 */
public class AiqiyiMovieInterfaces {
    public static final String BASEURL = "https://online.videoapi.example:9003/openapi/";
    public static final String GET_HEADER_URL = "http://expand.video.iqiyi.com/api/album/list.json?"
    		+ "apiKey=YOUR_API_KEY&categoryId=";

    public static AiqiyiMovieTask maiqiyiMovieTask;

    /**
     * Appends the query after url, which should end with the query separator. For example,
     * ".../hots/?", "5", "20", "1" gives ".../hots/?categoryId=5&pageSize=20&pageNo=1".
     */
    static String getUrl(String url, String categoryId, String pageSize,
                         String pageNo) {
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("categoryId=" + categoryId);
        if (pageSize != null) {
            buffer.append("&pageSize=" + pageSize);
        }
        if (pageSize != null) {
            buffer.append("&pageNo=" + pageNo);
        }
        return buffer.toString();
    }

    /**
     * Same layout as getUrl, with keyWords in place of categoryId.
     */
    static String getSearchUrl(String url, String keyWords, String pageSize,
                               String pageNo) {
        StringBuffer buffer = new StringBuffer(url);
        buffer.append("keyWords=" + keyWords);
        if (pageSize != null) {
            buffer.append("&pageSize=" + pageSize);
        }
        if (pageSize != null) {
            buffer.append("&pageNo=" + pageNo);
        }
        return buffer.toString();
    }

    /**
     * 获取主页数据
     */
    public static void getHomeVideos(String type,
                                     OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        // Leaves jsonClass at its default, the home page wrapper.
        String url = BASEURL + type + "/homepage/";
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.execute(url);
    }

    /**
     * @param type                        搜索类型，电影或电视剧
     * @param keyWords                    关键词
     * @param pageSize                    每一页的结果条目
     * @param pageNo                      返回哪一页的结果
     */
    public static void getSearchVideos(String type, String keyWords,
                                       String pageSize, String pageNo,
                                       OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        String url = getSearchUrl(BASEURL + type + "/search/?", keyWords, pageSize, pageNo);
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
        maiqiyiMovieTask.execute(url);
    }
    
    /**
     * @param type                        搜索类型，电影或电视剧
     */
    public static void getSearchKeys(String type,
                                       OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        String url = BASEURL + type + "/searchkey/";
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.jsonClass = SearchKeywordsWraper.class;
        maiqiyiMovieTask.execute(url);
    }

    /**
     * @param type                        频道类型，电影或电视剧
     * @param categoryId                  频道ID，为空时取热播
     * @param pageSize                    每一页的结果条目
     * @param pageNo                      返回哪一页的结果
     */
    public static void getAVideos(String type, String categoryId,
                                  String pageSize, String pageNo,
                                  OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        //分为热播和其他，热播为hots，其他为album
        String hotOnoffline = "";
        // Only an empty string selects hots. null is not equal to "", so it selects album.
        if ("".equals(categoryId)) {
            hotOnoffline = "hots";
        } else {
            hotOnoffline = "album";
        }
        String url = getUrl(BASEURL + type + "/" + hotOnoffline + "/?", categoryId, pageSize, pageNo);
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
        maiqiyiMovieTask.execute(url);
    }

    public static void getVideos(String categoryId, String pageSize,
    							 String pageNo,
                                 OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        // Parses into the default home page wrapper type.
        String url = getUrl(BASEURL, categoryId, pageSize, pageNo);
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.execute(url);
    }

    /**
     * @param type                        类型， 电影 tv
     */
    public static void getHotVideos(String type, String categoryId,
                                    String pageSize, String pageNo,
                                    OnJsonSuccessReturnListener onJsonSuccessReturnListener) {
        String url = getUrl(BASEURL + type + "/hots/?", categoryId, pageSize, pageNo);
        maiqiyiMovieTask = new AiqiyiMovieTask();
        maiqiyiMovieTask.onJsonSuccessReturnListener = onJsonSuccessReturnListener;
        maiqiyiMovieTask.jsonClass = AiqiyiDataWraper.class;
        maiqiyiMovieTask.execute(url);
    }

    /**
     * The parsed type is whatever jsonClass holds when execute is called. It must be set before
     * execute.
     */
    public static class AiqiyiMovieTask extends AsyncTask<String, Integer, String> {
        public OnJsonSuccessReturnListener onJsonSuccessReturnListener;
        Gson jsonPraser;
        public Class jsonClass = AiqiyiHomePageWraper.class;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            String jsonStr = null;
            try {
                // On any exception, null is returned and onPostExecute handles it.
                jsonStr = new HttpPost().httpGet(urls[0], 0);
                Log.w("url:", urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        protected void onPostExecute(String result) {
            try {
                Log.w("result:", result);
                if (jsonPraser == null) {
                    jsonPraser = new Gson();
                }
                // An exception thrown by onSuccess itself is also caught here. It is reported as
                // onNetworkFail with a null throwable and an empty message.
                Object object = jsonPraser.fromJson(result, jsonClass);
                this.onJsonSuccessReturnListener.onSuccess(object);
            } catch (Exception e) {
                this.onJsonSuccessReturnListener.onNetworkFail(null, "");
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }
}
