package com.talrolio.android.nil_release.net.bean;

public class DataEncryptBaseBean {
    public int sso = 1;
    public String error;
    public boolean ret;
    /**
     * data starts at 0, which the codes below read as not enabled.
     */
    public int data;
    public boolean enable;

    //    返回码 只在有数据的时候，参数有用
//    0：没有开通该功能，且无需使用
            //999：或返回空值，需要重新开通
            //123：该服务即将到期
            //1：剩余多少小时
            //2：剩余多少分钟
}
