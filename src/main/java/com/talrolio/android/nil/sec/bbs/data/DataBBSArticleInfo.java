package com.talrolio.android.nil.sec.bbs.data;

/** One article by id: {"data":{"rs":{...article...}}}. */
public class DataBBSArticleInfo {
    public Data data;

    public static class Data {
        public RS rs;

        public static class RS extends DataBBSArticle {
            private static final long serialVersionUID = 1L;
        }
    }
}
