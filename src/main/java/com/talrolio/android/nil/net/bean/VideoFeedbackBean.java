package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class VideoFeedbackBean implements Serializable {

    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 5241113990344055418L;
    public String user_id;
    public String feedback_type;
    public String comments;//反馈内容
    public String connection;
}
