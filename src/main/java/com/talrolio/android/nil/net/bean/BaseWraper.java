package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

/**
 * This is the same ret/error pair that the list and single-item wrappers extend with a data field.
 */
public class BaseWraper implements Serializable {

    private static final long serialVersionUID = -8170715367777304564L;

    /**
     * 是否请求成功
     */
    public boolean ret;

    /**
     * 失败原因
     */
    public String error;

}
