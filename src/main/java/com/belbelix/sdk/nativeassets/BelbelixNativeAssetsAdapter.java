package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.io.IOException;
import java.util.Collection;

/**
 * Adapter for an ad whose data is already parsed. It loads that data's resources and reports load,
 * impression and click events to the mediation listener. After invalidateAd() every load, click
 * and impression report is dropped.
 */
class BelbelixNativeAssetsAdapter implements NativeAssetsMediationAdapter, ViewImpressionTracker.Listener,
                                               View.OnClickListener, NativeAdResourceLoader.Listener, Latent {

    @NonNull
    private final Context context;

    @NonNull
    private NativeAdData nativeAdData;

    @NonNull
    private final NativeAdResourceLoaderOptions options;

    @NonNull
    private final NativeAdResourceLoader resourceLoader;

    @NonNull
    private final Latency.Builder latency;

    @NonNull
    private final Callbacks callbacks;

    @NonNull
    private final NativeAssetsMediationListener mediationListener;

    @NonNull
    private final VisibilityChecker visibilityChecker;

    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    @NonNull
    private final AdUnitStorage adUnitStorage;

    /**
     * Set only by invalidateAd() and never reset, so an invalidated adapter cannot be loaded
     * again.
     */
    private boolean isDestroyed;

    BelbelixNativeAssetsAdapter(@NonNull final Context context,
                                 @NonNull final NativeAdData nativeAdData,
                                 @NonNull final Callbacks callbacks,
                                 @NonNull final AdUnitStorage adUnitStorage,
                                 @NonNull final NativeAdResourceLoaderOptions options,
                                 @NonNull final NativeAssetsMediationListener mediationListener,
                                 @NonNull final ViewImpressionTrackerManager viewImpressionTrackerManager) {
        this(context, nativeAdData, callbacks, options, new NativeAdResourceLoader(context), new Latency.Builder(),
                new StandaloneVisibilityChecker(), adUnitStorage, mediationListener, viewImpressionTrackerManager);
    }

    @VisibleForTesting
    BelbelixNativeAssetsAdapter(@NonNull final Context context,
                                 @NonNull final NativeAdData nativeAdData,
                                 @NonNull final Callbacks callbacks,
                                 @NonNull final NativeAdResourceLoaderOptions options,
                                 @NonNull final NativeAdResourceLoader resourceLoader,
                                 @NonNull final Latency.Builder latency,
                                 @NonNull final VisibilityChecker visibilityChecker,
                                 @NonNull final AdUnitStorage adUnitStorage,
                                 @NonNull final NativeAssetsMediationListener mediationListener,
                                 @NonNull final ViewImpressionTrackerManager viewImpressionTrackerManager) {
        this.context = context;
        this.nativeAdData = nativeAdData;
        this.options = options;
        this.resourceLoader = resourceLoader;
        this.latency = latency;
        this.visibilityChecker = visibilityChecker;
        this.adUnitStorage = adUnitStorage;
        this.callbacks = callbacks;
        this.mediationListener = mediationListener;
        this.impressionTrackerManager = viewImpressionTrackerManager;
    }

    @Override
    public void onActivityResumed() {
        // do nothing
    }

    @Override
    public void onActivityPaused() {
        // do nothing
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @Override
    public void loadAd() {
        if (!isDestroyed) {
            mediationListener.onStartLoad();
            // The CDN timing started here is stopped by whichever loader callback arrives first,
            // on success or on failure.
            latency.startCdnMeasure();

            // Initialize and fetch resources
            resourceLoader.load(new NativeAdData.AdData.Builder(nativeAdData.adData).build(), options, this);
        }
    }

    @Override
    public void interruptLoadAd() {
        if (!isDestroyed) {
            // Invalidating first means loader callbacks that arrive later are ignored, so this
            // ERROR is the only load result reported.
            invalidateAd();
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    public void invalidateAd() {
        // The flag is set before the loader is released, so any callback fired while releasing is
        // ignored.
        isDestroyed = true;
        unregisterViews();
        resourceLoader.release();
    }

    @Override
    public void onAllResourceLoaded(@NonNull final NativeAdData.AdData adData) {
        if (!isDestroyed) {
            latency.stopCdnMeasure();

            // The builder can return null, which is reported as ERROR. In that case the previous
            // nativeAdData is kept.
            final NativeAdData newNativeAdData = nativeAdData.newBuilder().setAdData(adData).build();

            if (newNativeAdData == null) {
                Logger.error("[Belbelix] fail to load resources");
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            } else {
                // Replaced only on success, so getNativeAssets() returns the data with resources
                // only after onBannerLoaded.
                nativeAdData = newNativeAdData;
                mediationListener.onBannerLoaded();
            }
        }
    }

    @Override
    public void onFailedToLoad(@NonNull final IOException e) {
        if (!isDestroyed) {
            latency.stopCdnMeasure();
            Logger.error("[Belbelix] fail to load resources");
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    public void registerViewForImpression(@NonNull final View view) {
        // The tracker calls back recordImpression(), which reports the impression only while the
        // adapter is not destroyed.
        impressionTrackerManager.add(view, this, adUnitStorage.getImpressionOptions(), visibilityChecker);
    }


    @Override
    public void registerViewsForClick(@NonNull final Collection<View> views) {
        for (final View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull final View adChoiceView) {
        // Without an AdChoice the view gets no click listener at all.
        final AdChoice adChoice = nativeAdData.getAdChoice();
        if (adChoice != null) {
            adChoiceView.setOnClickListener(new OpenUrlClickListener(adChoice.getClickUrl()));
        }

    }

    @Override
    public void unregisterViews() {
        // This is not gated by isDestroyed, because invalidateAd() relies on it. Click listeners
        // set by registerViewsForClick stay on their views.
        impressionTrackerManager.clear();
    }

    @Override
    public void registerClick() {
        if (!isDestroyed) {
            // This only reports the click. performClick() also opens the destination.
            mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        }
    }

    @Override
    public void registerImpression() {
        if (!isDestroyed) {
            mediationListener.onBannerShow(callbacks.impressionUrls);
        }
    }

    @Override
    public void performClick() {
        if (!isDestroyed) {
            mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
            // The click is reported before the destination is opened.
            nativeAdData.openDestinationUrl(context);
        }
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        return nativeAdData;
    }

    @Override
    public void recordImpression(@NonNull final View view) {
        registerImpression();
    }

    @Override
    public void onClick(@NonNull final View v) {
        performClick();
    }

    @Nullable
    @Override
    public Latency getLatency() {
        // A new Latency is built from the builder on every call.
        return latency.build();
    }
}
