// Stand-in for the Umeng remote config SDK (com.umeng.cconfig, a vendor AAR no registry serves):
// no remote values are fetched, so every key reads as absent (null), as before the first fetch.
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();
    private RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public String getConfigValue(String key) {
        return null;
    }
}
