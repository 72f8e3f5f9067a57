package com.talrolio.android.nil_release.net.bean;

/**
 * 直播码流列表数据
 */
public class ProgramData{
    /**
     * Same fields as BannedProgram minus is_active and is_show; not Serializable.
     */
    public String live_name;
    public String live_guide;
    public String startTime;
    public String endTime;
}
