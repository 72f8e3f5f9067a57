package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Collections;

/**
 * Builds native-assets mediation adapters. Only show and server commands produce an adapter, and
 * each build returns a new instance wired to the same listener and storage.
 */
class NativeAssetsMediationAdapterFactory extends MediationAdapterFactory<NativeAssetsMediationAdapter> {

    @NonNull
    private final Context context;
    @NonNull
    private final String adUnitId;
    @NonNull
    private final NativeAdResourceLoaderOptions options;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener;

    NativeAssetsMediationAdapterFactory(@NonNull Context context,
                                        @NonNull String adUnitId,
                                        @NonNull NativeAdResourceLoaderOptions options,
                                        @NonNull AdUnitStorage adUnitStorage,
                                        @NonNull NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.options = options;
        this.adUnitStorage = adUnitStorage;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull GetClientAdCommand getClientAdCommand)
            throws InvalidConfigurationException {
        // Client-side ad commands are never supported for native assets, so this overload always
        // throws.
        throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
    }

    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        NativeAdData nativeAdData = showAdCommand.getNativeData();
        // A show command without native data cannot yield native assets. It is rejected as a
        // configuration error instead of producing an empty adapter.
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
        }
        return new BelbelixNativeAssetsAdapter(context,
                nativeAdData,
                showAdCommand.getCallbacks(),
                adUnitStorage,
                options,
                listener,
                new ViewImpressionTrackerManager());
    }

    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull GetServerAdCommand getServerAdCommand)
            throws InvalidConfigurationException {
        String requestData = getServerAdCommand.getRequestData();
        String mediationToken = getServerAdCommand.getMediationToken();
        // Both values are mandatory. TextUtils.isEmpty treats null and "" the same, so either one
        // rejects the command.
        if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
            throw new InvalidConfigurationException("Not all mandatory parameters are present");
        }


        // The call has no client adapters and a NATIVE type, and it gets its own HttpClient on
        // every build.
        GetAdCall getAdCall = new GetAdCall(adUnitId,
                Collections.<String>emptySet(),
                AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                mediationToken,
                requestData,
                adUnitStorage,
                new HttpClient());
        // The factory's listener becomes this adapter's mediation listener, so the ad built later
        // reports to it too.
        return new ServerAdNativeAssetsMediationAdapter(context,
                getServerAdCommand,
                options,
                new GetAdLoadable(context, getAdCall),
                adUnitStorage,
                listener);
    }

}
