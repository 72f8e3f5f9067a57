// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Takes a scroll only when it is more vertical than horizontal. */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View view;

    public ScrollGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
