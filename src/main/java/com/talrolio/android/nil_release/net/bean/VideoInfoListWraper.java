package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoInfoListWraper implements Serializable {
    private static final long serialVersionUID = 3810381443270365549L;

    public  boolean ret;
    public String error;
    /**
     * data may be null rather than empty; check before iterating.
     */
    public ArrayList<VideoInfoBean> data;
}
