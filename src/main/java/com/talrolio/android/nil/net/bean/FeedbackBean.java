package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

/**
 * Unlike the action, app, media and user beans, this has no preset m/f fields.
 */
public class FeedbackBean implements Serializable {

    private static final long serialVersionUID = 6802002026593446793L;
    public String user_id;
    public String feedback_content;
    public String contact;
    public String send_time;
    public String phone_version;
    public String phone_model;
    public String phone_os;
    public String time_zone;
    public String app_name;
    public String app_version;
}
