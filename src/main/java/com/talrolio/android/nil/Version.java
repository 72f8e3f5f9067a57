package com.talrolio.android.nil;

public final class Version {
    public static final String mainVersion = "1.3";
    public static final String buildDate = "Fri, 15 Apr 2016 10:13:30 CST";
    public static final String platform = "universal";
    public static final int versionNum = 310;

    /**
     * 获取版本名称
     */
    public static final String getVersionName(){
        // With the fields above this yields "1.3.310_universal".
        return String.format("%s.%d_%s", mainVersion, versionNum, platform);
    }

}
