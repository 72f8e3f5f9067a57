package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

/**
 * This has no preset m/f fields, unlike the media, app and user beans.
 */
public class PostSubtitleBean implements Serializable {

    private static final long serialVersionUID = -5251051931859450059L;
    public String media_hash;
    public String phone_model;
    public String phone_os;
    public String phone_version;
    public String send_time;
    public String subtitle_content;
    public String user_id;
    public String video_name;
}
