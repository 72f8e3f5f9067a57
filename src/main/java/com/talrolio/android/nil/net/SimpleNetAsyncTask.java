package com.talrolio.android.nil.net;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs one request on a worker thread. AsyncTask calls onPre and onFinish on the UI thread.
 */
public class SimpleNetAsyncTask extends AsyncTask<String, Void, String> {

    public static interface SimpleNetListener {
        public void onFinish(String result);

        public void onProgressUpdate(float percent);

        public void onPre();
    }

    public static final String get = "GET";
    public static final String post = "POST";
    public static final String post2 = "POST2";
    public static final String post3 = "POST3";
    public String url;
    public String param;
    public String type;
    /**
     * This can stay null, because every callback checks it first. Set it before execute() so that
     * onPre is reached.
     */
    public SimpleNetListener simpleNetListener;

    public SimpleNetAsyncTask(String type, String url, String param) {
        this.type = type;
        this.url = url;
        this.param = param;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (simpleNetListener != null)
            simpleNetListener.onPre();
    }

    @Override
    protected String doInBackground(String... arg0) {
        // "POST" passes type through, "POST2" posts, and "POST3" uploads with progress. Any other
        // type, "GET" included, sends only url and ignores param. A null type throws here.
        return type.equals(post) ? NetUtil.getURLResponse(type, url, param)
                : type.equals(post2) ? NetUtil.doPost(url, param) : type
                .equals(post3) ? NetUtil.uploadFile(url, param,
                new NetUtil.UploadProgressListener() {
                    @Override
                    public void onProgressUpdate(float percent) {
                        if (simpleNetListener != null)
                            simpleNetListener.onProgressUpdate(percent);
                    }
                }) : HttpPost.httpGet(url);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Logs the url, the param and the whole response.
        Log.i("SimpleNetAsyncTask", url + "\n " + param + "\n " + result);
        if (simpleNetListener != null) {
            simpleNetListener.onFinish(result);
        }

    }

}
