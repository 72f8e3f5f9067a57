// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.ui;

import android.webkit.WebViewClient;

public class VpaidWebViewClient extends WebViewClient {
}
