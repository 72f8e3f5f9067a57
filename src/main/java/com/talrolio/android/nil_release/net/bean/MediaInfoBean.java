package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class MediaInfoBean implements Serializable {
    private static final long serialVersionUID = 4134049909922995853L;
    /**
     * m and f are preset to "media" and "add".
     */
    public String m = "media",f="add";
    public String video_id,user_id,file_hash,file_name,file_size,file_duration,upload_time,open_time,tag;
    public boolean is_private;
    public String file_ext,file_height,file_width,image_url,imageBmpPath;
    public String time_zone;
    /**
     * size and finished_size are numbers starting at 0, while file_size is a String.
     */
    public long size = 0,finished_size = 0;
    public boolean uploading = false;
    public String savePath;
}
