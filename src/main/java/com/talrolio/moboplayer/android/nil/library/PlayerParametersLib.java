package com.talrolio.moboplayer.android.nil.library;

import java.util.HashMap;

/**
 *         统计播放器的一些参数
 */
public class PlayerParametersLib {

    private static PlayerParametersLib mPlayerParametersLib;
    private HashMap<String, Object> parameterMap = new HashMap<String, Object>();

    public static final String cpuCount = "cpuCount";
    public static final String decodePriority = "decodePriority";

    public static final String dropInvalidFrame = "dropInvalidFrame";
    public static final String timeout = "timeout";
    public static final String probeSize = "probeSize";
    public static final String bufferTime = "bufferTime";

    public static final String audioIndex = "audioIndex";
    public static final String subtitleIndex = "subtitleIndex";

    public static final String mediacodecDecode = "mediacodecDecode";
    public static final String audioOnly = "audioOnly";
    public static final String downloadingPlaying = "downloadingPlaying";
    public static final String isLive = "isLive";

    /**
     * Lazily creates one shared instance on first call.
     */
    public static PlayerParametersLib getInstance() {
        if (mPlayerParametersLib == null) {
            mPlayerParametersLib = new PlayerParametersLib();
        }
        return mPlayerParametersLib;
    }

    public void reset() {
        parameterMap.clear();
    }

    /**
     * Setting a key again replaces its earlier value.
     */
    public void set(String parameterKey, int parameterValue) {
        parameterMap.put(parameterKey, parameterValue);
    }

    /**
     * Joins "key:value" pairs with commas in HashMap order, which is not fixed, then cuts the
     * trailing comma. Example: cpuCount 4 and isLive 1 give "cpuCount:4,isLive:1" or the reverse;
     * an empty map gives "".
     */
    public String getParameters() {
        String parameters = "";
        for (String key : parameterMap.keySet()) {
            Object value = parameterMap.get(key);
            if (value == null) continue;
            parameters += (key + ":" + value.toString() + ",");
        }
        if (parameters.contains(",")) {
            parameters = parameters.substring(0, parameters.lastIndexOf(","));
        }
        return parameters;
    }
}
