// Stand-in for the modified fork of Chris Banes' Android-PullToRefresh library
// (com.handmark.pulltorefresh.library), which no registry serves. It holds the refreshable view as
// a plain child and keeps the refresh callbacks; there is no pull gesture or header animation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The labels shown by the loading layouts; kept, not drawn. */
    public interface ILoadingLayout {
        void setPullLabel(CharSequence pullLabel);

        void setRefreshingLabel(CharSequence refreshingLabel);

        void setReleaseLabel(CharSequence releaseLabel);
    }

    static class LoadingLabels implements ILoadingLayout {
        CharSequence pullLabel, refreshingLabel, releaseLabel;

        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }
    }

    T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final LoadingLabels mHeaderLabels = new LoadingLabels();
    private final LoadingLabels mFooterLabels = new LoadingLabels();

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the start, as a pull down does, and calls the listener. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            mRefreshing = true;
            callRefreshListener(true);
        }
    }

    /** A pull at the start (fromStart) or at the end; the mode decides whether it is allowed. */
    protected void onPulled(boolean fromStart) {
        if (mRefreshing || !mMode.permitsPullToRefresh()) {
            return;
        }
        if (fromStart ? mMode.showHeaderLoadingLayout() : mMode.showFooterLoadingLayout()) {
            mRefreshing = true;
            callRefreshListener(fromStart);
        }
    }

    private void callRefreshListener(boolean fromStart) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
    }

    public void setShowIndicator(boolean showIndicator) {
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return includeStart || !includeEnd ? mHeaderLabels : mFooterLabels;
    }

    public void setPullLabel(CharSequence pullLabel, Mode mode) {
        labelsFor(mode).setPullLabel(pullLabel);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel, Mode mode) {
        labelsFor(mode).setRefreshingLabel(refreshingLabel);
    }

    public void setReleaseLabel(CharSequence releaseLabel, Mode mode) {
        labelsFor(mode).setReleaseLabel(releaseLabel);
    }

    private LoadingLabels labelsFor(Mode mode) {
        return mode == Mode.PULL_FROM_END ? mFooterLabels : mHeaderLabels;
    }
}
