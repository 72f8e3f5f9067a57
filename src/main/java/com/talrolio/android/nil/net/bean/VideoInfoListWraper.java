package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the BaseWraper ret/error shape with a video list in data.
 */
public class VideoInfoListWraper implements Serializable {

    private static final long serialVersionUID = 3810381443270365549L;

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
    public ArrayList<VideoInfoBean> data;

}
