// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player.ui;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutParams {
    private final RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public RelativeLayoutParams setWidth(int width) { params.width = width; return this; }
    public RelativeLayoutParams setHeight(int height) { params.height = height; return this; }
    public RelativeLayoutParams addRule(int verb) { params.addRule(verb); return this; }
    public RelativeLayoutParams addRule(int verb, int subject) { params.addRule(verb, subject); return this; }
    public RelativeLayout.LayoutParams build() { return params; }
}
