package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class WxOrderBean implements Serializable {
    public int sso=1;
    public boolean ret;
    public String data;
    public String error;
    public String partnerid;
    public String prepayid;
    /**
     * A field cannot be named package, a reserved word in Java.
     */
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String appid;

}
