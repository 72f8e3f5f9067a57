package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ScreenShotDelBeanWraper implements Serializable {

    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 309091376111880L;
    /**
     * Only status is carried. It is an int, as in ReturnInfoBean.
     */
    public int status;
}
