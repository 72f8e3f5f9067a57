package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class ScreenShotDelBeanWraper implements Serializable {
    /**
     * Keep this value; a different one rejects previously serialized instances.
     */
    private static final long serialVersionUID = 309091376111880L;
    public int status;
}
