package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DataEncrypt implements Serializable{
    public boolean encrypt_filename;
    public String encrypt_folder_name;
    public String encrypt_password;
    public String start_time;
    public int remainder_days;//剩余天数(多少天后放开加密)，如果用户有使用该功能，字段必须存在，不允许不发送
    public boolean show_original_file_name;
    public String last_encrypt_time;
    public int lock_count_down;//硬锁定多少分钟倒计时剩余时间，单位分钟

    /**
     * content is null, not empty, until assigned.
     */
    public ArrayList<EncryptFileBean> content;

    /**
     * Inner class: serializing an entry also drags along its enclosing DataEncrypt.
     */
    public class EncryptFileBean implements Serializable {
        public String encrypt_name;
        public String resolution;
        public String path;
        //避免某种情况链接失效可以获取到文件名称
        public String origin_name;
        public long video_full_time;//视频全长，视频播放时长，毫秒
        public long file_size;//文件大小，字节数
    }
}
