// Stand-in for the belbelix ad SDK VPAID internals (not served by any registry): VPAID creatives are not run by this stand-in; only the members the SDK classes call.
package com.belbelix.sdk.vpaid.ui;

import android.app.Activity;

import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;

public class SimpleActivityCallbacks extends ActivityLifecycleCallbacksAdapter {
    private final Activity activity;

    public SimpleActivityCallbacks(Activity activity) { this.activity = activity; }
}
