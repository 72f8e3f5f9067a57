package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrappers around one SharedPreferences file, SP_NAME; every key shares it, so a key must always
 * be written and read with the same type.
 */
public class SettingUtil {

    public static final String SP_NAME = "mobo_user_setting";
    public static final String USER_NAME_KEY = "USER_NAME_KEY";
    public static final String USER_PWD_KEY = "USER_PWD_KEY";
    public static final String USER_INTEGRAL_RULE_KEY = "USER_INTEGRAL_RULE_KEY";
    //个性签名
    public static final String USER_SIGN_KEY = "USER_SIGN_KEY";
    public static final String USERINFOKEY = "USERINFOKEY";
    public static final String VIPCLEARONLINE = "VIPCLEARONLINE";
    public static final String VIPCLEARLIVE = "VIPCLEARLIVE";
    public static final String SUBTITLE_BOTTOM_MARGIN = "SUBTITLE_BOTTOM_MARGIN";
    public static final String SUBTITLE_FONT_SIZE = "SUBTITLE_FONT_SIZE";
    public static final String SUBTITLE_GRAVITY = "SUBTITLE_GRAVITY";

    public static void writeSetting(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously before returning; a null value removes the key.
        sp.edit().putString(key, value).commit();
    }

    public static String readSettingString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void writeSettingInt(Context context, String key, int value){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int readSettingInt(Context context, String key, int defaultValue){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key was stored with another type, e.g. through
        // writeSetting.
        return sp.getInt(key, defaultValue);
    }

    public static void writeSettingBoolean(Context context, String key, boolean value){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean readSettingBoolean(Context context, String key, boolean defaultValue){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }


}
