package com.talrolio.android.nil.sec.mobo_business;

import android.os.AsyncTask;
import android.util.Log;

import com.talrolio.android.nil_release.net.NetUtil;

public class SimpleDataPostAsyncTask extends AsyncTask<String, Void, String> {
    String url;
    String postData;
    RemoteDataLib.SimpleDataPostListener simpleDataPostListener;

    public SimpleDataPostAsyncTask(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }

    public void setSimpleDataPostListener(RemoteDataLib.SimpleDataPostListener simpleDataPostListener) {
        this.simpleDataPostListener = simpleDataPostListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The execute arguments are ignored; url and body come from the constructor.
        return NetUtil.doPost(url, postData);
    }

    @Override
    protected void onPostExecute(String s) {
        // A null result, such as a failed POST, is not passed to the listener, so nothing is
        // removed.
        if (s != null) {
            Log.e("", s);
            if (simpleDataPostListener != null) {
                simpleDataPostListener.getData(s);
            }
        }
    }
}
