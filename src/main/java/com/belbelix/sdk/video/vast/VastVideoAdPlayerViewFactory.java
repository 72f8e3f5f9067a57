package com.belbelix.sdk.video.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Builds the plain VAST video player view. Each call creates a new VastPlayer and an EventTracker
 * bound to the given model.
 */
public class VastVideoAdPlayerViewFactory implements
        PlayerViewFactory {

    @Override
    @Nullable
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull Context context,
                                                      @NonNull VastModel vastModel,
                                                      boolean closable) {
        // May return null, which VastActivity treats as a failure to build a view.
        return new VideoVastPlayerView.Builder()
                .setVastPlayer(VastPlayer.buildDefault(context))
                .setTracker(EventTracker.buildDefault(vastModel))
                .setClosable(closable)
                .setVastModel(vastModel)
                .build(context);
    }

}
