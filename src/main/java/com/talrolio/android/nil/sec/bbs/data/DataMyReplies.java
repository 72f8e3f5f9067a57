package com.talrolio.android.nil.sec.bbs.data;

import java.io.Serializable;
import java.util.ArrayList;

/** My replies: {"data":{"rs":[{"msg","addtime","parentinfo":{article},"parentuser":{user}}]}}. */
public class DataMyReplies {
    public Data data;

    public static class Data {
        public ArrayList<ReplyBean> rs;
    }

    public static class ReplyBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String msg;
        public String addtime;
        /** The article replied to. */
        public DataBBSArticle parentinfo;
        /** Its author. */
        public DataUserInfo parentuser;
    }
}
