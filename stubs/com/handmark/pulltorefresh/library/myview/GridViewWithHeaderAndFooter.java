// Stand-in for the header grid of the pull-to-refresh fork
// (com.handmark.pulltorefresh.library.myview): a plain GridView. Header and footer views are kept
// but not shown in the grid.
package com.handmark.pulltorefresh.library.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mHeaderViews.add(v);
    }

    public void addFooterView(View v) {
        mFooterViews.add(v);
    }

    public boolean removeHeaderView(View v) {
        return mHeaderViews.remove(v);
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewCount() {
        return mFooterViews.size();
    }
}
