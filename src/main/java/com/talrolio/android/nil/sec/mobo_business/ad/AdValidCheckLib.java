package com.talrolio.android.nil.sec.mobo_business.ad;

import android.content.Context;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.util.ArrayList;

public class AdValidCheckLib {
    DataDeviceRegisterResponse dataDeviceRegisterResponse;
    int country_id;
    int province_id;
    int city_id;

    /**
     * Reads the stored device-registration result once, at construction. If its data is null the
     * three region ids stay 0, and then only a district entry of 0 can match. The response object
     * itself is dereferenced, so it must not be null.
     */
    public AdValidCheckLib(Context context) {
        dataDeviceRegisterResponse = LocalDataLib.getInstance(context).getDataDeviceRegisterResponse();
        if (dataDeviceRegisterResponse.data != null) {
            country_id = dataDeviceRegisterResponse.data.country_id;
            province_id = dataDeviceRegisterResponse.data.province_id;
            city_id = dataDeviceRegisterResponse.data.city_id;
        }
    }

    /**
     * Decides whether a boot-page ad can be shown now for this device: the current time must be
     * inside its valid window, and its districts must allow this device's region.
     */
    public boolean checkSplashAd(DataAdListResponse.boot_page_ad b) {
        // Both bounds are compared with epoch seconds, so DateToInt must give seconds on the same
        // scale for the window to mean anything.
        int valid_time_start = GlobalUtils.DateToInt(b.valid_time_start, "yyyy-MM-dd HH:mm:ss");
        int valid_time_end = GlobalUtils.DateToInt(b.valid_time_end, "yyyy-MM-dd HH:mm:ss");
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        // The window is inclusive at both ends: a currentTime equal to start or end still passes.
        if (currentTime < valid_time_start || currentTime > valid_time_end) {
            return false;
        }

        // A missing or empty district list means the ad has no region limit.
        if (b.districtArray == null || b.districtArray.length == 0) {
            return true;
        }
        if (b.districtArray != null) {//部分区域有效
            for (int district : b.districtArray) {
                // One match against country, province or city is enough. For example, districts
                // {86, 310000} pass a device in country 86 whatever its province or city.
                if (district == country_id || district == province_id || district == city_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same time-window and region rule as checkSplashAd to any BaseAd. The TV list,
     * big-image and interstitial pickers use it.
     */
    public boolean checkBaseAd(DataAdListResponse.BaseAd b) {
        int valid_time_start = GlobalUtils.DateToInt(b.valid_time_start, "yyyy-MM-dd HH:mm:ss");
        int valid_time_end = GlobalUtils.DateToInt(b.valid_time_end, "yyyy-MM-dd HH:mm:ss");
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (currentTime < valid_time_start || currentTime > valid_time_end) {
            return false;
        }

        if (b.districtArray == null || b.districtArray.length == 0) {
            return true;
        }
        if (b.districtArray != null) {//部分区域有效
            for (int district : b.districtArray) {
                if (district == country_id || district == province_id || district == city_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same time and region rule as the other checks, and also requires ad_type to
     * equal adTypeFilter exactly. A null filter never matches.
     */
    public boolean checkNativeAd(DataAdListResponse.native_ad n, String adTypeFilter) {
        int valid_time_start = GlobalUtils.DateToInt(n.valid_time_start, "yyyy-MM-dd HH:mm:ss");
        int valid_time_end = GlobalUtils.DateToInt(n.valid_time_end, "yyyy-MM-dd HH:mm:ss");
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (currentTime < valid_time_start || currentTime > valid_time_end) {
            return false;
        }
        // An ad with no type is rejected before the region check, so it can never match any
        // filter.
        if (n.ad_type == null || "".equals(n.ad_type)) {
            return false;
        }

        if (n.districtArray == null || n.districtArray.length == 0) {
            if (n.ad_type.equals(adTypeFilter)) {
                return true;
            }
        }
        if (n.districtArray != null) {
            for (int district : n.districtArray) {
                if (district == country_id || district == province_id || district == city_id) {
                    if (n.ad_type.equals(adTypeFilter)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the time-window and region rule to a float ad.
     */
    public boolean checkFloatAd(DataAdListResponse.float_ad b) {
        int valid_time_start = GlobalUtils.DateToInt(b.valid_time_start, "yyyy-MM-dd HH:mm:ss");
        int valid_time_end = GlobalUtils.DateToInt(b.valid_time_end, "yyyy-MM-dd HH:mm:ss");
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (currentTime < valid_time_start || currentTime > valid_time_end) {
            return false;
        }

        if (b.districtArray == null || b.districtArray.length == 0) {
            return true;
        }
        if (b.districtArray != null) {//部分区域有效
            for (int district : b.districtArray) {
                if (district == country_id || district == province_id || district == city_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the time-window and region rule to a float JS ad.
     */
    public boolean checkFloatJsAd(DataAdListResponse.float_js_ad b) {
        int valid_time_start = GlobalUtils.DateToInt(b.valid_time_start, "yyyy-MM-dd HH:mm:ss");
        int valid_time_end = GlobalUtils.DateToInt(b.valid_time_end, "yyyy-MM-dd HH:mm:ss");
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        if (currentTime < valid_time_start || currentTime > valid_time_end) {
            return false;
        }

        if (b.districtArray == null || b.districtArray.length == 0) {
            return true;
        }
        if (b.districtArray != null) {//部分区域有效
            for (int district : b.districtArray) {
                if (district == country_id || district == province_id || district == city_id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns "ad_of_mobo" when at least one own native ad passes checkNativeAd. Otherwise returns
     * one name from currentAdType.ad_native, or null when there is nothing to pick.
     */
    public String getRandomNativeAdType(DataAdListResponse.AdData adData, String adTypeFilter) {
        // 有有效的自有广告时返回自有广告类型，否则从sdk列表中选一个
        if (adData != null) {
            if (adData.ad_native != null && adData.ad_native.size() > 0) {
                // Only whether an ad exists matters here. The picked ad is discarded, so the
                // caller has to fetch it again.
                DataAdListResponse.native_ad native_ad = getRandomNativeAd(adData.ad_native, adTypeFilter);
                if (native_ad != null) {
                    return "ad_of_mobo";
                }
            }
            if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_native != null) {
                if (adData.ad_state.currentAdType.ad_native.length == 0) {
                    return null;
                } else if (adData.ad_state.currentAdType.ad_native.length == 1) {
                    return adData.ad_state.currentAdType.ad_native[0];
                } else if (adData.ad_state.currentAdType.ad_native.length > 1) {
                    // The pick depends on the current second, not a random source. For example,
                    // 1700000003 % 3 = 2, and every call within the same second picks the same
                    // entry.
                    int index = (int) (System.currentTimeMillis() / 1000) % adData.ad_state.currentAdType.ad_native.length;
                    return adData.ad_state.currentAdType.ad_native[index];
                }
            }
        }
        return null;
    }

    /**
     * Keeps the entries that pass checkNativeAd for this filter, then picks one of them by the
     * current second. Returns null for a null or empty list, a null filter, or when nothing
     * passes.
     */
    public DataAdListResponse.native_ad getRandomNativeAd(ArrayList<DataAdListResponse.native_ad> allAd, String adTypeFilter) {
        if (allAd == null || allAd.size() == 0 || adTypeFilter == null) {
            return null;
        }

        ArrayList<DataAdListResponse.native_ad> validAd = new ArrayList<DataAdListResponse.native_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.native_ad cur = allAd.get(i);
            if (checkNativeAd(cur, adTypeFilter)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                // With a single valid ad the index stays 0, so the modulo is skipped.
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /**
     * Same selection as getRandomNativeAd, but for boot-page ads checked with checkSplashAd.
     */
    public DataAdListResponse.boot_page_ad getRandomBootAd(ArrayList<DataAdListResponse.boot_page_ad> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.boot_page_ad> validAd = new ArrayList<DataAdListResponse.boot_page_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.boot_page_ad cur = allAd.get(i);
            if (checkSplashAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /**
     * Picks one float ad that passes checkFloatAd, rotating by the current second. Returns null
     * when none passes.
     */
    public DataAdListResponse.float_ad getFloatAd(ArrayList<DataAdListResponse.float_ad> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.float_ad> validAd = new ArrayList<DataAdListResponse.float_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.float_ad cur = allAd.get(i);
            if (checkFloatAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /**
     * Picks one float JS ad that passes checkFloatJsAd, rotating by the current second. Returns
     * null when none passes.
     */
    public DataAdListResponse.float_js_ad getFloatJsAd(ArrayList<DataAdListResponse.float_js_ad> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.float_js_ad> validAd = new ArrayList<DataAdListResponse.float_js_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.float_js_ad cur = allAd.get(i);
            if (checkFloatJsAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /**
     * Prefers own TV list ads. When none passes, it falls back to the same currentAdType.ad_native
     * SDK list that native ads use.
     */
    public String getRandomTvListAdType(DataAdListResponse.AdData adData) {
        if (adData != null) {
            if (adData.tv_list_native_ad != null && adData.tv_list_native_ad.size() > 0) {
                DataAdListResponse.tv_list_native_ad native_ad = getRandomTvListAd(adData.tv_list_native_ad);
                if (native_ad != null) {
                    return "ad_of_mobo";
                }
            }
            if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_native != null) {
                if (adData.ad_state.currentAdType.ad_native.length == 0) {
                    return null;
                } else if (adData.ad_state.currentAdType.ad_native.length == 1) {
                    return adData.ad_state.currentAdType.ad_native[0];
                } else if (adData.ad_state.currentAdType.ad_native.length > 1) {
                    int index = (int) (System.currentTimeMillis() / 1000) % adData.ad_state.currentAdType.ad_native.length;
                    return adData.ad_state.currentAdType.ad_native[index];
                }
            }
        }
        return null;
    }

    /**
     * Filters TV list ads with checkBaseAd and picks one by the current second. Returns null when
     * none passes.
     */
    public DataAdListResponse.tv_list_native_ad getRandomTvListAd(ArrayList<DataAdListResponse.tv_list_native_ad> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.tv_list_native_ad> validAd = new ArrayList<DataAdListResponse.tv_list_native_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.tv_list_native_ad cur = allAd.get(i);
            if (checkBaseAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /**
     * Prefers own big-image TV list ads. When none passes, it falls back to the
     * currentAdType.ad_native SDK list.
     */
    public String getRandomTvListBigImageAdType(DataAdListResponse.AdData adData) {

        if (adData != null) {
            if (adData.tv_list_native_ad_big_image != null && adData.tv_list_native_ad_big_image.size() > 0) {
                DataAdListResponse.tv_list_native_ad_big_image native_ad = getRandomTvListBigImageAd(adData.tv_list_native_ad_big_image);
                if (native_ad != null) {
                    return "ad_of_mobo";
                }
            }
            if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_native != null) {
                if (adData.ad_state.currentAdType.ad_native.length == 0) {
                    return null;
                } else if (adData.ad_state.currentAdType.ad_native.length == 1) {
                    return adData.ad_state.currentAdType.ad_native[0];
                } else if (adData.ad_state.currentAdType.ad_native.length > 1) {
                    int index = (int) (System.currentTimeMillis() / 1000) % adData.ad_state.currentAdType.ad_native.length;
                    return adData.ad_state.currentAdType.ad_native[index];
                }
            }
        }
        return null;
    }

    public DataAdListResponse.tv_list_native_ad_big_image getRandomTvListBigImageAd(ArrayList<DataAdListResponse.tv_list_native_ad_big_image> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.tv_list_native_ad_big_image> validAd = new ArrayList<DataAdListResponse.tv_list_native_ad_big_image>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.tv_list_native_ad_big_image cur = allAd.get(i);
            if (checkBaseAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /*
    TV插屏广告
 */
    public String getRandomTvInterstitialAdType(DataAdListResponse.AdData adData) {

        // Prefers own TV interstitial ads. When none passes, it falls back to the
        // currentAdType.ad_native SDK list.
        if (adData != null) {
            if (adData.tv_interstitial_ad != null && adData.tv_interstitial_ad.size() > 0) {
                DataAdListResponse.interstitial_ad interstitial_ad = getRandomIntersitialAd(adData.tv_interstitial_ad);
                if (interstitial_ad != null) {
                    return "ad_of_mobo";
                }
            }
            if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_native != null) {
                if (adData.ad_state.currentAdType.ad_native.length == 0) {
                    return null;
                } else if (adData.ad_state.currentAdType.ad_native.length == 1) {
                    return adData.ad_state.currentAdType.ad_native[0];
                } else if (adData.ad_state.currentAdType.ad_native.length > 1) {
                    int index = (int) (System.currentTimeMillis() / 1000) % adData.ad_state.currentAdType.ad_native.length;
                    return adData.ad_state.currentAdType.ad_native[index];
                }
            }
        }
        return null;
    }

    /**
     * Filters interstitial ads with checkBaseAd and picks one by the current second. Returns null
     * when none passes.
     */
    public DataAdListResponse.interstitial_ad getRandomIntersitialAd(ArrayList<DataAdListResponse.interstitial_ad> allAd) {
        if (allAd == null || allAd.size() == 0) {
            return null;
        }

        ArrayList<DataAdListResponse.interstitial_ad> validAd = new ArrayList<DataAdListResponse.interstitial_ad>();
        for (int i = 0; i < allAd.size(); i++) {
            DataAdListResponse.interstitial_ad cur = allAd.get(i);
            if (checkBaseAd(cur)) {
                validAd.add(cur);
            }
        }

        if (validAd.size() == 0) {
            return null;
        } else {//随机选择一个
            int index = 0;
            if (validAd.size() >= 2) {
                index = (int) (System.currentTimeMillis() / 1000) % validAd.size();
            }
            return validAd.get(index);
        }
    }

    /*
    检查有效的native数组中有没有此sdk广告
    * */
    public boolean checkHasNativeSdkOf(DataAdListResponse.AdData adData, String sdk) {
        // adData itself is dereferenced, so it must not be null. The match is exact and
        // case-sensitive, and each list entry must be non-null because equals is called on it.
        if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_native != null) {
            if (adData.ad_state.currentAdType.ad_native.length == 0) {
                return false;
            }
            for (String s : adData.ad_state.currentAdType.ad_native) {
                if (s.equals(sdk)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
    检查有效的SPLASH数组中有没有此sdk广告
    * */
    public boolean checkHasSplashSdkOf(DataAdListResponse.AdData adData, String sdk) {
        // Same exact-match lookup as checkHasNativeSdkOf, but against the ad_boot_page SDK list.
        if (adData.ad_state != null && adData.ad_state.currentAdType != null && adData.ad_state.currentAdType.ad_boot_page != null) {
            if (adData.ad_state.currentAdType.ad_boot_page.length == 0) {
                return false;
            }
            for (String s : adData.ad_state.currentAdType.ad_boot_page) {
                if (s.equals(sdk)) {
                    return true;
                }
            }
        }
        return false;
    }
}
