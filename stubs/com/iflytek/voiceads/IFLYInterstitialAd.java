// Stand-in for the iFlytek ad SDK (com.iflytek.voiceads, not served by any registry): only the members this app calls.
// A plain stand-in: an empty view that never loads an ad.
package com.iflytek.voiceads;

import android.content.Context;
import android.view.View;

public class IFLYInterstitialAd extends View {
    private IFLYAdSize size;

    private IFLYInterstitialAd(Context context) {
        super(context);
    }

    public static IFLYInterstitialAd createInterstitialAd(Context context, String adUnitId) {
        return new IFLYInterstitialAd(context);
    }

    public void setAdSize(IFLYAdSize size) {
        this.size = size;
    }

    public void setParameter(String key, String value) {
    }
}
