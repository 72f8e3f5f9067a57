package com.talrolio.android.nil.sec.news.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

/**
 * The query parameters every news request carries, and the tablet check of the news list.
 */
public class ParamsUtil {

    /** Device and app parameters; callers add offset, page and category. */
    public static HashMap<String, Object> getCategoryParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("lang", Locale.getDefault().getLanguage());
        if (context != null) {
            params.put("pkg", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("app_version", info.versionName);
            } catch (Exception ignored) {
            }
            params.put("device_type", isPad(context) ? "pad" : "phone");
        }
        return params;
    }

    /** A large or extra-large screen counts as a tablet. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
