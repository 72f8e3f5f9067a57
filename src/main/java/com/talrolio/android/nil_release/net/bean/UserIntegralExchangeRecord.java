package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已注册用户获取兑换记录列表接口返回数据
 */
public class UserIntegralExchangeRecord implements Serializable{
    public int sso=1;
    public ArrayList<ExchangeRecord> data;
    public String error;
    public boolean ret;

    /**
     * Non-static inner class; serializing one includes the enclosing record list.
     */
    public class ExchangeRecord implements Serializable{
        /*[{												积分兑换商品信息列表：
                                            user_id_id: 1,							所属用户id
                                            integral: 7,								兑换商品对应积分
                                            change_time: "2016-10-08 09:44:49",		兑换时间
                                            goods: "VIP会员3天时长"						商品名称
                                        },
                                        {
                                            user_id_id: 1,
                                            integral: 7,
                                            change_time: "2016-10-08 09:46:52",
                                            goods: "VIP会员3天时长"
                                        }]*/
        public int user_id_id;
        /**
         * integral is a String here, though the sample shows a number and GoodsList uses an int.
         */
        public String integral;
        /**
         * change_time is text in year-month-day hour:minute:second form, as in the sample.
         */
        public String change_time;
        public String goods;
    }
}
