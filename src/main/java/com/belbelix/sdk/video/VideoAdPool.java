package com.belbelix.sdk.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.video.listeners.VideoAdCallback;

/**
 * Main interface that is used as API when loading {@link VideoAd}s
 */
public class VideoAdPool {

    /**
     * One source, backed by the default cache, is shared by all loads in the process.
     */
    @NonNull
    private static final VideoAdSource adSource = new VideoAdSource(VideoAdCache.getDefault());

    private VideoAdPool() {

    }

    /**
     * Loads a video ad to memory in order to be ready to be shown later
     *
     * @param activity              activity to use to show the video
     * @param adUnitId              ad id
     * @param mustBeClosedByUser    whether a User must press a close button in order to close ad
     * @param callback              listener in order to be up-to-date about VideoAd state
     */
    @RequiresPermission("android.permission.INTERNET")
    @NonNull
    @UiThread
    public static VideoAd load(@NonNull final Activity activity,
                               @NonNull final String adUnitId,
                               boolean mustBeClosedByUser,
                               @Nullable final VideoAdCallback callback) {

        final VideoAd videoAd = get(activity,
                adUnitId,
                mustBeClosedByUser,
                callback);
        // Loading starts every time, even when a cached ad is reused.
        videoAd.reloadAd();

        return videoAd;
    }

    @NonNull
    private static VideoAd get(@NonNull final Activity activity,
                               @NonNull final String adUnitId,
                               boolean mustBeClosedByUser,
                               @Nullable final VideoAdCallback callback) {

        // A cached ad is reused only if the validator accepts it for this activity and
        // close-button setting.
        VideoAd videoAd = adSource.get(adUnitId, new VideoAdValidator(activity, mustBeClosedByUser));
        if (videoAd == null) {
            final VideoAdImpl impl = new VideoAdImpl(activity, adUnitId, mustBeClosedByUser, callback);
            // Wrapped so that destroying the ad also removes it from the source.
            videoAd = new VideoAdAdSourceWrapper(impl, adSource);
            adSource.put((VideoAdAdSourceWrapper) videoAd);
        }
        // A reused ad gets the new callback. Passing null clears any earlier callback.
        videoAd.setCallback(callback);
        return videoAd;
    }
}
