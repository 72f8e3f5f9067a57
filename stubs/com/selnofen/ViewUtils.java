// Stand-in for the selnofen ad kit helpers (not served by any registry): only the members the adkit views call.
package com.selnofen;

import android.content.Context;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
