package com.talrolio.android.nil.sec.bbs.data;

/** Answer to a report: {"data":{"status":true}}. */
public class DataTipOff {
    public Data data;

    public static class Data {
        public boolean status;
    }
}
