package com.talrolio.android.nil.ad;

import android.content.Context;

import com.talrolio.android.nil.Global;

import java.io.Serializable;
import java.util.Locale;

public class TableScreenAdData implements Serializable {
    /**
     * Serializable fields with defaults of 2 (country) and 0 (network).
     */
    public int ad_open_country = 2;// 展示广告国家：0-大陆外；1-大陆；2-全部；3-不显示
    public int ad_open_net = 0;// 网络情况：0-WIFI；1-移动网络；2-全部；3-不显示

    /**
     * Checks run in order, and the first failing one returns false. With the defaults, ads show
     * only when Google Play is installed, ads have not been removed, and isWifiOpen is true.
     */
    public boolean checkNeedShow(boolean isWifiOpen, boolean isMobileOpen, Context con) {
        if (!Global.hasInstalledGooglePlay(con)) {
            return false;
        }
        if (Global.hasRemovedAd) {
            return false;
        }
        // A value of 3 in either field hides the ad before any locale or network check.
        if (ad_open_country == 3 || ad_open_net == 3) {
            return false;
        } else {
            // Matches any default-locale language code containing "zh".
            if (Locale.getDefault().getLanguage().contains("zh")) {
                // 中国语言
                if (ad_open_country == 0) {
                    return false;
                }
            } else {
                if (ad_open_country == 1) {
                    return false;
                }
            }

            // 判断一下是WIFI还是移动网络--判断一些不显示的情况
            if (ad_open_net == 0) {// 仅WIFI时显示
                if (!isWifiOpen) {
                    return false;
                }
            } else if (ad_open_net == 1) {// 仅移动网络时显示
                if (!isMobileOpen) {
                    return false;
                }
            }

            // Any network value other than 0 or 1, such as 2, skips the network check entirely.
            return true;
        }
    }
}
