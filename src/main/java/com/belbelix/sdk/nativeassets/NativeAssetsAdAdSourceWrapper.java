package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.Collection;

/**
 * Wraps a cached ad and decides whether it stays in the ad source. A ready ad with no impression
 * and an unexpired TTL is kept, and any other ad is destroyed and removed.
 */
class NativeAssetsAdAdSourceWrapper implements NativeAssetsAd, NativeAssetsAdCallback, OnActivityDestroyListener {

    @NonNull
    private final NativeAssetsAdImpl ad;
    @NonNull
    private final NativeAssetsAdSource adSource;

    private long loadedTimeInMillis;

    @Nullable
    private NativeAssets lastLoaded;

    @Nullable
    private NativeAssetsAdCallback callback;

    @Nullable
    private NativeAssetsLifecycleCallbacks lifecycleCallbacks;

    private boolean impressionRecorded;

    NativeAssetsAdAdSourceWrapper(@NonNull final NativeAssetsAdImpl ad,
                                  @NonNull final NativeAssetsAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
        // The wrapper becomes the ad's callback so it can track impressions and load time before
        // forwarding to its own callback.
        this.ad.setCallback(this);
        // TTL is counted from construction until the first onAdLoaded resets it.
        this.loadedTimeInMillis = SystemClock.elapsedRealtime();
    }

    void registerActivityCallbacks(@NonNull final Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);

        if (application == null) {
            // Without an Application nothing is registered, so destroying the activity does not
            // release this ad.
            Logger.debug(
                    "Not possible to obtain Application instance from current Context. Please don't forget to unregister");
        } else {
            // The previous registration is removed and its listener detached, so each wrapper
            // holds at most one registration.
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(
                        lifecycleCallbacks.setOnActivityDestroyListener(null));
            }
            lifecycleCallbacks = new NativeAssetsLifecycleCallbacks()
                    .setOnActivityDestroyListener(this);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

    void unregisterActivityCallbacks(@NonNull final Context context) {
        final Application application = ApplicationUtils.obtainFrom(context);
        if (application != null) {
            if (lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(
                        lifecycleCallbacks.setOnActivityDestroyListener(null));
                lifecycleCallbacks = null;
            }
        }
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @NonNull
    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @RequiresPermission(android.Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        ad.loadAd();
    }

    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return ad.getConfig();
    }

    @UiThread
    @Deprecated
    @Override
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        ad.registerViewForImpression(view);
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        ad.registerViewsForClick(views);
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull final View adChoiceView) {
        ad.registerAdChoiceViewForClick(adChoiceView);
    }

    @Override
    public void unregisterViews() {
        ad.unregisterViews();
    }

    @Override
    public void destroy() {
        // The ad is kept in the cache and only its views are released. Lifecycle callbacks stay
        // registered.
        if (ad.isReady() && !impressionRecorded && !isTtlExpired()
                ) {
            Logger.warn("[NativeAssetsAd] Destroyed Ad has no recorded impression. This behaviour may affect fillrate. Ad will be kept in cache");
            ad.unregisterViews();
        } else {
            // Cleanup order: destroy the ad, drop it from the source, detach the callback, and
            // finally stop lifecycle callbacks.
            ad.destroy();
            adSource.remove(ad.getAdUnitId());
            ad.setCallback(null);
            unregisterActivityCallbacks(getContext());
        }
    }

    // NativeAssetsAdCallback
    @Override
    public void onAdLoaded(@NonNull NativeAssetsAd ad, @NonNull NativeAssets adData) {
        // This is a reference comparison. Delivering the same assets object again keeps the
        // impression flag and the load time.
        if (lastLoaded != adData) {
            lastLoaded = adData;

            //reset impression recorded and loaded time
            impressionRecorded = false;
            loadedTimeInMillis = SystemClock.elapsedRealtime();
        }

        if (callback != null) {
            callback.onAdLoaded(this, adData);
        }
    }

    @Override
    public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus errorCode) {
        if (callback != null) {
            callback.onAdFailed(this, errorCode);
        }
    }

    @Override
    public void onAdOpened(@NonNull NativeAssetsAd ad) {
        // Both opening and clicking count as an impression, which makes the validator reject the
        // cached ad.
        impressionRecorded = true;

        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void onAdClicked(@NonNull NativeAssetsAd ad) {
        impressionRecorded = true;

        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    // -----------------------
    // Activity Lifecycle
    // -----------------------

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the destruction of the activity used as the ad's context matters.
        if (activity.equals(getContext())) {
            ad.unregisterViews();
            // Otherwise the ad stays cached for reuse, but lifecycle callbacks are still
            // unregistered below.
            if (!ad.isReady() || isTtlExpired() || impressionRecorded) {
                ad.destroy();

                adSource.remove(ad.getAdUnitId());
                ad.setCallback(null);
            }

            unregisterActivityCallbacks(activity);
        }
    }

    boolean isTtlExpired() {
        // TTL comes from the NATIVE storage of this ad unit and is measured from the last load.
        return AdUnitStorage.getInstance(getAdUnitId(), AdType.NATIVE).isTtlExpired(loadedTimeInMillis);
    }

    boolean isImpressionRecorded() {
        return impressionRecorded;
    }
}
