package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class VideoInfoWraper implements Serializable {
    private static final long serialVersionUID = 196992084478286999L;

    public  boolean ret;
    public String error;
    /**
     * data holds one video, unlike VideoInfoListWraper's list.
     */
    public VideoInfoBean data;
}
