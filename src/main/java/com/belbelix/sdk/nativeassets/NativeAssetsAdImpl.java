package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;
import java.util.Collections;

/**
 * Implementation of {@link NativeAssetsAd}.
 * It creates native asset ads via adapters.
 *
 * @see BelbelixNativeAssetsAdapter
 */
public class NativeAssetsAdImpl
        extends BaseAd<NativeAssetsMediationAdapter>
        implements NativeAssetsAd {

    /**
     * The NativeAssetsConfig instance used to create this ad
     */
    @NonNull
    private final NativeAssetsConfig config;

    /**
     * See {@link NativeAssetsAdCallback}
     */
    @Nullable
    private NativeAssetsAdCallback callback;

    /**
     * Creates a new {@link NativeAssetsAdImpl} with a specific {@link NativeAssetsConfig} instance.
     *
     * @param context       The {@link Context} reference.
     * @param adUnitId      The {@code adUnitId} associated with this {@link NativeAssetsAdImpl}.
     * @param config        The {@link NativeAssetsConfig} instance.
     * @param adUnitStorage The {@link AdUnitStorage}.
     */
    NativeAssetsAdImpl(@NonNull final Context context,
                       @NonNull final String adUnitId,
                       @NonNull final NativeAssetsConfig config,
                       @NonNull final AdUnitStorage adUnitStorage) {

        // Native ads pass the interstitial size constant and an empty set to BaseAd.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL,
                Collections.emptySet(), adUnitStorage);
        this.config = config;
    }

    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable final NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return config;
    }

    @Override
    public void registerViewForImpression(@NonNull final View view) {
        // Until an adapter exists, this call and the view and click calls below only log an error.
        // They never throw.
        if (adapter != null) {
            adapter.registerViewForImpression(view);
        } else {
            Logger.error("Can't registerViewForImpression(). Cause it's not ready. State is " + adState);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull final Collection<View> views) {
        if (adapter != null) {
            adapter.registerViewsForClick(views);
        } else {
            Logger.error("Can't registerViewsForClick(). Cause it's not ready. State is " + adState);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull final View adChoiceView) {

        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(adChoiceView);
        } else {
            Logger.error("Can't registerAdChoiceViewForClick(). Cause it's not ready. State is " + adState);
        }
    }


    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        } else {
            Logger.error("Can't unregisterViews(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Called to notify the {@link NativeAssetsMediationAdapter} that the Ad is clicked
     */
    void registerClick() {
        // This only reports the click. performClick() also opens the destination through the
        // adapter.
        if (adapter != null) {
            adapter.registerClick();
        } else {
            Logger.error("Can't registerClick(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Called to notify the {@link NativeAssetsMediationAdapter} that the Ad impression happened
     */
    void registerImpression() {
        if (adapter != null) {
            adapter.registerImpression();
        } else {
            Logger.error("Can't registerImpression(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Called to notify the {@link NativeAssetsMediationAdapter} that the Ad is clicked,
     * and invoke the destination url for its related {@link BaseAd}.
     */
    void performClick() {
        if (adapter != null) {
            adapter.performClick();
        } else {
            Logger.error("Can't performClick(). Cause it's not ready. State is " + adState);
        }
    }

    @Override
    public void destroy() {
        // The wrapper decides whether destroy happens at all. A kept ad never reaches here.
        super.destroy();
    }

    @NonNull
    @UiThread
    @Override
    protected NativeAssetsMediationAdapter buildMediationAdapter(
            @NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {

        // The listener is bound to the mediation command, so the adapter's events are routed back
        // to this ad through the base listener.
        final NativeAssetsMediationAdapterListener adapterListener = new NativeAssetsMediationAdapterListener(mediationCommand);
        // The factory receives the config's options and the storage that supplies the adapter's
        // impression options.
        return mediationCommand.buildMediationAdapter(new NativeAssetsMediationAdapterFactory(context, adUnitId, config.options,
                adUnitStorage, adapterListener));
    }

    @Override
    protected void notifyOnAdLoaded() {
        if (callback != null) {
            // A missing adapter or missing assets at load time is turned into an ERROR failure.
            // Without a callback nothing is reported.
            final NativeAssets nativeAssets = adapter != null ? adapter.getNativeAssets() : null;
            if (nativeAssets != null) {
                callback.onAdLoaded(NativeAssetsAdImpl.this, nativeAssets);
            } else {
                Logger.error("Failed to load ");
                callback.onAdFailed(NativeAssetsAdImpl.this, ResponseStatus.ERROR);
            }
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull final ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(NativeAssetsAdImpl.this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(NativeAssetsAdImpl.this);
        }
    }

    // doesn't exist on native asset ads
    @Override
    protected void notifyOnAdClosed() {
        //do nothing
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(NativeAssetsAdImpl.this);
        }
    }

    /**
     * Only logs an error.
     *
     * @deprecated Reloading is deprecated. Please use {@code NativeAssetsAdPool.load()}
     */
    @Deprecated
    @UiThread
    @Override
    public void reloadAd() {
        Logger.error("`reloadAd()` call is deprecated. Please use `NativeAssetsAdPool.load()` method instead");
    }

    /**
     * BaseMediationAdapter Listener
     */
    @VisibleForTesting
    final class NativeAssetsMediationAdapterListener
            extends BaseMediationAdapterListener<NativeAssetsMediationAdapter, NativeAssetsAdImpl>
            implements NativeAssetsMediationListener {

        /**
         * This is private, so it is created only by buildMediationAdapter for a single mediation
         * command.
         */
        private NativeAssetsMediationAdapterListener(@NonNull final MediationCommand mediationCommand) {
            super(NativeAssetsAdImpl.this, mediationCommand);
        }

    }

}
