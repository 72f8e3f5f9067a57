package com.talrolio.android.nil.sec.bbs.data;

import java.util.ArrayList;

/** A page of articles or replies: {"data":{"rs":[...],"start":"0","limit":"20","is_bbs_closed":false}}. */
public class DataBBSArticleResponse {
    public Data data;

    public static class Data {
        public ArrayList<DataBBSArticle> rs;
        public String start;
        public String limit;
        public boolean is_bbs_closed;
    }
}
