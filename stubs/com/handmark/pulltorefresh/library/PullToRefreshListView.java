// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): a plain ListView
// with the refresh callbacks of PullToRefreshBase. Like the library, it puts its (here empty) loading
// view in the list as a header, so item positions are one ahead of the adapter's, as callers expect.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return list;
    }
}
