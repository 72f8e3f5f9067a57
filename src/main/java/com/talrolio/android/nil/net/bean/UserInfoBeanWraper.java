package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBeanWraper implements Serializable {

    private static final long serialVersionUID = 8816652384477151293L;

    /**
     * This has the same paged shape as the media and screenshot wrappers.
     */
    public String start;
    public int end;
    public int len;
    public ArrayList<UserInfoBean> data;
}
