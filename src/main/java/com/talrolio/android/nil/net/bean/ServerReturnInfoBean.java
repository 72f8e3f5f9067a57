package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ServerReturnInfoBean implements Serializable {

    /**
     * This has the same serialVersionUID as ReturnInfoBean, but the status type differs.
     */
    private static final long serialVersionUID = 6815104143112795720L;

    /**
     * A String here, unlike the int status in ReturnInfoBean.
     */
    public String status;

    public String success;

    public String msg;

    public String infor;

    public int error_code;

}
