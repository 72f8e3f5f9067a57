package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MyBaseDialog extends Dialog {

    public MyBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    OnTouchOutsideListener onTouchOutsideListener;

    public void setOnTouchOutsideListener(OnTouchOutsideListener listener) {
        onTouchOutsideListener = listener;
    }

    /**
     * Only a finger lift outside the window fires the listener and is consumed; every other event
     * goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event) && event.getAction() == MotionEvent.ACTION_UP) {
            if (onTouchOutsideListener != null) {
                onTouchOutsideListener.onTouchOutside(MyBaseDialog.this);
            }
            return true;
        } else
            return super.onTouchEvent(event);
    }

    /**
     * The window touch slop widens the inside area; with a 600 px wide decor view and slop 16, x =
     * 610 is inside and 620 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    public interface OnTouchOutsideListener {
        public void onTouchOutside(Dialog dialog);
    }

}
