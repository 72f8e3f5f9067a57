package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

public class GetSubtitleBean implements Serializable {

    private static final long serialVersionUID = -1951983519825757647L;
    /**
     * These field names keep their capitals, and renaming them changes the serialized form.
     */
    public String Content;
    public String Ip;
    public String Send_time;
}
