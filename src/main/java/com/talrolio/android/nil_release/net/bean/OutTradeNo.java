package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class OutTradeNo implements Serializable{
    public AlipayTradeAppPayResponse alipay_trade_app_pay_response;
    /**
     * sign and sign_type sit beside the response object, not inside it.
     */
    public String sign;
    public String sign_type;
    public class AlipayTradeAppPayResponse implements Serializable{
        public String code;
        public String msg;
        public String app_id;
        public String auth_app_id;
        public String charset;
        public String timestamp;
        public String out_trade_no;
        /**
         * total_amount is kept as text.
         */
        public String total_amount;
        public String trade_no;
        public String seller_id;
    }
}
