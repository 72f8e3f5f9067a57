package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支付接口
 */
public class PaymentInfoBean implements Serializable {
    public int sso=1;
    /**
     * data is a list of periods, each with start and end times as Strings.
     */
    public ArrayList<PaymentInfo> data;
    public String error;
    public boolean ret;

    public class PaymentInfo implements Serializable{
        public String associator_start_time;
        public String associator_end_time;
        public String remark;
        public String user;
    }
}
