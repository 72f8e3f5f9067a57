package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of scroll offset to one optional listener.
 */
public class VerticalScrollView extends ScrollView {
	public interface ScrollListener {
		public void onScrolled(int x, int y, int oldx, int oldy);
	}

	private ScrollListener mListener;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Called after the scroll has been applied, with the new offsets first and the old ones
		// after.
		if (mListener != null) {
			mListener.onScrolled(l, t, oldl, oldt);
		}
	}
	
	/**
	 * Only one listener is kept; passing null stops the callbacks.
	 */
	public void setScrollListener(ScrollListener scrollListener) {
		mListener = scrollListener;
	}

	@Override 
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){     
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);     
    } 
}
