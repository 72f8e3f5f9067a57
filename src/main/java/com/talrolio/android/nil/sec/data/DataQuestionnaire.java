package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any field change alters the computed value.
 */
public class DataQuestionnaire implements Serializable {
    public int visible; //0: 不显示，1：显示
    public String url;
    public int version_code;
    public boolean has_new;
}
