package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class UserInfoLoginWraper implements Serializable {

    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 881665555566661293L;

    /**
     * 是否请求成功
     */
    public boolean ret;

    /**
     * 失败原因
     */
    public String error;

    /**
     * 用戶名信息
     */
    public UserInfoBean data;

}
