package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class ServerAddressBean implements Serializable {
    private static final long serialVersionUID = 280949086662120165L;
    /**
     * Seven independent Strings, all null until assigned; names are kept as given.
     */
    public  String video,danmu,tuijian,zimusousuo,bangzhu,tupian,tongji;
}
