package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;

/**
 * An implementation of {@link AdSourceValidator} for
 * native asset ads.
 *
 */
public class NativeAssetsAdValidator implements AdSourceValidator<NativeAssetsAdAdSourceWrapper> {

    @NonNull
    private final NativeAssetsConfig config;

    public NativeAssetsAdValidator(@NonNull final NativeAssetsConfig config) {
        this.config = config;
    }

    /**
     * Checks whether the requested ad is still an active valid object.
     *
     * @param ad The {@link NativeAssetsAdAdSourceWrapper} ad instance which should be validated
     * @return true if the {@link NativeAssetsAdAdSourceWrapper} is still valid or false otherwise
     */
    @Override
    public boolean isValid(@NonNull final NativeAssetsAdAdSourceWrapper ad) {

        // An ad with a recorded impression is never valid. Otherwise it must have an unexpired TTL
        // and an equal config.
        boolean valid = false;

        if (!ad.isImpressionRecorded()) {
            if (ad.isTtlExpired()) {
                //Ad's ttl has expired!
                Logger.debug("Cached ad has expired TTL. New one will be loaded");
            } else if (!ad.getConfig().equals(config)) {
                //Ad is already initialized with different parameters
                Logger.warn("Ad is already initialized with different NativeAssetsConfig.");
            } else {
                valid = true;
            }
        }
        return valid;
    }

}
