package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class AppStartBean implements Serializable {

    private static final long serialVersionUID = -8932604950796952003L;
    /**
     * Preset to "app" and "add", following the same m/f pattern as the other beans.
     */
    public String m = "app";
    public String f = "add";
    public String user_id;
    public String app_version;
    public String phone_os;
    public String phone_version;
    public String os_language;
    public String phone_model;
    public String time_zone;
    public String start_time;
}
