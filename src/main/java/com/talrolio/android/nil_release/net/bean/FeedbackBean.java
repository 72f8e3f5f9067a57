package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class FeedbackBean implements Serializable {
    /**
     * Changing this UID breaks reading instances serialized before.
     */
    private static final long serialVersionUID = 6802002026593446793L;
    public String user_id,feedback_content,send_time,contact,time_zone,app_name,app_version,phone_model,phone_os,phone_version;
}
