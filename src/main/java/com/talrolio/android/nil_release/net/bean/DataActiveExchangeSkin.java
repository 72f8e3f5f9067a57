package com.talrolio.android.nil_release.net.bean;

public class DataActiveExchangeSkin{
    public boolean ret;
    public String error;
    /**
     * code starts at 0, the success value, so check ret too.
     */
    public int code;

    //{"ret":true,"error":"","code":0} 			//成功
    //{"ret":false,"error":"","code":1} 			//兑换码已被使用
    //{"ret":false,"error":"","code":2} 			//未查询到该兑换码
    //{"ret":false,"error":"","code":3} 			//用户需登录
    //{"ret":false,"error":"","code":4} 			//未查询到该用户
}
