// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import com.talrolio.android.nil.R;

public class ViewIds {
    public static final int titleBar = R.id.nd_title_bar;
    public static final int titleText = R.id.nd_title_text;
    public static final int titleLeft = R.id.nd_title_left;
    public static final int titleRight = R.id.nd_title_right;
    public static final int contentContainer = R.id.nd_content_container;
    public static final int loadingProgress = R.id.nd_loading_progress;
    public static final int loadingText = R.id.nd_loading_text;
}
