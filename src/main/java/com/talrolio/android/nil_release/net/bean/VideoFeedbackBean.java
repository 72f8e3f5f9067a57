package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class VideoFeedbackBean implements Serializable {
    /**
     * Altering serialVersionUID prevents older serialized instances from loading.
     */
    private static final long serialVersionUID = 5241113990344055418L;

    public String connection,user_id,comments,feedback_type;
}
