package com.belbelix.sdk.video.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationListener;
import com.belbelix.sdk.video.vast.VastActivity;
import com.belbelix.sdk.video.vast.VastLoadable;

import java.io.IOException;

/**
 * Built in video Mediation Adapter, implements {@link VideoMediationAdapter}.
 * Loads a Vast video and shows it in {@link VastActivity}.
 */
public class BelbelixVideoAdapter implements VideoMediationAdapter, Loader.Callback, VastActivity.Callback {

    @NonNull
    private final Context context;
    @NonNull
    private final VideoMediationListener mediationListener;
    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final Loader.Loadable vastLoadable;
    @NonNull
    private final Loader vastLoader;
    private final boolean closableAd;
    private boolean isDestroyed;
    @Nullable
    private VastModel vastModel;

    /**
     * Default constructor
     *
     * @param context          used to load and show the ad
     * @param xml              of the vast model
     * @param isClosableAd     indicates that video ad has close button
     * @param mediationListener listens Video Ads
     * @param callbacks        for Video Ad
     * @throws InvalidConfigurationException if xml is empty
     */
    public BelbelixVideoAdapter(@NonNull final Context context,
                                 @Nullable final String xml,
                                 final boolean isClosableAd,
                                 @NonNull final VideoMediationListener mediationListener,
                                 @NonNull final Callbacks callbacks) throws InvalidConfigurationException {
        // A null or empty xml fails here, before any field is set, so no Loader is created for an
        // adapter that cannot load.
        if (TextUtils.isEmpty(xml)) {
            throw new InvalidConfigurationException(
                    "Received wrong video url or html for server video controller"
            );
        }

        this.context = context;
        // Each adapter owns its own Loader, and invalidateAd releases it.
        this.vastLoader = new Loader("Belbelix_BelbelixVideoAdapter_Loader");
        this.vastLoadable = new VastLoadable(context, xml);
        this.closableAd = isClosableAd;
        this.mediationListener = mediationListener;
        this.callbacks = callbacks;
    }

    @VisibleForTesting
    BelbelixVideoAdapter(@NonNull final Context context,
                          @NonNull final String xml,
                          @NonNull final Loader vastLoader,
                          @NonNull final Loader.Loadable vastLoadable,
                          final boolean isClosableAd,
                          @NonNull final VideoMediationListener mediationListener,
                          @NonNull final Callbacks callbacks) throws InvalidConfigurationException {
        this.context = context;
        this.vastLoader = vastLoader;
        this.vastLoadable = vastLoadable;
        this.closableAd = isClosableAd;
        this.mediationListener = mediationListener;
        this.callbacks = callbacks;
    }

    @Override
    @UiThread
    public void onActivityPaused() {
    }

    @Override
    @UiThread
    public void onActivityResumed() {
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        // Destroying the activity invalidates the adapter, so any VastActivity callbacks that come
        // later are dropped.
        invalidateAd();
    }

    @Override
    @UiThread
    public void loadAd() {
        vastLoader.startLoading(vastLoadable, this);
    }

    @Override
    public void interruptLoadAd() {
        // invalidateAd sets isDestroyed, so only the first interrupt reports a failure, and later
        // loader callbacks are ignored.
        if (!isDestroyed) {
            invalidateAd();
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    @UiThread
    public void showAd() {
        if (!isDestroyed) {
            if (vastModel == null) {
                Logger.error("[Belbelix] vastModel is not available");
                return;
            }
            VastActivity.start(context, vastModel, closableAd, this);
        }
    }

    @Override
    public void invalidateAd() {
        // The flag is set before the loader is released, so callbacks that arrive during or after
        // the release are dropped by the isDestroyed checks.
        isDestroyed = true;
        vastLoader.release();
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // A cancel is reported as a load error, so the listener gets onFailedToLoad unless the
        // adapter is already destroyed.
        onLoadError(loadable, new IOException("Load canceled"));
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        if (!isDestroyed) {
            // The loadable must be a VastLoadable or the cast fails. A null result leaves
            // vastModel null. Otherwise the model is rebuilt with its media cache status set to
            // STREAMING.
            vastModel = ((VastLoadable) loadable).getResult() == null
                    ? null
                    : ((VastLoadable) loadable).getResult().newBuilder()
                    .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                        @Override
                        public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder publicMediaModel) {
                            return publicMediaModel.setCacheStatus(new CacheStatus(CacheStatus.Status.STREAMING));
                        }
                    }).build();

            if (vastModel == null) {
                Logger.error("[Belbelix] failed to prepare vast model");
                mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            } else {
                // A successful load is reported as onBannerLoaded.
                mediationListener.onBannerLoaded();
            }
        }
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException error) {
        if (!isDestroyed) {
            Logger.error("[Belbelix] failed to prepare vast model", error);
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    public void onClick() {
        if (!isDestroyed) {
            // A click reports both the click and impression URL lists from the server callbacks.
            this.mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        }
    }

    @Override
    public void onStarted() {
        if (!isDestroyed) {
            // Playback start is what reports impressions.
            this.mediationListener.onBannerShow(callbacks.impressionUrls);
        }
    }

    @Override
    public void onCompleted() {
        if (!isDestroyed) {
            this.mediationListener.onVideoComplete();
        }
    }

    @Override
    public void onClosed() {
        if (!isDestroyed) {
            this.mediationListener.onBannerClose();
        }
    }

    @Override
    public void onError() {
        if (!isDestroyed) {
            // Playback errors from VastActivity are also reported as onFailedToLoad, even after
            // onBannerLoaded was sent.
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }
}
