// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FrameLayoutParams {
    private final FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public FrameLayoutParams setWidth(int width) { params.width = width; return this; }
    public FrameLayoutParams setHeight(int height) { params.height = height; return this; }
    public FrameLayoutParams setGravity(int gravity) { params.gravity = gravity; return this; }
    public FrameLayout.LayoutParams build() { return params; }
}
