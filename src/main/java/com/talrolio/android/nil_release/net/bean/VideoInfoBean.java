package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    private static final long serialVersionUID = 5159969768358058555L;

    public String video_title,video_type,audit_remark,private_link;
    /**
     * video_id here and id below are separate ints.
     */
    public int video_id,play_sum,collect_sum,conment_sum;
    public boolean is_save_local = false;//本地是否有该视频
    public boolean collected = false;

    public String video_remark,video_private_link;


    //视频大小
    public long size = 0;
    public long finished_size = 0;//已下载的大小
    public int finished_percent = 0;//0-100
    public int download_sum = 0;//下载量
    public int share_sum = 0;//分享量
    /**
     * video_duration is a float, unlike the long video_full_time in DataEncrypt.
     */
    public float video_duration;//视频播放时长
    //是否上传中
    public boolean uploading = false;
    //本地路径
    public String video_local_path;
    /**
     * UserInfoBean must stay Serializable, or serializing a video throws NotSerializableException.
     */
    public UserInfoBean video_uploader;

    public int like_sum,dislike_sum;
    public String video_delete_time,video_uploade_time,video_state,video_addresses,video_uploader_id;
    public String video_thumbnail,video_thumbnail_path;
    public boolean is_deleted,is_public;
    public int id;
}
