package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ScreenShotBean implements Serializable {

    private static final long serialVersionUID = -1821218695807166430L;
    public String id;
    public String uid;
    public String exchange_id;
    public String current_id;
    public String file_name;
    /**
     * path and image_url both hold an image address, and savePath is a separate field.
     */
    public String path;//图片地址
    public String image_url;//图片地址
    public String last_update;
    /**
     * bytes is a long, so sizes above 2 GB still fit.
     */
    public long bytes;
    public int imageW;
    public int imageH;

    public int up_vote;
    public int down_vote;

    public String savePath;

    public int red;
    public int green;
    public int blue;
}
