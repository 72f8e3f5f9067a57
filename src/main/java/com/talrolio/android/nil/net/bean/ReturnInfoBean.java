package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class ReturnInfoBean implements Serializable {

    private static final long serialVersionUID = 6815104143112795720L;

    /**
     * status is an int here but a String in ServerReturnInfoBean.
     */
    public int status;

    public String success;

    public String msg;

    public String infor;

    public int error_code;

}
