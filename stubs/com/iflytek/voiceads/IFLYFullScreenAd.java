// Stand-in for the iFlytek ad SDK (com.iflytek.voiceads, not served by any registry): only the members this app calls.
// A plain stand-in: an empty view that never loads an ad.
package com.iflytek.voiceads;

import android.content.Context;
import android.view.View;

public class IFLYFullScreenAd extends View {
    private IFLYAdSize size;

    private IFLYFullScreenAd(Context context) {
        super(context);
    }

    public static IFLYFullScreenAd createFullScreenAd(Context context, String adUnitId) {
        return new IFLYFullScreenAd(context);
    }

    public void setAdSize(IFLYAdSize size) {
        this.size = size;
    }

    public void setParameter(String key, String value) {
    }
}
