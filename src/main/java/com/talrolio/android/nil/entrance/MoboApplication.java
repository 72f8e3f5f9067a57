package com.talrolio.android.nil.entrance;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

public class MoboApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID);
        wxApi.registerApp(Constants.WECHAT_APP_ID);

        MultiDex.install(this);
        Fresco.initialize(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");

        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here so classes in secondary dex files can load before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
