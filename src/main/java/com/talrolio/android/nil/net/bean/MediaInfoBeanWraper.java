package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is a paged list where start is a String while end and len are ints.
 */
public class MediaInfoBeanWraper implements Serializable {

    private static final long serialVersionUID = -7955094402507269238L;
    public String start;
    public int end;
    public int len;
    public ArrayList<MediaInfoBean> data;
}
