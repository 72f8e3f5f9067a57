package com.talrolio.android.nil.net;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Uploads the file at path to url. The request is built from url and path alone.
 */
public class UploadNetAsyncTask extends AsyncTask<String, Void, String> {

    public static interface UploadNetListener {
        public void onFinish(String result);

        public void onPre();
    }

    public static final String get = "GET";
    public static final String post = "POST";
    public String url;
    public String param;
    public String type;
    public String path;
    /**
     * This can stay null, because both callbacks check it. Set it before execute() so that onPre
     * fires.
     */
    public UploadNetListener uploadNetListener;

    public UploadNetAsyncTask(String type, String url, String param,
                              String path) {
        super();
        this.type = type;
        this.url = url;
        this.param = param;
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (uploadNetListener != null)
            uploadNetListener.onPre();
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Runs on the worker thread, and the result goes to onPostExecute.
        return NetUtil.getUploadResponse(url, path);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("UploadNetAsyncTask", url + "\n" + path + "\n" + result);
        if (uploadNetListener != null) {
            uploadNetListener.onFinish(result);
        }
    }

}
