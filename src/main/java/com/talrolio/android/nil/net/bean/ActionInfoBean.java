package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ActionInfoBean implements Serializable {

    private static final long serialVersionUID = -3953550597814749858L;
    /**
     * m and f come preset to "action" and "add". Other beans preset their own m.
     */
    public String m = "action";
    public String f = "add";
    public String user_id;
    public String action_name;
    public String app_version;
    public String phone_version;
    public String phone_os;
    public String phone_model;
    public String action_time;
    public String time_zone;
    public String os_language;
}
