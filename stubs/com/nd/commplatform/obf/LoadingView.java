// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class LoadingView {
    private final ProgressBar view;

    public LoadingView(Context context) {
        view = new ProgressBar(context);
        view.setIndeterminate(true);
    }

    public View getView() { return view; }
    public void start() { view.setVisibility(View.VISIBLE); }
    public void stop() { view.setVisibility(View.GONE); }
}
