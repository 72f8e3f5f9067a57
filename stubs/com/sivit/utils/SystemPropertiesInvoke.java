// Stand-in for a car-unit vendor helper (com.sivit.utils, not served by any registry): reads a system
// property through the hidden android.os.SystemProperties by reflection; the default when it is absent
// or empty, or when it can't be read.
package com.sivit.utils;

public class SystemPropertiesInvoke {
    public static String getString(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object value = cls.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null || "".equals(value) ? defaultValue : (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
