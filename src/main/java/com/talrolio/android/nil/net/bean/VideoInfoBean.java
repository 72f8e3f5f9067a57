package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

/**
 * size, finished_size and finished_percent are stored apart and must be kept in step. For example,
 * 300 of 1200 gives finished_percent 25. With size 0 there is no percent to derive.
 */
public class VideoInfoBean implements Serializable {

    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 5159969768358058555L;
    /**
     * 主键ID
     */
    public int id;

    /**
     * 视频标题
     */
    public String video_title;

    /**
     * 视频主键ID
     */
    public int video_id;

    /**
     * 视频地址
     */
    public String video_addresses;
    /**
     * 视频内部地址
     */
    public String video_private_link;
    /**
     * 视频类型
     */
    public String video_type;

    /**
     * 时长
     */
    public float video_duration;

    /**
     * 视频简介信息
     */
    public String video_remark;

    /**
     * 视频缩略图
     */
    public String video_thumbnail;
    /**
     * 视频缩略图本地地址
     */
    public String video_thumbnail_path;

    /**
     * 视频审核状态
     */
    public String video_state;

    /**
     * 视频审核未通过的原因和意见
     */
    public String audit_remark;

    /**
     * 视频上传者的ID
     */
    public String video_uploader_id;

    /**
     * The nested uploader sits beside the String video_uploader_id. Either one may be filled
     * without the other.
     */
    public UserInfoBean video_uploader;
    /**
     * 点赞总和
     */
    public int like_sum;

    /**
     * 收藏数量
     */
    public int collect_sum;

    /**
     * 评论次数
     */
    public int conment_sum;

    /**
     * 对视频的踩的总和
     */
    public int dislike_sum;

    /**
     * 视频上传时间
     */
    public String video_uploade_time;

    /**
     * 删除时间
     */
    public String video_delete_time;

    /**
     * 是否删除
     */
    public boolean is_deleted;

    /**
     * This is separate from video_private_link. Both fields exist, so set the one that is read.
     */
    public String private_link;

    /**
     * 是否公开
     */
    public boolean is_public;

    /**
     * 视频本地地址
     */
    public String video_local_path;

    /**
     * 是否本地保存
     */
    public boolean is_save_local = false;

    /**
     * 是否收藏
     */
    public boolean collected = false;

    /**
     * 播放次数
     */
    public int play_sum;

    /**
     * 任务总大小
     */
    public long size = 0;

    /**
     * 已完成大小
     */
    public long finished_size = 0;

    /**
     * 完成进度
     */
    public int finished_percent = 0;

    /**
     * 下载次数
     */
    public int download_sum = 0;

    /**
     * 分享次数
     */
    public int share_sum = 0;

    /**
     * 上传中
     */
    public boolean uploading = false;
}
