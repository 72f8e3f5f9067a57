package com.nd.commplatform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nd.commplatform.obf.ScrollGestureListener;

public class TouchScrollView extends ScrollView {

	View.OnTouchListener touchListener;
	private GestureDetector gestureDetector;

	public TouchScrollView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context,
				new ScrollGestureListener(this));

	}

	public TouchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context,
				new ScrollGestureListener(this));
	}

	public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context,
				new ScrollGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so the gesture detector only sees events the ScrollView itself would
		// intercept, and both must agree before the touch is intercepted.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}
}
