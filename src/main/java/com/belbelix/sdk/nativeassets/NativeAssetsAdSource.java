package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

/**
 * put and remove are synchronized on this source, so a remove from a wrapper's destroy cannot
 * interleave with a put.
 */
class NativeAssetsAdSource extends AdSource<NativeAssetsAd, NativeAssetsAdAdSourceWrapper> {

    NativeAssetsAdSource(@NonNull final AdCache<String, NativeAssetsAdAdSourceWrapper> adCache) {
        super(adCache);
    }

    @Nullable
    @Override
    public synchronized NativeAssetsAdAdSourceWrapper put(@NonNull NativeAssetsAdAdSourceWrapper ad) {
        return super.put(ad);
    }

    @Nullable
    @Override
    public synchronized NativeAssetsAdAdSourceWrapper remove(@NonNull String adUnitId) {
        return super.remove(adUnitId);
    }

    /**
     * Nothing is needed here, because the wrapper destroys the ad and detaches its callback
     * itself.
     */
    @Override
    protected void onRemove(@NonNull NativeAssetsAd ad) {
        //do nothing
    }

}
