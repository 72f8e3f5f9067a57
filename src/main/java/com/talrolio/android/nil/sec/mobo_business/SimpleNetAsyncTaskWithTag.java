package com.talrolio.android.nil.sec.mobo_business;

import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;

public class SimpleNetAsyncTaskWithTag extends SimpleNetAsyncTask {
    RemoteDataLib.SimpleNetWithTagListener simpleNetWithTagListener;
    String actionId;
    int action;

    public SimpleNetAsyncTaskWithTag(String method, String url, String paramsText, int action, String actionId) {
        super(method, url, paramsText);
        this.action = action;
        this.actionId = actionId;
    }

    public void setSimpleNetWithTagListener(RemoteDataLib.SimpleNetWithTagListener simpleNetWithTagListener) {
        this.simpleNetWithTagListener = simpleNetWithTagListener;
    }

    @Override
    protected void onPostExecute(String s) {
        // The result, even null, is forwarded together with the action and id, so the handler
        // knows which stored record the reply belongs to.
        if (simpleNetWithTagListener != null) {
            simpleNetWithTagListener.setResponse(s, action, actionId);
        }
    }
}
