package com.talrolio.android.nil.common.util;

import android.os.Build;

/**
 * Tells the vendor ROM the device runs, from the ROM's own system properties.
 */
public class OSUtils {

    public enum ROM_TYPE {
        EMUI, MIUI, FLYME, OTHER
    }

    public static ROM_TYPE getRomType() {
        if (!"".equals(getProperty("ro.build.version.emui"))) {
            return ROM_TYPE.EMUI;
        }
        if (!"".equals(getProperty("ro.miui.ui.version.name"))) {
            return ROM_TYPE.MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }

    /** The value of a system property, or "" when it is unset or can't be read. */
    private static String getProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
