package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class PostSubtitleBean implements Serializable {
    /**
     * Changing serialVersionUID breaks loading of earlier serialized copies.
     */
    private static final long serialVersionUID = -5251051931859450059L;
    public String media_hash;
    public String user_id,subtitle_content,send_time,video_name,phone_os,phone_version,phone_model;
}
