package com.belbelix.sdk.video;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.video.vast.VastVideoAdPlayerViewFactory;
import com.belbelix.sdk.video.vpaid.VpaidVideoAdPlayerViewFactory;

/**
 * Multiplexing video player view factory, that delegates the play view creation to concrete VPAID or VAST player factory according to the vast.
 */
@Keep
public class VideoAdPlayerViewFactory implements PlayerViewFactory {

    /**
     * Whether the vast media uses the VPAID api framework
     */
    private static boolean isVpaid(@NonNull final VastModel vast) {
        // No media model means not VPAID. The framework name must equal "VPAID" exactly, case
        // included.
        return vast.mediaModel != null && "VPAID".equals(vast.mediaModel.apiFramework);
    }


    @Nullable
    private VastVideoAdPlayerViewFactory vastFactory;

    @Nullable
    private VpaidVideoAdPlayerViewFactory vpaidFactory;


    /**
     * The two setters differ only by parameter type, so passing a bare null literal is ambiguous
     * at compile time. Both return this for chaining.
     */
    @NonNull
    public VideoAdPlayerViewFactory setPlayerViewFactory(@Nullable final VpaidVideoAdPlayerViewFactory factory) {
        vpaidFactory = factory;
        return this;
    }

    @NonNull
    public VideoAdPlayerViewFactory setPlayerViewFactory(@Nullable final VastVideoAdPlayerViewFactory factory) {
        vastFactory = factory;
        return this;
    }


    @Nullable
    @Override
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull final Context context, @NonNull final VastModel vast, final boolean closeButtonEnabled) {
        // VPAID media falls back to the VAST factory when no VPAID factory is set. The result is
        // null when no factory applies.
        return isVpaid(vast) && vpaidFactory != null ?
                vpaidFactory.createVideoPlayerView(context, vast, closeButtonEnabled) :
                vastFactory != null ?
                        vastFactory.createVideoPlayerView(context, vast, closeButtonEnabled) :
                        null;
    }
}
