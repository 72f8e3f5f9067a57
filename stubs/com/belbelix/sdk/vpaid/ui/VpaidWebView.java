// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.ui;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;

public class VpaidWebView extends WebView {
    private VpaidWebView(Context context) { super(context.getApplicationContext()); }

    public static class Builder {
        private VpaidWebViewClient client;
        private WebChromeClient chromeClient;

        public Builder setWebViewClient(VpaidWebViewClient client) { this.client = client; return this; }
        public Builder setWebChromeClient(WebChromeClient chromeClient) { this.chromeClient = chromeClient; return this; }
        public Builder setTimeoutController(VpaidInterfaceTimeoutController controller) { return this; }

        public VpaidWebView build(Context context) {
            VpaidWebView view = new VpaidWebView(context);
            if (client != null) view.setWebViewClient(client);
            if (chromeClient != null) view.setWebChromeClient(chromeClient);
            return view;
        }
    }
}
