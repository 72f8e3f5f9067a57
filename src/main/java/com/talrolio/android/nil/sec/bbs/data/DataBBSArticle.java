package com.talrolio.android.nil.sec.bbs.data;

import java.io.Serializable;

/** One forum article or reply (an entry of data.rs). */
public class DataBBSArticle implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String msg;
    /** Seconds since the epoch, as text. */
    public String addtime;
    public String sum_reads;
    public String replys;
    /** Replies the author has not read yet (my articles). */
    public String new_reply;
    public String parentid;
    public DataUserInfo userinfo;
    /** The list's empty-state placeholder; never sent by the server. */
    public transient boolean isFakeData;
}
