// Stand-in for the 91Analytics SDK internals (com.nd.analytics.obf), not served by any registry: an analytics agent that records nothing.
package com.nd.analytics.obf;

import android.content.Context;

public class AnalyticsConfig {
    public static Context context;
    public static int appId;
    public static String appKey;
    public static String channel;
    public static long continuousSessionMillis = 10 * 1000;
    public static String uid;
}
