package com.talrolio.android.nil.entrance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

    /**
     * Work that may start only after the user has accepted the agreement; subclasses add the
     * SDKs they gate behind it. The base has nothing more to start.
     */
    public void postInit() {
    }

    /**
     * Whether analytics events may be sent. The base never starts analytics on its own, so no.
     */
    public boolean canTrackAnalytics() {
        return false;
    }

    /**
     * The base has no ad SDK: the listener is told at once that no splash ad shows.
     */
    public void loadSplashAd(Activity act, FrameLayout frameLayout, ADStatusListener listener) {
        listener.onSplashRenderFail();
    }

    /**
     * The base has no ad SDK: the listener is told at once that no banner shows.
     */
    public void loadBannerAd(ViewGroup contaner, Activity act, BannerType type, ADStatusListener listener, int width, int height) {
        listener.onSplashRenderFail();
    }

    /**
     * The banner shape for a folder list (isDir true) or a plain list, by the screen's
     * orientation.
     */
    public BannerType getBannerType(boolean isDir) {
        boolean horizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (horizontal) {
            return isDir ? BannerType.HORIZONTAL_DIR : BannerType.HORIZONTAL_LIST;
        }
        return isDir ? BannerType.VERTICAL_DIR : BannerType.VERTICAL_LIST;
    }

    /**
     * Fills the container with developer information; the base has none.
     */
    public void fillDevInfo(FrameLayout adContainer) {
    }

    public boolean isDevInfoAvailable() {
        return false;
    }

    public enum BannerType {
        HORIZONTAL_DIR, HORIZONTAL_LIST, VERTICAL_DIR, VERTICAL_LIST
    }

    /**
     * Outcome of a splash or banner ad request.
     */
    public interface ADStatusListener {
        void onSplashRenderFail();

        void onSplashRenderSuccess();

        void onSplashADClose();

        void onSplashADClick();
    }
}
