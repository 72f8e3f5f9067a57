package com.talrolio.android.nil.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.talrolio.android.nil.common.util.OSUtils;
import com.sivit.utils.SystemPropertiesInvoke;

import java.util.Locale;

/**
 * Works out which build variant is running from the package name and keeps device brand, model and
 * device strings for vendor checks.
 */
public class PlayerInfo {


    public static final String PLAYER_VERSION_NAME_UNIVERSAL = "universal";
    public static final String PLAYER_VERSION_NAME_NOAD = "noad";//去广告版
    public static final String PLAYER_VERSION_NAME_NOPLUG = "noplug";//无插件版
    public static final String PLAYER_VERSION_NAME_X86 = "x86";
    public static final String PLAYER_VERSION_NAME_X86_NOPLUG = "x86_noplug";
    public static final String PLAYER_VERSION_NAME_UNIVERSAL_FOR_HUAWEI = "universal_for_huawei";//华为通用版
    public static final String PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN = "universal_for_zhichelian";

    public static final String PACKAGE_NAME_UNIVERSAL = "com.talrolio.android.nil";
    public static final String PACKAGE_NAME_NOAD = "com.talrolio.android.nil.noad";
    public static final String PACKAGE_NAME_NOPLUG = "com.talrolio.android.nil.noplug";
    public static final String PACKAGE_NAME_X86 = "com.talrolio.android.nil.x86";
    public static final String PACKAGE_NAME_X86_NOPLUG = "com.talrolio.android.nil.x86.noplug";

    public String publishTime = "Mon, 10 Aug 2026 18:21:42 CST";

    private static PlayerInfo playerInfo;
    public String playerVersionName;
    public String versionName;
    public int versionCode;

    private String device;
        private String model;
    private String brand;

    public PlayerInfo(Context activity) {
        // contains("zh") matches any language code holding "zh"; those locales get the localized
        // publishTime text.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            publishTime = "2026年8月10日 18:21:42";
        }

        try {
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;

            device = Build.DEVICE;
            brand = Build.BRAND;
            model = Build.MODEL;

            // Any package name not listed below leaves playerVersionName null.
            if (packageName.equals(PACKAGE_NAME_UNIVERSAL)) {
                playerVersionName = PLAYER_VERSION_NAME_UNIVERSAL;

                // On the universal package, a non-empty persist.sys.parking.enable property
                // switches the variant to the zhichelian name.
                if(!SystemPropertiesInvoke.getString("persist.sys.parking.enable","").equals("")) {
                    playerVersionName = PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN;
                }
            } else if (packageName.equals(PACKAGE_NAME_NOAD)) {
                playerVersionName = PLAYER_VERSION_NAME_NOAD;
            } else if (packageName.equals(PACKAGE_NAME_NOPLUG)) {
                playerVersionName = PLAYER_VERSION_NAME_NOPLUG;
            } else if (packageName.equals(PACKAGE_NAME_X86)) {
                playerVersionName = PLAYER_VERSION_NAME_X86;
            } else if (packageName.equals(PACKAGE_NAME_X86_NOPLUG)) {
                playerVersionName = PLAYER_VERSION_NAME_X86_NOPLUG;
            }

        } catch (Exception e) {
            // Any failure, such as getPackageInfo not finding the package, falls back to
            // universal; device, brand and model then stay null.
            playerVersionName = PLAYER_VERSION_NAME_UNIVERSAL;
        }
    }

    /**
     * Built once from the first caller's context and cached without locking; contexts passed by
     * later callers are ignored.
     */
    public static PlayerInfo getPlayerInfo(Context activity) {

        if (playerInfo == null) {
            playerInfo = new PlayerInfo(activity);
        }
        return playerInfo;
    }


    /**
     * 当前是否是通用版
     */
    public boolean isUniversal() {
        return PLAYER_VERSION_NAME_UNIVERSAL.equals(playerVersionName);
    }

    /**
     * 当前通用版的版本类型是否是华为版
     */
    public boolean isUniversalForHuawei() {
        // Constant-first equals returns false when playerVersionName is null.
        return PLAYER_VERSION_NAME_UNIVERSAL_FOR_HUAWEI.equals(playerVersionName);
    }


    public boolean isUniversalForZhiCheLian(){
        return PLAYER_VERSION_NAME_UNIVERSAL_FOR_ZHICHELIAN.equals(playerVersionName);
    }

    /**
     * 是否是oppo或vivo手机
     */
    public boolean isOppoOrVivo() {
        // Case-insensitive substring match on brand or model; null fields are skipped rather than
        // matched.
        if((brand!=null&&brand.toLowerCase().contains("vivo"))||
                (model!=null&&model.toLowerCase().contains("vivo"))||
                (brand!=null&&brand.toLowerCase().contains("oppo"))||
                (model!=null&&model.toLowerCase().contains("oppo"))){
            return true;
        }

        return false;
    }

    /**
     * 是否是华为手机
     */
    public boolean isHuawei() {
        // Any one of these counts: EMUI ROM type, brand containing "honor", model containing
        // "frd", or device containing "hw".
        if(OSUtils.getRomType().equals(OSUtils.ROM_TYPE.EMUI)||
        (brand!=null&&brand.toLowerCase().contains("honor"))||(model!=null&&model.toLowerCase().contains("frd"))||
                (device!=null&&device.toLowerCase().contains("hw"))){
            return true;
        }

        return false;
    }



    public boolean isNoplugForHaier(){
        return false;
    }


    public boolean isNoad() {
        return PLAYER_VERSION_NAME_NOAD.equals(playerVersionName);
    }


    public boolean isNoplug() {
        return PLAYER_VERSION_NAME_NOPLUG.equals(playerVersionName);
    }

    public boolean isX86() {
        return PLAYER_VERSION_NAME_X86.equals(playerVersionName);
    }

    public boolean isX86Noplug() {
        return PLAYER_VERSION_NAME_X86_NOPLUG.equals(playerVersionName);
    }

}
