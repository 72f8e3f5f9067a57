package com.talrolio.android.nil.entrance;

/**
 * App id used by MoboApplication for WXAPIFactory and registerApp.
 */
public class Constants {
    //微信SDK
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";//微信分配的APP_ID
}
