// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.utils;

import android.view.View;

public class ViewUtils {
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
