// Stand-in for the iFlytek ad SDK (com.iflytek.voiceads, not served by any registry): only the members this app calls.
// A plain stand-in: an empty view that never loads an ad.
package com.iflytek.voiceads;

import android.content.Context;
import android.view.View;

public class IFLYBannerAd extends View {
    private IFLYAdSize size;

    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
        return new IFLYBannerAd(context);
    }

    public void setAdSize(IFLYAdSize size) {
        this.size = size;
    }

    public void setParameter(String key, String value) {
    }
}
