// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast;

import android.content.Context;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;

public interface PlayerViewFactory {
    VideoPlayerViewProxy createVideoPlayerView(Context context, VastModel vastModel, boolean closable);
}
