package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ServerAddressBean implements Serializable {

    /**
     * Each field holds one server address. Field names form the serialized keys, so keep them
     * unchanged.
     */
    private static final long serialVersionUID = 280949086662120165L;
    public String video;//视频服务器配置
    public String bangzhu;//帮助服务器
    public String tongji;//統計服务器
    public String tuijian;//推薦服务器
    public String zimusousuo;//字幕搜索
    public String tupian;//圖片服务器
    public String danmu;//彈幕服务器
}
