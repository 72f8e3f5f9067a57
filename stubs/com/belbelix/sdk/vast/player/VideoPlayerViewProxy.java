// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player;

import android.view.View;

import com.belbelix.sdk.vast.VideoAdPlayerViewListener;

/** A built ad player view as the ad screen holds it. */
public interface VideoPlayerViewProxy {
    void setListener(VideoAdPlayerViewListener listener);
    View getPlayerView();
    void clear();
}
