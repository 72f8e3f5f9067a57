package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

/**
 * [积分、支付宝、微信]对应 已注册用户登出接口返回数据
 */
public class UserIntegralResponse implements Serializable{
    public int sso=1;
    /**
     * data is a plain int that starts at 0.
     */
    public int data;
    public String error;
    public boolean ret;

}
