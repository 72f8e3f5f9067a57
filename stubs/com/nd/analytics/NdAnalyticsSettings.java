// Stand-in for the 91Analytics SDK settings (com.nd.analytics), not served by any registry: only the members the SDK classes call.
package com.nd.analytics;

public class NdAnalyticsSettings {
    private int appId;
    private String appKey;

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
}
