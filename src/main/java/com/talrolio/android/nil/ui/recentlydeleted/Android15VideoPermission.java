package com.talrolio.android.nil.ui.recentlydeleted;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class Android15VideoPermission {
    public static final int REQUEST_CODE = 7654;

    private static final int ANDROID_15_API_LEVEL = 35;

    private Android15VideoPermission() {
    }

    /**
     * Below API 35 this returns true without any check; from 35 on, only a READ_MEDIA_VIDEO grant
     * counts, so access limited to user-selected items returns false.
     */
    public static boolean hasFullVideoAccess(Context context) {
        if (Build.VERSION.SDK_INT < ANDROID_15_API_LEVEL) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both are requested so the user can grant either full or user-selected access.
     */
    public static String[] permissions() {
        return new String[]{
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        };
    }
}
