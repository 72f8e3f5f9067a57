package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 * The new-version answer of the update check (parsed with Gson). Kept inside DataSetting, so it is
 * Serializable. appVersion is -1 until a check has reported a version.
 */
public class DataUpdate implements Serializable {
    private static final long serialVersionUID = 1L;

    public int appVersion = -1;
    public String appChangeLog;
    public String downloadUrl1;
    public String downloadUrl2;
}
