package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class UserInfoBean implements Serializable {
    /**
     * Changing serialVersionUID invalidates previously serialized users.
     */
    private static final long serialVersionUID = -2843372068773414444L;
    public String id,uuid,user_id,name,user_name,user_email,user_password,user_tel,login_state,attention_id,d_v_id,app_version,package_name,code;
    public String user_sex,user_avatar_app,user_signature,time_zone,os_language,phone_os,phone_version,phone_model,oauth_type,is_enable;
    public String start_time,associator_end_time,flog,email,f,m,token,user_accout,passwd,nickname,user_newpassword,openid,user_figure;
    public int user_age;
    public String invitation_code;//邀请码，注册后会生成，没有则为null

    /**
     * BigInteger arrays, so ids past the long range still fit; both start null.
     */
    public BigInteger[] media_file_played,app_star;

    public int user_integral;//用户总积分
    public int skin_remaining_days;//皮肤使用期限
    public int inviter_sum;//邀请别人总数（包含没注册）
    public int integral_sum;//从邀请的人那里获取到的总积分
    public boolean activate_exchange_skin;//是否需要激活兑换码

    /**
     * signedDays and hasSigned are separate; neither is derived from the other here.
     */
    public int signedDays;//已连续签到的天数
    public boolean hasSigned;//今天是否签到过

    public boolean is_associator;//是否是会员

    public boolean wipe_news;//资讯标清洗

    public boolean wipe_tv;
    public boolean wipe_net;

    public boolean wipe_video;
    public boolean wipe_live;

    public boolean wipe_online_school;//在线课堂标清洗

}
