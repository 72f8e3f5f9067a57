package com.belbelix.sdk.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.LifecycleAdSource;
import com.belbelix.sdk.base.cache.AdCache;

/**
 * Wrapper for {@link LifecycleAdSource} to use only {@link VideoAdAdSourceWrapper}
 */
class VideoAdSource extends LifecycleAdSource<VideoAd, VideoAdAdSourceWrapper> {

    protected VideoAdSource(@NonNull AdCache<String, VideoAdAdSourceWrapper> adCache) {
        super(adCache);
    }

    @Nullable
    @Override
    protected synchronized VideoAdAdSourceWrapper put(@NonNull VideoAdAdSourceWrapper ad) {
        return super.put(ad);
    }

    @Nullable
    @Override
    protected synchronized VideoAdAdSourceWrapper remove(@NonNull String adUnitId) {
        return super.remove(adUnitId);
    }
}
