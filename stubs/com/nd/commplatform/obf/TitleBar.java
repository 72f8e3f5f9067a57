// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TitleBar {
    private final TextView title;
    private final Button left;
    private final Button right;

    public TitleBar(View bar) {
        title = (TextView) bar.findViewById(ViewIds.titleText);
        left = (Button) bar.findViewById(ViewIds.titleLeft);
        right = (Button) bar.findViewById(ViewIds.titleRight);
    }

    public void setTitle(String text) { title.setText(text); }
    public Button getLeftButton() { return left; }
    public Button getRightButton() { return right; }
}
