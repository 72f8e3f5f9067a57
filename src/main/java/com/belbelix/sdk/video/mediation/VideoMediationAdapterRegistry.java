package com.belbelix.sdk.video.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterRegistry;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles initializing and building of {@link VideoMediationAdapter}
 */
public final class VideoMediationAdapterRegistry {

    @NonNull
    private static final List<String> NAMES;
    @NonNull
    private static final Set<MediationConfig> CONFIGS;

    static {
        // These are the class names of the optional network configs. Each is created by name, and
        // any that cannot be created is skipped.
        NAMES = Collections.unmodifiableList(Arrays.asList(
                "com.belbelix.sdk.mediation.adcolony.AdColonyMediation",
                "com.belbelix.sdk.mediation.baidu.BaiduMediation",
                "com.belbelix.sdk.mediation.nativex.NativeXMediation",
                "com.belbelix.sdk.mediation.unityads.UnityAdsMediation",
                "com.belbelix.sdk.mediation.vungle.VungleMediation")
        );

        CONFIGS = new HashSet<>(NAMES.size());
        for (String mediationConfigClsName : NAMES) {
            MediationConfig mediationConfig;
            try {
                // Any exception during creation skips that name, so CONFIGS holds only configs
                // that were created.
                mediationConfig = MediationAdapterRegistry.create(mediationConfigClsName, MediationConfig.class);
            } catch (Exception ignore) {
                continue;
            }

            // Each config is kept locally for getAvailableAdapters and also registered globally,
            // where build looks it up by network id.
            CONFIGS.add(mediationConfig);
            MediationAdapterRegistry.add(mediationConfig);
        }
    }

    /**
     * Static-only holder; it is never instantiated.
     */
    private VideoMediationAdapterRegistry() {
    }

    /**
     * @return set of available network names
     */
    @NonNull
    public static Set<String> getAvailableAdapters() {
        final Set<String> availableAdapters = new HashSet<>(CONFIGS.size());
        for (MediationConfig mediationConfig : CONFIGS) {
            // available() is checked on every call, so the result can change between calls.
            if (mediationConfig != null && mediationConfig.available()) {
                availableAdapters.add(mediationConfig.name());
            }
        }
        // Each call returns a new unmodifiable set, and an empty one if no config is available.
        return Collections.unmodifiableSet(availableAdapters);
    }

    /**
     * Builds {@link VideoMediationAdapter} from given ids
     *
     * @param adNetworkId of the adapter
     * @param activity of the adapter
     * @param adRequestData of the adapter
     * @param closeButtonEnabled      indicates that video ad has close button
     * @param eventListener           of the adapter
     * @param publicLogger            for logging
     * @return the configured adapter
     * @throws InvalidConfigurationException if building fails
     */
    @UiThread
    @NonNull
    public static VideoMediationAdapter build(@NonNull final String adNetworkId,
                                              @NonNull final Activity activity,
                                              @NonNull final AdRequestData adRequestData,
                                              final boolean closeButtonEnabled,
                                              @NonNull final VideoMediationListener eventListener,
                                              @NonNull final MediationLogger publicLogger)
            throws InvalidConfigurationException {
        final MediationConfig mediationConfig = MediationAdapterRegistry.get(adNetworkId);
        final String adapterBuilder = mediationConfig.getVideoAdapterBuilder();
        // An unavailable network and a missing video builder name both give the same exception.
        if (!mediationConfig.available() || TextUtils.isEmpty(adapterBuilder)) {
            throw new InvalidConfigurationException(
                    "[VideoAd] not supported on [" + adNetworkId + "]"
            );
        }

        VideoMediationAdapterBuilder mediationAdapterBuilder;
        try {
            mediationAdapterBuilder = MediationAdapterRegistry.create(
                    adapterBuilder,
                    VideoMediationAdapterBuilder.class
            );
        } catch (Exception ignore) {
            // A failure to create the builder is turned into InvalidConfigurationException, so
            // callers handle only one exception type.
            throw new InvalidConfigurationException("[VideoAd] not supported on [" + adNetworkId + "]");
        }

        return mediationAdapterBuilder.build(activity, mediationConfig, adRequestData, closeButtonEnabled, eventListener, publicLogger);
    }
}
