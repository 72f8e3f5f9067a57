// Stand-in for the Umeng remote config SDK (com.umeng.cconfig, a vendor AAR no registry serves):
// no remote values are fetched, so every key reads as absent (null), as before the first fetch.
// `fetched` holds what a fetch from the console would bring: empty here; a test puts the values it runs with.
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static final UMRemoteConfig instance = new UMRemoteConfig();
    private RemoteConfigSettings settings;
    public static final java.util.Map<String, String> fetched = new java.util.concurrent.ConcurrentHashMap<>();

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public String getConfigValue(String key) {
        return fetched.get(key);
    }
}
