package com.talrolio.android.nil.sec.bbs.data;

/** Answer to updateUserInfo: {"data":{"sum_replys":"3"}} (new replies to my articles). */
public class DataUpdateUserInfo {
    public Data data;

    public static class Data {
        public String sum_replys;
    }
}
