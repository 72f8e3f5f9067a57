// Stand-in for the swipe-menu list of the pull-to-refresh fork
// (com.handmark.pulltorefresh.library.swipe): a plain ListView; no swipe menus.
package com.handmark.pulltorefresh.library.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
