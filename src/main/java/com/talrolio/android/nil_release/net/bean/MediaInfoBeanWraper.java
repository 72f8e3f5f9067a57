package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaInfoBeanWraper implements Serializable {
    private static final long serialVersionUID = -7955094402507269238L;
    /**
     * start is a String while end and len are ints.
     */
    public String start;
    public int end,len;
    public ArrayList<MediaInfoBean> data;
}
