package com.talrolio.android.nil.common.util;

/**
 * Callbacks driven by CommonTask; onPostExecute always gets null.
 */
public interface CommonTaskInterface {
    void onPreExecute();

    void doInBackground();

    void onPostExecute(String result);
}
