package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class ServerReturnInfoBean implements Serializable {
    /**
     * Sharing ReturnInfoBean's UID is fine; a UID only matters within one class.
     */
    private static final long serialVersionUID = 6815104143112795720L;
    public int error_code;
    public String msg,success,infor,status;
}
