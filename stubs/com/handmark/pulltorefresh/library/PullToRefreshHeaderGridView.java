// Stand-in for the pull-to-refresh library's fork (com.handmark.pulltorefresh.library): the grid
// variant over a GridViewWithHeaderAndFooter, with the refresh callbacks of PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.myview.GridViewWithHeaderAndFooter;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context, attrs);
    }
}
