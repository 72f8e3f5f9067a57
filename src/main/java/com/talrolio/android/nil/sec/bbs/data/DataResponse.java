package com.talrolio.android.nil.sec.bbs.data;

/** Answer to posting an article or reply: {"data":{"stats":true,"id":"12","title":""}} (title: why not). */
public class DataResponse {
    public Data data;

    public static class Data {
        public boolean stats;
        public String id;
        public String title;
    }
}
