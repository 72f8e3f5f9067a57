package com.belbelix.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.Belbelix;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.AdvertisingIdInfoRetriever;
import com.belbelix.sdk.device.DeviceId;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.device.StaticDeviceData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.user.UserData;
import com.belbelix.sdk.user.UserDataStorage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods and builders for Belbelix API request objects.
 */
final class ApiRequest {

    /**
     * The only feature flag sent in the sdk "features" array.
     */
    @NonNull
    private static final String FEATURE_CALLBACKS_TRACKING = "CALLBACKS_TRACKING";

    private ApiRequest() {
    }

    @NonNull
    static JSONObject buildAdUnit(@NonNull String adUnitId, @NonNull AdType adType)
            throws JSONException {
        final JSONObject adUnitJson = new JSONObject();
        adUnitJson.put("id", adUnitId);
        // The enum object is stored as is. org.json writes it out through its toString.
        adUnitJson.put("type", adType);
        return adUnitJson;
    }

    /**
     * Unlike the other overload, this writes a "size" object and no "type" field.
     */
    @NonNull
    static JSONObject buildAdUnit(@NonNull Context context, @NonNull String adUnitId,
                                  @NonNull BannerSize bannerSize, @NonNull AdType adType)
            throws JSONException {
        final JSONObject adUnitJson = new JSONObject();
        adUnitJson.put("id", adUnitId);
        adUnitJson.put("size", buildBannerSize(context, bannerSize, adType));
        return adUnitJson;
    }

    @NonNull
    static JSONObject buildHandshakeKey(@Nullable String key)
            throws JSONException {
        final JSONObject keyJson = new JSONObject();
        // org.json removes a key when the value is null, so a null key yields an empty object.
        keyJson.put("key", key);
        return keyJson;
    }

    /**
     * Runs off the main thread because it gathers device, user and package data, and buildSdk
     * requires the same.
     */
    @WorkerThread
    @NonNull
    static JSONObject buildInventory(@NonNull Context context, @NonNull Set<String> availableAdapters)
            throws JSONException {
        final JSONObject inventory = new JSONObject();
        final UserData userData = UserDataStorage.getInstance().getUserData();
        inventory.put("user", buildUser(userData));
        inventory.put("device", buildDevice(context));
        final VisitorDetectedLocation visitorDetectedLocation = DeviceUtils.getVisitorDetectedLocation(context);
        // Location is sent only when both coordinates are known. A partial fix omits the
        // "location" field entirely.
        if (visitorDetectedLocation.lat != null && visitorDetectedLocation.lon != null) {
            inventory.put("location", buildLocation(visitorDetectedLocation));
        }
        inventory.put("sdk", buildSdk(availableAdapters));
        inventory.put("app", buildApp(context));
        return inventory;
    }

    @NonNull
    private static JSONObject buildBannerSize(@NonNull Context context,
                                              @NonNull BannerSize bannerSize,
                                              @NonNull AdType adType)
            throws JSONException {
        final JSONObject size = new JSONObject();

        int width;
        int height;
        switch (bannerSize) {
            // An interstitial uses the whole display, converted from pixels to density-independent
            // units with truncation. For example, 1080x1920 px at density 3.0 gives 360x640.
            case BANNER_SIZE_INTERSTITIAL:
                final Point displaySize = DeviceUtils.getDisplaySize(context);
                final float density = context.getResources().getDisplayMetrics().density;
                width = (int) (displaySize.x / density);
                height = (int) (displaySize.y / density);
                break;
            default:
                width = bannerSize.width;
                height = bannerSize.height;
                break;
        }

        // Video sizes are forced to landscape, with the larger side as "w". For example, 360x640
        // is sent as w=640, h=360.
        if (adType == AdType.VIDEO) {
            size.put("w", width < height ? height : width);
            size.put("h", width < height ? width : height);
        } else {
            size.put("w", width);
            size.put("h", height);
        }
        return size;
    }

    @NonNull
    private static JSONObject buildUser(@NonNull UserData userData)
            throws JSONException {
        final JSONObject user = new JSONObject();

        if (userData.hasBirthday()) {
            final Date birthday = userData.getBirthday();
            // Locale.US keeps the date digits ASCII whatever the device locale is. A new formatter
            // per call avoids sharing a SimpleDateFormat, which is not thread-safe.
            final SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            user.put("birthday", iso8601Format.format(birthday));
        }

        if (userData.hasGender()) {
            user.put("gender", userData.getGender());
        }

        if (userData.hasInterests()) {
            final JSONArray interestsJson = new JSONArray();
            for (String interest : userData.getInterests()) {
                interestsJson.put(interest);
            }
            user.put("interests", interestsJson);
        }

        // Consent is always sent, unlike the optional fields above.
        user.put("hasConsent", userData.hasConsent());

        return user;
    }

    @NonNull
    private static JSONObject buildDevice(@NonNull Context context)
            throws JSONException {
        final StaticDeviceData staticDeviceData = StaticDeviceData.getInstance(context);
        final AdvertisingIdInfoRetriever advertisingIdInfoRetriever = new AdvertisingIdInfoRetriever(context);

        final JSONObject device = new JSONObject();
        final DeviceId deviceId = staticDeviceData.getDeviceId();
        device.put("id", deviceId.id);
        device.put("idType", deviceId.type);
        device.put("platform", "ANDROID");
        device.put("vendor", StaticDeviceData.VENDOR);
        device.put("model", StaticDeviceData.MODEL);
        device.put("osVersion", StaticDeviceData.OS_VERSION);
        device.put("userAgent", staticDeviceData.getUserAgent());
        device.put("screenSize", buildScreenSize(staticDeviceData));
        device.put("isTablet", DeviceUtils.isTablet(context));
        device.put("locale", buildLocale(staticDeviceData));
        // When there are no operator params, buildCarrier returns null and put drops the "carrier"
        // key.
        device.put("carrier", buildCarrier(DeviceUtils.getMobileNetworkOperatorParams(context)));
        device.put("limitTracking", advertisingIdInfoRetriever.isLimitAdTrackingEnabled());
        device.put("screenOrientation", DeviceUtils.getScreenOrientation(context));
        device.put("connectionType", DeviceUtils.getNetworkType(context));

        return device;
    }

    @NonNull
    private static JSONObject buildScreenSize(@NonNull StaticDeviceData staticDeviceData)
            throws JSONException {
        final int displayWidth = staticDeviceData.getDisplaySize().x;
        final int displayHeight = staticDeviceData.getDisplaySize().y;
        final JSONObject screenSize = new JSONObject();
        // Screen size is always reported in portrait, with the smaller side as "w". This is the
        // opposite of the video rule in buildBannerSize. For example, 1920x1080 is sent as w=1080,
        // h=1920.
        if (displayWidth < displayHeight) {
            screenSize.put("w", displayWidth);
            screenSize.put("h", displayHeight);
        } else {
            screenSize.put("w", displayHeight);
            screenSize.put("h", displayWidth);
        }
        return screenSize;
    }

    @NonNull
    private static JSONObject buildLocale(@NonNull StaticDeviceData staticDeviceData)
            throws JSONException {
        final JSONObject locale = new JSONObject();
        locale.put("country", staticDeviceData.getDeviceLocale().country);
        locale.put("language", staticDeviceData.getDeviceLocale().language);
        return locale;
    }

    @Nullable
    private static JSONObject buildCarrier(@Nullable MobileNetworkOperatorParams mobileNetworkOperatorParams)
            throws JSONException {
        if (mobileNetworkOperatorParams == null) {
            return null;
        }
        JSONObject carrier = new JSONObject();
        // mcc and mnc are sent as strings, not numbers.
        carrier.put("mcc", String.valueOf(mobileNetworkOperatorParams.mcc));
        carrier.put("mnc", String.valueOf(mobileNetworkOperatorParams.mnc));
        return carrier;
    }

    @NonNull
    private static JSONObject buildLocation(@NonNull VisitorDetectedLocation visitorDetectedLocation)
            throws JSONException {
        final JSONObject location = new JSONObject();
        location.put("lat", visitorDetectedLocation.lat);
        location.put("lon", visitorDetectedLocation.lon);
        return location;
    }

    @WorkerThread
    @NonNull
    private static JSONObject buildSdk(@NonNull Set<String> availableAdapters)
            throws JSONException {
        final JSONObject sdk = new JSONObject();

        sdk.put("clientAdapters", buildClientAdapters(availableAdapters));
        sdk.put("version", Belbelix.sdkVersion());
        sdk.put("features", buildFeatures());
        return sdk;
    }

    @NonNull
    private static JSONArray buildFeatures() {
        final JSONArray featuresJson = new JSONArray();
        final Set<String> features = Collections.singleton(FEATURE_CALLBACKS_TRACKING);
        for (String feature : features) {
            featuresJson.put(feature);
        }
        return featuresJson;
    }

    /**
     * An empty adapter set returns null, so the caller's put leaves "clientAdapters" out rather
     * than sending an empty array.
     */
    @Nullable
    private static JSONArray buildClientAdapters(@NonNull Set<String> availableAdapters) {
        final JSONArray clientAdapters;

        if (availableAdapters.isEmpty()) {
            clientAdapters = null;
        } else {
            clientAdapters = new JSONArray();
            for (String adapter : availableAdapters) {
                clientAdapters.put(adapter);
            }
        }

        return clientAdapters;
    }

    /**
     * Returns null when the app's own package cannot be resolved. The caller's put then omits the
     * "app" field.
     */
    @Nullable
    private static JSONObject buildApp(@NonNull Context context)
            throws JSONException {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        final JSONObject app = new JSONObject();
        app.put("bundle", pInfo.packageName);
        app.put("version", pInfo.versionName);

        return app;
    }
}
