// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.gamecommunity.protocol.entity.NdAppEntry;

/** The body of the game-detail screen: name, version and size, description. */
public class GameDetailView {
    private LinearLayout view;

    public GameDetailView(Activity activity, GameDetailInfo info, NdAppEntry entry) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        addText(activity, info.getAppName());
        addText(activity, info.getVersionName() + "  " + android.text.format.Formatter.formatFileSize(activity, info.getFileSize()));
        addText(activity, info.getDescription());
    }

    private void addText(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        view.addView(tv);
    }

    public View getView() { return view; }
    public void pause() {}
    public void resume() {}
    public void release() { view = null; }
}
