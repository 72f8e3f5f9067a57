package com.talrolio.android.nil.lib;

public interface LogUnzipFinishedListener {
    void onFinished();
}
