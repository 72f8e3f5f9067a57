package com.belbelix.sdk.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.video.listeners.VideoAdCallback;

/**
 * A wrapper for the {@link VideoAd} to support {@link com.belbelix.sdk.base.LifecycleAdSource} such as
 * {@link VideoAdAdSourceWrapper#onActivityDestroyed()}.
 */
@SuppressWarnings("WeakerAccess")
class VideoAdAdSourceWrapper implements VideoAd {

    @NonNull
    private final VideoAd ad;

    @NonNull
    @VisibleForTesting
    protected final VideoAdSource adSource;

    /**
     * Every call is passed straight to the wrapped ad. Only destroy adds behaviour.
     */
    VideoAdAdSourceWrapper(@NonNull final VideoAd ad, @NonNull final VideoAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;
    }

    @Override
    public void onActivityResumed() {
        ad.onActivityResumed();
    }

    @Override
    public void onActivityPaused() {
        ad.onActivityPaused();
    }

    @Override
    public void onActivityDestroyed() {
        ad.onActivityDestroyed();
        // Drops the cached entry for this ad unit after destroying the ad, so the next pool
        // request builds a new one.
        adSource.remove(ad.getAdUnitId());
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
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void showAd() {
        ad.showAd();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void setCallback(@Nullable final VideoAdCallback callback) {
        ad.setCallback(callback);
    }

    @Override
    public boolean isCloseButtonEnabled() {
        return ad.isCloseButtonEnabled();
    }
}
