// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player.ui;

import android.webkit.WebChromeClient;

public class VastChromeClient extends WebChromeClient {
}
