package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the computed default changes whenever the fields change.
 */
public class VideoInfoPersionBean implements Serializable {

    public String id;
    public String user_name;
    public String user_email;
    public String user_tel;
    public String is_enable;
    public String user_signature;//签名
    public String user_sex;//性别
    public String user_avatar;//头像

    public ArrayList<VideoInfoBean> uploads;
}
