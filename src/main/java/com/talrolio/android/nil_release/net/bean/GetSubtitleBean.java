package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class GetSubtitleBean implements Serializable {
    private static final long serialVersionUID = -1951983519825757647L;

    /**
     * Field names are capitalized, unlike the lowercase fields elsewhere in this package.
     */
    public String Content,Send_time,Ip;
}
