package com.talrolio.android.nil_release.net.bean;

public class DataEncryptBean {
    public int sso = 1;
    public String error;
    public boolean ret;
    /**
     * Same envelope as DataEncryptBaseBean, but data is a full DataEncrypt.
     */
    public DataEncrypt data;
    public boolean enable;
}
