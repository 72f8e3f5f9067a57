package com.belbelix.sdk.video.adapters;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationListener;

/**
 * Represents a {@link VideoMediationAdapter} which uses our Servers For Ads.
 */
@Keep
public class ServerAdVideoMediationAdapter
        extends ServerAdMediationAdapter<VideoMediationListener, BelbelixVideoAdapter>
        implements VideoMediationAdapter {

    @NonNull
    private final Activity activity;
    private final boolean closeButtonEnabled;

    /**
     * Default constructor
     *
     * @param activity activity is a requirement
     * @param mediationCommand of the adapter to serve Ads
     * @param isClosableAdEnabled indicates that video ad has close button
     * @param getAdLoadable to fetch the ad responses
     * @param mediationListener handler of the loadable
     */
    public ServerAdVideoMediationAdapter(@NonNull final Activity activity,
                                         @NonNull final GetServerAdCommand mediationCommand,
                                         final boolean isClosableAdEnabled,
                                         @NonNull final GetAdLoadable getAdLoadable,
                                         @NonNull final VideoMediationListener mediationListener) {
        // The activity also serves as the base class context.
        super(activity, mediationCommand, getAdLoadable, mediationListener);

        this.activity = activity;
        this.closeButtonEnabled = isClosableAdEnabled;
    }

    @Override
    @UiThread
    @CallSuper
    public void showAd() {
        // With no adapter, showAd does nothing and reports nothing to the listener.
        if (adapter != null) {
            adapter.showAd();
        }
    }

    @Override
    protected BelbelixVideoAdapter initBelbelixAdapter(@NonNull final ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        // Throws InvalidConfigurationException when the command's VAST xml is empty. It receives
        // the same listener as the base class, so video events go straight to it.
        return new BelbelixVideoAdapter(
                activity,
                showAdCommand.getVast(),
                closeButtonEnabled,
                mediationListener,
                showAdCommand.getCallbacks()
        );
    }
}
