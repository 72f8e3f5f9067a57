package com.talrolio.android.nil.common.util;

import android.os.AsyncTask;

/**
 * Forwards AsyncTask callbacks: onPreExecute and onPostExecute run on the main thread, and
 * doInBackground on a worker. The String params are ignored.
 */
public class CommonTask extends AsyncTask<String, String, String> {
    private CommonTaskInterface commonTaskInterface;

    public CommonTask(CommonTaskInterface commonTaskInterface) {
        this.commonTaskInterface = commonTaskInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        commonTaskInterface.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        commonTaskInterface.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... params) {
        commonTaskInterface.doInBackground();
        // The result is always null, so onPostExecute always receives null.
        return null;
    }
}
