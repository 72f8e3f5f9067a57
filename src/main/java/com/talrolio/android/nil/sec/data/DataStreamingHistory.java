package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 * One entry of the network-stream history (the URL the user entered). Kept in a list that is
 * saved with DataSaveLib, so it is Serializable.
 */
public class DataStreamingHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
