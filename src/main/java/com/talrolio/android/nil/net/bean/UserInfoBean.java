package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = -2843372068773414444L;
    /**
     * m and f come preset to "user" and "add".
     */
    public String m = "user";
    public String f = "add";
    /**
     * id and user_id, name and user_name, email and user_email, and passwd and user_password all
     * sit side by side. Fill the one the reader uses.
     */
    public String id;
    public String user_id;
    public String user_name;
    public String name;
    public String nickname;
    public String uuid;
    public String user_password;
    public String user_email;
    public String email;
    public String passwd;
    public String start_time;// 时间戳
    public String time_zone;
    public String phone_os;
    public String attention_id;
    public String package_name;
    /**
     * Starts as the String "0", not a number.
     */
    public String login_state = "0";
    public String is_enable;
    public String phone_version;
    public String os_language;
    public String app_version;
    public String user_avatar;
    public String user_sex;
    public String user_signature;
    public String user_tel;
    public String phone_model;
    /**
     * These BigInteger arrays stay null until they are assigned.
     */
    public BigInteger[] app_star;
    public BigInteger[] media_file_played; // 媒体文件播放次数
}
