package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class VideoInfoPersionListWraper implements Serializable {

    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 3435467865549L;

    /**
     * 是否请求成功
     */
    public boolean ret;

    /**
     * 失败原因
     */
    public String error;

    /**
     * 返回数据内容
     */
    public VideoInfoPersionBean data;

}
