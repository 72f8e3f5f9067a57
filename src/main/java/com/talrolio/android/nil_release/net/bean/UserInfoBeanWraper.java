package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBeanWraper implements Serializable {
    private static final long serialVersionUID = 8816652384477151293L;
    /**
     * start is text; end and len are ints.
     */
    public String start;
    public int end,len;
    public ArrayList<UserInfoBean> data;
}
