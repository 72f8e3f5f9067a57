// Stand-in for the 91Analytics SDK internals (com.nd.analytics.obf), not served by any registry: an analytics agent that records nothing.
package com.nd.analytics.obf;

import android.content.Context;

import java.util.Map;

public class AnalyticsAgent {
    public void initialize() {}
    public String getChannel() { return AnalyticsConfig.channel; }
    public void onAccumulatedEvent(Context context, int modId, int eventId, String label) {}
    public void onEvent(Context context, int modId, int eventId, String label, Map<String, String> parameter, String pakName) {}
    public void onStartSession(Context context) {}
    public void onStopSession(Context context) {}
    public void startup(Context context) {}
}
