package com.talrolio.android.nil.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This has the same paged shape as MediaInfoBeanWraper, with screenshots in data.
 */
public class ScreenShotBeanWraper implements Serializable {

    private static final long serialVersionUID = 3090913768935882880L;
    public String start;
    public int end;
    public int len;
    public ArrayList<ScreenShotBean> data;
}
