// Stand-in for the pull-to-refresh library's fork (com.handmark.pulltorefresh.library): the list
// variant over a SwipeMenuListView, with the refresh callbacks of PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.swipe.SwipeMenuListView;

public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, attrs);
    }
}
