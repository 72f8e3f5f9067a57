package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 对应 已注册用户获取积分规则列表和积分可兑换商品列表接口返回数据
 */
public class DataIntegralRuleBean implements Serializable{
    /**
     * Flag kept beside the response fields; the constructor starts it false.
     */
    public boolean hasAlipayCipherReplaced;
    /**
     * All lists start null; check before iterating.
     */
    public ArrayList<PayOrderList> pay_orderlist;
    public String error;
    public boolean ret;
    public ArrayList<Rule> rule;
    public ArrayList<GoodsList> goodslist;
    public CustomData alipay_cipher;
    public CustomData business_content;

    public DataIntegralRuleBean(){
        hasAlipayCipherReplaced = false;
    }
    /**
     * Inner classes here are non-static, so each serialized item carries its DataIntegralRuleBean.
     */
    public class PayOrderList implements Serializable{
        /*{												支付商品列表
                                                orderno: "1a2b3c4d",								商品id
                                                tag: "活动赠送，送庆功版",								产品介绍，购买理由
                                                product_detail: "海量精品观影，节目搜索和导航等功能",		产品详细介绍
                                                fee: 15,									商品价格 单位 分
                                                is_hide: false,									该商品是否为隐藏
                                                is_activity：false								是否为无广告
                                            }*/
        public String orderno;
        /**
         * fee counts fen, so the sample's 15 is 0.15 yuan.
         */
        public float fee;
        public boolean is_activity;
        public boolean is_hide;
        public String tag;
        public String product_detail;
    }
    public class GoodsList implements Serializable{
        /*	积分兑换商品信息列表：
                                                {
                                                    id: 1,										商品id
                                                    integral: 7,								兑换商品对应积分
                                                    goods: "VIP会员3天时长",							商品名称
                                                    remark: "VIP会员3天时长"							商品备注
                                                }*/
        public int id;
        /**
         * integral is an int here but a String in UserIntegralExchangeRecord.
         */
        public int integral;
        public String goods;
        public String remark;
    }
    public class Rule implements Serializable{
        /*	积分规则及相关描述列表：
                                                {
                                                    remark: "签到1次　一积分"
                                                }*/
        public String remark;
    }
    /**
     * CustomData serves both alipay_cipher and business_content; body carries raw XML text, as in
     * the sample below.
     */
    public class CustomData implements Serializable{
        public String code;
        public String name;
        public String body;
        public String remark;
        // code : "collect_count",
        // name : "收藏影片参数",
        // remark : "客户端接口传入到支付宝的参数",
        // body : "<itemDetailList><itemDetail clientOS=\"ANDROID\" key=\"TAX\" value=\"0\" /><itemDetail clientOS=\"ANDROID\" key=\"DRIVER_IP_ADDRESS\" value=\"192.168.137.2\" /></itemDetailList>"
    }
}
