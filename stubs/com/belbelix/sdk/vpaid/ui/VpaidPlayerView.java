// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.ui;

import android.content.Context;
import android.widget.ProgressBar;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.VpaidEventTrackerWrapper;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;

public class VpaidPlayerView {

    public static class Builder {
        public Builder setVpaidJavascriptInterface(VpaidJavascriptInterface i) { return this; }
        public Builder setVastModel(VastModel vastModel) { return this; }
        public Builder setEventTracker(VpaidEventTrackerWrapper tracker) { return this; }
        public Builder setVpaidPlayer(VpaidPlayer player) { return this; }
        public Builder setProgressBar(ProgressBar progressBar) { return this; }
        public Builder setLifecycleCallbacks(SimpleActivityCallbacks callbacks) { return this; }

        /** No VPAID player here: null, so the ad screen closes as for any ad it can't show. */
        public VideoPlayerViewProxy build(Context context) {
            VASTLog.e("VPAID creatives are not supported by this stand-in");
            return null;
        }
    }
}
