package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

/*
{
    "data":[true,true,true,true,true,true,true,true,true,	签到记录为 true 已签到 false 未签到 当前月份（存在补签补签补签补签补签		补签补签补签补签补签	补签补签）
	],
    "sign_count": 2,					本月累计签到天数
    "user_integral": 100,			用户当前总积分
    "today_sign": true,				当天是否进行签到 true 已签到false 未签到
    "ret": true,
    "error": ""
}
*/

public class UserSignBeanWraper implements Serializable {
    /**
     * One flag per day of the current month, per the sample; null until set.
     */
    public boolean[] data;
    public String error;
    public boolean ret;

    public int sign_count;
    public int user_integral;
    public boolean today_sign;

}
