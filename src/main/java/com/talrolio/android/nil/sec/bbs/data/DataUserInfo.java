package com.talrolio.android.nil.sec.bbs.data;

import java.io.Serializable;

/** The forum's user as the server sends it with an article ("userinfo"). */
public class DataUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String nicename;
    public String pic;
    public String mobo_id;
}
