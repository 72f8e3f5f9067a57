package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed settings over the default SharedPreferences. The class of the value (String, Integer,
 * Long, Boolean, Float) picks the typed getter or setter.
 */
public class SharedPreverenceLib {

    private static Context context;

    private static SharedPreferences getPreferences(Context con) {
        if (con != null && context == null) {
            context = con.getApplicationContext() != null ? con.getApplicationContext() : con;
        }
        if (context == null) {
            // No caller has handed over a context yet: use the running application.
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveSetting(Context con, String key, Object value) {
        SharedPreferences sp = getPreferences(con);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        if (value == null || value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        }
        edit.commit();
    }

    /**
     * Returns the saved value of key, of the default's type; the default when nothing is saved.
     */
    public static Object getByKey(String key, Object value) {
        SharedPreferences sp = getPreferences(null);
        if (sp == null) {
            return value == null ? "" : value;
        }
        if (value == null || value instanceof String) {
            value = sp.getString(key, (String) value);
        } else if (value instanceof Integer) {
            value = sp.getInt(key, (Integer) value);
        } else if (value instanceof Long) {
            value = sp.getLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            value = sp.getFloat(key, (Float) value);
        }
        return value;
    }
}
