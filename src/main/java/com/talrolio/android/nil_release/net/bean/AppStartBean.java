package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class AppStartBean implements Serializable {
    private static final long serialVersionUID = -8932604950796952003L;
    /**
     * m and f are preset to "app" and "add" for every new instance.
     */
    public String m = "app",f="add";
    public String user_id,start_time,time_zone,app_version,os_language,phone_os,phone_version,phone_model;
}
