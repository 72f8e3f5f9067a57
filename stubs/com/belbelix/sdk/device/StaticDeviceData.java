// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.device;

import android.content.Context;

public class StaticDeviceData {
    private static StaticDeviceData instance;
    private final String userAgent;

    private StaticDeviceData(Context context) {
        String ua = System.getProperty("http.agent");
        userAgent = ua == null ? "" : ua;
    }

    public static synchronized StaticDeviceData getInstance(Context context) {
        if (instance == null) instance = new StaticDeviceData(context);
        return instance;
    }

    public String getUserAgent() { return userAgent; }
}
