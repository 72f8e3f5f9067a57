package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScreenShotBeanWraper implements Serializable {
    private static final long serialVersionUID = 3090913768935882880L;
    /**
     * start is a String; end and len are ints.
     */
    public String start;
    public int end,len;
    public ArrayList<ScreenShotBean> data;
}
