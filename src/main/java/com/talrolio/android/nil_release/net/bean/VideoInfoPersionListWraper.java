package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class VideoInfoPersionListWraper implements Serializable {
    /**
     * Changing this UID breaks loading of earlier serialized wrappers.
     */
    private static final long serialVersionUID = 3435467865549L;

    public boolean ret;
    public String error;
    public VideoInfoPersionBean data;

}
