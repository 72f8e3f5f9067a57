package com.talrolio.android.nil.extra;

import android.app.Activity;

import com.adincube.sdk.AdinCube;

/**
 * 集成adinCube的初始化
 */

public class AdinCubeLib {
    /**
     * Sets the app key first, then initialises interstitials for this activity.
     */
    public void init(Activity activity) {
        AdinCube.setAppKey("YOUR_ADINCUBE_APP_KEY");
        AdinCube.Interstitial.init(activity);
    }
}
