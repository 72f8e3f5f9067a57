package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class MediaInfoBean implements Serializable {

    private static final long serialVersionUID = 4134049909922995853L;
    /**
     * m and f come preset to "media" and "add".
     */
    public String m = "media";
    public String f = "add";
    public String user_id;
    public String file_name;
    public String file_size;
    public String file_duration;
    public String file_width;
    public String file_height;
    public String file_ext;
    public String file_hash;
    public String image_url;
    public String savePath;//保存路径
    public String imageBmpPath;//图片本地地址
    public String upload_time;
    public String open_time;
    public String time_zone;
    public boolean is_private;
    public String tag;
    public String video_id;

    /**
     * Both start at 0. A percent needs size checked first, since 250 of 1000 gives 25 but size 0
     * divides by zero.
     */
    public long size = 0;//任务总大小
    public long finished_size = 0;//已完成大小
    public boolean uploading = false;
}
