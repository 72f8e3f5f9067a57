// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import org.json.JSONException;
import org.json.JSONObject;

/** A game's detail as the server answers it. */
public class GameDetailInfo {
    private final String appName;
    private final String versionName;
    private final long fileSize;
    private final String description;

    public GameDetailInfo(JSONObject json) throws JSONException {
        appName = json.getString("AppName");
        versionName = json.optString("VersionName", "");
        fileSize = json.optLong("FileSize", 0);
        description = json.optString("Description", "");
    }

    public String getAppName() { return appName; }
    public String getVersionName() { return versionName; }
    public long getFileSize() { return fileSize; }
    public String getDescription() { return description; }
}
