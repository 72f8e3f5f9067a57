// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.player;

import com.belbelix.sdk.vpaid.ui.VpaidWebView;

public class VpaidPlayer {
    private VpaidPlayer() {}

    public static class Builder {
        public Builder setVpaidPlayerHtml(String html) { return this; }
        public Builder setVpaidWebView(VpaidWebView webView) { return this; }
        public Builder setStateValidator(VpaidPlayerStateValidator validator) { return this; }
        public Builder setClickThroughUrl(String url) { return this; }
        public VpaidPlayer build() { return new VpaidPlayer(); }
    }
}
