package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class UserInfoLoginWraper implements Serializable {
    private static final long serialVersionUID = 881665555566661293L;
    /**
     * sso is preset to 1; error_type starts at 0.
     */
    public int sso = 1,error_type;
    public UserInfoBean data;
    public String error;
    public  boolean ret;
}
