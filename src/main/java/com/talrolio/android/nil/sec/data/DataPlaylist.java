package com.talrolio.android.nil.sec.data;

public class DataPlaylist {
    public String path;
    public String name;
    public String info;
    public boolean couldBeChecked=true;
    public boolean isAd=false;
    public int adType=1;
    /**
     * Each constant must differ from the others and from any real folder path stored in path, or
     * those entries cannot be told apart.
     */
    public static final String virtualPathOfDocument="/documents";
    public static final String virtualPathOfAllVideo="/all_video";
    public static final String virtualPathOfAllAudio="/all_audio";
    public static final String virtualPathOfBiliBili="/bilibili_video";
    public static final String virtualPathOfBaiduPan="/baidu_video";
    public static final String virtualPathOfEncrypt="/encrypt_file";
}
