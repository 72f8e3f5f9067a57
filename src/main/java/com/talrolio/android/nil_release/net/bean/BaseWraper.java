package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class BaseWraper implements Serializable {
    /**
     * Changing serialVersionUID stops earlier serialized instances from loading.
     */
    private static final long serialVersionUID = -8170715367777304564L;
    public  boolean ret;
    public String error;
}
