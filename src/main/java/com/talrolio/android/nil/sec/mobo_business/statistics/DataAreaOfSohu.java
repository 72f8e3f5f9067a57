package com.talrolio.android.nil.sec.mobo_business.statistics;

/**
 * Area lookup result. Unlike the geoplugin data, it is not Serializable.
 */
public class DataAreaOfSohu {
    public String cid;
    public String cip;
    public String cname;
}
