package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentListWraper implements Serializable {
    /**
     * Altering serialVersionUID makes previously serialized lists fail to deserialize.
     */
    private static final long serialVersionUID = -3016544363549901715L;
    public  boolean ret;
    public String error;

    public ArrayList<CommentBean> data;
}
