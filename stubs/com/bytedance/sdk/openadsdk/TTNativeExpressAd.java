// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served by any registry): it serves no ad.
// No instance is ever handed out; the type is here for the listener signatures.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public abstract class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public abstract void setExpressInteractionListener(ExpressAdInteractionListener listener);

    public abstract void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    public abstract View getExpressAdView();

    public abstract void render();
}
