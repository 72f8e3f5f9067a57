package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class ActionInfoBean implements Serializable {
    private static final long serialVersionUID = -3953550597814749858L;
    /**
     * m and f default to "action" and "add" on every new instance.
     */
    public String m = "action",f="add";
    public String action_name,user_id,time_zone,action_time,app_version,os_language,phone_model,phone_os,phone_version;
}
