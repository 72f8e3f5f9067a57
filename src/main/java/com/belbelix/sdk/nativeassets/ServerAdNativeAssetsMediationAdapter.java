package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdLoadable;

import java.util.Collection;

/**
 * Server side Native Assets
 */
class ServerAdNativeAssetsMediationAdapter extends
        ServerAdMediationAdapter<NativeAssetsMediationListener, NativeAssetsMediationAdapter>
        implements NativeAssetsMediationAdapter {

    @NonNull
    private final NativeAdResourceLoaderOptions options;
    @NonNull
    private final AdUnitStorage adUnitStorage;

    ServerAdNativeAssetsMediationAdapter(@NonNull Context context,
                                         @NonNull GetServerAdCommand mediationCommand,
                                         @NonNull NativeAdResourceLoaderOptions options,
                                         @NonNull GetAdLoadable loadable,
                                         @NonNull AdUnitStorage adUnitStorage,
                                         @NonNull NativeAssetsMediationListener mediationListener) {
        super(context, mediationCommand, loadable, mediationListener);
        this.options = options;
        this.adUnitStorage = adUnitStorage;
    }

    /**
     * Every view, click and impression call below is forwarded to the inner adapter. While that
     * adapter is null, the call is silently dropped.
     */
    @Override
    public void registerViewForImpression(@NonNull View containerViewGroup) {
        if (adapter != null) {
            adapter.registerViewForImpression(containerViewGroup);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> multipleViews) {
        if (adapter != null) {
            adapter.registerViewsForClick(multipleViews);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(adChoiceView);
        }
    }

    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        }
    }

    @Override
    public void registerClick() {
        if (adapter != null) {
            adapter.registerClick();
        }
    }

    @Override
    public void registerImpression() {
        if (adapter != null) {
            adapter.registerImpression();
        }
    }

    @Override
    public void performClick() {
        if (adapter != null) {
            adapter.performClick();
        }
    }

    /**
     * Null until an inner adapter exists, and otherwise whatever that adapter reports.
     */
    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        return adapter != null ? adapter.getNativeAssets() : null;
    }

    /**
     * Builds the inner adapter from a show command. It must carry native data, or the command is
     * rejected as a configuration error.
     */
    @NonNull
    @Override
    protected NativeAssetsMediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        NativeAdData nativeAdData = showAdCommand.getNativeData();
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("ShowAdCommand has not nativeAdData");
        }
        // Events from the inner adapter go to the mediation listener given to this adapter's
        // constructor.
        return new BelbelixNativeAssetsAdapter(context,
                showAdCommand.getNativeData(),
                showAdCommand.getCallbacks(),
                adUnitStorage,
                options,
                mediationListener,
                new ViewImpressionTrackerManager());
    }
}
