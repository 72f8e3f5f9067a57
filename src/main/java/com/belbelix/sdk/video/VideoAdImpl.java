package com.belbelix.sdk.video;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdState;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.user.UserDataStorage;
import com.belbelix.sdk.video.adapters.BelbelixVideoAdapter;
import com.belbelix.sdk.video.adapters.ServerAdVideoMediationAdapter;
import com.belbelix.sdk.video.listeners.VideoAdCallback;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationAdapterRegistry;
import com.belbelix.sdk.video.mediation.VideoMediationListener;

/**
 * VideoAd implementation
 */
@SuppressWarnings("WeakerAccess")
class VideoAdImpl extends BaseAd<VideoMediationAdapter> implements VideoAd {

    private final boolean closeButtonEnabled;

    @Nullable
    private VideoAdCallback callback;

    VideoAdImpl(@NonNull final Activity activity,
                @NonNull final String adUnitId,
                boolean closeButtonEnabled,
                @Nullable final VideoAdCallback callback) {
        // Video ads always use the interstitial size, the registered video adapters and the
        // storage kept for this unit and the video type.
        super(activity,
                adUnitId,
                AdType.VIDEO,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                VideoMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.VIDEO));
        this.closeButtonEnabled = closeButtonEnabled;
        this.callback = callback;
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // An ad left through a click returns to INITIAL when its activity resumes, before the base
        // class handles the resume.
        if (adState == AdState.CLICK) {
            setAdState(AdState.INITIAL);
        }
        super.onActivityResumed();
    }

    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    @Override
    public void reloadAd() {
        loadAd();
    }

    @Override
    public void setCallback(@Nullable final VideoAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isCloseButtonEnabled() {
        return closeButtonEnabled;
    }

    @UiThread
    @Override
    public void showAd() {
        // When the ad is not ready, nothing is shown and only a log line is written. A missing
        // adapter is also skipped without notice.
        if (isReady()) {
            if (adapter != null) {
                adapter.showAd();
            }
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
        }
    }

    @UiThread
    @NonNull
    @Override
    protected VideoMediationAdapter buildMediationAdapter(@NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
        // Each adapter gets its own listener bound to its command, so completion is tracked per
        // loaded adapter.
        final VideoMediationAdapterListener mediationListener = new VideoMediationAdapterListener(mediationCommand);
        return mediationCommand.buildMediationAdapter(new VideoMediationAdapterFactory(mediationListener));
    }

    @Override
    protected void notifyOnAdLoaded() {
        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull final ResponseStatus errorStatus) {
        if (callback != null) {
            callback.onAdFailed(this, errorStatus);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    /**
     * Completion is video-specific, so it is not part of the base notifications. Only the
     * mediation listener calls this.
     */
    private void notifyOnAdCompleted() {
        if (callback != null) {
            callback.onAdCompleted(this);
        }
    }

    @VisibleForTesting
    class VideoMediationAdapterFactory extends MediationAdapterFactory<VideoMediationAdapter> {

        @NonNull
        private final Activity activity;

        @NonNull
        private final VideoMediationListener listener;

        @VisibleForTesting
        VideoMediationAdapterFactory(@NonNull final VideoMediationListener listener) {
            this.listener = listener;
            // Casts the base context, so that context must be the Activity passed to the
            // constructor, or building fails with ClassCastException.
            this.activity = (Activity) context;
        }

        @NonNull
        @Override
        public VideoMediationAdapter build(@NonNull final GetClientAdCommand mediationCommand) throws InvalidConfigurationException {
            // Request data is rebuilt on every build with the current user profile and location.
            final AdRequestData requestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(activity.getApplicationContext()))
                    .setServerParameters(mediationCommand.getAdNetworkSettings())
                    .build();

            return VideoMediationAdapterRegistry.build(mediationCommand.getAdNetworkId(),
                    activity,
                    requestData,
                    closeButtonEnabled,
                    listener,
                    MediationLogger.LOGGER);
        }

        @NonNull
        @Override
        public VideoMediationAdapter build(@NonNull final ShowAdCommand mediationCommand) throws InvalidConfigurationException {
            // Plays the VAST document carried by the show command directly.
            return new BelbelixVideoAdapter(activity, mediationCommand.getVast(), closeButtonEnabled, listener, mediationCommand.getCallbacks());
        }

        @NonNull
        @Override
        public VideoMediationAdapter build(@NonNull final GetServerAdCommand mediationCommand) throws InvalidConfigurationException {

            final String requestData = mediationCommand.getRequestData();
            final String mediationToken = mediationCommand.getMediationToken();

            // Null or empty values both fail here, because TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // The server call reuses this ad's unit id and storage, and the token and data checked
            // above.
            final GetAdCall getAdCall = new GetAdCall(adUnitId,
                    VideoMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.VIDEO,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationToken,
                    requestData,
                    adUnitStorage,
                    new HttpClient());

            return new ServerAdVideoMediationAdapter(activity, mediationCommand, closeButtonEnabled, new GetAdLoadable(activity, getAdCall), listener);
        }
    }

    @VisibleForTesting
    class VideoMediationAdapterListener extends BaseMediationAdapterListener<VideoMediationAdapter, VideoAdImpl>
            implements VideoMediationListener {

        /**
         * Reset on every banner load, so completion is reported at most once per loaded ad.
         */
        private boolean isVideoCompleted;

        @VisibleForTesting
        VideoMediationAdapterListener(@NonNull final MediationCommand mediationCommand) {
            super(VideoAdImpl.this, mediationCommand);
        }

        @Override
        protected void onBannerLoaded(@NonNull final MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);
            isVideoCompleted = false;
        }

        @Override
        public final void onVideoComplete() {
            // Completion from an unknown mediation command is ignored.
            if (!isUnknownMediationCommand(mediationCommand)) {
                onVideoComplete(mediationCommand);
            }
        }

        @CallSuper
        final void onVideoComplete(@NonNull final MediationCommand mediationCommand) {
            // Repeated completion signals for the same load are dropped.
            if (!isVideoCompleted) {
                isVideoCompleted = true;

                Logger.info(String.format("Ad video from [%s] network is completed", mediationCommand.getAdNetworkId()));

                final String mediationToken = mediationCommand.getMediationToken();
                Logger.debug("With token: " + mediationToken);

                // The callback runs through the UI handler, whichever thread reported completion.
                UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyOnAdCompleted();
                    }
                });

                final VideoReportApiRequest videoReportApiRequest = (VideoReportApiRequest) new VideoReportApiRequest()
                        .withAdUnitId(adUnitId)
                        .withAvailableAdapters(VideoMediationAdapterRegistry.getAvailableAdapters())
                        .withBannerType(AdType.VIDEO)
                        .withAdNetworkId(mediationCommand.getAdNetworkId())
                        .withMediationToken(mediationCommand.getMediationToken());

                // The report is sent once per completed video, using the application context.
                videoReportApiRequest.post(context.getApplicationContext());
            }
        }
    }
}
