package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

//"id": 1,									用户id
//                   "user_email": "",							用户邮箱
//                   "user_sex": "男",							性别
//                   user_signature: "",						
//                   user_avatar: "/Users/a/Documents/",		头像路径
//                   is_enable: "T",							账号是否被禁用
//                   user_name: "111111",						用户名
public class VideoInfoPersionBean implements Serializable {
    public String id,user_email,user_sex,user_signature,user_avatar;
    /**
     * is_enable is text; Boolean.parseBoolean("T") is false, so compare strings.
     */
    public String is_enable,user_name,user_tel;
    /**
     * uploads nests full VideoInfoBean entries.
     */
    public ArrayList<VideoInfoBean> uploads;
}
