package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

/**
 * Here data is a single String, unlike ALiOrderBean's nested ALiOrder object.
 */
public class ALiOrderBeanEncoded implements Serializable {
    public int sso=1;
    public boolean ret;
    public String data;
    public String error;
}
