package com.talrolio.android.nil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in one SharedPreferences file: the privacy agreement, the one-time device
 * ABI report and the overlay-permission request.
 */
public class MoboPreferences {

    private static final String PREFS_NAME = "mobo_preferences";
    private static final String KEY_AGREE_PRIVACY_AGREEMENT = "agree_privacy_agreement";
    private static final String KEY_DEVICE_ABI_REPORTED = "device_abi_reported";
    private static final String KEY_REQUEST_OVERLAY_AGREEMENT = "request_overlay_agreement";

    private static MoboPreferences instance;
    private final SharedPreferences sp;

    private MoboPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MoboPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MoboPreferences(context);
        }
        return instance;
    }

    public boolean hasAgreePrivacyAgreement() {
        return sp.getBoolean(KEY_AGREE_PRIVACY_AGREEMENT, false);
    }

    public void setAgreePrivacyAgreement(boolean agree) {
        sp.edit().putBoolean(KEY_AGREE_PRIVACY_AGREEMENT, agree).apply();
    }

    public boolean isDeviceAbiReported() {
        return sp.getBoolean(KEY_DEVICE_ABI_REPORTED, false);
    }

    public void setDeviceAbiReported(boolean reported) {
        sp.edit().putBoolean(KEY_DEVICE_ABI_REPORTED, reported).apply();
    }

    public boolean hasRequestOverlayAgreement() {
        return sp.getBoolean(KEY_REQUEST_OVERLAY_AGREEMENT, false);
    }

    public void setRequestOverlayAgreement(boolean requested) {
        sp.edit().putBoolean(KEY_REQUEST_OVERLAY_AGREEMENT, requested).apply();
    }
}
