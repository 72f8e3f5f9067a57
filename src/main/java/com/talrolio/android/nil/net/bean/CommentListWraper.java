package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the BaseWraper ret/error shape with a list of comments in data.
 */
public class CommentListWraper implements Serializable {

    private static final long serialVersionUID = -3016544363549901715L;
    /**
     * 是否请求成功
     */
    public boolean ret;

    /**
     * 失败原因
     */
    public String error;

    /**
     * 評論列表
     */
    public ArrayList<CommentBean> data;

}
